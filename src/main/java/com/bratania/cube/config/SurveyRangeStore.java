/*
 * Keeps an ordered list of named points in one shared instance, reads and writes it as
 * comma-separated text, and draws the points on the map as a closed, labelled outline.
 * loadFromFile replaces the list with the parsed lines, and saveToFile writes one line per point.
 * loadDefault and saveDefault apply these to SurveyRange.dat in the project's config directory.
 * drawOverlay reads the same list, so whatever was last loaded or edited through the accessors is
 * what appears on screen. The order of points fixes both the line order in the file and the order
 * in which outline vertices are joined.
 */
package com.bratania.cube.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.format.Formats;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.OverlayDrawer;
import com.bratania.survey.stakeout.PanoramaOverlayDrawer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SurveyRangeStore implements OverlayDrawer, PanoramaOverlayDrawer{

	private static SurveyRangeStore instance = null;
	
	/**
	 * Created on the first call and shared afterwards, so the list edited here is the one drawn
	 * and saved.
	 */
	public static SurveyRangeStore getInstance()
	{
		if (instance == null)
			instance = new SurveyRangeStore();
		return instance;
	}
	
	/**
	 * Vertex order matters: each point is joined to the one before it, and the first point is
	 * joined to the last.
	 */
	private ArrayList<FeatureInfo> points = new ArrayList<FeatureInfo>();

	public int getCount()
	{
		return points.size();
	}
	public FeatureInfo getItem(int position)
	{
		return points.get(position);
	}
	public void addItem(FeatureInfo value)
	{
		points.add(value);
	}
	public void setItem(int position, FeatureInfo value)
	{
		points.set(position, value);
	}
	public void removeItem(int position)
	{
		points.remove(position);
	}
	public void clear()
	{
		points.clear();
	}
	
	public void loadDefault()
	{
		loadFromFile(ProjectManager.getInstance().getConfigDir() + "SurveyRange.dat");
	}
	
	/**
	 * saveToFile refuses to write over an existing file, so the old one is deleted first to make
	 * this call overwrite it.
	 */
	public void saveDefault()
	{
		String filename = ProjectManager.getInstance().getConfigDir() + "SurveyRange.dat";
		File destFile = new File(filename);
		if (destFile.exists())
			destFile.delete();
		saveToFile(filename);
	}
	
	/**
	 * Returns false and writes nothing if the file already exists. Each point becomes one
	 * CRLF-terminated line of name, east, north, height and code, with the coordinates to four
	 * decimals and a trailing comma. An I/O error is printed and returns false.
	 */
	public boolean saveToFile(String filename)
	{
		File dest = new File(filename);
		if (dest.exists() == true)
			return false;
		
		try
		{
			dest.createNewFile();
			FileOutputStream output = new FileOutputStream(dest);
			FeatureInfo point = new FeatureInfo();		
			for (int i = 0; i < getCount(); i ++)
			{		
				point = getItem(i);				
				String strLine = Formats.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%s,\r\n", 
						point.name,
						NumberUtils.toDisplayUnit(point.position.east),
						NumberUtils.toDisplayUnit(point.position.north),
						NumberUtils.toDisplayUnit(point.position.height),
						point.code);
				output.write(strLine.getBytes());
			}
			output.close();
			AppHelper.setFileIndexed(dest.getAbsolutePath(), false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * An empty or blank path returns false and leaves the list untouched. Otherwise the list is
	 * cleared before the existence check, so a missing file returns false with an empty list. Read
	 * errors are printed and still return true.
	 */
	public boolean loadFromFile(String filePath)
	{		
		String newFilePath = filePath.trim();
		if (newFilePath.isEmpty())
			return false;
		
		points.clear();
		
		File src = new File(filePath);
		if (src.exists() == false)
			return false;

		try 
		{
			FileInputStream fInputStream = new FileInputStream(filePath);
			byte [] buffer=new byte[1024];
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        int length;
	        while ((length = fInputStream.read(buffer)) != -1)
	        {
	            outputStream.write(buffer,0,length);
	        }
	        fInputStream.close();
	        outputStream.close();
	        // Only CRLF is treated as a line break, which matches what saveToFile writes.
	        String[] pointStrLines = new String(outputStream.toByteArray()).split("\r\n");
	        for (int i = 0; i < pointStrLines.length; i ++)
	        {
	        	// split drops trailing empty fields. "P1,1.0,2.0,3.0,C7," gives 5 fields with code
	        	// C7, while "P1,1.0,2.0,3.0,," gives 4 fields and leaves code unset.
	        	String[] pointStr = pointStrLines[i].split(",");
	        	// Lines with fewer than four fields, such as a blank final line, are skipped
	        	// rather than rejected.
	        	if (pointStr == null || pointStr.length < 4)
	        		continue;        		
	        	FeatureInfo coord = new FeatureInfo();		        			        	        	
	        	coord.name = pointStr[0];
	        	// The file holds display-unit values, so parseDisplayValue reverses the
	        	// toDisplayUnit conversion that saveToFile applied.
	        	coord.position.east = NumberUtils.parseDisplayValue(pointStr[1]);
	        	coord.position.north = NumberUtils.parseDisplayValue(pointStr[2]);
	        	coord.position.height = NumberUtils.parseDisplayValue(pointStr[3]);
	        	if (pointStr.length > 4)
	        		coord.code = pointStr[4];
	        	this.addItem(coord);
	        }
	        
		} 
        catch (FileNotFoundException e) 
        {
			e.printStackTrace();
		}   
        catch (IOException e) 
        {
			e.printStackTrace();
		}   
		return true;
	}

	@Override
	public void drawOverlay(Canvas canvas, xyhCoord currentPos,
			double currentDirection, float drawPointRadiusRatio) 
	{
		MapViewport mv = MapViewport.getInstance();
		// A ratio of zero or less is replaced by one derived from the canvas width. For example, a
		// 480-pixel-wide canvas gives 2.0, which makes the text size 16.
		if (drawPointRadiusRatio <= 0.0f)
			drawPointRadiusRatio = (float)(canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(255, 0, 0));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);	       
        paint.setTextSize(8.0f * drawPointRadiusRatio);
        
		// Packs the points as east/north pairs [e0, n0, e1, n1, ...], so point i's screen position
		// is read from f[2i] and f[2i+1].
		double[] d = new double[points.size() * 2];
		for (int i = 0; i < points.size(); i ++)
        {
			FeatureInfo coord = points.get(i);
			d[i * 2] = coord.position.east;
            d[i * 2 + 1] = coord.position.north;
        }        
        float[] f = mv.toScreenArray(d);

		// With three points this draws 2→0, 0→1 and 1→2. A single point draws a zero-length line
		// to itself, and an empty list draws nothing.
		for (int i = 0; i < points.size(); i ++)
        {
			// the first point is joined to the last one to close the outline
			if (i == 0)
			{
				canvas.drawLine(f[points.size() * 2 - 2], f[points.size() * 2 - 1], f[i * 2], f[i * 2 + 1], paint);
			}
			else
			{
				canvas.drawLine(f[i * 2 - 2], f[i * 2 - 1], f[i * 2], f[i * 2 + 1], paint);
			}		
			// Each label is placed at its own vertex's screen position, using the same paint as
			// the lines.
			canvas.drawText(points.get(i).name, f[i * 2], f[i * 2 + 1], paint);
        }
	}

	@Override
	public void drawPanoramaOverlay(StreetViewPanorama streetViewPanorama,
			TopocentricConverter converter, Canvas canvas,
			xyhCoord currentPos, double currentDirection,
			float drawPointRadiusRatio) 
	{
	}
	
}
