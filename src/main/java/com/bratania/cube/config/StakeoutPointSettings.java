/*
 * Holds the point stakeout options in one shared instance and stores them as a small XML file,
 * Stakeout_Point.cfg, in the project's config directory. load first calls reset, then reads the
 * document with a pull parser and copies the text of each element it recognises into the matching
 * field, so any element the file lacks keeps its reset value. save rewrites the whole file from
 * the current fields. It uses the element names and the 1/0 boolean encoding that load reads back.
 * Changes made through the setters stay in memory until save is called.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StakeoutPointSettings 
{
	private static StakeoutPointSettings instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so load,
	 * save and every accessor act on one shared set of values.
	 */
	public static StakeoutPointSettings getInstance()
	{
		if (instance == null)
			instance = new StakeoutPointSettings();
		return instance;
	}
	
	/**
	 * Written to the file as "1" or "0"; load treats only the parsed value 1 as true.
	 */
	private boolean   settingName = false;
	private double    promptRange = 1.0;
	private boolean   showTrack = false;
	private int       showInfo = 1;
	/**
	 * The setters store only the magnitude, but load assigns the parsed file value to these fields
	 * unchanged.
	 */
	private double    recordRange2D = 0.04;
	private double    recordRangeZ = 0.06;
	
	/**
	 * Called at the start of load, so these are the values left in place for every element the
	 * file does not contain.
	 */
	public void reset()
	{
		settingName = false;
		promptRange = 1.0;
		showTrack = false;
		showInfo = 1;
		recordRange2D = 0.20;
	}
	
	public double getPromptRange()
	{
		return promptRange;
	}
	public void setPromptRange(double value)
	{
		promptRange = value;
	}
	
	public boolean isShowTrack()
	{
		return showTrack;
	}
	public void setShowTrack(boolean value)
	{
		showTrack = value;
	}
	
	public int getShowInfo()
	{
		return showInfo;
	}
	public void setShowInfo(int value)
	{
		showInfo = value;
	}
	
	public double getRecordRange2D()
	{
		return recordRange2D;
	}
	public void setRecordRange2D(double value)
	{
		// For example, -0.05 is stored as 0.05.
		recordRange2D = Math.abs(value);
	}

	public double getRecordRangeZ()
	{
		return recordRangeZ;
	}
	public void setRecordRangeZ(double value)
	{
		recordRangeZ = Math.abs(value);
	}
	
	public boolean isSettingName()
	{
		return settingName;
	}
	public void setSettingName(boolean value)
	{
		settingName = value;
	}
	
	/**
	 * Returns false only when the file is missing or cannot be opened. A parse or read error is
	 * printed and still returns true, keeping whatever fields were assigned before the error.
	 */
	public boolean load()
	{		
		// Runs before the existence check, so a missing file still leaves the fields at their
		// reset values.
		reset();
		
		String filename = com.bratania.project.ProjectManager.getInstance().getConfigDir() + "Stakeout_Point.cfg";
		File settingFile = new File(filename);
		if (settingFile.exists() == false)
			return false;
		
		InputStream input = null;
		XmlPullParser parser = Xml.newPullParser();
		
		try 
		{
			input = new FileInputStream(settingFile);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		if (input == null)
		{
			return false;
		}
				
        try 
        {
			parser.setInput(input, "UTF-8");
			int eventType = parser.getEventType();
			String currentTag = "";
			String currentValue = "";
			// Processes one parser event per pass. START_TAG records the element name, and TEXT
			// assigns a value to the field for that name.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{  
	            switch (eventType)
	            {
	                case XmlPullParser.START_DOCUMENT:  
	                    break;   
	                case XmlPullParser.START_TAG:  
	                    // END_TAG does not clear this, so a later TEXT event is still matched
	                    // against the last opened element.
	                    currentTag = parser.getName();  
	                    break;
	                case XmlPullParser.TEXT:
	                	// A text node that is exactly a newline is not taken as a value;
	                	// currentValue then keeps the previous text.
	                	if (parser.getText().equals("\n") == false)
	                		currentValue = parser.getText();
	                	
	                	if (currentTag.equals("PromptRange"))
	                		promptRange = NumberUtils.parseDouble(currentValue);
	                	else
	                	if (currentTag.equals("ShowTrack"))
	                		showTrack = NumberUtils.parseInt(currentValue) == 1;
	                	else
	                	if (currentTag.equals("ShowInfo"))
	                		showInfo = NumberUtils.parseInt(currentValue);
	                	else
            			if (currentTag.equals("StakeoutRecordRange") ||	                		
	                		currentTag.equals("StakeoutRecordRange2D"))
	                		recordRange2D = NumberUtils.parseDouble(currentValue);
            			else
            			if (currentTag.equals("StakeoutRecordRangeZ"))
            				recordRangeZ = NumberUtils.parseDouble(currentValue);
            			else
            			if (currentTag.equals("SettingName"))
            				settingName = NumberUtils.parseInt(currentValue) == 1;            			
	                    break;  
	                case XmlPullParser.END_TAG:
	                case XmlPullParser.END_DOCUMENT:
	                    break;
	            }  
	            eventType = parser.next();  
        	}
		} 
        catch (XmlPullParserException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		} 
        
        try 
        {
			input.close();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * The old file is deleted first and the whole document is written again. An I/O error is
	 * printed and returns false.
	 */
	public boolean save()
	{
		// Uses the same path that load reads, so a save followed by a load round-trips the values.
		String filename = com.bratania.project.ProjectManager.getInstance().getConfigDir() + "Stakeout_Point.cfg";
		File settingFile = new File(filename);
		if (settingFile.exists() == true)
		{
			settingFile.delete();
		}
		
		// Creates the config directory if needed, so the first save in a project with no config
		// folder can still create the file.
		settingFile.getParentFile().mkdirs();
		try 
		{
			settingFile.createNewFile();
			
			XmlSerializer serializer = Xml.newSerializer();
			XmlWriter xmlWriter = new XmlWriter(serializer);
			FileWriter fileWriter = new FileWriter(settingFile);
			
			serializer.setOutput(fileWriter);
			xmlWriter.writeHeader("UTF-8");
			xmlWriter.openElement("HEAD");
			xmlWriter.openElement("Stakeout_PointConfig");
			// load has no branch for Ver, so this value is written but never read back.
			xmlWriter.writeElement("Ver", "1.0.1.1");
			// Booleans are written as "1" or "0" to match the parseInt(...) == 1 tests in load.
			xmlWriter.writeElement("SettingName", settingName ? "1" : "0");
			xmlWriter.writeElement("PromptRange", String.valueOf(promptRange));
			xmlWriter.writeElement("ShowTrack", showTrack ? "1" : "0");
			xmlWriter.writeElement("ShowInfo", String.valueOf(showInfo));
			xmlWriter.writeElement("StakeoutRecordRange2D", String.valueOf(recordRange2D));
			xmlWriter.writeElement("StakeoutRecordRangeZ", String.valueOf(recordRangeZ));
			xmlWriter.closeElement("Stakeout_PointConfig");
			xmlWriter.closeElement("HEAD");
			
			serializer.endDocument();
			serializer.flush(); 
			fileWriter.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		// Runs only after the file has been written and closed; the early return on an I/O error
		// skips it.
		AppHelper.setFileIndexed(settingFile.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(settingFile.getAbsolutePath(), false);
		
		return true;
	}

}
