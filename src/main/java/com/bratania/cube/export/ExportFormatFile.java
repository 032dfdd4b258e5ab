/*
 * Keeps a list of export format entries in an XML file at a fixed path. save writes a
 * HEAD/DefineFileFormat root holding a version element and one EXPORT_FILE_FORMAT block of six
 * elements per entry. load reads such blocks back with a pull parser, replacing the list. The
 * constructor creates an empty file when none exists.
 */
package com.bratania.cube.export;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmlpull.v1.XmlPullParser;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;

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
	 * Throws IOException if the file can't be created; the list stays empty until load or
	 * setEntries fills it.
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
	
	public boolean save() {
		Document xml = DocumentHelper.createDocument();
		Element e = xml.addElement("HEAD").addElement("DefineFileFormat");
		Element version = e.addElement("Ver");
		version.addText("1.0.1.1");
		for (int i = 0; i < entries.size(); i++) {
			DataFileInfo info = entries.get(i);
			Element b = e.addElement("EXPORT_FILE_FORMAT");
			Element name = b.addElement("TableName");
			name.setText(info.name);
			Element points = b.addElement("DefineFormat");
			points.setText(info.pointCodes);
			Element spliter = b.addElement("ListSeparator");
			spliter.setText(info.separator);
			Element angleFormat = b.addElement("AngleFormat");
			// angleFormat is written as decimal text and headerIncluded as "1" or "0", which load
			// turns back with parseInt and a test for > 0.
			angleFormat.setText(info.angleFormat + "");
			Element formatName = b.addElement("ExtendName");
			formatName.setText(info.extension);
			Element head = b.addElement("WriteHead");
			head.setText(info.headerIncluded ? "1" : "0");
		}
		return writeDocument(xml);

	}

	private boolean writeDocument(Document xml) {
		try {
			File file = new File(filePath);
			FileWriter writer = new FileWriter(file);
			OutputFormat format = OutputFormat.createPrettyPrint();
			// Leaves text untrimmed so values made of whitespace, such as a space separator,
			// survive the round trip.
			format.setTrimText(false);
			// setWriter replaces the System.out target, so output goes only to the file; close
			// also closes the FileWriter.
			XMLWriter xmlout = new XMLWriter(System.out, format);
			xmlout.setWriter(writer);
			xmlout.write(xml);
			xmlout.flush();
			xmlout.close();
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
			// Cleared only once the parser is set up, so a missing file returns false with the old
			// entries kept, while a parse error returns false with the entries read so far.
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
					// Only a text event of exactly "\n" becomes empty; other whitespace is kept as
					// read.
					String value = xmlParser.getText().equals("\n") ? "" : xmlParser.getText();
					// An empty element produces no TEXT event, so its field keeps the value
					// DataFileInfo starts with.
					if (info != null) {
						if (tag.equals("TableName")) {
							info.name = value;
						} else if (tag.equals("DefineFormat")) {
							info.pointCodes = value;
						} else if (tag.equals("ListSeparator")) {
							info.separator = value;
						} else if (tag.equals("AngleFormat")) {
							info.angleFormat = NumberUtils.parseInt(value);
						} else if (tag.equals("ExtendName")) {
							info.extension = value;
						} else if (tag.equals("WriteHead")) {
							info.headerIncluded = NumberUtils.parseInt(value) > 0;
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
					// Resetting the tag keeps indentation text that follows an end tag, such as
					// between </TableName> and <DefineFormat>, from overwriting the field just
					// read.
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
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
}
