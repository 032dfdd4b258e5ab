/*
 * Horizontal scroller that passes every change of its scroll offset on to registered listeners.
 * The list screens use it to make row scrollers follow the header.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomHScrollView extends HorizontalScrollView {
	ScrollListenerList listeners = new ScrollListenerList();

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//============================ Interfaces ============================
	public interface OnScrollChangedListener {
		void onScrolled(int left, int top, int oldleft, int oldtop);
	}

	//============================ Classes ============================
	public static class ScrollListenerList {
		/**
		 * Listeners are never removed, so each one stays registered for the life of the view.
		 */
		List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

		public void addListener(OnScrollChangedListener listener) {
			listeners.add(listener);
		}

		/**
		 * Calls listeners in the order they were added and skips null entries.
		 */
		public void dispatchScroll(int l, int t, int oldl, int oldt) {
			if (listeners == null || listeners.size() == 0) {
				return;
			}

			for (int i = 0; i < listeners.size(); i++) {
				if (listeners.get(i) != null) {
					listeners.get(i).onScrolled(l, t, oldl, oldt);
				}
			}
		}
	}

	//============================ Methods ============================
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only delegates to the superclass; the list screens call it directly to drive the header
		// with forwarded touches.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 分发滚动
		if (listeners != null) {
			// Listeners are notified before the superclass handles the change.
			listeners.dispatchScroll(l, t, oldl, oldt);
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void addScrollListener(OnScrollChangedListener listener) {
		listeners.addListener(listener);
	}
}
