/*
 * Loads an ESRI shapefile together with its .prj and .dbf siblings, and draws its features on the
 * map canvas with optional attribute labels. open reads the projection through
 * ProjectionFileReader into a GeoidCoordinateConverter and copies the header bounds. It then turns
 * each record into point, polyline or polygon features held in one EntityKind, and the .dbf reader
 * afterwards serves labels and field names. draw and getBounds use needsReprojection to compare
 * the file's projection with the one in CoordSystemManager. When the two differ, coordinates pass
 * through latitude and longitude via toSourceCoords and toLocalCoords. path marks what is loaded,
 * and close resets it along with the geometry and attributes.
 */
package com.bratania.drawing;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.map.shapelib.CDbfReader;
import com.bratania.cube.GeoidCoordinateConverter;
import com.bratania.drawing.EntityKind.EntityKindCode;
import com.bratania.project.CoordSystemManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.nocrala.tools.gis.data.esri.shapefile.ShapeFileReader;
import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.header.ShapeFileHeader;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointZShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonZShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineZShape;

public class ShapeLayer {
    /**
     * Header bounding box in the file's own coordinates, as read by the last open.
     */
    private double minX, maxX, minY, maxY;
    private String path = "";
    private EntityKind geometry;
    /**
     * Converter for the file's projection. It is null when no usable .prj was read, which turns
     * all reprojection off.
     */
    private GeoidCoordinateConverter transform;

    public boolean open(String path) {
        // Reopening the loaded path, compared ignoring case, keeps the current data. path is set
        // only after a full read, so after a failed open the same path is read again next time.
        if (this.path.compareToIgnoreCase(path)==0) return true;
        close();

        int featureID = 0;
        String prjPath;
        int len = path.length();
        // The last four characters, normally the .shp extension, are replaced, so roads.shp looks
        // for roads.prj. A path shorter than four characters throws here.
        prjPath = path.substring(0, len - 4) + ".prj";
        ProjectionFileReader reader = new ProjectionFileReader();
        if (reader.load(prjPath)) {
            transform = new GeoidCoordinateConverter();
            transform.SetDestinationEllipsoid(reader.getEllipsoidPar());
            transform.SetProjection(reader.getProjectPar());
        } else transform = null;

        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return false;
        }

