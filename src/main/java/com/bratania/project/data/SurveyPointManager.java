/*
 * Keeps one process-wide, in-memory list of survey points alongside the project database and draws
 * those points on the 2D map canvas, on a Street View panorama and, in trial mode, on a GL
 * surface. reloadPoints fills the list from PointTable. addPoint, deletePoint and
 * deleteRecordPoints write to the database and then adjust the list, while updatePointLabels and
 * convertPointCoordinates change only the list. Until reloadPoints or addPoint runs, the list is
 * empty, so drawing, computeBounds and queryNearbyPoints see nothing. All three drawing methods
 * pick the label from DisplayConfig's content setting and filter by its type: type 1 keeps labels
 * containing the configured code, and type 2 keeps only the last lastPtCount points of the list.
 */
package com.bratania.project.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.bratania.CircleRenderer;
import com.bratania.ShapeRenderer;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Bounds;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.format.PageLabel;
import com.bratania.format.Vector3;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.map.MapViewport;
import com.bratania.map.OverlayPainter;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.OverlayRenderer;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.SelectionFlags;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class SurveyPointManager implements OverlayDrawer, PanoramaOverlayDrawer {

    /**
     * Created on the first getInstance call; every later call returns this same object, so all
     * callers share one points list.
     */
    private static SurveyPointManager instance;
    /**
     * List order matters: getLastPoint and the type-2 display filter treat the end of the list as
     * the newest points.
     */
    private ArrayList<SurveyPoint> points = new ArrayList<>();
    /**
     * Null until setStakeoutPoints is called; this class only stores and returns it.
     */
    private List<FeatureInfo> stakeoutPoints = null;

    public static SurveyPointManager getInstance() {
        if (instance == null) {
            instance = new SurveyPointManager();
        }
        return instance;
    }

    /**
     * Returns a fresh list from ProjectDataManager.queryRecords and leaves the cached points list
     * unchanged.
     */
    public ArrayList<SurveyPoint> loadAllPoints() {
        return ProjectDataManager.getInstance().queryRecords();
    }

    /**
     * Runs the same PointTable query as reloadPoints but returns the result without storing it in
     * the cache.
     */
    public ArrayList<SurveyPoint> loadPoints() {
        return PointTable.listActivePoints(ProjectDataManager.getInstance().getDatabase());
    }

    /**
     * Search results from PointTable.searchPoints are returned to the caller and never cached.
     */
    public ArrayList<SurveyPoint> loadPointsByName(String namePart) {
        return PointTable.searchPoints(ProjectDataManager.getInstance().getDatabase(), namePart);
    }

    /**
     * Passes codePart to PointTable.searchControlPoints; like the other load methods, the result
     * is not cached.
     */
    public ArrayList<SurveyPoint> loadPointsByCode(String codePart) {
        return PointTable.searchControlPoints(ProjectDataManager.getInstance().getDatabase(), codePart);
    }

    /**
     * Replaces the list object rather than refilling it, so a list obtained earlier from getPoints
     * keeps the old contents.
     */
    public ArrayList<SurveyPoint> reloadPoints() {
        this.points = PointTable.listActivePoints(ProjectDataManager.getInstance().getDatabase());
        return this.points;
    }

    /**
     * Returns the live cached list itself, so a caller that adds or removes entries changes what
     * drawing and lookups see.
     */
    public ArrayList<SurveyPoint> getPoints() {
        return this.points;
    }

    /**
     * Gives the element at the end of the cache, which addPointWithSave appends to; null when the
     * cache is empty.
     */
    public SurveyPoint getLastPoint() {
        if (this.points.size() > 0) {
            return this.points.get(this.points.size() - 1);
        }
        return null;
    }

    /**
     * Same clash loop as makeUniqueName, but each new candidate comes from PageLabel.advance with
     * the given step. Names are compared case-insensitively against the cached points only, and an
     * empty cache returns name without any check.
     */
    public String makeUniqueNameStep(String name, int step) {
        String uniqueName = name;
        ArrayList<SurveyPoint> allPoints = getInstance().getPoints();
        if (allPoints.size() > 0) {
            PageLabel label = new PageLabel(name);
            boolean duplicate = true;
            // After each new candidate the whole list is scanned again from the start, because the
            // new name may clash with a point already passed over.
            while (duplicate) {
                duplicate = false;
                for (SurveyPoint point : allPoints) {
                    if (point.getName().equalsIgnoreCase(uniqueName)) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    uniqueName = label.advance(step).toString();
                }
            }
        }
        return uniqueName;
    }

    /**
     * Each clash asks PageLabel.incrementIndex for the next candidate, and that continues until no
     * cached point's name equals the candidate ignoring case, so "p1" counts as a clash with "P1".
     * Database rows not in the cache are not checked.
     */
    public String makeUniqueName(String name) {
        String uniqueName = name;
        ArrayList<SurveyPoint> allPoints = getInstance().getPoints();
        if (allPoints.size() > 0) {
            PageLabel label = new PageLabel(name);
            boolean duplicate = true;
            while (duplicate) {
                duplicate = false;
                for (SurveyPoint point : allPoints) {
                    if (point.getName().equalsIgnoreCase(uniqueName)) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    uniqueName = label.incrementIndex().toString();
                }
            }
        }
        return uniqueName;
    }

    public void addPoint(SurveyPoint point) {
        addPointWithSave(point, false);
    }

    /**
     * Passing true for noSave only puts the point in the cache; false also inserts it through
     * PointTable.
     */
    public void addPointWithSave(SurveyPoint point, boolean noSave) {
        String uniqueName = makeUniqueName(point.getName());
        // The returned name equals the old one ignoring case only when there was no clash, so the
        // point is renamed only after a clash.
        if (!uniqueName.equalsIgnoreCase(point.getName())) {
            point.setName(uniqueName);
        }
        if (!noSave) {
            // The insert comes after the rename so the database row gets the final unique name.
            PointTable.insertPoint(ProjectDataManager.getInstance().getDatabase(), point);
        }
        // Appended last, so getLastPoint returns it and the type-2 filter treats it as the newest
        // point.
        this.points.add(point);
    }

    /**
     * The database row is marked by both id and name, but the cache entry is matched by id alone
     * and only the first match is removed. If the id is not cached, only the database changes.
     */
    public void deletePoint(int pointId, String pointName) {
        PointTable.markDeleted(ProjectDataManager.getInstance().getDatabase(), pointId, pointName);
        for (int i = 0; i < this.points.size(); i++) {
            if (this.points.get(i).getPointId() == pointId) {
                this.points.remove(i);
                return;
            }
        }
    }

    /**
     * The database change follows the flags, but the cache is emptied entirely whatever the flags
     * are; reloadPoints is needed to see the points that remain.
     */
    public void deleteRecordPoints(SelectionFlags flags) {
        PointTable.markDeletedByTypes(ProjectDataManager.getInstance().getDatabase(), flags);
        this.points.clear();
    }

    /**
     * Counts in the database, not in the cached list.
     */
    public int countPointsForRecord(SelectionFlags flags) {
        return PointTable.countPointsByTypes(ProjectDataManager.getInstance().getDatabase(), flags);
    }

    /**
     * Changes only the first cached point with this id; nothing is written to the database.
     */
    public void updatePointLabels(int pointId, String name, String code) {
        for (int i = 0; i < this.points.size(); i++) {
            SurveyPoint point = this.points.get(i);
            if (point.getPointId() == pointId) {
                point.setName(name);
                point.setCode(code);
                return;
            }
        }
    }

    /**
     * Replaces the first matching point's altitude and elevation with NumberUtils.toDisplayUnit of
     * their current values, in the cache only. A second call converts the already converted values
     * again.
     */
    public void convertPointCoordinates(int pointId, double offsetDelta) {
        double converted;
        for (int i = 0; i < this.points.size(); i++) {
            SurveyPoint point = this.points.get(i);
            if (point.getPointId() == pointId) {
                NumberUtils.toDisplayUnit(point.getAltitude());
                NumberUtils.toDisplayUnit(point.getElevation());
                double heightOffset = NumberUtils.toDisplayUnit(point.getAltitude());
                converted = NumberUtils.toDisplayUnit(point.getElevation());
                point.setAltitude(heightOffset);
                point.setElevation(converted);
                return;
            }
        }
    }

    /**
     * Writes the extents into element 0 of each one-element array, with northing as X and easting
     * as Y. It returns false and leaves all four arrays untouched when no point is considered.
     */
    public boolean computeBounds(double[] minX, double[] minY, double[] maxX, double[] maxY) {
        boolean hasBounds = false;
        int i = 0;
        // Display type 2 limits the extent to the newest lastPtCount points. Example: with 10
        // points and a count of 3, the scan starts at index 7; a count larger than the list clamps
        // the start to 0.
        if (DisplayConfig.getInstance().getType() == 2) {
            i = this.points.size() - DisplayConfig.getInstance().getLastPtCount();
            if (i < 0) {
                i = 0;
            }
        }
        while (i < this.points.size()) {
            SurveyPoint point = this.points.get(i);
            // The first point seeds both minimum and maximum of each axis, so the arrays need no
            // sentinel values beforehand.
            if (!hasBounds) {
                double northing = point.getEasting();
                maxY[0] = northing;
                minY[0] = northing;
                double easting = point.getNorthing();
                maxX[0] = easting;
                minX[0] = easting;
                hasBounds = true;
            } else {
                minX[0] = Math.min(minX[0], point.getNorthing());
                maxX[0] = Math.max(maxX[0], point.getNorthing());
                minY[0] = Math.min(minY[0], point.getEasting());
                maxY[0] = Math.max(maxY[0], point.getEasting());
            }
            i++;
        }
        return hasBounds;
    }

    /**
     * Draws every cached point that lies in the canvas clip area and passes the display filter, as
     * a ringed marker with a labelled box. Scan mode widens the visibility test, adds range
     * circles and colours labels by name prefix.
     */
    @Override
    public void drawOverlay(Canvas surface, xyhCoord current, double userHeading, float scale) {
        float zoom;
        String content;
        double elongation;
        MapViewport mapView = MapViewport.getInstance();
        boolean isScanMode = SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SCANSURVEY;
        String scanPrefix = SystemConfig.getInstance().getPtPrefixScan().toUpperCase();
        String targetPrefix = SystemConfig.getInstance().getPtPrefixTarget().toUpperCase();
        // A non-positive scale falls back to canvas width / 240. Example: a 720 px wide canvas
        // gives zoom 3.0, so label text is 7.5 px.
        if (scale <= 0.0f) {
            zoom = (float) (surface.getWidth() / 240.0);
        } else {
            zoom = scale;
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 0, 255));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(2.5f * zoom);
        // Clip rectangle in map units. isWithin reads entries 0 and 2 as the northing range and 1
        // and 3 as the easting range.
        double[] coords = mapView.rectToCoords(surface.getClipBounds());
        for (int i = 0; i < this.points.size(); i++) {
            SurveyPoint surveyPoint = this.points.get(i);
            // In scan mode the clip box is widened on every side by the point's scanGoR, so a
            // point just outside the view still draws when its range circle reaches in.
            if (isScanMode) {
                double radius = surveyPoint.getScanGoR();
                if (Double.isNaN(radius)) {
                    radius = 0.0d;
                }
                elongation = radius;
                if (!surveyPoint.isWithin(coords[0] - elongation, coords[2] + elongation, coords[1] - elongation, coords[3] + elongation)) {
                    continue;
                }
            } else if (surveyPoint.isWithin(coords[0], coords[2], coords[1], coords[3])) {
                // Outside scan mode elongation is 0, which later suppresses the range circle.
                elongation = 0.0d;
            } else {
                continue;
            }
            Point location = mapView.toScreenPoint(this.points.get(i).getNorthing(), this.points.get(i).getEasting());
            // Content 0 shows the name, 1 the code and 2 the elevation in display units with three
            // decimals; any other value leaves an empty label that still gets a marker and an
            // empty box.
            int contentType = DisplayConfig.getInstance().getContent();
            if (contentType == 0) {
                content = surveyPoint.getName();
            } else if (contentType == 1) {
                content = surveyPoint.getCode();
            } else if (contentType == 2) {
                content = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyPoint.getElevation()));
            } else {
                content = "";
            }
            int type = DisplayConfig.getInstance().getType();
            // A point is drawn only if both filters pass. Type 1 needs the label text to contain
            // DisplayConfig's code. Type 2 needs the point's index to be within the last
            // lastPtCount entries.
            if ((type != 1 || content.indexOf(DisplayConfig.getInstance().getCode()) != -1) && (type != 2 || i >= this.points.size() - DisplayConfig.getInstance().getLastPtCount())) {
                int backgroundColor = AppHelper.accentColor;
                int labelBorderColor = Color.WHITE;
                int labelTextColor = Color.WHITE;
                // The scan prefix is tested first, so a name matching both prefixes gets the scan
                // colours. Names matching neither keep the default accent box with white border
                // and text.
                if (isScanMode) {
                    String upperCase = surveyPoint.getName().toUpperCase();
                    boolean isScanPoint = upperCase.startsWith(scanPrefix);
                    if (elongation > 0.0d) {
                        OverlayPainter.drawRangeCircle(surface, paint, this.points.get(i).getEasting(), this.points.get(i).getNorthing(), elongation, Color.argb(96, 0, 192, 0));
                    }
                    if (isScanPoint) {
                        backgroundColor = AppHelper.accentColor;
                        labelBorderColor = Color.BLACK;
                        labelTextColor = Color.WHITE;
                    } else if (upperCase.startsWith(targetPrefix)) {
                        backgroundColor = Color.YELLOW;
                        labelBorderColor = Color.BLUE;
                        labelTextColor = Color.BLUE;
                    }
                }
                // The marker is a white ring of radius zoom, an accent ring of radius zoom + 2 and
                // a black dot of radius zoom / 2; zoom 3 gives 3, 5 and 1.5 px.
                paint.setStyle(Style.STROKE);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(2.0f);
                surface.drawCircle((float) location.x, (float) location.y, zoom, paint);
                paint.setColor(AppHelper.accentColor);
                surface.drawCircle((float) location.x, (float) location.y, zoom + 2.0f, paint);
                paint.setStyle(Style.FILL);
                paint.setColor(Color.BLACK);
                surface.drawCircle((float) location.x, (float) location.y, 0.5f * zoom, paint);
                // The label sits up and to the right of the marker by 1.717 × zoom on each axis,
                // about 5.15 px at zoom 3.
                float labelX = ((float) location.x) + (1.717f * zoom);
                float labelY = ((float) location.y) - (1.717f * zoom);
                // getTextBounds measures relative to a baseline at the origin, so growing the box
                // by 8 px per side and then offsetting it to the label point makes it frame the
                // text drawn there.
                Rect textBounds = new Rect();
                paint.getTextBounds(content, 0, content.length(), textBounds);
                textBounds.inset(-8, -8);
                RectF textBox = new RectF(textBounds);
                textBox.offset(labelX, labelY);
                paint.setStyle(Style.FILL);
                paint.setColor(backgroundColor);
                // The box fill comes first, then its border and then the text, so the text stays
                // on top.
                surface.drawRoundRect(textBox, 3.0f, 3.0f, paint);
                paint.setStrokeWidth(1.0f);
                paint.setStyle(Style.STROKE);
                paint.setColor(labelBorderColor);
                surface.drawRoundRect(textBox, 3.0f, 3.0f, paint);
                paint.setColor(labelTextColor);
                paint.setStyle(Style.FILL);
                surface.drawText(content, labelX, labelY, paint);
                paint.setStyle(Style.STROKE);
            }
        }
    }

    /**
     * Draws heading ticks across the panorama and then projects each filtered point from latitude,
     * longitude and altitude through the topocentric converter onto the panorama. Only points on
     * the half of the horizon the camera faces are drawn.
     */
    @Override
    public void drawPanoramaOverlay(StreetViewPanorama view, TopocentricConverter converter, Canvas surface, xyhCoord current, double userHeading, float scale) {
        float zoom;
        if (scale <= 0.0f) {
            zoom = (float) (surface.getWidth() / 240.0);
        } else {
            zoom = scale;
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 0, 255));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        int centerX = surface.getWidth() / 2;
        int centerY = surface.getHeight() / 2;
        float panoramaHeading = view.getPanoramaCamera().bearing;
        float panoramaTilt = view.getPanoramaCamera().tilt;
        paint.setTextSize(2.5f * zoom);
        // Nineteen ticks every 10° from 90° left to 90° right of the camera bearing, each placed
        // at tilt 20 and labelled with its degree value.
        for (int i = -90; i <= 90; i += 10) {
            float targetDegrees = i + panoramaHeading;
            Point screenPoint = view.orientationToPoint(new StreetViewPanoramaOrientation(20, targetDegrees));
            // Ticks whose projected point has a negative coordinate are not drawn.
            if (screenPoint.x >= 0 && screenPoint.y >= 0) {
                surface.drawCircle((float) screenPoint.x, (float) screenPoint.y, 10.0f, paint);
                surface.drawText(Formats.format("%.0f", Float.valueOf(targetDegrees)), (float) screenPoint.x, ((float) screenPoint.y) - zoom, paint);
            }
        }
        paint.setTextSize(2.5f * zoom);
        Coord3 coord3 = new Coord3();
        float panoramaHeading2 = view.getPanoramaCamera().bearing;
        // These bound the half circle centred on the bearing. Example: bearing 30 gives 300 and
        // 120; since 300 > 120 the wrap branch applies and skips azimuths strictly between 120 and
        // 300. Bearing 180 gives 90 and 270, and only azimuths from 90 to 270 are kept.
        float angle = (panoramaHeading2 - 90.0f + 360.0f) % 360.0f;
        float angle2 = (panoramaHeading2 + 90.0f) % 360.0f;
        for (int i = 0; i < this.points.size(); i++) {
            SurveyPoint surveyPoint = this.points.get(i);
            String s = "";
            int content = DisplayConfig.getInstance().getContent();
            if (content == 0) {
                s = surveyPoint.getName();
            } else if (content == 1) {
                s = surveyPoint.getCode();
            } else if (content == 2) {
                s = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyPoint.getElevation()));
            }
            int type = DisplayConfig.getInstance().getType();
            if ((type != 1 || s.indexOf(DisplayConfig.getInstance().getCode()) != -1) && (type != 2 || i >= this.points.size() - DisplayConfig.getInstance().getLastPtCount())) {
                // Latitude and longitude are fed in degrees, and altitude as height. Points with
                // both angles under 1e-4 rad, about 0.0057°, are skipped.
                coord3.x = Math.toRadians(surveyPoint.getLatitude());
                coord3.y = Math.toRadians(surveyPoint.getLongitude());
                coord3.z = surveyPoint.getAltitude();
                if (coord3.isValid() && (!(Math.abs(coord3.x) < 1.0E-4d) || !(Math.abs(coord3.y) < 1.0E-4d))) {
                    // Geodetic coordinates become local coordinates, and those become azimuth and
                    // elevation; a point is dropped if any stage reports an invalid result.
                    Vector3 localPoint = converter.geodeticToLocal(coord3);
                    if (localPoint.isDefined()) {
                        TopocentricConverter.LookAngles lookAngles = converter.lookAngles(localPoint);
                        if (lookAngles.valid) {
                            double viewVertical = Math.toDegrees(lookAngles.azimuth);
                            double tiltDegrees = Math.toDegrees(lookAngles.elevation);
                            // only points within 90 degrees either side of the current heading are drawn
                            if (angle <= angle2) {
                                if (viewVertical < angle || viewVertical > angle2) {
                                    continue;
                                }
                            } else if (viewVertical > angle2 && viewVertical < angle) {
                                continue;
                            }
                            // The point's elevation becomes the panorama tilt and its azimuth the
                            // bearing.
                            Point screenPoint = view.orientationToPoint(new StreetViewPanoramaOrientation((float) tiltDegrees, (float) viewVertical));
                            // Panorama labels always use the accent fill with a white border and
                            // text; the scan-mode colouring of the map overlay is not applied
                            // here.
                            int backgroundColor = AppHelper.accentColor;
                            paint.setStyle(Style.STROKE);
                            paint.setColor(Color.WHITE);
                            paint.setStrokeWidth(2.0f);
                            surface.drawCircle((float) screenPoint.x, (float) screenPoint.y, zoom, paint);
                            paint.setColor(AppHelper.accentColor);
                            surface.drawCircle((float) screenPoint.x, (float) screenPoint.y, zoom + 2.0f, paint);
                            paint.setStyle(Style.FILL);
                            paint.setColor(Color.BLACK);
                            surface.drawCircle((float) screenPoint.x, (float) screenPoint.y, zoom * 0.5f, paint);
                            float labelX = ((float) screenPoint.x) + (1.717f * zoom);
                            float labelY = ((float) screenPoint.y) - (1.717f * zoom);
                            Rect textBounds = new Rect();
                            paint.getTextBounds(s, 0, s.length(), textBounds);
                            textBounds.inset(-8, -8);
                            RectF textBox = new RectF(textBounds);
                            textBox.offset(labelX, labelY);
                            paint.setStyle(Style.FILL);
                            paint.setColor(backgroundColor);
                            surface.drawRoundRect(textBox, 3.0f, 3.0f, paint);
                            paint.setStrokeWidth(1.0f);
                            paint.setStyle(Style.STROKE);
                            paint.setColor(Color.WHITE);
                            surface.drawRoundRect(textBox, 3.0f, 3.0f, paint);
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Style.FILL);
                            surface.drawText(s, labelX, labelY, paint);
                            paint.setStyle(Style.STROKE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless AppHelper.trialMode is set. objData must be a RenderState, since it is
     * cast without a check.
     */
    public void drawPointsGl(OverlayRenderer mglRenderer, GL10 gl, Object objData) {
        if (AppHelper.trialMode) {
            RenderState status = (RenderState) objData;
            MapViewport mapView = MapViewport.getInstance();
            double zoom = status.zoom;
            // Same fallback as the canvas overlay: a non-positive zoom becomes viewWidth / 240.
            if (zoom <= 0.0d) {
                zoom = (float) (status.viewWidth / 240.0);
            }
            Point centerPoint = mapView.toScreenPoint(status.camera.y, status.camera.x);
            double centerAltitude = status.camera.z;
            float[] mvpMatrix = mglRenderer.getViewMatrix();
            for (int i = 0; i < this.points.size(); i++) {
                SurveyPoint surveyPoint = this.points.get(i);
                Point location = mapView.toScreenPoint(this.points.get(i).getNorthing(), this.points.get(i).getEasting());
                int content = DisplayConfig.getInstance().getContent();
                String labelText = "";
                if (content == 0) {
                    labelText = surveyPoint.getName();
                } else if (content == 1) {
                    labelText = surveyPoint.getCode();
                } else if (content == 2) {
                    labelText = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(surveyPoint.getElevation()));
                }
                int type = DisplayConfig.getInstance().getType();
                // Each point passing the shared filter gets a blue circle of radius zoom at its
                // screen position and a fixed yellow shape drawn with the renderer's view matrix.
                if ((type != 1 || labelText.indexOf(DisplayConfig.getInstance().getCode()) != -1) && (type != 2 || i >= this.points.size() - DisplayConfig.getInstance().getLastPtCount())) {
                    int accentColor = AppHelper.accentColor;
                    CircleRenderer circleRenderer = new CircleRenderer();
                    circleRenderer.setColor(new float[]{0.0f, 0.0f, 1.0f, 1.0f});
                    circleRenderer.setCenterX((float) location.y);
                    circleRenderer.setCenterY((float) location.x);
                    circleRenderer.setRadius((float) zoom);
                    circleRenderer.draw();
                    ShapeRenderer shapeRenderer = new ShapeRenderer();
                    shapeRenderer.updateVertices(0.0f, 0.0f, -320.0f, 320.0f, 320.0f, 320.0f);
                    shapeRenderer.setColor(0.8f, 0.8f, 0.0f, 1.0f);
                    shapeRenderer.draw(mglRenderer.getViewMatrix());
                }
            }
        }
    }

    /**
     * Collects points whose grid position falls in a square of twice searchRadiusPx per side
     * around query.center, sorts them nearest first into query.results, trims them to maxResults
     * and returns how many remain.
     */
    public int queryNearbyPoints(PointQuery query) {
        int inserted = 0;
        List<FeatureInfo> info = query.results;
        MapViewport mapViewport = MapViewport.getInstance();
        double[] refEasting = {0.0d};
        double[] refNorthing = {0.0d};
        // Map coordinates of the query centre, the reference for every distance below.
        mapViewport.toCoordArrays(query.center.x, query.center.y, refNorthing, refEasting);
        double[] corner1East = {0.0d};
        double[] corner1North = {0.0d};
        double[] corner2East = {0.0d};
        double[] corner2North = {0.0d};
        // Opposite corners of the search square, searchRadiusPx screen pixels from the centre on
        // both axes.
        mapViewport.toCoordArrays((query.center.x - ((float) query.searchRadiusPx)), (query.center.y - ((float) query.searchRadiusPx)), corner1North, corner1East);
        mapViewport.toCoordArrays((query.center.x + ((float) query.searchRadiusPx)), (query.center.y + ((float) query.searchRadiusPx)), corner2North, corner2East);
        // The box is built crosswise from the two corners, and normalize runs before contains is
        // used.
        Bounds bounds = new Bounds();
        bounds.minX = corner1North[0];
        bounds.minY = corner2East[0];
        bounds.maxX = corner2North[0];
        bounds.maxY = corner1East[0];
        bounds.normalize();
        int displayType = DisplayConfig.getInstance().getType();
        String displayCode = DisplayConfig.getInstance().getCode();
        int startIndex = 0;
        // Type 2 limits the search to the newest lastPtCount points, clamped at index 0, as in
        // computeBounds.
        if (displayType == 2) {
            int count = this.points.size() - DisplayConfig.getInstance().getLastPtCount();
            if (count < 0) {
                count = 0;
            }
            startIndex = count;
        }
        // collect up to four times the wanted count, newest first, then keep the nearest ones
        for (int i = this.points.size() - 1; i >= startIndex; i--) {
            SurveyPoint surveyPoint = this.points.get(i);
            // Type 1 here tests the point code against DisplayConfig's code, not the displayed
            // label as the drawing methods do.
            if (displayType != 1 || surveyPoint.getCode().indexOf(displayCode) != -1) {
                double easting = surveyPoint.getNorthing();
                double northing = surveyPoint.getEasting();
                if (bounds.contains(northing, easting)) {
                    double deltaX = easting - refEasting[0];
                    double deltaY = northing - refNorthing[0];
                    FeatureInfo fi = new FeatureInfo();
                    fi.pointId = surveyPoint.getPointId();
                    fi.name = surveyPoint.getName();
                    fi.position.north = surveyPoint.getEasting();
                    fi.position.east = surveyPoint.getNorthing();
                    fi.position.height = surveyPoint.getElevation();
                    // The squared distance is enough for ordering and avoids a square root;
                    // offsets of 3 and 4 give 25.
                    fi.distanceSquared = (deltaX * deltaX) + (deltaY * deltaY);
                    info.add(fi);
                    inserted++;
                    if (inserted >= query.maxResults * 4) {
                        break;
                    }
                }
            }
        }
        // Ascending order puts the nearest point first, so trimming from the end drops the
        // farthest ones.
        Collections.sort(info, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareInfo((FeatureInfo) object1, (FeatureInfo) object2);
            }

            public int compareInfo(FeatureInfo info1, FeatureInfo info2) {
                return Double.compare(info1.distanceSquared, info2.distanceSquared);
            }
        });
        // Example: maxResults 32 allows up to 128 collected entries; if 40 are found, truncated
        // becomes true and the 8 farthest are removed, returning 32.
        query.truncated = inserted > query.maxResults;
        if (query.truncated) {
            while (inserted > query.maxResults) {
                inserted--;
                info.remove(inserted);
            }
        }
        return inserted;
    }

    public List<FeatureInfo> getStakeoutPoints() {
        return this.stakeoutPoints;
    }

    public void setStakeoutPoints(List<FeatureInfo> points) {
        this.stakeoutPoints = points;
    }

    /**
     * Input and output of queryNearbyPoints: the caller sets center, and the method fills results
     * and truncated.
     */
    public static final class PointQuery {
        public PointF center;
        public int maxResults;
        public ArrayList<FeatureInfo> results;
        public int searchRadiusPx;
        public boolean truncated;

        public PointQuery() {
            this(32);
        }

        public PointQuery(int count) {
            // A requested count below 4 is raised to 4, so PointQuery(2) allows 4 results. The
            // no-argument constructor uses 32.
            this.maxResults = Math.max(4, count);
            DisplayMetrics metrics = AppHelper.getAppContext().getResources().getDisplayMetrics();
            // The radius is one tenth of the shorter screen side; a 1080 × 2340 display gives 108
            // px.
            this.searchRadiusPx = Math.min(metrics.widthPixels, metrics.heightPixels) / 10;
            this.center = new PointF();
            this.results = new ArrayList<>(this.maxResults);
            this.truncated = false;
        }
    }

    /**
     * Passed to drawPointsGl as objData. camera.y goes where other calls pass northing and
     * camera.x where they pass easting, and a non-positive zoom falls back to viewWidth / 240.
     */
    public static class RenderState {
        public Vector3 camera;
        public int viewHeight;
        public int viewWidth;
        public double zoom;
    }
}
