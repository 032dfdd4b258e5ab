/*
 * Combines an EditText with a GeoSpinner so that a value can be typed or picked; the edit field's
 * text is the value the widget reports. It keeps parallel id and text lists, and its ArrayAdapter
 * is backed by the text list. Choosing a spinner item copies its text into the edit field and
 * notifies the ItemSelectListener, while every text change, typed or set in code, goes to the
 * TextChangeListener. The first selection callback after setup is dropped, and highlighting of the
 * selected row stays off until setColorEnable(true).
 */
package com.bratania.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.ArrayList;

public class GeoEditDropdownSpinner extends FrameLayout {
	private ArrayList<Integer> itemIds = new ArrayList<>();
	private ArrayList<String> itemTexts = new ArrayList<>();
	/**
	 * Consumed by the first onItemSelected call, which is then ignored, so that call neither
	 * overwrites the edit text nor notifies the item listener.
	 */
	private boolean ignoreFirstSelection = true;
	private EditText editText;
	private GeoSpinner spinner;
	private ArrayAdapter<String> adapter;
	public interface ItemSelectListener {
		void onItemSelect(View view, String text, int id);
	}
	private ItemSelectListener itemListener = null;
	public interface TextChangeListener {
		void onTextChange(View view, String text);
	}
	private TextChangeListener textListener = null;
	private boolean colorEnable = false;

	public void setItemSelectListener(ItemSelectListener listener) {
		this.itemListener = listener;
	}

	public void setTextListener(TextChangeListener listener) {
		this.textListener = listener;
	}

	public void setColorEnable(boolean enable) {
		this.colorEnable = enable;
	}

	public void clear() {
		itemIds.clear();
		itemTexts.clear();
		adapter.notifyDataSetChanged();
	}

	public void addItem(String text, int id) {
		if (text == null)
			return;
		itemIds.add(id);
		itemTexts.add(text);
		adapter.notifyDataSetChanged();
	}

	public void addItem(String text) {
		if (text == null)
			return;
		// The id equals the item count at that moment: the third item added this way gets id 2.
		itemIds.add(itemIds.size());
		itemTexts.add(text);
		adapter.notifyDataSetChanged();
	}

	public void setText(final String text) {
		// The context must be an Activity, or the cast throws ClassCastException. runOnUiThread
		// runs the update at once when already on the UI thread and posts it otherwise, so this
		// can be called from a background thread.
		Activity activity = (Activity) getContext();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					editText.setText(text);
				}
			});
		}
		else
			editText.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Both children follow the flag; the frame itself is not changed.
		editText.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public int getSelectedId() {
		// Matches the edit text exactly and case-sensitively against the entries, so typed text
		// that is not in the list gives -1.
		String str = getText();
		int id = -1;
		int listSize = spinner.getAdapter().getCount();
		for (int i = 0; i < listSize; ++i) {
			if (spinner.getAdapter().getItem(i).toString().equals(str)) {
				id = itemIds.get(i);
				break;
			}
		}
		return id;
	}

	/**
	 * Returns false if the lists differ in length or no id matches. The edit text is set first,
	 * which fires the text listener. The spinner selection can later reach onItemSelected, which
	 * sets the same text again and notifies the item listener, unless it is the first callback.
	 */
	public boolean selectById(int id) {
		boolean result = false;
		if (itemIds.size() != itemTexts.size())
			return false;
		for (int i = 0; i < itemIds.size(); i++) {
			if (itemIds.get(i) == id) {
				editText.setText(itemTexts.get(i));
				spinner.setSelection(i);
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean requestEditFocus() {
		return editText.requestFocus();
	}

	public boolean isEditFocused() {
		return editText.isFocused();
	}

	public int getItemCount() {
		// Returns -1 when the id and text lists have gone out of step.
		if (itemIds.size() != itemTexts.size())
			return -1;
		return itemIds.size();
	}

	/**
	 * Returns the matched item's id, not its index, and -1 when nothing matches or the lists are
	 * unequal; compareTo makes the match exact and case-sensitive.
	 */
	public int selectByText(String selectStr) {
		int result = -1;
		if (itemIds.size() != itemTexts.size())
			return -1;
		for (int i = 0; i < itemTexts.size(); i++) {
			if (itemTexts.get(i).compareTo(selectStr) == 0) {
				editText.setText(itemTexts.get(i));
				spinner.setSelection(i);
				result = itemIds.get(i);
				break;
			}
		}
		return result;
	}

	@Override
	public void setBackgroundColor(int color) {
		editText.setBackgroundColor(color);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public GeoEditDropdownSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this as root returns this widget, so view is what both listeners receive.
		View view = layoutInflater.inflate(R.layout.layout_geo_edit_dropdown_spinner, this);
		editText = (EditText) view.findViewById(R.id.layout_editable_spinner_edit);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires for every change, including text set by setText, selectById, selectByText
				// or a spinner selection.
				if (textListener != null)
					textListener.onTextChange(view, s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		spinner = (GeoSpinner) view.findViewById(R.id.layout_editable_spinner_spinner);

		// The adapter shares itemTexts, so the adds and clears above show up after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemTexts) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(context).inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
				TextView name = (TextView) view.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
				name.setText(itemTexts.get(position));
				if (colorEnable && position == spinner.getSelectedItemPosition())
					name.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
				else
					name.setBackgroundColor(Color.WHITE);
				return view;
			}
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				if (ignoreFirstSelection) {
					ignoreFirstSelection = false;
					return;
				}
				// The position is checked against the text list, and against the id list before
				// the listener is called.
				if (position >= 0 && position < itemTexts.size()) {
					editText.setText(itemTexts.get(position));
					if (position < itemIds.size() && itemListener != null)
						itemListener.onItemSelect(view, itemTexts.get(position), itemIds.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public GeoEditDropdownSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
}
