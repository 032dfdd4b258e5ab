/*
 * Turns raw touch events on the map view into GestureHandler callbacks for one-finger drags,
 * two-finger pinch zooms, taps and a quick second tap. A TouchMode state, set on down events and
 * advanced on moves, decides how each later event is read. Pinch spacing and center are captured
 * when the second finger lands, and drag deltas are measured from the previous event. All handling
 * runs inside synchronized(this), and callbacks are skipped while no listener is set.
 */
package com.bratania.map;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class MapTouchListener implements View.OnTouchListener {

    private static enum TouchMode {
        Mode_None, Mode_Down, Mode_Mul_Down, Mode_Drag, // 拖动模式
        Mode_Zoom
        // 缩放模式
    }

    private TouchMode mode = TouchMode.Mode_None;

    private float pinchSpacing;
    private PointF pinchCenter;
    private float lastX;
    private float lastY;

    private long lastTapTime;
    private long firstTapTime;

    GestureHandler listener = null;

    public void setListener(GestureHandler listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            int action = event.getAction();
            // 处理多点触摸事件
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Pinch branch: the scale is the current finger spacing over the stored
                    // spacing, so 100 px at the second touch and 120 px now gives 1.2. The
                    // baseline moves only when the handler accepts the zoom, so a refused step
                    // keeps measuring from the last accepted spacing. The center stays where the
                    // second finger landed.
                    if (mode == TouchMode.Mode_Zoom || mode == TouchMode.Mode_Mul_Down) // 放大缩小
                    {
                        // Spacing is 0 once only one pointer remains, and returning here avoids
                        // passing a zero scale.
                        if (calcPinchSpacing(event) == 0) {
                            return true;
                        }
                        float scale = calcPinchSpacing(event) /
                                pinchSpacing;
                        boolean canZoom;
                        if (listener != null) {
                            canZoom = listener.onScale(pinchCenter.x, pinchCenter.y, scale);
                        } else {
                            canZoom = false;
                        }

                        if (canZoom) {
                            pinchSpacing = calcPinchSpacing(event);
                        }
                        mode = TouchMode.Mode_Zoom;
                        return true;
                    } else if (mode == TouchMode.Mode_Drag || mode == TouchMode.Mode_Down) // 拖动或轻击
                    {
                        // Deltas are taken from the previous event, not the down position, so
                        // onFling receives small incremental steps.
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        lastX = event.getX();
                        lastY = event.getY();

                        if (listener != null) {
                            listener.onFling(dx, dy);
                        }

                        mode = TouchMode.Mode_Drag;

                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // unmasked value: only the first pointer lifting while another stays down
                case MotionEvent.ACTION_POINTER_UP:
                    // A release reports onMove at the lift point when no drag or zoom happened
                    // (mode is still Mode_Down) or when it comes within 200 ms of the recorded
                    // first tap. Otherwise it reports onGestureStart.
                    if (mode != TouchMode.Mode_Down && System.currentTimeMillis() - firstTapTime >= 200) {
                        if (listener != null) {
                            listener.onGestureStart();
                        }
                    } else {
                        if (listener != null) {
                            listener.onMove(event.getX(), event.getY());
                        }
                    }
                    mode = TouchMode.Mode_None;
                    return true;
                case MotionEvent.ACTION_DOWN:
                    boolean clicked = false;
                    // A down with no recorded tap, or one more than 300 ms after the first tap,
                    // starts a new first tap. A down within 300 ms, such as at 1000 ms and then
                    // 1200 ms, calls onScroll at the touch point. It then clears both times, so
                    // the next down starts over.
                    if (firstTapTime == 0 && lastTapTime == 0) {
                        clicked = true;
                    }
                    if (firstTapTime != 0 && (System.currentTimeMillis() - firstTapTime) > 300) {
                        clicked = true;
                        lastTapTime = 0;
                    }

                    if (clicked) {
                        // 第一次单击
                        firstTapTime = System.currentTimeMillis();

                    } else {
                        if (listener != null) {
                            listener.onScroll(event.getX(), event.getY());
                        }
                        lastTapTime = 0;
                        firstTapTime = 0;
                    }

                    mode = TouchMode.Mode_Down;
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                // second pointer touches down
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    mode = TouchMode.Mode_Mul_Down;
                    // Captured once per second touch, and the move branch compares later spacings
                    // against this value.
                    pinchSpacing = calcPinchSpacing(event);
                    pinchCenter = calcPinchCenter(event);

                    return true;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * 两点的距离
     */
    private float calcPinchSpacing(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            return 0;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private PointF calcPinchCenter(MotionEvent event) {
        // Reads pointers 0 and 1 without checking the count, so it is only called once a second
        // pointer is down.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

}
