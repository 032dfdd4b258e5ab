/*
 * Wraps a SqlDatabase as a CAD document: the public constructor builds the layer manager, reads
 * the current layer id from CADSettings key 1, loads the entity list, clears the open entity and
 * moves kind-5 entities to the front. The extents box is a lazy cache over visible entities,
 * cleared by deleteEntity and rebuilt by getExtents. Loops over entities synchronize on the list
 * returned by entities.getEntities(). query, insert and update catch database exceptions and
 * report them as null or -1.
 */
package com.bratania.cube.cad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bratania.cube.v4.R;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.format.Vector3;
import com.bratania.project.data.database.CadSettingsColumns;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Document model holding entities, layers and the open entity over a SqlDatabase. The listener is called
 * only from setDirty.
 */
public class CadDatabase {
	protected Context context;
	protected SqlDatabase database;
	
	protected BoundingBox extents;
	protected LayerManager styles;
	protected int currentStyleId;
	protected EntityList entities;
	
	protected OpenEntityStore openEntityStore;
	protected boolean dirty;
	
	public interface DocumentListener {
		public void onDocumentChanged(CadDatabase source);
	}
	protected DocumentListener listener;
	
	/**
	 * Sets only context and listener; every other member stays null, -1 or false until the public
	 * constructor fills it.
	 */
	protected CadDatabase(Context context, DocumentListener listener) {
		this.context = context;
		database = null;
		extents = null;
		styles = null;
		currentStyleId = -1;
		entities = null;
		openEntityStore = null;
		dirty = false;
		this.listener = listener;
	}
	
	public CadDatabase(Context context, SqlDatabase db, DocumentListener listener) throws Exception {
		this(context, listener);
		database = db;
		if (database == null)
			throw new Exception("MiniCAD: db is null!");
		extents = new BoundingBox();
		styles = new LayerManager(this);
		// loadCurrentStyleId falls back to styles.getDefaultLayerId(), so styles must be built
		// before this call.
		currentStyleId = loadCurrentStyleId();
		entities = new EntityList(this);
		// The open-entity store is created if needed and its open entity is cleared on every open.
		clearOpenEntity();
		rebuildDerivedEntities();
	}
	
	public Context getContext() {
		return context;
	}
	
	public BoundingBox getExtents() {
		// Recomputed whenever valid is false. refreshExtents leaves it true only for a non-empty
		// result, so an empty document recomputes on each call.
		if (!extents.valid)
			refreshExtents();
		return extents;
	}
	
	protected void refreshExtents() {
		extents.reset();
		extents.invalidate();
		synchronized(entities.getEntities()) {
			for (ListIterator<CadEntity> iter = entities.listIterator(true); iter.hasNext(); ) {
				final CadEntity e = iter.next();
				// Hidden entities are skipped, and a union with an empty display box leaves the
				// extents unchanged.
				if (e.isVisible())
					extents.union(e.getDisplay());
			}
		}
		// valid ends up true only when at least one visible entity contributed a box.
		extents.validate();
	}
	
	public LayerManager getStyles() {
		return styles;
	}
	
	public LayerManager.Layer getCurrentStyle() {
		return styles.getLayer(currentStyleId);
	}
	
	public int getCurrentStyleId() {
		return currentStyleId;
	}
	
	/**
	 * An unknown id returns false with nothing changed; a known id that equals the current one
	 * returns true without writing the setting or touching the dirty flag.
	 */
	public boolean setCurrentStyle(int id) {
		if (styles.getLayer(id) == null)
			return false;
		if (currentStyleId != id) {
			currentStyleId = id;
			saveCurrentStyleId();
			setDirty(true);
		}
		return true;
	}
	
	public boolean isLayerEmpty(int layerId) {
		return entities.isLayerEmpty(layerId);
	}
	public boolean isLayerEmpty(LayerManager.Layer layer) {
		return entities.isLayerEmpty(layer);
	}
	
	public EntityList getEntities() {
		return entities;
	}
	
	public int getEntityCount() {
		return entities.size();
	}
	
	public CadEntity getEntity(int id) {
		return entities.findLastById(id);
	}
	
