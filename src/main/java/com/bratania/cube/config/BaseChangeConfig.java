/*
 * Holds one shared set of position corrections, together with a point before the change and a
 * point after it, and persists them as XML in the project's configuration directory. setCorrection
 * and setOriginalPoint change the in-memory state and then call save, so each call to them
 * rewrites the whole file; resetCorrection does not. load rebuilds the correction values from the
 * file and writes the point fields into the existing point objects. The getters return these live
 * fields rather than copies, so changes made through them reach the next save.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**改站坐标配置
 */
public class BaseChangeConfig {
	/**实例对象*/
	private static BaseChangeConfig instance = null;

	//坐标转换参数
	private CorrectParameter correction = new CorrectParameter();

	//转换前点信息
	private PointRecord originalPoint = new PointRecord();

	//转换后点信息
	private PointRecord currectPoint = new PointRecord();
	
	/**获取实例对象*/
	public static BaseChangeConfig getInstance() {
		// Created on the first call and shared afterwards, so every caller sees the same
		// correction and points.
		if (instance == null) {
			instance = new BaseChangeConfig();
		}
		
		return instance;
	}

	//清空改正数
	public void resetCorrection(){
		// This replaces the object rather than zeroing it, so a CorrectParameter obtained earlier
		// from getCorrection keeps its old values. The file is not rewritten here.
		correction = new CorrectParameter();
	}

	/**设置改正数
	 * */
	public void setCorrection(CorrectParameter changeCorrect){
		// Values are copied into the existing object, so references handed out by getCorrection
		// see the new values; changeCorrect must not be null.
		this.correction.dLatitude = changeCorrect.dLatitude;
		this.correction.dLongitude = changeCorrect.dLongitude;
		this.correction.dAltitude = changeCorrect.dAltitude;
		this.correction.dx = changeCorrect.dx;
		this.correction.dy = changeCorrect.dy;
		this.correction.dh = changeCorrect.dh;
		// The whole file is rewritten, including both points; the boolean from save is dropped.
		save();
	}

	/**获取改正数
	 * */
	public CorrectParameter getCorrection(){
		return correction;
	}

	/**设置转换前的点并清空经纬高改正数
	 * */
	public boolean setOriginalPoint(PointRecord oriPoint, PointRecord corPoint){
		// The point is stored by reference, not copied, so later changes made to oriPoint show up
		// in the next save.
		this.originalPoint = oriPoint;
		// Only the latitude, longitude and altitude corrections are cleared; dx, dy and dh keep
		// their values. The method returns the result of save.
		this.correction.dLatitude = 0.0;
		this.correction.dLongitude = 0.0;
		this.correction.dAltitude = 0.0;
		return save();
	}

	/**获取转换前的点
	 * */
	public PointRecord getOriginalPoint(){
		return originalPoint;
	}

	/**获取转换后的点
	 * */
	public PointRecord getCurrectPoint(){
		return currectPoint;
	}

