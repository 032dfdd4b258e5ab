/*
 * Renders CAD entities onto an Android Canvas. drawAll locks the entity list and passes each
 * entity to drawShape, which draws vertex circles and then dispatches on getKind to a per-kind
 * method. Every method maps world coordinates to screen floats through context.mapView.transform
 * and then issues Canvas calls with the shared paint. An entity counts as selected when a locator
 * exists and its id equals context.selectedId. A selected entity is drawn with the thick width,
 * and the locator's position replaces its last point as a rubber-band end.
 */
package com.bratania.cube.cad;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.format.Vector2;
import com.bratania.util.GeoMath;

import java.util.ListIterator;
import org.apache.commons.math3.geometry.euclidean.oned.Euclidean1D;
import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.apache.commons.math3.geometry.partitioning.Transform;

/**
 * Draws the entities of context.drawing onto context.canvas through context.mapView. The shared
 * paint is reconfigured for every shape, so each draw sets colour, style and width itself.
 */
public final class Renderer {

    /**
     * Held by reference and read on every call, so the caller can replace canvas, paint, locator
     * or selectedId between passes without building a new Renderer.
     */
    DrawContext context;

    /**
     * Nothing is checked here; drawAll tests context.isReady() before any drawing.
     */
    public Renderer(DrawContext context) {
        this.context = context;
    }

