/*
 * Wraps an entity's vertex iterator and records the vertex count once at construction, so getSize
 * ignores later list changes; Renderer uses getSize to decide how many next calls it makes.
 */
package com.bratania.cube.cad;

import java.util.ListIterator;

public final class PointCursor {

    private CadEntity source;
    private ListIterator<Vertex> iterator;
    private int size;

    public PointCursor(CadEntity source, boolean fromStart) {
        this.source = source;
        this.size = source.vertices.count();
        this.iterator = source.vertices.vertexIterator(fromStart);
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    public final Vertex next() {
        return this.iterator.next();
    }
}
