/*
 * Lets the user browse external storage, an SD card and a USB mount, and returns the directory
 * currently shown. navigateTo rebuilds parallel name and path lists, marker rows first, and hands
 * them to FileListAdapter. It lists only readable folders, in the order listFiles returns them,
 * and adds no "gorootis" marker. Confirm returns currentPath under "ResultPath" with result code
 * 2; cancel finishes without setting a result.
 */
package com.bratania.base.custom;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.RoadParams;
import com.bratania.cube.v4.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends ListActivity implements
		View.OnClickListener {
	private TextView pathView;// 当前路径

	private List<String> displayNames = null;
	private List<String> displayPaths = null;
	private String rootPath = "/";
	private String sdCardPath = "";// sd 卡路径
	private String usbPath = "";// USB 卡路径
	private String currentPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除默认 title
		setContentView(R.layout.filepath_select);
		initViews();

		String startPath = this.getIntent().getStringExtra("Path");

		rootPath = Environment.getExternalStorageDirectory().getPath();
		sdCardPath = System.getenv().get("SECONDARY_STORAGE");
		// No StorageHelper fallback here: an SD path rejected by RoadParams.isValidPath, or equal
		// to the root, is simply dropped, which removes the SD marker row.
		if (!RoadParams.isValidPath(sdCardPath, false)
				|| sdCardPath.contentEquals(rootPath))
			sdCardPath = "";
		
		usbPath = "/storage/usbotg";
		if (!RoadParams.isValidPath(usbPath, false) || usbPath.contentEquals(rootPath))
			usbPath = "";
		
		navigateTo(startPath);
	}

	private void initViews() {
		Button okBtn = (Button) findViewById(R.id.buttonConfirm);// 确定按钮
		okBtn.setOnClickListener(this);
		Button closeBtn = (Button) findViewById(R.id.buttonCancle);// 取消按钮
		closeBtn.setOnClickListener(this);
		pathView = (TextView) findViewById(R.id.mPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void navigateTo(String path) {
		currentPath = path;

		String route = path;
		// The leading external root is replaced by its display name; the SD and USB checks then
		// run on the rewritten text.
		if (path.indexOf(rootPath) == 0) {
			route = path.replaceFirst(rootPath,
					getString(R.string.string_root_File));// 外部存储根路径替换为显示名称
		}

		if (!sdCardPath.contentEquals("")
				&& route.indexOf(sdCardPath) == 0) {
			route = route.replaceFirst(sdCardPath,
					getString(R.string.string_root_sd_file));
		}

		if (!usbPath.contentEquals("")
				&& route.indexOf(usbPath) == 0) {
			route = route.replaceFirst(usbPath,
					getString(R.string.string_root_usb_file));
		}

		pathView.setText(route);

		File file = new File(path);
		if (file.exists() && !file.isFile()) {
			displayNames = new ArrayList<String>();
			displayPaths = new ArrayList<String>();
			File files[] = file.listFiles();
			if (files != null) {
				String internalPath = getRootPath(rootPath);// 内部根目录
				if (!path.equals(internalPath)) {
					displayNames.add("goroot");
					displayPaths.add(internalPath);
				}

				if (!sdCardPath.contentEquals("") && !path.equals(sdCardPath)) {
					displayNames.add("gorootSD");
					displayPaths.add(sdCardPath);
				}

				if (!usbPath.contentEquals("") && !path.equals(usbPath)) {
					displayNames.add("gorootUSB");
					displayPaths.add(usbPath);
				}

				// The parent row is left out at each storage root so that browsing cannot climb
				// above them.
				if (!path.equals(rootPath) && !path.equals(sdCardPath)
						&& !path.equals(usbPath)) {
					displayNames.add("goparent");
					displayPaths.add(file.getParent());
				}

				for (int i = 0; i < files.length; i++) {
					File file1 = files[i];
					if (!file1.canRead())
						continue;
					// Plain files are never listed, so every row the user can choose is a folder
					// or a marker.
					if (file1.isDirectory()) {
						displayNames.add(file1.getName());
						displayPaths.add(file1.getPath());
					}
				}
			}
		}
		setListAdapter(new FileListAdapter(this, displayNames, displayPaths));
	}

	private String getRootPath(String rootPath) {
		return AppHelper.joinPath(rootPath, AppHelper.appId.getFolderPrefix(), true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows whose path is not a directory are ignored; marker rows navigate like any folder.
		File file = new File(displayPaths.get(position));
		if (!file.isDirectory())
			return;
		navigateTo(displayPaths.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonConfirm:
			confirmSelection();
			break;
		case R.id.buttonCancle:
			finish();
			break;
		default:
			break;
		}

	}

	private void confirmSelection() {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		// Returns the directory being viewed, not a clicked row, so nothing has to be selected
		// before confirming.
		bundle.putString("ResultPath", currentPath);
		it.putExtras(bundle);
		setResult(2, it);
		finish();
	}
}
