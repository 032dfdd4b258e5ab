/*
 * Pairs a bitmap with the geographic positions of its four pixel corners, read from a Google Map's
 * projection when updateBounds runs. containsRect projects those stored corners through the map's
 * current projection to test whether a screen rectangle still lies inside the snapshot. draw
 * converts the corners through CoordSystemManager into project coordinates, then through the
 * MapViewport singleton into screen pixels, and stretches the bitmap onto that box. The three
 * methods lock on the instance, so a draw never mixes corners from two updates.
 */
package com.bratania.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratania.project.CoordSystemManager;

public final class GoogleMapOverlay {
	
	/**
	 * The bitmap from the last update; draw scales it using its own width and height.
	 */
	private Bitmap	bitmap = null;
	private CameraPosition	cameraPosition = null;
	
	private LatLng bottomLeft = null;
	private LatLng topLeft = null;
	private LatLng topRight = null;
	private LatLng bottomRight = null;
	
	public GoogleMapOverlay(GoogleMap gmap, Bitmap bmap) {updateBounds(gmap, bmap); }
	
	/**
	 * Corners are sampled at bitmap pixels (0,0), (w,0), (0,h) and (w,h), so they describe the map
	 * area under the bitmap when it sits at the map's top-left. A null map keeps the previous
	 * snapshot, and a null bitmap throws.
	 */
	public synchronized void updateBounds(GoogleMap gmap, Bitmap bmap) {
		if(gmap == null) return;
		cameraPosition = gmap.getCameraPosition();
		bitmap = bmap;
		int w = bmap.getWidth();
		int h = bmap.getHeight();
		Projection projection = gmap.getProjection();
		bottomLeft = projection.fromScreenLocation(new Point(0, h));
		topLeft = projection.fromScreenLocation(new Point(0, 0));
		topRight = projection.fromScreenLocation(new Point(w, 0));
		bottomRight = projection.fromScreenLocation(new Point(w, h));
	}
	
	public synchronized boolean containsRect(GoogleMap gmap, Rect rect) {
		if(gmap == null) return false;
		Projection projection = gmap.getProjection();
		if(projection == null) return false;
		Point blPt = projection.toScreenLocation(bottomLeft);
		Point tlPt = projection.toScreenLocation(topLeft);
		Point trPt = projection.toScreenLocation(topRight);
		Point brPt = projection.toScreenLocation(bottomRight);
		// The Rect starts as a zero-size box at the bottom-left corner, and each union grows it to
		// take in another corner. The result is the upright bounds of all four, even when the
		// projected corners no longer form an upright rectangle.
		Rect rct = new Rect(blPt.x, blPt.y, blPt.x, blPt.y);
		rct.union(tlPt.x, tlPt.y);
		rct.union(trPt.x, trPt.y);
		rct.union(brPt.x, brPt.y);
		return rct.contains(rect);
	}
	
	public synchronized boolean draw(Canvas canvas) {
		// Any exception ends drawing with false. This includes the null corners left when no
		// update has stored them.
		try {
			CoordSystemManager coordSystemManager = CoordSystemManager.getInstance();
			MapViewport mapViewport = MapViewport.getInstance();
			// Height is passed as 0; only the Dx/Dy parts of the results are used below.
			xyhCoord topLeftXyhCoord = coordSystemManager.blhToXyh(topLeft.latitude, topLeft.longitude, 0, null);
			xyhCoord topRightXyhCoord = coordSystemManager.blhToXyh(topRight.latitude, topRight.longitude, 0, null);
			xyhCoord bottomLeftXyhCoord = coordSystemManager.blhToXyh(bottomLeft.latitude, bottomLeft.longitude, 0, null);
			xyhCoord bottomRightXyhCoord = coordSystemManager.blhToXyh(bottomRight.latitude, bottomRight.longitude, 0, null);
			Point topLeftPt = mapViewport.toScreenPoint(topLeftXyhCoord.getDx(), topLeftXyhCoord.getDy());
			Point topRightPt = mapViewport.toScreenPoint(topRightXyhCoord.getDx(), topRightXyhCoord.getDy());
			Point bottomLeftPt = mapViewport.toScreenPoint(bottomLeftXyhCoord.getDx(), bottomLeftXyhCoord.getDy());
			Point bottomRightPt = mapViewport.toScreenPoint(bottomRightXyhCoord.getDx(), bottomRightXyhCoord.getDy());
			
			RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Only the top-left and bottom-right points define the target, so the bitmap is drawn
			// upright and the other two converted corners do not affect it.
			RectF target = new RectF(topLeftPt.x, topLeftPt.y, bottomRightPt.x, bottomRightPt.y);
			Matrix matrix = new Matrix();
			// FILL stretches each axis independently. If the mapping cannot be built, nothing is
			// drawn but true is still returned.
			if(matrix.setRectToRect(src, target, Matrix.ScaleToFit.FILL)) {
				Paint mPaint = new Paint();
				canvas.drawBitmap(bitmap, matrix, mPaint);
			}
		}
		catch(Exception ex) { ex.printStackTrace(); return false; }
		
		return true;
	}
	
}
