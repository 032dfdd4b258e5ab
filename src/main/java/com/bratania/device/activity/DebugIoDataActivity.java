/*
 * Debug console for the device link. Raw bytes from DeviceConnector are split into frames or text,
 * handed to the UI thread through a Handler, and appended to a list. Incoming chunks collect in
 * pendingData, where the "show command only" option keeps only complete CRLF lines that contain
 * "@GNSS,". The user can pause the display, clear it, and pick a preset command from a spinner,
 * then edit it and send it with CRLF appended; placeholder values written after "~" are
 * substituted first. The data listener is set in onCreate and cleared in onDestroy.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.TokenList;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DataReceiver;
import com.bratania.gnss.Frame;

import java.util.ArrayList;
import java.util.List;

public class DebugIoDataActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Toggled by the stop button. While it is false, incoming data is dropped before parsing.
	 */
	private boolean running = true;
	private ArrayAdapter<String> logAdapter = null;
	private List<String> logLines = new ArrayList<>();
	private ListView logList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nema_data);
		
		initViews();
		
		// 设置数据解析器
		DeviceConnector.getInstance().setDataListener(new DataReceiver() {
			@Override
			public void onDataReceived(int len, byte[] data) {
				if (!running)
					return;
				
				int off = 0;
				// Frames are parsed while more than 8 bytes remain, and off and len always
				// describe the unread part of data. Example: 30 bytes holding a 20-byte frame
				// leave off=20 and len=10; if those 10 bytes do not parse, they are posted as
				// text.
				while (len > 8) {
					Frame.ParseResult result = Frame.parseFrame(off, len, data);
					if (result.status == Frame.ParseResult.ParseStatus.Success) {
						int size = result.frame.getFrameLength();
						len -= size;
						off += size;
						
						String msg = result.frame.toHexString() + "\n";
						postIoData(msg);
					} else {
						// Once a frame fails to parse, everything left is shown as text in the
						// default charset and the loop ends.
						String msg = new String(data, off, len);
						postIoData(msg);
						len = 0;
					}
				}
				
				// Tails of 8 bytes or fewer are never parsed, only shown as text.
				if (len > 0) {
					String msg = new String(data, off, len);
					postIoData(msg);
				}
			}
		});
	}
	
	/**
	 * 初始化界面变量
	 */
	private void initViews() {
		((Button) findViewById(R.id.button_nema_stop)).setOnClickListener(this);
		((Button) findViewById(R.id.button_nema_send)).setOnClickListener(this);
		((Button) findViewById(R.id.button_nema_clear)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Message, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		
		logList = (ListView) findViewById(R.id.listView_data);
		logAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logLines);
		logList.setAdapter(logAdapter);
		
		// 设置是否保存log复选按钮
		CheckBox checkboxLogData = (CheckBox) findViewById(R.id.checkBox_LogNMEAData);
		if (checkboxLogData != null) {
			checkboxLogData.setChecked(SystemConfig.getInstance().isLogNmeaData());
			checkboxLogData.setOnClickListener(this);
		}
	}


	/**
	 * The Handler binds to the thread that creates the activity, so the list is only touched on
	 * the UI thread whatever thread calls onDataReceived.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//清空所有
				if (logLines.size() > 1000) {
					// The list is reset once it holds more than 1000 rows, before the new data is
					// added.
					logLines.clear();
				}
				
				String s = "";
				Bundle b = msg.getData();
				if (null != b) {
					s = b.getString("io_data");
					pendingData.append(s);
				}

				CheckBox checkBoxShowCmdOnly = (CheckBox) findViewById(R.id.checkBox_Show_Command_Only);
				// The checkbox is read on each message, so toggling it takes effect from the next
				// chunk.
				if (checkBoxShowCmdOnly.isChecked()) {
					// Takes at most 1000 complete lines per message. A line still missing its CRLF
					// stays in pendingData until a later chunk completes it.
					for (int i=0; i<1000; i++) {
						int pos = pendingData.indexOf("\r\n");
						if (pos != -1) {
							s = pendingData.substring(0, pos);
							pendingData.delete(0, pos + 2);
							if (s != null && s.indexOf("@GNSS,") >= 0) {
								logLines.add(s);
								logAdapter.notifyDataSetChanged();
								// 自动滚动到末尾
								logList.setSelection(logList.getCount() - 1);
							}
						}

						if (pos == -1)
							break;
					}
				} else {
					// Without the filter, the buffer is emptied and the whole chunk becomes one
					// row, so turning the filter on later starts from fresh data.
					pendingData.delete(0, pendingData.length());
					logLines.add(s);
					logAdapter.notifyDataSetChanged();
					// 自动滚动到末尾
					logList.setSelection(logList.getCount() - 1);
				}

			}

		}
	};

	/**
	 * 向UI界面传递数据
	 */
	private void postIoData(String data) {
		// Data is always posted with what = 0, the only value handleMessage acts on.
		Message msg = new Message();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putString("io_data", data);
		msg.setData(b);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onDestroy() {
		DeviceConnector.getInstance().clearDataListener();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button_nema_stop == v.getId()) {
			//开始或暂停
			running = !running;
			setTextViewText(R.id.button_nema_stop, getString(running ? R.string.button_stop : R.string.button_start));

		} else if (R.id.button_nema_send == v.getId()) {
			sendCommand();

		} else if (R.id.button_nema_clear == v.getId()) {
			//清空所有
			logLines.clear();
			logAdapter.notifyDataSetChanged();
		} else if (R.id.btn_back == v.getId()) {
			// 返回
			finish();
			
		} else if (R.id.checkBox_LogNMEAData == v.getId()) {
			// 保存是否记录NMEA数据
			CheckBox checkBox = (CheckBox) v;
			if (checkBox != null) {
				SystemConfig.getInstance().setLogNmeaData(checkBox.isChecked());
				SystemConfig.getInstance().saveConfig();
			}
		}

	}
	
	/**
	 * 获取需要发送的命令
	 */
	private void sendCommand() {
		EditText textView_Command = (EditText) findViewById(R.id.editText_command);
		String cmd = textView_Command.getText().toString().trim();
		if (cmd.isEmpty())
			return;
		boolean disconnect = false;

		final String[] placeholders = {"{a}", "{b}", "{c}", "{d}"};
		// A command with none of the placeholders is sent exactly as typed.
		if (cmd.contains(placeholders[0]) || cmd.contains(placeholders[1]) ||
			cmd.contains(placeholders[2]) || cmd.contains(placeholders[3])) {
			// 替换占位符
			TokenList band = new TokenList();
			// The text is split on "~": part 0 is the command, and part i gives the value for the
			// i-th placeholder. For the last preset, "{a:1000}" loses "{a:" and "}" to give 1000,
			// and "{b:5000}" gives 5000; these replace every {a} and {b}.
			int n = band.split(cmd, "~");
			if (n > 0) {
				String sCmd = band.getString(0);
				// i stays below both the part count and 4, so only the first three value parts are
				// used.
				for (int i=1; i<n && i<placeholders.length; i++) {
					String placeholder = placeholders[i - 1];
					String value = band.getString(i).replace(placeholder.substring(0, placeholder.length() - 1) + ":", "");
					value = value.replace(placeholder.substring(placeholder.length() - 1), "");
					sCmd = sCmd.replace(placeholder, value);
					// A value of 0 for the second placeholder also turns off the GELBD and GEPOSE
					// outputs after the command is sent.
					if (i == 2)
						disconnect = value.equals("0");
				}
				cmd = sCmd;
			} else {
				// A split that yields no parts sends nothing.
				return;
			}
		}

		cmd = cmd + "\r\n";
		boolean success = DeviceConnector.getInstance().sendCommand(cmd);
		// A failed send only shows a toast; the follow-up commands below are still tried.
		if (!success) {
			showToastWithGravity(R.string.toast_communication_not_connect, 0, false);
		}
		if (disconnect) {
			// 停止GELBD和GEPOSE输出
			cmd = "unlog,gelbd\r\n";
			DeviceConnector.getInstance().sendCommand(cmd);
			try {
				// The follow-up commands are separated by 200 ms pauses on the calling thread.
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cmd = "set,device.loglist,GELBD:0\r\n";
			DeviceConnector.getInstance().sendCommand(cmd);
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cmd = "unlog,gepose\r\n";
			DeviceConnector.getInstance().sendCommand(cmd);
		}

	}
	
	/**
	 * 默认需要发送的一些命令
	 * 提示词和命令内容要求一一对应!!!!!!
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Fills the command box with a preset. Position 0 and positions outside 1 to 12 leave it
		// empty.
		switch (position) {
		case 0:
			setTextViewText(R.id.editText_command, "");
			break;
		case 1:
			setTextViewText(R.id.editText_command, "unlogall");
			break;
		case 2:
			setTextViewText(R.id.editText_command, "logall");
			break;
		case 3:
			setTextViewText(R.id.editText_command, "set,device.self_check");
			break;
		case 4:
			setTextViewText(R.id.editText_command, "set,device.reset");
			break;
		case 5:
			setTextViewText(R.id.editText_command, "get,gps.info.serial");
			break;
		case 6:
			setTextViewText(R.id.editText_command, "get,gps.info.firmware_ver");
			break;
		case 7:
			setTextViewText(R.id.editText_command, "log,gga,ontime");
			break;
		case 8:
			setTextViewText(R.id.editText_command, "set,gps.rtktimeout,3000");
			break;
		case 9:
			setTextViewText(R.id.editText_command, "set,gps.rtktimeout,30");
			break;
		case 10:
			setTextViewText(R.id.editText_command, "set,gps.command,\"\"");
			break;
		case 11:
			setTextViewText(R.id.editText_command, "set,gps.reset");
			break;
		case 12:
			setTextViewText(R.id.editText_command, "set,device.loglist,GGA:{a}|GSA:{a}|GSV:{a}|ZDA:{a}|GST:{a}|GLL:{a}|RMC:{a}|VTG:{a}|GEDOP:{b}|GEREF:{b}|GESNR:{b}|GEVCV:{b}~{a:1000}~{b:5000}");
			break;
		default:
			setTextViewText(R.id.editText_command, "");
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	/**
	 * Incoming text not yet consumed. Only the handler reads or changes it.
	 */
	StringBuilder pendingData = new StringBuilder("");
}
