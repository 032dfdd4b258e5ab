/*
 * Holds the one shared transform between project coordinates and screen pixels: a center
 * coordinate, two scales in coordinate units per pixel, and the screen rectangle. The axes are
 * crossed. A coordinate's Dy runs along screen x through scaleX, and its Dx runs up screen y
 * through scaleY, so larger Dx values sit higher on screen. Fitting, zooming, scrolling and
 * recentering change center and scales, then notify the registered listener with MapEvent.None.
 * The conversion methods read that state and dereference screenBounds, so it must be set first.
 */
package com.bratania.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;

public class MapViewport {
	/**
	 * Created on the first getInstance call; every caller then shares this viewport.
	 */
	private static MapViewport instance = null;
	
	private xyhCoord	center = new xyhCoord();
	
	private double	scaleX = 1.5, scaleY = 1.5;
	
	/**
	 * Null until setScreenBounds. The mutating methods return early while it is null.
	 */
	private Rect		screenBounds = null;
	
	/**
	 * Used by fitBounds: with 0.8, the bounds fill 80% of the screen in their limiting direction.
	 */
	private double defaultZoom = 0.8;
	private double borderRatio = 0.3;
	private double borderRatioY = 0.3;
	
	/**
	 * Holds a single listener: setListener replaces any previous one, and null makes dispatchEvent
	 * do nothing.
	 */
	MapEventListener	listener = null;
	
	public static MapViewport getInstance() {
		if(instance == null) instance = new MapViewport();
		return instance;
	}
	
	public void setListener(MapEventListener mapEventListener) {
		listener = mapEventListener;
	}
	
	public Rect getScreenBounds() { return screenBounds; }
	public void setScreenBounds(Rect rect) {
		if(screenBounds != null) {
			// When the width changes, the center scrolls by a quarter of the width shrink and of
			// the height growth. For example, 1000x500 to 800x700 gives scrollBy(50, 50). A change
			// in height alone causes no scroll.
			int dw = (screenBounds.width() - rect.width()) / 4;
			int dh = (rect.height() - screenBounds.height()) / 4;
			if(screenBounds.width() != rect.width()) scrollBy(dw, dh);
		}
		screenBounds = rect;
	}
	
	public double getBorderRatio() { return borderRatio; }
	public void setBorderRatio(double ratio) { borderRatio = ratio; }
	
	public double getBorderRatioY() { return borderRatioY; }
	public void setBorderRatioY(double ratio) { borderRatioY = ratio; }
	
	public boolean fitBounds(double west, double east, double south, double north,
			boolean immediate){
		return fitBoundsWithZoom(west, east, south, north, defaultZoom, immediate);
	}
	
	public void dispatchEvent(MapEvent evt) { if(listener != null) listener.onMapEvent(evt); }
	
	public boolean fitBoundsWithZoom(double west, double east, double south, double north, double zoom,
			boolean immediate) {
		if(!(east <= west) && !(north <= south) && screenBounds != null) {
			// The north-south span is a Dy range spread across the screen width, and east-west a
			// Dx range across the height. Example: on a 1000x500 screen with zoom 0.8, spans of
			// 800 and 200 give scaleX 1.0 and scaleY 0.5.
			scaleX = (north - south) / (screenBounds.width() * zoom);
			scaleY = (east - west) / (screenBounds.height() * zoom);
			// Unless immediate, both scales take the larger value (1.0 in the example), so the
			// whole box fits undistorted, and are then clamped to 0.0011..1e4. The equality test
			// always passes because the scales were just made equal. Immediate keeps the two
			// scales separate and unclamped.
			if(!immediate) {
				double sz = scaleY > scaleX ? scaleY : scaleX;
				scaleX = scaleY = sz;
				if(Math.abs(scaleY - scaleX) < 1e-6) {
					if(scaleX < 0.001) { scaleX = scaleY = 0.0011; }
					else if(scaleX > 1e4) { scaleX = scaleY = 1e4; }
				}
			}
			center.setDx((west + east) / 2.0);
			center.setDy((south + north) / 2.0);
			dispatchEvent(MapEvent.None);
			return true;
		}
		// degenerate bounds: just center on them
		if(Math.abs(east - west) < 1e-8 || Math.abs(north - south) < 1e-8) {
			xyhCoord coord = new xyhCoord();
			coord.setDx((east + west) / 2.0);
			coord.setDy((north + south) / 2.0);
			// Forced and smooth, so the visible-area test is skipped and scaleX is first capped at
			// 5; this method still returns false.
			moveCenterTo(coord, true, true);
		}
		return false;
	}
	
