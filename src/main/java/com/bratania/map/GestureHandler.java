/*
 * Abstract gesture callbacks: a start notice, then scale (returning a boolean), fling, scroll and
 * move events carrying float values.
 */
package com.bratania.map;

public abstract class GestureHandler {
	public abstract void onGestureStart();
	
	public abstract boolean onScale(float focusX, float focusY, float scaleFactor);
	public abstract void onFling(float velocityX, float velocityY);
	public abstract void onScroll(float distanceX, float distanceY);
	public abstract void onMove(float posX, float posY);
}
