/*
 * Base for drawing entities stored in a CadDatabase. Each entity keeps style ids, a closed flag
 * and four string and four numeric parameters, and owns an EntityManager of vertices plus a cached
 * display bounding box. Every setter that changes a value calls markDirty, which flags the whole
 * database rather than the entity. insert writes the entity through EntityColumns into CADEntities
 * and adopts the returned row id when it has none. The display box is lazy: resetDisplay empties
 * it, and getDisplay rebuilds it from the vertices on next use, while subclasses supply kind,
 * vertex limits, counts and a default name.
 */
package com.bratania.cube.cad;

import android.content.ContentValues;

import com.bratania.format.Coord3;
import com.bratania.format.Vector3;
import com.bratania.project.data.database.EntityColumns;

import java.util.ListIterator;

public abstract class CadEntity {
    protected CadDatabase database;
    /**
     * Database row id, -1 until insert or a load from EntityList assigns one.
     */
    protected int id;
    protected String name;
    protected int layerId;
    protected int colorId;
    protected int lineTypeId;
    protected int ptSymbolId;
    protected boolean closed;
    /**
     * Four slots each, filled from the ParamS1..ParamS4 and ParamF1..ParamF4 columns when
     * EntityList reads a row.
     */
    protected String[] params;
    protected double[] paramValues;

    protected EntityManager vertices;
    /**
     * Extents of the vertices, usable only while its valid flag is set; getDisplay rebuilds it
     * otherwise.
     */
    protected BoundingBox displayBounds;

    /**
     * A new entity is unsaved (id -1), sits on the currently active layer, has color id 256, and
     * has no line type or point symbol (-1).
     */
    public CadEntity(CadDatabase database) {
        this.database = database;

        id = -1;
        name = "";
        layerId = database.getStyles().getActiveLayerId();
        colorId = 256;
        lineTypeId = -1;
        ptSymbolId = -1;
        closed = false;
        params = new String[] {"", "", "", ""};
        paramValues = new double[] {0.0, 0.0, 0.0, 0.0};

        vertices = new EntityManager(this.database, this);
        displayBounds = new BoundingBox();
    }

    public void markDirty() {
        database.setDirty(true);
    }

    public final int getId() {
        return id;
    }

    public void setId(int newId) {
        if(id != newId){
            id = newId;
            markDirty();
        }
    }

    public final String getName() {
        // An empty stored name falls back to the subclass default. Because setName stores trimmed
        // text, a name of only spaces also falls back.
        return name.isEmpty() ? getDefaultName() : name;
    }

    public void setName(String newName) {
        if(name != newName.trim()){
            name = newName.trim();
            markDirty();
        }
    }

    public final int getLayerId() {
        return layerId;
    }

    public void setLayerId(int newLayerId) {
        if(layerId != newLayerId){
            layerId = newLayerId;

            markDirty();
        }
    }

    public final LayerManager.Layer getLayer() {
        return database.getStyles().getLayer(layerId);
    }

    public final int getColorId() {
        return colorId;
    }

    public void setColorId(int newColorId) {
        if(colorId != newColorId){
            colorId = newColorId;

            markDirty();
        }
    }

    public final int getLineTypeId() {
        return lineTypeId;
    }

    public void setLineTypeId(int newTypeId) {
        if (lineTypeId != newTypeId) {
            lineTypeId = newTypeId;

            markDirty();
        }
    }

    public final int getPtSymbolId() {
        return ptSymbolId;
    }

