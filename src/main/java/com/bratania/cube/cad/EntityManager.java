package com.bratania.cube.cad;

import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.project.data.database.VertexColumns;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Holds the vertices of one CAD entity, kept sorted by ordering. Every method that touches the
 * list synchronizes on entityList.
 */
public class EntityManager {
    protected CadDatabase database;
    protected CadEntity document;
    protected List<Vertex> entities;
    protected LinkedList<Vertex> entityList;
    protected VertexColumns castat;

    /**
     * Callers that iterate entities should hold this lock, the same one every method here uses.
     */
    public Object getLock() {
        return entityList;
    }

    public int count() {
        return entities.size();
    }

    /**
     * Type 0 builds a plain Vertex and type 1 a TypedVertex. Any other type, a null document, or
     * an entity still without an id gives null. A new vertex gets ordering = current count, so it
     * sorts last.
     */
    protected Vertex createEntity(int i) {
        Vertex vvertex;
        if(document == null) {
            vvertex = null;
        } else {
        	synchronized (getLock()) {
	            // A negative id means the entity has no database row yet. storeEntity gets one
	            // chance to assign an id before this gives up.
	            if(document.getId() < 0) {
	                database.storeEntity(document);
	                if(document.getId() < 0) 
	                    return null;
	            }            
	            if (i == 0) {
	                try {
		                vvertex = new Vertex(database, document);
	                } catch (Exception exception) {
		                exception.printStackTrace();
	                    return null;
	                }
	            } else if (i == 1) {
	                try {
		                vvertex = new TypedVertex(database, document);
	                } catch (Exception exception) {
		                exception.printStackTrace();
	                    return null;
	                }
	            } else {
	                return null;
	            }
	            try {
	                vvertex.setOrdering(entities.size());
	            }
	            catch (Exception exception) {
	            	exception.printStackTrace();
	                vvertex = null;
	            }
	        }
        }
        return vvertex;
    }

    /**
     * Returns the id from insert. A negative value means failure, and the vertex is then not added
     * to the list. A negative ordering is replaced by the current count.
     */
    protected long addEntity(Vertex vvertex) {
        synchronized (getLock()) {
	        if(vvertex.getOrdering() < 0) 
	            vvertex.setOrdering(entities.size());
	        long l = vvertex.insertRow();
	        if(l >= 0L) {
	            vvertex.setId((int)l);
	            entities.add(vvertex);
	        }
	        return l;
        }
    }

    /**
     * true starts before the first vertex. false places the cursor at index size-1, so next()
     * returns the last vertex.
     */
    public ListIterator<Vertex> entityIterator(boolean flag) {
        synchronized (getLock()) {
        	return entities.listIterator(flag ? 0 : Math.max(0, entities.size() - 1));
        }        
    }

    /**
     * Returns null for rows that belong to another parent entity. Column indexes are resolved from
     * the first cursor seen and reused afterwards.
     */
    private Vertex readEntity(Cursor cursor) {
        Vertex vvertex;
        synchronized (getLock()) {
        	if(castat == null) 
        		castat = new VertexColumns(cursor);
        	if(cursor.getLong(castat.parentEntIdIndex) != document.getId()) {
    	        vvertex = null;
	        } else {
	            int i = cursor.getInt(castat.vtxTypeIndex);
	            Vertex vvertex1 = createEntity(i);
	            vvertex1.setId(cursor.getInt(castat.idIndex));
	            vvertex1.setPointId(cursor.getInt(castat.pointIdIndex));
	            vvertex1.setPosX(cursor.getDouble(castat.northingIndex));
	            vvertex1.setPosY(cursor.getDouble(castat.eastingIndex));
	            vvertex1.setPosZ(cursor.getDouble(castat.elevationIndex));
	            vvertex1.setOrdering(cursor.getInt(castat.orderingIndex));
	            vvertex1.setSymbolId(cursor.getInt(castat.symbolIdIndex));
	            // Only type 1 rows read the offset, flag and weight columns.
	            if (i == 1) {
	                TypedVertex typedvertex = (TypedVertex)vvertex1;
	                typedvertex.setOffsetX(cursor.getDouble(castat.dvNorthingIndex));
	                typedvertex.setOffsetY(cursor.getDouble(castat.dvEastingIndex));
	                typedvertex.setOffsetZ(cursor.getDouble(castat.dvElevationIndex));
	                typedvertex.setDvFlags(cursor.getInt(castat.dvFlagsIndex));
	                typedvertex.setWeight(cursor.getInt(castat.dvLsWeightIndex));
	            }
	            vvertex = vvertex1;
	        }
        }
        return vvertex;
    }

    /**
     * i is the parent entity id and j the row limit. The list is cleared first, so it stays empty
     * if the query fails. The result is sorted by ordering rather than relying on row order.
     */
    protected void loadVertices(int i, int j) {
    	synchronized (getLock()) {
	        Cursor cursor = null;
	        entities.clear();
	        String s = Formats.format(Locale.ENGLISH, "SELECT * FROM CADEntityVertices WHERE (ParentEntID = %d) AND (Deleted = 0); LIMIT %d;", new Object[] {
	            Integer.valueOf(i), Integer.valueOf(j)
	        });
	        try {
	            cursor = database.query(s);
	            if(cursor != null) {
	                while(cursor.moveToNext()) {
	                    Vertex vvertex = readEntity(cursor);
	                    if(vvertex != null)
	                        entities.add(vvertex);
	                }
	                sortEntities();
	            }
	        }
	        catch(Exception exception) {
	        	exception.printStackTrace();
	        }
	        finally {
	            if(cursor != null) 
	                cursor.close();
	        }
        }
    }

    /**
     * Sorts ascending by ordering. Collections.sort is stable, so vertices with equal ordering
     * keep their load order.
     */
    public void sortEntities() {
        synchronized (getLock()) {
        	class OrderingComparator implements Comparator {
        		public int compare(Object obj, Object obj1) {
        			return compareVertices((Vertex)obj, (Vertex)obj1);
        		}

        		public int compareVertices(Vertex vvertex, Vertex vvertex1) {
        			return vvertex.getOrdering() - vvertex1.getOrdering();
        		}
        	}  
        	
        	Collections.sort(entities, new OrderingComparator());
        }
    }

    public EntityManager(CadDatabase cadaccess, CadEntity ventity) {
        database = cadaccess;
        document = ventity;
        entityList = new LinkedList<Vertex>();
        // entities wraps entityList, so both see the same elements.
        entities = Collections.synchronizedList(entityList);
        castat = null;
    }
}
