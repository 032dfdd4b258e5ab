/*
 * Keeps the road library list in one lazily created shared instance and persists it as
 * RoadLibrary.SR in the project data directory. loadDefault replaces the list from that file, and
 * saveDefault deletes the file first because saveToFile refuses to write over an existing one.
 * Each entry is one CRLF-terminated comma line, with "%" and "," escaped in names and paths so
 * loadFromFile can split on commas.
 */
package com.bratania.survey.activity_road;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 道路文件管理
 */
public class RoadLibraryManager {
	private ArrayList<RoadLibraryItem> items = new ArrayList<>();
	private static RoadLibraryManager instance = null;

	public static RoadLibraryManager getInstance() {
		if (instance == null) {
			instance = new RoadLibraryManager();
		}
		return instance;
	}

	public void addItem(RoadLibraryItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public RoadLibraryItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * Deletes the file at the stored path; an "@" path is resolved against the project folder.
	 */
	public boolean removeItem(int index) {
		// The index must be valid; ArrayList.get throws otherwise, before any file is touched.
		RoadLibraryItem item = getItem(index);
		File file = new File(item.filePath.startsWith("@")
				? ProjectManager.getInstance().getProjectFolder() + item.filePath.substring(1) : item.filePath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		// The entry is removed and true returned whether or not a file was found to delete.
		items.remove(index);
		return true;
	}

	public void loadDefault() {
		String roadLibPath = ProjectManager.getInstance().getDataDir() + "/RoadLibrary.SR";
		loadFromFile(roadLibPath);
	}

	public void saveDefault() {
		String roadLibPath = ProjectManager.getInstance().getDataDir() + "/RoadLibrary.SR";
		File file = new File(roadLibPath);
		if (file.exists()) {
			file.delete();
		}
		saveToFile(roadLibPath);
	}

	public boolean saveToFile(String filePath) {
		File file = new File(filePath);
		// An existing file is never overwritten; false is returned and nothing is written.
		if (file.exists()) {
			return false;
		}
		try {
			FileOutputStream fout = new FileOutputStream(filePath);
			for (int i = 0; i < getCount(); i++) {
				RoadLibraryItem item = items.get(i);
				// One CRLF line per entry: name, easting, northing (4 decimals), path, trailing
				// comma, e.g. "R1,100.0000,200.0000,@/a.rec,". In a name or path "%" is written as
				// "%25" and "," as "%2C", so the fields stay apart on load.
				fout.write(Formats.format(Locale.CHINESE, "%s,%.4f,%.4f,%s,\r\n", item.name.replace("%", "%25").replace(",", "%2C"),
						item.easting, item.northing, item.filePath.replace("%", "%25").replace(",", "%2C")).getBytes());
			}
			fout.close();
			AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean loadFromFile(String filePath) {
		// Clearing first means a missing file or a read error leaves the list empty rather than
		// holding old entries.
		items.clear();
		filePath.trim();
		if (filePath.isEmpty()) {
			return false;
		}
		File fitFile = new File(filePath);
		if (!fitFile.exists()) {
			return false;
		}
		try {
			FileInputStream fin = new FileInputStream(filePath);
			byte[] buf = new byte[1024];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				int length = fin.read(buf);
				if (length == -1) {
					break;
				}
				byteArrayOutputStream.write(buf, 0, length);
			}
			fin.close();
			byteArrayOutputStream.close();
			// The bytes are decoded with the platform default charset.
			String fitString = new String(byteArrayOutputStream.toByteArray());
			String[] lines = fitString.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				// String.split drops the empty field after the trailing comma, so a saved line
				// yields four values; lines with fewer are skipped.
				String[] values = lines[i].split(",");
				if (values != null && values.length >= 4) {
					RoadLibraryItem item = new RoadLibraryItem();
					// Unescaping "%2C" before "%25" undoes the save order: a name "a%2C" saved as
					// "a%252C" holds no "%2C", so only "%25" becomes "%", which restores "a%2C".
					item.name = values[0].replace("%2C", ",").replace("%25", "%");
					item.easting = NumberUtils.parseDouble(values[1]);
					item.northing = NumberUtils.parseDouble(values[2]);
					item.filePath = values[3].replace("%2C", ",").replace("%25", "%");
					items.add(item);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns false only for an empty path or a missing file; read errors are printed and
		// still return true.
		return true;
	}
}
