/*
 * Holds the road stakeout options in one shared instance and stores them as XML in
 * Stakeout_Road.cfg under the project's config directory. load first restores the values from
 * reset, then uses a pull parser to copy the text of each recognised element into its field. save
 * deletes the old file and writes every field back under the same element names. Elements missing
 * from the file keep their reset values.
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

public class StakeoutRoadSettings 
{
	private static StakeoutRoadSettings instance = null;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards, so loads,
	 * saves and accessor calls all share these fields.
	 */
	public static StakeoutRoadSettings getInstance()
	{
		if (instance == null)
			instance = new StakeoutRoadSettings();
		return instance;
	}
	
	private double    promptRange = 1.0;
	private boolean   showTrack = false;
	private int       showInfo = 1;
	/**
	 * Stored and read as the MileagePromptStep element.
	 */
	private double    mileagePromptStep = 50;
	/**
	 * Stored and read under the element name MileagePromptRang. load and save must use the same
	 * spelling, or the value would reset to 2.0 on every load.
	 */
	private double    mileagePromptRange = 2.0;
	
	/**
	 * Called first by load, so these values survive for any element the file lacks.
	 */
	public void reset()
	{
		promptRange = 1.0;
		showTrack = false;
		showInfo = 1;
		mileagePromptStep = 50;
		mileagePromptRange = 2.0;
	}
	
	public double getPromptRange()
	{
		return promptRange;
	}
	
	public int getShowInfo()
	{
		return showInfo;
	}
	public void setShowInfo(int value)
	{
		showInfo = value;
	}
	
	public double getMileagePromptStep()
	{
		return mileagePromptStep;
	}
	public void setMileagePromptStep(double value)
	{
		mileagePromptStep = value;
	}
	
	public double getMileagePromptRange()
	{
		return mileagePromptRange;
	}
	public void setMileagePromptRange(double value)
	{
		mileagePromptRange = value;
	}
	
	/**
	 * Returns false only when the file is missing or cannot be opened. Parse or read errors are
	 * printed, and the method returns true with the fields assigned before the error.
	 */
	public boolean load()
	{	
		reset();
		
		String filename = com.bratania.project.ProjectManager.getInstance().getConfigDir() + "Stakeout_Road.cfg";
		File settingFile = new File(filename);
		// reset has already run, so a missing file leaves the default values in place.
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
			// One parser event per pass: START_TAG remembers the element name, and TEXT writes the
			// value into the field for that name.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{  
	            switch (eventType)
	            {
	                case XmlPullParser.START_DOCUMENT:  
	                    break;   
	                case XmlPullParser.START_TAG:  
	                    // This is kept after END_TAG, so any later text is still matched against
	                    // the most recently opened element.
	                    currentTag = parser.getName();  
	                    break;
	                case XmlPullParser.TEXT:
	                	// A text node that is exactly "\n" is skipped as a value, and the previous
	                	// currentValue is reused.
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
            			if (currentTag.equals("MileagePromptStep"))
            				mileagePromptStep = NumberUtils.parseDouble(currentValue);
            			else
            			if (currentTag.equals("MileagePromptRang"))
            				mileagePromptRange = NumberUtils.parseDouble(currentValue);
            			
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
		// The same path load reads, so save followed by load returns the same values.
		String filename = com.bratania.project.ProjectManager.getInstance().getConfigDir() + "Stakeout_Road.cfg";
		File settingFile = new File(filename);
		if (settingFile.exists() == true)
		{
			settingFile.delete();
		}
		
		// Creates the config directory when it is absent, so createNewFile can succeed on the
		// first save.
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
			xmlWriter.openElement("Stakeout_RoadConfig");
			xmlWriter.writeElement("Ver", "1.0.1.1");
			xmlWriter.writeElement("PromptRange", String.valueOf(promptRange));
			// Written as "1" or "0" so load's parseInt(...) == 1 test reads it back.
			xmlWriter.writeElement("ShowTrack", showTrack ? "1" : "0");
			xmlWriter.writeElement("ShowInfo", String.valueOf(showInfo));
			xmlWriter.writeElement("MileagePromptStep", String.valueOf(mileagePromptStep));
			xmlWriter.writeElement("MileagePromptRang", String.valueOf(mileagePromptRange));
			xmlWriter.closeElement("Stakeout_RoadConfig");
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
		
		// Reached only after the file has been written and closed; an I/O error returns false
		// before this.
		AppHelper.setFileIndexed(settingFile.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(settingFile.getAbsolutePath(), false);
		
		return true;
	}

}
