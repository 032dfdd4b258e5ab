/*
 * Runs the map screen for point survey, stakeout and electric work. onCreate reads a work mode id
 * from the launching intent, installs a PointRecorder singleton, builds the popup menus and button
 * listeners, and picks a background layer (Google Maps, Bing Maps, OpenStreetMap tiles or a
 * street-view panorama) from the configured provider and the map mode kept in a static settings
 * store. Each PoseEvents.EmptyEvent, delivered on the main thread, passes fresh GNSS data to
 * SurveyWorkModeManager and refreshes the status lines, top bar and drawing panel. Hardware keys,
 * toolbar clicks and dialogs start recordings or edit the open CAD entity through the
 * PointRecorder and ProjectDataManager singletons. Screens launched from here report back through
 * dispatchActivityResult, keyed by request code. updateMapView(true, ...) in onCreate must run
 * before the updateMapView(false, ...) calls from onResume, because only the first call builds the
 * GL overlay renderer.
 */
package com.bratania.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.bratania.base.ActivityResultHandler;
import com.bratania.base.AppHelper;
import com.bratania.base.SettingsStore;
import com.bratania.bingandroid.MapController;
import com.bratania.bingandroid.MapView;
import com.bratania.bingandroid.api.options.TileSettings;
import com.bratania.bingandroid.api.options.MapTypeId;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.OpenEntityStore;
import com.bratania.cube.cad.ShapeLabels;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.MapConvertConfig;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.PoseEvents;
import com.bratania.device.event.StatusHolder;
import com.bratania.map.MapEvent;
import com.bratania.map.MapEventListener;
import com.bratania.map.MapViewport;
import com.bratania.map.MeasureTrack;
import com.bratania.map.TileMapController;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.project.data.database.PointTable;
import com.bratania.setting.SettingContinumConfigActivity;
import com.bratania.setting.SettingControlConfigActivity;
import com.bratania.setting.SettingFastpointConfigActivity;
import com.bratania.setting.SettingHousePointConfigActivity;
import com.bratania.setting.SettingLandFormConfigActivity;
import com.bratania.setting.SettingStopAndGoConfigActivity;
import com.bratania.survey.GNSSStatusPanels.GNSSStatusPanel;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.compass.CompassSensorManager;
import com.bratania.survey.compass.SimpleCompass;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.data.DataField;
import com.bratania.survey.data.DisplayBarFormatter;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricMeasureTool;
import com.bratania.survey.electric.ElectricOffsetPointActivity;
import com.bratania.survey.electric.ElectricToolCalculateAngleBisectorActivity;
import com.bratania.survey.fragment.bottom_info_view;
import com.bratania.survey.listeners.AcqModeClickListener;
import com.bratania.survey.listeners.ActionClickListener;
import com.bratania.survey.listeners.CheckBoxSettingListener;
import com.bratania.survey.listeners.CompassClickListener;
import com.bratania.survey.listeners.LandformRecordClickListener;
import com.bratania.survey.listeners.MapTypeClickListener;
import com.bratania.survey.listeners.MeasureAreaClickListener;
import com.bratania.survey.listeners.PanelToggleClickListener;
import com.bratania.survey.listeners.PointListClickListener;
import com.bratania.survey.listeners.RecordControlClickListener;
import com.bratania.survey.listeners.ScreenRecordClickListener;
import com.bratania.survey.listeners.ShowOptionClickListener;
import com.bratania.survey.listeners.StakeSideClickListener;
import com.bratania.survey.listeners.StakeoutRefListener;
import com.bratania.survey.listeners.StakeoutReferenceClickListener;
import com.bratania.survey.listeners.TapSelectClickListener;
import com.bratania.survey.listeners.ZoomClickListener;
import com.bratania.survey.record.ContinuumRecord;
import com.bratania.survey.record.ControlPointRecorder;
import com.bratania.survey.record.HouseCornerRecord;
import com.bratania.survey.record.LaicaOffsetRecord;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.QuickRecord;
import com.bratania.survey.record.StopAndGoRecord;
import com.bratania.survey.record.TiltRecord;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.stakeout.StakeoutSession;
import com.bratania.survey.gnssinfo.GnssBoxClickListener;
import com.bratania.wms.MercatorTileProvider;
import com.bratania.wms.WmsTiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

/**
 * The implemented interfaces let the map SDKs, the seek bar, the drawing panel, the electric
 * measure tool and the acquisition and command fragments call back into this one activity. The
 * PointRecorder mode listener is attached per recording in startRecording rather than here.
 */