	public CadEntity createEntity(int type, int mode) {
		CadEntity e = entities.create(type, mode);
		// If the list add returns a negative id, the new entity is dropped and null is returned.
		if (e != null && saveEntity(e) < 0)
			e = null;
		return e;
	}
	
	protected long saveEntity(CadEntity ent) {
		return entities.add(ent);
	}
	
	public LinkedList<CadEntity> getEntitiesOfType(int type, boolean derivedFirst) {
		final LinkedList<CadEntity> list = new LinkedList<CadEntity>();
		synchronized(entities.getEntities()) {
			ListIterator<CadEntity> iter = entities.listIterator(true);
			while (iter.hasNext()) {
				final CadEntity e = iter.next();
				if (e.getKind() == type) {
					// With derivedFirst, addFirst reverses the order: entities met as A, B, C come
					// back as C, B, A.
					if (derivedFirst)
						list.addFirst(e);
					else
						list.addLast(e);
				}
			}
		}
		return list;
	}
	
	public void rebuildDerivedEntities() {
		// Because the list is reversed, the last-iterated kind-5 entity is moved first and the
		// first-iterated one last.
		LinkedList<CadEntity> list = getEntitiesOfType(5, true);
		if (list.size() > 0) {
			for (ListIterator<CadEntity> iter = list.listIterator(); iter.hasNext(); ) {
				final CadEntity e = iter.next();
				entities.moveToFront(e);
			}
		}
	}
	
	public boolean deleteEntity(CadEntity ent) {
		// Clearing valid makes the next getExtents call rebuild the box.
		extents.invalidate();
		return entities.deleteEntity(ent.getId());
	}
	
	public Renderer newRenderer(DrawContext dc)
	{
		return new Renderer(dc);
	}
	
	public boolean storeEntity(CadEntity ent) {
		return entities.save(ent) >= 0;
	}
	
	public OpenEntityStore.OpenEntityState getOpenEntityState()
	{
		OpenEntityStore.OpenEntityState state = null;
		if (openEntityStore != null) {
			state = openEntityStore.loadOpenEntity();
		}
		return state;
	}
	
	public void clearOpenEntity()
	{
		if (openEntityStore == null) {
			openEntityStore = new OpenEntityStore(this);
		}
		openEntityStore.clearOpenEntity();
	}
	
	public boolean setOpenEntity(CadEntity ent)
	{
		// The previous open entity is always cleared first, so a null argument still clears it and
		// returns false.
		clearOpenEntity();
		if (ent == null)
			return false;
		if (openEntityStore == null)
			openEntityStore = new OpenEntityStore(this);
		return openEntityStore.setOpenEntity(ent);
	}
	
	public boolean canUndo() {
		boolean canundo = false;
		OpenEntityStore.OpenEntityState state = getOpenEntityState();
		if (state != null) {
			// When paused, the result is whatever openEntityStore.setPaused(false) returns.
			if (!state.paused)
				canundo = true;
			else
				canundo = openEntityStore.setPaused(false);
		}
		return canundo;
	}
	
	/**
	 * The mirror of canUndo: a paused state can redo; otherwise the result is whatever
	 * setPaused(true) returns. No open entity gives false.
	 */
	public boolean canRedo() {
		boolean canredo = false;
		OpenEntityStore.OpenEntityState state = getOpenEntityState();
		if (state != null) {
			if (state.paused)
				canredo = true;
			else
				canredo = openEntityStore.setPaused(true);
		}
		return canredo;
	}
	
