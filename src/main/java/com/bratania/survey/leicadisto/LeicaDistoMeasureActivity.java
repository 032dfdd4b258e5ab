/*
 * Takes distance readings from the DistoManager singleton, lists them newest first, lets the user
 * pick one and returns its type ordinal and horizontal distance as the activity result. The
 * measure, clear, ok and exit buttons are routed through onClick. Each change to the list or
 * selection is followed by refreshList and updateOkButton, so the row highlight and the ok
 * button's enabled state follow selectedMeasure. The adapter holds the same list object as the
 * activity, so edits show after notifyDataSetChanged.
 */
package com.bratania.survey.leicadisto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import disto.sdk.device.connection.DistoSensor;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 徕卡测距仪测量界面
 */
@SuppressWarnings("ALL")
public class LeicaDistoMeasureActivity extends GeoBaseActivity implements
		OnClickListener
{
	// 等待提示
	LinearLayout waitLayout;

	// 仪器控制管理器
	DistoManager distoManager;
	// 连接测距仪参数
	DistoSensor distoSensor;

	// 列表项点击，选中观测数据
	private class MeasureItemClickListener implements
			AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Selecting a row only moves the selection; the list is redrawn so getView highlights
			// the newly selected result.
			DistoManager.MeasureResult mv = measures.get(position);
			selectedMeasure = mv;
			refreshList();
			updateOkButton();
		}
	}

	// 列表适配器
	public class MeasureAdapter extends BaseAdapter
	{
		private List<DistoManager.MeasureResult> measures;
		LayoutInflater inflater;

		public MeasureAdapter(Context context,
				List<DistoManager.MeasureResult> measures)
		{
			// Keeps a reference to the activity's list, so getCount reflects readings added or
			// cleared by the activity.
			this.measures = measures;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return measures.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem returns null and getItemId 0; the click listener indexes the activity's
			// measures list by position instead of using them.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call; convertView is not reused.
			View v = inflater.inflate(R.layout.disto_listview_measureitem, null);

			if (measures != null && measures.size() > 0)
			{
				// Highlighting compares by reference with selectedMeasure, so only that exact
				// result object is highlighted.
				DistoManager.MeasureResult mv = measures.get(position);

				// 选中的观测数据高亮显示
				if (mv == selectedMeasure)
					v.setBackgroundColor(getResources().getColor(
							R.color.colorBrataniaBlueSelection));
				else
					v.setBackgroundColor(Color.TRANSPARENT);

				// 列表项的主文本
				TextView tvMainText = (TextView) v
						.findViewById(R.id.distomsvalues);
				ImageView iv = (ImageView) v.findViewById(R.id.icon);

				// Invalid results and any type the switch does not handle keep the invalid icon;
				// an unhandled type also keeps empty text.
				int imgRes = R.drawable.disto_mstype_invalid;
				String txt = "";
				switch (mv.type)
				{
					case dmtInvalid:
						txt = getString(R.string.disto_invalid_measure);
						break;

					case dmtHD:
						imgRes = R.drawable.disto_mstype_hd;
						// The resource mask is filled with hd converted to display units,
						// formatted with Locale.ENGLISH.
						txt = String.format(Locale.ENGLISH,
								getString(R.string.disto_hdvalue_mask),
								NumberUtils.toDisplayUnit(mv.hd));
						break;

				}

				iv.setImageDrawable(getDrawableById(imgRes));
				tvMainText.setText(txt);
			}
			else
			{
				TextView tvMainText = (TextView) v
						.findViewById(R.id.distomsvalues);
				tvMainText.setText("#no matches#");
			}
			return v;
		}
	}

	// 数据项管理
	ListView measureList;

	List<DistoManager.MeasureResult> measures;
	// 选中的观测数据
	DistoManager.MeasureResult selectedMeasure;

	// 按钮管理
	Button measureButton;
	Button okButton;

	MeasureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leica_disto_measure);

		distoManager = DistoManager.getInstance();
		distoSensor = distoManager.getDeviceManager();

		// 观测数据项
		measures = new ArrayList<>(4);
		// 选中的观测项
		selectedMeasure = null;

		// 隐藏等待提示
		waitLayout = (LinearLayout) findViewById(R.id.LinearLayout_wait);
		waitLayout.setVisibility(View.INVISIBLE);

		// 数据列表
		measureList = (ListView) findViewById(R.id.lvDistoMeasures);
		// The adapter is built after measures is created because it keeps that list object.
		adapter = new MeasureAdapter(this, measures);

		// 列表项目，选中项目，添加列表事件
		measureList.setAdapter(adapter);
		measureList.setOnItemClickListener(new MeasureItemClickListener());

		// 按钮事件
		Button btn = (Button) findViewById(R.id.button_exit);
		btn.setOnClickListener(this);
		measureButton = (Button) findViewById(R.id.button_measure);
		measureButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_clear);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_exit:
				finish();
				break;
			case R.id.button_measure:
				takeMeasurement();
				break;
			case R.id.button_clear:
				clearMeasures();
				break;
			case R.id.button_ok:
				returnResult();
				break;
		}
	}

	private synchronized void clearMeasures()
	{
		// Dropping the selection before updateOkButton makes the ok button disabled once the list
		// is empty.
		selectedMeasure = null;
		measures.clear();
		refreshList();
		updateOkButton();
	}

	// 进行一次测量
	private void takeMeasurement()
	{
		// Invalid readings are reported with a message and never added to the list.
		DistoManager.MeasureResult mv = distoManager.measure();
		if (mv.type == DistoManager.MeasureType.dmtInvalid)
		{
			AppHelper.showMessageRes(R.string.distomeasure_measurefailed);
			return;
		}
		// New readings go to index 0 and become selected, and setSelection(0) scrolls to them;
		// after readings A then B the list shows B, A with B highlighted.
		measures.add(0, mv);
		selectedMeasure = mv;
		refreshList();
		measureList.setSelection(0);

		updateOkButton();
	}

	// 将结果保存在本活动的结果中
	private void returnResult()
	{
		// 选中的观测数据为空
		if (selectedMeasure == null)
			return;
		// 选中的观测数据为无效
		if (selectedMeasure.type == DistoManager.MeasureType.dmtInvalid)
			return;

		// 活动结果中提供观测数据
		Intent data = getIntent();
		// Extras are added to the intent that started this activity and that same intent is
		// returned; "MsType" holds the type's ordinal and "HD" the raw hd, not the display-unit
		// value shown in the list.
		data.putExtra("MsType", selectedMeasure.type.ordinal());
		data.putExtra("HD", selectedMeasure.hd);
		setResult(RESULT_OK, data);
		finish();
	}

	private void refreshList()
	{
		// The adapter refresh is posted through runOnUiThread, which runs it at once when already
		// on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
					adapter.notifyDataSetChanged();
			}
		});
	}

	private void updateOkButton()
	{
		// Ok is enabled only for a non-null, non-invalid selection, the same checks returnResult
		// applies before returning.
		boolean b = selectedMeasure != null;
		if (b)
			b = selectedMeasure.type != DistoManager.MeasureType.dmtInvalid;
		okButton.setEnabled(b);
	}

}
