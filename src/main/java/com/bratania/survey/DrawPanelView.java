/*
 * Paints the survey map view: background map snapshots, layer content, CAD drawings, survey points
 * and the overlay of the active stakeout work mode. When a Street View panorama is attached, it
 * instead projects the GNSS antenna and the same overlays into the panorama. Touch gestures reach
 * gestureListener through a MapTouchListener and drive the shared MapViewport, the measure track
 * and the select and screen-record tools. Map events call updateAllMaps, which turns the viewport
 * center and scale into a zoom and camera for each attached provider, and chooses between a live
 * map behind a transparent background and a snapshot bitmap. currentScale holds the provider's
 * ground size per pixel and is shared by every zoom computation.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.bratania.base.AppHelper;
import com.bratania.base.LoadingDialog;
import com.bratania.base.NumberUtils;
import com.bratania.cube.cad.BoundingBox;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.CoordinateSwapper;
import com.bratania.cube.cad.DrawContext;
import com.bratania.cube.cad.Line;
import com.bratania.cube.cad.OpenEntityStore;
import com.bratania.cube.config.MapConvertConfig;
import com.bratania.cube.config.SurveyRangeStore;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.drawing.LayerManager;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.util.GeoMath;
import com.bratania.geodesy.spherical.SphericalMath;
import com.bratania.format.Bounds;
import com.bratania.format.Coord3;
import com.bratania.common.format.ValueType;
import com.bratania.format.KeyValueStore;
import com.bratania.format.StoredValue;
import com.bratania.format.Vector2;
import com.bratania.format.Vector3;
import com.bratania.map.GestureHandler;
import com.bratania.map.GoogleMapOverlay;
import com.bratania.map.MapEvent;
import com.bratania.map.MapEventListener;
import com.bratania.map.MapTouchListener;
import com.bratania.map.MapViewport;
import com.bratania.map.MeasureTrack;
import com.bratania.map.OsmMapOverlay;
import com.bratania.map.OverlayPainter;
import com.bratania.map.TileMapController;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricMeasureTool;
import com.bratania.survey.electric.ElectricStakeout;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.stakeout.StakeoutSession;
import com.bratania.survey.triangle.TriangleStakeoutManager;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Besides drawing, the view listens for Street View camera and location changes, receives
 * MapEvents from the map layer, and acts as both producer and consumer for the GL render path that
 * is used only in trial mode.
 */
