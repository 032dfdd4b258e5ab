/*
 * Shows the receiver's current remote-upload settings from ReceiverProtocol in an editable form.
 * On OK it builds a PppConfig from the fields, asks CommandFactory for upload commands, queues
 * them and hands off to CommandSendActivity. The back button closes the screen without building
 * anything.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.PppConfig;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;

public class RemoteBackSettingActivity extends GeoBaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_upload_setting);
		initViews();
	}

	private void initViews() {
		// 初始化按键
		((ImageButton) findViewById(R.id.ImageButton_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_OK)).setOnClickListener(this);

		// The form is filled once, in onCreate, from the shared ReceiverProtocol settings; port
		// and upload interval are numbers, so they are turned into text for their edit fields.
		setToggleButtonChecked(R.id.mTogBtn, ReceiverProtocol.getInstance().settings.remoteSettings.enabled);
		setTextViewText(R.id.edittext_IP, ReceiverProtocol.getInstance().settings.remoteSettings.address);
		setTextViewText(R.id.edittext_Port, String.valueOf(ReceiverProtocol.getInstance().settings.remoteSettings.port));
		setTextViewText(R.id.edittext_User, ReceiverProtocol.getInstance().settings.remoteSettings.user);
		setTextViewText(R.id.edittext_Password, ReceiverProtocol.getInstance().settings.remoteSettings.password);
		setTextViewText(R.id.edittext_Upload, String.valueOf(ReceiverProtocol.getInstance().settings.remoteSettings.uploadInterval));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_back:
			finish();
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		default:
			break;
		}
	}

	private void saveSettings() {
		// A new PppConfig is filled from the form and sent as commands; this method does not write
		// to ReceiverProtocol's remoteSettings.
		PppConfig config = new PppConfig();
		config.enabled = isToggleButtonChecked(R.id.mTogBtn);
		config.address = getTextViewText(R.id.edittext_IP);
		// Port and upload interval go back from text to int through NumberUtils.parseInt, so what
		// blank or non-numeric input becomes is decided there.
		config.port = NumberUtils.parseInt(getTextViewText(R.id.edittext_Port));
		config.user = getTextViewText(R.id.edittext_User);
		config.password = getTextViewText(R.id.edittext_Password);
		config.uploadInterval = NumberUtils.parseInt(getTextViewText(R.id.edittext_Upload));

		// The first argument is always true here; the queue is replaced only when the factory
		// returns a list, and a null result leaves whatever was queued before.
		ArrayList commands = CommandFactory.getInstance().buildRemoteUploadCommand(true, config);
		if (commands != null)
		{
			CommandQueue.getInstance().setCommands(commands);
		}
		// CommandSendActivity is started even when no commands were built, and this screen
		// finishes so going back does not return to the form.
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		finish();
	}
}
