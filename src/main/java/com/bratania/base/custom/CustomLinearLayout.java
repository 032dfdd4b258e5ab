package com.bratania.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Layout that intercepts every touch, so its children never receive gestures and the layout's own
 * touch handling takes them all.
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