    public final boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean newState){
        if(closed != newState){
            closed = newState;
            markDirty();
        }
    }

    public String getParam(int i) {
        return params[i];
    }

    public double getParamValue(int i) {
        return paramValues[i];
    }

    /**
     * A layer id with no matching layer counts as visible, so such entities are still drawn.
     */
    public boolean isVisible() {
        LayerManager.Layer layer = database.getStyles().getLayer(layerId);

        return (layer == null) || layer.visible;
    }

    /**
     * Color ids 0 and 256 take the layer's color, and any other id is applied directly. If the
     * layer is missing, lineWeight keeps the color it already had. The same object is returned so
     * calls can chain.
     */
    public LineWeight applyColor(LineWeight lineWeight) {
        if((colorId != 0) && (colorId != 256))
            lineWeight.setColorIndex(colorId);
        else {
            LayerManager.Layer layer = database.getStyles().getLayer(layerId);

            if (layer != null)
                lineWeight.setColorIndex(layer.color);
        }


        return lineWeight;
    }

    public int countVertices() {
        return vertices.count();
    }

    public Vertex createVertex(int vtxType) {
        Vertex vertex = vertices.createVertex(vtxType);

        // Marks dirty only when the manager produced a vertex; a null result leaves the database
        // flag untouched.
        if(vertex != null)
            markDirty();

        return vertex;
    }

    public TypedVertex createTypedVertex() {
        // Type 1 is expected to produce a TypedVertex; any other object from the manager makes
        // this cast throw ClassCastException.
        return (TypedVertex) createVertex(1);
    }

    public long addVertex(Vertex vertex) {
        // Only a vertex that is not yet saved (id below 0) and was created for this entity is
        // accepted. Anything else returns -1 without marking dirty.
        if((vertex == null) || (vertex.getId() >= 0))
            return -1;

        if(vertex.getShape() != this)
            return -1;

        markDirty();

        return vertices.addVertex(vertex);
    }

    public PointCursor vertexCursor(boolean reverse
            ) {
        return new PointCursor(this, reverse
                );
    }

    public long vertexId(Vertex vertex) {
        return vertex.getId();
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public void markMatchingVertices(int vtxType, Coord3 toLocal3, Vector3 vector3) {
        synchronized (vertices.getLock()) {
            ListIterator<Vertex> iterator =
                    vertices.vertexIterator(true);

            while (iterator.hasNext()) {
                Vertex vertex = iterator.next();

                if ((vertex.getPointId() == vtxType) && vertex.matches(vector3)) {
                    vertex.getId();
                }
            }

        }

    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    public void deleteVerticesOfPoint(int pointId) {
        synchronized (vertices.getLock()) {
            boolean dirty = false;

            ListIterator<Vertex> iterator =
                    vertices.vertexIterator(true);

            while (iterator.hasNext()) {
                Vertex vertex = iterator.next();

                if (vertex.getPointId() == pointId) {
                    vertex.markRemoved();

                    database.markDeleted("CADEntityVertices", vertex.getId());

                    dirty = true;
                }
            }

            if (dirty)
                updateVertices();
        }
    }

    /**
     * Reloads getVertexCount vertices for this entity's id. A count below 1 returns without
     * loading or marking dirty.
     */
    protected void updateVertices() {
        int count = getVertexCount();
        if (count < 1)
            return;

        vertices.loadVertices(id, count);

        markDirty();
    }

    public long insert() {
        ContentValues values = EntityColumns.toContentValues(this);

        long rowId = database.upsert("CADEntities", values);

        // An unsaved entity takes the returned row id, and setId then marks the database dirty.
        if (id < 0)
            setId((int) rowId);

        return rowId;
    }

    public void resetDisplay() {
        displayBounds.reset();

        displayBounds.invalidate();
        // the drawing's extents include this box, so they are rebuilt too
        database.extents.invalidate();
    }

    protected void rebuildDisplay() {
        buildDisplay();
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    protected void buildDisplay() {
        // Same reset as resetDisplay, but the database extents are left alone here.
        displayBounds.reset();

        displayBounds.invalidate();

        synchronized (vertices.getLock()) {
            ListIterator<Vertex> iterator =
                    vertices.vertexIterator(true);

            while (iterator.hasNext()) {
                Vertex vertex = iterator.next();

                // Starting from an emptied box, the box grows to cover every vertex. As in vector
                // form, posY (east) is the box's x and posX (north) its y.
                displayBounds.extend(vertex.getY(), vertex.getX());
            }
        }
        // Set valid only after every vertex has been added, so getDisplay won't rebuild again
        // until the next reset.
        displayBounds.validate();
    }

    /**
     * The first call after construction or resetDisplay pays for a rebuild through rebuildDisplay,
     * which subclasses may override.
     */
    public BoundingBox getDisplay() {
        if (!displayBounds.valid)
            rebuildDisplay();

        return displayBounds;
    }

    public abstract int getKind();

    public abstract boolean supportsVertexType(int newType);

    public abstract int getMinVertices();

    public abstract int getMaxVertices();

    public abstract int getVertexCount();

    public abstract String getDefaultName();

    /**
     * Hook that EntityList calls once all entities are loaded and their vertices read; it does
     * nothing by default.
     */
    protected void onLoaded(){
    }
}
