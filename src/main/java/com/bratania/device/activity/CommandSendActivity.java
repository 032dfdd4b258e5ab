/*
 * Shows the progress of the shared CommandQueue while it sends configuration commands to the
 * receiver. onCreate sizes the progress bar from the queue's command count and calls processHead.
 * From then on, CommandResult events arrive on the main thread through EventBus; each one updates
 * one list row per command code and can advance the bar. Closing the screen stops either the
 * queue's binary or its text commands, depending on the configured RTK receiver type.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.event.CommandEvents;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基于命令的配置界面, 把多个命令发送给仪器并显示发送结果
 */
public class CommandSendActivity extends GeoEventBaseActivity {
	ProgressBar progressBar;
	ListView listView;
	private SimpleAdapter adapter;
	/**
	 * One row per command. The row is keyed by "msgUID", the result code as text, and shown
	 * through its "Message" and "Result" entries.
	 */
	ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();

	private int maxProgress = 10;
	private int progress = 0;
	/**
	 * Number of Sending events seen for the current command since the last Sent or Timeout; it
	 * drives the "...n" counter.
	 */
	int sendingCount = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_jiaohujiemian);

		Button btnCannel = (Button) findViewById(R.id.button_Cancel);
		btnCannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar_SetRTK);
		listView = (ListView) findViewById(R.id.listView_ShowSettingInfo);

		//progress显示
		progressBar.setVisibility(View.VISIBLE);
		maxProgress = CommandQueue.getInstance().getCommandCount();
		progressBar.setMax(maxProgress);
		progressBar.setProgress(progress);

		CommandQueue.getInstance().processHead();
	}

	@Override
	protected void onDestroy() {
		CommandQueue commandQueue = CommandQueue.getInstance();
		DeviceType receiverType = GpsConfig.getInstance().getRtkType();
		// For DeviceInternalGPS_UBlox the queue's binary commands are stopped; for every other
		// type its text commands are stopped.
		if (receiverType == DeviceType.DeviceInternalGPS_UBlox)
			commandQueue.stopBinaryCommands();
		else
			commandQueue.stopTextCommands();

		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommandEvents.CommandResult result) {
		if (result == null) {
			return;
		}
		
		try {
			String info = result.getMessage();
			String status = "";
			if (result.getStatus() == CommandEvents.CommandStatus.Sending_0) {
				status = "...";
				// Repeated Sending events replace the previous row instead of adding one. The
				// second event gives "...1" and drops the last row, which is then added again
				// under the same code.
				if (sendingCount > 0) {
					status = "..." + Formats.format(Locale.CHINESE, "%d", sendingCount);
					messages.remove(messages.size() - 1);
				}
				sendingCount++;
			} else if (result.getStatus() == CommandEvents.CommandStatus.Sent_1) {
				status = getString(R.string.string_cmdsent);
				progress++;
				sendingCount = 0;
			} else if (result.getStatus() == CommandEvents.CommandStatus.Timeout_2) {
				// A timeout on the command whose text equals the bestPosa output string is still
				// shown as sent.
				if (info.equalsIgnoreCase(AppHelper.getResString(R.string.command_function_set_bestPosa_output))) {
					status = getString(R.string.string_cmdsent);
				} else {
					status = getString(R.string.string_timeout);
				}
				progress++;
				sendingCount = 0;
			} else if (result.getStatus() == CommandEvents.CommandStatus.AllCmdsSent_3) {
				info = getString(R.string.string_order_send_ok);
			}
			else if (result.getStatus() == CommandEvents.CommandStatus.NAK_4) {
				info = "!NAK!";
			}
			else return;

			// Wraps at the queue size. With 4 commands, the fourth Sent or Timeout takes progress
			// from 3 to 4, and the modulo turns that into 0.
			progress = progress % maxProgress;
			progressBar.setProgress(progress);
			setProgress(progress);
			setSecondaryProgress(progress);

			String uid = String.valueOf(result.getCode());

			HashMap<String, String> map = null;
				for (int i = 0; i < messages.size(); i++) {
				HashMap<String, String> item = messages.get(i);
				if (item.get("msgUID").equalsIgnoreCase(uid)) {
					map = item;
					break;
				}
			}

			if (map != null) {

				map.put("Message", info);
				map.put("Result", status);
			} else {
				map = new HashMap<String, String>();
				map.put("Message", info);
				map.put("Result", status);
				map.put("msgUID", uid);
				messages.add(map);
			}

			// The adapter is rebuilt over the same list on every event that gets this far.
			adapter = new SimpleAdapter(this, messages, R.layout.two_item, new String[]{"Message", "Result"}, new int[]{
					R.id.textView_Message, R.id.textView_Result});

			listView.setAdapter(adapter);
			// 设置自动选中listview中的最后一项
			listView.setSelection(listView.getCount() - 1);
			
			// A code of -1 with an AllCmdsSent status and an empty message closes the screen,
			// after the rows have been updated.
			if (uid.equalsIgnoreCase("-1") && result.getStatus() == CommandEvents.CommandStatus.AllCmdsSent_3 && result.getMessage().isEmpty()) {
				finish();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
