/*
 * Base screen for a table of text rows with a fixed header in which any number of rows can be
 * marked. Tapping a row toggles its mark. The header's horizontal scroller drives every row's
 * scroller, as in CommonListActivity. Subclasses supply the row count and the cell texts, and can
 * read the marked positions or mark all or none.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

public abstract class CommonListMultipleChoiceActivity extends GeoBaseActivity {
	/**
	 * Being an interned literal, this is the same object as CommonListActivity's lock.
	 */
	protected static String lockObject = "lock";
	/**
	 * Subclasses must set these layout ids before onCreate, which inflates the screen and the rows
	 * from them.
	 */
	protected int itemLayoutId = R.layout.data_view_item;
	protected int layoutId = R.layout.view_data;
	private RelativeLayout headerView = null;
	private MultiChoiceAdapter adapter = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
	}

	private void initViews() {
		headerView = (RelativeLayout) this.findViewById(R.id.listHeaderTitle);
		headerView.setFocusable(true);
		headerView.setClickable(true);
		headerView.setBackgroundColor(Color.rgb(200, 200, 200));
		headerView.setOnTouchListener(new MultiChoiceTouchSyncListener());

		listView = (ListView) this.findViewById(R.id.listViewData);
		listView.setOnTouchListener(new MultiChoiceTouchSyncListener());
		listView.setOnItemClickListener(new MultiChoiceRowClickListener());

		adapter = new MultiChoiceAdapter(this, itemLayoutId);
		listView.setAdapter(adapter);
	}

	// 定义ListView的样式（显示数据）
	class MultiChoiceAdapter extends BaseAdapter {
		Context context;
		int layoutRes;
		LayoutInflater inflater;
		/**
		 * Positions are kept in the order they were marked, with no duplicates, because
		 * toggleSelection checks before it adds and selectAll clears first.
		 */
		ArrayList<Integer> selected = new ArrayList<Integer>();

		private MultiChoiceAdapter(Context context, int layoutRes) {
			this.context = context;
			this.layoutRes = layoutRes;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Adds the position if it is unmarked and removes it if it is marked, then redraws.
		 * Example: tapping row 3 twice leaves it unmarked.
		 */
		public void toggleSelection(int pos) {
			if (!isSelected(pos)) {
				selected.add(pos);
			} else {
				removeSelection(pos);
			}
			notifyDataSetChanged();
		}

		public boolean isSelected(int pos) {
			boolean ret = false;
			for (int i = 0; i < selected.size(); i++) {
				// The Integer is unboxed here, so the positions are compared by number.
				if (selected.get(i) == pos) {
					ret = true;
					break;
				}
			}
			return ret;
		}

		public void removeSelection(int pos) {
			for (int i = 0; i < selected.size(); i++) {
				if (selected.get(i) == pos) {
					// Passing the int index i removes the element at that index, not the value
					// equal to i.
					selected.remove(i);
					break;
				}
			}
		}

		/**
		 * Returns the live list rather than a copy, so changes made by the caller change the
		 * marks.
		 */
		public ArrayList<Integer> getSelectedPositions() {
			return selected;
		}

		@Override
		public int getCount() {
			return getRowCount();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class MultiChoiceRowHolder {
			ArrayList<TextView> cells = null;
			CustomHScrollView scrollView = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			MultiChoiceRowHolder holder = null;
			int pos = position + 0;

			if (convertView == null) {
				synchronized (lockObject) {
					holder = new MultiChoiceRowHolder();

					view = inflater.inflate(layoutRes, null);
					holder.scrollView = (CustomHScrollView) view.findViewById(R.id.horizontalScrollView1);
					holder.cells = findTextViews(view);

					// Each newly inflated row's scroller is registered with the header scroller
					// once; recycled rows keep their earlier registration.
					CustomHScrollView headerSroll = (CustomHScrollView) headerView.findViewById(R.id.horizontalScrollView1);
					headerSroll.addScrollListener(new MultiChoiceScrollListener(
							holder.scrollView));

					view.setTag(holder);
					convertView = view;
				}
			} else {
				view = convertView;
				holder = (MultiChoiceRowHolder) view.getTag();
			}

			if (isSelected(pos)) {
				convertView.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			// 给每行列赋值
			ArrayList<String> data = getRowData(pos);
			for (int c = 0; c < holder.cells.size(); c++) {
				// Only column 2 has its background reset, because it is the only column that can
				// receive a fill colour.
				if (c == 2) {
					holder.cells.get(c).setBackgroundColor(Color.TRANSPARENT);
				}
				if (c < data.size()) {
					// A column-2 value containing "FillColor" becomes a colour swatch parsed from
					// the text before the first "|", and the cell text is cleared.
					if (c == 2 && data.get(c).contains("FillColor")) {
						int color = NumberUtils.parseColor(data.get(c)
								.split("\\|")[0]);
						holder.cells.get(c).setBackgroundColor(color);
						holder.cells.get(c).setText("");
					} else {
						holder.cells.get(c).setText(data.get(c));
					}
				} else {
					holder.cells.get(c).setText("");
				}
			}
			return convertView;
		}

		/**
		 * Marks positions 0 to getRowCount() - 1 in order, replacing any earlier marks.
		 */
		public void selectAll() {
			selected.clear();
			for (int i = 0; i < getRowCount(); i++) {
				selected.add(i);
			}
			refreshAdapter();
		}

		public void clearSelection() {
			selected.clear();
			refreshAdapter();
		}

		class MultiChoiceScrollListener implements
				CustomHScrollView.OnScrollChangedListener {
			CustomHScrollView scrollView;

			public MultiChoiceScrollListener(
					CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	// 选中行
	class MultiChoiceRowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adapter.toggleSelection(position);
		}
	}

	// 滚动同步
	class MultiChoiceTouchSyncListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((HorizontalScrollView) headerView
					.findViewById(R.id.horizontalScrollView1)).onTouchEvent(event);
			// Returns false so the list still scrolls and receives item clicks after the header
			// has been given the event.
			return false;
		}
	}

	// 获取选中的位置
	protected ArrayList<Integer> getSelectedPositions() {
		return adapter.getSelectedPositions();
	}

	// 刷新列表数据
	protected void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	protected void selectAll() {
		adapter.selectAll();
	}

	protected void clearSelection() {
		adapter.clearSelection();
	}

	protected abstract int getRowCount();

	protected abstract ArrayList<TextView> findTextViews(View view);

	protected abstract ArrayList<String> getRowData(int rowNumber);
}
