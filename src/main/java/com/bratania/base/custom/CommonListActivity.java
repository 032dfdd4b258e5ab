/*
 * Base screen for a table of text rows with a fixed header and at most one highlighted row.
 * Subclasses provide the row count, the cells of each row and the delete actions. Touches on the
 * header or the list are passed to the header's horizontal scroller, and each row's scroller
 * listens to it, so all columns scroll together. Selection lives in the adapter, and every change
 * redraws the list and then calls onSelectionChanged.
 */
package com.bratania.base.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public abstract class CommonListActivity extends GeoBaseActivity {
	/**
	 * String literals are interned, so this "lock" is the same object as the lock in
	 * CommonListMultipleChoiceActivity, and row inflation in both classes waits on it.
	 */
	protected static String lockObject = "lock";
	/**
	 * Subclasses may replace these layout ids, but only before onCreate, which reads them to
	 * inflate the screen and the rows.
	 */
	protected int itemLayoutId = R.layout.data_view_item;
	protected int layoutId = R.layout.view_data;
	private RelativeLayout headerView = null;
	protected SingleChoiceAdapter adapter = null;
	private ListView listView = null;
	/**
	 * When true, tapping the highlighted row again clears the highlight; when false, the tap keeps
	 * it.
	 */
	protected boolean allowDeselect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();

		// An initial selection outside 0 to getRowCount() - 1, such as the default -1, is ignored,
		// so no row is highlighted.
		int sel = getInitialSelection();
		if (sel >= 0 && sel < getRowCount()) {
			adapter.setSelectedPosition(sel);
		}
	}

	private void initViews() {
		headerView = (RelativeLayout) this.findViewById(R.id.listHeaderTitle);
		headerView.setFocusable(true);
		headerView.setClickable(true);
		headerView.setBackgroundColor(Color.rgb(200, 200, 200));
		// The header and the list get the same touch forwarder, so a drag on either one moves the
		// header's scroller.
		headerView.setOnTouchListener(new SingleChoiceTouchSyncListener());

		listView = (ListView) this.findViewById(R.id.listViewData);
		listView.setOnTouchListener(new SingleChoiceTouchSyncListener());
		listView.setOnItemClickListener(new SingleChoiceRowClickListener());

		adapter = new SingleChoiceAdapter(this, itemLayoutId);
		listView.setAdapter(adapter);
	}

	// 选中行
	class SingleChoiceRowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (allowDeselect && adapter.getSelectedPosition() == position) {
				adapter.setSelectedPosition(-1);
			} else {
				adapter.setSelectedPosition(position);
			}
		}
	}

	/**
	 * Hook for subclasses, called after each selection change with the new position, or -1 when
	 * nothing is selected.
	 */
	protected synchronized void onSelectionChanged(int pos) {
	}

	// 滚动同步
	class SingleChoiceTouchSyncListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((HorizontalScrollView) headerView
					.findViewById(R.id.horizontalScrollView1)).onTouchEvent(event);
			// Returning false lets the touched view still handle its own scrolling and clicks
			// after the event has been forwarded.
			return false;
		}
	}

	// 定义ListView的样式（显示数据）
	protected final class SingleChoiceAdapter extends BaseAdapter {
		Context context;
		int layoutRes;
		LayoutInflater inflater;
		/**
		 * -1 means no row is selected.
		 */
		private int selectedPosition = -1;

		private SingleChoiceAdapter(Context context, int layoutRes) {
			this.context = context;
			this.layoutRes = layoutRes;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Redraws the rows first and only then calls the hook, so the hook runs with the new
		 * highlight already requested.
		 */
		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
			notifyDataSetChanged();
			onSelectionChanged(pos);
		}

		public int getSelectedPosition() {
			return selectedPosition;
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

		class SingleChoiceRowHolder {
			ArrayList<TextView> cells = null;
			CustomHScrollView scrollView = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SingleChoiceRowHolder holder = null;
			int pos = position + 0;

			if (convertView == null) {
				synchronized (lockObject) {
					holder = new SingleChoiceRowHolder();

					view = inflater.inflate(layoutRes, null);
					holder.scrollView = (CustomHScrollView) view.findViewById(R.id.horizontalScrollView1);
					holder.cells = findTextViews(view);

					// Only newly inflated rows register with the header scroller, and a recycled
					// row keeps its earlier registration, so each row scroller is added once.
					CustomHScrollView headerSroll = (CustomHScrollView) headerView.findViewById(R.id.horizontalScrollView1);
					headerSroll.addScrollListener(new SingleChoiceScrollListener(
							holder.scrollView));

					view.setTag(holder);
					convertView = view;
				}
			} else {
				view = convertView;
				holder = (SingleChoiceRowHolder) view.getTag();
			}

			// If rows were removed and the selection now points past the end, it is cleared here
			// without calling onSelectionChanged.
			if (selectedPosition >= getRowCount()) {
				selectedPosition = -1;
			}

			if (selectedPosition == pos) {
				convertView.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			// 给每行列赋值
			ArrayList<String> data = getRowData(pos);
			for (int c = 0; c < holder.cells.size(); c++) {
				// Every cell's background is reset because a recycled row may still show a colour
				// from an earlier row.
				holder.cells.get(c).setBackgroundColor(Color.TRANSPARENT);
				if (c < data.size()) {
					// In column 2 a value containing "FillColor" is shown as a colour swatch: the
					// text before the first "|" is parsed as the colour and the cell text is
					// cleared.
					if (c == 2 && data.get(c).contains("FillColor")) {
						int color = NumberUtils.parseColor(data.get(c).split("\\|")[0]);
						holder.cells.get(c).setBackgroundColor(color);
						holder.cells.get(c).setText("");
					} else {
						holder.cells.get(c).setText(data.get(c));
					}
				} else {
					// Cells beyond the length of the row data are blanked so recycled rows show no
					// stale text.
					holder.cells.get(c).setText("");
				}
			}
			return convertView;
		}

		class SingleChoiceScrollListener implements
				CustomHScrollView.OnScrollChangedListener {
			CustomHScrollView scrollView;

			public SingleChoiceScrollListener(
					CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	// 获取选中位置
	protected int getSelectedPosition() {
		return adapter.getSelectedPosition();
	}

	// 刷新列表数据
	protected void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	protected void setSelectedPosition(int pos) {
		adapter.setSelectedPosition(pos);
	}

	// 删除操作的提示框
	protected void showDeleteConfirm() {
		if (getSelectedPosition() >= 0
				&& getSelectedPosition() < getRowCount()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_coor_point);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteRow(getSelectedPosition());
							adapter.setSelectedPosition(-1);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_all);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteAllRows();
							adapter.setSelectedPosition(-1);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	protected abstract int getRowCount();

	protected int getInitialSelection() {
		return -1;
	}

	/**
	 * Must return the row's text cells in column order, because cell c is filled from element c of
	 * getRowData.
	 */
	protected abstract ArrayList<TextView> findTextViews(View view);

	/**
	 * Returns one string per column for the given row; a shorter list leaves the remaining cells
	 * blank.
	 */
	protected abstract ArrayList<String> getRowData(int rowNumber);

	protected abstract void deleteRow(int position);

	protected abstract void deleteAllRows();
}
