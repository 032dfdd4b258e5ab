/*
 * Holds one sketch: an ordered list of elements with at most one photo plus texts, arrows and
 * polylines, together with its params, colours, mode and selection. List order is paint order, so
 * drawTo paints from the first element to the last and findItemAt searches from the end, hitting
 * the topmost element first. setParams loads existing files and save writes them back: an XML
 * sketch through saveFile, the photo alone as an "o_" JPEG, and one JPEG with everything
 * flattened. Mode changes are reported to the registered listener.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SketchModel {

	public SketchModel(Context context, SketchParams params)
	{
		this.context = context;
		this.params = params;
		this.bitmap = null;
		this.lineColor = Color.BLUE;
		this.backgroundColor = Color.WHITE;
		this.highlightColor = Color.RED;
		// Dashes and gaps are 5 px each, starting at phase 0.
		this.dashEffect = new DashPathEffect(new float[] {5, 5}, 0);
		this.items = new LinkedList<SketchElement>();
		this.mode = SimulationMode.simViewOnly;
		this.offsetY = 0;
		this.offsetX = 0;
		this.selected = null;
		this.listener = null;
	}

	public SimulationMode getMode() {
		return mode;
	}

	public void setMode(SimulationMode mode) {
		// The listener is told on every call, even when the mode is unchanged.
		this.mode = mode;
		if (listener != null) listener.onModeChanged(mode);
	}
	
	
	interface OnModeChangeListener {
		public void onModeChanged(SimulationMode mode);
	}
	
	
	public void setListener(OnModeChangeListener listener) {
		this.listener = listener;
	}

	public PointF getPosition()
	{
		return new PointF(offsetX, offsetY);
	}
	
	public void setPosition(float x, float y)
	{
		offsetX = x;
		offsetY = y;
	}
	
	public final DashPathEffect getDashEffect()
	{
		return dashEffect;
	}
    
	public final Bitmap getArrowBitmap()
	{
		// Loaded on first use and then cached; without a context it stays null.
		if (bitmap == null && context != null)
			bitmap = AppHelper.loadRawBitmap(context, R.drawable.sketch_arrow);
		
		return bitmap;
	}
    
	public final Context getContext()
	{
		return context;
	}
	
	public final int getLineColor()
	{
		return lineColor;
	}
	
	public final int getHighlightColor()
	{
		return highlightColor;
	}
	
	public boolean removeItem(SketchElement item)
	{
		// A null item or one that belongs to another model is refused, and the list is left
		// untouched.
		if (item == null || item.getDocument() != this)
			return false;

		releaseItem(item);
		items.remove(item);
		
		return true;
	}
	
	private void releaseItem(SketchElement item)
	{
		item.release();
	}
	
	public PhotoElement addPhoto(Bitmap srcImg) {
		
		PhotoElement photo = findPhoto();
		
		// Keeps at most one photo element, so a second photo replaces the first one's bitmap. A
		// new photo goes first in the list, so it is painted under every other element.
		if (photo == null) {
			photo = new PhotoElement(this);
			items.addFirst(photo);
		}
		
		photo.setBitmap(srcImg);
		
        return photo;
	}
	
	public PhotoElement findPhoto()
	{
		Iterator<SketchElement> it = items.iterator();
		while (it.hasNext()) {
			SketchElement photo = it.next();
			if (photo.getTool() == EditMode.setPhoto)
				return (PhotoElement)photo;
		}
		
		return null;
	}
	
	public TextElement addText(String text) {
		TextElement newItem = new TextElement(this, text);
		// Appended last, so new items paint on top and are the first ones findItemAt hits.
		items.add(newItem);
        return newItem;
	}
	
	public ArrowElement addArrow() {
		ArrowElement newItem = new ArrowElement(this);
		items.add(newItem);
        return newItem;
	}
	
	public PolylineElement addPolyline() {
		PolylineElement newItem = new PolylineElement(this);
		items.add(newItem);
        return newItem;
	}
	
	public PolylineElement getLastPolyline()
	{
		SketchElement view = items.getLast();
		if (view != null && view.getTool() == EditMode.setPolyline)
			return (PolylineElement)view;
		
		return null;
	}
	
	public void drawPreview(RectF dstRect)
	{
		Canvas tempCanvas = new Canvas();
		Paint tempPaint = createPaint();
		
		Iterator<SketchElement> it = items.iterator();
		while (it.hasNext()) {
			SketchElement item = it.next();
			item.keepVisible(tempCanvas, tempPaint, dstRect);
		}
	}
	
	public Paint createPaint()
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextAlign(Paint.Align.LEFT);
		// Text size is 20 sp converted to pixels, for example 40 px at a scaled density of 2; this
		// needs a non-null context.
		final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
		paint.setTextSize(size);
		paint.setColor(lineColor);
		paint.setStrokeWidth(2);
		return paint;
	}
	
	public final void drawTo(Canvas canvas)
	{
		Paint paint = createPaint();
		
		Iterator<SketchElement> it = items.iterator();
		while (it.hasNext()) {
			SketchElement item = it.next();
			item.drawSelection(canvas, paint);
		}
	}
	
	public Bundle createBundle() {
		return new Bundle();
	}
	
	public boolean setSelected(SketchElement item)
	{
		// Null clears the selection; an element of another model is refused with false.
		if (item == null) {
			selected = null;
			return true;
		}
		else if (item.getDocument() == this) {
			selected = item;
			return true;
		}
		else
			return false;
	}
	
	public SketchElement getSelected()
	{
		return selected;
	}
	
	public SketchElement findItemAt(float x, float y)
	{
		Iterator<SketchElement> it = items.descendingIterator();
		// An empty list returns before the canvas and paint are created.
		if (!it.hasNext()) return null;

		Canvas tempCanvas = new Canvas();
		Paint tempPaint = createPaint();

		while (it.hasNext()) {
			SketchElement photo = it.next();
			if (photo.containsPoint(tempCanvas, tempPaint, x, y))
				return photo;
		}
		return null;
	}
	/**
	 * With reset true, the three files are only deleted; otherwise each is rewritten from the
	 * current state. folder is joined to baseName by plain concatenation, so it must end with a
	 * path separator. Any exception skips the remaining steps and returns false.
	 */
	public boolean save(boolean reset)
	{
		try {
        	PhotoElement photo = findPhoto();
    		File overlayFile = new File(params.folder + "o_" + params.baseName + ".jpg");
    		if (overlayFile.exists()) {
    			overlayFile.delete();
    		}
    		// The overlay holds only the photo, without the drawn items.
    		if (!reset && photo != null)
        		ImageLoader.saveBitmap(this.context, photo.getBitmap(), overlayFile.getAbsolutePath());
			
        	File photoFile = new File(params.folder + params.baseName + ".jpg");
    		if (photoFile.exists()) {
    			photoFile.delete();
    		}

        	if (!(reset || items.isEmpty())) {
            	// The flattened image is always the params size (480x640 by default), on white,
            	// with every element drawn in list order.
            	Bitmap bitmap = Bitmap.createBitmap(params.imageWidth, params.imageHeight, Bitmap.Config.ARGB_8888);  

                // create a canvas where we can draw on
                Canvas canvas = new Canvas(bitmap); 
                bitmap.eraseColor(Color.WHITE);
                
                drawTo(canvas);
        		
        		ImageLoader.saveBitmap(context, bitmap, photoFile.getAbsolutePath());
            }

        	File sketchFile = SketchFiles.withSuffix(new File(params.folder + params.baseName), "sketch");
    		if (sketchFile.exists()) {
    			sketchFile.delete();
    		}
    		if (!reset && !items.isEmpty())
    			saveFile(sketchFile);
    		
        	return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public SketchParams getParams()
	{
		return params;
	}
	
	public void setParams(SketchParams params)
	{
		this.params = params;
		String imgPreview = SketchFiles.resolvePathWithExt(params.folder + "o_" + params.baseName, "jpg");
		String sketchFile = SketchFiles.resolvePathWithExt(params.folder + params.baseName, "sketch");
		String photoFile = SketchFiles.resolvePathWithExt(params.folder + params.baseName, "jpg");
		File previewFile = new File(imgPreview);
		File sketchFile2 = new File(sketchFile);
		// A saved XML sketch takes priority: its elements load first, then the overlay bitmap is
		// attached, reusing the photo element from the XML if there was one. Without XML, the
		// flattened image is preferred over the overlay as the photo layer.
		if (sketchFile2.exists()) {
			loadFile(sketchFile2);
			if (previewFile.exists()) addPhoto(ImageLoader.loadBitmap(context, previewFile.getAbsolutePath()));
		}
		else {
			File photoFile2 = new File(photoFile);
			if (photoFile2.exists())
				addPhoto(ImageLoader.loadBitmap(context, photoFile2.getAbsolutePath()));
			else if (previewFile.exists()) {
				addPhoto(ImageLoader.loadBitmap(context, previewFile.getAbsolutePath()));
			}
		}
	}
	
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException
    {
	    if (parser.getEventType() != XmlPullParser.START_TAG)
	        throw new IllegalStateException();
	    // Counts nesting from the opening tag. For <a><b/></a>, depth is 1 at <a>, 2 at <b>, 1 at
	    // </b> and 0 at </a>, where it stops with the parser on </a>.
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
    }

	public boolean loadFile(File filName)
	{
		// Items are dropped even when the file is missing or unreadable, and the method returns
		// true in every case.
		items.clear();
		if (filName.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filName);

				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(fis, null);
			    
				parser.nextTag();
				// A root other than photoandsketch throws and lands in the catch, leaving the list
				// empty.
				parser.require(XmlPullParser.START_TAG, null, "photoandsketch");
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG)
						continue;
					String name = parser.getName();
					if (name.equals("text")) {
						// Each element's readXml has to leave the parser on its own end tag,
						// because this loop stops at the next END_TAG it sees.
						TextElement text = addText("");
						text.readXml(parser);
					} else if (name.equals("polyline")) {
						PolylineElement polyline = addPolyline();
						polyline.readXml(parser);
					} else if (name.equals("arrow")) {
						ArrowElement arrow = addArrow();
						arrow.readXml(parser);
					} else if (name.equals("photo")) {
						PhotoElement photo = addPhoto((Bitmap)null);
						photo.readXml(parser);
					} else {
						skipElement(parser);
					}
				}			
			}
			catch (Exception e) {
				e.printStackTrace();
				// Elements that were only partly read are discarded rather than kept.
				items.clear();
			}
			
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	// Returns true when an element stopped the export or writing failed.
	public boolean saveFile(File filName)
	{
		if (filName.exists() && !filName.delete()) return false;
		
		FileOutputStream fos = null;
		
		boolean result = false;
		try {
			fos = new FileOutputStream(filName);

			XmlSerializer ser = Xml.newSerializer();
			// The whole document is built in memory and written to the file in a single call at
			// the end.
			StringWriter writer = new StringWriter();
			ser.setOutput(writer);
			
	        ser.startDocument("UTF-8", true);
	        ser.startTag(null, "photoandsketch");
	        // appmarker is left out when null or empty; the point attributes are always written,
	        // with coordinates as pointx, pointy and pointz.
	        if (params.appMarker != null && !params.appMarker.isEmpty())
	        	ser.attribute(null, "appmarker", params.appMarker);
	        ser.attribute(null, "version", NumberUtils.formatInt(1));
	        ser.attribute(null, "pointname", params.pointName);
	        ser.attribute(null, "pointcode", params.pointCode);
	        ser.attribute(null, "pointx", NumberUtils.formatDouble(params.pointEast));
	        ser.attribute(null, "pointy", NumberUtils.formatDouble(params.pointNorth));
	        ser.attribute(null, "pointz", NumberUtils.formatDouble(params.pointElev));
	        
			Iterator<SketchElement> it = items.iterator();
			while (it.hasNext()) {
				SketchElement item = it.next();
				result = item.writeXml(ser);
				// An element that returns true stops the export, and the elements after it are not
				// written.
				if (result) break;
			}
			
	        ser.endTag(null, "photoandsketch");
	        ser.endDocument();
	        ser.flush();
			fos.write(writer.toString().getBytes());
		}
		catch (Exception e) {
			e.printStackTrace();
			result = true;
		}
		try {
			// If the stream was never opened, fos is null, close throws, and the result becomes
			// true.
			fos.close();
		}
		catch (Exception e) {
			result = true;
		}
		
		return result;
	}
	
	protected Context context;
	
	protected int lineColor;
	protected int backgroundColor;
	protected int highlightColor;
	protected DashPathEffect dashEffect;
	protected Bitmap bitmap;
	protected SketchParams params;
	
	protected SimulationMode mode;
	/**
	 * Insertion order is paint order: index 0 is painted first and the last element ends up on
	 * top.
	 */
	protected LinkedList<SketchElement> items;
	
	protected float offsetX;
	protected float offsetY;
	
	protected SketchElement selected;
	
	protected OnModeChangeListener listener; 
    
	public void clearItems()
	{
		if (!items.isEmpty()) {
			Iterator<SketchElement> it = items.iterator();
			while (it.hasNext()) {
				SketchElement item = it.next();
				item.release();
			}
			items.clear();
		}
	}
	
	public boolean undo(boolean lockBgImage) {
		
		if (items.isEmpty()) return false;

		// With lockBgImage set, a photo in last position is kept and true is returned; for
		// example, a list holding only the photo stays unchanged.
		if (lockBgImage) {
			final EditMode mode = items.getLast().getTool();
			if (mode == EditMode.setPhoto) return true;
		}
		
		items.getLast().release();
        items.removeLast();
        return true;
	}
    
	public boolean rotatePhoto() {		
		PhotoElement photo = findPhoto();
		if (photo != null) {
			// Passes 90 to scaleBitmap; the false result below means there was no photo.
			photo.scaleBitmap(90);
			return true;
		}
		return false;
	}
	
}