	//加载参数
	public boolean load() {
		String filename = ProjectManager.getInstance().getConfigDir()+"BaseChangeCorrectPar.cfg";
		// Corrections start from a fresh object, so values absent from the file come back as
		// CorrectParameter's initial values. The two points are not reset and keep any field that
		// is not found in the file.
		this.correction = new CorrectParameter();
		File file = new File(filename);
		// A missing file returns false, leaving the fresh correction and the points as they were.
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
			String pointName = "";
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
						// Entering an OriginalPoint or CurrectPoint element records which point
						// the following Name, Latitude and other tags belong to. pointName stays
						// set until the next such element starts.
						if(typeName.endsWith("OriginalPoint") || typeName.endsWith("CurrectPoint")){
							pointName = typeName;
							typeName = pointName;
						}
						break;
					case XmlPullParser.TEXT:
						// Text that is a single newline is not stored, so text keeps the previous
						// value; typeName is the most recent start tag, since END_TAG does not
						// clear it.
						if (!pullParser.getText().equals("\n")) {
							text = pullParser.getText();
						}
						// Null or empty text ends handling of this event, so no field is changed
						// by it.
						if(text == null || text.equals(""))
							break;
						//Name
						if (typeName.equals("Name")) {
							// Any point field read while pointName is not exactly OriginalPoint
							// goes to currectPoint, including fields seen before either point
							// element. For example, <CurrectPoint><Name>P1</Name> sets pointName
							// to CurrectPoint and typeName to Name, and the text P1 becomes
							// currectPoint.name.
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.name = (text);
							} else {
								this.currectPoint.name = text;
							}
						}
						//Latitude
						else if (typeName.equals("Latitude")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.blhPosition.setDLatitude(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.blhPosition.setDLatitude(NumberUtils.parseDouble(text));
							}
						}
						//Longitude
						else if (typeName.equals("Longitude")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.blhPosition.setDLongitude(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.blhPosition.setDLongitude(NumberUtils.parseDouble(text));
							}
						}
						//Altitude
						else if (typeName.equals("Altitude")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.blhPosition.setDAltitude(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.blhPosition.setDAltitude(NumberUtils.parseDouble(text));
							}
						}
						//North
						else if (typeName.equals("North")) {
							// North and East go to the x and y of xyhPosition, matching the getDx
							// and getDy values that save writes under those tags.
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.xyhPosition.setDx(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.xyhPosition.setDx(NumberUtils.parseDouble(text));
							}
						}
						//East
						else if (typeName.equals("East")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.xyhPosition.setDy(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.xyhPosition.setDy(NumberUtils.parseDouble(text));
							}
						}
						//Height
						else if (typeName.equals("Height")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.xyhPosition.setDh(NumberUtils.parseDouble(text));
							} else {
								this.currectPoint.xyhPosition.setDh(NumberUtils.parseDouble(text));
							}
						}
						//编码
						else if (typeName.equals("PointType")) {
							if (pointName.equals("OriginalPoint")) {
								// PointType and CoordinateType are parsed as integers, mirroring
								// the String.valueOf of the int fields written by save.
								this.originalPoint.pointType = NumberUtils.parseInt(text);
							} else {
								this.currectPoint.pointType = NumberUtils.parseInt(text);
							}
						}
						//坐标类型
						else if (typeName.equals("CoordinateType")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.coordinateType = NumberUtils.parseInt(text);
							} else {
								this.currectPoint.coordinateType = NumberUtils.parseInt(text);
							}
						}
						//GPSID号
						else if (typeName.equals("GPSID")) {
							if (pointName.equals("OriginalPoint")) {
								this.originalPoint.gpsId = text;
							} else {
								this.currectPoint.gpsId = text;
							}
						}
						//dLatitude
						else if (typeName.equals("DLatitude")) {
							this.correction.dLatitude = NumberUtils.parseDouble(text);
						}
						//dlongitude
						else if (typeName.equals("DLongitude")) {
							this.correction.dLongitude = NumberUtils.parseDouble(text);
						}
						//daltitude
						else if (typeName.equals("DAltitude")) {
							this.correction.dAltitude = NumberUtils.parseDouble(text);
						}
						//dx
						else if (typeName.equals("Dx")) {
							this.correction.dx = NumberUtils.parseDouble(text);
						}
						//dy
						else if (typeName.equals("Dy")) {
							this.correction.dy = NumberUtils.parseDouble(text);
						}
						//dh
						else if (typeName.equals("Dh")) {
							this.correction.dh = NumberUtils.parseDouble(text);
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
		// Returns true once the file was opened, whichever tags it contained.
		return true;
	}
	
	//保存参数
	public boolean save(){
		String filename = ProjectManager.getInstance().getConfigDir()+"BaseChangeCorrectPar.cfg";
		File file = new File(filename);
		
		//文件存在则删除
		if(file.exists())
		{
			// Deleting and recreating the file means it holds only what this call writes.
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
				xml.openElement("BaseChangeConfig");
					xml.writeElement("Ver", "1.0.1.1");
					// The layout is HEAD, then BaseChangeConfig holding Ver, CorrectParameter and
					// CorrectCoordinate. load matches only the innermost tag names and the two
					// point elements, so Ver and the wrapper elements are ignored on reading.
					xml.openElement("CorrectParameter");
						xml.writeElement("DLatitude", String.valueOf(this.correction.dLatitude));
						xml.writeElement("DLongitude", String.valueOf(this.correction.dLongitude));
						xml.writeElement("DAltitude", String.valueOf(this.correction.dAltitude));
						xml.writeElement("Dx", String.valueOf(this.correction.dx));
						xml.writeElement("Dy", String.valueOf(this.correction.dy));
						xml.writeElement("Dh", String.valueOf(this.correction.dh));
					xml.closeElement("CorrectParameter");
					xml.openElement("CorrectCoordinate");
						xml.openElement("OriginalPoint");
							// Name is written as it is, while GPSID goes through String.valueOf. A
							// null gpsId is therefore written as the text null, and load reads it
							// back into gpsId as that string.
							xml.writeElement("Name",this.originalPoint.name);
							xml.writeElement("Latitude", String.valueOf(this.originalPoint.blhPosition.getDLatitude()));
							xml.writeElement("Longitude", String.valueOf(this.originalPoint.blhPosition.getDLongitude()));
							xml.writeElement("Altitude", String.valueOf(this.originalPoint.blhPosition.getDAltitude()));
							xml.writeElement("North", String.valueOf(this.originalPoint.xyhPosition.getDx()));
							xml.writeElement("East", String.valueOf(this.originalPoint.xyhPosition.getDy()));
							xml.writeElement("Height", String.valueOf(this.originalPoint.xyhPosition.getDh()));
							xml.writeElement("PointType", String.valueOf(this.originalPoint.pointType));
							xml.writeElement("CoordinateType", String.valueOf(this.originalPoint.coordinateType));
							xml.writeElement("GPSID", String.valueOf(this.originalPoint.gpsId));
						xml.closeElement("OriginalPoint");
						xml.openElement("CurrectPoint");
							xml.writeElement("Name",this.currectPoint.name);
							xml.writeElement("Latitude", String.valueOf(this.currectPoint.blhPosition.getDLatitude()));
							xml.writeElement("Longitude", String.valueOf(this.currectPoint.blhPosition.getDLongitude()));
							xml.writeElement("Altitude", String.valueOf(this.currectPoint.blhPosition.getDAltitude()));
							xml.writeElement("North", String.valueOf(this.currectPoint.xyhPosition.getDx()));
							xml.writeElement("East", String.valueOf(this.currectPoint.xyhPosition.getDy()));
							xml.writeElement("Height", String.valueOf(this.currectPoint.xyhPosition.getDh()));
							xml.writeElement("PointType", String.valueOf(this.currectPoint.pointType));
							xml.writeElement("CoordinateType", String.valueOf(this.currectPoint.coordinateType));
							xml.writeElement("GPSID", String.valueOf(this.currectPoint.gpsId));
						xml.closeElement("CurrectPoint");
					xml.closeElement("CorrectCoordinate");
				xml.closeElement("BaseChangeConfig");
			
				
			xml.closeElement("HEAD");
			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// An IOException while writing returns false and skips the indexing calls.
			return false;
		}
		
		//文件索引
		AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		
		return true;
	}
}
