/*
 * Lays out radio buttons in a grid with a fixed number of columns and keeps single selection
 * through one shared index. addOption appends a button and stores the caller's id in a list that
 * runs parallel to the buttons. A click or selectById changes the index and requests a layout.
 * onLayout then checks only the button at that index and unchecks the rest, and notifySelection
 * reports the label and id to the listener.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class GeoRadioGroup extends
		ViewGroup implements
		android.view.View.OnClickListener
{
	public interface OnSelectedListener {
		void onSelected(View selectedView, String text, int tag);
	}
	
	/**
	 * Number of columns; setRowCount keeps it above zero, so the divisions in onMeasure and
	 * onLayout never divide by zero.
	 */
	private int columnCount = 3;
	/**
	 * Index into buttons and ids, or -1 when nothing is selected.
	 */
	private int selectedIndex = -1;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	/**
	 * Caller-supplied ids, kept at the same positions as the buttons they belong to.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	private OnSelectedListener listener = null;
	/**
	 * Remembered so that buttons added later get the same enabled state.
	 */
	private boolean enabled = true;
	
	public GeoRadioGroup(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public GeoRadioGroup(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public void setOnCheckedChangeListener(OnSelectedListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = 0;
		int height = 0;
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		// With no children the size stays 0 by 0 unless a dimension is EXACTLY.
		if (getChildCount() > 0)
		{
			final View child = getChildAt(0);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin +
					lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + 
					lp.bottomMargin;
			
			// The first child's size, margins included, is used for every cell: 7 children in 3
			// columns take 3 rows, because (6 / 3) + 1 = 3.
			width = childWidth * columnCount;
			// number of rows needed for all children, rounded up
			height = childHeight * (((getChildCount() - 1) / columnCount) + 1);
		}
		
		if (widthMode == MeasureSpec.EXACTLY) width = widthSize;
		if (heightMode == MeasureSpec.EXACTLY) height = heightSize;
		
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		final int count = getChildCount();
		
		final int parentLeft = 0;
		
		final int width = getWidth();
		// A width of 300 with 3 columns gives cells 100 wide; child 4 then lands in column 1, row
		// 1, at a left of 100 plus its left margin.
		final int colWidth = width /  columnCount;
		
		for (int i=0; i<count; ++i)
		{
			final View child = getChildAt(i);
			// A child that is not a RadioButton is skipped, but it still uses up its index, so its
			// cell stays empty.
			if (!(child instanceof RadioButton)) continue;
			// Checked state is applied here on every layout, which is why click and select paths
			// only change selectedIndex and then request a layout.
			setButtonChecked(child, i==selectedIndex);
			
			final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			
			final int childWidth = child.getMeasuredWidth();
			final int childLeft = parentLeft + lp.leftMargin + lp.rightMargin;
			final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			
			final int childCol = i % columnCount;
			final int childRow = i / columnCount;
			
			final int cellLeft = childCol * colWidth + lp.leftMargin;
			final int cellTop = childRow * childHeight + lp.topMargin;
			
			child.layout(cellLeft, cellTop, cellLeft+child.getMeasuredWidth(), cellTop+child.getMeasuredHeight());
		}
	}
	
	private void setButtonChecked(View v, boolean checked)
	{
		if (!(v instanceof RadioButton)) return;
		RadioButton rb = (RadioButton) v;
		rb.setChecked(checked);
	}
	
	public void addOption(String text, int tag)
	{
		// A null label adds nothing.
		if (text == null) return;
		RadioButton rb = new RadioButton(getContext());
		rb.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT));
		rb.setText(text);
		// The view tag is the button's position in the list, which onClick reads back as the new
		// selected index.
		rb.setTag(buttons.size());
		rb.setOnClickListener(this);
		rb.setEnabled(enabled);
		buttons.add(rb);
		ids.add(Integer.valueOf(tag));
		this.addView(rb);
		this.requestLayout();
	}
	
	public void clearOptions()
	{
		ids.clear();
		buttons.clear();
		selectedIndex = -1;
		this.removeAllViews();
		this.requestLayout();
	}
	
	/**
	 * Selects the first option whose id matches. If none matches, it falls back to the first
	 * option, so it returns false only when there are no options at all.
	 */
	public boolean selectById(int id)
	{
		int nItems = ids.size();
		boolean found = false;
		for (int i=0; i<nItems; ++i)
			if (ids.get(i)==id) {
				RadioButton rb = buttons.get(i);
				rb.setChecked(true);
				selectedIndex = i;
				this.requestLayout();
				found = true;
				notifySelection();
				break;
			}
		if (!found && buttons.size()>0) {
			RadioButton rb = buttons.get(0);
			rb.setChecked(true);
			selectedIndex = 0;
			found = true;
			notifySelection();
		}
		return found;
	}
	
	public int getSelectedId()
	{
		// Returns -1 when nothing is selected.
		return selectedIndex>-1 && selectedIndex<ids.size() ? ids.get(selectedIndex) : -1;
	}
	
	public String getSelectedLabel()
	{
		// Returns an empty string when nothing is selected.
		return selectedIndex>-1 && selectedIndex<ids.size() ? buttons.get(selectedIndex).getText().toString() : "";
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		for (RadioButton rb : buttons)
			rb.setEnabled(this.enabled);
		this.requestLayout();
	}
	
	public void setRowCount(int n)
	{
		if (n > 0)
			this.columnCount = n;
	}

	@Override
	public void onClick(View v) 
	{
		if (v instanceof RadioButton) {
			// The tag was set in addOption to the button's index in buttons.
			this.selectedIndex = (int) v.getTag();
			requestLayout();
			notifySelection();
		}
	}

	private void notifySelection() 
	{
		// The listener is told nothing while the index is -1 or outside the lists.
		boolean valid = selectedIndex > -1 && selectedIndex < ids.size();
		if (listener != null && valid) {
			String text = buttons.get(selectedIndex).getText().toString();
			listener.onSelected(this, text, ids.get(selectedIndex));
		}
	}
}
