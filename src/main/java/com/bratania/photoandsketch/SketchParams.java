/*
 * Carries the inputs for one sketch between activities as Gson JSON: the point's name, code and
 * coordinates, the target folder and base name, and the output image size.
 */
package com.bratania.photoandsketch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class SketchParams {
	/**
	 * Gson fills fields after running this no-argument constructor, so keys missing from the JSON
	 * keep these defaults.
	 */
	public SketchParams() {
		title = "";
		filePrefix = "pho-";
		folder = "";
		baseName = "";
		pointName = "";
		pointEast = 0;
		pointNorth = 0;
		pointElev = 0;
		pointCode = "";
		imageWidth = 480;
		imageHeight = 640;
		appMarker = "*";
	}
	
	@Expose public String title;
	@Expose public String filePrefix;
	
	@Expose public String folder;
	@Expose public String baseName;
	
	@Expose public String pointName;
	@Expose public double pointEast;
	@Expose public double pointNorth;
	@Expose public double pointElev;

	@Expose public String pointCode;

	@Expose public int imageWidth;
	@Expose public int imageHeight;
	
	@Expose public String appMarker;

	
	public String toJson()
	{
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields are written, and every field here carries it.
		builder.excludeFieldsWithoutExposeAnnotation();
		Gson gson = builder.create();
		return gson.toJson(this);
	}
	
	public static SketchParams fromJson(String json)
	{
		// A plain Gson instance ignores @Expose and reads every field.
		Gson gson = new Gson();
		return gson.fromJson(json, SketchParams.class);
	}
}
