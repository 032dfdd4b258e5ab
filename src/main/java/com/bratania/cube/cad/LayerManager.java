/*
 * Keeps the non-deleted rows of CADLayers in a map keyed by id. The map is loaded on construction
 * and again whenever it is found empty, and each load makes sure a layer named "0" exists to serve
 * as the default. Lookups, creation and deletion go through that map and write through to the
 * database, and insertion and updates call regenerate to mark the database dirty. The map is also
 * the lock for every method that reads or changes it, while the active layer is kept by the
 * database itself.
 */
package com.bratania.cube.cad;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.project.data.database.LayerColumns;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class LayerManager {
    /**
     * The settings of one CADLayers row; id stays -1 until the row is inserted or saved.
     */
    public class Layer implements Comparable {
        public boolean isDefault() {
            return name.compareTo("0") == 0;
        }

        /**
         * The argument is cast to String and compared case-sensitively with name, so passing
         * another Layer throws ClassCastException.
         */
        public int compareTo(Object obj) {
            return name.compareTo((String)obj);
        }

        public int id;
        public String name;
        public boolean visible;
        public boolean locked;
        public int color;
        public int ptSymbolId;
        public int lineType;

        /**
         * Defaults for an unsaved layer: id -1, visible, not locked, color 7, point symbol and line type
         * 0.
         */
        public Layer() {
            id = -1;
            name = "";
            visible = true;
            locked = false;
            color = 7;
            ptSymbolId = 0;
            lineType = 0;
        }
    }

    protected CadDatabase database;
    protected Map<Integer, Layer> layersById;
    /**
     * True while loadLayers runs, so its nested findLayer("0") call, which reloads when the map is
     * still empty, returns at once instead of recursing.
     */
    protected boolean loading;
    /**
     * Column indexes taken from the first CADLayers cursor read and reused for every later one.
     */
    protected LayerColumns layerColumns;

    /**
     * The same map is the lock for every method here, so callers walking layerIterator should hold
     * it too.
     */
    public Object getLock() {
        return layersById;
    }

    //retorna capas ordenadas por nombre, con la capa "0" primero
    private Layer[] getSortedLayers() {
        synchronized (getLock()) {
        	class LayerNameComparator implements Comparator {
        		public int compare(Object obj, Object obj1) {
        			return compareEntries((Entry)obj, (Entry)obj1);
        		}

        		/**
        		 * Layer "0" sorts ahead of all others; the rest compare ignoring case, so "Roads"
        		 * comes before "site".
        		 */
        		public int compareEntries(Entry entry, Entry entry1) {
        			String s = ((Layer)entry.getValue()).name;
        			if (s.compareTo("0") == 0)
        	            return -1;
        			String s1 = ((Layer)entry1.getValue()).name;
        			if (s1.compareTo("0") == 0)
        	            return 1;
        			return s.compareToIgnoreCase(s1);
        		}
        	}
        	
            // The entries are copied so the sort leaves the map untouched, and the returned array
            // is a snapshot that later map changes do not alter.
            List list = new LinkedList(layersById.entrySet());
            Collections.sort(list, new LayerNameComparator());
            Layer layers[] = new Layer[list.size()];
            int i = 0;
            for(Iterator iterator = list.iterator(); iterator.hasNext();) 
            	layers[i++] = (Layer)((Entry)iterator.next()).getValue();

            return layers;
        }
    }

    public void regenerate() {
        database.setDirty(true);
    }

    public void updateLayer(Layer layer) {
        saveLayer(layer);
        regenerate();
    }

    /**
     * Returns a live iterator over the HashMap, in no set order; the lock is released on return,
     * so iterating while another thread adds or removes layers needs getLock() held by the caller.
     */
    public Iterator<Entry<Integer, Layer>> layerIterator() {
        synchronized (getLock()) {
            return layersById.entrySet().iterator();
        }
    }

    public Layer[] getLayers() {
        return getSortedLayers();
    }

    public Layer getLayer(int id) {
        synchronized (getLock()) {
            // An empty map triggers a reload, which also recreates layer "0" if it is absent.
            if(layersById.isEmpty()) 
                loadLayers();
            if (layersById.containsKey(id)) 
            	return layersById.get(id);
        }
        // Unknown ids fall back to layer "0", and this gives null only if that layer cannot be
        // found.
        return getDefaultLayer();
    }

    private Layer getDefaultLayer() {
        return findLayer("0");
    }

    public int getDefaultLayerId() {
    	Layer layer = getDefaultLayer();
        return layer == null ? -1 : layer.id;
    }

    public Layer findLayer(String name) {
        synchronized (getLock()) {
            if(layersById.isEmpty()) 
                loadLayers();
            Set set = layersById.entrySet();
            // Only the argument is trimmed and the match ignores case, so " road " finds a stored
            // "Road" but would miss a stored "Road ".
            String trimmedName = name.trim();
            Entry entry;
            for(Iterator iterator = set.iterator(); iterator.hasNext();) {
                entry = (Entry)iterator.next();
                if (((Layer)entry.getValue()).name.compareToIgnoreCase(trimmedName) == 0)
                    return (Layer)entry.getValue();
            }

            return null;
        }
    }

    private boolean insertLayer(Layer layer) {
    	// Duplicate names, matched as findLayer does, are refused before any row is written.
    	if (findLayer(layer.name) != null) 
    		return false;
        synchronized (getLock()) {
            ContentValues values = LayerColumns.toContentValues(layer);
            long rowId = database.insert("CADLayers", values);
            if(rowId < 0L)  
                return false;
            // The new row id becomes the layer id, and only a successful insert puts the layer
            // into the map.
            layer.id = (int)rowId;
            layersById.put(layer.id, layer);
            regenerate();
        }
        return true;
    }

    public Layer createLayer(String name) {
        // Blank or whitespace-only names give null; the stored name keeps any surrounding spaces.
        if (name.trim().isEmpty()) 
        	return null;
        if (findLayer(name) != null)
            return null;
        Layer layer = new Layer();
        layer.name = name;
        if (!insertLayer(layer))
            return null;
        return layer;
    }

    /**
     * A stored -1 in the line type or symbol column becomes 0.
     */
    private Layer readLayer(Cursor cursor) {
        if(layerColumns == null) 
        	layerColumns = new LayerColumns(cursor);
        Layer layer = new Layer();
        layer.id = cursor.getInt(layerColumns.idIndex);
        layer.name = cursor.getString(layerColumns.nameIndex);
        layer.visible = cursor.getInt(layerColumns.visibleIndex) != 0;
        layer.locked = cursor.getInt(layerColumns.lockedIndex) != 0;
        layer.color = cursor.getInt(layerColumns.colorIdIndex);
        layer.lineType = cursor.getInt(layerColumns.lnTypeIdIndex);
        layer.ptSymbolId = cursor.getInt(layerColumns.ptSymbolIdIndex);
        if(layer.ptSymbolId == -1)
            layer.ptSymbolId = 0;
        if(layer.lineType == -1) 
            layer.lineType = 0;
        return layer;
    }

    private void loadLayers() {
        // The flag is set before the lock is taken and cleared after it is released, covering the
        // findLayer and insertLayer calls below.
        if(loading) 
        	return;
        loading = true;
        synchronized (getLock()) {
            Cursor cursor = null;
            // un fallo al cerrar el cursor omite la creación de la capa "0"
            try {
                try {
                    cursor = database.query("SELECT * FROM CADLayers WHERE Deleted = 0;");
                    if(cursor != null) {
                        while(cursor.moveToNext()) {
                            // Rows are added to whatever the map already holds, and a repeated id
                            // replaces the earlier layer.
                            Layer layer = readLayer(cursor);
                            if(layer != null) 
                            	layersById.put(Integer.valueOf(layer.id), layer);
                        }                
                    }
                }
                catch(Exception exception) {
                	// A failed query is only logged, so the check for layer "0" below still runs
                	// on whatever was read.
                	exception.printStackTrace();
                }
                finally {
                    if(cursor != null) 
                        cursor.close();
                }
                // Creates the default layer when absent; an insert failure is thrown only to reach
                // the outer catch, where it is logged.
                if(findLayer("0") == null) {
                    Layer layer;
                    layer = new Layer();
                    layer.name = "0";
                    if(!insertLayer(layer)) 
                        throw new Exception("MiniCAD: could not create layer '0'");
                }
            }
            catch(Exception exception) {
            	exception.printStackTrace();
            }
        }
        loading = false;
    }

    public void saveLayer(Layer layer) {
    	ContentValues values;
        try {
            values = LayerColumns.toContentValues(layer);
            // Only a layer that already has an id sends ID, so upsert changes that row; otherwise
            // a new row is written and its id adopted.
            if(layer.id >= 0) 
                values.put("ID", Integer.valueOf(layer.id));
            // Unlike insertLayer, this neither checks for a duplicate name nor puts a new layer
            // into layersById.
            long rowId = database.upsert("CADLayers", values);
            if(layer.id < 0) 
                layer.id = (int)rowId;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
    }

    public Layer getActiveLayer() {
        return database.getCurrentStyle();
    }

    public int getActiveLayerId() {
        return database.getCurrentStyleId();
    }

    public int count() {
        synchronized (getLock()) {
            return layersById.size();
        }
    }

    public boolean setActiveLayer(int id) {
        return database.setCurrentStyle(id);
    }

    public boolean deleteLayer(Layer layer) {
    	// Refuses an unsaved layer, the active layer and any layer the database reports as not
    	// empty.
    	if(layer.id < 0) 
            return false;
        if(getActiveLayerId() == layer.id) 
            return false;
        if(!canDelete(layer)) 
            return false;
        synchronized (getLock()) {
            layersById.remove(Integer.valueOf(layer.id));
            // The row is only marked deleted, and loadLayers skips such rows.
            database.markDeleted("CADLayers", layer.id);
        }
        return true;
    }

    public boolean canDelete(Layer layer) {
        return database.isLayerEmpty(layer.id);
    }

    /**
     * The pattern has one %d and defaults to "LAYER%d". Numbering starts at count+1 and
     * rises until a name is free, e.g. 3 layers gives "LAYER4". A pattern without %d repeats the
     * same name, and "" is returned.
     */
    public String nextLayerName(String pattern) {
    	if(pattern == null || pattern.isEmpty()) 
            pattern = "LAYER%d";
        int i = count();
        String name;
        for(String previousName = ""; ; previousName = name) {
	        name = Formats.format(Locale.ENGLISH, pattern, new Object[] {
	            Integer.valueOf(i + 1)
	        });
	        // Matches ignore case, so an existing "layer4" also makes "LAYER4" taken and the loop
	        // moves on to "LAYER5".
	        if(findLayer(name) == null) 
	            return name;
	        // The same name twice in a row means the pattern ignores the number, which ends the
	        // loop.
	        if(name.compareToIgnoreCase(previousName) == 0) 
	            return "";
	        i++;
        }
    }

    public LayerManager(CadDatabase database) {
        this.database = database;
        layersById = new HashMap<Integer, Layer>();
        loading = false;
        layerColumns = null;
        // Layers are read, and layer "0" created if absent, before the constructor returns.
        loadLayers();
    }
}
