/*
 * Holds an ordered list of DataFileInfo point-file formats and stores user formats as XML.
 * Subclasses fill the list in initFormats, usually with fixed formats followed by loadFromFile,
 * and write it back through saveFormats, which calls saveToFile. addFormat numbers each appended
 * format one above the last entry's id, so list order decides the ids; replaceFormat and
 * removeFormat find formats by that id. loadFromFile and saveToFile use the same tag names and map
 * the separator, extension and header flag in opposite directions.
 */
package com.bratania.project.dataexport;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.export.DataFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ExportFormatList {
	/**
	 * Subclasses fill this list directly in initFormats. Order matters because addFormat reads the
	 * last entry's id.
	 */
	protected ArrayList<DataFileInfo> formats;
	
	public ExportFormatList()
	{
		formats = new ArrayList<DataFileInfo>();
	}
	
	public int getFormatCount()
	{
		return formats.size();
	}
	
	public DataFileInfo getFormat(int index)
	{
		return formats.get(index);
	}
	
	/**
	 * Linear scan that returns the first entry whose id matches, or null when none does.
	 */
	public DataFileInfo findFormatById(int formatId)
	{
		for (int i = 0; i < formats.size(); i++) {
			if (formats.get(i).id == formatId) {
				return formats.get(i);
			}
		}
		return null;
	}
	
	public void addFormat(DataFileInfo format)
	{
		// Any id already set on the argument is overwritten. Numbering continues from the last
		// entry when its id is at least FormatType_CUSTOM's value: if the list ends with id 52,
		// the new format gets 53 and the next gets 54. An empty list, or one ending in a negative
		// id, starts at FormatType_CUSTOM's value plus one.
		if (formats.size() > 0 && formats.get(formats.size() - 1).id >= (ExportFormatType.FormatType_CUSTOM.getValue())) {
			format.id = formats.get(formats.size() - 1).id + 1;
		} else {
			format.id = ExportFormatType.FormatType_CUSTOM.getValue() + 1;
		}
		formats.add(format);
	}
	
	public boolean replaceFormat(int menuId, DataFileInfo format)
	{
		// Ids below FormatType_CUSTOM's value are refused. Otherwise the first entry with this id
		// is swapped for the new object, which takes over the id, so position and numbering stay
		// the same.
		if (menuId < ExportFormatType.FormatType_CUSTOM.getValue()) {
			return false;
		}
		
		for (int i = 0; i < formats.size(); i++) {
			if (formats.get(i).id == menuId) {
				format.id = menuId;
				formats.set(i, format);
				return true;
			}
		}
		return false;
	}
	
	public boolean removeFormat(int menuId)
	{
		// Uses the same id guard as replaceFormat. Only the first matching entry is removed, and
		// later entries keep their ids.
		if (menuId < ExportFormatType.FormatType_CUSTOM.getValue()) {
			return false;
		}
		
		for (int i = 0; i < formats.size(); i++) {
			if (formats.get(i).id == menuId) {
				formats.remove(i);
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * The base constructor does not call this; ImportFormatManager.getInstance calls it right
	 * after creating the instance.
	 */
	protected abstract void initFormats();
	
	public abstract void saveFormats();
	
	/**
	 * Appends each EXPORT_FILE_FORMAT element as a new format through addFormat, so fresh ids are
	 * assigned rather than read from the file. Returns false only when the file is missing or
	 * cannot be opened. XML or read errors are printed and still give true, and formats added
	 * before the error are kept.
	 */
	public boolean loadFromFile(String fileName)
	{
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		
		XmlPullParser pullparser = Xml.newPullParser();
		InputStream input = null;
		
		try {
			input = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (input == null) {
			return false;
		}
		
		try {
			pullparser.setInput(input, "UTF-8");
			int event = pullparser.getEventType();
			// Holds the text of the most recent TEXT event. Each END_TAG assigns it to the field
			// named by that tag; tags are matched by name alone, so nesting depth is not checked.
			String value = "";
			DataFileInfo format = new DataFileInfo();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
            	   break;
            	case XmlPullParser.START_TAG:
            	   String nodeName = pullparser.getName();
            	   if (nodeName.equals("EXPORT_FILE_FORMAT")) {
            		   format = new DataFileInfo();
            	   }
            	   break;
                case XmlPullParser.TEXT:
                   value = pullparser.getText();
                    break;
                case XmlPullParser.END_TAG:
                   String valueName = pullparser.getName();
                	if (valueName.equals("EXPORT_FILE_FORMAT")) {
                		addFormat(format);
                		format = null;
                	} else if (valueName.equals("TableName")) {
                		format.name = value;
                	} else if (valueName.equals("DefineFormatIndexList")) {
                		format.pointCodes = value;
                	} else if (valueName.equals("ListSeparator")) {
                		// Turns saveToFile's word Space back into a single space.
                		if(value.equals("Space"))
                			value = " ";
                		format.separator = value;
                	} else if (valueName.equals("AngleFormat")) {
                		format.angleFormat = NumberUtils.parseInt(value);
                	} else if (valueName.equals("ExtendName")) {
                		// Removes every dot, so the stored '.csv' becomes 'csv'.
                		format.extension = value.replace(".", "");
                	} else if (valueName.equals("WriteHead")) {
                		// Any value above 0 counts as true, for example '1' or '2'; '0' gives
                		// false.
                		format.headerIncluded = (NumberUtils.parseInt(value) > 0) ? true : false;
                	}
                	break;
				}
				event = pullparser.next();	
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs whether or not parsing failed, because the parse exceptions above are caught.
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Builds a HEAD/DefineFileFormat tree with a Ver element and one EXPORT_FILE_FORMAT per
	 * written format, then writes it to fileName. On a write error it returns without the
	 * setFileIndexed call.
	 */
	public void saveToFile(String fileName)
	{
		org.dom4j.Document document = DocumentHelper.createDocument();
   		Element rootElements = document.addElement("HEAD");
   		Element fileFormatElement = rootElements.addElement("DefineFileFormat");
   		fileFormatElement.addElement("Ver").addText("1.0.1.1");
   		for (int i = 0; i < formats.size(); i++) {
	   		DataFileInfo format = formats.get(i);
	   		// Entries with ids below FormatType_CUSTOM's value are left out of the file.
	   		if (format.id < ExportFormatType.FormatType_CUSTOM.getValue()) {
	   			continue;
	   		}
	   		Element exportFormatElement = fileFormatElement.addElement("EXPORT_FILE_FORMAT");
	   		exportFormatElement.addElement("TableName").setText(format.name);
	   		exportFormatElement.addElement("DefineFormatIndexList").setText(format.pointCodes);
	   		String separator = format.separator;
	   		// Stored as the word Space; loadFromFile turns it back into ' '.
	   		if(separator.equals(" "))
	   			separator = "Space";
	   		exportFormatElement.addElement("ListSeparator").setText(separator);
	   		exportFormatElement.addElement("AngleFormat").setText(format.angleFormat + "");
	   		// Written with a leading dot, so 'csv' becomes '.csv'; loadFromFile strips it again.
	   		exportFormatElement.addElement("ExtendName").setText("." + format.extension);
	   		exportFormatElement.addElement("WriteHead").setText(format.headerIncluded ? "1" : "0");
		}
		
		try{   			
			FileWriter writer = new FileWriter(fileName);
   			OutputFormat option = OutputFormat.createPrettyPrint();
   			XMLWriter xmlWriter = new XMLWriter(System.out, option);
   			xmlWriter.setWriter(writer);
   			xmlWriter.write(document);
   			xmlWriter.close();
   		}catch(IOException e){	
   			return;
   		}
   		
   		AppHelper.setFileIndexed(fileName, false);
	}
	
}
