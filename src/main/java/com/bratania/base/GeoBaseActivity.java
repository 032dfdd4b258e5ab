/*
 * Base activity that sets up each subclass screen the same way at creation: keep-screen-on, no
 * title bar, and an optional locale-wrapped context. It also records itself in
 * AppHelper.lastActivity on each resume. Most members are null-tolerant helpers that look a view
 * up by resource id, and either do nothing or return a fallback when the id is absent from the
 * current layout. Toast helpers show a message and, unless their flag is true, pass the same text
 * to SurveyController as a hint log entry. Activity results are offered to the
 * activityResultHandlers list in order, and reach the FragmentActivity default only when no
 * handler claims them.
 */
package com.bratania.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bratania.software.LocaleHelper;
import com.bratania.software.ui.ActivityPreparer;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyController.Feature;

import java.util.ArrayList;

public class GeoBaseActivity extends FragmentActivity
{
	/**
	 * Handlers consulted by dispatchActivityResult in list order; while this is null, dispatch
	 * returns null and every result falls through to super.onActivityResult.
	 */
	private ArrayList<ActivityResultHandler> activityResultHandlers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // ActivityPreparer runs before super.onCreate, so its setup comes before the rest of the
        // creation sequence, including the subclass's own onCreate body.
        ActivityPreparer.prepare(this);
		super.onCreate(savedInstanceState);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // The no-title feature has to be requested before any content is added; subclasses such as
	    // InputCoordinateActivity call setContentView only after super.onCreate returns, which
	    // keeps that order.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		com.bratania.utils.ActivityUtils.init(this);
	}
	
    @Override
    protected void attachBaseContext(Context newBase)
    {
    	// When LocaleHelper is enabled, the base context is replaced by the one
    	// LocaleHelper.onAttach returns, so this activity's resources and strings resolve through
    	// it; otherwise the given context is used unchanged.
    	if (!LocaleHelper.enabled)
    		super.attachBaseContext(newBase);
    	else
    		super.attachBaseContext(LocaleHelper.onAttach(newBase, ""));
    }
    
    @Override
     protected void onPause() {
        super.onPause();
     }

    @Override
	protected void onResume()
	{
	    super.onResume();
	    // Records the most recently resumed activity; nothing here clears it on pause or destroy,
	    // so it keeps referring to this activity until another one resumes.
	    AppHelper.lastActivity = this;
	}
        
    /**
     * Like the other ById helpers below, this looks the view up in the current content view and
     * ignores a missing id, so callers can share code across layouts that lack some views.
     */
    protected void setOnClickListenerById(int id, View.OnClickListener listener){
        View btn_layout = findViewById(id);
        if(btn_layout != null ){
            btn_layout.setOnClickListener(listener);
        }
    }
    
    protected void setVisibilityById(int id, int value_v){
        View layout = findViewById(id);
        if(layout != null ) {
            layout.setVisibility(value_v);
        }                                            
    }                             
    
    protected void setEnabledById(int id, boolean value_v){
        View layout = findViewById(id);
        if(layout != null ) {
            layout.setEnabled(value_v);
        }                                              
    }
    
    protected void setFocusableById(int id, boolean value_v){
    	View layout = findViewById(id);
        if(layout != null ) {
        	layout.setFocusable( value_v );
        }
    }
    
    protected void setFocusableInTouchModeById(int id, boolean value_v){
        View layout = findViewById(id);
        if(layout != null ) {
        	layout.setFocusableInTouchMode( value_v );
        }
    }

    protected void setClickableById(int id, boolean value_v){
        // The found view must be a Button or a subclass of it; any other view type makes this cast
        // throw ClassCastException, while a missing id just skips the call.
        Button btn = (Button) findViewById(id);
        if(btn != null ) {
            btn.setClickable(value_v);
        }
    }
    
    // Subclasses using these helpers are expected to implement View.OnClickListener
    protected void setSelfAsClickListener(int aResId) {
        View layout = findViewById( aResId );
        if(layout != null )    	    
            layout.setOnClickListener( (View.OnClickListener) this );
    }
            
    /**
     * Searches only below aParent, which must not be null; as with setSelfAsClickListener, the
     * cast fails unless this activity implements View.OnClickListener.
     */
    protected void setSelfAsClickListenerOnChild(View aParent, int aResId) {
        View layout = aParent.findViewById( aResId );
        if(layout != null )    	    
            layout.setOnClickListener( (View.OnClickListener) this );
    }
    
    
    protected void setButtonTextColor(int id, int value_v){
    	// Same Button cast rule as setClickableById.
    	Button btn = (Button) findViewById(id);
        if(btn != null ) {
        	btn.setTextColor(value_v);
        }
	}

    protected void setTextViewText(int id, final String text) {
        TextView txt = (TextView) findViewById( id );
        if ( txt != null )
        {
            txt.setText( text );
        }
    }

    /**
     * Returns the trimmed text, or an empty string when the view is missing, so callers never
     * receive null.
     */
    protected String getTextViewText(int id) {
        TextView txt = (TextView) findViewById( id );
        if ( txt == null ) return "";
        return txt.getText().toString().trim();
    }

    protected void setEditTextText(int id, final String text) {
        EditText txt = (EditText) findViewById( id );
        if ( txt != null )
        {
        	txt.setText( text );
        }
    }

    /**
     * def is the fallback when the view is missing, and a null fallback becomes an empty string:
     * getEditTextText(id, null) on a layout without that id returns "". Unlike getTextViewText,
     * the text is not trimmed.
     */
    protected String getEditTextText(int id, String def) {
        EditText txt = (EditText) findViewById( id );
        if ( txt != null ) def = txt.getText().toString();
        if ( def == null ) def = "";
        return def;                                            
    }
    
    /**
     * Setting flg to true suppresses the SurveyController hint log; the toast itself is always
     * shown, with the short duration.
     */
    public void showToast( String aText, boolean flg){
    	Toast.makeText(this, aText, Toast.LENGTH_SHORT).show();
    	if (!flg)
	        SurveyController.logIfEnabled(Feature.scHints, aText);
    }
    
    /**
     * Gravity 0 means default toast placement in the gravity variants this delegates to.
     */
    public void showToastById( int aResId, boolean flg){
    	showToastWithGravity( aResId, 0, flg );
    }
    
    public void showToastWithFlags( String text, boolean showLonger, boolean flg){
    	showToastWithGravityAndFlags( text, 0, showLonger, flg );
    }
    
    public void showToastByIdWithFlags( int aResId, boolean showLonger, boolean flg){
    	showToastByIdWithGravityAndFlags( aResId, 0, showLonger, flg );
    }
    
    /**
     * A nonzero gravity repositions the toast with zero x and y offsets; the logged text is the
     * resolved resource string, so the log matches what was displayed.
     */
    public void showToastWithGravity( int aResId, int gravity, boolean flg ){
    	Toast toast = Toast.makeText( this, aResId, Toast.LENGTH_SHORT );
    	if (gravity != 0) toast.setGravity(gravity, 0, 0);
    	toast.show();
    	if (!flg)
	        SurveyController.logIfEnabled(Feature.scHints, getString( aResId ));
    }

    public void showToastWithGravityAndFlags( String text, int gravity, boolean showLonger, boolean flg ){
    	// showLonger picks LENGTH_LONG instead of LENGTH_SHORT; gravity and flg behave as in
    	// showToastWithGravity.
    	Toast toast = Toast.makeText( this, text, showLonger ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT );
    	if (gravity != 0) toast.setGravity(gravity, 0, 0);
    	toast.show();
    	if (!flg)
	        SurveyController.logIfEnabled(Feature.scHints, text);
    }
    
    public void showToastByIdWithGravityAndFlags( int aResId, int gravity, boolean showLonger, boolean flg ){
    	Toast toast = Toast.makeText( this, aResId, showLonger ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT );
    	if (gravity != 0) toast.setGravity(gravity, 0, 0);
    	toast.show();
    	if (!flg)
	        SurveyController.logIfEnabled(Feature.scHints, getString( aResId ));
    }

    /**
     * flag is unboxed for setChecked, so passing null throws NullPointerException; the matching
     * getters return false for a missing view.
     */
    protected void setToggleButtonChecked(int id, Boolean flag){
        ToggleButton btn = (ToggleButton) findViewById(id);
        if (btn != null) btn.setChecked(flag);
    }

    protected Boolean isToggleButtonChecked(int id){
        ToggleButton btn = (ToggleButton) findViewById(id);
        if (btn != null) return btn.isChecked();
        return false;
    }

    protected Boolean isCheckBoxChecked(int id){
        CheckBox btn = (CheckBox) findViewById(id);
        if (btn != null) return btn.isChecked();
        return false;
    }
    
    protected void setCheckBoxChecked(int id, Boolean flag){
        CheckBox btn = (CheckBox) findViewById(id);
        if (btn != null) btn.setChecked(flag);
    }
    
    protected void setRadioButtonChecked(int id, Boolean flag){
        RadioButton btn = (RadioButton) findViewById(id);
        if (btn != null) btn.setChecked(flag);
    }
    
    protected Boolean isRadioButtonChecked(int id){
        RadioButton btn = (RadioButton) findViewById(id);
        if (btn != null) return btn.isChecked();
        return false;
    }
    
    // Returns the first handler that consumed the result, or null
    public ActivityResultHandler dispatchActivityResult(int requestCode, int resultCode, Intent data) {
    	// Handlers are tried in list order, and the first that returns true wins; a handler that
    	// throws is logged and skipped, so one failing handler does not block later ones.
    	ActivityResultHandler res = null;
        if (activityResultHandlers != null) {
        	for (ActivityResultHandler h : activityResultHandlers) {
        		try {
        			if (h.handleActivityResult(requestCode, resultCode, data)) {
        				res = h;
        				break;
        			}
				} catch (Exception e) {
	        		e.printStackTrace();
				}
        	}
        }
        return res;
    }

	@Override
    protected void onActivityResult( final int aRequestCode, final int aResultCode, final Intent aData )
    {
        // Only unclaimed results reach the FragmentActivity implementation, which routes results
        // of requests started from fragments; a claimed result never gets there.
        if (dispatchActivityResult(aRequestCode, aResultCode, aData) == null)
        	super.onActivityResult( aRequestCode, aResultCode, aData );
    }
	
	@SuppressWarnings("deprecation")
	public Drawable getDrawableById( int aResId ) {
		// Context.getDrawable exists from API 21 (LOLLIPOP); older devices fall back to the
		// deprecated Resources.getDrawable, which the annotation silences.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			return getDrawable( aResId );
		else
			return getResources().getDrawable( aResId );
	}
}
