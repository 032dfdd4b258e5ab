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
 * list synchronizes on vertexList.
 */
public class EntityManager {
    protected CadDatabase database;
    protected CadEntity entity;
    protected List<Vertex> vertices;
    protected LinkedList<Vertex> vertexList;
    protected VertexColumns columns;

    /**
     * Callers that iterate vertices should hold this lock, the same one every method here uses.
     */
    public Object getLock() {
        return vertexList;
    }

    public int count() {
        return vertices.size();
    }

    /**
     * Type 0 builds a plain Vertex and type 1 a TypedVertex. Any other type, a null entity, or
     * an entity still without an id gives null. A new vertex gets ordering = current count, so it
     * sorts last.
     */
    protected Vertex createVertex(int vtxType) {
        Vertex vertex;
        if(entity == null) {
            vertex = null;
        } else {
        	synchronized (getLock()) {
	            // A negative id means the entity has no database row yet. storeEntity gets one
	            // chance to assign an id before this gives up.
	            if(entity.getId() < 0) {
	                database.storeEntity(entity);
	                if(entity.getId() < 0) 
	                    return null;
	            }            
	            if (vtxType == 0) {
	                try {
		                vertex = new Vertex(database, entity);
	                } catch (Exception exception) {
		                exception.printStackTrace();
	                    return null;
	                }
	            } else if (vtxType == 1) {
	                try {
		                vertex = new TypedVertex(database, entity);
	                } catch (Exception exception) {
		                exception.printStackTrace();
	                    return null;
	                }
	            } else {
	                return null;
	            }
	            try {
	                vertex.setOrdering(vertices.size());
	            }
	            catch (Exception exception) {
	            	exception.printStackTrace();
	                vertex = null;
	            }
	        }
        }
        return vertex;
    }

    /**
     * Returns the id from insert. A negative value means failure, and the vertex is then not added
     * to the list. A negative ordering is replaced by the current count.
     */
    protected long addVertex(Vertex vertex) {
        synchronized (getLock()) {
	        if(vertex.getOrdering() < 0) 
	            vertex.setOrdering(vertices.size());
	        long l = vertex.insertRow();
	        if(l >= 0L) {
	            vertex.setId((int)l);
	            vertices.add(vertex);
	        }
	        return l;
        }
    }

    /**
     * true starts before the first vertex. false places the cursor at index size-1, so next()
     * returns the last vertex.
     */
    public ListIterator<Vertex> vertexIterator(boolean fromStart) {
        synchronized (getLock()) {
        	return vertices.listIterator(fromStart ? 0 : Math.max(0, vertices.size() - 1));
        }        
    }

    /**
     * Returns null for rows that belong to another parent entity. Column indexes are resolved from
     * the first cursor seen and reused afterwards.
     */
    private Vertex readVertex(Cursor cursor) {
        Vertex vertex;
        synchronized (getLock()) {
        	if(columns == null) 
        		columns = new VertexColumns(cursor);
        	if(cursor.getLong(columns.parentEntIdIndex) != entity.getId()) {
    	        vertex = null;
	        } else {
	            int vtxType = cursor.getInt(columns.vtxTypeIndex);
	            Vertex newVertex = createVertex(vtxType);
	            newVertex.setId(cursor.getInt(columns.idIndex));
	            newVertex.setPointId(cursor.getInt(columns.pointIdIndex));
	            newVertex.setPosX(cursor.getDouble(columns.northingIndex));
	            newVertex.setPosY(cursor.getDouble(columns.eastingIndex));
	            newVertex.setPosZ(cursor.getDouble(columns.elevationIndex));
	            newVertex.setOrdering(cursor.getInt(columns.orderingIndex));
	            newVertex.setSymbolId(cursor.getInt(columns.symbolIdIndex));
	            // Only type 1 rows read the offset, flag and weight columns.
	            if (vtxType == 1) {
	                TypedVertex typedvertex = (TypedVertex)newVertex;
	                typedvertex.setOffsetX(cursor.getDouble(columns.dvNorthingIndex));
	                typedvertex.setOffsetY(cursor.getDouble(columns.dvEastingIndex));
	                typedvertex.setOffsetZ(cursor.getDouble(columns.dvElevationIndex));
	                typedvertex.setDvFlags(cursor.getInt(columns.dvFlagsIndex));
	                typedvertex.setWeight(cursor.getInt(columns.dvLsWeightIndex));
	            }
	            vertex = newVertex;
	        }
        }
        return vertex;
    }

    /**
     * The list is cleared first, so it stays empty if the query fails. The result is sorted by
     * ordering rather than relying on row order.
     */
    protected void loadVertices(int parentId, int limit) {
    	synchronized (getLock()) {
	        Cursor cursor = null;
	        vertices.clear();
	        String s = Formats.format(Locale.ENGLISH, "SELECT * FROM CADEntityVertices WHERE (ParentEntID = %d) AND (Deleted = 0); LIMIT %d;", new Object[] {
	            Integer.valueOf(parentId), Integer.valueOf(limit)
	        });
	        try {
	            cursor = database.query(s);
	            if(cursor != null) {
	                while(cursor.moveToNext()) {
	                    Vertex vertex = readVertex(cursor);
	                    if(vertex != null)
	                        vertices.add(vertex);
	                }
	                sortVertices();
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
    public void sortVertices() {
        synchronized (getLock()) {
        	class OrderingComparator implements Comparator {
        		public int compare(Object obj, Object obj1) {
        			return compareVertices((Vertex)obj, (Vertex)obj1);
        		}

        		public int compareVertices(Vertex first, Vertex second) {
        			return first.getOrdering() - second.getOrdering();
        		}
        	}  
        	
        	Collections.sort(vertices, new OrderingComparator());
        }
    }

    public EntityManager(CadDatabase database, CadEntity entity) {
        this.database = database;
        this.entity = entity;
        vertexList = new LinkedList<Vertex>();
        // vertices wraps vertexList, so both see the same elements.
        vertices = Collections.synchronizedList(vertexList);
        columns = null;
    }
}
