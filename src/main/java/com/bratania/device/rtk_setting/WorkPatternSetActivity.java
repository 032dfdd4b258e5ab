/*
 * Screen that shows the receiver-setup grid and, on opening, asks the receiver for its status in a
 * way that depends on its type. The menu comes from RtkMenuBuilder and is rebuilt in onCreate and
 * again on every onResume, so the mode icons are current after returning from a settings screen.
 * Status commands either go into CommandQueue before CommandSendActivity opens, or are run
 * straight from the queue with no extra screen.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ConfigCommand;

import java.util.ArrayList;

public class WorkPatternSetActivity extends GeoBaseActivity {
	private GridView gridView;

	private GridMenuAdapter adapter = null;
	private RtkMenuBuilder menuBuilder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu);

		bindViews();

		refreshMenu();

		// isSouthOrS9 always opens the send screen, and isFoifA30 opens it only when status
		// commands were built. isUBlox sends nothing, and any other type queues a single status
		// query.
		DeviceType deviceType = GpsConfig.getInstance().getRtkType();
		if (deviceType.isSouthOrS9()) {
			openCommandSend();
		} else if (deviceType.isFoifA30()) {
			openCommandSendIfHasData();
		} else if (deviceType.isUBlox()) {
		} else {
			initDefaultCommandAndSend();
		}
	}

	private void refreshMenu() {
		// A new builder on each refresh also resets its click timer. The listener reads the
		// menuBuilder field, so it always uses the newest builder.
		menuBuilder = new RtkMenuBuilder(this);
		adapter = menuBuilder.buildMenu();
		// When the build fails, the grid keeps its previous adapter and listener.
		if (null == adapter) {
			return;
		}

		adapter.notifyDataSetChanged();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (menuBuilder.isDoubleClick()) {
					return;
				}

				view.setBackgroundColor(getResources().getColor(R.color.highlight));
				menuBuilder.onItemSelected(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gridView);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMenu();
	}

	public void openCommandSend() {
		ArrayList statusCommands = CommandFactory.getInstance().buildStatusCommand(true);
		// When no commands are built, the queue keeps its earlier contents and the send screen
		// still opens.
		if (null != statusCommands) {
			CommandQueue.getInstance().setCommands(statusCommands);
		}

		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivityForResult(intent, 1);
	}

	public void openCommandSendIfHasData() {
		ArrayList statusCommands = CommandFactory.getInstance().buildStatusCommand(true);
		if (null != statusCommands) {
			CommandQueue.getInstance().setCommands(statusCommands);
			Intent intent = new Intent();
			intent.setClass(this, CommandSendActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	private void initDefaultCommandAndSend() {
		ArrayList commands = new ArrayList();

		ConfigCommand command = new ConfigCommand();
		// A single query with retryCount 3 and timeoutSeconds 9, matched against the expected
		// reply string. processHead starts it without opening the send screen.
		command.command = "GET,DEVICE.RTK.STATUS";
		command.expectedReply = "@GNSS,GET,DEVICE.RTK.STATUS,OK";
		command.retryCount = 3;
		command.timeoutSeconds = 9;
		command.title = "";
		commands.add(command);

		CommandQueue.getInstance().setCommands(commands);
		CommandQueue.getInstance().processHead();
	}
}
