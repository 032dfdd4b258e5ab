/*
 * Holds one shared set of coordinate conversion options, inherited from the conversion library's
 * parameter class, and stores them as XML in the project's configuration directory. getInstance
 * and resetDefaults apply the same defaults. load applies them again before reading, so options
 * missing from the file keep those values. While reading, load builds a dotted path of the open
 * elements and assigns a value only when its parent path is the expected one. save writes the
 * current options and the version string last read, which stays 0 until a file provides one.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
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

/**坐标转换配置
 */
public class CoordinateConvertConfig extends CoordinateSystem_ConvertCalculateParameter {
	//配置文件版本号
	private String version = "0";
	
	/**实例对象*/
	private static CoordinateConvertConfig instance = null;
	
	/**获取实例对象*/
	public static CoordinateConvertConfig getInstance() {
		if (instance == null) {
			instance = new CoordinateConvertConfig();
			// These are the same values as resetDefaults; the other options are left as the parent
			// class sets them.
			instance.setNHeightFittingMode(3);
			instance.setDLimitH(0.1);
			instance.setDLimitV(0.1);
		}
		
		return instance;
	}
	
	/**恢复默认值*/
	public void resetDefaults() {
		// Only the height fitting mode and the two limits are reset. The convert mode, the four-
		// and seven-parameter modes and version are not touched.
		this.setNHeightFittingMode(3);
		this.setDLimitH(0.1);
		this.setDLimitV(0.1);
	}
	
	//加载参数
	public boolean load() {
		this.resetDefaults();
		
		String filename = ProjectManager.getInstance().getConfigDir() + "Convert.cfg";
		File file = new File(filename);
		// A missing file returns false with the defaults already applied.
		if (!file.exists()) {
			return false;
		}
		
		XmlPullParser pullParser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (is == null) {
			return false;
		}
		
		try {
			pullParser.setInput(is, "UTF-8");
			//second field parsing 		這里进行二级字段的解析
			int event = pullParser.getEventType();
			String text = "";
			// At the start of the document getName gives no element name. typeName is assigned
			// again at every START_TAG before it is used.
			String typeName = pullParser.getName();
			String ID = "";
			String BeforeID = "";
			String AfterID = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						typeName = pullParser.getName();
						// HEAD is the root and gets no dot. Every other element appends a dot plus
						// its name, so inside Option the path becomes
						// HEAD.ConvertConfig.Option.LimitH.
						if(!typeName.equals("HEAD"))
							AfterID = "." + typeName;
						else
							AfterID = typeName;
						ID = ID + AfterID;
						break;
					case XmlPullParser.TEXT:
						text = pullParser.getText();
						BeforeID = ID;
						// The parent path is the current path with the last element name removed.
						// For LimitH with the text 0.1, HEAD.ConvertConfig.Option.LimitH becomes
						// HEAD.ConvertConfig.Option, and setDLimitH(0.1) is called. String.replace
						// drops every occurrence of AfterID, so element names along one path must
						// differ.
						String ID2 = BeforeID.replace(AfterID, "");
						if (ID2.equals("HEAD.ConvertConfig")) {
							//Ver
							if (typeName.equals("Ver")) {
								this.version = text;
							}
						} else if (ID2.equals("HEAD.ConvertConfig.Option")) {
							//CoordinateConvert
							if (typeName.equals("ConvertMode")) {
								this.setNConvertMode(NumberUtils.parseInt(text));
							}
							//高程拟合模式
							else if (typeName.equals("HeightFittingMode")) {
								this.setNHeightFittingMode(NumberUtils.parseInt(text));
							}
							//Mode_SevenPar
							else if (typeName.equals("Mode_SevenPar")) {
								this.setNMode_SevenPar(NumberUtils.parseInt(text));
							}
							//Mode_FourPar
							else if (typeName.equals("Mode_FourPar")) {
								this.setNMode_FourPar(NumberUtils.parseInt(text));
							}
							//LimitH
							else if (typeName.equals("LimitH")) {
								this.setDLimitH(NumberUtils.parseDouble(text));
							}
							//LimitV
							else if (typeName.equals("LimitV")) {
								this.setDLimitV(NumberUtils.parseDouble(text));
							}
						}
						// This restores the full path. After an END_TAG, AfterID is empty, and
						// replacing an empty string leaves ID as it was.
						ID = ID2 + AfterID;
						break;
					case XmlPullParser.END_TAG:
						typeName = pullParser.getName();
						if(!typeName.equals("HEAD"))
							typeName = "." + typeName;
						// The closing element is removed from the path only when the last text
						// seen is neither empty nor a lone newline. typeName and AfterID are then
						// cleared, so whitespace text between elements matches no option.
						if (text != null && !text.equals("") && !text.equals("\n")) {
							ID = ID.replace(typeName, "");
						}
						typeName = "";
						AfterID = "";
						break;
					default: 
						break;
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
		
		// Returns true once the file was opened, whichever options it held.
		return true;
	}
	
	//保存参数
	public boolean save() {
		String filename = ProjectManager.getInstance().getConfigDir() + "Convert.cfg";
		File file = new File(filename);
		
		if (file.exists()) {
			// The old file is removed so the output holds only this call's content.
			file.delete();
		}
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xml = new XmlWriter(serializer);
			FileWriter fileWriter = new FileWriter(file);
			serializer.setOutput(fileWriter);
			
			//写入报头
			xml.writeHeader("UTF-8");
			xml.openElement("HEAD");
				xml.openElement("ConvertConfig");
					
					xml.writeElement("Ver", version);
					xml.openElement("Option");
						// load matches each option by its tag name, so the order written here does
						// not affect reading.
						xml.writeElement("ConvertMode", this.getNConvertMode()+"");
						xml.writeElement("HeightFittingMode", this.getNHeightFittingMode()+"");
						xml.writeElement("Mode_FourPar", this.getNMode_FourPar()+"");
						xml.writeElement("Mode_SevenPar", this.getNMode_SevenPar()+"");
						xml.writeElement("LimitH", this.getDLimitH()+"");
						xml.writeElement("LimitV", this.getDLimitV()+"");
					xml.closeElement("Option");

				xml.closeElement("ConvertConfig");
			xml.closeElement("HEAD");
			
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException while writing returns false and skips the indexing calls.
			return false;
		}
		
		// Runs only after a successful write: setFileIndexed marks the directory with true and the
		// file with false.
		AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		
		return true;
	}
}
