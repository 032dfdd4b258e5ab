package com.bratania.cube.export;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.a.f;
import org.a.i;
import org.a.k;
import org.a.b.d;
import org.a.b.h;
import org.xmlpull.v1.XmlPullParser;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;

/**
 * Holds the list of export file formats and reads and writes it as XML at filePath.
 */
public class ExportFormatFile {
	private ArrayList<DataFileInfo> entries;
	private String filePath;

	public ArrayList<DataFileInfo> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<DataFileInfo> entries) {
		this.entries = entries;
	}


	/**
	 * Creates an empty file when none exists and marks the path as not indexed.
	 */
	public ExportFormatFile(String path) throws IOException {
		filePath = path;
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}
		AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		entries = new ArrayList<DataFileInfo>();
	}
	
	/**
	 * Writes every entry under HEAD/DefineFileFormat. WriteHead is stored as "1" or "0", and load
	 * treats any value above 0 as true.
	 */
	public boolean save() {
		f xml = i.a();
		k e = xml.a("HEAD").a("DefineFileFormat");
		k version = e.a("Ver");
		version.e("1.0.1.1");
		for (int i = 0; i < entries.size(); i++) {
			DataFileInfo info = entries.get(i);
			k b = e.a("EXPORT_FILE_FORMAT");
			k name = b.a("TableName");
			name.h(info.name);
			k points = b.a("DefineFormat");
			points.h(info.pointCodes);
			k spliter = b.a("ListSeparator");
			spliter.h(info.separator);
			k angleFormat = b.a("AngleFormat");
			angleFormat.h(info.formatVersion + "");
			k formatName = b.a("ExtendName");
			formatName.h(info.extension);
			k head = b.a("WriteHead");
			head.h(info.headerIncluded ? "1" : "0");
		}
		return writeDocument(xml);

	}

	/**
	 * Replaces the whole file content. Returns false on IOException.
	 */
	private boolean writeDocument(f xml) {
		try {
			File file = new File(filePath);
			FileWriter writer = new FileWriter(file);
			d format = d.l();
			h xmlout = new h(System.out, format);
			xmlout.a(writer);
			xmlout.a(xml);
			xmlout.b();
			xmlout.c();
			AppHelper.setFileIndexed(file.getAbsolutePath(), false);
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean load(){
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream,"UTF-8");
			// Entries are cleared only after the file has opened, so a missing file leaves them
			// unchanged. A parse error returns false and keeps the entries read before it.
			entries.clear();
			DataFileInfo info = null;
			int eventType = xmlParser.getEventType();
			String tag = "";
			while (eventType !=XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = xmlParser.getName();
					if (tag.equals("EXPORT_FILE_FORMAT")) {
						info = new DataFileInfo();
					}
					break;
				case XmlPullParser.TEXT:
					// Text that is a lone newline counts as empty. Text outside an
					// EXPORT_FILE_FORMAT element is ignored because info is null there.
					String value = xmlParser.getText().equals("\n") ? "" : xmlParser.getText();
					if (info != null) {
						if (tag.equals("TableName")) {
							info.name = value;
						} else if (tag.equals("DefineFormat")) {
							info.pointCodes = value;
						} else if (tag.equals("ListSeparator")) {
							info.separator = value;
						} else if (tag.equals("AngleFormat")) {
							info.formatVersion = NumberUtils.toInt(value);
						} else if (tag.equals("ExtendName")) {
							info.extension = value;
						} else if (tag.equals("WriteHead")) {
							info.headerIncluded = NumberUtils.toInt(value) > 0;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals("EXPORT_FILE_FORMAT")) {
						if (info != null) {
							entries.add(info);
							info = null;
						}
					}
					// Clearing the tag stops whitespace that follows an end tag from being stored
					// in the field that just closed.
					tag = "";
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
