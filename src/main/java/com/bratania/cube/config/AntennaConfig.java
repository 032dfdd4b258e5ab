/*
 * Keeps one shared antenna height setup and stores it as XML in the project's configuration
 * directory. getInstance creates the object on first use. load first restores the defaults and
 * then overwrites the height and measure type from the file. save rewrites the whole file from the
 * inherited fields. No slant height is written, so after load it is always back at 0.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**仪器高配置
 */
public class AntennaConfig extends MeasureHeightCalc {
	/**实例对象*/
	private static AntennaConfig instance = null;
	
	/**获取实例对象*/
	public static AntennaConfig getInstance() {
		// Created on the first call and shared afterwards, so every caller reads and changes the
		// same fields.
		if (instance == null) {
			instance = new AntennaConfig();
		}
		
		return instance;
	}
	
	/**恢复默认值*/
	public void resetDefaults() {
		// These are the defaults: pole measurement, a height of 2.0 and no slant height. load
		// calls this first, so a tag missing from the file leaves its default.
		measureType = MeasureType.Pole;
		antennaHeight = 2.0;
		slantHeight = 0;
	}
	
	//加载参数
	public boolean load() {
		this.resetDefaults();
		// The file name is appended directly to getConfigDir, so that string must already end with
		// a separator.
		String filename = ProjectManager.getInstance().getConfigDir()+"AntennaConfig.cfg";
		File file = new File(filename);
		// A missing file returns false with the defaults already applied.
		if(!file.exists())
		{
			return false;
		}
		
		XmlPullParser pullParser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if(is == null)
			return false;
		try {
			
			pullParser.setInput(is, "UTF-8");
			//second field parsing 		這里进行二级字段的解析
			int event = pullParser.getEventType();
			String text="";
			String typeName="";
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						typeName = pullParser.getName();
						break;
					case XmlPullParser.TEXT:
						// Text that is a single newline is not stored, so text keeps its previous
						// value. Each text event is matched against the most recent start tag,
						// because END_TAG does not clear typeName.
						if (!pullParser.getText().equals("\n")) {
							text = pullParser.getText();
						}
						//MeasureHeight
						if (typeName.equals("MeasureHeight")) {
							antennaHeight = NumberUtils.parseDouble(text);
						}								
						//Mode
						else if (typeName.equals("Mode")) {
							// Mode holds the integer that save writes through getValue, and
							// fromValue turns it back; for example, a file with <Mode>1</Mode>
							// sets measureType to MeasureType.fromValue(1).
							measureType = MeasureType.fromValue(NumberUtils.parseInt(text));
						}
						break;
					case XmlPullParser.END_TAG:
						//endNode break
						break;
					default: break;
				}
				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// true only says the file was found and opened; it does not tell which tags were present.
		return true;
	}
	
	//保存参数
	public boolean save(){
		String filename = ProjectManager.getInstance().getConfigDir()+"AntennaConfig.cfg";
		File file = new File(filename);
		
		//文件存在则删除
		if(file.exists())
		{
			// The old file is deleted and recreated, so the output never keeps content from an
			// earlier save.
			file.delete();
		}
		file.getParentFile().mkdirs();
		try
		{
			file.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xml = new XmlWriter(serializer);
			FileWriter fileWriter = new FileWriter(file);
			serializer.setOutput(fileWriter);
			
			//写入报头
			xml.writeHeader("UTF-8");
			xml.openElement("HEAD");
				xml.openElement("View_Config");
					xml.writeElement("Ver", "1.0.1.1");
			
						xml.openElement("Antenna");
							xml.writeElement("MeasureHeight", String.valueOf(antennaHeight));//天线高
							xml.writeElement("Mode", String.valueOf(measureType.getValue()));//天线高测量方式
							// AntennaHeight is the value calcPoleHeight returns at save time. load
							// ignores this tag and reads back only MeasureHeight and Mode.
							xml.writeElement("AntennaHeight", String.valueOf(calcPoleHeight()));//天线高
						xml.closeElement("Antenna");
				xml.closeElement("View_Config");
			xml.closeElement("HEAD");
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// An IOException while writing returns false and skips the indexing calls below.
			return false;
		}
		
		//文件索引
		AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		
		return true;
	}
}
