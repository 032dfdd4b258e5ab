/*
 * Lets the user pick a file to import, or name a file to export, while browsing external storage,
 * a secondary SD card and a USB mount. The launching intent chooses the mode ("InputNameEnable")
 * and supplies the extension patterns ("FileFormatList") and the start directory ("RootPath").
 * navigateTo rebuilds the parallel name and path lists that FileListAdapter renders, putting
 * navigation marker rows before the sorted and filtered directory contents. Item clicks either
 * enter folders or copy a file name into the name field. The confirm button checks the resulting
 * path against the mode and returns it under "RootPath".
 */
package com.bratania.base.custom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.RoadParams;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.tools.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择。
 */
public class FileSelectActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private TextView routeView = null;
	private EditText nameInput = null;

	/**
	 * Both lists are replaced together in navigateTo and must stay index-aligned, since the click
	 * listener reads both at the clicked position.
	 */
	private List<String> displayNames = null;// 传递给 ListView 的文件名列表
	private List<String> displayPaths = null;// 传递给 ListView 的文件路径列表
	private String rootPath = "/";
	private String sdCardPath = "";// sd 卡路径
	private String usbPath = "";// USB 卡路径

	private List<StorageHelper.StorageEntry> storageList = null;
	private ListView listView = null;
	private boolean nameInputEnabled = false;
	Spinner fileTypeSpinner = null;
	/**
	 * Directory last passed to navigateTo; the spinner listener reloads it and onClick joins the
	 * typed file name onto it.
	 */
	String currentPath = "";
	private ArrayList<String> fileFormats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhou_fileinput);
		initViews();

		nameInputEnabled = getIntent().getBooleanExtra("InputNameEnable",
				false);
		fileFormats = getIntent().getStringArrayListExtra("FileFormatList");
		if (!nameInputEnabled) {
			nameInput.setEnabled(false);
		} else {
			setTextViewText(R.id.headerTextView,
					getString(R.string.project_file_export));
			setTextViewText(R.id.btn_lt, getString(R.string.button_export));
		}
		initFileTypeSpinner();

		// 初始化存储相关路径以及加载 listview 界面
		storageList = StorageHelper.getEntries();
		rootPath = Environment.getExternalStorageDirectory().getPath();
		// The SD path comes first from the SECONDARY_STORAGE environment variable. If
		// RoadParams.isValidPath rejects it or it equals the external storage root, the SD entry
		// from StorageHelper's list is used instead, and the path stays empty when there is none.
		sdCardPath = System.getenv().get("SECONDARY_STORAGE");
		if (!RoadParams.isValidPath(sdCardPath, false)
				|| sdCardPath.contentEquals(rootPath)) {
			sdCardPath = "";
			StorageHelper.StorageEntry sdEntry = StorageHelper.findEntry(storageList, StorageHelper.TYPE_SD,
					true);
			if (sdEntry != null)
				sdCardPath = sdEntry.path;
		}
		
		// A fixed USB mount point is kept only if it passes the same check and differs from the
		// root; an empty value suppresses both the USB marker row and the USB route label.
		usbPath = "/storage/usbotg";
		if (!RoadParams.isValidPath(usbPath, false) || usbPath.contentEquals(rootPath))
			usbPath = "";

		// Runs last because it writes to routeView and listView, reads fileFormats and the spinner
		// set up above, and needs all three storage roots to build marker rows.
		navigateTo(this.getIntent().getStringExtra("RootPath"));
	}

	protected void initViews() {
		routeView = (TextView) findViewById(R.id.route);
		listView = (ListView) findViewById(R.id.listview);
		nameInput = (EditText) findViewById(R.id.editText_name);
		Button okBtn = (Button) findViewById(R.id.btn_lt);
		okBtn.setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
	}

	/**
	 * 初始化文件类型下拉框
	 */
	private void initFileTypeSpinner() {
		String[] tmpString = null;
		// Without a format list the filter falls back to the single pattern "*.*", which
		// navigateTo treats as matching every file.
		if (fileFormats == null) {
			fileFormats = new ArrayList<String>();
			fileFormats.add("*.*");
		}
		// Export mode offers one spinner entry per pattern, so the spinner position indexes
		// fileFormats. Import mode shows one combined entry such as "Files(*.txt,*.csv)" and
		// filters by all patterns at once.
		if (nameInputEnabled) {
			tmpString = new String[fileFormats.size()];
			for (int i = 0; i < fileFormats.size(); i++) {
				tmpString[i] = Formats.format(Locale.CHINESE,
						"Files(%s)", fileFormats.get(i));
			}
		} else {
			tmpString = new String[1];
			String tmpFileType = "Files(";
			for (int i = 0; i < fileFormats.size(); i++) {
				if (i != fileFormats.size() - 1) {
					tmpFileType = tmpFileType
							+ Formats.format(Locale.CHINESE,
									"%s,", fileFormats.get(i));
				} else {
					tmpFileType = tmpFileType
							+ Formats.format(Locale.CHINESE,
									"%s)", fileFormats.get(i));
				}
			}
			tmpString[0] = tmpFileType;
		}

		fileTypeSpinner = (Spinner) findViewById(R.id.spinner_filetype);
		ArrayAdapter<String> fileTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, tmpString) {
		};
		fileTypeSpinner.setAdapter(fileTypeAdapter);
		fileTypeSpinner.setSelection(0);

		// Changing the filter reloads the current directory so that the file rows match the new
		// pattern.
		fileTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Spinner 选项改变时重新 load 文件列表
				navigateTo(currentPath);
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent) {
			}
		});
	}

	private void navigateTo(String path) {
		currentPath = path;

		String route = path;
		// A leading storage root is swapped for its display name; the SD and USB checks then run
		// on the already rewritten text.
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

		routeView.setText(route);

		// currentPath and the route text are set before this check, so a missing path or a plain
		// file still changes them while the list keeps its previous contents.
		File file = new File(path);
		if (!file.exists() || file.isFile())
			return;

		displayNames = new ArrayList<String>();
		displayPaths = new ArrayList<String>();
		File files[] = file.listFiles();
		if (files != null) {
			// Marker rows come first, and each is skipped when the current path already is its
			// target: the external root, the app folder under it, the SD root, the USB root, and
			// finally the parent, which is left out at any storage root.
			String internalPath = getRootPath(rootPath);
			if (!path.equals(rootPath)) {
				displayNames.add("gorootis");
				displayPaths.add(rootPath);
			}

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

			if (!path.equals(rootPath) && !path.equals(sdCardPath)
					&& !path.equals(usbPath)) {
				displayNames.add("goparent");
				displayPaths.add(file.getParent());
			}

			// Sorting happens before filtering so that folders lead and each group is in
			// case-insensitive path order.
			Arrays.sort(files, new FileComparator());
			for (int i = 0; i < files.length; i++) {
				File file1 = files[i];
				if (!file1.canRead())
					continue;
				if (file1.isDirectory()) {
					displayNames.add(file1.getName());
					displayPaths.add(file1.getPath());
				} else {
					if (!nameInputEnabled) {// 不允许输入文件名时，按全部过滤条件筛选
						for (int j = 0; j < fileFormats.size(); j++) {
							// A pattern becomes a suffix by turning '*' into spaces and trimming,
							// so "*.txt" gives ".txt". "*.*" gives ".", which is cleared to the
							// empty suffix that every name ends with. Both sides are upper-cased,
							// so "ROAD.TXT" matches.
							String s = fileFormats.get(j);
							s = s.replace('*', ' ');
							s = s.trim();
							if (s.equals("."))// "*.*" 匹配全部文件
								s = "";
							if (file1.getName().toUpperCase().endsWith(s.toUpperCase())) {// 只允许选择指定的几种类型的文件
								displayNames.add(file1.getName());
								displayPaths.add(file1.getPath());
								// Stops at the first matching pattern so that a file matching
								// several patterns is listed once.
								break;
							}
						}
					} else {
						// In export mode only the pattern at the spinner position applies, using
						// the same suffix rule.
						String s = fileFormats.get(
								fileTypeSpinner.getSelectedItemPosition());
						s = s.replace('*', ' ');
						s = s.trim();
						if (s.equals("."))// "*.*" 匹配全部文件
							s = "";
						if (file1.getName().toUpperCase().endsWith(s.toUpperCase())) {// 只允许选择指定的几种类型的文件
							displayNames.add(file1.getName());
							displayPaths.add(file1.getPath());
						}
					}
				}
			}
		}
		// A fresh adapter is installed on each navigation, so the list always reflects the lists
		// just built.
		listView.setAdapter(new FileListAdapter(this, displayNames,
				displayPaths));
		listView.setOnItemClickListener(itemClickListener);
	}

	private class FileComparator implements Comparator<File> {
		// 自定义排序
		@Override
		public int compare(File f1, File f2) {
			return compareFiles(f1, f2);
		}

		// 文件夹排在文件之前，同类按绝对路径忽略大小写排序
		public int compareFiles(File f1, File f2) {
			boolean b1 = f1.isDirectory();
			boolean b2 = f2.isDirectory();
			if (b1) {
				if (b2)
					;
				else
					return -1;
			} else if (b2) {
				return 1;
			}
			String s1 = f1.getAbsolutePath();
			String s2 = f2.getAbsolutePath();
			return s1.compareToIgnoreCase(s2);
		}
	}

	/**
	 * 根据路径，取得根目录
	 * 
	 * @param rootPath
	 *            根路径
	 * @return 根路径下的默认目录
	 */
	private String getRootPath(String rootPath) {
		// navigateTo uses this joined path as the "goroot" target and to decide when that marker
		// is left out.
		return AppHelper.joinPath(rootPath, AppHelper.appId.getFolderPrefix(), true);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		View lastClickedView = null;

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			File file = new File(displayPaths.get(position));
			// In export mode, clicks on non-folder rows do nothing, so only folders can be
			// entered.
			if (nameInputEnabled && !file.isDirectory()) {// 只允许跳转文件夹
				return;
			}

			if (file.isDirectory()) {
				navigateTo(displayPaths.get(position));
				if (!nameInputEnabled)
					nameInput.setText("");// 导出项目不应该根据文件夹的名称自行修改文件名
			} else {
				// A non-directory row in import mode copies its display name into the field;
				// onClick later resolves that name against currentPath.
				nameInput.setText(displayNames.get(position));
			}

			// Only one row is highlighted at a time: the previous clicked view is reset before the
			// new one is painted.
			if (lastClickedView != null)// 清除上个视图的背景色
				lastClickedView.setBackgroundColor(Color.WHITE);// 恢复背景颜色为白色
			lastClickedView = view;
			lastClickedView.setBackgroundColor(0xFFFFFF00);// 设置该条目的背景颜色为黄色
		}

	};

	@Override
	public void onClick(View v) {
		int resultCode = -1;
		if (R.id.btn_back == v.getId()) {
			this.finish();
		} else if (R.id.btn_lt == v.getId()) {
			// An empty name field makes the confirm button do nothing.
			if (nameInput.getText().toString().isEmpty()) {
				return;
			}
			String filterStr = fileFormats.get(fileTypeSpinner.getSelectedItemPosition());// 获取过滤条件
			String fileName = nameInput.getText().toString();
			if (nameInputEnabled) {// 允许输入文件名时需要添加后缀名
				// For example, the name "road" with the pattern "*.txt" becomes "road.txt".
				fileName = fileName + filterStr.replace("*", "");// 在fileName后添加 后缀名
			}
			String filePath = AppHelper
					.joinPath(currentPath, fileName, false);
			File file = new File(filePath);
			// Export refuses to overwrite an existing file and import requires the file to exist;
			// either failure shows a toast and keeps the screen open.
			if (nameInputEnabled) {
				// 判断导出文件是否存在
				if (file.exists()) {
					showToastById(R.string.toast_export_file_exist_error,
							false);
					return;
				}
			} else {
				// 判断导入文件是否存在
				if (!file.exists()) {
					showToastById(R.string.toast_input_file_failed, false);
					return;
				}
			}

			Intent it = new Intent();
			it.putExtra("RootPath", filePath);
			resultCode = getIntent().getIntExtra("ResultCodeOK", -1);
			// Reading the extra with two different defaults tells whether it was supplied. If it
			// is absent, -1 differs from -2 and code 2 is used; if it was sent as 5, both reads
			// give 5 and 5 is returned.
			if (resultCode != getIntent().getIntExtra("ResultCodeOK", -2)) {// 未传入 ResultCodeOK 时使用结果码 2
				setResult(2, it);
			} else
				setResult(resultCode, it);
			finish();
		}
	}
}