	public void zoomAtCenter(double zoom) {
		// Zoom factors within 0.01 of 1 are ignored.
		if(Math.abs(zoom - 1.0) < 0.01) return;
		if(screenBounds == null) return;
		zoomAt((screenBounds.left + screenBounds.right) / 2, (screenBounds.top + screenBounds.bottom) / 2, zoom);
	}
	
	public void zoomAtX(float x, double zoom) {
		if(Math.abs(zoom - 1.0) < 0.01) return;
		if(screenBounds == null) return;
		// A non-positive x falls back to the screen center. Only scaleX and center Dy change, so
		// only the horizontal axis zooms and the two scales may then differ.
		if(x <= 0) x = (screenBounds.left + screenBounds.right) / 2;
		double leftY = center.getDy();
		double fx = x - (screenBounds.left + screenBounds.right) / 2.0;
		double oldScaleX = scaleX;
		scaleX /= zoom;
		// Before the zoom, the Dy under x is leftY + fx*oldScaleX; subtracting fx*scaleX keeps
		// that Dy at the same pixel.
		double newY = (leftY + fx * oldScaleX) - fx * scaleX;
		center.setDy(newY);
		dispatchEvent(MapEvent.None);
	}	
	
	public void zoomAt(float x, float y, double zoom) {
		if(Math.abs(zoom - 1.0) < 0.01) return;
		if(screenBounds == null) return;
		// The screen center is used only when both x and y are non-positive.
		if(x <= 0 && y <= 0) {
			x = (screenBounds.left + screenBounds.right) / 2;
			y = (screenBounds.top + screenBounds.bottom) / 2;
		}
		// keep the coordinate under (x, y) fixed on screen
		double leftX = center.getDx();
		double leftY = center.getDy();
		// fy counts pixels above the screen center, matching the upward Dx axis; fx counts pixels
		// to the right. newX and newY are the coordinates under the point before zooming.
		double fy = ((screenBounds.top + screenBounds.bottom) / 2.0) - y;
		double fx = x - (screenBounds.left + screenBounds.right) / 2.0;
		double newX = leftX + fy * scaleY;
		double newY = leftY + fx * scaleX;
		scaleY /= zoom;
		scaleX /= zoom;
		// Clamping to 1.1e-5..1e4 happens only while the two scales are equal. After an immediate
		// fit or zoomAtX they may differ and stay unclamped.
		if(Math.abs(scaleY - scaleX) < 1e-6) {
			if(scaleY < 1e-5) { scaleX = scaleY = 1.1e-5; }
			else if(scaleY > 1e4) { scaleX = scaleY = 1e4; }
		}
		// Example: on a 1000x500 screen with center Dx 0, scale 1 and y=150, fy is 100 and newX is
		// 100. Zoom 2 makes scaleY 0.5 and center Dx 50, and Dx 100 still maps to
		// 250-(100-50)/0.5=150.
		center.setDx(newX - scaleY * fy);
		center.setDy(newY - scaleX * fx);
		dispatchEvent(MapEvent.None);
	}

