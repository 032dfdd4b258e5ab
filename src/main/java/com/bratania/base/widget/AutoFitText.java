/*
 * Shrinks or grows the text of this view so it fills the padded area, by binary searching a pixel
 * size on a hidden measuring TextView and then applying the result to itself. Fitting runs once
 * after the first layout through a self-removing global layout listener, again when both
 * dimensions change, and from setText whenever the view already has a size. The single-line flag,
 * kept in step by setSingleLine and setMaxLines, chooses whether the search checks width and then
 * height, or height alone.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoFitText extends AppCompatTextView {
	/**
	 * Used to turn a pixel size into sp: passing size / scaledDensity in sp makes the rendered
	 * size equal to size pixels.
	 */
	private final float scaledDensity;
	private final int minTextSize = 10;
	private final int maxTextSize = 400;
	private boolean singleLine = false;
	/**
	 * The search stops once the interval is this narrow; from 10 to 400 that takes ten halvings,
	 * since 390 / 1024 < 0.5.
	 */
	private final float precision = 0.5f;
	private Paint paint;
	/**
	 * Off-screen TextView that takes each trial size, so the visible view is resized only once, at
	 * the end.
	 */
	private TextView measureView;

	private void fitText(String text, int viewWidth, int viewHeight) {
		setMaxWidth(viewWidth);

		int targetWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		int targetHeight = viewHeight - getPaddingTop() - getPaddingBottom();

		float hi = maxTextSize;
		float lo = minTextSize;
		float size;

		// The measuring view is capped at the padded width so that wrapped text measures as it
		// would inside this view.
		measureView.setLayoutParams(new ViewGroup.LayoutParams(targetWidth, targetHeight));
		measureView.setMaxWidth(targetWidth);

		if (singleLine) {
			while ((hi - lo) > precision) {
				size = (hi + lo) / 2;
				measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / scaledDensity);
				measureView.setText(text);
				// A zero measure spec is UNSPECIFIED, so the view reports its natural size at the
				// trial text size.
				measureView.measure(0, 0);
				int width = measureView.getMeasuredWidth();
				// A width at or over the target counts as too big, so lo always holds a size whose
				// width stayed under it.
				if (width >= targetWidth)
					hi = size;
				else
					lo = size;
			}

			// check if text will meet height constraint
			measureView.measure(0, 0);
			int height = measureView.getMeasuredHeight();
			// If the widest-fitting size is too tall, search again below it by height alone, which
			// keeps the width satisfied.
			if (height > targetHeight) {
				hi = lo;
				lo = minTextSize;
				while ((hi - lo) > precision) {
					size = (hi + lo) / 2;
					measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / scaledDensity);
					measureView.setText(text);
					measureView.measure(0, 0);
					height = measureView.getMeasuredHeight();
					if (height >= targetHeight)
						hi = size;
					else
						lo = size;
				}
			}
		} else {
			// Multi-line text wraps within the capped width, so only the height is searched.
			while ((hi - lo) > precision) {
				size = (hi + lo) / 2;
				measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / scaledDensity);
				measureView.setText(text);
				measureView.measure(0, 0);
				int height = measureView.getMeasuredHeight();
				if (height >= targetHeight)
					hi = size;
				else
					lo = size;
			}
			paint.setTextSize(lo);
			List<String> wordList = new ArrayList<>();
			String[] list = text.split(" ");
			for (String s : list) {
				Log.i("tag", "Word: " + s);
				wordList.add(s);
			}
			for(String s:wordList) {
				float size1 = paint.measureText(s);
				if(size1 >= targetWidth) {
					List<String> rowList1 = new ArrayList<>();
				}
			}
		}
		setTextSize(TypedValue.COMPLEX_UNIT_SP, lo / scaledDensity);	// Finally, we got the optimum size.
	}

	public AutoFitText(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		measureView = new TextView(context);
		paint = new Paint();
		paint.set(this.getPaint());

		// Runs once after the first layout and then removes itself; old sizes of 0 make
		// onSizeChanged fit whenever the laid-out width and height are both nonzero.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both dimensions must differ from their old values; a change in only the width or only
		// the height leaves the text size as it is.
		if (w != oldw && h != oldh)
			fitText(getText().toString(), w, h);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		int w = getWidth(), h = getHeight();

		// Before the first layout the size is zero, so fitting is left to the layout listener;
		// empty text is not fitted. Fitting runs before super.setText stores the new text.
		if (w > 0 && h > 0) {
			if (!text.equals(""))
				fitText(text.toString(), w, h);
		}
		super.setText(text, type);
	}

	@Override
	public void setMaxLines(int maxLines) {
		// Only single-line fitting is supported. Any other count throws, except the unlimited
		// count the base class applies when single-line mode is turned off.
		if (!singleLine && maxLines == Integer.MAX_VALUE) {
			super.setMaxLines(maxLines);
			return;
		}
		if (maxLines != 1)
			throw new UnsupportedOperationException("MaxLines != 1 are not implemented in AutoFitText yet, use TextView instead");

		// Routes through setSingleLine so that the flag selecting the width-first search is set.
		setSingleLine(true);
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		// The flag is set before the base class runs, so when it turns single-line off and applies
		// the unlimited line count, setMaxLines already sees false and accepts it.
		this.singleLine = singleLine;
		super.setSingleLine(singleLine);
	}
}
