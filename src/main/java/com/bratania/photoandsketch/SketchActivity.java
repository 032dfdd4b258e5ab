/*
 * Runs a sketch editor. It reads SketchParams from the "photosketch_params" JSON extra, passes
 * them to the drawing view's SketchModel, and turns button taps into model or view calls. The note
 * and point-info buttons open other activities, and their results come back through
 * onActivityResult as centred text items. Photos arrive through the fragment's callback. The model
 * is kept across configuration changes as the non-configuration instance and reattached in
 * onRestoreInstanceState.
 */
package com.bratania.photoandsketch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.QueryUserForOneValue;
import com.bratania.cube.v4.R;
import com.bratania.software.ui.ActivityPreparer;
import com.bratania.utils.ActivityUtils;

import java.util.Locale;

public class SketchActivity extends FragmentActivity implements View.OnClickListener, PhotoAndSketchTakePhotoFragment.PhotoCallback {

    /**
     * Set in onCreate; every handler below reaches the SketchModel through it.
     */
    private PhotoAndSketchDrawableView drawView = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		ActivityPreparer.prepare(this);
        super.onCreate(savedInstanceState);
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		ActivityUtils.init(this);
		
        setContentView(R.layout.activity_photoandsketch);

        String json = getIntent().getStringExtra("photosketch_params");
        // Setting these on the model also loads any sketch or photo already saved under
        // params.folder and params.baseName, so earlier work reappears.
        SketchParams params = SketchParams.fromJson(json);
        
        drawView = (PhotoAndSketchDrawableView)findViewById(R.id.myDrawableView);
        (drawView.getSketch()).setParams(params);

        // Each call to the model's setMode reaches this listener, so the mode buttons stay in step
        // however the mode changed.
        drawView.getSketch().setListener(new SketchModel.OnModeChangeListener() {
			@Override
			public void onModeChanged(SimulationMode mode) {
				updateButtonColors();
			}
		});
        