	public void scrollBy(float dx, float dy) {
		// Moves under one pixel on both axes are dropped. The center shifts by pixels times scale:
		// Dy against dx, Dx with dy.
		if(Math.abs(dx) < 1 && Math.abs(dy) < 1) return;
		if(screenBounds == null) return;
		center.setDx(center.getDx() + scaleY * dy);
		center.setDy(center.getDy() - scaleX * dx);
		dispatchEvent(MapEvent.None);
	}
	public boolean moveCenterTo(xyhCoord pCenter, boolean force, boolean smooth) {
		if(screenBounds == null) return false;
		// Smooth moves first cap the scale at 5 through setScale, which sets both scales and sends
		// no event.
		if(smooth && getScaleX() > 5) setScale(5);
		if(!force) {
			// Without force, the move is skipped when the target lies in an off-center window. Dy
			// must fall between center minus (width/40, integer division)*scaleX and center plus
			// width*19/40*scaleX, with Dx likewise using height and scaleY. Example: width 800,
			// scaleX 1 and center Dy 0 give Dy in [-20, 380].
			double YdxMax1 = center.getDy() + screenBounds.width() * 19.0/40*scaleX;
			double XdxMax1 = center.getDx() + screenBounds.height() * 19.0/40*scaleY;
			double YdxMin1 = center.getDy() - screenBounds.width()/40 * scaleX;
			double XdxMin1 = center.getDx() - screenBounds.height()/40 * scaleY;
			// the point is already in the visible area, no need to move
			if(!(YdxMin1 > pCenter.getDy()) && !(YdxMax1 < pCenter.getDy())
					&& !(XdxMin1 > pCenter.getDx()) && !(XdxMax1 < pCenter.getDx())) return false;
		}
		
		center.setDy(pCenter.getDy());
		center.setDx(pCenter.getDx());
		dispatchEvent(MapEvent.None);
		return true;
	}
	
	/**
	 * Converts a coordinate length to pixels; a scale below 1e-10 yields 0 instead of a huge
	 * value.
	 */
	public float toPixelX(double len) { return (scaleX < 1e-10 ? (float)0 : (float)(len / scaleX)); }
	public float toPixelY(double len) { return (scaleY < 1e-10 ? (float)0 : (float)(len / scaleY)); }

	public double getScaleX() { return scaleX; }
	
	/**
	 * Uses scaleY, the screen-y scale, for every pixel length.
	 */
	public double toCoordLength(float len) { return len * scaleY; }
	
