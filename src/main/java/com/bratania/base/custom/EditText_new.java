/*
 * Text field that shows a clear icon on the right while it has focus and holds text, and empties
 * itself when that icon is tapped. It listens to its own focus and text changes to show or hide
 * the icon, and can read its text as a bounded integer.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.cube.v4.R;

public class EditText_new extends android.support.v7.widget.AppCompatEditText implements 
TextWatcher, View.OnFocusChangeListener {
	private Drawable clearIcon;
	private boolean focused;

	public EditText_new(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditText_new(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 is the right drawable; one set in the layout is used, otherwise the default
		// delete icon.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) { 
			clearIcon = getResources().getDrawable(R.drawable.delete_selector);		
		}
		// Bounds must be set because setCompoundDrawables draws each drawable at its own bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight()); 
		setClearIconVisible(false); 
		setOnFocusChangeListener(this); 
		addTextChangedListener(this);
	}
	
	public boolean onTouchEvent(MotionEvent event) { 
		if (event.getAction() == MotionEvent.ACTION_UP) { 
			if (getCompoundDrawables()[2] != null) { 				
				// The tap must fall between the start of the right drawable area and the right
				// padding. Example: width 400, total right padding 60 and right padding 10 mean an
				// x from 341 to 389 clears the text.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
							&& (event.getX() < ((getWidth() - getPaddingRight()))); 
				if (touchable) { 
					this.setText(""); 
				}
			} 
		}
		return super.onTouchEvent(event);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			// On gaining focus the icon appears only if the field already holds text.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable icon = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], icon,
				getCompoundDrawables()[3]);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text changes made while unfocused leave the icon hidden.
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Returns defVal when the text is not an integer or lies outside min to max inclusive.
	 * Example: min 1, max 10 and text "12" give defVal.
	 */
	public int parseIntInRange(int min, int max, int defVal){
		int ret = defVal;
		try {
			int value = Integer.parseInt(this.getText().toString());
			if ( value >= min && value <=max){
				ret = value;
			}
		} catch (Exception e) {
			
		}
		return ret;
	}
}