        setupButtons();
    }

    
    @Override
    protected void onDestroy()
    {
    	// During a configuration change the model is handed on through
    	// onRetainCustomNonConfigurationInstance, so its items are released only on a real finish.
    	if (drawView != null && !isChangingConfigurations()) drawView.getSketch().clearItems();
    	super.onDestroy();
    }

    
    private void setupButtons()
    {
    	updateButtonColors();
    	findViewById(R.id.btn_back).setOnClickListener(this);
    	findViewById(R.id.button_cancel).setOnClickListener(this);
    	findViewById(R.id.button_ok).setOnClickListener(this);
    	findViewById(R.id.btn_Trash).setOnClickListener(this);
    	findViewById(R.id.btn_AddNote).setOnClickListener(this);
    	findViewById(R.id.btn_AddPtInfo).setOnClickListener(this);
    	findViewById(R.id.btn_AddArrow).setOnClickListener(this);
    	findViewById(R.id.btn_AddPline).setOnClickListener(this);
    	findViewById(R.id.btn_Undo).setOnClickListener(this);
    	findViewById(R.id.btn_MoveItem).setOnClickListener(this);
    	findViewById(R.id.btn_RotateItem).setOnClickListener(this);
    	findViewById(R.id.btn_TakePhoto).setOnClickListener(this);
    	findViewById(R.id.btn_RotImg).setOnClickListener(this);
    }
    
    
    /**
     * At most one of the three mode buttons is light grey: arrange marks Move, rotate marks
     * Rotate, polyline marks AddPline, and any other mode, such as the initial simViewOnly, clears
     * all three.
     */
    private void updateButtonColors()
    {
        SimulationMode mode = drawView.getSketch().getMode();
        switch (mode) {
        case simArrangeElements:
            findViewById(R.id.btn_AddPline).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.btn_MoveItem).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.btn_RotateItem).setBackgroundColor(Color.TRANSPARENT);
        	break;
        case simRotateElements:
            findViewById(R.id.btn_AddPline).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.btn_MoveItem).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.btn_RotateItem).setBackgroundColor(Color.LTGRAY);
        	break;
        case simDrawPolyline:
            findViewById(R.id.btn_AddPline).setBackgroundColor(Color.LTGRAY);
            findViewById(R.id.btn_MoveItem).setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.btn_RotateItem).setBackgroundColor(Color.TRANSPARENT);
        	break;
        default:
        	findViewById(R.id.btn_AddPline).setBackgroundColor(Color.TRANSPARENT);
        	findViewById(R.id.btn_MoveItem).setBackgroundColor(Color.TRANSPARENT);
        	findViewById(R.id.btn_RotateItem).setBackgroundColor(Color.TRANSPARENT);
        	break;
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // Back and Cancel both clear items in memory and leave the files on disk as they were;
        // only OK writes the sketch out.
        switch (v.getId()) {
        case R.id.btn_back:
            discardSketch(false /* don't delete files */);
        	finish();
        	break;
        case R.id.button_ok:
            saveSketch();
        	finish();
            break;
        case R.id.button_cancel:
            discardSketch(false /* don't delete files */);
        	finish();
            break;
        case R.id.btn_Undo:
            drawView.undo();
            drawView.setViewOnlyMode();
            break;
        // If the fragment is not in the layout, the tap only switches to view-only mode; a
        // captured photo comes back through onPhotoReady.
        case R.id.btn_TakePhoto:
            drawView.setViewOnlyMode();
        	PhotoAndSketchTakePhotoFragment takePhoto = (PhotoAndSketchTakePhotoFragment) getSupportFragmentManager()
        		.findFragmentById(R.id.takePhotoFragment);
            if (takePhoto != null) {
            	takePhoto.requestCameraAndCapture(drawView.getSketch());
            }
            break;
        case R.id.btn_Trash:
            drawView.reset();
            break;
        case R.id.btn_AddNote:
        	// The note must be 1 to 64 characters long; the text returns in the "TEXT" extra under
        	// REQUEST_ADDTEXT.
        	Intent queryItemSave = new Intent(this, QueryUserForOneValue.class);
        	queryItemSave.putExtra("TITLE", getString(R.string.sketchandphoto_addnote));
        	queryItemSave.putExtra("MESSAGE", getString(R.string.sketchandphoto_entertextnote));
        	queryItemSave.putExtra("MINLEN", 1);
        	queryItemSave.putExtra("MAXLEN", 64);
        	queryItemSave.putExtra("DEFVAL", "");
        	startActivityForResult(queryItemSave, REQUEST_ADDTEXT);
            break;
        case R.id.btn_AddPtInfo:
        	// The returned flags pick which point fields onActivityResult joins into one text
        	// item.
        	Intent ptInfoPrefs = new Intent(this, PtInfoFieldPrefsActivity.class);
        	startActivityForResult(ptInfoPrefs, REQUEST_ADDPTINFO);
            break;
        case R.id.btn_AddArrow:
        	centerItem(drawView.addNewItem());
        	break;
        case R.id.btn_AddPline:
            drawView.setDrawPolylineMode();
        	break;
        case R.id.btn_MoveItem:
            drawView.setArrangeMode();
        	break;
        case R.id.btn_RotImg:
            drawView.redo();
        	break;
        case R.id.btn_RotateItem:
            drawView.setRotateMode();
        	break;
        }
    }
    
    
    /**
     * Moves the item by half the view size. For example, a 1080x1920 view gives translate(540,
     * 960); integer division means width 1081 also gives 540.
     */
    private void centerItem(SketchElement item)
    {
    	item.translate(drawView.getWidth() / 2, drawView.getHeight() / 2);
    }
    
    
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
    	// The recreated activity takes this model back in onRestoreInstanceState.
    	return drawView.getSketch();
    }
    
    
	@Override
	public String getSketchName(SketchModel sketch) {
		return FILE_PREFIX;
	}

	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
        drawView.setBundleState(outState);
		super.onSaveInstanceState(outState);
	}

    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A retained model, if there is one, replaces the model built from the intent in onCreate.
        // It takes over that model's listener and context, which belong to this activity.
        Object so = getLastCustomNonConfigurationInstance(); 
        if (so != null) {
        	((SketchModel) so).setListener(drawView.getSketch().listener);
        	((SketchModel) so).context = drawView.getSketch().getContext();
        	drawView.setSketch((SketchModel) so);
        }
	}
    
	
    @Override
    protected void onActivityResult(
    		final int requestCode,
    		final int resultCode,
    		final Intent data)
    {
    	switch (requestCode) {
    	
    	// A cancelled dialog, missing data or empty text adds nothing.
    	case REQUEST_ADDTEXT:
        	if (resultCode == RESULT_OK && data != null) {
        		String text = data.getStringExtra("TEXT");
        		if (text != null && !text.isEmpty()) {
                	centerItem(drawView.addTextItem(text));
        		}
			}
        	
    		break;
    	case REQUEST_ADDPTINFO:
        	if (resultCode == RESULT_OK && data != null) {
        		// A missing extra counts as true, so a result that lacks a key still shows that
        		// field.
        		boolean showName = data.getBooleanExtra("PTNAME", true);
        		boolean showCode = data.getBooleanExtra("PTCODE", true);
        		boolean showCoord = data.getBooleanExtra("PTEAST", true);
        		boolean showNorth = data.getBooleanExtra("PTNORTH", true);
        		boolean showElev = data.getBooleanExtra("PTELEV", true);
        		boolean enOrder = data.getBooleanExtra("ENORDER", true);
        		SketchParams params = drawView.getSketch().getParams();
        		// Fields are joined with "\r", one per line; a separator goes in front of a field
        		// only when msg already holds something.
        		String msg = "";
        		if (showName) {
        			if (!msg.isEmpty()) msg += "\r"; 
        			msg += Formats.format(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_name), params.pointName);
        		}
        		if (showCode) {
        			if (!msg.isEmpty()) msg += "\r"; 
        			msg += Formats.format(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_code), params.pointCode);
        		}
        		// Trace with the name shown: msg is non-empty, so both coordinate lines start with
        		// "\r" and separator is "", giving name\reast\rnorth. With nothing before them,
        		// the lines have no leading "\r" and separator supplies the break, giving
        		// east\rnorth. When enOrder is false, north comes first.
        		if (showCoord || showNorth) {
        			String line1 = "";
        			String line2 = "";
        			if (showCoord) {
        				if (!msg.isEmpty()) line1 += "\r"; 
        				line1 += Formats.format(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_east), NumberUtils.toDisplayUnit(params.pointEast));
        			}	
        			if (showNorth) {
        				if (!msg.isEmpty()) line2 += "\r"; 
        				line2 += Formats.format(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_north), NumberUtils.toDisplayUnit(params.pointNorth));
        			}
        			if (showCoord && showNorth) {
        				// both lines lack a leading separator when nothing precedes them
        				String separator = msg.isEmpty() ? "\r" : "";
        				if (enOrder)
        					msg += line1 + separator + line2;
        				else
        					msg += line2 + separator + line1;
        			}
        			else if (showCoord) {
    					msg += line1;
    				}
    				else {
    					msg += line2;
    				}
        		}
        		if (showElev) {
        			if (!msg.isEmpty()) msg += "\r"; 
        			msg += Formats.format(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_elev), params.pointElev);
        		}
        		// With all six options off, msg stays empty and no item is added.
        		if (!msg.isEmpty()) {
                	centerItem(drawView.addTextItem(msg));
        		}
			}
    		break;
    		
    	default:
    		// Other request codes go to FragmentActivity, so results started from fragments still
    		// reach them.
    		super.onActivityResult(requestCode, resultCode, data);
    		break;
    	}
    }
    
    
    /**
     * Clears the model's items in memory. Only when completelyDelete is set does save(true) also
     * delete the saved files; both callers pass false.
     */
    private void discardSketch(boolean completelyDelete)
    {
    	SketchModel doc = drawView.getSketch();

		doc.clearItems();
		if (completelyDelete)
			doc.save(true);
    }
    
    
    /**
     * save(false) rewrites the overlay photo, the flattened image and the sketch XML from the
     * current items.
     */
    private void saveSketch()
    {
    	SketchModel doc = drawView.getSketch();

		doc.save(false /* don't delete files */);
    }

    
    public static final String FILE_PREFIX = "cubea-";

	private static final int REQUEST_ADDTEXT = 1;
	private static final int REQUEST_ADDPTINFO = 2;
	
	@Override
	public void onPhotoReady(SketchModel sketch, Bitmap bmp) {
		SketchParams params = drawView.getSketch().getParams();
		// addPhoto swaps the bitmap of the existing photo element or inserts one at the bottom of
		// the paint order; invalidate then redraws.
		drawView.getSketch().addPhoto(bmp);
		drawView.invalidate();
	}

	@Override
	public void onPhotoCancelled(SketchModel sketch) {
		
	}
	
}