        ShapeFileReader shapeReader;
        try {
            shapeReader = new ShapeFileReader(inputStream);
        } catch (InvalidShapeFileException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        // These bounds come from the header and are not recomputed from the shapes read below.
        ShapeFileHeader header = shapeReader.getHeader();
        minX = header.getBoxMinX();
        maxX = header.getBoxMaxX();
        minY = header.getBoxMinY();
        maxY = header.getBoxMaxY();
        geometry = null;

        PolylineShape polyline;
        PolygonShape polygon;
        PolygonZShape polygonZ;
        PointShape pointShape;
        PointZShape pointZShape;
        PolylineZShape polylineZ;
        AbstractShape shape;
        PointData[] points;
        PolygonFeature polygon1;
        PolylineFeature polyline1;
        PointFeature pointFeature;
        try {
            while (true) {
                shape = shapeReader.next();
                if (shape == null) break;
                int nsection;
                switch (shape.getShapeType()) {
                    case POLYGON:
                        // The first recognized record decides the geometry kind. Later records of
                        // other kinds are still added to the same EntityKind.
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPolygon);
                        polygon1 = new PolygonFeature(featureID);
                        polygon = (PolygonShape) shape;
                        // Part 0 becomes the outer boundary and each later part a ring numbered
                        // one lower, so a three-part polygon has an outer boundary plus rings 0
                        // and 1. Only X and Y are kept.
                        for (nsection=0;nsection<polygon.getNumberOfParts();nsection++) {
                            points = polygon.getPointsOfPart(nsection);
                            for (int k = 0; k < points.length; k++) {
                                double x, y;
                                PointData point = points[k];
                                Point2D ptd = new Point2D();
                                y = point.getY();
                                ptd.y = y;
                                x = point.getX();
                                ptd.x = x;
                                if (nsection==0) polygon1.addPoint(ptd);
                                else polygon1.addRingPoint(nsection-1, ptd);
                            }
                        }
                        polygon1.setClosed(true);
                        geometry.addShape(polygon1);
                        break;
                    case POLYGON_Z:
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPolygon);
                        polygon1 = new PolygonFeature(featureID);
                        polygonZ = (PolygonZShape) shape;
                        // Same handling as POLYGON; Z values are dropped.
                        for (nsection=0;nsection<polygonZ.getNumberOfParts();nsection++) {
                            points = polygonZ.getPointsOfPart(nsection);
                            for (int k = 0; k < points.length; k++) {
                                double x, y;
                                PointData point = points[k];
                                Point2D ptd = new Point2D();
                                y = point.getY();
                                ptd.y = y;
                                x = point.getX();
                                ptd.x = x;
                                if (nsection==0) polygon1.addPoint(ptd);
                                else polygon1.addRingPoint(nsection-1, ptd);
                            }
                        }
                        polygon1.setClosed(true);
                        geometry.addShape(polygon1);
                        break;
                    case POLYLINE:
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPolyline);
                        polyline = (PolylineShape) shape;
                        for (nsection=0;nsection<polyline.getNumberOfParts();nsection++) {
                            points = polyline.getPointsOfPart(nsection);
                            // Each part becomes a separate feature, and all of them share the
                            // record's ID, so a two-part line yields two features with the same
                            // ID.
                            polyline1 = new PolylineFeature(featureID);
                            double x, y;
                            for (int k = 0; k < points.length; k++) {
                                PointData point = points[k];
                                Point2D ptd = new Point2D();
                                y = point.getY();
                                ptd.y = y;
                                x = point.getX();
                                ptd.x = x;
                                polyline1.addPoint(ptd);
                            }
                            geometry.addShape(polyline1);
                        }
                        break;
                    case POLYLINE_Z:
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPolyline);
                        polylineZ = (PolylineZShape) shape;
                        // Same handling as POLYLINE; Z values are dropped.
                        for (nsection=0;nsection<polylineZ.getNumberOfParts();nsection++) {
                            points = polylineZ.getPointsOfPart(nsection);
                            polyline1 = new PolylineFeature(featureID);
                            double x, y;
                            for (int k = 0; k < points.length; k++) {
                                PointData point = points[k];
                                Point2D ptd = new Point2D();
                                y = point.getY();
                                ptd.y = y;
                                x = point.getX();
                                ptd.x = x;
                                polyline1.addPoint(ptd);
                            }
                            geometry.addShape(polyline1);
                        }
                        break;
                    case POINT:
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPoint);
                        pointShape = (PointShape) shape;
                        pointFeature = new PointFeature(featureID);
                        Point2D pt2d = new Point2D();
                        pt2d.y = pointShape.getY();
                        pt2d.x = pointShape.getX();
                        pointFeature.addPoint(pt2d);
                        geometry.addShape(pointFeature);
                        break;
                    case POINT_Z:
                        if (geometry == null) geometry = new EntityKind(EntityKindCode.deltPoint);
                        pointZShape = (PointZShape) shape;
                        pointFeature = new PointFeature(featureID);
                        pt2d = new Point2D();
                        pt2d.y = pointZShape.getY();
                        pt2d.x = pointZShape.getX();
                        pointFeature.addPoint(pt2d);
                        geometry.addShape(pointFeature);
                        break;
                }
                // The ID advances for every record, including types not handled above, so the ID
                // given to each feature equals its record position in the file. draw passes
                // feature.getId() to getAttributeText as the record number.
                featureID++;
            }
        } catch (IOException e) {
            return false;
        } catch (InvalidShapeFileException e) {
            return false;
        }
        try {
            // The stream is closed only after a full read, and a failure to close is ignored.
            inputStream.close();
        } catch (IOException e) {
        }
        this.path = path;

        dbfReader = new CDbfReader();
        String dbfPath = path.substring(0, len - 4) + ".dbf";
        // Without a readable .dbf, dbfReader stays null: labels come back empty and getFieldNames
        // returns null.
        if (!dbfReader.OpenFile(dbfPath)) dbfReader = null;
        return true;
    }

    public void close() {
        // Clearing path lets the next open of the same file read it again.
        path = "";
        if (geometry != null) {
            geometry.clear();
            geometry = null;
        }//end if
        if (dbfReader != null) {
            dbfReader.Close();
            dbfReader = null;
        }
    }

    public String getPath() { return path; }

    public EntityKindCode getGeometryType() {
        if (geometry != null) return geometry.getDeltaType();
        else return EntityKindCode.deltInvalid;
    }

    public void draw(LayerManager.DrawContext context, DrawStyle style) {
        if (geometry == null) return;
        if (!style.visible) return;

        ShapeSymbol symbol = null;
        PointStyle pointStyle;
        PolylineSymbol polylineSymbol;
        LineStyle polygonStyle;
        // Points use planeColor. Polylines pass planeColor through PolylineSymbol.setColor.
        // Polygons use planeColor as fill and lineColor as outline. Any other kind draws nothing.
        switch (geometry.getDeltaType()) {
            case deltPoint:
                pointStyle = new PointStyle();
                pointStyle.setColor(style.planeColor);
                symbol = pointStyle;
                break;
            case deltPolyline:
                polylineSymbol = new PolylineSymbol();
                polylineSymbol.setColor(style.planeColor);
                symbol = polylineSymbol;
                break;
            case deltPolygon:
                polygonStyle = new LineStyle();
                polygonStyle.fillColor = style.planeColor;
                polygonStyle.lineColors = new int[1];
                polygonStyle.lineColors[0] = style.lineColor;
                symbol = polygonStyle;
                break;
        }
        if (symbol == null) return;

        // The clip rectangle in map coordinates serves both for culling and, through dBounds[0]
        // and dBounds[2], as the sample point for the projection test.
        double[] dBounds = context.viewport.rectToCoords(context.clipBounds);
        boolean needTransform = needsReprojection(dBounds[0], dBounds[2]);
        if (needTransform) {
            // Features keep the file's coordinates, so the view bounds are moved into that system
            // instead of converting every feature just to cull it.
            dBounds = toSourceCoords(dBounds);
        }

        TextLabel label = new TextLabel();
        label.textColor = style.textColor;
        double[] ps;
        float[] value;

        int count = 0;
        double[] anchorX = new double[1], anchorY = new double[1];
        float[] centerX = new float[1], centerY = new float[1];

        Feature feature;
        for (int i=0;i<geometry.getShapeCount();i++) {
            feature = geometry.getShape(i);
            // The static bitmapRebuilt flag is read before each feature. As soon as it is false,
            // drawing stops and keeps what has been drawn so far.
            if (!LayerManager.bitmapRebuilt) return;

            if (feature.getPointCount()<1) continue;
            if (!feature.intersectsBounds(dBounds[0], dBounds[2], dBounds[1], dBounds[3])) continue;

            // Only features that pass culling are converted to local coordinates and then to
            // screen floats.
            ps = !needTransform ? feature.toPointArray() : toLocalCoords(feature.toPointArray());
            value = context.viewport.toScreenArray(ps);
            symbol.draw(context, value);

            count++;
            // count rises after each drawn feature, so the 352nd feature makes it 352 and returns
            // before its label is drawn. At most 352 features are drawn per call.
            if (count>351) return;

            if (!style.showLabel) continue;

            // style.labelIndex is the attribute field index.
            String text = getAttributeText(feature.getId(), style.labelIndex);
            // Point layers place the label at the first screen vertex. Other kinds use the feature
            // center from getCenter, converted like the vertices, and get no label when getCenter
            // returns false. The check reads style.entityType, not the loaded geometry kind.
            if (style.entityType == EntityKindCode.deltPoint) {
                label.drawText(context.canvas, text, value[0], value[1], false);
            } else if (feature.getCenter(anchorX, anchorY)) {
                if (!needTransform) context.viewport.toScreenFloats(anchorX[0], anchorY[0], centerX, centerY);
                else {
                    double[] anchor = toLocalCoords(new double[]{anchorX[0], anchorY[0]});
                    context.viewport.toScreenFloats(anchor[0], anchor[1], centerX, centerY);
                }
                label.drawText(context.canvas, text, centerX[0], centerY[0], true);
            }
        }
    }

    /**
     * Maps each x,y pair from the file's projection to latitude, longitude and height with
     * transform, then into the current system through CoordSystemManager. Returns the input array
     * itself when there is no transform. An odd trailing value stays 0 in the result.
     */
    private double[] toLocalCoords(double[] points) {
        if (transform==null) return points;

        double[] result = new double[points.length];
        xyhCoord pt = new xyhCoord();
        BLHCoord blh = new BLHCoord();
        for (int i = 0; i < points.length - 1; i += 2) {
            pt.setDx(points[i]);
            pt.setDy(points[i + 1]);
            transform.xyhToBLH(pt, blh);
            CoordSystemManager manager = CoordSystemManager.getInstance();
            xyhCoord local = manager.blhToXyh(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(), null);
            result[i] = local.getDx();
            result[i+1] = local.getDy();
        }
        return result;
    }

    /**
     * Type codes 0 to 2 are grouped as one before comparing, so 2 against 0 counts as equal. The
     * ellipsoid Da and Df values must then agree within 1e-8. Finally, the sample point (x, y)
     * converted to latitude and longitude by both systems must agree within 1e-11, which covers
     * projection parameters the first two checks ignore. Without a .prj this returns false.
     */
    private boolean needsReprojection(double x, double y) {
        if (transform!=null) {
            int type = transform.GetProjection().getNType();
            int type1 = CoordSystemManager.getInstance().getProjectPar().getNType();
            if ((0 <= type) && (type <= 2)) type = 0;
            if ((0 <= type1) && (type1 <= 2)) type1 = 0;
            if (type != type1) return true;

            CoordinateSystem_EllipsoidParameter ellipsoid = transform.GetDestinationEllipsoid();
            CoordinateSystem_EllipsoidParameter ellipsoid1 = CoordSystemManager.getInstance().getEllipsoidPar();
            if (Math.abs(ellipsoid.getDa() - ellipsoid1.getDa()) > 1.0e-08) return true;
            if (Math.abs(ellipsoid.getDf() - ellipsoid1.getDf()) > 1.0e-08) return true;

            BLHCoord blh = new BLHCoord();
            xyhCoord xyh = new xyhCoord();
            xyh.setDx(x);
            xyh.setDy(y);
            xyh.setDh(0);
            transform.xyhToBLH(xyh, blh);
            BLHCoord blh1 = CoordSystemManager.getInstance().xyhToBlh(x, y, 0, null);
            if (Math.abs(blh.getDLatitude() - blh1.getDLatitude()) > 1.0e-11) return true;
            if (Math.abs(blh.getDLongitude() - blh1.getDLongitude()) > 1.0e-11) return true;
        }
        return false;
    }

    /**
     * The inverse of toLocalCoords. Each pair goes from the current system to latitude and
     * longitude with height 0, then into the file's projection.
     */
    private double[] toSourceCoords(double[] backPoint) {
        if (transform==null) return backPoint;

        double[] result = new double[backPoint.length];
        xyhCoord pt = new xyhCoord();
        BLHCoord blh;
        int index;
        for (int i = 0; i < backPoint.length - 1; i += 2) {
            CoordSystemManager manager = CoordSystemManager.getInstance();
            blh = manager.xyhToBlh(backPoint[i], backPoint[i + 1], 0, null);
            transform.BLHToxyh(blh, pt);
            index = i;
            result[index++] = pt.getDx();
            result[index++] = pt.getDy();
        }
        return result;
    }

    /**
     * Attribute reader for the sibling .dbf; null when none was opened.
     */
    CDbfReader dbfReader = null;
    public String[] getFieldNames() {
        if ((dbfReader == null) || (dbfReader.GetFieldCount() <= 0)) return null;

        int i;
        String[] names = new String[dbfReader.GetFieldCount()];
        for (i=0;i<names.length;i++) {
            try {
                // Field names are decoded as GB2312. If that charset is unavailable, the entry
                // stays null.
                names[i] = new String(dbfReader.GetFieldName(i), "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    /**
     * Field type 1 is read as an integer, type 2 as a double, and any other type as bytes decoded
     * as GB2312. With no .dbf or an out-of-range field index the result is an empty string.
     * recordID is not range-checked here.
     */
    public String getAttributeText(int recordID, int fieldID) {
        String resStr = "";
        if ((dbfReader == null) || (fieldID <0) || (fieldID >= dbfReader.GetFieldCount())) return resStr;

        try {
            switch (dbfReader.GetFieldType(fieldID)) {
                case 1:
                    resStr = Integer.toString(dbfReader.GetAttributeInteger(recordID, fieldID));
                    break;
                case 2:
                    resStr = Double.toString(dbfReader.GetAttributeDouble(recordID, fieldID));
                    break;
                default:
                    byte[] text = dbfReader.GetAttributeString(recordID, fieldID);
                    resStr = new String(text, "gb2312");
            }
            return resStr;
        } catch (UnsupportedEncodingException e) {
            return resStr;
        }
    }

    /**
     * X first, as the features are drawn (X is the north axis). When reprojection applies, only
     * two corners are converted, passed as the pairs (minX, minY) and (maxX, maxY), and the
     * results are not re-sorted.
     */
    public boolean getBounds(double[] minX, double[] maxX, double[] minY, double[] maxY) {
        if (geometry != null) {
            // The corner (minX, minY) is the sample point for the projection test.
            if (needsReprojection(this.minX, this.minY)) {
                double[] points = toLocalCoords(new double[]{this.minX, this.minY, this.maxX, this.maxY});
                minX[0] = points[0];
                minY[0] = points[1];
                maxX[0] = points[2];
                maxY[0] = points[3];
            } else {
                minY[0] = this.minY;
                maxY[0] = this.maxY;
                minX[0] = this.minX;
                maxX[0] = this.maxX;
            }
            return true;
        } else return false;
    }
    /**
     * Returns the same header box without any reprojection, in the file's own coordinates, or
     * false when nothing is loaded.
     */
    public boolean getRawBounds(double[] minX, double[] maxX, double[] minY, double[] maxY) {
        if (geometry != null) {
            minY[0] = this.minY;
            maxY[0] = this.maxY;
            minX[0] = this.minX;
            maxX[0] = this.maxX;
            return true;
        }
        else return false;
    }

    public EntityKind getGeometry() {
        return geometry;
    }
}