	/*
	 * sql code
	 */
	protected Cursor query(String query) {
		// Returns null on failure, so callers must check the cursor before use, as readSetting
		// does.
		try {
			return database.rawQuery(query, null);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	protected void execute(String statement) {
		database.execSql(statement);
	}
	
	protected long insert(String table, ContentValues values) {
		long result = -1;
		try {
			// insertOrThrow failures are printed and reported as -1.
			result = database.insertOrThrow(table, null, values);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected long update(String table, ContentValues values) {
		try {
			// A missing ID makes the unboxing of getAsLong throw, and that is caught, so the
			// result is -1; a success needs exactly one updated row and returns that id.
			long id = values.getAsLong("ID");
			if (database.update(table, values, "ID = ?", new String[] { String.valueOf(id) }) == 1) {
				return id;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	protected long upsert(String table, ContentValues values) {
		// A row without an ID is inserted; one with an ID is updated in place.
		return (values.get("ID") == null) ? insert(table, values) : update(table, values);
	}
	
	protected boolean markDeleted(String table, int id) {
		ContentValues cv = new ContentValues();
		cv.put("ID", id);
		cv.put("Deleted", 1);
		// Succeeds only when update returns the same id, that is, when exactly one row with this
		// ID was flagged.
		return (id == update(table, cv));
	}
	
	private String readSetting(int key, String defval) {
		final String query = Formats.format(Locale.ENGLISH, "SELECT * FROM CADSettings WHERE (ID = %d);", key);
		Cursor c = null;
		try {
			c = query(query);
			// The finally block closes the cursor even when the value is returned from inside the
			// try.
			if (c != null && c.moveToFirst()) {
				final CadSettingsColumns columns = new CadSettingsColumns(c);
				return c.getString(columns.valueIndex);
			}
		}
		finally {
			if (c != null)
				c.close();
		}
		return defval;
	}
	
	private void writeSetting(int key, String value) {
		try {
			database.beginTransaction();
			// INSERT OR IGNORE creates the row only when the key is missing, then UPDATE sets the
			// value either way, so both steps share one transaction.
			final String insert = Formats.format(Locale.ENGLISH, "INSERT OR IGNORE INTO CADSettings (ID, Value) VALUES (%d, '%s');", key, value);
			execute(insert);
			final String update = Formats.format(Locale.ENGLISH, "UPDATE CADSettings SET Value = '%s' WHERE (ID = %d);", value, key);
			execute(update);
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();
			// On failure the transaction ends without setTransactionSuccessful being called.
			database.endTransaction();
		}
	}
	
	private int loadCurrentStyleId() {
		final String styleIdStr = readSetting(1, "-1");
		int styleId = -1;
		try { styleId = Integer.parseInt(styleIdStr, 10); }
		catch (Exception e) { e.printStackTrace(); }
		// A parse failure or a value of zero or below selects the default layer; the stored
		// default "-1" therefore yields styles.getDefaultLayerId().
		if (styleId <= 0) styleId = styles.getDefaultLayerId();
		return styleId;
	}
	
	private void saveCurrentStyleId() {
		// A negative id is replaced by the default layer id before it is written, so key 1 never
		// stores a negative value from here.
		if (currentStyleId < 0)
			currentStyleId = styles.getDefaultLayerId();
		writeSetting(1, String.valueOf(currentStyleId));
	}
	
	/*
	 * notifies the listener only when the flag changes
	 */
	public void setDirty(boolean val) {
		if (dirty != val) {
			dirty = val;
			if (listener != null)
				listener.onDocumentChanged(this);
		}
	}
	
	/*
	 * forward an event to all entities
	 */
	public void forwardEvent(int event, Coord3 coord, Vector3 dir) {
		try {
			// An exception from any entity is caught outside the loop, so the entities after it
			// receive no event.
			synchronized(entities.getEntities()) {
				ListIterator<CadEntity> iter = entities.listIterator(true);
				while (iter.hasNext()) {
					final CadEntity e = iter.next();
					e.markMatchingVertices(event, coord, dir);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * static line styles
	 */
	private static final Integer[] lineTypeIds = new Integer[] {
		0,
		1,
		2,
		3,
		4
	};
	
	/**
	 * Returns the shared static array itself, so a change through it affects every CadDatabase.
	 */
	public final Integer[] getLineTypeIds() {
		return lineTypeIds;
	}
	
	public final String getLineTypeName(Context ctx, int key) {
		// Keys outside -1 to 4 keep the linetype_error string; -1 (by layer) has a name but is not
		// among lineTypeIds.
		int nameId = R.string.linetype_error;
		switch (key) {
		case -1:
			nameId = R.string.linetype_bylayer;
			break;
			
		case 0:
			nameId = R.string.linetype_solid;
			break;
			
		case 1:
			nameId = R.string.linetype_hidden;
			break;
			
		case 2:
			nameId = R.string.linetype_dot;
			break;
			
		case 3:
			nameId = R.string.linetype_dashdot;
			break;
			
		case 4:
			nameId = R.string.linetype_divide;
			break;
		}
		return ctx.getString(nameId);
	}
}
