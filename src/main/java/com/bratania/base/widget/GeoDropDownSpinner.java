/*
 * Wraps a Spinner in a frame and keeps two parallel lists, item texts and integer ids, where index
 * i in both lists is one entry. The ArrayAdapter is backed by the text list itself, so every add
 * or clear changes that list and then calls notifyDataSetChanged. A selection can be made by text,
 * id or index and read back as text or id. User selections are reported to an optional
 * ItemSelectListener with the matching text and id, and drop-down rows can highlight the current
 * selection while colorEnable is set.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.List;

public class GeoDropDownSpinner extends FrameLayout {
	/**
	 * The ids and texts must stay the same length, since lookups find an index in one list and
	 * read the other at that index.
	 */
	private ArrayList<Integer> itemIds = new ArrayList<>();
	private ArrayList<String> itemTexts = new ArrayList<>();
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	public interface ItemSelectListener {
		void onItemSelect(View view, String text, int id);
	}
	private ItemSelectListener itemListener = null;
	private boolean colorEnable = true;

	public void setItemSelectListener(ItemSelectListener listener) {
		this.itemListener = listener;
	}

	public void setColorEnable(boolean enable) {
		this.colorEnable = enable;
	}

	public void clear() {
		itemIds.clear();
		itemTexts.clear();
		adapter.notifyDataSetChanged();
	}

	public int getItemCount() {
		return itemTexts.size();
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
		// The id is the current item count: after addItem("a", 7), the next addItem("b") gets id
		// 1.
		itemIds.add(itemIds.size());
		itemTexts.add(text);
		adapter.notifyDataSetChanged();
	}

	public void addItems(List<String> textList) {
		if (textList == null)
			return;
		// New ids continue from the last id plus one: with a last id of 7, a two-item list gets 8
		// and 9, and an empty widget starts at 0.
		int id = 0;
		if (itemIds.size() > 0) {
			id = itemIds.get(itemIds.size() - 1) + 1;
		}
		for (int i = 0; i < textList.size(); ++i) {
			itemIds.add(id + i);
			itemTexts.add(textList.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	public String getText() {
		if (spinner.getSelectedItem() == null)
			return "";
		return spinner.getSelectedItem().toString();
	}

	/**
	 * Case-insensitive, and the first match wins. With no match but a non-empty list, the first
	 * entry is selected and true is still returned, so false means only that the list is empty.
	 * With items present, a null text throws NullPointerException.
	 */
	public boolean selectByText(String text) {
		boolean isOk = false;
		int count = itemTexts.size();
		for (int i = 0; i < count; ++i) {
			if (text.equalsIgnoreCase(itemTexts.get(i))) {
				spinner.setSelection(i);
				isOk = true;
				break;
			}
		}
		if (!isOk && itemIds.size() > 0) {
			isOk = true;
			spinner.setSelection(0);
		}
		return isOk;
	}

	public int getSelectedId() {
		// Maps the selected text back to an id by comparing it case-sensitively with each adapter
		// entry, so with duplicate texts the id of the first one is returned; gives -1 when
		// nothing matches.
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

	public boolean selectById(int id) {
		boolean isOk = false;
		int count = itemIds.size();
		for (int i = 0; i < count; ++i) {
			if (itemIds.get(i) == id) {
				spinner.setSelection(i);
				isOk = true;
				break;
			}
		}
		// Same fallback as selectByText: an unknown id selects the first entry and returns true.
		if (!isOk && itemIds.size() > 0) {
			isOk = true;
			spinner.setSelection(0);
		}
		return isOk;
	}

	public boolean selectByIndex(int index) {
		int count = itemIds.size();
		if (index < 0 || index >= count)
			return false;
		spinner.setSelection(index);
		return true;
	}

	public int getIdByText(String text) {
		int count = itemTexts.size();
		for (int i = 0; i < count; ++i) {
			if (text.equalsIgnoreCase(itemTexts.get(i)))
				return itemIds.get(i);
		}
		return -1;
	}

	public int getIdByIndex(int index) {
		// No bounds check: an index outside the list throws IndexOutOfBoundsException.
		return itemIds.get(index);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the inner spinner is enabled or disabled; the frame's own enabled state is left
		// unchanged.
		spinner.setEnabled(enabled);
	}

	public GeoDropDownSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With a non-null root, inflate returns that root, so view is this widget, and it is what
		// the item listener receives.
		View view = layoutInflater.inflate(R.layout.layout_geo_dropdown_spinner, this);
		spinner = (Spinner) view.findViewById(R.id.spinner_drop_down);

		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, itemTexts) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Each drop-down row is inflated anew without reusing convertView, and it reads
				// its text straight from itemTexts.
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
				// The position is checked against both lists before either is indexed.
				if (position < itemTexts.size() && position < itemIds.size() && itemListener != null)
					itemListener.onItemSelect(view, itemTexts.get(position), itemIds.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public GeoDropDownSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
}
