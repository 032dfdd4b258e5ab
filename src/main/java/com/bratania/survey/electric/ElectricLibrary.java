/*
 * Keeps one shared list of electric towers and two tower size settings (length and width), and
 * persists them as two files. Towers go to a comma-separated text file in the project data
 * directory, and the settings go to an XML file in the config directory. load reads the settings
 * first, then rebuilds each tower from its stored centre point and parameters by calling
 * computeTowerPoints again. save writes the settings, then writes every tower with its computed
 * points. Towers are matched by code plus north/east through isSamePoint, so saveTower replaces
 * the first match and removeTower drops it.
 */
package com.bratania.survey.electric;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.XmlWriter;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricLibrary {

	private static ElectricLibrary instance = null;
	
	/**
	 * load adds only towers whose computeTowerPoints succeeded, while saveTower adds whatever it
	 * is given; order is insertion order and is the order written by save.
	 */
	private ArrayList<ElectricTower> towers = new ArrayList<ElectricTower>();
	/**
	 * Stays at 50.0 until loadConfig reads a Length value; saveConfig writes it back.
	 */
	private double towerLength = 50.0;
	private double towerWidth = 0.0;
	
	public static ElectricLibrary getInstance() {
		if(instance==null) {
			instance = new ElectricLibrary();
		}
		return instance;
	}

	/**
	 * Returns the first tower whose point matches by code and north/east. Returns null for a null
	 * point or when nothing matches.
	 */
	public ElectricTower findTower(FeatureInfo point) {
		if(point==null) return null;
		
		// Scans in list order and returns on the first match, so if two entries share a point only
		// the earlier one is ever found.
		for (int i=0; i<towers.size(); ++i) {
			ElectricTower t = towers.get(i);
			if(t.isSamePoint(point)) return t;
		}
		
		return null;
	}
	
	/**
	 * Replaces the first stored tower at the same point in place, keeping its list position, and
	 * appends otherwise. tower.getTower() must be non-null, meaning computeTowerPoints has
	 * succeeded on it, because its code is read for the comparison.
	 */
	public void saveTower(ElectricTower tower) {
		for(int i=0; i<towers.size(); ++i) {
			if(towers.get(i).isSamePoint(tower.getTower())) {
				towers.set(i, tower);
                return;
			}
		}
		
		towers.add(tower);
	}
	
	/**
	 * Removes only the first matching tower; does nothing when none matches.
	 */
	public void removeTower(FeatureInfo point) {
		for(int i=0; i<towers.size(); ++i) {
			if(towers.get(i).isSamePoint(point)) {
				towers.remove(i);
                return;
			}
		}
	}
	
	public double getTowerLength() {
		return towerLength;
	}
	
	public void setTowerLength(double val) {
		towerLength = val;
	}
	
	public double getTowerWidth() {
		return towerWidth;
	}
	
	public void setTowerWidth(double val) {
		towerWidth = val;
	}
	
	public boolean load() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/" + "ElectricLineLibrary.SL.TWD";
		
		// Settings are loaded before the tower file is checked, so Length and Width are refreshed
		// even when no tower file exists.
		loadConfig();
		
		// The list is cleared before the existence check, so a missing file leaves it empty and
		// load returns false.
		towers.clear();
				
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		
		try {
			// Reads the whole file into memory in 1024-byte chunks before parsing any line.
			FileInputStream in = new FileInputStream(fileName);  
			byte [] buffer = new byte [1024];  
			ByteArrayOutputStream out = new ByteArrayOutputStream();  
			while(true) {  
			    int len = in.read( buffer );  
			    if( len == -1 ) break;  
			    out.write( buffer, 0, len );  
			}  
			in.close();  
			out.close(); 
		    
		    // new String(byte[]) decodes with the platform default charset, the same one save's
		    // getBytes uses.
		    String str =  new String( out.toByteArray() );
		    String[] lines = str.split( "\r\n" ); //换行符须与保存时保持一致
		    
		    for(int i=0; i<lines.length; ++i) {
		    	String[] items = lines[i].split(",");
		    	// save writes 52 fields per line, and older lines have 51 without the reverse
		    	// flag. Shorter lines are skipped. String.split drops trailing empty strings, but
		    	// the last field is always a digit.
		    	if(items==null || items.length<51) continue;
	    	    
	    	    FeatureInfo point = new FeatureInfo();
	    	    point.name = items[0];
	    	    point.position.north = NumberUtils.parseDouble(items[1]);
	    	    point.position.east = NumberUtils.parseDouble(items[2]);
	    	    point.position.height = NumberUtils.parseDouble(items[3]);
	    	    point.code = items[4];
	    	    // Fields 5 to 8 are height, radius, offset and azimuth. Field 9 (the complete
	    	    // flag) and fields 10 to 49 (the stored points) are not read, because the points
	    	    // are recomputed.
	    	    double height = NumberUtils.parseDouble(items[5]);
	    	    double radius = NumberUtils.parseDouble(items[6]);
	    	    double offset = NumberUtils.parseDouble(items[7]);
	    	    double azimuth = NumberUtils.parseDouble(items[8]);
	    	    
	    	    boolean fiveToEight = NumberUtils.parseInt(items[50]) == 1;
				boolean reverse = false;
				if(items.length > 51) { //兼容没有该字段的旧格式
					reverse = NumberUtils.parseInt(items[51]) == 1;
				}
				
	    	    ElectricTower t = new ElectricTower();
				// A tower with radius below 1e-6 fails here, stays incomplete, and is left out of
				// the list.
				t.computeTowerPoints(point, height, radius, offset, azimuth, fiveToEight,reverse);
	    	    if(t.isComplete()) {
	    	    	towers.add(t);
	    	    }
	    	}
		    
		    return true;

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();     
		} catch (IOException e) {  
			e.printStackTrace();  
			return true;
		} catch ( Exception e )  
		{  
			e.printStackTrace();  
			return true;
		}  
		
		return true;
	}
	
	/**
	 * Writes the settings, deletes any existing tower file, then writes one line per tower in list
	 * order.
	 */
	public void save() {
		String fileName = ProjectManager.getInstance().getDataDir() + "/" + "ElectricLineLibrary.SL.TWD";

		saveConfig();
		
		File file = new File(fileName);
		if(file.exists()) {
			file.delete();
		}
		
		try {
			FileOutputStream fs = new FileOutputStream(fileName);
			for (int i=0; i<towers.size(); ++i) {
				ElectricTower t = towers.get(i);
				
				FeatureInfo point = t.getTower();
				// The first 10 fields are centre name, north, east, height, code, height, radius,
				// offset, azimuth and the complete flag as 1 or 0, each number written with 4
				// decimals.
				String str = Formats.format("%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%d,",point.name,point.position.north,point.position.east,point.position.height,
						point.code,t.getHeight(),t.getRadius(),t.getOffset(),t.getAzimuth(),t.isComplete()?1:0);
				// Always writes 8 point slots, so every line has the same field count. A 4-point
				// tower fills slots 0 to 3 and pads slots 4 to 7 with an empty name and code and
				// 0.00 coordinates.
				for(int j=0; j<8; ++j) {
					if(j<t.getPointCount()) {
						point = t.getPoint(j);
						str += Formats.format("%s,%.4f,%.4f,%.4f,%s,", point.name,point.position.north,point.position.east,point.position.height,point.code);
					} else {
						str += Formats.format(",0.00,0.00,0.00,,");
					}
				}
				// Fields 50 and 51 are read back by load, and the CRLF terminator matches load's
				// split.
				str += Formats.format("%d,%d\r\n", t.isFiveToEight()?1:0,t.isReverse()?1:0);
				byte [] buffer = str.getBytes();
				fs.write(buffer);
			}
			fs.close();
			AppHelper.setFileIndexed(file.getAbsolutePath(),false);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * 加载配置
	 */
	private boolean loadConfig() {
		String fileName = ProjectManager.getInstance().getConfigDir()
				+ "/TowerLibrary.cfg";
		File file = new File(fileName);

		// Returns false when the file is absent or cannot be opened. Otherwise it returns true,
		// and parse errors are printed while any values already read are kept.
		if (!file.exists()) {
			return false;
		}

		XmlPullParser parser = Xml.newPullParser();
		InputStream in = null;

		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (in == null) {
			return false;
		}

		try {
			parser.setInput(in, "UTF-8"); // 为xml设置要解析的xml数据

			String nodePath = "";
			String temp = "";
			String value = "";
			int eventType = parser.getEventType();
			String tag = parser.getName();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Only HEAD is joined without a dot, so the path reads "HEAD.X.Y".
					if (!tag.equals("HEAD")) {
						temp = "." + tag;
					} else
						temp = tag;
					nodePath = nodePath + temp;
					break;

				case XmlPullParser.END_TAG:
					String etag = parser.getName();
					if (!etag.equals("HEAD")) {
						etag = "." + etag;
					}

					// A closing tag is removed from nodePath only when the last text seen is
					// non-empty and not a lone newline.
					if (value != null && !value.equals("") && !value.equals("\n")) {
						nodePath = nodePath.replace(etag, "");
					}

					// Clearing tag and temp means text between elements cannot match Length or
					// Width.
					tag = "";
					temp = "";
					break;

				case XmlPullParser.TEXT:
					value = parser.getText();
					// Stripping the last opened tag gives the parent path, and tag names the leaf.
					// Ver text falls under "HEAD.TowerLibraryConfig" and is ignored.
					String noTemp = nodePath.replace(temp, "");
					if (noTemp.equals("HEAD.TowerLibraryConfig")) {

					} else if (noTemp.equals("HEAD.TowerLibraryConfig.Option")) {
						if (tag.equals("Length")) {
							towerLength = NumberUtils.parseDouble(value);
						} else if (tag.equals("Width")) {
							towerWidth = NumberUtils.parseDouble(value);
						}
					}

					// Restores the full path so the matching END_TAG can strip it.
					nodePath = noTemp + temp;

					break;

				default:
					break;
				}

				eventType = parser.next(); // 没有到文档结尾，就一直把标记往下移。

			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		try {
			in.close();
		} catch (IOException e3) {
			e3.printStackTrace();
		}

		return true;
	}

	/**
	 * Deletes and recreates the file, creating parent directories first. It writes HEAD >
	 * TowerLibraryConfig > (Ver, Option > Length, Width), the shape loadConfig walks.
	 */
	private boolean saveConfig() {
		String fileName = ProjectManager.getInstance().getConfigDir()
				+ "/TowerLibrary.cfg";
		File file = new File(fileName);

		if (file.exists()) {
			file.delete();
		}

		File dir = file.getParentFile();
		dir.mkdirs();

		try {
			file.createNewFile();

			XmlSerializer serializer = Xml.newSerializer();
			XmlWriter writer = new XmlWriter(serializer);

			FileWriter fos = new FileWriter(file);
			serializer.setOutput(fos);

			writer.writeHeader("UTF-8");
			writer.openElement("HEAD");

			writer.openElement("TowerLibraryConfig");
			writer.writeElement("Ver", "1.0.1.1");
			writer.openElement("Option");
			{
				// Values are written as Java double strings, for example 50.0 becomes "50.0",
				// which loadConfig parses back.
				writer.writeElement("Length", "" + towerLength);
				writer.writeElement("Width", "" + towerWidth);
				
			}
			
			writer.closeElement("Option");
			writer.closeElement("TowerLibraryConfig");
			writer.closeElement("HEAD");

			serializer.endDocument();
			serializer.flush();

			fos.close();
			AppHelper.setFileIndexed(file.getAbsolutePath(),false);
		} catch (IOException e) {

		}

		return true;
	}

}
