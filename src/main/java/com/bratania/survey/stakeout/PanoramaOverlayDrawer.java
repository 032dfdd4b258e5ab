/*
 * Callback for painting overlays onto a street-view panorama canvas. It receives the panorama, a
 * converter from map to panorama coordinates, the current position, the user heading and the pixel
 * scale.
 */
package com.bratania.survey.stakeout;

import android.graphics.Canvas;

import com.pellatec.coordconvert.xyhCoord;
import com.google.android.gms.maps.StreetViewPanorama;
import com.bratania.geodesy.topocentric.TopocentricConverter;

public interface PanoramaOverlayDrawer {
	/*
	 * @param current 当前位置
	 * @param pantography 地图坐标转换到全景坐标的坐标转换器
	 * @param scale 像素放大系数
	 */
	public void drawPanoramaOverlay(StreetViewPanorama panorama, TopocentricConverter pantography, Canvas canvas,
			xyhCoord current, double userHeading, float scale);
}