	public Point toScreenPoint(double x, double y) {
		Point pt = new Point();
		// Screen x comes from Dy and screen y from Dx, inverted. Example: center (0,0) on a
		// 1000x500 screen at scale 1 puts x=10, y=20 at pixel (520, 240). Results truncate to int;
		// pt.x is zeroed when scaleY is at most 1e-14, and pt.y when scaleX is.
		if(scaleY > 1e-14) pt.x = (int)((screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX);
		else pt.x = 0;
		
		if(scaleX > 1e-14) pt.y = (int)((screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY);
		else pt.y = 0;
		return pt;
	}
	
	/**
	 * Same mapping and truncation as toScreenPoint.
	 */
	public Point toPixelPoint(double x, double y) {
		Point pt = new Point();
		if(scaleY > 1e-14) pt.x = (int)((screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX);
		else pt.x = 0;
		
		if(scaleX > 1e-14) pt.y = (int)((screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY);
		else pt.y = 0;
		return pt;
	}
	
	/**
	 * Writes float results to index 0 of the two caller arrays, without int truncation.
	 */
	public void toScreenFloats(double x, double y, float[] sx, float[] sy) {
		if(scaleY > 1e-14) sx[0] = (float)((screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX);
		else sx[0] = 0;
		
		if(scaleX > 1e-14) sy[0] = (float)((screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY);
		else sy[0] = 0;
	}
	
	/**
	 * Writes screen x to pt[0] and screen y to pt[1].
	 */
	public void toScreenFloatPair(double x, double y, float[] pt) {
		if(scaleY > 1e-14) pt[0] = (float)((screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX);
		else pt[0] = 0;
		
		if(scaleX > 1e-14) pt[1] = (float)((screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY);
		else pt[1] = 0;
	}
	
	public void toScreenDoubles(double x, double y, double[] pt) {
		if(scaleY > 1e-14) pt[0] = (screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX;
		else pt[0] = 0;
		
		if(scaleX > 1e-14) pt[1] = (screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY;
		else pt[1] = 0;
	}
	
	/**
	 * coords holds interleaved (x, y) pairs. An odd trailing value leaves its slot at 0, and if
	 * either scale is below 1e-14, every entry stays 0.
	 */
	public float[] toScreenArray(double[] coords) {
		float[] pts = new float[coords.length];
		if(scaleY < 1e-14 || scaleX < 1e-14) return pts;
		for(int i = 0; i < coords.length - 1; i += 2) {
			double x = coords[i];
			double y = coords[i + 1];
			pts[i] = (float)((screenBounds.left + screenBounds.right) / 2.0 + (y - center.getDy()) / scaleX);
			pts[i + 1] = (float)((screenBounds.top + screenBounds.bottom) / 2.0 - (x - center.getDx()) / scaleY);
		}
		return pts;
	}
	
	/**
	 * Inverse of toScreenPoint without rounding: pixels above the center add to Dx, and pixels
	 * right of it add to Dy.
	 */
	public xyhCoord toCoord(float sx, float sy) {
		xyhCoord coord = new xyhCoord();
		coord.setDx(center.getDx() + ((screenBounds.top + screenBounds.bottom) / 2.0 - sy) * scaleY);
		coord.setDy(center.getDy() + (sx - (screenBounds.left + screenBounds.right) / 2.0) * scaleX);
		return coord;
	}
	
	public void toCoordArrays(float sx, float sy, double[] xs, double[] ys) {
		xs[0] = (center.getDx() + ((screenBounds.top + screenBounds.bottom) / 2.0 - sy) * scaleY);
		ys[0] = (center.getDy() + (sx - (screenBounds.left + screenBounds.right) / 2.0) * scaleX);
	}
	
	/**
	 * Inverse of toScreenArray for interleaved pixel pairs; an odd trailing entry stays 0.
	 */
	public double[] toCoordArray(float[] pts) {
		double[] coords = new double[pts.length];
		for(int i = 0; i < pts.length - 1; i += 2) {
			float x = pts[i];
			float y = pts[i + 1];
			coords[i] = center.getDx() + ((screenBounds.top + screenBounds.bottom) / 2.0 - y) * scaleY;
			coords[i + 1] = center.getDy() + (x - (screenBounds.left + screenBounds.right) / 2.0) * scaleX;
		}
		return coords;
	}
	
	/**
	 * The rect becomes two points, bottom-left then top-right, so the result holds Dx and Dy of
	 * each in that order; coordsToRect reads the same order back.
	 */
	public double[] rectToCoords(Rect rect) { return toCoordArray(new float[] { rect.left, rect.bottom, rect.right, rect.top }); }
	public Rect coordsToRect(double[] coords) {
		float[] pts = toScreenArray(coords);
		Rect screenRect = new Rect();
		screenRect.left = (int)pts[0];
		screenRect.bottom = (int)pts[1];
		screenRect.right = (int)pts[2];
		screenRect.top = (int)pts[3];
		return screenRect;
	}
	
	public void setScale(double sz) {
		// Scales below 1e-8 are ignored, and no event is dispatched.
		if(sz < 1e-8) return;
		scaleY = scaleX = sz;
	}
	/**
	 * Returns the live center object, so changing it moves the viewport without an event.
	 */
	public xyhCoord getCenter() {
		return center;
	}
	
	/**
	 * Keeps the caller's object itself, so later changes to it move the viewport.
	 */
	public void setCenter(xyhCoord pCenter) { center = pCenter; }
}