public class DrawPanelView extends View implements
	StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener,
	StreetViewPanorama.OnStreetViewPanoramaChangeListener,
	MapEventListener,
	OverlayRenderer.GlRenderProducer,
	OverlayRenderer.GlRenderConsumer {

	/**
	 * Callback told when screen-record mode turns on or off; setUseScreenRecord calls it only on a
	 * real change of state.
	 */
	public interface InteractionListener {
		void onScreenRecordChanged(boolean active);
	}

	/**
	 * Held weakly, so the view does not keep the listener alive; once the referent is collected,
	 * notifications stop without error. Null until setInteractionListener is called.
	 */
	private WeakReference<InteractionListener> interactionListenerRef = null;
	private GoogleMap googleMap = null;
	/**
	 * Set from the result of the Google, Bing or OSM scale update and cleared by recenterOnDevice
	 * and zoomToFitBounds.
	 */
	boolean needsRecenter = false;
	/**
	 * Replaced by the map's own maximum zoom in setGoogleMap; it is the top step of the ladder in
	 * computeGoogleZoom.
	 */
	private float googleMaxZoom = 19.0F;
	/**
	 * Written inside the snapshot callback and read in onDraw, so it is volatile. Null means no
	 * snapshot is available, and drawMapLayers drops it when its draw returns false.
	 */
	private volatile GoogleMapOverlay googleOverlay = null;
	/**
	 * Null means no Bing controller was set; a cleared referent makes every Bing method return
	 * early.
	 */
	private WeakReference<TileMapController> bingMapRef = null;
	private MapView osmMapView = null;
	/**
	 * Set to 20 in setOSMMap; it is the top step of the ladder in computeOsmZoom.
	 */
	private float osmMaxZoom = 19.0F;
	private volatile OsmMapOverlay osmOverlay = null;
	/**
	 * Ground size of one pixel at the provider's maximum zoom for Google and OSM, or the Bing
	 * controller's meters per pixel. The zoom ladders compare the viewport scale against it. Every
	 * provider update writes it, so the last provider updated in updateAllMaps sets the value.
	 */
	private double currentScale = 0.0;
	private StreetViewPanorama streetViewPanorama = null;
	private OverlayPainter overlayPainter;
	
	private MapTouchListener touchHandler;
	private DrawContext renderParams;
	private final boolean renderEnabled;
	private SurfaceHolder glSurfaceHolder;

	/**
	 * NaN until the first setSensorAzimuthDeg call. While it is NaN, drawMapLayers always paints
	 * the generic direction arrow.
	 */
	private double sensorAzimuthRad;
	/**
	 * selectModeActive and screenRecordActive share activeTool; the tool is cleared only when both
	 * modes are off.
	 */
	private boolean selectModeActive;
	private boolean screenRecordActive;
	private ToolHandler activeTool;

	/**
	 * Static, so it applies to every instance. True makes the Street View bearing follow the
	 * compass; false computes it from the panorama position to the target.
	 */
	public static boolean useSensorAzimuth = true;

	public void setGLSurfaceHolder(SurfaceHolder glSurfaceHolder) {
		this.glSurfaceHolder = glSurfaceHolder;
	}

	public void setInteractionListener(InteractionListener listener) {
		interactionListenerRef = new WeakReference<>(listener);
	}

	/**
	 * Turning the mode on only stores the tool. Turning it off keeps the tool while screen record
	 * still uses it, clears LayerManager hit results and repaints.
	 */
	public void setUseSelect(boolean useSelect, ToolHandler tool) {
		selectModeActive = useSelect;
		if (useSelect) {
			activeTool = tool;
		} else {
			if (!screenRecordActive) {
				activeTool = null;
			}
			LayerManager.getInstance().clearHitResults();
			invalidate();
		}
	}

	/**
	 * Returns at once when the state does not change, so the listener hears only real transitions.
	 * It is notified after the mode and tool are updated, so its callback sees the new state.
	 */
	public void setUseScreenRecord(boolean useScreenRecord, ToolHandler tool) {
		if (screenRecordActive == useScreenRecord) {
			return;
		}

		screenRecordActive = useScreenRecord;
		if (screenRecordActive) {
			activeTool = tool;
		} else {
			if (!selectModeActive) {
				activeTool = null;
			}
			invalidate();
		}

		WeakReference<InteractionListener> l = interactionListenerRef;
		if (l != null) {
			InteractionListener listener = l.get();
			if (listener != null) {
				listener.onScreenRecordChanged(screenRecordActive);
			}
		}
	}

	public boolean getUseSelect() {
		return selectModeActive;
	}

	public boolean getUseScreenRecord() {
		return screenRecordActive;
	}

	/**
	 * Turns a compass heading in degrees into radians and smooths small changes. NaN input becomes
	 * 0, and a negative value gets 360 added once, so -30 becomes 330 degrees, about 5.7596 rad.
	 * While the previous value is still NaN, the first reading is stored with no smoothing and no
	 * repaint.
	 */
	public void setSensorAzimuthDeg(double azimuthDeg) {

		double prev = sensorAzimuthRad;
		if (Double.isNaN(azimuthDeg)) {
			azimuthDeg = 0;
		} else {
			if (azimuthDeg < 0)
				azimuthDeg += 360;
		}

		sensorAzimuthRad = azimuthDeg * Math.PI / 180;

		if (!Double.isNaN(prev)) {
			// delta is the absolute change folded modulo pi. Below 2 degrees the reading is
			// blended as (prev*0.95 + new*1.05)/2; for prev 1.00 and new 1.02 rad this gives (0.95
			// + 1.071)/2 = 1.0105.
			double delta = Math.abs(prev - sensorAzimuthRad) % Math.PI;
			if (delta < 0.03490658503988659d) // 2 degrees limit
				sensorAzimuthRad = (prev * 0.95d + sensorAzimuthRad * 1.05d) / 2d;
			else
				sensorAzimuthRad = sensorAzimuthRad;

			// Repaints only while a panorama is attached and only for changes above half a degree;
			// map mode is not repainted from here.
			if (streetViewPanorama != null && delta > 0.008726646259971648d) // half degree limit
			{
				invalidate();
			}
		}
	}

	/**
	 * Receives the gestures decoded by touchHandler; the constructor wires it in through
	 * initGestureListener.
	 */
	GestureHandler gestureListener = new GestureHandler() {
		@Override
		public void onGestureStart() {
		}

		// With a Google or OSM background the zoom is stepped, not continuous: a factor below 0.7
		// calls zoomIn, above 1.5 calls zoomOut, and anything between returns false so the gesture
		// is not consumed. With no background map, the viewport zooms around the gesture point by
		// the exact factor.
		@Override
		public boolean onScale(float x, float y, float factor) {
			if (googleMap != null) {
				if (factor < 0.7d) {
					zoomIn();
					return true;
				}
				else if (factor > 1.5d) {
					zoomOut();
					return true;
				}
				return false;
			}
			else if (osmMapView != null) {
				if (factor < 0.7d) {
					zoomIn();
					return true;
				}
				else if (factor > 1.5d) {
					zoomOut();
					return true;
				}
				return false;
			}
			else {
				MapViewport.getInstance().zoomAt(x, y, factor);
				return true;
			}
		}

		@Override
		public void onFling(float vx, float vy) {
			// A zero velocity is ignored. Otherwise the viewport scrolls by the velocity and the
			// road stakeout activity is told about the same offset.
			if (vx == 0 && vy == 0) {
				return;
			}

			MapViewport map = MapViewport.getInstance();
			map.scrollBy(vx, vy);
			RoadStakeoutActivity.getInstance().onMapMoved(vx, vy);
		}

		@Override
		public void onScroll(float distanceX, float distanceY) {
			zoomOut();
		}

		// Handles a single screen position. It feeds the electric measure tool or the measure
		// track first, then runs the screen-record and select tools if they are on, and always
		// repaints at the end.
		@Override
		public void onMove(float x, float y) {

			MapViewport map = MapViewport.getInstance();

			if (ElectricMeasureTool.getInstance().isModeActive()) {
				// select node from the electric line, or the nearest survey point
				
				int fromLine = 1;
				// fromLine stays 1 when a node of the electric line lies under the point.
				// Otherwise it becomes 0 and the first result of a nearby-point query centered on
				// the touch is used. If that query finds nothing, f stays null and is still passed
				// to addPoint.
				FeatureInfo f = ElectricLineStakeout.getInstance().findNodeAt(
					new PointF(x, y));
				
				if (f == null) {
					SurveyPointManager.PointQuery pq = new SurveyPointManager.PointQuery(32);
					pq.center.x = x;
					pq.center.y = y;
					if (SurveyPointManager.getInstance().queryNearbyPoints(pq) > 0) {
						f = pq.results.get(0);
					}
					fromLine = 0;
				}
				ElectricMeasureTool.getInstance()
					.addPoint(f, fromLine);
			} else {
				// add screen input to the measure track
				MeasureTrack.getInstance().addPoint(x, y);
				
			}

			// The nearby-point query runs synchronously between showing and dismissing the
			// searching dialog. activeTool is the tool passed when screen record was enabled.
			if (screenRecordActive) {
				LoadingDialog waitDlg = new LoadingDialog(getContext());
				waitDlg.show(R.string.searching);

				new PointF(x, y);

				// select points near the touch, or zoom in when too many are found
				SurveyPointManager.PointQuery pq = new SurveyPointManager.PointQuery(10);
				pq.center.x = x;
				pq.center.y = y;
				
				SurveyPointManager.getInstance().queryNearbyPoints(pq);
				
				waitDlg.dismiss();

				// A truncated query means too many candidates: instead of deciding, the view zooms
				// into half the screen around the touch. Any tool result other than
				// ContinueWithTool ends screen-record mode, which also notifies the listener.
				if (pq.truncated) {
					zoomAtPoint((int) x, (int) y);

				} else {
					ToolHandler.ToolResult result = activeTool.decide(pq.results);
					if (result != ToolHandler.ToolResult.ContinueWithTool) {
						setUseScreenRecord(false, null);
					}
				}
			}

			if (selectModeActive) {
				LoadingDialog waitDlg = new LoadingDialog(getContext());
				waitDlg.show(R.string.searching);

				{
					// A degenerate rectangle whose corners are both the touch point is hit-tested
					// against the layers. Only a hit finishes the tool; select mode itself stays
					// on.
					PointF a = new PointF(x, y);
					PointF b = new PointF(x, y);
					boolean any = LayerManager.getInstance().hitTest(a, b);

					waitDlg.dismiss();

					if (any) {
						activeTool.onToolFinished();
					}
				}
			}

			invalidate();
		}
	};

	/**
	 * Created on the first panorama draw from the project's reference system, then reused for
	 * later frames and passed to the panorama overlay drawers.
	 */
	private TopocentricConverter topocentricConverter = null;

	/**
	 * renderEnabled is final and fixed to false here. Gesture wiring happens last, after the
	 * fields it relies on exist.
	 */
	public DrawPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		renderEnabled = false;
		glSurfaceHolder = null;
		overlayPainter = new OverlayPainter();
		touchHandler = new MapTouchListener();
		renderParams = new DrawContext();

		sensorAzimuthRad = Double.NaN;
		selectModeActive = false;
		screenRecordActive = false;
		activeTool = null;

		initGestureListener();
	}

	private void initGestureListener() {
		// In a layout editor preview no touch handling is installed; onDraw also returns early in
		// that case.
		if (isInEditMode())
			return;

		touchHandler.setListener(gestureListener);
		setOnTouchListener(touchHandler);
	}

	// toggled on every fit, swaps the order in which layer bounds are combined
	static boolean boundsFlipped = false;

	/**
	 * Replaces the map and drops any snapshot taken from the previous one. initDefaultCoord makes
	 * sure the viewport has a center before the first sync; a null map detaches without firing a
	 * map event.
	 */
	public void setGoogleMap(GoogleMap googleMap) {
		this.googleMap = googleMap;
		this.googleOverlay = null;
		initDefaultCoord();
		if (this.googleMap != null) {
			googleMaxZoom = googleMap.getMaxZoomLevel();
			onMapEvent(MapEvent.None);
		}
	}

	public void setBingMap(TileMapController bingMap) {
		// The WeakReference is always non-null here, so the initial map event fires even when
		// bingMap is null.
		this.bingMapRef = new WeakReference<TileMapController>(bingMap);
		initDefaultCoord();
		if (this.bingMapRef != null) {
			onMapEvent(MapEvent.None);
		}
	}

	public void setOSMMap(MapView mapView) {
		this.osmMapView = mapView;
		this.osmOverlay = null;
		initDefaultCoord();
		if (this.osmMapView != null) {
			osmMaxZoom = (float) 20;
			onMapEvent(MapEvent.None);
		}
	}

	/**
	 * Registers this view for panorama camera and location changes. While a panorama is set,
	 * onDraw paints panorama overlays instead of the map.
	 */
	public void setStreetView(StreetViewPanorama svp) {
		this.streetViewPanorama = svp;
		initDefaultCoord();
		if (this.streetViewPanorama != null) {
			this.streetViewPanorama.setOnStreetViewPanoramaCameraChangeListener(this);
			this.streetViewPanorama.setOnStreetViewPanoramaChangeListener(this);
			onMapEvent(MapEvent.None);
		}
	}

	/**
	 * A center within 0.01 of the origin on both axes counts as unset. The fallback order is the
	 * configured coordinate, then a fresh GNSS fix, then blhToXyh(45, 13, 0). The configured scale
	 * is applied only when the center was replaced.
	 */
	private void initDefaultCoord() {

		MapViewport v = MapViewport.getInstance();
		xyhCoord c = v.getCenter();
		if (Math.abs(c.getDx()) < 0.01 && Math.abs(c.getDy()) < 0.01) {
			// no center coord
			c = MapConvertConfig.getInstance().getCoordinate();
			if (Math.abs(c.getDx()) < 0.01 && Math.abs(c.getDy()) < 0.01) {
				// no default center coord either: use gps or a fixed position
				if (GnssLocationInfo.getInstance().isFresh())
					c = GnssLocationInfo.getInstance().getXyhCoord();
				else
					c = CoordSystemManager.getInstance().blhToXyh(45, 13, 0, null);
			}
			v.setCenter(c);
			v.setScale(MapConvertConfig.getInstance().getScale());
		}
	}

	private void drawMapLayers(Canvas canvas) {

		MapViewport v = MapViewport.getInstance();
		// Screen bounds are updated from the canvas clip first, so every later toScreenPoint in
		// this pass uses the current size. Draw order matters, since later layers paint over
		// earlier ones.
		v.setScreenBounds(canvas.getClipBounds());
		xyhCoord center = GnssLocationInfo.getInstance().getXyhCoord();

		// The grid rectangle appears only at auth level 4 or above, and only when all four grid
		// bounds exist in the GNSS store. The values are read under that store's lock so they come
		// from one consistent state.
		if (AppHelper.isAuthLevelAtLeast(4)) {
			KeyValueStore gps = GnssLocationInfo.getInstance().getSyncLock();
			if (gps != null) {
				synchronized (gps) {
					StoredValue latMinG = gps.getValue("gridLatMinDeg",
							ValueType.eciidtFloat);
					StoredValue latMaxG = null;
					StoredValue lonMinG = null;
					StoredValue lonMaxG = null;
					boolean showRect = false;

					if (latMinG != null) {
						latMaxG = gps.getValue("gridLatMaxDeg",
								ValueType.eciidtFloat);
						if (latMaxG != null) {
							lonMinG = gps.getValue("gridLonMinDeg",
									ValueType.eciidtFloat);
							if (lonMinG != null) {
								lonMaxG = gps.getValue("gridLonMaxDeg",
										ValueType.eciidtFloat);
								if (lonMaxG != null)
									showRect = true;
							}
						}
					}

					if (showRect) {
						try {
							// The two corners go from latitude and longitude to projected
							// coordinates to screen pixels, and the rectangle is drawn edge by
							// edge from those opposite corners. Any exception from the conversion
							// or the value casts is printed, and that frame gets no rectangle.
							CoordSystemManager cs = CoordSystemManager
									.getInstance();
							xyhCoord gridCoord1 = cs
									.blhToXyh(((Double) latMinG.value)
											.doubleValue(), ((Double) lonMinG.value)
											.doubleValue(), 0, null);
							xyhCoord gridCoord2 = cs
									.blhToXyh(((Double) latMaxG.value)
											.doubleValue(), ((Double) lonMaxG.value)
											.doubleValue(), 0, null);

							Point p1 = v.toScreenPoint(gridCoord1.getDx(),
									gridCoord1.getDy());
							Point p2 = v.toScreenPoint(gridCoord2.getDx(),
									gridCoord2.getDy());

							Paint p = new Paint();
							p.setAntiAlias(true);
							p.setColor(Color.rgb(240, 20, 20));
							p.setStyle(Paint.Style.STROKE);
							p.setStrokeWidth(1);

							canvas.drawLine(p1.x, p1.y, p2.x, p1.y, p);
							canvas.drawLine(p2.x, p1.y, p2.x, p2.y, p);
							canvas.drawLine(p2.x, p2.y, p1.x, p2.y, p);
							canvas.drawLine(p1.x, p2.y, p1.x, p1.y, p);

							// now draw text in the middle
							StoredValue nameG = gps
									.getValue("nameofgrid",
											ValueType.eciidtString);
							if (nameG != null) {
								String name = (String) nameG.value;
								if (name != null) {
									int len = name.length();
									if (len > 0) {
										// adapt text size to the width of the grid rectangle
										int w = Math.abs(p1.x - p2.x);
										// Text size is the rectangle width divided by twice the
										// name length: 400 px and a 10-character name give 20 px.
										// Sizes of 5 px or less are skipped.
										int tsize = w / (len * 2);
										if (tsize > 5) {
											p.setTextSize(tsize);
											p.setTextAlign(Paint.Align.CENTER);
											p.setStyle(Paint.Style.FILL);
											canvas.drawText(name,
													(p1.x + p2.x) / 2,
													(p1.y + p2.y) / 2, p);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Background snapshots, layers, CAD drawing and the scale bar are skipped only in road
		// stakeout while its stake mode is construction.
		if (SurveyWorkModeManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_STAKEOUT_ROAD
				|| RoadStakeoutActivity.getInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
			// draw the background map snapshots when available

			if (googleMap != null && googleOverlay != null) {

				// A false return from draw discards the snapshot until the next map update creates
				// a new one.
				if (!googleOverlay.draw(canvas))
					googleOverlay = null;
			}

			if (osmMapView != null && osmOverlay != null) {

				if (!osmOverlay.draw(canvas))
					osmOverlay = null;
			}


			LayerManager.DrawContext ctx = new LayerManager.DrawContext();
			ctx.setCanvas(canvas);
			ctx.viewport = v;
			LayerManager.getInstance().draw(ctx);


			// The CAD database is rendered into an off-screen ARGB bitmap sized from ctx width and
			// height, copied onto the canvas, then recycled. The open entity is passed as selected
			// only while its session is not paused; -1 means no selection.
			if (AppHelper.isAuthLevelAtLeast(4)) {

				CadDatabase cube = ProjectDataManager.getInstance().getCube();
				boolean doDraw = (cube != null);
				if (doDraw) {

					OpenEntityStore.OpenEntityState os = ProjectDataManager.getInstance().getCurrentSession();
					CadEntity operation = null;
					boolean paused = false;
					if (os != null) {
						operation = os.entityRef.get();
						paused = os.paused;
					}

					// draw the cube into an off-screen buffer, then paste it onto the canvas
					Bitmap buffer = Bitmap.createBitmap(ctx.width, ctx.height, Bitmap.Config.ARGB_8888);
					Canvas localCanvas = new Canvas(buffer);

					renderParams.drawing = cube;
					renderParams.mapView = new CoordinateSwapper(v);
					renderParams.locator = GnssLocationInfo.getInstance();

					if (!paused)
						renderParams.selectedId = (operation != null ? operation.getId() : -1);
					else
						renderParams.selectedId = -1;

					renderParams.paint = new Paint();
					renderParams.paint.setAntiAlias(true);
					renderParams.canvas = localCanvas;

					cube.newRenderer(renderParams).drawAll();

					canvas.drawBitmap(buffer, 0, 0, new Paint());
					buffer.recycle();
				}
			}

			// draw scale bar
			overlayPainter.drawScaleBar(canvas);
		}


		if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
			// In road stakeout the activity may claim the rest of the frame; then points,
			// work-mode overlays, range, measure track and arrow are not drawn.
			if (RoadStakeoutActivity.getInstance().drawExclusive(canvas))
				return;
		}

		// The size passed to every overlay is twice renderParams.pointRadius, or 0 without render
		// parameters.
		float zoom = 0;
		if (renderParams != null) {
			zoom = renderParams.pointRadius * 2f;
		}

		// In trial mode the points are drawn through the GL path in produce and consume
		// instead.
		if (!AppHelper.trialMode) {
			// point drawing layer delegates to point manager
			SurveyPointManager.getInstance().drawOverlay(canvas, center, sensorAzimuthRad, zoom);
		}

		// Picks a primary and an optional secondary overlay drawer for the work mode.
		// hasCurrentNode decides later whether the generic arrow is needed. In peg-point mode the
		// session's own mode picks the road drawer, and the session is always the secondary.
		WorkMode workMode = SurveyWorkModeManager.getInstance().getWorkMode();

		// then individual active working mode overlay
		OverlayDrawer active = null;
		OverlayDrawer secondary = null;
		boolean hasCurrentNode = false;


		switch (workMode) {
		case WORK_MODE_STAKEOUT_ROAD:
			active = RoadStakeoutActivity.getInstance();
			hasCurrentNode = RoadStakeoutActivity.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_STAKEOUT_POINT:
			active = StakeoutController.getInstance();
			hasCurrentNode = StakeoutController.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT:
			WorkMode submode = StakeoutSession.getInstance().getWorkMode();
			switch (submode) {			
			
			case WORK_MODE_STAKEOUT_ROAD: {
				active = RoadStakeoutActivity.getInstance();
			} break;

			default:
				break;
			}
			
			secondary = StakeoutSession.getInstance();
			hasCurrentNode = StakeoutSession.getInstance().hasCurrentNode();
			break;

		case WORK_MODE_TRIANGLE:
			active = TriangleStakeoutManager.getInstance();
			break;

		case WORK_MODE_STAKEOUT_LINE:
			active = StakeoutManager.getInstance();
			hasCurrentNode = StakeoutManager.getInstance().hasCurrentPolyline();
			break;

		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			active = GeologyLineStakeout.getInstance();
			secondary = StakeNodeBuilder.getInstance();
			hasCurrentNode = StakeNodeBuilder.getInstance().hasCurrentNode();
			break;

		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			active = ExistingLineStakeout.getInstance();
			hasCurrentNode = ExistingLineStakeout.getInstance()
					.hasSelectedItem();
			break;

		case WORK_MODE_STAKEOUT_CURVE:
			active = CurveStakeoutManager.getInstance();
			hasCurrentNode = CurveStakeoutManager.getInstance()
					.hasCurrentNode();
			break;

		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			active = ElectricLineStakeout.getInstance();
			hasCurrentNode = ElectricLineStakeout.getInstance()
					.hasSelectedPolyline();
			secondary = ElectricMeasureTool.getInstance();
			break;

		case WORK_MODE_ELECTRIC_TOWER:
			active = ElectricLineStakeout.getInstance();
			secondary = ElectricStakeout.getInstance();
			hasCurrentNode = ElectricStakeout.getInstance()
					.hasCurrentPolyline();
			break;

		case WORK_MODE_SCANSURVEY:

			break;

		default:
			break;
		}


		// The primary is drawn before the secondary, so the secondary paints on top of it.
		if (active != null)
			active.drawOverlay(canvas, center, sensorAzimuthRad, zoom);

		if (secondary != null)
			secondary.drawOverlay(canvas, center, sensorAzimuthRad, zoom);

		// The survey range is drawn with no center and a NaN azimuth.
		SurveyRangeStore.getInstance().drawOverlay(canvas, null, Double.NaN, zoom);

		MeasureTrack.getInstance().draw(canvas);

		if (workMode == WorkMode.WORK_MODE_SCANSURVEY) {
			// The stored scan radius is raised to at least 0.1 before the translucent yellow
			// circle is drawn around the GNSS position.
			double radius = SystemConfig.getInstance().getLastScanRadius();

			if (radius < 0.1d)
				radius = 0.1d;

			int rgb = Color.argb(96, 240, 240, 0);
			OverlayPainter.drawRangeCircle(canvas, null, center.getDy(),
					center.getDx(), radius, rgb);
		}

		if (hasCurrentNode && !Double.isNaN(sensorAzimuthRad)) {
			// no need to draw direction arrow, specific drawers of overlay draw the needed locator with measured az
		} else {
			overlayPainter.drawDirectionArrow(canvas, center);
		}
	}

	/**
	 * draw the overlay on top of the current street view panorama
	 * 
	 * @param canvas target canvas
	 */
	private void drawStreetViewLayers(Canvas canvas) {
		// Nothing is drawn, not even survey points, without a fresh GNSS fix and a panorama with a
		// known position.
		if (!GnssLocationInfo.getInstance().isFresh())
			return;

		if (streetViewPanorama == null)
			return;

		StreetViewPanoramaLocation svpl = streetViewPanorama.getLocation();
		if (svpl == null)
			return;
		if (svpl.position == null)
			return;

		if (topocentricConverter == null) {
			// init
			topocentricConverter = new TopocentricConverter(ProjectDataManager.getRefSys());
		}


		xyhCoord center = GnssLocationInfo.getInstance().getXyhCoord();
		BLHCoord blhNow = GnssLocationInfo.getInstance().getBlhCoord();

		// The observer sits at the panorama's latitude and longitude, converted to radians with
		// the height; if setObserver rejects it, the frame stays empty.
		Vector3 origin = new Vector3();
		origin.x = 0;
		origin.y = 0;
		origin.z = 0;

		// observer at the panorama position, 2.49936 m above the device altitude
		Coord3 loc = new Coord3();
		loc.x = svpl.position.latitude;
		loc.y = svpl.position.longitude;
		loc.z = blhNow.getDAltitude() + 2.49936d;
		loc.toRadians();

		if (!topocentricConverter.setObserver(origin, loc)) {
			return;
		}

		{
			// The device position is expressed in the local frame around that observer. An
			// undefined result ends the frame, and look angles are taken from the local vector.
			loc = new Coord3();
			loc.x = Math.toRadians(blhNow.getDLatitude());
			loc.y = Math.toRadians(blhNow.getDLongitude());
			loc.z = blhNow.getDAltitude();

			Vector3 gpsPos = topocentricConverter.geodeticToLocal(loc);
			if (!gpsPos.isDefined()) {
				return;
			}

			// get the angle of view (azimuth, elevation) of gps coord
			TopocentricConverter.LookAngles angles = topocentricConverter.lookAngles(gpsPos);

			double azimuth = Math.toDegrees(angles.convergence);
			double elevation = Math.toDegrees(angles.elevation);

			float az = streetViewPanorama.getPanoramaCamera().bearing;
			// The visible window is the camera bearing ±90 degrees. For bearing 30, minAz is 300
			// and maxAz is 120; because the window wraps, an azimuth is in range unless it lies
			// strictly between 120 and 300, so 350 is shown and 200 is not.
			float minAz = (360 + (az - 90)) % 360;
			float maxAz = (az + 90) % 360;

			// is antenna in panoramic view range?
			boolean inRange = (minAz <= maxAz ? !(azimuth < minAz || azimuth > maxAz)
					: (azimuth > maxAz && azimuth < minAz) == false);

			if (inRange) {
				// draw the marker image, or a circle if it cannot be loaded

				CoordSystemManager.getInstance();

				Paint p = new Paint();
				p.setColor(Color.YELLOW);
				p.setStyle(Paint.Style.FILL);

				StreetViewPanoramaOrientation svo = new StreetViewPanoramaOrientation(
						(float) elevation, (float) azimuth);
				// If the direction does not map to a screen point, the method returns, and the
				// point and work-mode overlays are skipped for this frame too.
				Point targetPointOfView = streetViewPanorama.orientationToPoint(svo);
				if (targetPointOfView == null)
					return;

				// The marker bitmap is loaded on each draw; when it cannot be loaded, a green
				// circle of radius 20 is drawn instead.
				Bitmap btm = AppHelper.loadRawBitmap(getContext(), R.drawable.s900_3);
				boolean drawFailCircle = (btm == null);

				if (drawFailCircle) {
					p.setColor(Color.GREEN);
					p.setStyle(Paint.Style.FILL);
					canvas.drawCircle(targetPointOfView.x, targetPointOfView.y, 20, p);
				}
				if (btm != null) {
					// scale the marker down when it is too large for the screen
					Matrix matrix = null;
					int height = canvas.getHeight();
					int width = canvas.getWidth();
					float scale = 1.0f;
					// A marker taller than a third of the canvas or wider than a twelfth is scaled
					// by the smaller of the width/10 and height/3 ratios. On a 1200×900 canvas a
					// 200×400 bitmap gives min(120/200, 300/400) = 0.6.
					if (btm.getScaledHeight(canvas) > height / 3 || btm.getScaledWidth(canvas) > width / 12) {
						matrix = new Matrix();

						float mx = (float) width / 10f / (float) btm.getScaledWidth(canvas);
						float my = (float) height / 3f / (float) btm.getScaledHeight(canvas);
						scale = Math.min(mx, my);
						matrix.setScale(scale, scale);

					}

					// anchor the image at its bottom center
					targetPointOfView.x -= 0.5d * btm.getWidth() * scale;
					targetPointOfView.y -= btm.getHeight() * scale;

					if (matrix == null) {
						canvas.drawBitmap(btm, targetPointOfView.x, targetPointOfView.y, p);
					} else {
						matrix.postTranslate(targetPointOfView.x, targetPointOfView.y);
						canvas.drawBitmap(btm, matrix, p);
						canvas.setMatrix(null);
					}
				}
			}
		}


		// draw stakeout elements for the current screen panorama
		float zoom = 0;
		if (renderParams != null) {
			zoom = renderParams.pointRadius * 2f;
		}

		// point drawing
		SurveyPointManager.getInstance().drawPanoramaOverlay(streetViewPanorama, topocentricConverter, canvas, center,
				sensorAzimuthRad,
				zoom);

		// then individual active working mode overlay
		PanoramaOverlayDrawer active = null;
		PanoramaOverlayDrawer secondary = null;

		switch (SurveyWorkModeManager.getInstance().getWorkMode()) {
		case WORK_MODE_STAKEOUT_ROAD:
			active = RoadStakeoutActivity.getInstance();
			RoadStakeoutActivity.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_STAKEOUT_POINT:
			active = StakeoutController.getInstance();
			StakeoutController.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_STAKEOUT_PEG_POINT: 
			WorkMode submode = StakeoutSession.getInstance().getWorkMode();
			switch (submode) {			
			
			case WORK_MODE_STAKEOUT_ROAD: {
				active = RoadStakeoutActivity.getInstance();
			} break;

			default:
				break;
			}
			
			secondary = StakeoutSession.getInstance();
			StakeoutSession.getInstance().hasCurrentNode();
			
			break;
		case WORK_MODE_TRIANGLE:
			active = TriangleStakeoutManager.getInstance();
			break;
		case WORK_MODE_STAKEOUT_LINE:
			active = StakeoutManager.getInstance();
			StakeoutManager.getInstance().hasCurrentPolyline();
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			active = GeologyLineStakeout.getInstance();
			secondary = StakeNodeBuilder.getInstance();
			StakeNodeBuilder.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			active = ExistingLineStakeout.getInstance();
			ExistingLineStakeout.getInstance().hasSelectedItem();
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			active = CurveStakeoutManager.getInstance();
			CurveStakeoutManager.getInstance().hasCurrentNode();
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			active = ElectricLineStakeout.getInstance();
			ElectricLineStakeout.getInstance().hasSelectedPolyline();
			secondary = ElectricMeasureTool.getInstance();
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			active = ElectricLineStakeout.getInstance();
			secondary = ElectricStakeout.getInstance();
			ElectricStakeout.getInstance().hasCurrentPolyline();
			break;
		default:
			break;
		}

		if (active != null)
			active.drawPanoramaOverlay(streetViewPanorama, topocentricConverter, canvas, center, sensorAzimuthRad, zoom);

		if (secondary != null)
			secondary.drawPanoramaOverlay(streetViewPanorama, topocentricConverter, canvas, center, sensorAzimuthRad,
					zoom);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (isInEditMode()) {
			return;
		}

		// An attached panorama replaces the map drawing entirely for every frame.
		if (streetViewPanorama == null) {
			drawMapLayers(canvas);
		} else {
			drawStreetViewLayers(canvas);
		}
	}

	public void recenterOnDevice() {
		// Without a fresh fix the call does nothing and needsRecenter keeps its value.
		if (!GnssLocationInfo.getInstance().isFresh())
			return;

		needsRecenter = false;

		MapViewport v = MapViewport.getInstance();
		xyhCoord so = GnssLocationInfo.getInstance().getXyhCoord();
		v.moveCenterTo(so, true, true);
	}

	public void zoomToFitBounds() {

		// depend on active working mode:
		MapViewport v = MapViewport.getInstance();

		// Single-element arrays act as out parameters: the "1" pair tracks the Dx axis
		// (BoundingBox Y) and the "2" pair tracks Dy (BoundingBox X), as the mapping below and the
		// final center show.
		double[] min1 = new double[1], min2 = new double[1], max1 = new double[1], max2 = new double[1];
		boolean found = false;

		WorkMode wm = SurveyWorkModeManager.getInstance().getWorkMode();
		// In peg-point mode the session's work mode picks the bounds source.
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == wm) {
			// session defines effective mode
			wm = StakeoutSession.getInstance().getWorkMode();
		}

		switch (wm) {
		case WORK_MODE_STAKEOUT_ROAD:
			found = RoadStakeoutActivity.getInstance().GetMapRange(min1, min2, max1, max2, false);
			break;
		case WORK_MODE_STAKEOUT_LINE:
			if (StakeoutManager.getInstance().getCurrentPolyline() != null) {
				found = StakeoutManager.getInstance().GetMapRange(
					min1, min2, max1, max2, false);
			}
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			if (StakeNodeBuilder.getInstance().getCurrentItem() != null) {
				found = StakeNodeBuilder.getInstance()
					.GetMapRange(min1, min2, max1, max2, false);
			}
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			found = CurveStakeoutManager.getInstance().GetMapRange(min1,
				min2, max1, max2, false);
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			if (ExistingLineStakeout.getInstance().getSelectedItem() != null) {
				found = ExistingLineStakeout.getInstance()
					.GetMapRange(min1, min2, max1, max2, false);
			} else {
				found = SurveyPointManager.getInstance().computeBounds(
					min1, min2, max1, max2);
			}
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			if (ElectricLineStakeout.getInstance().getSelectedPolyline() != null) {
				found = ElectricLineStakeout.getInstance().GetMapRange(
					min1, min2, max1, max2, false);
			}
			break;
		default:
			found = SurveyPointManager.getInstance().computeBounds(min1,
				min2, max1, max2);
			break;
		}

		// Any mode that found no bounds falls back to the survey points.
		if (!found)
			found = SurveyPointManager.getInstance().computeBounds(min1, min2, max1, max2);

		// boundsFlipped decides whether layer bounds replace or extend the found ones
		if (!boundsFlipped) {
			// stored line strings
			if (!found)
				found = LayerManager.getInstance().computeBounds(min1, max1, min2, max2);
		} else {
			BoundingBox ext = new BoundingBox();
			if (found) {
				ext.extend(min2[0], min1[0]);
				ext.extend(max2[0], max1[0]);
			}

			if (LayerManager.getInstance().computeBounds(min1, max1,
				min2, max2)) {
				ext.extend(min2[0], min1[0]);
				ext.extend(max2[0], max1[0]);
				found = true;
			}

			min1[0] = ext.minY;
			min2[0] = ext.minX;
			max1[0] = ext.maxY;
			max2[0] = ext.maxX;
		}

		boundsFlipped = !boundsFlipped;

		// cube bounds
		if (AppHelper.isAuthLevelAtLeast(4)) {
			CadDatabase cube = ProjectDataManager.getInstance().getCube();
			if (cube != null) {
				BoundingBox extents = cube.getExtents();
				// Cube extents count only when valid and not empty. The found bounds are merged
				// into the extents object itself.
				if (extents.valid && !extents.empty) {
					if (found) {
						extents.extend(min2[0], min1[0]);
						extents.extend(max2[0], max1[0]);
					}
					min1[0] = extents.minY;
					min2[0] = extents.minX;
					max1[0] = extents.maxY;
					max2[0] = extents.maxX;
					found = true;
				}
			}
		}

		// nothing found: use a +-100 m range around the current gps position
		if (!found) {
			// The ±100 range applies only while the device timer runs and the fix is fresh; Dx
			// 5000 and Dy 3000 give 4900..5100 and 2900..3100.
			boolean gpsIsTrack = DeviceConnector.getInstance().isTimerRunning();
			if (gpsIsTrack && GnssLocationInfo.getInstance().isFresh()) {
				xyhCoord adjust = GnssLocationInfo.getInstance().getXyhCoord();
				min1[0] = adjust.getDx() - 100d;
				max1[0] = adjust.getDx() + 100d;
				min2[0] = adjust.getDy() - 100d;
				max2[0] = adjust.getDy() + 100d;
				found = true;
			}
		}

		if (found) {
		
			// The viewport is fitted first and then centered on the box midpoint, with
			// needsRecenter cleared between the two steps.
			v.fitBounds(min1[0], max1[0], min2[0], max2[0], false);
			xyhCoord na = new xyhCoord();
			na.setDx((min1[0] + max1[0]) * 0.5d);
			na.setDy((min2[0] + max2[0]) * 0.5d);
			na.setDh(0);
			needsRecenter = false;
			v.moveCenterTo(na, true, false);
		}
	}

	public void zoomIn() {
		// zoomAtCenter(0.5); gestureListener calls this for pinch factors below 0.7.
		MapViewport map = MapViewport.getInstance();
		map.zoomAtCenter(0.5d);
	}

	public void zoomOut() {
		MapViewport map = MapViewport.getInstance();
		map.zoomAtCenter(2d);
	}

	/**
	 * zoom to show the gps position together with the current stakeout node
	 * 
	 * @param gps current surveyed position
	 * @param ratioOut multiplier of the distance between position and node
	 */
	public void zoomToStakeout(SurveyPointState gps, double ratioOut) {
		try
		{
			StakeoutController r = StakeoutController.getInstance();
			if (!r.hasCurrentNode())
				return;

			xyhCoord gpsPosition = gps.getXyhPosition();

			MapViewport v = MapViewport.getInstance();

			tagStakeNode node = r.getCurrentNode();
			double nodeEast = node.getEast();
			double nodeNorth = node.getNorth();
			double y1 = gpsPosition.getDy();
			double x1 = gpsPosition.getDx();
			double y2 = gpsPosition.getDy();
			double x2 = gpsPosition.getDx();
			// The box is centered on the GNSS position, with half-extents ratioOut times the
			// offsets to the node: offsets of 10 east and 4 north with ratioOut 1.5 give 15 along
			// Dy and 6 along Dx. No current node means no change; exceptions are printed.
			double eastHalf = ratioOut * Math.abs(y1 - nodeEast);
			double northHalf = ratioOut * Math.abs(x1 - nodeNorth);

			// now we have left, top, right, bottom
			double left = x1 - northHalf;
			double top = y1 - eastHalf;
			double right = x2 + northHalf;
			double bottom = y2 + eastHalf;

			v.fitBounds(left, right, top, bottom, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * zoom to an area of half the screen size centered on the given screen point
	 *  
	 * @param x screen x
	 * @param y screen y
	 */
	public void zoomAtPoint(int x, int y) {
		try {

			MapViewport m = MapViewport.getInstance();
			Rect r = m.getScreenBounds();
			// Corners a quarter of the screen size either side of the touch span half the screen:
			// on 1000×800, a touch at (500,400) uses (250,200) and (750,600). Screen y grows
			// downward, so the box is normalized before fitting.
			int w = r.width();
			int h = r.height();
			xyhCoord a = m.toCoord(x - w * 0.25f, y - h * 0.25f);
			xyhCoord b = m.toCoord(x + w * 0.25f, y + h * 0.25f);

			Bounds rect = new Bounds();
			rect.minX = a.getDy();
			rect.minY = a.getDx();
			rect.maxX = b.getDy();
			rect.maxY = b.getDx();
			rect.normalize();
			m.fitBounds(rect.minY, rect.maxY, rect.minX, rect.maxX, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Invalidates the view.
	 */
	public void refresh() {
		invalidate();
	}

	/**
	 * Syncs the Google map with the viewport. A center whose latitude and longitude sum to under
	 * 1e-8 has no usable geographic position: the provider is set to None, the config is saved and
	 * the map is dropped until set again.
	 */
	private void updateGoogleMap(final MapEvent trackType) {
		MapViewport v = MapViewport.getInstance();
		double newScale = v.getScaleX();
		xyhCoord o = v.getCenter();
		BLHCoord ob = CoordSystemManager.getInstance().xyhToBlh(
			o.getDx(), o.getDy(), o.getDh(), null);

		double s = Math.abs(ob.getDLatitude()) + Math.abs(ob.getDLongitude());
		if (s < 1.0E-8d) {
			// no valid geographic position: switch map provider to none and stop
			SystemConfig.getInstance().setMapsProvider(SystemConfig.MapProvider.None);
			SystemConfig.getInstance().saveConfig();

			setBackgroundColor(Color.WHITE);
			this.googleMap = null;
			return;
		}

		if (googleMap != null) {
			needsRecenter = updateGoogleScale(ob.getDLatitude(), ob.getDLongitude());
		}
		// The border ratio holds the scale that updateGoogleScale stored there when it succeeded.
		currentScale = v.getBorderRatio();

		// A viewport scale below 90% of the provider scale means zooming in beyond the map's
		// finest level: show a snapshot at max zoom instead of the live map. With currentScale
		// 0.3, a newScale of 0.25 is below 0.27 and takes this path.
		if (newScale < 0.90d * currentScale) {
			if (googleMap != null) {

				// Below auth level 4, no background map is shown at these scales and the view
				// turns white.
				if (!AppHelper.isAuthLevelBelow(4)) {

					// revalidate google zoom and snapshot...
					float z = computeGoogleZoom(newScale, false);
					moveGoogleCamera(v.getCenter(), z);

					if (googleMap != null) {
						Rect rScr = new Rect();
						getDrawingRect(rScr);

						if (rScr.isEmpty() == false) {
							// A new snapshot is requested only when there is none or it does not
							// cover the drawing rectangle. The request is posted to the view's
							// queue, and the callback builds or refreshes the overlay and
							// repaints.
							if (googleOverlay == null || !googleOverlay.containsRect(googleMap, rScr)) {
								try {
									post(new Runnable() {
										@Override
										public void run() {
											if (googleMap != null) {
												try {
													googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
														@Override
														public void onSnapshotReady(Bitmap bitmap) {
															try {
																if (googleOverlay == null) {
																	googleOverlay = new GoogleMapOverlay(googleMap, bitmap);
																} else {
																	googleOverlay.updateBounds(googleMap, bitmap);
																}
																invalidate();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}, null);
												} catch (Exception e) {
													googleOverlay = null;
													e.printStackTrace();
												}
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					googleOverlay = null;
					setBackgroundColor(Color.WHITE);
				}

			} else {
				googleOverlay = null;
				setBackgroundColor(Color.WHITE);
			}
		} else {
			if (googleOverlay != null) {
				// the snapshot overlay is not needed at this scale
				googleOverlay = null;
				invalidate();
			}

			// background is transparent now, re-sync google zoom with the viewport
			setBackgroundColor(Color.TRANSPARENT);
			if (googleOverlay == null) {
				float z = computeGoogleZoom(newScale, true);
				if (googleMap != null) {
					moveGoogleCamera(v.getCenter(), z);
				}
			}
		}
	}

	private void updateBingMap(final MapEvent trackType) {

		// Same flow as updateGoogleMap, but the scale comes from the controller. It is re-derived
		// only on BackgroundMapBoundsChanged, and the tile cache is cleared in every branch.
		if (bingMapRef == null)
			return;

		TileMapController mapView = bingMapRef.get();
		if (mapView == null)
			return;

		MapViewport v = MapViewport.getInstance();
		double newScale = v.getScaleX();
		xyhCoord o = v.getCenter();
		BLHCoord ob = CoordSystemManager.getInstance().xyhToBlh(
			o.getDx(), o.getDy(), o.getDh(), null);

		double s = Math.abs(ob.getDLatitude()) + Math.abs(ob.getDLongitude());
		if (s < 1.0E-8d) {
			// no valid geographic position: switch map provider to none and stop
			SystemConfig.getInstance().setMapsProvider(SystemConfig.MapProvider.None);
			SystemConfig.getInstance().saveConfig();

			setBackgroundColor(Color.WHITE);
			this.bingMapRef = null;
			return;
		}

		if (trackType == MapEvent.BackgroundMapBoundsChanged) {
			needsRecenter = updateBingScale(trackType, ob.getDLatitude(), ob.getDLongitude());
		}

		currentScale = mapView.getMetersPerPixel();

		if (newScale < 0.90d * currentScale) {

			if (AppHelper.isAuthLevelBelow(4)) {

				mapView.clearTileCache();
				setBackgroundColor(Color.WHITE);
			} else {

				float z = computeBingZoom(newScale, ob.getDLatitude(), false);
				moveBingCamera(v.getCenter(), z);

				mapView.clearTileCache();
			}

		} else {

			mapView.clearTileCache();

			invalidate();
			setBackgroundColor(Color.TRANSPARENT);

			// After clearing, zoom and camera are re-synced only when the controller reports no
			// tile cache.
			if (mapView.getTileCache() == null) {

				float z = computeBingZoom(newScale, ob.getDLatitude(), true);

				moveBingCamera(v.getCenter(), z);
			}
		}
	}

	private void updateOsmMap(final MapEvent trackType) {
		MapViewport v = MapViewport.getInstance();
		double newScale = v.getScaleX();
		xyhCoord o = v.getCenter();
		BLHCoord ob = CoordSystemManager.getInstance().xyhToBlh(
			o.getDx(), o.getDy(), o.getDh(), null);

		double s = Math.abs(ob.getDLatitude()) + Math.abs(ob.getDLongitude());
		if (s < 1.0E-8d) {
			// no valid geographic position: switch map provider to none and stop
			SystemConfig.getInstance().setMapsProvider(SystemConfig.MapProvider.None);
			SystemConfig.getInstance().saveConfig();

			setBackgroundColor(Color.WHITE);
			this.osmMapView = null;
			return;
		}

		if (osmMapView != null) {
			needsRecenter = updateOsmScale(ob.getDLatitude(), ob.getDLongitude());
		}
		// Same decision as updateGoogleMap, but against the Y border ratio that updateOsmScale
		// stores.
		currentScale = v.getBorderRatioY();

		if (newScale < 0.90d * currentScale) {
			if (osmMapView != null) {

				if (!AppHelper.isAuthLevelBelow(4)) {

					// revalidate osm zoom and snapshot...
					float z = computeOsmZoom(newScale, false);
					moveOsmCamera(v.getCenter(), z);

					if (osmMapView != null) {
						Rect rScr = new Rect();
						getDrawingRect(rScr);

						if (rScr.isEmpty() == false) {
							if (osmOverlay == null || !osmOverlay.containsRect(osmMapView, rScr)) {
								try {
									post(new Runnable() {
										@Override
										public void run() {
											if (osmMapView != null) {
												// take a snapshot of the map view through its drawing cache
												boolean bWasEnabled = osmMapView.isDrawingCacheEnabled();
												osmMapView.setDrawingCacheEnabled(true);
												osmMapView.buildDrawingCache(true);
												Bitmap bitmap = osmMapView.getDrawingCache();
												if (bitmap != null) {
													Bitmap scopy = bitmap.copy(bitmap.getConfig(), true);

													if (osmOverlay == null) {
														osmOverlay = new OsmMapOverlay(osmMapView, scopy);
													} else {
														osmOverlay.updateBounds(osmMapView, scopy);
													}
												}
												if (!bWasEnabled)
													osmMapView.setDrawingCacheEnabled(false);
												invalidate();
											}

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					osmOverlay = null;
					setBackgroundColor(Color.WHITE);
				}

			} else {
				osmOverlay = null;
				setBackgroundColor(Color.WHITE);
			}
		} else {
			if (osmOverlay != null) {
				// the snapshot overlay is not needed at this scale
				osmOverlay = null;
				invalidate();
			}

			// background is transparent now, re-sync osm zoom with the viewport
			setBackgroundColor(Color.TRANSPARENT);
			if (osmOverlay == null) {
				float z = computeOsmZoom(newScale, true);
				if (osmMapView != null) {
					moveOsmCamera(v.getCenter(), z);
				}
			}
		}
	}

	/**
	 * Providers update in a fixed order and each writes currentScale, so a later provider works
	 * from the value an earlier one left. An attached panorama is then moved toward the viewport
	 * center.
	 */
	private void updateAllMaps(MapEvent trackType) {
		MapViewport v = MapViewport.getInstance();
		double newScale = v.getScaleX();


		// google map
		if (googleMap != null) {
			updateGoogleMap(trackType);
		}

		// bing maps
		if (bingMapRef != null) {
			updateBingMap(trackType);
		}

		// openstreetmap
		if (osmMapView != null) {
			updateOsmMap(trackType);
		}

		// google street view
		if (this.streetViewPanorama != null) {
			computeGoogleZoom(newScale, false);
			xyhCoord c = v.getCenter();
			moveStreetView(c);
		}
	}

	/**
	 * Picks the provider zoom from r = newScale / currentScale. r ≤ 1.25 gives max zoom, and each
	 * doubling of the band lowers the zoom by one and doubles the snapped scale, up to maxZoom-11
	 * at r ≤ 2560. With currentScale 0.5 and newScale 30, r is 60, giving maxZoom-6 and scale 32.
	 */
	private float computeGoogleZoom(double newScale, boolean modify) {
		float z;
		double newGoogleScale;

		if (newScale <= 1.25 * currentScale) {
			z = googleMaxZoom;
			newGoogleScale = currentScale;
		} else if (newScale > 1.25 * currentScale && newScale <= 2.5 * currentScale) {
			z = googleMaxZoom - 1;
			newGoogleScale = currentScale * 2;
		} else if (newScale > 2.5 * currentScale && newScale <= 5 * currentScale) {
			z = googleMaxZoom - 2;
			newGoogleScale = currentScale * 4;
		} else if (newScale > 5 * currentScale && newScale <= 10 * currentScale) {
			z = googleMaxZoom - 3;
			newGoogleScale = currentScale * 8;
		} else if (newScale > 10 * currentScale && newScale <= 20 * currentScale) {
			z = googleMaxZoom - 4;
			newGoogleScale = currentScale * 16;
		} else if (newScale > 20 * currentScale && newScale <= 40 * currentScale) {
			z = googleMaxZoom - 5;
			newGoogleScale = currentScale * 32;
		} else if (newScale > 40 * currentScale && newScale <= 80 * currentScale) {
			z = googleMaxZoom - 6;
			newGoogleScale = currentScale * 64;
		} else if (newScale > 80 * currentScale && newScale <= 160 * currentScale) {
			z = googleMaxZoom - 7;
			newGoogleScale = currentScale * 128;
		} else if (newScale > 160 * currentScale && newScale <= 320 * currentScale) {
			z = googleMaxZoom - 8;
			newGoogleScale = currentScale * 256;
		} else if (newScale > 320 * currentScale && newScale <= 640 * currentScale) {
			z = googleMaxZoom - 9;
			newGoogleScale = currentScale * 512;
		} else if (newScale > 640 * currentScale && newScale <= 1280 * currentScale) {
			z = googleMaxZoom - 10;
			newGoogleScale = currentScale * 1024;
		} else if (newScale > 1280 * currentScale && newScale <= 2560 * currentScale) {
			z = googleMaxZoom - 11;
			newGoogleScale = currentScale * 2048;
		} else {
			z = googleMaxZoom - 10;
			newGoogleScale = currentScale * 4096;
			if (googleMap != null) {
				if (newScale > 2560 * currentScale && newScale <= 5120 * currentScale) {
					z = googleMaxZoom - 10;
					newGoogleScale = currentScale * 4096;
				} else if (newScale > 5120 * currentScale && newScale <= 10240 * currentScale) {
					z = googleMaxZoom - 11;
					newGoogleScale = currentScale * 8192;
				} else {
					z = googleMaxZoom - 12;
					newGoogleScale = currentScale * 16384;
				}
			}
		}

		// Only with modify true is the snapped scale written back to the viewport.
		if (modify) {
			MapViewport v = MapViewport.getInstance();
			v.setScale(newGoogleScale);
		}

		return z;
	}

	private float computeBingZoom(double newScale, double latitude, boolean modify) {

		// Returns 11 when no Bing controller is available; otherwise the controller computes the
		// zoom.
		if (bingMapRef == null) {
			return 11;
		}

		TileMapController mapView = bingMapRef.get();
		if (mapView == null)
			return 11;

		float z = mapView.calculateZoomLevel(newScale, currentScale, latitude, modify);
		return z;
	}

	/**
	 * The same ladder as computeGoogleZoom with osmMaxZoom as its top: with max 20 and r = 3, the
	 * zoom is 18 and the scale is 4 × currentScale.
	 */
	private float computeOsmZoom(double newScale, boolean modify) {
		float z;
		double newGoogleScale;

		if (newScale <= 1.25 * currentScale) {
			z = osmMaxZoom;
			newGoogleScale = currentScale;
		} else if (newScale > 1.25 * currentScale && newScale <= 2.5 * currentScale) {
			z = osmMaxZoom - 1;
			newGoogleScale = currentScale * 2;
		} else if (newScale > 2.5 * currentScale && newScale <= 5 * currentScale) {
			z = osmMaxZoom - 2;
			newGoogleScale = currentScale * 4;
		} else if (newScale > 5 * currentScale && newScale <= 10 * currentScale) {
			z = osmMaxZoom - 3;
			newGoogleScale = currentScale * 8;
		} else if (newScale > 10 * currentScale && newScale <= 20 * currentScale) {
			z = osmMaxZoom - 4;
			newGoogleScale = currentScale * 16;
		} else if (newScale > 20 * currentScale && newScale <= 40 * currentScale) {
			z = osmMaxZoom - 5;
			newGoogleScale = currentScale * 32;
		} else if (newScale > 40 * currentScale && newScale <= 80 * currentScale) {
			z = osmMaxZoom - 6;
			newGoogleScale = currentScale * 64;
		} else if (newScale > 80 * currentScale && newScale <= 160 * currentScale) {
			z = osmMaxZoom - 7;
			newGoogleScale = currentScale * 128;
		} else if (newScale > 160 * currentScale && newScale <= 320 * currentScale) {
			z = osmMaxZoom - 8;
			newGoogleScale = currentScale * 256;
		} else if (newScale > 320 * currentScale && newScale <= 640 * currentScale) {
			z = osmMaxZoom - 9;
			newGoogleScale = currentScale * 512;
		} else if (newScale > 640 * currentScale && newScale <= 1280 * currentScale) {
			z = osmMaxZoom - 10;
			newGoogleScale = currentScale * 1024;
		} else if (newScale > 1280 * currentScale && newScale <= 2560 * currentScale) {
			z = osmMaxZoom - 11;
			newGoogleScale = currentScale * 2048;
		} else {
			z = osmMaxZoom - 10;
			newGoogleScale = currentScale * 4096;
			if (osmMapView != null) {
				if (newScale > 2560 * currentScale && newScale <= 5120 * currentScale) {
					z = osmMaxZoom - 10;
					newGoogleScale = currentScale * 4096;
				} else if (newScale > 5120 * currentScale && newScale <= 10240 * currentScale) {
					z = osmMaxZoom - 11;
					newGoogleScale = currentScale * 8192;
				} else {
					z = osmMaxZoom - 12;
					newGoogleScale = currentScale * 16384;
				}
			}
		}

		if (modify) {
			MapViewport v = MapViewport.getInstance();
			v.setScale(newGoogleScale);
		}

		return z;
	}

	private void moveGoogleCamera(xyhCoord newCenter, float z) {

		if (googleMap != null) {
			// The projected center becomes latitude and longitude; the camera jumps without
			// animation, with a fixed bearing of 0.05.
			BLHCoord bNewCenter = CoordSystemManager.getInstance().xyhToBlh(
				newCenter.getDx(), newCenter.getDy(), newCenter.getDh(), null);

			LatLng newPos = new LatLng(bNewCenter.getDLatitude(), bNewCenter.getDLongitude());

			CameraPosition.Builder posBuilder = new CameraPosition.Builder();
			posBuilder.target(newPos);
			posBuilder.zoom(z);
			posBuilder.bearing(0.05f);

			CameraPosition npos = posBuilder.build();
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(npos);

			googleMap.moveCamera(update);

		}
	}

	private void moveBingCamera(xyhCoord newCenter, float z) {

		if (bingMapRef == null)
			return;

		TileMapController mapView = bingMapRef.get();
		if (mapView == null)
			return;

		mapView.moveToCoord(newCenter, z);
	}

	private void moveOsmCamera(xyhCoord newCenter, float z) {

		if (osmMapView != null) {

			BLHCoord bNewCenter = CoordSystemManager.getInstance().xyhToBlh(
				newCenter.getDx(), newCenter.getDy(), newCenter.getDh(), null);

			IMapController map = osmMapView.getController();

			GeoPoint newPos = new GeoPoint(bNewCenter.getDLatitude(), bNewCenter.getDLongitude());
			// The orientation is set before center and zoom; all three are applied straight away
			// through the controller.
			osmMapView.setMapOrientation(0.05f);

			map.setCenter(newPos);
			map.setZoom(z);
		}

	}

	private void moveStreetView(xyhCoord newCenter) {

		// Moves the panorama near the viewport center and turns its camera. Exceptions are printed
		// and leave the panorama as it was.
		if (streetViewPanorama != null) {
			try {
				BLHCoord bNewCenter = CoordSystemManager.getInstance().xyhToBlh(
					newCenter.getDx(), newCenter.getDy(), newCenter.getDh(), null);

				LatLng newPos = new LatLng(bNewCenter.getDLatitude(), bNewCenter.getDLongitude());

				StreetViewPanoramaLocation svpl = streetViewPanorama.getLocation();
				if (svpl == null)
					return;

				// The panorama position is projected at the target's altitude. Vectors use (Dy,
				// Dx) as (x, y), so r.x is written back to Dy and r.y to Dx.
				xyhCoord c = CoordSystemManager.getInstance().blhToXyh(svpl.position.latitude, svpl.position.longitude, bNewCenter.getDAltitude(),
					null);

				Vector2 a = new Vector2(c.getDy(), c.getDx());
				Vector2 b = new Vector2(newCenter.getDy(), newCenter.getDx());

				// place the panorama 20 m back from the target along the line from the current panorama
				Line tmp = new Line();
				// If no line can be built between the two points, or the point cannot be moved,
				// the target itself is used.
				if (tmp.setFromPoints(a, b)) {

					double albedo = 20d;
					Vector2 r = new Vector2();
					if (tmp.movePoint(b, -albedo, r)) {

						// adjust coordinates
						c.setDy(r.x);
						c.setDx(r.y);

						bNewCenter = CoordSystemManager.getInstance().xyhToBlh(
							c.getDx(), c.getDy(), c.getDh(), null);
						newPos = new LatLng(bNewCenter.getDLatitude(), bNewCenter.getDLongitude());
					}
				}

				// The 1000 is the search radius, in meters, for the nearest panorama.
				streetViewPanorama.setPosition(newPos, 1000);

				svpl = streetViewPanorama.getLocation();
				if (svpl == null)
					return;

				CoordSystemManager.getInstance().blhToXyh(svpl.position.latitude, svpl.position.longitude, bNewCenter.getDAltitude(),
					null);

				float sz = streetViewPanorama.getPanoramaCamera().zoom;
				float st = streetViewPanorama.getPanoramaCamera().tilt;
				float sb = streetViewPanorama.getPanoramaCamera().bearing;

				// find the bearing towards the target, and update the camera if it changed
				double az = 0;

				// The compass heading becomes a bearing via (360 - degrees) % 360, so a sensor
				// value of 90 degrees becomes 270.
				if (!useSensorAzimuth) {
					// use positions
					az = SphericalMath.azimuth(Math.toRadians(svpl.position.latitude),
						Math.toRadians(svpl.position.longitude), Math.toRadians(bNewCenter.getDLatitude()), Math.toRadians(bNewCenter.getDLongitude()));
				} else {
					// use compass value of azimuth
					az = (360 - Math.toDegrees(sensorAzimuthRad)) % 360;
				}
				// The camera is turned only when the difference, folded modulo 180, exceeds 1
				// degree; az 100 against bearing 90 gives 10 and updates it.
				double diff = (az - sb) % 180d;
				if (Math.abs(diff) > 1) {
					StreetViewPanoramaCamera.Builder b2 = new StreetViewPanoramaCamera.Builder();
					b2.zoom(sz);
					b2.tilt(st);
					b2.bearing((float) az);
					StreetViewPanoramaCamera c2 = b2.build();

					streetViewPanorama.animateTo(c2, 0L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Estimates currentScale from the Google projection. A camera zoom of 10 or less is replaced
	 * by the ladder zoom, and the camera is animated to the center. Null projection or an
	 * exception returns false with currentScale unchanged.
	 */
	private boolean updateGoogleScale(double latCenter, double lonCenter) {
		if (googleMap == null)
			return false;

		MapViewport v = MapViewport.getInstance();

		float mz = googleMap.getCameraPosition().zoom;
		if (mz <= 10)
			mz = computeGoogleZoom(v.getScaleX(), false);

		LatLng pos = new LatLng(latCenter, lonCenter);
		CameraPosition.Builder posBuilder = new CameraPosition.Builder().target(pos).zoom(mz);

		CameraPosition npos = posBuilder.build();
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(npos);
		googleMap.animateCamera(update);

		if (mz == googleMaxZoom) {
			// compute the scale from the corners of the google map projection

			BLHCoord bot = null, left = null, right = null;

			if (googleMap.getProjection() == null)
				return false;

			try {
				// Screen points (0,0), (width,0) and (0,height) are unprojected. The larger of the
				// top-edge and left-edge ground distances per pixel is kept.
				LatLng bottom = googleMap.getProjection().fromScreenLocation(
					new Point(0, v.getScreenBounds().height()));
				LatLng top = googleMap.getProjection().fromScreenLocation(
					new Point(v.getScreenBounds().width(), 0));
				LatLng zeroOrigin = googleMap.getProjection().fromScreenLocation(
					new Point(0, 0));

				bot = new BLHCoord();
				bot.setDLatitude(bottom.latitude);
				bot.setDLongitude(bottom.longitude);
				left = new BLHCoord();
				left.setDLatitude(zeroOrigin.latitude);
				left.setDLongitude(zeroOrigin.longitude);

				right = new BLHCoord();
				right.setDLatitude(top.latitude);
				right.setDLongitude(top.longitude);

				double dh = NumberUtils.distance(right, left, true);
				double scaleX = dh / (double) v.getScreenBounds().width();
				dh = NumberUtils.distance(bot, left, true);
				double scaleY = dh / (double) v.getScreenBounds().height();
				if (scaleX > scaleY) {
					currentScale = scaleX;
				} else {
					currentScale = scaleY;
				}
			} catch (Exception e) {
				return false;
			}
		} else {
			// as above, scaled by the zoom difference to the maximum zoom

			BLHCoord bot = null, left = null, right = null;

			if (googleMap.getProjection() == null)
				return false;

			try {
				LatLng bottom = googleMap.getProjection().fromScreenLocation(
					new Point(0, v.getScreenBounds().height()));
				LatLng top = googleMap.getProjection().fromScreenLocation(
					new Point(v.getScreenBounds().width(), 0));
				LatLng zeroOrigin = googleMap.getProjection().fromScreenLocation(
					new Point(0, 0));

				bot = new BLHCoord();
				bot.setDLatitude(bottom.latitude);
				bot.setDLongitude(bottom.longitude);
				left = new BLHCoord();
				left.setDLatitude(zeroOrigin.latitude);
				left.setDLongitude(zeroOrigin.longitude);

				right = new BLHCoord();
				right.setDLatitude(top.latitude);
				right.setDLongitude(top.longitude);

				double dh = NumberUtils.distance(right, left, true);
				double scaleX = dh / (double) v.getScreenBounds().width();
				dh = NumberUtils.distance(bot, left, true);
				double scaleY = dh / (double) v.getScreenBounds().height();
				if (scaleX > scaleY) {
					// Below max zoom the measured scale is rescaled to max zoom by 2^(mz - max):
					// 2.0 per pixel at zoom 17 with max 19 becomes 0.5.
					currentScale = scaleX * Math.pow(2d, (double) (mz - googleMaxZoom));
				} else {
					currentScale = scaleY * Math.pow(2d, (double) (mz - googleMaxZoom));
				}
			} catch (Exception e) {
				return false;
			}
		}

		// Scales of 0.001 or less are rejected; otherwise the value is stored as the viewport
		// border ratio, and updateGoogleMap reads it back.
		if (Math.abs(currentScale) > 0.001d) {
			v.setBorderRatio(currentScale);
			return true;
		}
		return false;
	}

	private boolean updateBingScale(MapEvent trackType, double latCenter, double lonCenter) {
		double newMetricScale;

		if (bingMapRef == null)
			return false;

		TileMapController mapView = bingMapRef.get();
		if (mapView == null)
			return false;

		newMetricScale = mapView.calculateMetersPerPixel(
			trackType, currentScale, latCenter, lonCenter);
		// A NaN from the controller returns false and keeps the previous currentScale.
		if (!Double.isNaN(newMetricScale)) {
			currentScale = newMetricScale;
			return true;
		}
		return false;
	}

	/**
	 * Same measurement as updateGoogleScale on the OSM projection. Center and zoom are applied
	 * through the controller instead of an animation, and the result goes to the Y border ratio.
	 */
	private boolean updateOsmScale(double latCenter, double lonCenter) {
		if (osmMapView == null)
			return false;

		MapViewport v = MapViewport.getInstance();

		float mz = (float) osmMapView.getZoomLevelDouble();
		if (mz <= 10)
			mz = computeOsmZoom(v.getScaleX(), false);

		GeoPoint pos = new GeoPoint(latCenter, lonCenter);

		IMapController map = osmMapView.getController();

		map.setCenter(pos);
		map.setZoom(mz);

		if (mz == osmMaxZoom) {
			// compute the scale from the corners of the osm map projection

			BLHCoord bot = null, left = null, right = null;

			if (osmMapView.getProjection() == null)
				return false;

			try {
				IGeoPoint bottom = osmMapView.getProjection().fromPixels(
					0, v.getScreenBounds().height());
				IGeoPoint top = osmMapView.getProjection().fromPixels(
					v.getScreenBounds().width(), 0);
				IGeoPoint zeroOrigin = osmMapView.getProjection().fromPixels(
					0, 0);

				bot = new BLHCoord();
				bot.setDLatitude(bottom.getLatitude());
				bot.setDLongitude(bottom.getLongitude());
				left = new BLHCoord();
				left.setDLatitude(zeroOrigin.getLatitude());
				left.setDLongitude(zeroOrigin.getLongitude());

				right = new BLHCoord();
				right.setDLatitude(top.getLatitude());
				right.setDLongitude(top.getLongitude());

				double dh = NumberUtils.distance(right, left, true);
				double scaleX = dh / (double) v.getScreenBounds().width();
				dh = NumberUtils.distance(bot, left, true);
				double scaleY = dh / (double) v.getScreenBounds().height();
				if (scaleX > scaleY) {
					currentScale = scaleX;
				} else {
					currentScale = scaleY;
				}
			} catch (Exception e) {
				return false;
			}
		} else {
			// as above, scaled by the zoom difference to the maximum zoom

			BLHCoord bot = null, left = null, right = null;

			if (osmMapView.getProjection() == null)
				return false;

			try {
				IGeoPoint bottom = osmMapView.getProjection().fromPixels(
					0, v.getScreenBounds().height());
				IGeoPoint top = osmMapView.getProjection().fromPixels(
					v.getScreenBounds().width(), 0);
				IGeoPoint zeroOrigin = osmMapView.getProjection().fromPixels(
					0, 0);

				bot = new BLHCoord();
				bot.setDLatitude(bottom.getLatitude());
				bot.setDLongitude(bottom.getLongitude());
				left = new BLHCoord();
				left.setDLatitude(zeroOrigin.getLatitude());
				left.setDLongitude(zeroOrigin.getLongitude());

				right = new BLHCoord();
				right.setDLatitude(top.getLatitude());
				right.setDLongitude(top.getLongitude());

				double dh = NumberUtils.distance(right, left, true);
				double scaleX = dh / (double) v.getScreenBounds().width();
				dh = NumberUtils.distance(bot, left, true);
				double scaleY = dh / (double) v.getScreenBounds().height();
				if (scaleX > scaleY) {
					currentScale = scaleX * Math.pow(2d, (double) (mz - osmMaxZoom));
				} else {
					currentScale = scaleY * Math.pow(2d, (double) (mz - osmMaxZoom));
				}
			} catch (Exception e) {
				return false;
			}
		}

		if (Math.abs(currentScale) > 0.001d) {
			v.setBorderRatioY(currentScale);
			return true;
		}
		return false;
	}

	@Override
	public void onStreetViewPanoramaCameraChange(StreetViewPanoramaCamera camera) {

		if (streetViewPanorama == null)
			return;
		if (camera == null)
			return;
		MapViewport v = MapViewport.getInstance();
		xyhCoord o = v.getCenter();
		BLHCoord ob = CoordSystemManager.getInstance().xyhToBlh(
			o.getDx(), o.getDy(), o.getDh(), null);

		LatLng mainPos = new LatLng(ob.getDLatitude(), ob.getDLongitude());
	}

	@Override
	public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {

		if (streetViewPanorama == null)
			return;
		if (location == null)
			return;

		MapViewport v = MapViewport.getInstance();
		xyhCoord o = v.getCenter();
		BLHCoord ob = CoordSystemManager.getInstance().xyhToBlh(
			o.getDx(), o.getDy(), o.getDh(), null);

		LatLng mainPos = new LatLng(ob.getDLatitude(), ob.getDLongitude());

		StreetViewPanoramaLocation svpl = streetViewPanorama.getLocation();
		if (svpl == null)
			return;

		double az = 0;
		if (!useSensorAzimuth) {
			// azimuth from the panorama position to the view center
			xyhCoord c = CoordSystemManager.getInstance().blhToXyh(svpl.position.latitude,
				svpl.position.longitude, ob.getDAltitude(), null);
			az = GeoMath.bearing(c.getDy(), c.getDx(), o.getDy(), o.getDx());
			az = Math.toDegrees(az);
		} else {
			// use sensor
			az = (360f - (float) Math.toDegrees(sensorAzimuthRad)) % 360f;
		}

		float zoom = streetViewPanorama.getPanoramaCamera().zoom;
		float tilt = streetViewPanorama.getPanoramaCamera().tilt;
		float bearing = streetViewPanorama.getPanoramaCamera().bearing;

		// The difference is folded modulo 360, and changes of 1 degree or less leave the camera
		// alone; az 45 against bearing 40 gives 5 and animates.
		double diff = (az - bearing) % 360d;

		if (Math.abs(diff) > 1) {

			StreetViewPanoramaCamera.Builder b2 = new StreetViewPanoramaCamera.Builder();
			b2.zoom(zoom);
			b2.tilt(tilt);
			b2.bearing((float) az);
			StreetViewPanoramaCamera c2 = b2.build();

			streetViewPanorama.animateTo(c2, 0L);
		}
	}

	/**
	 * Works only in trial mode: it captures screen size, point size and the viewport center as
	 * camera (Dy, Dx, Dh) for the GL pass. It returns null without screen bounds or outside trial
	 * mode.
	 */
	@Override
	public Object produce(OverlayRenderer painter, GL10 gl) {

		// build state for directly drawing points
		if (AppHelper.trialMode) {
			MapViewport v = MapViewport.getInstance();
			if (v.getScreenBounds() == null)
				return null;

			float zoom = 0;
			if (renderParams != null) {
				zoom = renderParams.pointRadius * 2f;
			}

			SurveyPointManager.RenderState rst = new SurveyPointManager.RenderState();
			rst.viewWidth = v.getScreenBounds().width();
			rst.viewHeight = v.getScreenBounds().height();
			rst.zoom = zoom;
			rst.camera = new Vector3(v.getCenter().getDy(), v.getCenter().getDx(), v.getCenter().getDh());
			return rst;
		}
		return null;
	}

	@Override
	public void consume(OverlayRenderer painter, GL10 gl, Object renderState) {
		// Hands the state built by produce to the point manager, which draws points through GL;
		// drawMapLayers skips its own point drawing in trial mode.
		if (AppHelper.trialMode) {
			SurveyPointManager.getInstance().drawPointsGl(painter, gl, renderState);
		}
	}

	@Override
	public void onMapEvent(MapEvent trace) {
		// Without Bing, every event marks layers dirty, updates all maps and repaints. With Bing,
		// only None and BackgroundMapBoundsChanged do so, and other events are ignored.
		if (bingMapRef == null) {
			LayerManager.getInstance().markDirty();
			updateAllMaps(trace);
			invalidate();
		} else {
			switch (trace) {
			case None:
				LayerManager.getInstance().markDirty();
				updateAllMaps(trace);
				invalidate();
				break;
			case BackgroundMapBoundsChanged:
				LayerManager.getInstance().markDirty();
				updateAllMaps(trace);
				invalidate();
				break;
			default:
				break;
			}
		}
	}
}
