/*
 * Exports the current coordinate system parameters to a file. The file is either plain with the
 * .SP extension, or encrypted with .EP, a limit date and two passwords. ButterKnife binding routes
 * the OK, cancel, back, path and date views to the annotated handlers. The encryption toggle is
 * wired by hand and shows or hides the password and date inputs. The folder picker returns the
 * target folder through onActivityResult. OK then reads the path, name, toggle and inputs back
 * from the views, fills a GridCoordinateSystem from CoordSystemManager and saves it.
 */
package com.bratania.setting.coordsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.TokenList;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.cube.GridCoordinateSystem;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EncryptParameterSaveActivity extends GeoBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encrypt_parameter_save);

		ButterKnife.bind(this);

		ToggleButton togBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		togBtn.setOnCheckedChangeListener(this);
		// Applies the toggle's initial state here, because the listener fires only on later
		// changes.
		setInputVisible(togBtn.isChecked());

		setTextViewText(R.id.textView_FilePath, ProjectManager.getInstance()
				.getExportDir());

		fillFileName();
		fillLimitDate();
	}

	private void fillFileName() {
		String name = ProjectManager.getInstance().getName();
		// The default name is the project name, then _CorSys_, then today's date as eight digits
		// in year, month, day order.
		name += "_CorSys_" + currentDateCompact ();
		setTextViewText(R.id.editText_FileName, name);
	}

	private String currentDateCompact() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Defaults the limit date to today in yyyy-MM-dd form. OnBtnOkClick splits this text at each
	 * dash into year, month and day, so any text put here must keep that shape.
	 */
	private void fillLimitDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat
				.format(new Date(System.currentTimeMillis()));
		setTextViewText(R.id.text_LimitDate, dateStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 matches OnFilePathClick. The result code is not checked, so any
		// returned ResultPath replaces the path shown.
		if (101 == requestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					setTextViewText(R.id.textView_FilePath,
							bundle.getString("ResultPath"));
				}
			}
		}
	}

	@OnClick(R.id.linearout_FilePath)
	void OnFilePathClick() {
		Intent intent = new Intent();
		intent.putExtra("Path", ProjectManager.getInstance().getExportDir());
		intent.setClass(this, FolderSelectActivity.class);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.button_OK)
	void OnBtnOkClick() {
		String filePath = getTextViewText(R.id.textView_FilePath);
		filePath = filePath.trim();
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}

		String fileName = getTextViewText(R.id.editText_FileName);
		fileName = fileName.trim();

		if (filePath.equals("")) {
			showToast(getString(R.string.string_selecte_save_path), false);
			return;
		}
		if (fileName.equals("")) {
			showToast(getString(R.string.string_toast_name_input), false);
			return;
		}

		filePath += "/" + fileName;

		ToggleButton togBtn = (ToggleButton) findViewById(R.id.mTogBtn);

		GridCoordinateSystem cCoordinateSystem = new GridCoordinateSystem();
		// The parameters are copied in before the branch, so both file kinds carry the same
		// coordinate system data.
		cCoordinateSystem.SetCoordinateSystemPar(CoordSystemManager
				.getInstance().toParameter());

		if (togBtn.isChecked()) {
			filePath += ".EP";
			// Both passwords must be non-empty; otherwise nothing is saved and the screen stays
			// open.
			if (getTextViewText(R.id.editText_Password).equals("")
					|| getTextViewText(R.id.editText_upPassword).equals("")) {
				showToast(getString(R.string.string_toast_empty_password),
						false);
				return;
			}
			cCoordinateSystem.SetEncrypt(true);

			TokenList tok = new TokenList();
			tok.split(getTextViewText(R.id.text_LimitDate), "-");
			cCoordinateSystem.SetLimitDate(tok.getInt(0), tok.getInt(1),
					tok.getInt(2));
			cCoordinateSystem.SetPassword(getTextViewText(R.id.editText_Password));
			cCoordinateSystem
					.SetPassword_Advance(getTextViewText(R.id.editText_upPassword));
		} else {
			filePath += ".SP";
		}

		cCoordinateSystem.SetFileName(filePath);

		// On failure the activity stays open with a toast, so the user can change the path or name
		// and try again.
		if (cCoordinateSystem.Save()) {
			AppHelper.setFileIndexed(filePath, false);
			finish();
		} else {
			showToast(getString(R.string.string_save_fail), false);
		}

	}

	@OnClick(R.id.text_LimitDate)
	void OnLimitDateClick() {
		final DatePicker_new picker = new DatePicker_new(this);
		// The picker starts from the date currently shown; cancel leaves that text unchanged.
		picker.setDate(getTextViewText(R.id.text_LimitDate));

		new AlertDialog.Builder(this)
				.setTitle(R.string.string_dialog_selecte_time)
				.setView(picker)
				.setPositiveButton(getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								setTextViewText(R.id.text_LimitDate,
										picker.getDateString());
							}
						})
				.setNegativeButton(getString(R.string.button_cancel),
						null).show();

	}

	@OnClick(R.id.btn_back)
	void OnBtnBackClick() {
		finish();
	}

	@OnClick(R.id.button_Cancel)
	void OnBtnCancelClick() {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setInputVisible(isChecked);
	}

	private void setInputVisible(boolean check) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_input_ep);
		if (check) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}
}
