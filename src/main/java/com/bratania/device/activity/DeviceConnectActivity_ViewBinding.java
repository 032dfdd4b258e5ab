/*
 * Binds the five buttons of DeviceConnectActivity from the given view. Each lookup fails if the id
 * is missing or its view has another type. unbind only drops the target reference; it does not
 * reset the button fields or their listeners.
 */
package com.bratania.device.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratania.cube.v4.R;

/**
 * 连接设置窗口的视图绑定
 */
public class DeviceConnectActivity_ViewBinding implements Unbinder {
	private DeviceConnectActivity target;

	public DeviceConnectActivity_ViewBinding(DeviceConnectActivity target, View source) {
		this.target = target;

		target.btnConnect = Utils.findRequiredViewAsType(source, R.id.button_connect, "field 'btnConnect'", Button.class);
		target.btnQuickConnect = Utils.findRequiredViewAsType(source, R.id.button_connect_q, "field 'btnQuickConnect'", Button.class);
		target.btnSet = Utils.findRequiredViewAsType(source, R.id.button_set, "field 'btnSet'", Button.class);
		target.btnDebug = Utils.findRequiredViewAsType(source, R.id.button_debug, "field 'btnDebug'", Button.class);
		target.btnExit = Utils.findRequiredViewAsType(source, R.id.button_exit, "field 'btnExit'", Button.class);
	}

	@Override
	public void unbind() {
		target = null;
	}

}
