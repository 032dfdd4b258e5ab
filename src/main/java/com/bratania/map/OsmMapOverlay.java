/*
 * Holds a bitmap plus the geographic points under its four pixel corners on an osmdroid MapView.
 * containsRect projects them back to view pixels to test whether a screen rectangle lies within
 * their bounds. draw places the bitmap through CoordSystemManager and MapViewport. Unlike
 * GoogleMapOverlay, a corner outside the view's pixel range is stored or returned as null, and any
 * null corner makes containsRect and draw return false. The public methods lock on the instance,
 * so a draw never mixes corners from two updates.
 */
package com.bratania.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.pellatec.coordconvert.xyhCoord;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public final class OsmMapOverlay {
	private Bitmap	bitmap = null;
	
	private GeoPoint bottomLeft = null;
	private GeoPoint topLeft = null;
	private GeoPoint topRight = null;
	private GeoPoint bottomRight = null;
	
	public OsmMapOverlay(MapView mapView, Bitmap bmap) {updateBounds(mapView, bmap); }
	
	/**
	 * Returns null for pixels outside 0..width by 0..height of the view, edges included as inside.
	 */
	private GeoPoint pixelToGeoPoint(int x, int y, MapView mapView) {
		if (x >= 0 && y >= 0 && x <= mapView.getWidth() && y <= mapView.getHeight()) {
			Projection projection = mapView.getProjection();
			GeoPoint geoPointZero = (GeoPoint) projection.fromPixels(0, 0);
			Point beginPt = new Point();
			projection.toPixels(geoPointZero, beginPt);
			GeoPoint geoPoint = (GeoPoint) projection.fromPixels(x, y);
			return geoPoint;
		} else {
			return null;
		}
	}
	
	/**
	 * Converts a geographic point to pixels inside the view, or null when it falls outside.
	 */
	private Point geoPointToPixel(GeoPoint geoPoint, MapView mapView) {
		Point pixelPoint = new Point();
		Projection projection = mapView.getProjection();
		projection.toPixels(geoPoint, pixelPoint);
		
		// make the pixel position relative to the top-left corner of the view
		GeoPoint geoPointZero = (GeoPoint) projection.fromPixels(0, 0);
		Point beginPt = new Point();
		projection.toPixels(geoPointZero, beginPt);
		pixelPoint.x -= beginPt.x;
		pixelPoint.y -= beginPt.y;
		
		// A point outside the view (edges count as inside) gives null, which containsRect treats
		// as no longer covering the view.
		if (pixelPoint.x > mapView.getWidth() || pixelPoint.y > mapView.getHeight()
				|| pixelPoint.x < 0 || pixelPoint.y < 0) {
			return null;
		}
		return pixelPoint;
	}
	
	public synchronized void updateBounds(MapView mapView, Bitmap bmap) {
		if(mapView == null) return;
		bitmap = bmap;
		int w = bmap.getWidth();
		int h = bmap.getHeight();
		Projection projection = mapView.getProjection();
		// A bitmap larger than the view leaves the corners beyond it null. For example, a
		// 1080x1920 bitmap on a 1080x1800 view nulls both bottom corners, so containsRect and draw
		// later return false. A null bitmap throws.
		bottomLeft = pixelToGeoPoint(0, h, mapView);
		topLeft = pixelToGeoPoint(0, 0, mapView);
		topRight = pixelToGeoPoint(w, 0, mapView);
		bottomRight = pixelToGeoPoint(w, h, mapView);
	}
	
	public synchronized boolean containsRect(MapView mapView, Rect rect) {
		if(mapView == null) return false;
		Projection projection = mapView.getProjection();
		if(projection == null) return false;
		// Corners missing since updateBounds leave the stored area unknown, so the rect is
		// reported as not contained.
		if (bottomLeft == null || topLeft == null || topRight == null || bottomRight == null) {
			return false;
		}
		Point blPt = geoPointToPixel(bottomLeft, mapView);
		Point tlPt = geoPointToPixel(topLeft, mapView);
		Point trPt = geoPointToPixel(topRight, mapView);
		Point brPt = geoPointToPixel(bottomRight, mapView);
		// This check rejects corners that have left the view.
		if (blPt == null || tlPt == null || trPt == null || brPt == null) {
			return false;
		}
		// Logs the bottom-left pixel at debug level under the tag OSM.
		Log.d("OSM", "test blx: " + blPt.x);
		Log.d("OSM", "test bly: " + blPt.y);
		Rect rct;
		try {
			// Starts as a zero-size box at the bottom-left, and each union grows it to take in
			// another corner.
			rct = new Rect(blPt.x, blPt.y, blPt.x, blPt.y);
			rct.union(tlPt.x, tlPt.y);
			rct.union(trPt.x, trPt.y);
			rct.union(brPt.x, brPt.y);
		}
		catch(Exception ex) { ex.printStackTrace(); return false; }
		
		// True only when the whole rect lies inside that box.
		return rct.contains(rect);
	}
	
	public synchronized boolean draw(Canvas canvas) {
		// A null corner or bitmap throws inside this try, so draw returns false rather than
		// failing.
		try {
			com.bratania.project.CoordSystemManager coordSystemManager = com.bratania.project.CoordSystemManager.getInstance();
			MapViewport mapViewport = MapViewport.getInstance();
			xyhCoord topLeftXyhCoord = coordSystemManager.blhToXyh(topLeft.getLatitude(), topLeft.getLongitude(), 0, null);
			xyhCoord topRightXyhCoord = coordSystemManager.blhToXyh(topRight.getLatitude(), topRight.getLongitude(), 0, null);
			xyhCoord bottomLeftXyhCoord = coordSystemManager.blhToXyh(bottomLeft.getLatitude(), bottomLeft.getLongitude(), 0, null);
			xyhCoord bottomRightXyhCoord = coordSystemManager.blhToXyh(bottomRight.getLatitude(), bottomRight.getLongitude(), 0, null);
			
			Point topLeftPt = mapViewport.toScreenPoint(topLeftXyhCoord.getDx(), topLeftXyhCoord.getDy());
			Point topRightPt = mapViewport.toScreenPoint(topRightXyhCoord.getDx(), topRightXyhCoord.getDy());
			Point bottomLeftPt = mapViewport.toScreenPoint(bottomLeftXyhCoord.getDx(), bottomLeftXyhCoord.getDy());
			Point bottomRightPt = mapViewport.toScreenPoint(bottomRightXyhCoord.getDx(), bottomRightXyhCoord.getDy());
			
			RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Only top-left and bottom-right define the upright target, and FILL stretches each
			// axis separately.
			RectF target = new RectF(topLeftPt.x, topLeftPt.y, bottomRightPt.x, bottomRightPt.y);
			Matrix matrix = new Matrix();
			// When the mapping cannot be built, nothing is drawn and true is still returned.
			if(matrix.setRectToRect(src, target, Matrix.ScaleToFit.FILL)) {
				Paint mPaint = new Paint();
				canvas.drawBitmap(bitmap, matrix, mPaint);
			}
		}
		catch(Exception ex) { ex.printStackTrace(); return false; }
		
		return true;
	}
}
