/*
 * Holds the drawing's entities in memory, backed by the CADEntities table. The constructor loads
 * every row not flagged deleted, building each entity by type and filling its fields from the
 * cursor. It then reloads every entity's vertices, and only after that calls each entity's
 * onLoaded hook. All access locks on the underlying LinkedList, which getEntities returns, and
 * goes through a synchronized view of it. Adding saves first and lists the entity only on a
 * non-negative id; deleting flags the row in the table before dropping the entity from the list.
 */
package com.bratania.cube.cad;

import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.project.data.database.EntityColumns;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class EntityList {
    protected CadDatabase database;
    protected LinkedList<CadEntity> entities;
    /**
     * A synchronized view over entities, so both see the same elements. Multi-step walks still
     * lock on entities itself, because the view only guards single calls.
     */
    protected List<CadEntity> entityView;
    protected EntityColumns columns;

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public EntityList(CadDatabase database) {
        this.database = database;
        entities = new LinkedList<CadEntity>();
        entityView = Collections.synchronizedList(entities);
        columns = null;

        // The order matters: all vertices are loaded before any onLoaded hook runs, so a hook can
        // rely on every entity's vertices being present.
        loadEntities();
        initEntities();
        finishEntities();
    }

    /**
     * Returned as Object, and it is the lock shared by every synchronized block in this class.
     */
    public Object getEntities() {
        return entities;
    }

    public int size() {
        return entityView.size();
    }

    public CadEntity create(int entityType, int entityMode) {
        return createByType(entityType, entityMode);
    }

    /**
     * Null returns -1. The entity is listed only when save returns a non-negative id, and that id
     * is copied back into the entity first.
     */
    public long add(CadEntity entity)
    {
        if (entity == null)
            return -1L;

        synchronized (getEntities()) {
            long id = save(entity);

            if (id >= 0L) {
                entity.setId((int) id);
                entityView.add(entity);
            }

            return id;
        }
    }

    public long save(CadEntity entity)
    {
        return entity.insert();
    }

    /**
     * Scans from the front and returns the first entity with that id. findLastById scans from the
     * back, so with duplicate ids the two can return different entities.
     */
    public CadEntity findById(int id) {
        CadEntity entity = null;


        synchronized (getEntities()) {
            ListIterator<CadEntity> iterator = entityView.listIterator(0);

            while (iterator.hasNext()) {
                entity = iterator.next();

                if (entity.getId() == id) {
                    return entity;
                }
            }
        }

        return null;
    }

    public CadEntity findLastById(int id) {
        CadEntity entity = null;


        synchronized (getEntities()) {
            ListIterator<CadEntity> iterator = entityView.listIterator(entityView.size());

            while (iterator.hasPrevious()) {
                entity = iterator.previous();

                if (entity.getId() == id) {
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * Reads the LinkedList by position, which walks the list. An index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public CadEntity getAt(int index) {
        synchronized (getEntities()) {
            return entities.get(index);
        }
    }


    /**
     * Types 1 to 5 map to concrete subclasses. Any other type yields null, which makes readEntity
     * skip the row.
     */
    private CadEntity createByType(int entityType, int entityMode) {
        CadEntity entity = null;


        switch (entityType) {
            case 1:
                entity = new Point2(database);
                break;

            case 2:
                entity = new Polyline(database);
                break;

            case 3:
                entity = new Circle(database);
                break;

            case 4:
                entity = new Arc2(database);
                break;

            case 5:
                entity = new Image(database);
                break;
        }

        if (entity != null)
            entity.supportsVertexType(entityMode);

        return entity;
    }

    /**
     * Starts at index 0, or just past the end for backward walks. The lock is released on return,
     * so callers iterating must hold getEntities() themselves.
     */
    public ListIterator<CadEntity> listIterator(boolean fromStart) {
        synchronized (getEntities()) {
            return entityView.listIterator(fromStart ? 0 : entityView.size());
        }
    }

    /**
     * An unknown id returns false without touching the table. If the UPDATE throws, the entity
     * stays listed and false is returned. On success the row is only flagged Deleted, not removed.
     */
    public boolean deleteEntity(long entityId) {
        synchronized (getEntities()) {
            CadEntity entity = findLastById((int) entityId);
            if (entity == null)
                return false;

            try {
                String updateSql = Formats.format(Locale.ENGLISH,
                        "UPDATE CADEntities SET Deleted = 1 WHERE ID = (%d);",
                        entityId);

                database.execute(updateSql);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            entityView.remove(entity);

            return true;
        }
    }

    private CadEntity readEntity(Cursor cursor) {
        // Column indexes are resolved from the first cursor seen and reused for every later row,
        // which assumes all cursors share one layout.
        if (columns == null) {
            columns = new EntityColumns(cursor);
        }

        EntityColumns columns = this.columns;
        int entType = cursor.getInt(columns.entTypeIndex);
        int entMode = cursor.getInt(columns.entModeIndex);

        CadEntity entity = createByType(entType, entMode);
        if (entity == null)
            return null;

        // Fields are assigned directly rather than through setters, so loading does not mark the
        // database dirty.
        entity.id = cursor.getInt(columns.idIndex);
        entity.name = cursor.getString(columns.nameIndex);
        entity.layerId = cursor.getInt(columns.layerIdIndex);
        entity.colorId = cursor.getInt(columns.colorIdIndex);
        entity.lineTypeId = cursor.getInt(columns.lineTypeIdIndex);
        entity.ptSymbolId = cursor.getInt(columns.ptSymbolIdIndex);
        entity.closed = cursor.getInt(columns.closedIndex) != 0;
        entity.params[0] = cursor.getString(columns.paramS1Index);
        entity.params[1] = cursor.getString(columns.paramS2Index);
        entity.params[2] = cursor.getString(columns.paramS3Index);
        entity.params[3] = cursor.getString(columns.paramS4Index);
        entity.paramValues[0] = cursor.getDouble(columns.paramF1Index);
        entity.paramValues[1] = cursor.getDouble(columns.paramF2Index);
        entity.paramValues[2] = cursor.getDouble(columns.paramF3Index);
        entity.paramValues[3] = cursor.getDouble(columns.paramF4Index);

        return entity;
    }


    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    private void loadEntities() {
        synchronized (getEntities()) {
            Cursor c = null;

            try {
                // Rows flagged by deleteEntity are skipped, so deleted entities never reappear
                // after a reload.
                String query = "SELECT * FROM CADEntities WHERE Deleted = 0;";

                c = database.query(query);

                if (c != null) {
                    while (c.moveToNext()) {
                        CadEntity entity = readEntity(c);
                        if (entity != null)
                            entityView.add(entity);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    private void initEntities() {
        // Each entity's vertex reload has its own try block, so one failure is printed and the
        // rest still load.
        try {
            synchronized (getEntities()) {
                ListIterator<CadEntity> iterator = entityView.listIterator(0);

                while (iterator.hasNext()) {
                    CadEntity entity = iterator.next();

                    try {
                        entity.updateVertices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    private void finishEntities() {
        try {
            synchronized (getEntities()) {
                ListIterator<CadEntity> iterator = entityView.listIterator(0);

                while (iterator.hasNext()) {
                    CadEntity entity = iterator.next();

                    try {
                        entity.onLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entity and reinserts it at index 0. An entity that was not listed is still added
     * at the front.
     */
    public void moveToFront(CadEntity entity) {
        synchronized (getEntities()) {
            entities.remove(entity);
            entities.addFirst(entity);
        }
    }

    /**
     * A layer counts as empty when no listed entity uses its id. Entities removed by deleteEntity
     * are no longer listed, so they don't count.
     */
    public boolean isLayerEmpty(int layerId) {
        synchronized (getEntities()) {
            ListIterator<CadEntity> iterator = entityView.listIterator(0);

            while (iterator.hasNext()) {
                CadEntity entity = iterator.next();

                if (entity.getLayerId() == layerId)
                    return false;
            }
        }

        return true;
    }

    public boolean isLayerEmpty(LayerManager.Layer layer) {
        return isLayerEmpty(layer.id);
    }
}