    /**
     * A line type of -1 falls back to the layer's lineType, and to 0 (solid) when there is no
     * layer.
     */
    private void applyDashPattern(Polyline polyline, DrawContext drawContext) {
        int lineType = polyline.getLineTypeId();
        if (lineType == -1) {
            LayerManager.Layer layer = polyline.getLayer();
            lineType = layer != null ? layer.lineType : 0;
        }
        DashPathEffect effect;

        // Intervals alternate on and off lengths in canvas units from phase 0: type 1 is 10 on and
        // 5 off, type 2 is 2 and 2, type 3 is 2 on, 2 off, 5 on, 2 off, and type 4 is 5 and 5.
        switch (lineType) {
            case 1:
                effect = new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F);
                break;
            case 2:
                effect = new DashPathEffect(new float[]{2.0F, 2.0F}, 0.0F);
                break;
            case 3:
                effect = new DashPathEffect(new float[]{2.0F, 2.0F, 5.0F, 2.0F}, 0.0F);
                break;
            case 4:
                effect = new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F);
                break;
            // Any other type, including 0, gives null, which clears a dash left on the shared
            // paint by an earlier polyline.
            default:
                effect = null;
        }

        this.context.paint.setPathEffect(effect);
    }

    /**
     * Marks each vertex with a stroked circle at its screen position. drawShape calls it for every
     * kind except images, before the kind's own method, so the shape's lines are painted over
     * these circles.
     */
    protected void drawVertices(CadEntity shape) {
        PointCursor cursor = shape.vertexCursor(true);
        // With no vertices the method returns before touching the paint.
        if (cursor.getSize() < 1) {
            return;
        }

        boolean isSelected = false;
        // Without a locator nothing is selected, whatever selectedId holds; every draw method
        // below opens with this same test.
        if (this.context.locator != null && this.context.selectedId == shape.getId()) {
            isSelected = true;
        }

        LineWeight lineWeight = new LineWeight();
        shape.applyColor(lineWeight);
        int color = lineWeight.getColor();
        // A LineWeight colour of -1 is replaced by the fixed colour -16777216; every draw method
        // in this class does the same.
        if (color == -1) {
            color = -16777216;
        }

        this.context.paint.setColor(color);
        this.context.paint.setStyle(Paint.Style.STROKE);
        // Vertex circles are always solid, even for a dashed polyline, because a dash set by an
        // earlier polyline would otherwise carry over on the shared paint.
        this.context.paint.setPathEffect(null);
        if (isSelected) {
            this.context.paint.setStrokeWidth(this.context.thickWidth);
        } else {
            this.context.paint.setStrokeWidth(this.context.thinWidth);
        }

        // The radius is in screen pixels and never passes through mapView, so the circles keep
        // their size whatever the map scale.
        int radius;
        if (isSelected) {
            radius = this.context.selectedRadius;
        } else {
            radius = this.context.pointRadius;
        }

        // One buffer is reused: mapView.transform writes screen x into screen[0] and y into
        // screen[1] for each vertex in turn.
        float[] screen = new float[2];

        while (cursor.hasNext()) {
            Vertex vertex = cursor.next();
            this.context.mapView.transform(vertex.getPosX(),
                    vertex.getPosY(), screen);
            this.context.canvas.drawCircle(screen[0], screen[1],
                    radius, this.context.paint);
        }

        // Restores the thin width so the next user of the shared paint does not inherit the thick
        // one.
        if (isSelected) {
            this.context.paint.setStrokeWidth(this.context.thinWidth);
        }
    }

    /**
     * Draws a polyline in a shape chosen by getMode: 2 a square on a diagonal, 3 a four-sided
     * figure from a base edge and a third point, 4 a four-sided frame around the first vertex, and
     * any other mode a vertex chain. Each shape is issued as one drawLines call on a float array
     * that holds four values (x0, y0, x1, y1) per segment.
     */
    protected void drawPolyline(Polyline polyline) {
        PointCursor cursor = polyline.vertexCursor(true);
        boolean isSelected = false;
        if (this.context.locator != null && this.context.selectedId == polyline.getId()) {
            isSelected = true;
        }

        int count = cursor.getSize();
        // Unselected needs two vertices; selected needs only one, because the locator supplies the
        // last point. A count of 1 is drawn only while selected, and a count of 0 is never drawn.
        if ((isSelected || count >= 2) && (!isSelected || count >= 1)) {
            LineWeight lineWeight = new LineWeight();
            polyline.applyColor(lineWeight);
            int color = lineWeight.getColor();
            if (color == -1) {
                color = -16777216;
            }

            this.context.paint.setColor(color);
            this.context.paint.setStyle(Paint.Style.STROKE);
            if (isSelected) {
                this.context.paint.setStrokeWidth(this.context.thickWidth);
            } else {
                this.context.paint.setStrokeWidth(this.context.thinWidth);
            }

            // Dashes are set only here; vertex circles, circles and arcs clear the path effect
            // themselves.
            this.applyDashPattern(polyline, this.context);
            float[] screen = new float[2];
            Vertex vertex;
            Vector2 start;
            Vector2 second;
            Vector2 target;
            Vector2 cornerA;
            Vector2 cornerB;
            Vector2 cornerC;
            float[] lines;
            int lineCount;
            switch (polyline.getMode()) {
                case 2:
                    // square built on the diagonal from the first point to the second point (or the locator)
                    lineCount = 4;
                    // Four sides; a selected square also gets both diagonals, which makes six
                    // segments.
                    if (isSelected) {
                        lineCount = 6;
                    }

                    // drawLines counts floats, not segments: 4 segments give 16 floats and 6 give
                    // 24.
                    lineCount *= 4;
                    // Four spare floats sit at the end; only the first lineCount are drawn.
                    lines = new float[lineCount + 4];
                    vertex = cursor.next();
                    start = new Vector2(vertex.getPosX(), vertex.getPosY());
                    target = new Vector2();
                    // An unselected square takes the diagonal's end from the second vertex; a
                    // selected one ignores every vertex past the first and uses the locator.
                    if (!isSelected) {
                        vertex = cursor.next();
                        target.set(vertex.getPosX(), vertex.getPosY());
                    } else {
                        // The locator's dx (north) is used as x and its dy as y, the order of
                        // the vertices' posX and posY. Every locator read in this class keeps it.
                        target.set(this.context.locator.getXyhCoord().getDx(), this.context.locator.getXyhCoord().getDy());
                    }

                    cornerA = new Vector2();
                    cornerB = new Vector2();
                    // The other two corners are the diagonal's midpoint plus and minus the
                    // half-diagonal turned by 90 degrees. Example: start (0,0) and target (2,2)
                    // give cornerA (2,0) and cornerB (0,2).
                    cornerA.set((start.x + target.x + target.y - start.y) * 0.5D,
                            (target.y + start.y + start.x - target.x) * 0.5D);
                    cornerB.set((start.x + target.x + start.y - target.y) * 0.5D,
                            (target.y + start.y + target.x - start.x) * 0.5D);
                    // Slot layout: segment 0 is start-cornerB, 1 is start-cornerA, 2 is
                    // cornerB-target and 3 is target-cornerA; the selected-only segments 4 and 5
                    // are the diagonals start-target and cornerB-cornerA. Each transformed point
                    // is copied into every slot where it is an endpoint.
                    this.context.mapView.transform(start.x, start.y, screen);
                    lines[0] = screen[0];
                    lines[1] = screen[1];
                    lines[4] = screen[0];
                    lines[5] = screen[1];
                    if (isSelected) {
                        lines[16] = screen[0];
                        lines[17] = screen[1];
                    }

                    this.context.mapView.transform(cornerB.x, cornerB.y, screen);
                    lines[2] = screen[0];
                    lines[3] = screen[1];
                    lines[8] = screen[0];
                    lines[9] = screen[1];
                    if (isSelected) {
                        lines[20] = screen[0];
                        lines[21] = screen[1];
                    }

                    this.context.mapView.transform(target.x, target.y, screen);
                    lines[10] = screen[0];
                    lines[11] = screen[1];
                    lines[12] = screen[0];
                    lines[13] = screen[1];
                    if (isSelected) {
                        lines[18] = screen[0];
                        lines[19] = screen[1];
                    }

                    this.context.mapView.transform(cornerA.x, cornerA.y, screen);
                    lines[6] = screen[0];
                    lines[7] = screen[1];
                    lines[14] = screen[0];
                    lines[15] = screen[1];
                    if (isSelected) {
                        lines[22] = screen[0];
                        lines[23] = screen[1];
                    }

                    this.context.canvas.drawLines(lines, 0, lineCount, this.context.paint);
                    break;
                case 3:
                    // One segment when only one vertex exists, which the guard above allows only
                    // while selected: a line from that vertex to the locator. Otherwise four
                    // sides, or 16 floats.
                    lineCount = 1;
                    if (count >= 2) {
                        lineCount = 4;
                    }

                    lineCount *= 4;
                    lines = new float[lineCount + 4];
                    boolean canDraw = true;
                    if (count < 2) {
                        vertex = cursor.next();
                        this.context.mapView.transform(vertex.getPosX(),
                                vertex.getPosY(), screen);
                        lines[0] = screen[0];
                        lines[1] = screen[1];
                        this.context.mapView.transform(this.context.locator.getXyhCoord().getDx(),
                                this.context.locator.getXyhCoord().getDy(), screen);
                        lines[2] = screen[0];
                        lines[3] = screen[1];
                    } else {
                        Vector2 origin = new Vector2();
                        second = new Vector2();
                        target = new Vector2();
                        cornerA = new Vector2();
                        cornerB = new Vector2();
                        vertex = cursor.next();
                        origin.set(vertex.getPosX(), vertex.getPosY());
                        vertex = cursor.next();
                        second.set(vertex.getPosX(), vertex.getPosY());
                        // Unselected uses the third vertex; selected uses the locator as the third
                        // point.
                        if (!isSelected) {
                            vertex = cursor.next();
                            target.set(vertex.getPosX(), vertex.getPosY());
                        } else {
                            target.set(this.context.locator.getXyhCoord().getDx(), this.context.locator.getXyhCoord().getDy());
                        }

                        Line baseLine = new Line();
                        // When setFromPoints returns false, canDraw stays false and this mode
                        // draws nothing.
                        canDraw = baseLine.setFromPoints(origin, second);
                        if (canDraw) {
                            // mirror, built from baseLine and set through target by
                            // parallelThrough, receives the projections of origin and second as
                            // cornerB and cornerA, the side facing the edge origin-second.
                            Line mirror = new Line(baseLine);
                            mirror.parallelThrough(target);
                            mirror.projectPoint(origin, cornerB);
                            mirror.projectPoint(second, cornerA);
                            // Segments in order: origin-second, second-cornerA, cornerA-cornerB
                            // and cornerB-origin, which closes the figure.
                            this.context.mapView.transform(origin.x, origin.y, screen);
                            lines[0] = screen[0];
                            lines[1] = screen[1];
                            lines[14] = screen[0];
                            lines[15] = screen[1];
                            this.context.mapView.transform(second.x, second.y, screen);
                            lines[2] = screen[0];
                            lines[3] = screen[1];
                            lines[4] = screen[0];
                            lines[5] = screen[1];
                            this.context.mapView.transform(cornerA.x, cornerA.y, screen);
                            lines[6] = screen[0];
                            lines[7] = screen[1];
                            lines[8] = screen[0];
                            lines[9] = screen[1];
                            this.context.mapView.transform(cornerB.x, cornerB.y, screen);
                            lines[10] = screen[0];
                            lines[11] = screen[1];
                            lines[12] = screen[0];
                            lines[13] = screen[1];
                        }
                    }

                    if (canDraw) {
                        this.context.canvas.drawLines(lines, 0, lineCount, this.context.paint);
                    }
                    break;
                case 4:
                    // Sized as in mode 3: 4 floats for the single locator line, 16 for the frame.
                    lineCount = 1;
                    if (count >= 2) {
                        lineCount = 4;
                    }
                    lineCount *= 4;
                    lines = new float[lineCount + 4];
                    boolean canDrawFrame = true;
                    if (count < 2) {
                        vertex = cursor.next();
                        this.context.mapView.transform(vertex.getPosX(), vertex.getPosY(), screen);
                        lines[0] = screen[0];
                        lines[1] = screen[1];
                        this.context.mapView.transform(this.context.locator.getXyhCoord().getDx(),
                                this.context.locator.getXyhCoord().getDy(), screen);
                        lines[2] = screen[0];
                        lines[3] = screen[1];
                    } else if (count < 3 && !isSelected) {
                        // Unselected with exactly two vertices has no third point and no locator
                        // to stand in for it, so nothing is drawn.
                        canDrawFrame = false;
                    } else {
                        Vector2 origin = new Vector2();
                        second = new Vector2();
                        target = new Vector2();
                        cornerA = new Vector2();
                        cornerB = new Vector2();
                        cornerC = new Vector2();
                        Vector2 cornerD = new Vector2();
                        Vector2 cornerE = new Vector2();
                        Vector2 cornerF = new Vector2();
                        vertex = cursor.next();
                        origin.set(vertex.getPosX(), vertex.getPosY());
                        Vertex secondVertex = cursor.next();
                        second.set(secondVertex.getPosX(), secondVertex.getPosY());
                        if (!isSelected) {
                            Vertex thirdVertex = cursor.next();
                            target.set(thirdVertex.getPosX(), thirdVertex.getPosY());
                        } else {
                            target.set(this.context.locator.getXyhCoord().getDx(),
                                    this.context.locator.getXyhCoord().getDy());
                        }

                        Line baseLine = new Line();
                        // As in mode 3, a false result from setFromPoints suppresses the frame.
                        canDrawFrame = baseLine.setFromPoints(origin, second);
                        if (canDrawFrame) {
                            Line perpendicular = new Line(baseLine);
                            // perpendicular is built from baseLine and set through origin by
                            // perpendicularThrough; the target is then projected onto it.
                            perpendicular.perpendicularThrough(origin);
                            // Overwrites target in place. Everything computed below uses the
                            // projected target, not the original.
                            perpendicular.projectPoint(target, target);
                            // mirror second and target points through the origin (rotation by pi)
                            cornerA.set(GeoMath.rotateX(second.x, second.y, origin.x, origin.y, Math.cos(3.141592653589793D),
                                    Math.sin(3.141592653589793D)),
                                    GeoMath.rotateY(second.x, second.y, origin.x, origin.y, Math.cos(3.141592653589793D),
                                            Math.sin(3.141592653589793D)));
                            // cornerA and cornerB are second and the projected target turned by pi
                            // about origin. cos(pi) is exactly -1, but Math.sin(Math.PI) is about
                            // 1.2e-16, so each result lies within rounding of the point reflected
                            // through origin.
                            cornerB.set(GeoMath.rotateX(target.x, target.y, origin.x, origin.y, Math.cos(3.141592653589793D),
                                    Math.sin(3.141592653589793D)),
                                    GeoMath.rotateY(target.x, target.y, origin.x, origin.y, Math.cos(3.141592653589793D),
                                            Math.sin(3.141592653589793D)));
                            // mirrorA passes through second and mirrorB through cornerA, both
                            // built from perpendicular. Projecting target and cornerB onto each
                            // gives the corners C, D, E and F, so the frame spreads on both sides
                            // of origin.
                            Line mirrorA = new Line(perpendicular);
                            mirrorA.parallelThrough(second);
                            Line mirrorB = new Line(perpendicular);
                            mirrorB.parallelThrough(cornerA);
                            mirrorA.projectPoint(target, cornerC);
                            mirrorA.projectPoint(cornerB, cornerD);
                            mirrorB.projectPoint(cornerB, cornerE);
                            mirrorB.projectPoint(target, cornerF);
                            // Segments in order: C-D, D-E, E-F and F-C.
                            this.context.mapView.transform(cornerC.x, cornerC.y, screen);
                            lines[0] = screen[0];
                            lines[1] = screen[1];
                            lines[14] = screen[0];
                            lines[15] = screen[1];
                            this.context.mapView.transform(cornerD.x, cornerD.y, screen);
                            lines[2] = screen[0];
                            lines[3] = screen[1];
                            lines[4] = screen[0];
                            lines[5] = screen[1];
                            this.context.mapView.transform(cornerE.x, cornerE.y, screen);
                            lines[6] = screen[0];
                            lines[7] = screen[1];
                            lines[8] = screen[0];
                            lines[9] = screen[1];
                            this.context.mapView.transform(cornerF.x, cornerF.y, screen);
                            lines[10] = screen[0];
                            lines[11] = screen[1];
                            lines[12] = screen[0];
                            lines[13] = screen[1];
                        }
                    }

                    if (canDrawFrame) {
                        this.context.canvas.drawLines(lines, 0, lineCount, this.context.paint);
                    }
                    break;
                default:
                    // Only an unselected closed polyline gets the segment back to its first
                    // vertex; a selected one, closed or not, ends with a segment to the locator
                    // instead.
                    boolean drawFullOutline = false;
                    if (!isSelected && polyline.isClosed()) {
                        drawFullOutline = true;
                    }

                    // Segment count: n vertices give n - 1 open segments, or n when closing or
                    // selected. Example: 3 closed vertices give 3 segments, which is 12 floats.
                    int lineLength = count - 1;
                    if (drawFullOutline || isSelected) {
                        ++lineLength;
                    }

                    lineLength *= 4;
                    // The 4 spare floats take the start point written for the last vertex of an
                    // open chain, which has no segment of its own and lies past lineLength.
                    lines = new float[lineLength + 4];
                    int index = 0;

                    // each vertex starts one segment and ends the previous one
                    while (cursor.hasNext()) {
                        vertex = cursor.next();
                        this.context.mapView.transform(vertex.getPosX(),
                                vertex.getPosY(), screen);
                        lines[index * 4 + 0] = screen[0];
                        lines[index * 4 + 1] = screen[1];
                        // Trace for 3 open vertices with lineLength 8: index 0 writes v0 to slots
                        // 0-1 and 6-7, index 1 writes v1 to 4-5 and 2-3, and index 2 writes v2 to
                        // 8-9 and 6-7, leaving v0-v1 and v1-v2. When closed, lineLength is 12, so
                        // v0 stays in 10-11 and closes v2-v0.
                        if (index == 0) {
                            lines[lineLength - 2] = screen[0];
                            lines[lineLength - 1] = screen[1];
                        } else {
                            lines[index * 4 - 2] = screen[0];
                            lines[index * 4 - 1] = screen[1];
                        }

                        ++index;
                    }

                    // For a selected chain the final endpoint, first set to v0 at index 0, becomes
                    // the locator, so the last segment runs from the last vertex to the locator;
                    // with one vertex that is the only segment.
                    if (isSelected) {
                        this.context.mapView.transform(this.context.locator.getXyhCoord().getDx(),
                                this.context.locator.getXyhCoord().getDy(), screen);
                        lines[lineLength - 2] = screen[0];
                        lines[lineLength - 1] = screen[1];
                    }

                    this.context.canvas.drawLines(lines, 0, lineLength, this.context.paint);
            }

            // Only a selected polyline raised the width above thin, so only then is it put back.
            if (isSelected) {
                this.context.paint.setStrokeWidth(this.context.thinWidth);
            }

        }
    }

    /**
     * Draws a circle entity: mode 0 from a centre and a point on the edge, and any other mode
     * through three points, with the locator standing in for the last point while selected. A
     * result that is too small is drawn as a single point.
     */
    private void drawCircleOrPoint(Circle circle) {
        PointCursor vertexCursor = circle.vertexCursor(true);
        boolean hasLocator = false;
        if (this.context.locator != null && this.context.selectedId == circle.getId()) {
            hasLocator = true;
        }

        int vertexCount = vertexCursor.getSize();
        int minVertices = circle.getMinVertices();
        // Unselected needs getMinVertices() vertices; selected needs one.
        if ((hasLocator || vertexCount >= minVertices) && (!hasLocator || vertexCount >= 1)) {
            LineWeight lineWeight = new LineWeight();
            circle.applyColor(lineWeight);
            int color = lineWeight.getColor();
            if (color == -1) {
                color = -16777216;
            }

            this.context.paint.setColor(color);
            this.context.paint.setPathEffect(null);
            this.context.paint.setStyle(Paint.Style.STROKE);
            if (hasLocator) {
                this.context.paint.setStrokeWidth(this.context.thickWidth);
            } else {
                this.context.paint.setStrokeWidth(this.context.thinWidth);
            }

            Vertex vertex;
            float[] screen = new float[2];
            float[] points = new float[8];
            // The first vertex is the centre in mode 0 and the first of the three points
            // otherwise.
            vertex = vertexCursor.next();
            this.context.mapView.transform(vertex.getPosX(),
                    vertex.getPosY(), screen);
            points[0] = screen[0];
            points[1] = screen[1];
            if (circle.getMode() == 0) {
                float radiusLength;
                // With one vertex the locator gives the edge point; with more, the second vertex
                // does, even while selected.
                if (vertexCount == 1) {
                    xyhCoord coordinate = this.context.locator.getXyhCoord();
                    this.context.mapView.transform(coordinate.getDx(),
                            coordinate.getDy(), screen);
                    points[2] = screen[0];
                    points[3] = screen[1];
                } else {
                    vertex = vertexCursor.next();
                    this.context.mapView.transform(vertex.getPosX(),
                            vertex.getPosY(), screen);
                    points[2] = screen[0];
                    points[3] = screen[1];
                }

                // The radius is measured in screen pixels between the transformed points. Example:
                // centre (100,100) and edge (103,104) give offsets 3 and 4 and a radius of 5.
                radiusLength = Math.abs(points[2] - points[0]);
                float offsetY = Math.abs(points[3] - points[1]);
                // A point is drawn when neither axis offset exceeds 1 pixel, so offsets 1 and 1
                // draw a point even though their distance is about 1.41.
                if (radiusLength > 1.0F || offsetY > 1.0F) {
                    float radius = (float) Math.sqrt(radiusLength * radiusLength + offsetY * offsetY);
                    this.context.canvas.drawCircle(points[0], points[1], radius,
                            this.context.paint);
                } else {
                    this.context.canvas.drawPoint(points[0], points[1], this.context.paint);
                }
            } else if (vertexCount == 1) {
                // In a three-point mode a single vertex yields only a line from it to the locator.
                xyhCoord locatorPoint = this.context.locator.getXyhCoord();
                this.context.mapView.transform(locatorPoint.getDx(),
                        locatorPoint.getDy(), screen);
                points[2] = screen[0];
                points[3] = screen[1];
                this.context.canvas.drawLines(points, 0, 4, this.context.paint);
            } else {
                // Three points: two vertices, then a third vertex, or the locator while selected.
                vertex = vertexCursor.next();
                this.context.mapView.transform(vertex.getPosX(),
                        vertex.getPosY(), screen);
                points[2] = screen[0];
                points[3] = screen[1];
                if (!hasLocator) {
                    vertex = vertexCursor.next();
                    this.context.mapView.transform(vertex.getPosX(),
                            vertex.getPosY(), screen);
                } else {
                    xyhCoord locatorPoint = this.context.locator.getXyhCoord();
                    this.context.mapView.transform(locatorPoint.getDx(),
                            locatorPoint.getDy(), screen);
                }

                points[4] = screen[0];
                points[5] = screen[1];
                // The circle is fitted to screen coordinates, so center and radius are already in
                // pixels and go to the Canvas without another transform; points holds 8 floats, of
                // which 6 are filled.
                ThreePointCircle fitted = new ThreePointCircle();
                fitted.setFromFloats(points);
                // Nothing is drawn when the fit is not valid; a radius of at most 1 pixel is drawn
                // as a point.
                if (fitted.valid) {
                    if (fitted.radius > 1.0D) {
                        this.context.canvas.drawCircle((float) fitted.center.x, (float) fitted.center.y,
                                (float) fitted.radius, this.context.paint);
                    } else {
                        this.context.canvas.drawPoint((float) fitted.center.x, (float) fitted.center.y,
                                this.context.paint);
                    }
                }

                if (hasLocator) {
                    this.context.paint.setStrokeWidth(this.context.thinWidth);
                }
            }

            if (hasLocator) {
                this.context.paint.setStrokeWidth(this.context.thinWidth);
            }

        }
    }

    /**
     * Draws an arc through three points, or a line from a single vertex to the locator; while
     * selected the locator is the third point. Unselected arcs need three vertices.
     */
    protected void drawArc(Arc2 arc) {
        PointCursor vertexCursor = arc.vertexCursor(true);
        boolean hasLocator = false;
        if (this.context.locator != null && this.context.selectedId == arc.getId()) {
            hasLocator = true;
        }

        int vertexCount = vertexCursor.getSize();
        if ((hasLocator || vertexCount >= 3) && (!hasLocator || vertexCount >= 1)) {
            LineWeight lineWeight = new LineWeight();
            arc.applyColor(lineWeight);
            int color = lineWeight.getColor();
            if (color == -1) {
                color = -16777216;
            }

            this.context.paint.setColor(color);
            this.context.paint.setPathEffect(null);
            this.context.paint.setStyle(Paint.Style.STROKE);
            if (hasLocator) {
                this.context.paint.setStrokeWidth(this.context.thickWidth);
            } else {
                this.context.paint.setStrokeWidth(this.context.thinWidth);
            }

            Vertex vertex;
            float[] screen;
            float[] points;
            if (vertexCount == 1) {
                vertex = vertexCursor.next();
                screen = new float[2];
                points = new float[4];
                this.context.mapView.transform(vertex.getPosX(),
                        vertex.getPosY(), screen);
                points[0] = screen[0];
                points[1] = screen[1];
                xyhCoord coordinate = this.context.locator.getXyhCoord();
                this.context.mapView.transform(coordinate.getDx(),
                        coordinate.getDy(), screen);
                points[2] = screen[0];
                points[3] = screen[1];
                this.context.canvas.drawLines(points, 0, 4, this.context.paint);
            } else {
                // Three screen points are gathered as in drawCircleOrPoint, so the arc is fitted
                // in pixels.
                screen = new float[2];
                points = new float[6];
                vertex = vertexCursor.next();
                this.context.mapView.transform(vertex.getPosX(),
                        vertex.getPosY(), screen);
                points[0] = screen[0];
                points[1] = screen[1];
                vertex = vertexCursor.next();
                this.context.mapView.transform(vertex.getPosX(),
                        vertex.getPosY(), screen);
                points[2] = screen[0];
                points[3] = screen[1];
                if (!hasLocator) {
                    vertex = vertexCursor.next();
                    this.context.mapView.transform(vertex.getPosX(),
                            vertex.getPosY(), screen);
                } else {
                    xyhCoord coordinate = this.context.locator.getXyhCoord();
                    this.context.mapView.transform(coordinate.getDx(),
                            coordinate.getDy(), screen);
                }

                points[4] = screen[0];
                points[5] = screen[1];
                Arc fitted = new Arc();
                fitted.setFromFloats(points);
                if (fitted.valid) {
                    // The Canvas bounds are the fitted circle's square box: centre (50,60) and
                    // radius 10 give left 40, top 50, right 60 and bottom 70.
                    float left = (float) (fitted.center.x - fitted.radius);
                    float top = (float) (fitted.center.y - fitted.radius);
                    float right = (float) (fitted.center.x + fitted.radius);
                    float bottom = (float) (fitted.center.y + fitted.radius);
                    // Arc gives angles in radians and Canvas expects degrees, so a start angle of
                    // pi/2 becomes 90.
                    float startDegrees = (float) (fitted.startAngle * 180.0D / 3.141592653589793D);
                    float sweepDegrees = (float) (fitted.getSweepAngle() * 180.0D / 3.141592653589793D);
                    // A clockwise fit negates the sweep, so the arc runs from startDegrees in the
                    // other direction.
                    if (fitted.clockwise) {
                        sweepDegrees = -sweepDegrees;
                    }

                    // The overload taking four float bounds exists only from API level 21; older
                    // versions pass the same bounds as a RectF.
                    if (Build.VERSION.SDK_INT >= 21) {
                        // useCenter false draws only the curve, with no radii to the centre.
                        this.context.canvas.drawArc(left, top, right, bottom, startDegrees, sweepDegrees, false,
                                this.context.paint);
                    } else {
                        RectF bounds = new RectF(left, top, right, bottom);
                        this.context.canvas.drawArc(bounds, startDegrees, sweepDegrees, false, this.context.paint);
                    }
                }

                if (hasLocator) {
                    this.context.paint.setStrokeWidth(this.context.thinWidth);
                }
            }

        }
    }

    /**
     * Draws an image warped onto its four corners on screen. The bitmap and the image transform
     * must both be present, and cornerPoints(true) must give exactly four corners; otherwise
     * nothing is drawn.
     */
    private void drawBitmap(Image image) {
        Bitmap bitmap = image.getBitmap();
        Transform<Euclidean2D, Euclidean1D> transform = image.getTransform();
        if (bitmap != null && transform != null) {
            Vector2[] corners = image.cornerPoints(true);
            if (corners != null && corners.length == 4) {
                LineWeight lineWeight = new LineWeight();
                image.applyColor(lineWeight);
                int color = lineWeight.getColor();
                if (color == -1) {
                    color = -16777216;
                }

                // Colour and stroke style are set on the shared paint before it is passed to
                // drawBitmap; the path effect and width stay as the previous shape left them.
                this.context.paint.setColor(color);
                this.context.paint.setStyle(Paint.Style.STROKE);
                double[] screen = new double[2];
                double[] quad = new double[8];

                // quad holds x,y for each corner in getCorners order: 8 doubles. Corner x is
                // east, so y (north) goes first.
                for (int i = 0; i < 4; ++i) {
                    this.context.mapView.transform(corners[i].y, corners[i].x,
                            screen);
                    quad[i * 2] = screen[0];
                    quad[i * 2 + 1] = screen[1];
                }

                // MatrixUtil.computePerspective receives the bitmap size and the eight screen
                // values; when it returns null the image is skipped.
                Matrix matrix = MatrixUtil.computePerspective(bitmap.getWidth(),
                        bitmap.getHeight(), quad);
                if (matrix != null) {
                    this.context.canvas.drawBitmap(bitmap, matrix, this.context.paint);
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Draws nothing, so kind 1 entities show only the vertex circles that drawShape draws before
     * dispatching.
     */
    protected void drawMarker(Point2 point) {
    }

    /**
     * Draws one entity: vertex circles first, then the shape chosen by getKind, cast to the class
     * that kind maps to (1 Point2, 2 Polyline, 3 Circle, 4 Arc2, 5 Image). A kind outside 1 to 5
     * gets only its vertex circles.
     */
    protected void drawShape(CadEntity cadEntity) {
        try {
            // An invisible entity draws nothing at all, not even its vertex circles.
            if (cadEntity.isVisible()) {
                int kind = cadEntity.getKind();
                Point2 point2;
                Polyline polyline;
                Circle circle;
                Arc2 arc;
                Image image;

                // Images get no vertex circles.
                if (kind != 5) {
                    this.drawVertices(cadEntity);
                }

                switch (kind) {
                    case 1:
                        point2 = (Point2) cadEntity;
                        this.drawMarker(point2);
                        break;
                    case 2:
                        polyline = (Polyline) cadEntity;
                        this.drawPolyline(polyline);
                        break;
                    case 3:
                        circle = (Circle) cadEntity;
                        this.drawCircleOrPoint(circle);
                        break;
                    case 4:
                        arc = (Arc2) cadEntity;
                        this.drawArc(arc);
                        break;
                    case 5:
                        image = (Image) cadEntity;
                        this.drawBitmap(image);
                }
            }
        } catch (java.lang.Exception e) {
            // Any exception is printed and swallowed here, so drawAll goes on with the next
            // entity.
            e.printStackTrace();
        }

    }

    /**
     * Draws every entity in iteration order, so later entities are painted over earlier ones.
     */
    public void drawAll() {
        // Does nothing until drawing, mapView, paint and canvas are all set.
        if (this.context.isReady()) {
            EntityList entityList = this.context.drawing.getEntities();
            // The whole pass holds the lock of the list returned by getEntities(); code that
            // changes that list under the same lock waits until drawing ends.
            synchronized (entityList.getEntities()) {
                if (entityList != null && entityList.size() != 0) {
                    ListIterator<CadEntity> iterator = entityList.listIterator(true);

                    try {
                        while (iterator.hasNext()) {
                            this.drawShape(iterator.next());
                        }
                    } catch (java.lang.Exception e) {
                        // Reached only by an exception from the iterator itself, since drawShape
                        // catches its own; the rest of the list is then skipped for this pass.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