public class MainSurveyActivity extends BaseSurveyActivity implements
		View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener,
		OnMapReadyCallback,
		OnStreetViewPanoramaReadyCallback,
		MapController.MapControllerListener,
		DrawPanelView.InteractionListener,
		ToolHandler,
		ElectricMeasureTool.ResultListener,
		com.bratania.survey.fragment.bottom_info_view.FragmentInteractionListener,
		fragment_electric_buttons.OnFragmentInteractionListener,
		fragment_gnss_acqbarforstakeout.StakeoutInteractionListener,
		fragment_gnss_acqbarforsurvey.SurveyInteractionListener,
		fragment_ptstakeout_modes.ModesInteractionListener,
		fragment_survey_commands.CommandsInteractionListener,
		fragment_survey_commands2.OnFragmentInteractionListener,
		PointRecorder.ModeChangeListener{

	/**
	 * These four strings are used only as lookup keys into the static SettingsStore. initData
	 * stores a value under each of them when it creates the store, so the defaults passed to
	 * getBoolean and get below matter only if an entry is missing.
	 */
	public static final String KEY_LICENSE_COMMAND = "{CC9DEC1F-C6DF-4bbe-9A2D-50613C327497}";
	public static final String KEY_AUTO_OPTIMIZE = "{022EE078-E7C4-412e-BB45-DF82744A6E37}";
	public static final String KEY_MAP_MODE = "{EA4B7092-6A74-40d1-B24F-3EDFCC0696E9}";
	public static final String KEY_FOLLOW_ME = "{E7312C41-44BF-40ef-856B-2DE1B07E668B}";

	/**
	 * Background layer choice stored under KEY_MAP_MODE. updateMapView hides all tile maps for
	 * mmOff and mmStreetView and shows the panorama only for mmStreetView. setupButtons lowers
	 * modes a provider cannot show; for example, mmSatellite becomes mmNormal with plain
	 * OpenStreetMap.
	 */
	public enum MapMode {
		mmOff, mmNormal, mmSatellite, mmStreetView
	}


	/**
	 * GL overlay surface. updateMapView configures it once and hides it unless AppHelper.trialMode
	 * is set. Trial mode is also the only case in which mapListener and invalidateDrawViews
	 * request a GL frame.
	 */
	@BindView(R.id.glView) GLSurfaceView mGLView;

	public DrawPanelView getDrawPanelView() { return mDrawPanelView; }
	@BindView(R.id.view3d) public DrawPanelView mDrawPanelView;
	@BindView(R.id.gnss_top_bar_container) View mTopBarContainer;
	@BindView(R.id.layout_google_map) View mViewGoogleMap;
	@BindView(R.id.bingmapview) MapView mViewBingMaps;
	@BindView(R.id.osmmap) View mViewOSMMap;
	@BindView(R.id.layout_streetview) View mViewStreetView;

	@BindView(R.id.ecompassseekbar) SeekBar mECompassSeekBar;
	@BindView(R.id.debugecompasslayout) LinearLayout compassSeekBarLayout;
	@BindView(R.id.cbuseecompassseekbar) CheckBox cbUseECompassSeekBar;

	public SelectionCallback leftMenu;
	public SelectionCallback stakeoutRefMenu;
	public SelectionCallback sensorMenu;
	/**
	 * The field is static, so it outlives this activity instance and is shared by every instance
	 * in the process. initData creates the store only while the field is still null, so the
	 * follow-me and map mode choices survive when the screen is recreated.
	 */
	protected static SettingsStore settings;
	@Override
	public SettingsStore getHelper() { return settings; }
	/**
	 * Display codes for the eight label/result status slots. refreshMessageData reloads them from
	 * StatusBarConfig for the current work mode. refreshMessages walks the list in order, so
	 * element 0 lands in slot 1.
	 */
	private ArrayList<Integer> messageIds = new ArrayList<>();

	private GoogleMap googleMap = null;
	SupportMapFragment googleMapFragment;
	GnssTopBarFragment gnssStatusFragment;

	private TileMapController bingMap = null;
	private org.osmdroid.views.MapView osmMapView = null;
	private StreetViewPanorama streetViewPanorama = null;
	private OverlayRenderer renderer = null;
	private SurfaceHolder surfaceHolder = null;
	private boolean isInitialized = false;
	/**
	 * Each flag is set while an async map request is in flight and cleared in onMapReady or
	 * onMapControllerReady. The repeated showGoogleMap and showBingMap calls made by onResume
	 * therefore never issue a second request while the first is pending.
	 */
	boolean googleMapLoading = false;
	boolean bingMapLoading = false;
	/**
	 * Work mode from the launching intent. It stays fixed for this instance, while
	 * SurveyWorkModeManager's mode can change, for example when peg point stakeout is entered.
	 * onResume reapplies the UI for this original value; finish and the status lines use the
	 * manager's value.
	 */
	private WorkMode workMode = WorkMode.WORK_MODE_NULL;

	/**
	 * True until the GNSS top bar panels have been bound. applyGnssPanelsIfReady clears it on its
	 * first run with a ready fragment view, so the panels are bound only once per activity.
	 */
	private boolean gnssPanelPending = true;

	/**
	 * Forwards viewport events from MapViewport to the drawing panel. The GL surface renders only
	 * when dirty, so in trial mode each event must also request a GL frame, or the overlay would
	 * lag behind the map.
	 */
	MapEventListener mapListener = new MapEventListener() {
		@Override
		public void onMapEvent(MapEvent what) {
			mDrawPanelView.onMapEvent(what);
			if (AppHelper.trialMode)
				if (mGLView != null) mGLView.requestRender();
		}
	};

	private CompassSensorManager compass;
	/**
	 * Registered with the shared CompassSensorManager in onResume and removed in onPause and
	 * finish, so azimuth updates reach the screen only while it is in front.
	 */
	private CompassSensorManager.OrientationListener compassListener =
			new CompassSensorManager.OrientationListener() {
		@Override
		public void onAzimuthChanged(double azimuth)
		{
			// The seek bar overrides the sensor only when the bar still exists and
			// KEY_AUTO_OPTIMIZE is true; onCreate sets the field to null when AppHelper.autoSync
			// is off. Example: bar present, flag true, sensor reports 87.0, so the sensor value is
			// dropped and the bar's progress is shown instead.
			boolean applyEcompassSeekbar = mECompassSeekBar != null;

			if (applyEcompassSeekbar) {
				applyEcompassSeekbar = getHelper().getBoolean(KEY_AUTO_OPTIMIZE, false);
			} else
				applyEcompassSeekbar = false;

			if (applyEcompassSeekbar)
				applyCompassSeekBar();
			else
				setCompassAzimuth(azimuth);
		}

		@Override
		public void onAccuracyChanged(int accuracy)
		{
			SimpleCompass compass = (SimpleCompass) findViewById(R.id.simplecompass);
		}
	};

	/**
	 * Creates and seeds the store only while the static field is null, so only the first activity
	 * in the process fills it. It copies the license and auto-optimize flags from AppHelper, turns
	 * the map off and enables follow-me. Later instances keep whatever the user has changed since.
	 */
	@Override
	protected void initData()
	{
		if (settings != null) return;

		settings = new SettingsStore();
		settings.put(KEY_LICENSE_COMMAND, Boolean.valueOf(AppHelper.ignoreLicense));
		settings.put(KEY_AUTO_OPTIMIZE, Boolean.valueOf(AppHelper.autoSync));
		settings.put(KEY_MAP_MODE, MapMode.mmOff);
		settings.put(KEY_FOLLOW_ME, Boolean.valueOf(true));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        isInitialized = false;
		// setContentView must come before ButterKnife.bind, which resolves the @BindView fields
		// from the inflated layout. Every later step in onCreate dereferences those fields.
		setContentView(R.layout.activity_main_survey);
		ButterKnife.bind(this);

		mDrawPanelView.setInteractionListener(this);

		ProjectManager pm = ProjectManager.getInstance();
		setTextViewText(R.id.title_project, Formats.format("(%s - %s)", pm.getName(), pm.getRemark()));

		// A missing extra falls back to WORK_MODE_NULL's value. None of the mode branches below
		// match that value, so the screen gets the default menu items and no acquisition bar
		// refresh.
		workMode = WorkMode.fromValue(getIntent().getIntExtra("SurveyWorkModeId", WorkMode.WORK_MODE_NULL.getValue()));

		if (compassSeekBarLayout != null)
		{
			// Without autoSync the seek bar row is hidden and the bar field is set to null, which
			// is the condition onAzimuthChanged tests. With autoSync the bar reports to this
			// activity, and the checkbox starts from the stored KEY_AUTO_OPTIMIZE value.
			if (!AppHelper.autoSync) {
				compassSeekBarLayout.setVisibility(View.GONE);
				mECompassSeekBar = null;
			}
			else
			{
				mECompassSeekBar.setOnSeekBarChangeListener(this);
				if (cbUseECompassSeekBar != null)
				{
					boolean isChecked = getHelper().getBoolean(KEY_AUTO_OPTIMIZE, false);
					cbUseECompassSeekBar.setChecked(isChecked);
					bindClickListener(R.id.cbuseecompassseekbar, new CheckBoxSettingListener(this));
				}
			}
		}

		// Adds the top bar fragment. The transaction commits asynchronously, so the fragment's
		// view is not ready yet, and the applyGnssPanelsIfReady call inside updateWorkModeUi below
		// may return without binding.
		setupGnssTopBar();

		// The first map setup also creates the renderer and calls setRenderer. GLSurfaceView
		// accepts that call only once per view, so this must be the only call with true.
		updateMapView(true, savedInstanceState);

		// Survey mode keeps a recorder left over from earlier unless there is none, or it is a
		// LandformRecord whose pollCount is set. Every other mode always starts from a fresh
		// LandformRecord. updateRecordModeIcon, updateContinueShow and setupLeftMenu all read
		// whichever recorder is installed here.
		if (workMode == WorkMode.WORK_MODE_SURVEY)
		{
			PointRecorder pr=PointRecorder.getInstance();
			LandformRecord lr=(pr instanceof LandformRecord)?(LandformRecord)pr:null;

			if(pr == null || (lr != null && lr.pollCount))
				PointRecorder.setInstance(new LandformRecord());
		}
        else
		{
			PointRecorder.setInstance(new LandformRecord());
		}

		updateRecordModeIcon();

		if (workMode == WorkMode.WORK_MODE_ELECTRIC_SURVEY)
		{
			// In electric survey, this activity becomes the tool's listener, so the tool reports
			// through onPointsReady, onResult and onMessage.
			ElectricMeasureTool.getInstance().setListener(this);
		}

		setupButtons();

		setupLeftMenu(workMode);

		setupStakeoutMenu();

		updateStakeoutRefIcon();

		setupSensorMenu(workMode);

		updateFollowMeButton();

		updateMapModeButton();

		// The manager must hold the mode and the context before updateWorkModeUi reads the mode
		// back from it on the next line.
		SurveyWorkModeManager.getInstance().setWorkMode(workMode);
		SurveyWorkModeManager.getInstance().setContext(getApplicationContext());

		updateWorkModeUi(SurveyWorkModeManager.getInstance().getWorkMode());

		// Only the compass manager is fetched here. The listener is attached in onResume, which
		// runs after onCreate.
		compass = AppHelper.getApplication().getCompassManager();

		// The entity command panel starts hidden. The entity dialogs reopen it when a request came
		// from the entity-type button.
		setViewVisibilityPanel(false, false);

		// Fills the acquisition bar this mode uses with its stored values. Both bars are fragments
		// looked up by id, and the call does nothing when a bar is absent.
		if (workMode == WorkMode.WORK_MODE_SURVEY)
		{
			resetSurveyAcqBar();
		}
		else if (workMode == WorkMode.WORK_MODE_STAKEOUT_POINT
				|| workMode == WorkMode.WORK_MODE_STAKEOUT_LINE
				|| workMode == WorkMode.WORK_MODE_STAKEOUT_PEG_POINT
				|| workMode == WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE)
				{
				     refreshStakeoutBar();
				}

	}

	/**
	 * 设置是否跟随模式
	 */
	public void updateFollowMeButton()
	{
		// Shows the follow-me state stored under KEY_FOLLOW_ME. Called at startup and after each
		// toggle made through openShowOptions.
		ImageButton btn = (ImageButton) findViewById(R.id.btnFollowMeOnOff);
		if (btn != null)
		{
			boolean followChecked = getHelper().getBoolean(KEY_FOLLOW_ME, false);
			btn.setImageResource(followChecked ? R.drawable.followme_on : R.drawable.followme_off);
		}
	}

	/**
	 * Follow-me button: turns following the receiver's position on or off.
	 */
	public void openShowOptions()
	{
		// Stores the inverse of the current follow-me flag, then redraws the button. refreshAll
		// reads the same key on every position event to decide whether to recenter the map on the
		// device.
		getHelper().put(KEY_FOLLOW_ME, Boolean.valueOf(!getHelper().getBoolean(KEY_FOLLOW_ME, true)));
		updateFollowMeButton();
	}

	/**
	 * 更新地图风格
	 */
	public void updateMapModeButton()
	{
		ImageButton btn = (ImageButton) findViewById(R.id.btnMapMode);
		if (btn != null)
		{
			// Icon choice: with plain OpenStreetMap only mmNormal counts as on. Other providers
			// show the standard icon for mmNormal and keep the satellite icon for mmSatellite, and
			// for mmStreetView when KEY_LICENSE_COMMAND is true; anything else shows the off icon.
			// Example: mmStreetView with the license flag false gives bkgndmap_off.
			MapMode mode = getHelper().get(KEY_MAP_MODE, MapMode.mmOff);
			int imgId = R.drawable.bkgndmap_satellite;

			// The provider comes from SystemConfig on every call, so a provider change made on
			// another screen is reflected the next time the button is updated.
			SystemConfig.MapProvider provider = SystemConfig.getInstance().getMapsProvider();
			switch (provider)
			{
				case OpenStreetMap:
				{
					imgId = R.drawable.x_osmmap_off;
					if (mode == MapMode.mmNormal)
						imgId = R.drawable.x_osmmap_on;
				}
				break;

				default:
				{
					if (mode == MapMode.mmNormal)
						imgId = R.drawable.bkgndmap_standard;
					else {
						if ((mode != MapMode.mmSatellite) &&
								!(getHelper().getBoolean(KEY_LICENSE_COMMAND, false) &&
										(mode == MapMode.mmStreetView)))
							imgId = R.drawable.bkgndmap_off;
					}
				}
				break;
			}

			btn.setImageResource(imgId);
		}
	}

	private void setupButtons()
	{
		SystemConfig config = SystemConfig.getInstance();

		// The follow-me button goes through ShowOptionClickListener; both point-from-screen
		// buttons share a listener class, which keeps the two in step with
		// updatePtFromScreenButton.
		bindClickListener(R.id.btnFollowMeOnOff, new ShowOptionClickListener(this));

		bindClickListener(R.id.btn_selptfromcad, new ScreenRecordClickListener(this));
		bindClickListener(R.id.btn_selptfromcad2, new ScreenRecordClickListener(this));

		bindClickListener(R.id.btnMapMode, new MapTypeClickListener(this));

		// Brings the stored map mode in line with what the provider can render before the icon is
		// drawn. Google keeps every mode, plain OpenStreetMap allows only normal, the OSM hybrids
		// and Bing turn street view into normal, and no provider (or an unknown one) turns the map
		// off. A stored mmOff is never touched here.
		if (getHelper().get(KEY_MAP_MODE, MapMode.mmOff) != MapMode.mmOff)
		{
			switch (config.getMapsProvider())
			{
				case GoogleMaps:
					break;

				case OpenStreetMap:
					if ((getHelper().get(KEY_MAP_MODE, MapMode.mmOff) == MapMode.mmSatellite) ||
							(getHelper().get(KEY_MAP_MODE, MapMode.mmOff) == MapMode.mmStreetView))
						getHelper().put(KEY_MAP_MODE, MapMode.mmNormal);
					break;

				case OpenStreetMapWithGoogle:
				case OpenStreetMapWithBing:
				case BingMaps:
					if (getHelper().get(KEY_MAP_MODE, MapMode.mmOff) == MapMode.mmStreetView)
						getHelper().put(KEY_MAP_MODE, MapMode.mmNormal);
					break;
				case None:
				default:
					getHelper().put(KEY_MAP_MODE, MapMode.mmOff);
					break;
			}
		}
		updateMapModeButton();

		// Both side-panel toggles use the same bitmap and one shared listener instance.
		Bitmap iconBmp = AppHelper.loadRawBitmap(this, R.drawable.button_down1);
		((ImageButton) findViewById(R.id.imageButton_Leftshow)).setImageDrawable(new BitmapDrawable(iconBmp));
		((ImageButton) findViewById(R.id.imageButton_Rightshow)).setImageDrawable(new BitmapDrawable(iconBmp));
		PanelToggleClickListener panelToggleListener = new PanelToggleClickListener(this);
		bindClickListener(R.id.imageButton_Leftshow, panelToggleListener);
		bindClickListener(R.id.imageButton_Rightshow, panelToggleListener);

		bindClickListener(R.id.btn_pointlist, new PointListClickListener(this));
		bindClickListener(R.id.btn_settings, new ActionClickListener(this));

		StakeSideClickListener stakeSideClickListener = new StakeSideClickListener(this);
		bindClickListener(R.id.imageButton_StakeLeft, stakeSideClickListener);
		bindClickListener(R.id.imageButton_StakeRight, stakeSideClickListener);
		((ImageView) findViewById(R.id.imageButton_Peg)).setOnClickListener(this);

		bindClickListener(R.id.btn_StartMeasure, new LandformRecordClickListener(this));

		RecordControlClickListener startStopListener = new RecordControlClickListener(this);
		bindClickListener(R.id.button_stop,startStopListener);
		bindClickListener(R.id.button_close,startStopListener);

		// The note text, the peg button and the six electric tool buttons are handled by this
		// activity's onClick rather than by a dedicated listener class.
		findViewById(R.id.activity_main_survey_text_electric_button_note).setOnClickListener(this);

		bindClickListener(R.id.btn_measurearea, new MeasureAreaClickListener(this));
		bindClickListener(R.id.btn_choose_cadelementbytap, new TapSelectClickListener(this));

		bindFinishClickListener(R.id.btn_back);

		((ImageButton) findViewById(R.id.Electric_button_dispersion)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.Electric_button_offset_distance)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.Electric_button_offset_angle_distance)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.Electric_button_search_path_length)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.Electric_button_inflexion)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.Electric_button_line_offset_save)).setOnClickListener(this);

		// Reads the record mode of the recorder installed earlier in onCreate, so it must run
		// after that step.
		updateContinueShow();

		View ShowMeasurebutton_left = findViewById(R.id.ShowMeasurebutton_left);
		if (ShowMeasurebutton_left != null) ShowMeasurebutton_left.setVisibility(View.VISIBLE);

		View ShowMeasurebutton_Right = findViewById(R.id.ShowMeasurebutton_Right);
		if (ShowMeasurebutton_Right != null) ShowMeasurebutton_Right.setVisibility(View.VISIBLE);

		// Entity acquisition and stakeout reference buttons get listeners only at authorization
		// level 4 or higher. The same gate decides whether position events refresh the entity-type
		// label and whether survey mode shows the command panel.
		if (AppHelper.isAuthLevelAtLeast(4))
		{
			AcqModeClickListener acqModeClickListener = new AcqModeClickListener(this);

			bindClickListener(R.id.btn_change_enttype, acqModeClickListener);
			bindClickListener(R.id.btn_change_acqmode, acqModeClickListener);

			bindClickListener(R.id.btn_acq_point, acqModeClickListener);
			bindClickListener(R.id.btn_acq_pline, acqModeClickListener);
			bindClickListener(R.id.btn_acq_parcel, acqModeClickListener);
			bindClickListener(R.id.btn_acq_square2p, acqModeClickListener);
			bindClickListener(R.id.btn_acq_rectable_sideplus3rd, acqModeClickListener);
			bindClickListener(R.id.btn_acq_rectable_centerplusmidpoints,  acqModeClickListener);
			bindClickListener(R.id.btn_acq_arc3p, acqModeClickListener);
			bindClickListener(R.id.btn_acq_circle2p, acqModeClickListener);
			bindClickListener(R.id.btn_acq_circle3p,  acqModeClickListener);
			bindClickListener(R.id.btn_surveytools, acqModeClickListener);

			bindClickListener(R.id.btn_end_entacq, acqModeClickListener);

			// Text-only refresh, so the entity-type button keeps the icon from its layout at this
			// point.
			updateEntTypeButton(true);

			bindClickListener(R.id.btn_change_stakeoutreference, new StakeoutReferenceClickListener(this));

		}

		ZoomClickListener lsz = new ZoomClickListener(this);

		bindClickListener(R.id.btnZoomIn, lsz);
		bindClickListener(R.id.btnZoomAll, lsz);
		bindClickListener(R.id.btnZoomOut, lsz);
		bindClickListener(R.id.btnZoomAuto, lsz);

		bindClickListener(R.id.simplecompass, new CompassClickListener(this));
	}

	/**
	 * Binds each top bar slot to its panel content once. It returns early until the fragment
	 * exists and reports a ready view; after the first full run gnssPanelPending stays false, so
	 * later calls do nothing. When the RTK type carries RTCM, the RTCM, sensor and battery slots
	 * get content. Otherwise those three slots are only passed to setPanelVisible(..., true) and
	 * get no content.
	 */
	private void applyGnssPanelsIfReady()
	{
		if ((gnssStatusFragment == null) || !gnssStatusFragment.isViewReady() || !gnssPanelPending) return;

		boolean viaRadio = GpsConfig.getInstance().getRtkType().hasRtcm();

		// The flag is cleared before any binding, so binding is never attempted twice, even if a
		// bind call fails partway through.
		gnssPanelPending = false;

		gnssStatusFragment.bindStatusPanel(R.id.gnssbox_backbtn_panel, GNSSStatusPanel.ContentsType.ctBackBtn);

		gnssStatusFragment.bindStatusPanel(R.id.gnssbox_rms_panel, GNSSStatusPanel.ContentsType.ctRMS);
		gnssStatusFragment.bindStatusPanel(R.id.gnssbox_fix_panel, GNSSStatusPanel.ContentsType.ctFixStatusAndSatInfo);

		if (viaRadio)
			gnssStatusFragment.bindStatusPanel(R.id.gnssbox_rtcm_panel, GNSSStatusPanel.ContentsType.ctRTCMInfo);
		else
			gnssStatusFragment.setPanelVisible(R.id.gnssbox_rtcm_panel, true);

		if (!viaRadio)
			gnssStatusFragment.setPanelVisible(R.id.gnssbox_sensor_panel, true);
		else
			gnssStatusFragment.bindStatusPanel(R.id.gnssbox_sensor_panel, GNSSStatusPanel.ContentsType.ctSensor);

		gnssStatusFragment.bindStatusPanel(R.id.gnssbox_sat_panel, GNSSStatusPanel.ContentsType.ctSatInfo);

		if (viaRadio)
			gnssStatusFragment.bindStatusPanel(R.id.gnssbox_battery_panel, GNSSStatusPanel.ContentsType.ctBatteryInfo);
		else
			gnssStatusFragment.setPanelVisible(R.id.gnssbox_battery_panel, true);

		gnssStatusFragment.bindStatusPanel(R.id.gnssbox_coords, GNSSStatusPanel.ContentsType.ctCoords);
	}

	/**
	 * 配置Left菜单
	 */
	private void setupLeftMenu(WorkMode workMode)
	{
		// Builds the record-mode popup for the given work mode. Each item's id is a
		// PointRecordMode value that the click handler passes to fromValue, so the ids, not the
		// list positions, decide the mode. Some items appear only when the RTK configuration or
		// the receiver supports them.
		int viewWidth = ViewUtils.getScreenWidth(this);
		int viewHeight = ViewUtils.getScreenHeight(this);

		// The popup is two thirds of the screen width, e.g. 720 px on a screen 1080 px wide; its
		// height wraps the items.
		leftMenu = new TitlePopupWindow(this, viewWidth * 2/3, ViewGroup.LayoutParams.WRAP_CONTENT);

		boolean gnssValid = GpsConfig.getInstance().getRtkType().isEnabled();
		boolean stopAndGoValid = GpsConfig.getInstance().getRtkType().hasStopAndGo();

		switch (workMode)
		{
			case WORK_MODE_SURVEY:
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.recmode_0_landpoint, 0));  //地形点
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_control_point), R.drawable.recmode_1_controlpt, 1));//控制点
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_quick_point), R.drawable.recmode_2_quickpt, 2));//快速点
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_auto_point), R.drawable.recmode_3_autopt, 3));//连续点
				
				// House corner needs an enabled RTK type; the rangefinder-style entry additionally
				// needs AppHelper.demoMode.
				if (gnssValid)
					leftMenu.addItem(new MenuEntry(this, getString(R.string.string_house_corner_point), R.drawable.recmode_4_cornerpt, 4));//房角点
				if (gnssValid && AppHelper.demoMode)
					leftMenu.addItem(new MenuEntry(this, getString(R.string.string_diastimeter_collect_point), R.drawable.mm_title_btn_compose_normal, 5));//测距仪采点

				// && binds tighter than ||, so this reads (gnssValid && rover) || (stopAndGoValid
				// && rover). The stop-and-go item therefore needs the rover role plus either an
				// enabled RTK type or stop-and-go support.
				if (gnssValid && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover ||
						stopAndGoValid && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover)
					leftMenu.addItem(new MenuEntry(this, getString(R.string.string_stop_and_go_point), R.drawable.recmode_6_stopngo, 6));

				// The tilt item needs an enabled RTK type and a receiver reporting any level
				// sensor type other than None.
				if (gnssValid && ReceiverProtocol.getInstance().deviceInfo.levelType != LevelType.None)
					leftMenu.addItem(new MenuEntry(this, getString(R.string.string_tilt_point), R.drawable.recmode_7_tiltpt, 7));//倾斜改正
				break;
			case WORK_MODE_ELECTRIC_TOWER:
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.recmode_0_landpoint, 0));
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_tower_point), R.drawable.mm_title_btn_compose_normal, -1));
				break;
			case WORK_MODE_SCANSURVEY:
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.recmode_0_landpoint, 0));
				if (gnssValid && ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover)
					leftMenu.addItem(new MenuEntry(this, getString(R.string.string_stop_and_go_point), R.drawable.recmode_6_stopngo, 6));
				break;
			default:
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_topo_point), R.drawable.recmode_0_landpoint, 0));
				leftMenu.addItem(new MenuEntry(this, getString(R.string.string_quick_point), R.drawable.recmode_2_quickpt, 2));
				break;
		}
		// Picking an item installs that recorder, opens its settings screen where one exists, and
		// updates the mode icon. The settings screen's result (request 10001) updates the icon
		// again.
		leftMenu.setItemClickListener(new SelectionCallback.ItemClickListener() {
			@Override
			public void onItemClick(MenuEntry entry, int index) {

				//根据单击的ID匹配工作模式
				PointRecordMode prm=PointRecordMode.fromValue(entry.itemId);

				startRecordMode(prm);

				//更新图标
				updateRecordModeIcon();

			}
		});

		// Preselects with the same numbers used as item ids above; for example, stop and go passes
		// 6 and tilt passes 7. Record modes without an entry fall back to 0.
		switch (PointRecorder.getInstance().getRecordMode())
		{
			case POINT_RECORD_MODE_LANDFORM://地形点
				leftMenu.selectIndex(0);
				break;
			case POINT_RECORD_MODE_CONTROL://控制点
				leftMenu.selectIndex(1);
				break;
			case POINT_RECORD_MODE_QUICK: //快速点
				leftMenu.selectIndex(2);
				break;
			case POINT_RECORD_MODE_CONTINUUM: //连续模式
				leftMenu.selectIndex(3);
				break;
			case POINT_RECORD_MODE_HOUSE_CORNER: //房角点
				leftMenu.selectIndex(4);
				break;
			case POINT_RECORD_MODE_STOP_AND_GO:
				leftMenu.selectIndex(6);
				break;
			case POINT_RECORD_MODE_TILT: //倾斜改正
				leftMenu.selectIndex(7);
				break;
			default:
				leftMenu.selectIndex(0);
				break;
		}

	}

	/**
	 * Builds the sensor popup. 'Disable' is always first. An Incline receiver adds e-bubble and
	 * tilt correction, an E_Bubble receiver adds only e-bubble, and a disconnected device adds
	 * neither. The clicked position, not the item id, becomes the stored EncryptMode code, so the
	 * order of the addItem calls defines the saved values; position 2 maps to fromCode(2).
	 */
	private void setupSensorMenu(WorkMode workMode)
	{
		int viewWidth = ViewUtils.getScreenWidth(this);
		int viewHeight = ViewUtils.getScreenHeight(this);

		sensorMenu = new TitlePopupWindow(this, viewWidth * 2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
		sensorMenu.addItem(new MenuEntry(this, getString(R.string.radiobutton_disable), R.drawable.sensormode_none, 0));
		boolean eBubbleEnabled = false;
		boolean tiltCorrectionEnabled = false;
		// Sensor availability is read only at menu build time. A device connected or swapped later
		// does not change the items until the activity is created again.
		if (DeviceListener.ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState())
		{
			if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline) {
				eBubbleEnabled = true;
				tiltCorrectionEnabled = true;
			}
			else
            {
				if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble) {
				    eBubbleEnabled = true;
                }
            }
		}
		if (eBubbleEnabled)
			sensorMenu.addItem(new MenuEntry(this, getString(R.string.radiobutton_e_bubble), R.drawable.sensormode_ebubble, 1));
		if (tiltCorrectionEnabled)
			sensorMenu.addItem(new MenuEntry(this, getString(R.string.radiobutton_tilt_correction), R.drawable.sensormode_inclined, 2));
        sensorMenu.setItemClickListener(new SelectionCallback.ItemClickListener() {
            @Override
            public void onItemClick(MenuEntry item, int index) {
                // A negative position is stored as 0, the disabled code, so a click with no valid
                // position never saves an out-of-range mode.
                if (index < 0) index = 0;
				SystemConfig.getInstance().setParEncrypt(SystemConfig.EncryptMode.fromCode(index));
				SystemConfig.getInstance().saveConfig();
				// The record mode icon is redrawn after the sensor mode is saved.
				updateRecordModeIcon();
            }
        });

		// Restores the saved mode only if its item was added. For example, smTiltCorrection saved
		// while an E_Bubble receiver is connected selects 0. With no connection, 0 is always
		// selected.
		if (DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.SUCCESS)
		{
			switch (SystemConfig.getInstance().getParEncrypt())
			{
				case smEBubble:
					sensorMenu.selectIndex(eBubbleEnabled ? 1 : 0);
					break;

				case smTiltCorrection:
					sensorMenu.selectIndex(tiltCorrectionEnabled ? 2 : 0);
					break;

				default:
					sensorMenu.selectIndex(0);
					break;
			}
		}
		else
			sensorMenu.selectIndex(0);

	}

	/**
	 * Builds the stakeout reference popup using the ReferenceDirection codes as item ids, and
	 * preselects with the code of the reference stored in SystemConfig.
	 */
	private void setupStakeoutMenu()
	{
		int viewWidth = ViewUtils.getScreenWidth(this);
		int viewHeight = ViewUtils.getScreenHeight(this);

		stakeoutRefMenu = new TitlePopupWindow(this, viewWidth * 2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_north), R.drawable.stakeout_ref_north, SystemConfig.ReferenceDirection.North.getCode()));
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_south), R.drawable.stakeout_ref_south, SystemConfig.ReferenceDirection.South.getCode()));
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_sun), R.drawable.stakeout_ref_sun, SystemConfig.ReferenceDirection.Sun.getCode()));
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_shadow), R.drawable.stakeout_ref_shadow, SystemConfig.ReferenceDirection.Shadow.getCode()));
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_point), R.drawable.stakeout_ref_point, SystemConfig.ReferenceDirection.Point.getCode()));
		stakeoutRefMenu.addItem(new MenuEntry(this, getString(R.string.stakeout_ref_line), R.drawable.stakeout_ref_line, SystemConfig.ReferenceDirection.Line.getCode()));

		StakeoutRefListener stakeoutRefListener = new StakeoutRefListener(this);
		stakeoutRefMenu.setItemClickListener(stakeoutRefListener);
		stakeoutRefMenu.selectIndex(SystemConfig.getInstance().getStakeoutReference().getCode());

		// The same listener is also registered as an activity result handler. The base class's
		// dispatchActivityResult consults it before the request codes handled in this class.
		addActivityResultHandler(stakeoutRefListener);
	}

	/**
	 * 地图
	 * @param isFirstInitialization
	 */
	public void updateMapView(boolean isFirstInitialization, Bundle savedInstanceState)
	{
		// Only the first call creates the renderer and sets up the surface. Later calls, from
		// onResume, only decide again which background layer to show and reattach the map objects.
		if (isFirstInitialization)
		{
			renderer = new OverlayRenderer();
			surfaceHolder = mGLView.getHolder();
			// Top z-order, an 8-bit RGBA config with a 16-bit depth buffer and no stencil, and an
			// RGBA_8888 surface format together let the overlay draw with transparency above the
			// map views.
			mGLView.setZOrderOnTop(true);
			mGLView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			mDrawPanelView.setGLSurfaceHolder(surfaceHolder);
			// The drawing panel is registered as the renderer's task, so GL frames draw the same
			// content as the 2D panel.
			renderer.addTask(mDrawPanelView, mDrawPanelView);
			mGLView.setRenderer(renderer);
			// The surface renders only when requestRender is called; mapListener and
			// invalidateDrawViews make that call in trial mode.
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			if (!AppHelper.trialMode) mGLView.setVisibility(View.GONE);
		}

		// The viewport listener is set again on every call, so this instance receives viewport
		// events even after another screen has taken the listener.
		MapViewport.getInstance().setListener(mapListener);

		SystemConfig.MapProvider provider = SystemConfig.getInstance().getMapsProvider();
		// 初始值
		boolean hideMaps = true;
		boolean hideStreetView = true;

		// Layer flags when a provider is configured: mmOff hides both layers, mmNormal or
		// mmSatellite shows the maps only, and mmStreetView shows the panorama only. With provider
		// None both layers stay hidden.
		if (provider != SystemConfig.MapProvider.None )
		{
			MapMode mapMode = getHelper().get(KEY_MAP_MODE, MapMode.mmOff);
			hideMaps = (mapMode == MapMode.mmOff)||(mapMode == MapMode.mmStreetView);
			hideStreetView = mapMode != MapMode.mmStreetView;
		}

		// White backdrop when nothing sits behind the drawing panel; transparent otherwise, so the
		// map or panorama shows through.
		if (hideMaps && hideStreetView)
			mDrawPanelView.setBackgroundColor(Color.WHITE);
		else
			mDrawPanelView.setBackgroundColor(Color.TRANSPARENT);

		// Each map is detached from the drawing panel and its view made invisible. The map objects
		// stay in their fields, so a later show call reattaches them without loading them again.
		if (hideMaps)
		{
			mDrawPanelView.setGoogleMap(null);
			if (mViewGoogleMap != null)
				mViewGoogleMap.setVisibility(View.INVISIBLE);

			mDrawPanelView.setBingMap(null);
			if (mViewBingMaps != null)
				mViewBingMaps.setVisibility(View.INVISIBLE);

			mDrawPanelView.setOSMMap(null);
			if (mViewOSMMap != null)
				mViewOSMMap.setVisibility(View.INVISIBLE);
		}
		else {
			// All three OSM-based providers share the osmdroid view; setupOsmMap then picks the
			// tile source for each.
			switch (provider)
			{
				case GoogleMaps:
					showGoogleMap(isFirstInitialization);
					break;
				case OpenStreetMap:
				case OpenStreetMapWithGoogle:
				case OpenStreetMapWithBing:
					showOsmMap(isFirstInitialization);
					break;
				case BingMaps:
					showBingMap(isFirstInitialization);
					break;
				default:
					break;
			}
		}

		if (hideStreetView)
		{
			streetViewPanorama = null;
			mDrawPanelView.setStreetView(null);
			if (mViewStreetView != null)
			{
				mViewStreetView.setVisibility(View.INVISIBLE);
				// With the view field set to null, showStreetView returns at once on every later
				// call. For the rest of this instance the panorama stays hidden, even if the mode
				// is switched back to mmStreetView.
				mViewStreetView = null;
			}
		}
		else
			showStreetView();
	}

	/**
	 * Maps the stored mode to a Google map type. -1 marks modes without a type, and for those the
	 * map keeps its current type.
	 */
	private void applyGoogleMapType()
	{
		if (googleMap == null) return;

		MapMode mapMode = getHelper().get(KEY_MAP_MODE, MapMode.mmOff);

		int type = -1;

		switch (mapMode)
		{
			case mmNormal:
				type = GoogleMap.MAP_TYPE_NORMAL;
				break;

			case mmSatellite:
				type = GoogleMap.MAP_TYPE_SATELLITE;
				break;

			default:
				break;
		}

		if (type != -1) googleMap.setMapType(type);
	}

	/**
	 * Async callback from SupportMapFragment; showGoogleMap also calls it directly once a map
	 * exists. The map is attached only while Google is still the configured provider. When
	 * isGoogleMapsAvailable returns true, a WMS tile overlay is added instead of a standard map
	 * type being set.
	 */
	@Override
	public void onMapReady(GoogleMap map)
	{
		googleMap = map;
		googleMapLoading = false;

		if (SystemConfig.getInstance().getMapsProvider() == SystemConfig.MapProvider.GoogleMaps)
		{
			mDrawPanelView.setGoogleMap(googleMap);
			if (isGoogleMapsAvailable())
				addGoogleTileOverlay();
			else
				applyGoogleMapType();
		}
	}

	/**
	 * Bing counterpart of applyGoogleMapType: normal gives canvasLight and satellite gives aerial.
	 * Other modes leave the type unchanged, but the tile settings are applied in every case.
	 */
	private void applyBingMapType()
	{
		if (bingMap == null) return;

		TileSettings mapSettings = bingMap.getTileSettings();
		MapMode mapMode = getHelper().get(KEY_MAP_MODE, MapMode.mmOff);

		switch (mapMode)
		{
			case mmNormal:
				mapSettings.setMapTypeId(MapTypeId.canvasLight);
				break;

			case mmSatellite:
				mapSettings.setMapTypeId(MapTypeId.aerial);
				break;

			default:
				break;
		}

		bingMap.applyTileSettings();
	}

	/**
	 * Creates the tile controller on first use, bound to the shared viewport, then attaches the
	 * map. showBingMap calls this directly once a controller exists, so the provider check and the
	 * type update run on every show.
	 */
	@Override
	public void onMapControllerReady(final MapController map)
	{
		if (bingMap == null)
			bingMap = new TileMapController(MapViewport.getInstance());

		bingMap.setMap(map);

		bingMapLoading = false;

		if (SystemConfig.getInstance().getMapsProvider() == SystemConfig.MapProvider.BingMaps)
		{
			mDrawPanelView.setBingMap(bingMap);
			applyBingMapType();
		}
	}

	/**
	 * Background map zoom and bounds changes are forwarded to the drawing panel, so its overlays
	 * track the map underneath.
	 */
	@Override
	public void onViewChanged() { mDrawPanelView.onMapEvent(MapEvent.BackgroundMapZoomChanged); }

	@Override
	public void onBoundsChanged() { mDrawPanelView.onMapEvent(MapEvent.BackgroundMapBoundsChanged); }

	/**
	 * Builds a quadtree tile key by reading the x and y bits from the highest zoom bit down. Each
	 * digit is the x bit plus twice the y bit, so it lies between 0 and 3, and the key has
	 * levelOfDetail digits. Example: x=3, y=5, level 3 gives 2 (y bit 4), 1 (x bit 2) and 3 (both
	 * bit 1), i.e. "213". Level 0 returns an empty key.
	 */
	private static String toQuadKey(int tileX, int tileY, int levelOfDetail) {
		String quadKey = "";
		for (int i = levelOfDetail; i > 0; i--) {
			int digit = 0;
			int mask = 1 << (i - 1);
			if ((tileX & mask) != 0) {
				digit++;
			}
			if ((tileY & mask) != 0) {
				digit++;
				digit++;
			}
			// Appending the int converts the digit to its decimal character.
			quadKey += digit;
		}
		return quadKey;
	}

	/**
	 * 初始化OSM地图
	 * @param mapView
	 */
	public void setupOsmMap(org.osmdroid.views.MapView mapView)
	{
		// Attaches the osmdroid view to the drawing panel and sets its tile source. Plain
		// OpenStreetMap always uses Mapnik. The Google- and Bing-backed variants build their
		// source from the map mode; a mode other than normal or satellite leaves the previous
		// source in place.
		this.osmMapView = mapView;
		mDrawPanelView.setOSMMap(osmMapView);

		MapMode mapMode = getHelper().get(KEY_MAP_MODE, MapMode.mmOff);

		switch (SystemConfig.getInstance().getMapsProvider())
		{
			case OpenStreetMap:
			{
				osmMapView.setTileSource(TileSourceFactory.MAPNIK);
				break;
			}

			case OpenStreetMapWithGoogle:
				switch (mapMode)
				{
					case mmNormal:
					{
						// Tile source for zoom 1 to 19 with 256 px .png tiles. The
						// getTileURLString override builds the whole address from the tile index
						// and does not read the single empty base URL. A random server number from
						// 0 to 2 is chosen for each tile request.
						final XYTileSource googleRoad = new XYTileSource("Google", 1, 19, 256, ".png", new String[]{ "" })
						{
							@Override
							public String getTileURLString(final long pMapTileIndex)
							{
								return "https://mt" + new Random().nextInt(3) + ".google.com/vt/lyrs=t&scale=" +
										"2&x=" + MapTileIndex.getX(pMapTileIndex) +
										"&y=" + MapTileIndex.getY(pMapTileIndex) +
										"&z=" + MapTileIndex.getZoom(pMapTileIndex);
							}
						};

						osmMapView.setTileSource(googleRoad);
						break;
					}

					case mmSatellite:
					{
						// Same construction as the road source; only the layer letter in the
						// address differs, selecting satellite imagery.
						final XYTileSource googleSat = new XYTileSource("Google", 1, 19, 256, ".png", new String[]{ "" })
						{
							@Override
							public String getTileURLString(final long pMapTileIndex)
							{
								return "https://mt" + new Random().nextInt(3) + ".google.com/vt/lyrs=s&scale=" +
										"2&x=" + MapTileIndex.getX(pMapTileIndex) +
										"&y=" + MapTileIndex.getY(pMapTileIndex) +
										"&z=" + MapTileIndex.getZoom(pMapTileIndex);
							}
						};

						osmMapView.setTileSource(googleSat);
						break;
					}

					default:
						break;
				}
				break;

			case OpenStreetMapWithBing:
				switch (mapMode)
				{
					case mmNormal:
					{
						final XYTileSource bingRoad = new XYTileSource("Bing", 1, 19, 256, ".png", new String[]{ "" })
						{
							@Override
							public String getTileURLString(final long pMapTileIndex)
							{
								// Bing tiles are addressed by quadkey. The osmdroid tile index is
								// split into x, y and zoom, and these are passed to toQuadKey; a
								// random host number from 0 to 3 is chosen for each request.
								return "http://ecn.t" + new Random().nextInt(4) + ".tiles.virtualearth.net/tiles/r" +
										toQuadKey(MapTileIndex.getX(pMapTileIndex),
												MapTileIndex.getY(pMapTileIndex), MapTileIndex.getZoom(pMapTileIndex)) +
										".png?g=1173&n=z";
							}
						};

						osmMapView.setTileSource(bingRoad);
						break;
					}

					case mmSatellite:
					{
						final XYTileSource bingSat = new XYTileSource("Bing", 1, 19, 256, ".png", new String[]{ "" })
						{
							@Override
							public String getTileURLString(final long pMapTileIndex)
							{
								// Same construction as the road source; the layer letter before
								// the quadkey selects aerial imagery.
								return "http://ecn.t" + new Random().nextInt(4) + ".tiles.virtualearth.net/tiles/a" +
										toQuadKey(MapTileIndex.getX(pMapTileIndex),
												MapTileIndex.getY(pMapTileIndex), MapTileIndex.getZoom(pMapTileIndex)) +
										".png?g=1173&n=z";
							}
						};

						osmMapView.setTileSource(bingSat);
						break;
					}

					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Stores the panorama and hands it to the drawing panel. It is centered on the current GNSS
	 * fix when that fix is fresh, and otherwise on the fixed latitude/longitude 45, 9.
	 */
	@Override
	public void onStreetViewPanoramaReady(StreetViewPanorama panorama)
	{
		streetViewPanorama = panorama;
		mDrawPanelView.setStreetView(streetViewPanorama);

		if (streetViewPanorama != null)
		{
			if (GnssLocationInfo.getInstance().isFresh())
			{
				BLHCoord blh = GnssLocationInfo.getInstance().getBlhCoord();
				streetViewPanorama.setPosition(new LatLng(blh.getDLatitude(), blh.getDLongitude()));
			}
			else
				streetViewPanorama.setPosition(new LatLng(45, 9));
		}
	}

	/**
	 * Returns AppHelper.legacyMode. onMapReady uses the result to choose the WMS overlay over a
	 * standard Google map type.
	 */
	private boolean isGoogleMapsAvailable()
	{
		return AppHelper.legacyMode;
	}

	/**
	 * Synchronized on the activity and on the map object. The overlay's provider comes from
	 * WmsTiles, and the base type is set to NONE so that only overlay tiles are drawn.
	 */
	private synchronized void addGoogleTileOverlay()
    {
        if (googleMap != null)
            synchronized (googleMap)
            {
                MercatorTileProvider provider = WmsTiles.createTileProvider();
                googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
    }

	/**
	 * 根据单击ID值配置测点类型
	 * @param rm
	 */
	public void startRecordMode(PointRecordMode rm)
	{
		// Installs the recorder for the chosen mode as the PointRecorder singleton. For modes that
		// have a settings screen, it opens that screen with request 10001, whose result updates
		// the record-mode icon. Landform and tilt share one settings screen, told apart by
		// RecordConfigFlag 1 or 0. Tower survey, the offset record and unknown modes open nothing.
		Intent i = new Intent();
		Intent launchIntent = null;

		//对应具体测点类型
		switch (rm)
		{
			case POINT_RECORD_MODE_LANDFORM://地形点
				PointRecorder.setInstance(new LandformRecord());
				i.putExtra("RecordConfigFlag", 1);
				i.setClass(this, SettingLandFormConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_CONTROL:  //控制点
				PointRecorder.setInstance(new ControlPointRecorder());
				i.setClass(this, SettingControlConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_QUICK:  //快速点
				PointRecorder.setInstance(new QuickRecord());
				i.setClass(this, SettingFastpointConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_CONTINUUM://连续点
				PointRecorder.setInstance(new ContinuumRecord());
				i.setClass(this, SettingContinumConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_HOUSE_CORNER://房角点
				PointRecorder.setInstance(new HouseCornerRecord());
				i.setClass(this, SettingHousePointConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_STOP_AND_GO:
				PointRecorder.setInstance(new StopAndGoRecord());
				i.setClass(this, SettingStopAndGoConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_TILT: //倾斜改正
				PointRecorder.setInstance(new TiltRecord());
				i.putExtra("RecordConfigFlag", 0);
				i.setClass(this, SettingLandFormConfigActivity.class);
				launchIntent = i;
				break;
			case POINT_RECORD_MODE_TOWERSURVEY:
				PointRecorder.setInstance(new LandformRecord());
				break;
			case POINT_RECORD_MODE_LAICA_OFFSET:
				PointRecorder.setInstance(new LaicaOffsetRecord());
				break;
			default:
				PointRecorder.setInstance(new LandformRecord());//默认地形点
				break;
		}

		// Electric config is enabled only for tower survey and is disabled by every other mode
		// choice. This happens before any settings screen opens.
		ElectricConfig.getInstance().setEnabled(rm == PointRecordMode.POINT_RECORD_MODE_TOWERSURVEY);
		if (launchIntent != null)
		{
			startActivityForResult(launchIntent, 10001);
		}
	}

	/**
	 * Saves the viewport's scale and center into MapConvertConfig before super.onDestroy, so the
	 * map position is available to the next session.
	 */
	@Override
	protected void onDestroy()
	{
		// 存储视窗信息
		MapViewport mapState = MapViewport.getInstance();
		MapConvertConfig mcc = MapConvertConfig.getInstance();
		mcc.setScale(mapState.getScaleX());
		mcc.setCoordinate(mapState.getCenter());
		mcc.save();

		super.onDestroy();
	}

	/**
	 * Three cases. Without a fragment, one is created with compass, toolbar, rotation, zoom
	 * controls and zoom gestures off, added to the layout, and asked for its map. With a fragment
	 * but no map, the map is requested unless a request is already pending. With a loaded map,
	 * onMapReady runs directly so the current mode is applied again.
	 */
	private void showGoogleMap(boolean isFirtInitialization)
	{
		if (mViewGoogleMap == null) return;

		mViewGoogleMap.setVisibility(View.VISIBLE);

		if (googleMapFragment == null) {
			try {
				GoogleMapOptions options = new GoogleMapOptions();

				options.compassEnabled(false);
				options.ambientEnabled(false);
				options.mapToolbarEnabled(false);
				options.rotateGesturesEnabled(false);

				options.zoomControlsEnabled(false);
				options.zoomGesturesEnabled(false);

				FragmentManager fm = getSupportFragmentManager();
				googleMapFragment = SupportMapFragment.newInstance(options);
				fm.beginTransaction().add(R.id.layout_google_map, googleMapFragment).commit();
				googleMapLoading = true;
				googleMapFragment.getMapAsync(this);
			}
			catch (Exception e) {
				// The pending flag is cleared so that a failed setup does not count as a load
				// still in progress.
				googleMapLoading = false;
				e.printStackTrace();
			}
		}
		else if (googleMap == null) {
			if (!googleMapLoading)
			{
				googleMapLoading = true;
				googleMapFragment.getMapAsync(this);
			}
		}
		else
			onMapReady(googleMap);
	}

	/**
	 * Loading starts by handing the key and this activity to the Bing view; bingMapLoading stays
	 * set until onMapControllerReady clears it. Once a controller exists, its stored map goes
	 * straight back through onMapControllerReady.
	 */
	private void showBingMap(boolean isFirtInitialization)
	{
		if (mViewBingMaps == null) return;

		mViewBingMaps.setVisibility(View.VISIBLE);

		if (bingMap == null)
		{
			if (!bingMapLoading)
			{
				bingMapLoading = true;
				mViewBingMaps.setBingKey("YOUR_BING_MAPS_KEY", this);
			}
		}
		else
			onMapControllerReady(bingMap.getMap());
	}

	/**
	 * Looks up and configures the osmdroid view only once, with tiles scaled to screen density and
	 * multi-touch off. setupOsmMap then runs on every show, so a changed map mode swaps the tile
	 * source.
	 */
	private void showOsmMap(boolean isFirtInitialization)
	{
		if (mViewOSMMap == null) return;

		mViewOSMMap.setVisibility(View.VISIBLE);

		if (osmMapView == null) {
			osmMapView = (org.osmdroid.views.MapView) findViewById(R.id.osmmap);
			osmMapView.setTilesScaledToDpi(true);
			osmMapView.setMultiTouchControls(false);
		}

		setupOsmMap(osmMapView);
	}

	/**
	 * Reuses a panorama fragment already in the container, such as one restored by the fragment
	 * manager, instead of adding a second one. The panorama is requested again on every show.
	 * Exceptions are printed, and the container stays visible.
	 */
	private void showStreetView()
	{
		if (mViewStreetView == null) return;

		mViewStreetView.setVisibility(View.VISIBLE);

		try
		{
			StreetViewPanoramaOptions options = new StreetViewPanoramaOptions();

			options.panningGesturesEnabled(false);
			options.streetNamesEnabled(false);
			options.userNavigationEnabled(false);
			options.zoomGesturesEnabled(false);

			FragmentManager fm = getSupportFragmentManager();
			Fragment existing = fm.findFragmentById(R.id.layout_streetview);
			SupportStreetViewPanoramaFragment streetViewPanoramaFragment = (existing instanceof SupportStreetViewPanoramaFragment)
					? (SupportStreetViewPanoramaFragment) existing : null;

			if (streetViewPanoramaFragment == null)
			{
				streetViewPanoramaFragment = SupportStreetViewPanoramaFragment.newInstance(options);
				fm.beginTransaction().add(R.id.layout_streetview, streetViewPanoramaFragment).commit();
			}
			streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies title and control visibility for a mode in three passes. First a title from
	 * displayMode, where peg point stakeout borrows the mode its session started from; then shared
	 * defaults; then per-mode overrides in the switch on the actual workMode. The defaults must
	 * stay before the switch, because each case only sets what differs from them.
	 */
	private void updateWorkModeUi(WorkMode workMode)
	{
		// Peg point stakeout shows the title and point list of the mode it was started from
		WorkMode displayMode = workMode;
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == workMode)
			displayMode = StakeoutSession.getInstance().getWorkMode();

		switch (displayMode)
		{
			case WORK_MODE_SURVEY:
				setTextViewText(R.id.title, getString(R.string.title_point_measurement));
				break;
			case WORK_MODE_ELECTRIC_TOWER:
				setTextViewText(R.id.title, getString(R.string.string_function_electric_tower));
				break;
			case WORK_MODE_SCANSURVEY:
				setTextViewText(R.id.title, getString(R.string.main_menu_survey_scanandgo));
				break;
			case WORK_MODE_STAKEOUT_POINT:
				setTextViewText(R.id.title, getString(R.string.title_point_stakeout));
				break;
			case WORK_MODE_STAKEOUT_LINE:
			case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
				setTextViewText(R.id.title, getString(R.string.title_line_stakeout));
				break;
			case WORK_MODE_STAKEOUT_GEOLOGYLINE:
				setTextViewText(R.id.title, getString(R.string.GeologyLine_Stakeout));
				break;
			case WORK_MODE_STAKEOUT_EXISTINGLINE:
				setTextViewText(R.id.title, getString(R.string.ExistingLine_Stakeout));
				break;
			case WORK_MODE_STAKEOUT_ROAD:
				setTextViewText(R.id.title, getString(R.string.title_road_stakeout));
				break;

            case WORK_MODE_TRIANGLE:
                setTextViewText(R.id.title, getString(R.string.title_elevation_control));
                break;

			case WORK_MODE_STAKEOUT_CURVE:
				setTextViewText(R.id.title, getString(R.string.Curve_Stakeout));
				break;

			case WORK_MODE_ELECTRIC_SURVEY:
				setTextViewText(R.id.title, getString(R.string.string_function_electric_survey));
				break;

            default:
            	break;
		}

		// The bar view is always hidden here, and no mode shows it again.
		View barView = findViewById(R.id._bar);
		if (barView != null)
			barView.setVisibility(View.GONE);

		// default: no bottom info
		setBottomInfoVisible(false);

		// Set up GNSS top bar panels once the fragment is ready
		applyGnssPanelsIfReady();

		// Show/hide earlier loaded panels
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			Fragment surveyBar = fm.findFragmentById(R.id.panel_acqbarforsurvey);
			if (surveyBar != null) {
				// Both acquisition bars are fragments in the layout and are only shown or hidden
				// here. The survey bar serves survey and scan survey; the stakeout bar serves
				// point, peg point, line and geology line stakeout.
				if ((workMode == WorkMode.WORK_MODE_SURVEY) || (workMode == WorkMode.WORK_MODE_SCANSURVEY))
					surveyBar.getView().setVisibility(View.VISIBLE);
				else
					surveyBar.getView().setVisibility(View.GONE);
			}

			Fragment stakeoutBar = fm.findFragmentById(R.id.panel_acqbarforstakeout);
			if (stakeoutBar != null) {
				if ((workMode == WorkMode.WORK_MODE_STAKEOUT_POINT ) || (workMode == WorkMode.WORK_MODE_STAKEOUT_PEG_POINT) ||
						(workMode == WorkMode.WORK_MODE_STAKEOUT_LINE ) || (workMode == WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE))
					stakeoutBar.getView().setVisibility(View.VISIBLE);
				else
					stakeoutBar.getView().setVisibility(View.GONE);
			}
		}

		// The point list is hidden for stakeout display modes. The switch below may show it again
		// for its own cases.
		if ((displayMode == WorkMode.WORK_MODE_STAKEOUT_POINT) || (displayMode == WorkMode.WORK_MODE_STAKEOUT_PEG_POINT) ||
				(displayMode == WorkMode.WORK_MODE_STAKEOUT_LINE) || (displayMode == WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE))
			setVisibilityById(R.id.btn_pointlist, View.GONE);
        else
            setVisibilityById(R.id.btn_pointlist, View.VISIBLE);

        setVisibilityById(R.id.btn_settings, View.VISIBLE);
		setVisibilityById(R.id.imageButton_Peg, View.GONE);

		setVisibilityById(R.id.panel_electric_buttons, View.GONE);
		setVisibilityById(R.id.panel_survey_commands, View.GONE);
		setVisibilityById(R.id.panel_ptstkout_modes, View.GONE);
		setVisibilityById(R.id.imageButton_StakeLeft, View.GONE);
		setVisibilityById(R.id.imageButton_StakeRight, View.GONE);
		setVisibilityById(R.id.btn_measurearea, View.VISIBLE);
		setVisibilityById(R.id.btn_choose_cadelementbytap, View.VISIBLE);

		// Cases switch on the mode passed in, not displayMode, so peg point stakeout gets its own
		// controls while keeping the title of the mode it came from.
		switch (workMode)
		{
			case WORK_MODE_SURVEY:
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				if (AppHelper.isAuthLevelAtLeast(4)) setVisibilityById(R.id.panel_survey_commands, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.GONE);
				break;

			case WORK_MODE_ELECTRIC_TOWER:
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				ElectricLineStakeout.getInstance().onSelectionChanged(-1);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_SCANSURVEY:
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				setVisibilityById(R.id.panel_survey_commands, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_STAKEOUT_POINT:
				setVisibilityById(R.id.btn_selptfromcad, View.GONE);
				setVisibilityById(R.id.panel_ptstkout_modes, View.VISIBLE);
				setVisibilityById(R.id.btn_settings, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_STAKEOUT_LINE:
			case WORK_MODE_STAKEOUT_GEOLOGYLINE:
				setVisibilityById(R.id.btn_selptfromcad, View.GONE);
				setVisibilityById(R.id.panel_ptstkout_modes, View.VISIBLE);
				setVisibilityById(R.id.imageButton_StakeLeft, View.VISIBLE);
				setVisibilityById(R.id.imageButton_StakeRight, View.VISIBLE);
				setVisibilityById(R.id.btn_measurearea, View.GONE);
				setVisibilityById(R.id.btn_choose_cadelementbytap, View.GONE);
                setVisibilityById(R.id.btn_pointlist, View.GONE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				// The peg button appears in line stakeout only while StakeoutManager reports stake
				// mode.
				if (StakeoutManager.getInstance().isStakeMode())
					setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			case WORK_MODE_STAKEOUT_PEG_POINT:
				setVisibilityById(R.id.panel_ptstkout_modes, View.VISIBLE);
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
				setVisibilityById(R.id.btn_pointlist, View.GONE);
				// Peg point and electric line stakeout reset the stakeout session every time this
				// runs, and that includes every onResume.
				StakeoutSession.getInstance().resetSession();
				setVisibilityById(R.id.panel_ptstkout_modes, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_STAKEOUT_EXISTINGLINE:
			case WORK_MODE_STAKEOUT_CURVE:
				setVisibilityById(R.id.btn_selptfromcad, View.GONE);
				setVisibilityById(R.id.btn_measurearea, View.GONE);
				setVisibilityById(R.id.btn_choose_cadelementbytap, View.GONE);
				setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

			case WORK_MODE_STAKEOUT_ROAD:
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
				boolean isPointOrSkewBridge = (eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutActivity.getInstance().GetStakeMode())
						|| (eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutActivity.getInstance().GetStakeMode());
				// Road stakeout: transect mode resets the road stake each time the UI is applied,
				// and the peg button is shown for every stake mode except construction.
				if (eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT == RoadStakeoutActivity.getInstance().GetStakeMode())
					RoadStakeoutActivity.getInstance().resetStake();
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				if (eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION != RoadStakeoutActivity.getInstance().GetStakeMode())
					setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

            case WORK_MODE_TRIANGLE:
                setBottomInfoVisible(true);
                setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
                setVisibilityById(R.id.btnZoomAuto, View.GONE);
                break;

			case WORK_MODE_ELECTRIC_SURVEY:
				setVisibilityById(R.id.btn_selptfromcad, View.VISIBLE);
                setVisibilityById(R.id.btn_pointlist, View.VISIBLE);
                setVisibilityById(R.id.btn_settings, View.VISIBLE);
				setVisibilityById(R.id.panel_electric_buttons, View.VISIBLE);
				setVisibilityById(R.id.btnZoomAuto, View.VISIBLE);
				break;

            default:
                break;
        }
	}

	private void setBottomInfoVisible(boolean visible)
	{
		View bottomInfoView = findViewById(R.id.panel_bottominfoview);
		if (bottomInfoView != null)
			bottomInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the continuous-record row only in continuum mode: while paused the button reads Start,
	 * and while running it reads Pause. Any other recorder state, or any other mode, hides the row
	 * but keeps its space.
	 */
	public void updateContinueShow()
	{
		PointRecordMode prm =  PointRecorder.getInstance().getRecordMode();

		StoreRecordMode mrm = PointRecorder.getInstance().getWorkMode();
		LinearLayout layout = (LinearLayout) findViewById(R.id.contiune_show_layout);
		if(PointRecordMode.POINT_RECORD_MODE_CONTINUUM == prm)
		{
			layout.setVisibility(View.VISIBLE);
			if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == mrm)
				setButtonText(R.id.button_stop, R.string.button_start);
			else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == mrm)
				setButtonText(R.id.button_stop, R.string.button_pause);
			else
				layout.setVisibility(View.INVISIBLE);
		}
		else
			layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 刷新卫星消息
	 */
	private void refreshAll()
	{
		// Refresh for each position event: status lines, connection check and top bar come first.
		// Then, if follow-me is on, the map is recentered on the device, except while points are
		// being taken from the screen.
		GnssLocationInfo.getInstance().getSatInfoList();
		refreshMessages();
		checkConnection();
		refreshGnssTopBar();

		if (getHelper().getBoolean(KEY_FOLLOW_ME, true))
			if (!mDrawPanelView.getUseScreenRecord())
				mDrawPanelView.recenterOnDevice();
	}

	/**
	 * 刷新消息
	 *
	 */
	private void refreshMessages()
	{
		// Fills the slots from messageIds in order, then blanks the remaining slots up to eight.
		// Example: three codes fill slots 1 to 3 and clear slots 4 to 8. DisplayBarFormatter
		// formats each code into a label and a result. Codes past the eighth reach setMessageLine
		// with slot numbers above 8 and are dropped.
		int i = 0;

		String[] res = { "", "" };

		while (i < messageIds.size())
		{
			// Both strings are cleared on each pass, so anything fillDisplay does not set shows as
			// blank rather than carrying over the previous slot's text.
			res[0] = "";
			res[1] = "";
			DisplayBarFormatter.getInstance().fillDisplay(DataField.fromCode(messageIds.get(i)), res);
			setMessageLine(++i, res[0], res[1]);
		}

		i = messageIds.size();
		while (i < 8)
			setMessageLine(++i, "", "");

		// Stakeout modes also refresh the stakeout bar's indicators on every tick.
		WorkMode workMode = SurveyWorkModeManager.getInstance().getWorkMode();

		switch (workMode)
		{
			case WORK_MODE_STAKEOUT_POINT:
			case WORK_MODE_STAKEOUT_PEG_POINT:
			case WORK_MODE_STAKEOUT_LINE:
			case WORK_MODE_STAKEOUT_GEOLOGYLINE:
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					Fragment f = fm.findFragmentById(R.id.panel_acqbarforstakeout);
					if (f != null) {
						fragment_gnss_acqbarforstakeout stakeoutBar = (fragment_gnss_acqbarforstakeout) f;
						if (stakeoutBar != null) stakeoutBar.updateStakeoutIndicators();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 根据messageId显示消息
	 * @param msgDisplaySlot
	 * @param label
	 * @param result
	 */
	private void setMessageLine(int msgDisplaySlot, String label, String result)
	{
		// Slots are numbered from 1. Any number outside 1 to 8 matches no case and is ignored.
		switch (msgDisplaySlot)
		{
			case 1:
				setTextViewText(R.id.textView_MessageShow_Label1, label);
				setTextViewText(R.id.textView_MessageShow_Result1, result);
				break;
			case 2:
				setTextViewText(R.id.textView_MessageShow_Label2, label);
				setTextViewText(R.id.textView_MessageShow_Result2, result);
				break;
			case 3:
				setTextViewText(R.id.textView_MessageShow_Label3, label);
				setTextViewText(R.id.textView_MessageShow_Result3, result);
				break;
			case 4:
				setTextViewText(R.id.textView_MessageShow_Label4, label);
				setTextViewText(R.id.textView_MessageShow_Result4, result);
				break;
			case 5:
				setTextViewText(R.id.textView_MessageShow_Label5, label);
				setTextViewText(R.id.textView_MessageShow_Result5, result);
				break;
			case 6:
				setTextViewText(R.id.textView_MessageShow_Label6, label);
				setTextViewText(R.id.textView_MessageShow_Result6, result);
				break;
			case 7:
				setTextViewText(R.id.textView_MessageShow_Label7, label);
				setTextViewText(R.id.textView_MessageShow_Result7, result);
				break;
			case 8:
				setTextViewText(R.id.textView_MessageShow_Label8, label);
				setTextViewText(R.id.textView_MessageShow_Result8, result);
				break;
		}
	}


	/**
	 * Reloads the display codes for the manager's current mode and shows the Data rows in pairs,
	 * rounding up to an even count: 3 codes show rows 1 to 4, and 8 codes show all rows. More than
	 * eight codes match no case, so visibility is left as it was. This must run before
	 * refreshMessages, which iterates the new list.
	 */
	private void refreshMessageData()
	{
		messageIds = StatusBarConfig.getInstance().getDisplayHolder(SurveyWorkModeManager.getInstance().getWorkMode()).getDisplayCodes();
		switch (messageIds.size())
		{
			case 0:
				setVisibilityById(R.id.textView_MessageShow_Data1, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data2, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data3, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data4, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data5, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data6, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data7, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data8, View.GONE);
				break;
			case 1:
			case 2:
				setVisibilityById(R.id.textView_MessageShow_Data1, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data2, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data3, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data4, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data5, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data6, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data7, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data8, View.GONE);
				break;
			case 3:
			case 4:
				setVisibilityById(R.id.textView_MessageShow_Data1, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data2, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data3, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data4, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data5, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data6, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data7, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data8, View.GONE);
				break;
			case 5:
			case 6:
				setVisibilityById(R.id.textView_MessageShow_Data1, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data2, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data3, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data4, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data5, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data6, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data7, View.GONE);
				setVisibilityById(R.id.textView_MessageShow_Data8, View.GONE);
				break;
			case 7:
			case 8:
				setVisibilityById(R.id.textView_MessageShow_Data1, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data2, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data3, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data4, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data5, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data6, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data7, View.VISIBLE);
				setVisibilityById(R.id.textView_MessageShow_Data8, View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View view)
	{
		// The base class sees each click first; this method then handles the views bound with
		// setOnClickListener(this).
		super.onClick(view);

		if (R.id.imageButton_Peg == view.getId())
		{
			SurveyWorkModeManager.getInstance().addStakePeg(this);
		}
		else if (R.id.btn_back == view.getId())
		{
			finish();
		}
		else if (R.id.Electric_button_dispersion == view.getId())
		{
			// The electric buttons set ElectricMeasureTool modes 0, 1, 2, 3 and 5. Only the
			// dispersion button also shows the note line.
			ElectricMeasureTool.getInstance().setMode(0);
			setVisibilityById(R.id.activity_main_survey_text_electric_button_note, View.VISIBLE);
		}
		else if (R.id.Electric_button_offset_distance == view.getId()){
			ElectricMeasureTool.getInstance().setMode(1);
		}
		else if (R.id.Electric_button_offset_angle_distance == view.getId()){
			ElectricMeasureTool.getInstance().setMode(2);
		}
		else if (R.id.Electric_button_search_path_length == view.getId()){
			ElectricMeasureTool.getInstance().setMode(3);
		}
		else if (R.id.Electric_button_inflexion == view.getId())
		{
			Intent intent = new Intent();
			intent.setClass(this, ElectricToolCalculateAngleBisectorActivity.class);
			startActivity(intent);
		}
		else if (R.id.Electric_button_line_offset_save == view.getId())
		{
			ElectricMeasureTool.getInstance().setMode(5);
		}
		else if (R.id.activity_main_survey_text_electric_button_note == view.getId())
		{
			// Tapping the note line resets the tool and hides the note, which cancels the current
			// measurement step.
			ElectricMeasureTool.getInstance().reset();
			setVisibilityById(R.id.activity_main_survey_text_electric_button_note, View.GONE);
		}
	}
	/**
	 * Marks the point-from-screen buttons as selected while screen recording is active. A
	 * non-negative id updates that single button; a negative id updates both btn_selptfromcad and
	 * btn_selptfromcad2.
	 */
	private void updatePtFromScreenButton(int id)
	{
		if (id >=0)
		{
			ImageButton button = (ImageButton) findViewById(id);
			if (button != null)
			{
				if (mDrawPanelView.getUseScreenRecord())
					button.setImageResource(R.drawable.ptfromscreen_selected);
				else
					button.setImageResource(R.drawable.ptfromscreen_normal);
			}
			return;
		}

		for (int i = 0; i < 2; i++)
		{
			ImageButton button = (ImageButton) findViewById(i == 0 ? R.id.btn_selptfromcad : R.id.btn_selptfromcad2);
			if (button != null)
			{
				if (mDrawPanelView.getUseScreenRecord())
					button.setImageResource(R.drawable.ptfromscreen_selected);
				else
					button.setImageResource(R.drawable.ptfromscreen_normal);
			}
		}
	}
	/**
	 * Asked before committing an open polyline. Yes closes it and No leaves it open. Both then
	 * end the session keeping the entity, set cube state 1, and start the requested entity kind,
	 * or reopen the command panel when the request came from the entity-type button. The dialog
	 * is not cancelable, so one of the three buttons must be pressed.
	 */
	public void showCloseLineDialog(final int requestId, final CadEntity entity, final int entityKind, final int entityIndex)
	{
		// Builds the Yes / No / Cancel dialog that asks whether the open polyline should be closed
		// before it is committed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_askclosepline);
		builder.setPositiveButton(R.string.dialog_message_btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// close Pline, and store the closed state
				entity.setClosed(true);
				// The entity is stored after its closed flag is set and before the session is
				// cleared, so the stored copy carries the flag.
				ProjectDataManager.getInstance().getCube().storeEntity(entity);
				// end the session, keeping the entity
				ProjectDataManager.getInstance().clearCurrentSession();
				// set cube state
				ProjectDataManager.getInstance().setCubeState(1, ProjectDataManager.getInstance().getCubeIndex());
				if (ShapeLabels.isValidKind(entityKind))
				{
					commitOpenEntity(entityKind, entityIndex);
					updateEntTypeButton(false);
				}
				else if (requestId == R.id.btn_change_enttype)
					setViewVisibilityPanel(true, false);
			}
		});

		builder.setNegativeButton(R.string.dialog_message_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// No keeps the polyline open and follows the same commit steps as Yes, except that
				// the entity is not stored again here.
				entity.setClosed(false);
				// end the session, keeping the entity
				ProjectDataManager.getInstance().clearCurrentSession();
				// set cube state
				ProjectDataManager.getInstance().setCubeState(1, ProjectDataManager.getInstance().getCubeIndex());
				if (ShapeLabels.isValidKind(entityKind))
				{
					commitOpenEntity(entityKind, entityIndex);
					updateEntTypeButton(false);
				}
				else if (requestId == R.id.btn_change_enttype)
					setViewVisibilityPanel(true, false);
			}
		});
		builder.setNeutralButton(R.string.dialog_message_btn_cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// abort
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Starts the next entity kind, using its vertex index as the cube state. A kind of -1 means
	 * nothing was requested, and the method returns early.
	 */
	public void commitOpenEntity(int entityKind, int entityIndex)
	{
		if (entityKind == -1) return;

		ProjectDataManager.getInstance().setCubeState(entityKind, entityIndex);

		updateEntTypeButton(false);
	}


	/**
	 * Asked when a new entity or the entity panel is requested while an entity is open. If not all
	 * required vertices are present, the choice is discard or cancel; if they are, it is commit,
	 * discard or cancel. Commit clears the session and keeps the entity; discard resets the
	 * session and drops it. The dialog cannot be cancelled, so only its buttons close it.
	 */
	public void showUnsavedEntityDialog(final int requestId, final CadEntity entity, boolean allRequirementsMet, final int entityKind, final int entityIndex)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);

		// There's already an open entity, is all vertices collected?
		if (!allRequirementsMet)
		{
			// No..
			builder.setMessage(R.string.dialog_message_askdiscardnotcompleteopenentity);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// dispose current entity
					ProjectDataManager.getInstance().resetCurrentSession();
					// Discarding then continues exactly like a commit: it starts the requested
					// kind or reopens the command panel.
					if (ShapeLabels.isValidKind(entityKind))
					{
						commitOpenEntity(entityKind, entityIndex);
						updateEntTypeButton(false);
					}
					else if (requestId == R.id.btn_change_enttype)
						setViewVisibilityPanel(true, false);
				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// abort
				}
			});
		}
		else {
			// yes..
			builder.setMessage(R.string.dialog_message_askcommitordiscardopenentity);
			builder.setPositiveButton(R.string.dialog_message_btn_commit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// An open kind-2 entity first asks whether it should be closed;
					// showCloseLineDialog then performs the commit steps itself, so they are
					// skipped here.
					if ((entity.getKind() == 2) && !entity.isClosed())
						showCloseLineDialog(requestId, entity, entityKind, entityIndex);
					else {
						// end the session, keeping the entity
						ProjectDataManager.getInstance().clearCurrentSession();
						// set cube state
						ProjectDataManager.getInstance().setCubeState(1, ProjectDataManager.getInstance().getCubeIndex());
						if (ShapeLabels.isValidKind(entityKind))
						{
							commitOpenEntity(entityKind, entityIndex);
							updateEntTypeButton(false);
						}
						else if (requestId == R.id.btn_change_enttype)
							setViewVisibilityPanel(true, false);
					}
				}
			});

			// Discard throws the collected vertices away through resetCurrentSession; the commit
			// path uses clearCurrentSession and keeps them.
			builder.setNegativeButton(R.string.dialog_message_btn_discard, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// dispose current entity
					ProjectDataManager.getInstance().resetCurrentSession();
					if (ShapeLabels.isValidKind(entityKind))
					{
						commitOpenEntity(entityKind, entityIndex);
						updateEntTypeButton(false);
					}
					else if (requestId == R.id.btn_change_enttype)
						setViewVisibilityPanel(true, false);
				}
			});
			builder.setNeutralButton(R.string.dialog_message_btn_cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// abort
					dialog.dismiss();
				}
			});
		}
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * First question for a paused open entity. OK resumes it, No falls through to
	 * showUnsavedEntityDialog with the same arguments, and Cancel closes the dialog with nothing
	 * changed.
	 */
	public void showContinuePausedDialog(final int requestId, final CadEntity entity, final boolean allRequirementsMet, final int entityKind, final int entityIndex)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_askcontinuepausedopenentity);

		// yes..
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				// The paused entity is resumed through isCubeActive, and the button is redrawn for
				// its kind.
				ProjectDataManager.getInstance().isCubeActive();
				updateEntTypeButton(false);
			}
		});

		builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				showUnsavedEntityDialog(requestId, entity, allRequirementsMet, entityKind, entityIndex);
			}
		});
		builder.setNeutralButton(R.string.dialog_message_btn_cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// abort
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

    /**
     * Shows a toast and returns false unless the connector reports SUCCESS. The dedicated hardware
     * record keys call it before starting a landform point.
     */
    public boolean checkDeviceConnected()
	{
		if (DeviceListener.ResultCode.SUCCESS != DeviceConnector.getInstance().getConnectState())
		{
			// 没有连接设备
			showToastById(R.string.toast_communication_not_connected, false);
			return false;
		}
		return true;
	}

	/**
	 * Azimuth updates stop while the screen is not in front; onResume adds the listener back.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (compass != null) compass.removeListener(compassListener);
	}

	@Override
	public void onResume()
	{
		// Applies the background layer again for the current map mode, which may have changed on
		// another screen. This happens before the base onResume runs.
		updateMapView(false, null);
		super.onResume();
		
		// Uses the mode this activity was launched with, not the manager's current mode.
		updateWorkModeUi(workMode);

		// Codes are reloaded before they are drawn, because refreshMessages iterates the list that
		// refreshMessageData replaces.
		refreshMessageData();
		refreshMessages();
		checkConnection();

		if (compass != null) compass.addListener(compassListener, true);
	}

	/**
	 * Back handling in three steps. An active recording asks first, through showRecordingDialog,
	 * whose OK calls finish again. If the manager exits a nested work mode, the screen returns to
	 * the previous mode and stays open. Only otherwise are the compass listener and the measure
	 * track released and the activity closed.
	 */
	@Override
	public void finish()
	{
		//若采点测量开始，需弹窗是否结束测点，按是则结束当前测点测量
		if (PointRecorder.getInstance().getWorkMode()!= StoreRecordMode.STORERECORD_MODE_NULL) {

			showRecordingDialog(true);

		}
		else if (SurveyWorkModeManager.getInstance().exitWorkMode())
		{
			// After the mode exit, the title, the status lines and the drawing are rebuilt for the
			// mode the manager reports now.
			updateWorkModeUi(SurveyWorkModeManager.getInstance().getWorkMode());
			refreshMessageData();
			refreshMessages();
			invalidateDrawViews();
		}

		else {

			if (compass != null) compass.removeListener(compassListener);

			MeasureTrack.getInstance().reset();

			super.finish(); }
	}

	private void showRecordingDialog(final boolean mayFinish)
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage(R.string.dialog_message_recording_auto_point)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// The running recording is collected and the continuous row refreshed.
						// With mayFinish set, the back request is then tried again through finish.
						PointRecorder.getInstance().collect();
						updateContinueShow();

						if (mayFinish) finish();

					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
	}

	/**
	 * Enables the listed buttons when a touch starts or ends. Action 0 is ACTION_DOWN, where the
	 * touched view itself is skipped; 1 is ACTION_UP, where every listed view is enabled.
	 * Returning false lets the view's own touch handling continue.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		ArrayList<Integer> disabledIds = new ArrayList<Integer>();
		disabledIds.add((Integer) R.id.imageButton_Leftshow);
		disabledIds.add((Integer) R.id.imageButton_Rightshow);
		disabledIds.add((Integer) R.id.ShowMeasurebutton_left_imageBtn1);
		disabledIds.add((Integer) R.id.ShowMeasurebutton_left_imageBtn2);
		disabledIds.add((Integer) R.id.btnFollowMeOnOff);
		disabledIds.add((Integer) R.id.btn_pointlist);
		disabledIds.add((Integer) R.id.btn_settings);


		if (event.getAction() == 0)
		{
			for (int i = 0; i < disabledIds.size(); i++)
				if (disabledIds.get(i) != view.getId()) {
					View v = findViewById(disabledIds.get(i));
					if (v != null) v.setEnabled(true);
				}
		}
		else if (event.getAction() == 1)
		{
			for (int i = 0; i < disabledIds.size(); i++) {
				View v = findViewById(disabledIds.get(i));
				if (v != null) v.setEnabled(true);
			}
		}
		return false;
	}

	private void checkConnection()
	{
		boolean connected = DeviceListener.ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState();
	}

	/**
	 * Main-thread tick for each pose event. A fresh fix is dispatched to the work mode manager
	 * before the screen refresh, so the views show the new data. Then the drawing panel refreshes,
	 * and at authorization level 4 or higher so does the entity label.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoseEvents.EmptyEvent event)
	{
		if (null == event) return;

		if (GnssLocationInfo.getInstance().isFresh())
		{
			SurveyWorkModeManager.getInstance().dispatchMeasureData(GnssLocationInfo.getInstance());
			updateContinueShow();
		}

		refreshAll();

		mDrawPanelView.refresh();

		// Text-only update, so the entity-type icon is not reloaded on every tick.
		if (AppHelper.isAuthLevelAtLeast(4)) updateEntTypeButton(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StatusHolder.DeviceStatus event)
	{
		if (null == event) return;
	}

  	/**
  	 * Codes 220 and 142 try a landform point, keeping any existing recorder; they need a connected
  	 * device and an idle recorder. Other codes are matched against SystemConfig's key bindings in
  	 * a fixed else-if order, so only the first matching binding is tried. Record bindings work
  	 * only while the recorder is idle, and control, continuum, house-corner and tilt also require
  	 * survey mode. Any key not consumed reaches super.onKeyDown.
  	 */
  	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key codes 220 and 142 trigger a landform point recording
		if ((keyCode != 220) && (keyCode != 142))
		{
			SystemConfig config = SystemConfig.getInstance();
			if (config.getKeyCodeLandformPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
				{
					startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, false);
					return true;
				}
			}
			else if (config.getKeyCodeControlPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
					if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY)
					{
						startRecording(PointRecordMode.POINT_RECORD_MODE_CONTROL, false);
						return true;
					}
			}
			else if (config.getKeyCodeQuickPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
				{
					startRecording(PointRecordMode.POINT_RECORD_MODE_QUICK, false);
					return true;
				}
			}
			else if (config.getKeyCodeContinuumPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
					if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY)
					{
						startRecording(PointRecordMode.POINT_RECORD_MODE_CONTINUUM, false);
						return true;
					}
			}
			else if (config.getKeyCodeHouseCornerPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
					if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY)
					{
						startRecording(PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER, false);
						return true;
					}
			}
			else if (config.getKeyCodeTiltPoint() == keyCode)
			{
				if (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL)
					if (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY)
					{
						startRecording(PointRecordMode.POINT_RECORD_MODE_TILT, false);
						return true;
					}
			}
			else
			{
				// The farthest and nearest bindings work only in point stakeout with a current
				// node. Otherwise a toast is shown and the key is reported as unhandled.
				if ((config.getKeyCodeFarthestPoint() == keyCode)
						&& (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT))
				{
					if (StakeoutController.getInstance().hasCurrentNode())
					{
						StakeoutController.getInstance().moveToFarthestNode();
						return true;
					}
					showToastById(R.string.toast_stakeout_point_message, false);
					return false;
				}
				if ((config.getKeyCodeLatestPoint() == keyCode)
						&& (SurveyWorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT))
				{
					if (StakeoutController.getInstance().hasCurrentNode())
					{
						StakeoutController.getInstance().moveToNearestNode();
						return true;
					}
					showToastById(R.string.toast_stakeout_point_message, false);
					return false;
				}
				// The last and next point bindings suspend or resume the work mode and redraw only
				// when the manager reports a change. Both still fall through to super.onKeyDown.
				if (config.getKeyCodeLastPoint() == keyCode)
				{
					if (SurveyWorkModeManager.getInstance().suspendWork()) invalidateDrawViews();
				}
				else if (config.getKeyCodeNextPoint() == keyCode)
				{
					if (SurveyWorkModeManager.getInstance().resumeWork()) invalidateDrawViews();
				}
				else if (config.getKeyCodeSurveyLibrary() == keyCode)
				{
					Intent intent = new Intent(this, ProjectDataViewActivity.class);
					startActivity(intent);
					return true;
				}
			}
		}
		else if ((PointRecorder.getInstance() != null) && checkDeviceConnected()
				&& (PointRecorder.getInstance().getWorkMode() == StoreRecordMode.STORERECORD_MODE_NULL))
		{
			// Passing true keeps an existing recorder, so this key records with whichever recorder
			// is currently installed.
			startRecording(PointRecordMode.POINT_RECORD_MODE_LANDFORM, true);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands the tool's feature to the offset point screen, passing north, east and height as the
	 * Coordx, Coordy and Coordh extras, then hides the note line.
	 */
	@Override
	public void onPointsReady(FeatureInfo fi) {
		Intent i = new Intent(this, ElectricOffsetPointActivity.class);
		i.putExtra("name", fi.name);
		i.putExtra("Coordx", fi.position.north);
		i.putExtra("Coordy", fi.position.east);
		i.putExtra("Coordh", fi.position.height);
		startActivity(i);
		setVisibilityById(R.id.activity_main_survey_text_electric_button_note, View.GONE);
	}

	/**
	 * The final tool result is shown in a dialog with a single OK button, and the note line is
	 * hidden.
	 */
	@Override
	public void onResult(String message) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(message)
				.setPositiveButton(R.string.button_ok, null).show();
		setVisibilityById(R.id.activity_main_survey_text_electric_button_note, View.GONE);
	}

	/**
	 * Interim tool prompts appear in the note line; tapping that line resets the tool through
	 * onClick.
	 */
	@Override
	public void onMessage(String message) {
		setVisibilityById(R.id.activity_main_survey_text_electric_button_note,View.VISIBLE);
		setTextViewText(R.id.activity_main_survey_text_electric_button_note,message);
	}

	/**
	 * Sends the same azimuth to the drawing panel and to the compass widget, when the widget
	 * exists.
	 */
	private void setCompassAzimuth(double orientation)
	{
		mDrawPanelView.setSensorAzimuthDeg(orientation);
		SimpleCompass compass = (SimpleCompass) findViewById(R.id.simplecompass);
		if (compass != null) compass.setSensorAzimuthDeg(orientation);
	}

	/**
	 * Seek bar progress is in tenths of a degree: 1234 gives 123.4°.
	 */
	private void applyCompassSeekBar()
	{
		setCompassAzimuth((double) mECompassSeekBar.getProgress() / 10.0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * After a drawing tool finishes, a pending peg point stakeout is left first. Then the layer
	 * element picker opens with request 5; its OK result switches into peg point stakeout again in
	 * dispatchActivityResult.
	 */
	@Override
	public void onToolFinished()
	{
		// if activated from peg point
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == SurveyWorkModeManager.getInstance().getWorkMode())
			SurveyWorkModeManager.getInstance().exitWorkMode();

		Intent i = new Intent();
		i.setClass(this, SelectLayersElementActivity.class);
		startActivityForResult(i, 5);
	}

	/**
	 * Receives the features picked by the tool. The list is stored as the stakeout points even
	 * when it is empty or null. A non-empty list opens the point action screen with request 10002
	 * and disables the tool. An empty result shows a toast and keeps the tool active.
	 */
	@Override
	public ToolHandler.ToolResult decide(List<FeatureInfo> list)
	{
		ToolHandler.ToolResult result = ToolHandler.ToolResult.ContinueWithTool;

		SurveyPointManager.getInstance().setStakeoutPoints(list);

		int foundCount = (list != null) ? list.size() : 0;
		if (foundCount > 0)
		{
			WorkMode workMode = SurveyWorkModeManager.getInstance().getWorkMode();
			Intent intent = new Intent(this, ActOnPtList.class);
			intent.putExtra("clearlistonreturn", true);
			// In point or peg stakeout the screen offers a point change and both reference points;
			// in other modes it offers a stakeout launch. Delete is always offered, and vertex
			// add/remove only in survey mode.
			if ((workMode == WorkMode.WORK_MODE_STAKEOUT_POINT ) || (workMode == WorkMode.WORK_MODE_STAKEOUT_PEG_POINT))
			{
				intent.putExtra("act_stakeout_ptchange", true);
				intent.putExtra("act_useasstakerefpt1", true);
				intent.putExtra("act_useasstakerefpt2", true);
			}
			else
				intent.putExtra("act_stakeout_launch", true);
			intent.putExtra("act_delete", true);

			if (workMode == WorkMode.WORK_MODE_SURVEY)
			{
				intent.putExtra("act_addvtxtoopenentity", true);
				intent.putExtra("act_delvtxfromopenentity", true);
			}
			startActivityForResult(intent, 10002);
			result = ToolHandler.ToolResult.DisableTool;
		}
		else
			showToastById(R.string.searchresult_nopoints, false);

		return result;
	}

	/**
	 * Tool handler completion dispatcher
	 */
	@Override
	public ActivityResultHandler dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Base handlers, such as the stakeout reference listener, receive the result first; the
		// request codes below are checked only when none of them handles it. The method returns
		// the base result, so it is null whenever this block runs.
		ActivityResultHandler handledResult = super.dispatchActivityResult(requestCode, resultCode, data);
		if (null == handledResult)
		{
			// Request number must match "startActivityForResult(intent, <id>);" call

			if (requestCode == 10000)
			{
				// Request 10000 is checked on its own, outside the else-if chain below. The survey
				// bar's inputs are read back, then the point name is made unique; if that changes
				// the name, the new name is saved in the bar, shown, and announced by a toast.
				PointRecorder prec = PointRecorder.getInstance();
				if (prec == null) return null;

				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
					if (SurveyWorkModeManager.getInstance().getWorkMode().getValue() == WorkMode.WORK_MODE_SURVEY.getValue())
					{
						Fragment f = fm.findFragmentById(R.id.panel_acqbarforsurvey);
						if (f != null)
						{
							fragment_gnss_acqbarforsurvey surveyBar = (fragment_gnss_acqbarforsurvey) f;
							if (surveyBar != null) {
								surveyBar.captureInputs();
								String nam = prec.getPointName();
								// An empty point name becomes "100" before makeUniqueNameStep runs
								// with step 1.
								if (nam.isEmpty()) nam = "100";
								String uniqueName = SurveyPointManager.getInstance().makeUniqueNameStep(nam, 1);
								if (!nam.equals(uniqueName))
								{
									surveyBar.savePointName(uniqueName);
									surveyBar.showPointName();
									showToastById(R.string.toast_currpointnamechangedbecauseofnamecollision, false);
								}
							}
						}
					}
			}

			// Request 9999 with OK refreshes the stakeout bar when a stakeout node is current, and
			// otherwise resets the survey bar.
			if ((requestCode == 9999) && (resultCode == RESULT_OK))
			{
				if (StakeoutController.getInstance().hasCurrentNode())
					refreshStakeoutBar();
				else
					resetSurveyAcqBar();
			}

			else if (requestCode == 10001)
			{
				updateRecordModeIcon();
			}
			else if (requestCode == 10002)
			{
				// Request 10002: the action string from the point action screen becomes a code.
				// Launch is 1, point change 2, the reference points 3 and 4, vertex add 5 and
				// vertex delete 6; missing data gives 0. Unknown strings give -1 and do nothing.
				// Every action needs a positive pt_id and a non-empty pt_name.
				String action = "act_none";
				if (data != null) action = data.getStringExtra("resaction");

				int actionCode = 4;
				switch (action)
				{
					case "act_stakeout_launch": actionCode = 1; break;
					case "act_stakeout_ptchange": actionCode = 2; break;
					case "act_stakeout_setrefpt1": actionCode = 3; break;
					case "act_stakeout_setrefpt2": actionCode = 4; break;
					case "act_vertex_add": actionCode = 5; break;
					case "act_vertex_delete": actionCode = 6; break;
					case "act_none": actionCode = 0; break;
					default: actionCode = -1; break;
				}
				switch (actionCode)
				{
					// Stakeout begins
					case 1:
						int id = data.getIntExtra("pt_id", -1);
						String name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
							PointLibraryActivity.startStakeout(this, false, SurveyPointManager.getInstance().loadPoints(), name, id);
						break;

					// Stakeout point change
					case 2:
						id = data.getIntExtra("pt_id", -1);
						name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
						{
							StakeoutController sc = StakeoutController.getInstance();
							// A point not on the current stakeout list is loaded from the
							// database, appended as a new node with index -1, and selected again.
							// Its coordinates come from a fresh BLH-to-XYH conversion when the
							// record's coordinate type is not 1 and its XYH flag is 1; otherwise
							// its stored XYH is used.
							if (!sc.selectNodeByName(id, name))
							{
								// Not currently on active stakeout list, create new one
								PointRecord pr = PointTable.getPointById(ProjectDataManager.getInstance().getDatabase(), (long) id, (PointRecordReader) null);
								if (pr != null)
								{
									tagStakeNode node = new tagStakeNode();
									node.setIndex(-1);
									node.setName(pr.getName());
									node.setCode(pr.getCode());
									if ((pr.getCoordinateType() != 1) && (pr.isXyhValid() == 1))
									{
										KeyValueStore benv = new KeyValueStore();
										xyhCoord xyh = CoordSystemManager.getInstance().blhToXyh(pr.getBlhPosition().getDLatitude(), pr.getBlhPosition().getDLongitude(),
												pr.getBlhPosition().getDAltitude(), benv);
										node.setNorth(xyh.getDx());
										node.setEast(xyh.getDy());
										node.setHeight(xyh.getDh());
									}
									else
									{
										node.setNorth(pr.getXyhPosition().getDx());
										node.setEast(pr.getXyhPosition().getDy());
										node.setHeight(pr.getXyhPosition().getDh());
									}
									sc.AddStakeNodeItem(node);
									sc.selectNodeByName(id, name);
								}
							}
							refreshStakeoutBar();
						}
						break;

					// Stakeout first reference point
					case 3:
						id = data.getIntExtra("pt_id", -1);
						name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
							StakeoutController.getInstance().selectStartOrEndByName(1, id, name);
						break;

					// Stakeout second reference point
					case 4:
						id = data.getIntExtra("pt_id", -1);
						name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
							StakeoutController.getInstance().selectStartOrEndByName(2, id, name);
						break;

					// Add vertex to open entity
					case 5:
						id = data.getIntExtra("pt_id", -1);
						name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
						{
							PointRecord pr = PointTable.getPointById(ProjectDataManager.getInstance().getDatabase(), (long) id, (PointRecordReader) null);
							// The record is loaded by id and added to the open entity as a vertex;
							// case 6 removes a vertex the same way.
							ProjectDataManager.getInstance().addPoint(pr);
						}
						break;

					// Remove vertex from open entity
					case 6:
						id = data.getIntExtra("pt_id", -1);
						name = data.getStringExtra("pt_name");
						if ((id > 0) && !name.isEmpty())
						{
							PointRecord pr = PointTable.getPointById(ProjectDataManager.getInstance().getDatabase(), (long) id, (PointRecordReader) null);
							ProjectDataManager.getInstance().removePoint(pr);
						}
						break;
					default:
						break;
				}
			}

			else if ((requestCode == 1) && (resultCode == 0x0b))
			{
				// Mileage stake, add point
				String pointName = data.getStringExtra("point_name");
				// Request 1 with result 0x0b adds a mileage stake point from the returned extras
				// to StakeoutManager. Missing doubles default to 0.
				double mileage = data.getDoubleExtra("point_mileage", 0);
				double N = data.getDoubleExtra("point_N", 0);
				double E = data.getDoubleExtra("point_E", 0);
				double H = data.getDoubleExtra("point_Z", 0);
				StakeoutManager.getInstance().addStakeNode(pointName, mileage, N, E, H);
			}
			else if ((requestCode == 2) && (resultCode == 0x0c))
			{
				String pointName = data.getStringExtra("point_name");
				double N = data.getDoubleExtra("point_N", 0);
				double E = data.getDoubleExtra("point_E", 0);
				double H = data.getDoubleExtra("point_Z", 0);
				// Request 2 with result 0x0c: the session stores the current mode before the
				// manager switches to peg point stakeout, so updateWorkModeUi can still show the
				// earlier mode's title. The returned point becomes the single node, and the road
				// stake is reset.
				StakeoutSession.getInstance().setWorkMode(SurveyWorkModeManager.getInstance().getWorkMode());
				SurveyWorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
				StakeoutSession.getInstance().addSingleStakeNode(pointName, N, E, H);
				RoadStakeoutActivity.getInstance().resetStake();
			}
			else	if ((requestCode == 3) && (resultCode == 0x0b))
			{
				String pointName = data.getStringExtra("point_name");
				double mileage = data.getDoubleExtra("point_mileage", 0);
				double N = data.getDoubleExtra("point_N", 0);
				double E = data.getDoubleExtra("point_E", 0);
				double H = data.getDoubleExtra("point_Z", 0);
				// Request 3 with result 0x0b adds the returned point to StakeNodeBuilder rather
				// than StakeoutManager.
				StakeNodeBuilder.getInstance().addNode(pointName, mileage, N, E, H);
			}
			else	if ((requestCode == 4) && (resultCode == 0x0c))
			{
				// Mileage stake return
				double m = data.getDoubleExtra("PointMileage", 0);
				// Request 4 with result 0x0c selects the curve stake at the returned mileage,
				// which defaults to 0 when missing.
				CurveStakeoutManager.getInstance().selectByMileage(m);
			}
			else	if ((requestCode == 5) && (resultCode == RESULT_OK))
			{
				// Back from the CAD element choice: switch to peg point stakeout
				StakeoutSession.getInstance().setWorkMode(SurveyWorkModeManager.getInstance().getWorkMode());
				// The session records the previous mode before the manager switches, the same
				// order used for requests 2 and 6.
				SurveyWorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
			}
			else	if ((requestCode == 6) && (resultCode == 0x0c))
			{
				String pointName = data.getStringExtra("point_name");
				double N = data.getDoubleExtra("point_N", 0);
				double E = data.getDoubleExtra("point_E", 0);
				double H = data.getDoubleExtra("point_Z", 0);
				// Request 6 with result 0x0c: like request 2, except that the road stake is left
				// as it is.
				StakeoutSession.getInstance().setWorkMode(SurveyWorkModeManager.getInstance().getWorkMode());
				SurveyWorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
				StakeoutSession.getInstance().addSingleStakeNode(pointName, N, E, H);
			}
			else if ((requestCode == 100) && (resultCode >= 1))
			{
				switch (resultCode)
				{
					// Store the collected point to the open entity
					case 1:
						// Request 100, result 1: the collected point arrives as JSON and is added
						// to the open entity. With no open entity the cube is reactivated; a
						// paused entity is resumed through isCubeActive. Nothing is added when no
						// entity results. Results 2 and 3 only refresh the entity-type button.
						boolean paused = false;
						String pointJSon = data.getStringExtra("point_json");
						SurveyPoint point = new Gson().fromJson(pointJSon, SurveyPoint.class);
						if (null != point)
						{
							// Test if entity is currently open
							CadEntity entity = null;
							OpenEntityStore.OpenEntityState oes = ProjectDataManager.getInstance().getCurrentSession();
							if (oes != null)
							{
								entity = oes.entityRef.get();
								paused = oes.paused;
							}
							if (entity == null)
								entity = ProjectDataManager.getInstance().reactivateCube();
							else if (paused)
								ProjectDataManager.getInstance().isCubeActive();
							if (entity != null)
							{
								ProjectDataManager.getInstance().addCollectedPoint(point);
								invalidateDrawViews();
							}
						}
						break;

					case 2:
					case 3:
						updateEntTypeButton(false);
						break;
					default:
						break;
				}

			}
		}
		return handledResult;
	}


	/**
	 * Returns true when recording must not start, after showing a centred toast. Tilt correction
	 * on an Incline receiver needs a stored incline correction, and house-corner points are
	 * refused whenever any sensor mode is enabled.
	 */
	private boolean checkTiltPreconditions()
	{
        // Tilt correction on an inclined receiver requires a calibrated sensor
        if (SystemConfig.getInstance().getParEncrypt() == SystemConfig.EncryptMode.smTiltCorrection)
        {
            if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline)
            {
                if (!InclineCorrection.getInstance().hasCorrection())
                {
                    showToastWithGravity(R.string.toast_magnetic_not_calibrated, Gravity.CENTER, false);
                    return true;
                }
            }
        }

        // House corner points cannot be recorded with a sensor mode enabled
        if(SystemConfig.getInstance().getParEncrypt() != SystemConfig.EncryptMode.smDisabled)
        {
            if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER)
            {
                showToastWithGravity(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER, false);
                return true;
            }
        }

        return false;
    }
    /**
     * Installs the recorder for the requested kind. A landform request from a hardware key keeps
     * the existing recorder, and kinds without a case keep whatever is installed. After the tilt
     * and stop-and-go checks, survey mode also needs its acquisition bar and a non-empty point
     * name, point stakeout needs its stakeout bar, and other modes start at once.
     */
    public void startRecording(PointRecordMode kind, boolean onPress)
	{
        if (checkTiltPreconditions()) return;

		// Set mode for recorder. On a hardware trigger an existing landform recorder is kept
		switch (kind)
		{
			case POINT_RECORD_MODE_TILT:
				PointRecorder.setInstance(new TiltRecord());
				break;
			case POINT_RECORD_MODE_LANDFORM:
				if ((!onPress || (PointRecorder.getInstance() == null)))
					PointRecorder.setInstance(new LandformRecord());
				break;
			case POINT_RECORD_MODE_CONTROL:
				PointRecorder.setInstance(new ControlPointRecorder());
				break;

			case POINT_RECORD_MODE_QUICK:
				PointRecorder.setInstance(new QuickRecord());
				break;

			case POINT_RECORD_MODE_CONTINUUM:
				PointRecorder.setInstance(new ContinuumRecord());
				break;

			case POINT_RECORD_MODE_HOUSE_CORNER:
				PointRecorder.setInstance(new HouseCornerRecord());
				break;

			default:
				break;
		}

		PointRecorder recorder = PointRecorder.getInstance();
		if (recorder == null) return;

		// Registers this activity for the recorder's onModeChanged callback.
		recorder.modeListener = this;

		// Stop & Go requires the radio to be enabled
		if (recorder.getRecordMode() == PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO)
		{
			// The stop-and-go check tests the rover setting that enables raw recording.
			if (!ReceiverProtocol.getInstance().settings.roverSettings.recordRaw)
			{
				showToastById(R.string.toast_record_stop_and_go_failed, false);
				return;
			}
		}

		// Act on workmodes
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null)
		{
			int workMode = SurveyWorkModeManager.getInstance().getWorkMode().getValue();
			if (workMode == WorkMode.WORK_MODE_SURVEY.getValue())
			{
				Fragment f = fm.findFragmentById(R.id.panel_acqbarforsurvey);
				if (f != null)
				{
					fragment_gnss_acqbarforsurvey surveyBar = (fragment_gnss_acqbarforsurvey) f;
					if (surveyBar != null)
					{
						// Update name from screen
						surveyBar.captureInputs();
						// The name is checked after captureInputs, so an empty name field on
						// screen stops the recording with a toast.
						if (recorder.getPointName().isEmpty())
						{
							showToastById(R.string.toast_point_name_null, false);
							return;
						}

						// runWithFlags(true, true) starts the measurement; the same call is used
						// in every work mode.
						recorder.runWithFlags(true, true);
					}
				}
			}
			else if (workMode == WorkMode.WORK_MODE_STAKEOUT_POINT.getValue())
			{
				Fragment f = fm.findFragmentById(R.id.panel_acqbarforstakeout);
				// In point stakeout the recording runs only when the stakeout bar fragment is
				// present.
				if (f != null)
					recorder.runWithFlags(true, true);
			}

			else
				recorder.runWithFlags(true, true);

		}
	}

	/**
	 * Works out the entity kind and variant shown on the entity-type button. An open entity that
	 * is not paused supplies its kind and minimum vertex count. A paused entity, or a kind of 0 or
	 * below, counts as a point. With no entity, the cube mode and cube index are used.
	 */
	public void updateEntTypeButton(boolean onlyTxt)
	{
		int entityType;
		int entityVertexCount;
		boolean paused = false;
		int iconId = -1;
		int labelId = -1;

		ProjectDataManager pm = ProjectDataManager.getInstance();

		OpenEntityStore.OpenEntityState oes = pm.getCurrentSession();
		CadEntity entity = null;
		if (oes != null)
		{
			entity = oes.entityRef.get();
			paused = oes.paused;
		}
		if (entity != null)
		{
			if (paused)
			{
				entityType = 1;
				entityVertexCount = 0;
			}
			else
			{
				entityType = entity.getKind();
				entityVertexCount = entity.getMinVertices();
			}
		}
		else
		{
			// No entity object
			entityType = pm.getCubeMode();
			entityVertexCount = pm.getCubeIndex();
		}

		// Fallbacks if nothing is defined
		if (entityType <= 0) {
			entityType = 1;
			entityVertexCount = 0;
		}

		switch (entityType)
		{
			case 1:
				iconId = R.drawable.ent_point;
				labelId = R.string.ent_typeforbtn_point;
				break;
			case 2:
				// Kind 2 variants: 1 parcel, 2 square, 3 rectangle from a side, 4 rectangle from
				// its center; any other count means polyline.
				switch (entityVertexCount)
				{
					case 1:
						iconId = R.drawable.ent_parcel;
						labelId = R.string.ent_typeforbtn_parcel;
						break;
					case 2:
						iconId = R.drawable.ent_square2p;
						labelId = R.string.ent_typeforbtn_square2p;
						break;
					case 3:
						iconId = R.drawable.ent_rectangle_sideplus3rd;
						labelId = R.string.ent_typeforbtn_rectangle_sideplus3rd;
						break;
					case 4:
						iconId = R.drawable.ent_rectangle_centerplusmidpts;
						labelId = R.string.ent_typeforbtn_rectangle_centerplusmidpoints;
						break;
					default:
						iconId = R.drawable.ent_pline;
						labelId = R.string.ent_typeforbtn_pline;
						break;
				}
				break;
			case 3:
				// Kind 3 is the three-point circle unless the count is 0, which selects the
				// two-point circle.
				if (entityVertexCount != 0)
				{
					iconId = R.drawable.ent_circle_3p;
					labelId = R.string.ent_typeforbtn_circle_3p;
				}
				else
				{
					iconId = R.drawable.ent_circle_2p;
					labelId = R.string.ent_typeforbtn_circle_2p;
				}
				break;
			case 4:
				iconId = R.drawable.ent_arc_3p;
				labelId = R.string.ent_typeforbtn_arc_3p;
				break;
			default:
				iconId = -1;
				labelId = -1;
				break;
		}

		// Don't change image if only changing text
		ImageButton button = (ImageButton) findViewById(R.id.btn_change_enttype);
		// With onlyTxt set the icon is left alone. Otherwise a missing icon id clears the image.
		if (!onlyTxt)
			if (iconId > 0) button.setImageDrawable(getDrawableById(iconId));
			else button.setImageDrawable(null);

		if (labelId > 0)
		{
			String label = getResources().getString(labelId);
			if (entityType != 1)
			{
				int completedVertices = 0;
				int enforceVertices = -1;
				if (entity != null)
				{
					completedVertices = entity.countVertices();
					enforceVertices = entity.getVertexCount();
				}
				// Phase text: an unknown (negative) or large (above 10) vertex limit gives 'point
				// n'; otherwise the text is 'point i of n', counted from 1. Example: 2 collected
				// of 4 formats 3 and 4. With no entity, 0 and -1 give 'point 1'.
				if ((enforceVertices < 0) || (enforceVertices > 10))
				{
					String msg = getString(R.string.ent_phase_nthpoint);
					String phase = Formats.format(Locale.ENGLISH, "\n" + msg, completedVertices + 1);
					label += phase;
				}
				else
				{
					String msg = getString(R.string.ent_phase_ithpointofn);
					String phase = Formats.format(Locale.ENGLISH, "\n" + msg, completedVertices + 1, enforceVertices);
					label += phase;
				}
			}
		}
	}

	/**
	 * With open false the panel is always hidden. With it true the panel opens, unless
	 * toggle is set and the panel is already visible.
	 */
	public void setViewVisibilityPanel(boolean open, boolean toggle)
	{
		View commands = findViewById(R.id.panel_survey_commands2);
		if (commands != null)
		{
			boolean shouldOpen = false;
			if (open)
				// Hide instead when toggling a panel that is already visible
				shouldOpen = !(toggle && (commands.getVisibility() == View.VISIBLE));
			// INVISIBLE keeps the panel's layout space while it is closed.
			commands.setVisibility(shouldOpen ? View.VISIBLE  : View.INVISIBLE);
		}
	}

	@Override
	public void onEvent(fragment_gnss_acqbarforsurvey.SurveyEvent eventType, Bundle parms)
	{
		switch(eventType)
		{
			// An antenna height change in the survey bar redraws the views; the stakeout bar does
			// the same through its own event.
			case itAntHeightChanged:
				invalidateDrawViews();
				break;

			default:
				break;
		}
	}

	@Override
	public void onEvent(fragment_gnss_acqbarforstakeout.StakeoutEvent eventType, Bundle parms)
	{
		switch(eventType)
		{
			case itZoneClick:
				if (null != parms)
				{
					int zoneId = parms.getInt("zoneid");
				}
				break;

			case itAntHeightChanged:
				// Refresh screen
				invalidateDrawViews();
				break;

			// The stakeout bar can request a redraw without any data change.
			case itInvalidateGraphics:
				// Refresh screen
				invalidateDrawViews();
				break;

			default:
				break;
		}
	}

	/**
	 * The listener is set on the fragment right after the commit. Panel binding waits for the
	 * fragment's view through applyGnssPanelsIfReady.
	 */
	private void setupGnssTopBar()
	{
		GnssBoxClickListener listener = new GnssBoxClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		gnssStatusFragment = GnssTopBarFragment.newInstance("", "");
		fm.beginTransaction().add(R.id.gnss_top_bar_container, gnssStatusFragment).commit();
		gnssStatusFragment.setListener(listener);
	}

	private void refreshGnssTopBar()
	{
		if (gnssStatusFragment != null)
			gnssStatusFragment.refreshView();
	}

	/**
	 * Reloads the survey bar's stored values and redraws the bar; does nothing without the
	 * fragment.
	 */
	private void resetSurveyAcqBar()
	{
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null)
		{
			Fragment f = fm.findFragmentById(R.id.panel_acqbarforsurvey);
			if (f != null)
			{
				fragment_gnss_acqbarforsurvey surveyBar = (fragment_gnss_acqbarforsurvey) f;
				if (surveyBar != null) {
					surveyBar.loadAndRefresh(true);
					surveyBar.refreshViews();
				}
			}
		}
	}

	/**
	 * Starts the stakeout bar's async load, then redraws the bar with what it already holds; does
	 * nothing without the fragment.
	 */
	public void refreshStakeoutBar()
	{
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null)
		{
			Fragment f = fm.findFragmentById(R.id.panel_acqbarforstakeout);
			if (f != null)
			{
				fragment_gnss_acqbarforstakeout stakeoutBar = (fragment_gnss_acqbarforstakeout) f;
				if (stakeoutBar != null)
				{
					stakeoutBar.loadDataAsync();
					stakeoutBar.refreshViews();
				}
			}
		}
	}

	/**
	 * Shows the icon for the installed recorder's mode; landform and any unlisted mode share the
	 * landform icon. Returns early when the layout has no mode button.
	 */
	private void updateRecordModeIcon()
	{
		ImageButton button = (ImageButton) findViewById(R.id.btn_change_acqmode);
		if (button == null) return;

        int rid = -1;
        int labelId = -1;

		switch (PointRecorder.getInstance().getRecordMode())
        {
            case POINT_RECORD_MODE_CONTROL:	//控制点
                rid = R.drawable.recmode_1_controlpt;
                labelId = R.string.string_control_point;
                break;
            case POINT_RECORD_MODE_QUICK:	//快速点
                rid = R.drawable.recmode_2_quickpt;
                labelId = R.string.string_quick_point;
                break;
            case POINT_RECORD_MODE_CONTINUUM:	//连续点
                rid = R.drawable.recmode_3_autopt;
                labelId = R.string.string_auto_point;
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:	//房角点
                rid = R.drawable.recmode_4_cornerpt;
                labelId = R.string.string_house_corner_point;
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                rid = R.drawable.recmode_6_stopngo;
                labelId = R.string.string_stop_and_go_point;
                break;
            case POINT_RECORD_MODE_TILT:	//倾斜改正
                rid = R.drawable.recmode_7_tiltpt;
                labelId = R.string.string_tilt_point;
                break;
            case POINT_RECORD_MODE_LANDFORM:	//地形点
            default:
                rid = R.drawable.recmode_0_landpoint;
                labelId = R.string.string_topo_point;
                break;
        }

		if (rid > 0)
			try
			{
				button.setImageDrawable(getDrawableById(rid));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * Updates the stakeout reference button icon
	 */
	public void updateStakeoutRefIcon() {
		// Shows the icon of the stored stakeout reference, with north as the default. A failed
		// drawable load is printed and leaves the previous icon in place.
		ImageButton button = (ImageButton) findViewById(R.id.btn_change_stakeoutreference);

		int rid = R.drawable.stakeout_ref_north;
		int labelId = R.string.stakeout_ref_north;

		switch (SystemConfig.getInstance().getStakeoutReference())
		{
			case North:
				rid = R.drawable.stakeout_ref_north;
				labelId = R.string.stakeout_ref_north;
				break;
			case South:
				rid = R.drawable.stakeout_ref_south;
				labelId = R.string.stakeout_ref_south;
				break;
			case Sun:
				rid = R.drawable.stakeout_ref_sun;
				labelId = R.string.stakeout_ref_sun;
				break;
			case Shadow:
				rid = R.drawable.stakeout_ref_shadow;
				labelId = R.string.stakeout_ref_shadow;
				break;
			case Point:
				rid = R.drawable.stakeout_ref_point;
				labelId = R.string.stakeout_ref_point;
				break;
			case Line:
				rid = R.drawable.stakeout_ref_line;
				labelId = R.string.stakeout_ref_line;
				break;
			default:
				break;
		}

		if (rid > 0)
			try
			{
				button.setImageDrawable(getDrawableById(rid));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

	}

	/**
	 * Recorder callback: when the recorder reports survey mode, the survey bar reloads its values.
	 * The method returns true in every case.
	 */
	@Override
	public boolean onModeChanged(PointRecorder sender, WorkMode newMode)
	{
		if (newMode == WorkMode.WORK_MODE_SURVEY)
		{
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null)
			{
				Fragment f = fm.findFragmentById(R.id.panel_acqbarforsurvey);
				if (f != null)
				{
					fragment_gnss_acqbarforsurvey surveyBar = (fragment_gnss_acqbarforsurvey) f;
					if (surveyBar != null) surveyBar.loadAndRefresh(true);
				}
			}
		}

		return true;
	}

	/**
	 * Redraws the 2D drawing panel. A GL frame is requested only in trial mode, the only mode in
	 * which the GL surface is visible.
	 */
	public void invalidateDrawViews()
	{
		if (mDrawPanelView != null)
			mDrawPanelView.invalidate();
		if (AppHelper.trialMode)
			if (mGLView != null) mGLView.requestRender();
	}

	/**
	 * Drawing panel callback when screen recording toggles; -1 updates both point-from-screen
	 * buttons.
	 */
	@Override
	public void onScreenRecordChanged(boolean useScreen) { updatePtFromScreenButton(-1);	}
}
