/*
 * Lets the user edit the baud rate of the external serial data link held in the shared
 * GpsConfigManager settings. onCreate fills the edit field from dataLink.baud.baudRate. The select
 * icon opens a picker over the OutRadio_Baud strings, and a pick only rewrites the field. OK
 * parses the field back into the same settings field and closes, while Cancel closes without
 * writing.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;

public class ExternalRadioSetActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Picker labels are loaded once in initViews, and a chosen label is copied verbatim into
	 * baudEdit, so saveBaud parses exactly that text.
	 */
	private String[] baudRates;
	private EditText baudEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_radio_set);
		initViews();
		
		int baud=GpsConfigManager.getInstance().getSettings().dataLink.baud.baudRate;
		baudEdit.setText(String.valueOf(baud));
	}

	private void initViews() {
		baudRates = getResources().getStringArray(R.array.OutRadio_Baud);
		Button btnOk = (Button) findViewById(R.id.button_OK);
		if (btnOk != null)
			btnOk.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.button_Cannel);
		if (btnCancel != null)
			btnCancel.setOnClickListener(this);
		baudEdit = (EditText) findViewById(R.id.editText);
		ImageView btnSelect = (ImageView) findViewById(R.id.btn_select);
		if (btnSelect != null)
			btnSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_Cannel:
			finish();
			break;

		case R.id.button_OK:
			saveBaud();
			break;
		case R.id.btn_select:
			showBaudDialog();
			break;
		default:
			break;
		}
	}

	private void showBaudDialog() {	
		// The picker always opens with the first rate checked, not the one currently in the field.
		// Tapping a rate writes it and dismisses, and tapping outside cancels with no change.
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setSingleChoiceItems(baudRates, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				baudEdit.setText(baudRates[whichButton]);
				dialog.dismiss();
			}
		}).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setGravity(Gravity.CENTER);
		Display d=getWindowManager().getDefaultDisplay();
		dlg.show();
		// The window is sized after show() to the full display width and 800 pixels tall.
		dlg.getWindow().setLayout(d.getWidth(), 800);
	}

	private void saveBaud() {
		// The parsed value goes straight into the shared settings object, and nothing here checks
		// it against the picker's list.
		int baud=NumberUtils.parseInt(baudEdit.getText().toString());
		GpsConfigManager.getInstance().getSettings().dataLink.baud.baudRate=baud;
		finish();
	}
}
