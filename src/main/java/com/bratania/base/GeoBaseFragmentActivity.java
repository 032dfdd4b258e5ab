/*
 * Base fragment activity that routes clicks through itself: the bind methods store a listener per
 * view id and set this activity as that view's listener, and onClick looks the listener up by the
 * clicked view's id. onCreate fixes the setup order: first the no-title request, then the initData
 * and initViews hooks, then keep-screen-on. It then registers with the default EventBus, which
 * onDestroy undoes. Activity results go to handlers added through addActivityResultHandler; the
 * first handler to claim a result wins, and unclaimed results reach the FragmentActivity default.
 */
package com.bratania.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.device.event.PoseEvents;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyController.Feature;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeoBaseFragmentActivity extends FragmentActivity implements View.OnClickListener
{
	private ArrayList<ActivityResultHandler> activityResultHandlers = null;
	
	/**
	 * Maps a view id to the listener that onClick invokes; rebinding an id replaces its listener,
	 * and the synchronized accessors keep binds and lookups consistent.
	 */
	private Hashtable<Integer, OnClickListener> clickListeners = new Hashtable<Integer, OnClickListener>( 8 );

	protected SettingsStore helper = new SettingsStore();

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventMainThread( MainThreadEvent event ) { }
	
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventMainThread( PoseEvents.EmptyEvent event ) { }
	
	public static class MainThreadEvent {}
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The no-title request comes before initViews, so any content a subclass sets there is
        // added after it, as Android requires.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        initData();
        initViews();
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        com.bratania.utils.ActivityUtils.init( this );
        // Registration comes after the hooks, so no event is delivered before initData and
        // initViews have run; onDestroy unregisters to drop the bus's reference to this activity.
        EventBus.getDefault().register( this );
    }
    
    @Override
    protected void onDestroy() {
    	EventBus.getDefault().unregister( this );
        super.onDestroy();
    }
    
    @Override
     protected void onPause() {
        super.onPause();
     }

    @Override
	protected void onResume()
	{
	    super.onResume();
	    AppHelper.lastActivity = this;
	}
    
    /**
     * Hooks for subclasses, called in this order from onCreate, after the window feature request
     * and before EventBus registration.
     */
    protected void initData() { }
    
    protected void initViews() { }
   
    protected void setVisibilityById(int id, int value_v){
        View view = findViewById(id);
        if( view != null ) {
            view.setVisibility(value_v);
        }                         
    }                             
    
    protected void setEnabledById(int id, boolean value_v){
    	View view = findViewById(id);
        if( view != null ) {
        	view.setEnabled(value_v);
        }
    }

    protected void setTextViewText(int id, final String text) {
        TextView txt = (TextView) findViewById( id );
        if ( txt != null )
        {
            txt.setText( text );
        }
    }
    
    protected void requestViewFocus(int id){
    	View view = findViewById(id);
        if( view != null ){
        	view.requestFocus();
        }
	}
    
    /**
     * 0.0 is returned when the view is missing, and it is also the fallback handed to
     * NumberUtils.parseDouble for the trimmed text.
     */
    protected double getTextViewDoubleValue(int id) {
        TextView txt = (TextView) findViewById( id );
        if ( txt == null ) return 0.0;
        return NumberUtils.parseDouble(txt.getText().toString().trim(), 0.0);
    }                              
    
    protected String getTextViewText(int id) {
        TextView txt = (TextView) findViewById( id );
        if ( txt == null ) return "";
        return txt.getText().toString().trim();
    }

	public SettingsStore getHelper() {
		return null;
	}
    
    protected void setButtonText(int id,int resId){
    	Button mbtn = (Button) findViewById(id);
        if(mbtn != null )mbtn.setText(resId);
    }

    public void showToastById( int aResId, boolean flg){
    	showToastWithGravity( aResId, 0, flg );
    }
    
    
    public void showToastWithGravity( int aResId, int gravity, boolean flg ){
    	Toast toast = Toast.makeText( this, aResId, Toast.LENGTH_SHORT );
    	if (gravity != 0) toast.setGravity(gravity, 0, 0);
    	toast.show();
    	if (!flg)
	        SurveyController.logIfEnabled(Feature.scHints, getString( aResId ));
    }
    
    // Registers a per-view listener; clicks are routed through onClick below
    public synchronized < V extends View > V bindClickListener( int id, OnClickListener l ) {
    	// A missing id registers nothing and returns null; otherwise the result is an unchecked
    	// cast to whatever V the caller assigns, so a wrong target type throws ClassCastException
    	// at the call site.
    	View view = findViewById( id );
    	if ( view != null )
    	{
    		clickListeners.put( id, l );
    		// The view's own listener is this activity, so calling setOnClickListener directly on
    		// the view later would bypass the table.
    		view.setOnClickListener( this );
    	}
    	return ( V ) view;
    }
    
    /**
     * Binds a listener that finishes the activity; it has the same null and cast behaviour as
     * bindClickListener.
     */
    public synchronized < V extends View > V bindFinishClickListener( int id ) {
    	View view = findViewById( id );
    	if ( view != null )
    	{
    		clickListeners.put( id, new OnClickListener() {
    			@Override
    			public void onClick( View v ) {
    				finish();
    			}
    		} );
    		view.setOnClickListener( this );
    	}
    	return ( V ) view;
    }
    
    public synchronized OnClickListener getClickListenerById( int id ) {
    	return clickListeners.get( id );
    }
    
    @Override
	public void onClick( View v ) {
    	OnClickListener l = getClickListenerById( v.getId() );
    	// Skipping a stored listener that is this activity prevents onClick from calling itself
    	// endlessly, and unbound ids are ignored. Because lookup is by id, views sharing an id
    	// share one listener.
    	if ( l != null && l != this )
    		l.onClick( v );
	}
    
	@SuppressWarnings("deprecation")
	public Drawable getDrawableById( int aResId ) {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			return getDrawable( aResId );
		else
			return getResources().getDrawable( aResId );
	}
	
	/**
	 * Creates the list lazily and ignores a handler already present (by equals), so adding a
	 * handler twice does not make it run twice; insertion order is dispatch order.
	 */
	public void addActivityResultHandler( ActivityResultHandler aHandler ) {
		if ( activityResultHandlers == null )
			activityResultHandlers = new ArrayList<ActivityResultHandler>();
		if ( !activityResultHandlers.contains( aHandler ) )
			activityResultHandlers.add( aHandler );
	}
    
    // Returns the first handler that consumed the result, or null
    public ActivityResultHandler dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Tried in insertion order; the first handler returning true wins, and one that throws is
        // logged and skipped, so later handlers still get the result.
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
        // Only results that no handler claimed reach FragmentActivity, which routes results of
        // requests started from fragments.
        if (dispatchActivityResult(aRequestCode, aResultCode, aData) == null)
            super.onActivityResult( aRequestCode, aResultCode, aData );
    }
 
}
