package com.bratania.base;

import android.os.Bundle;

import com.bratania.device.event.PoseEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * GeoBaseActivity registered with the default EventBus from onCreate to onDestroy, so subclasses
 * receive the events they subscribe to while they exist.
 */
public class GeoEventBaseActivity extends GeoBaseActivity
{
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventMainThread( PoseEvents.EmptyEvent event ) { }

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		EventBus.getDefault().register( this );
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister( this );
		super.onDestroy();
	}
}
