/*
 * Lists the road's horizontal alignment elements stored in the shared RoadDataManager singleton
 * and lets the user add, edit or delete them, edit the start point, run the element design
 * calculation, or export stake nodes. The list adapter reads rows straight from the manager, and
 * the first manager element never gets a row, so row n is manager element n+1. Child editors are
 * started for a result, and a returned code 12 refreshes the list. The header and every row scroll
 * horizontally together, through a touch forwarder and per-row scroll listeners. Export runs in
 * three steps: a parameter dialog, a .dat file picker, then a recalculation and export in
 * onActivityResult.
 */
package com.bratania.survey.road;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.activity_road.RoadDataManager;
import com.bratania.format.Formats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 道路设计数据元素
 * 
 */

public class RoadDesignElementActivity extends GeoBaseActivity implements OnClickListener {

	/**
	 * 标题层,显示表头信息
	 */
	private RelativeLayout  titleLayout;
	/**
	 * 主数据显示控件
	 */
	private ListView        listView;
	/**
	 * 要素数据
	 */
	private ArrayList<tagElementItem> elementItems;
	/**
	 * 要素点列表适配器
	 */
	private ElementAdapter  elementAdapter;
	/**
	 * 导出数据对话框视图
	 */
	private View      dialogView;
	/**
	 * 测设类型
	 */
    private int       makeTypeIndex = 0;
	/**
	 * 测设间距
	 */
    private double    mileageInterval = 100.0;
	/**
	 * 测设偏距
	 */
    private double    offset = 0.0;

	/**
	 * Shows the start coordinate and snapshots every manager element, including index 0, into
	 * elementItems before attaching the adapter; the adapter itself never reads elementItems.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_xianyuan_way);
		initViews();
		// 显示起点坐标
		String startPointText = RoadDataManager.getInstance().getStartCoordinateText();
		setTextViewText(R.id.editText4, startPointText);
		// 获取道路要素数据
		elementItems = new ArrayList<tagElementItem>();
		// Nothing else in this class changes elementItems after this loop, so it keeps the element
		// list as it was when the screen opened, and saveAndExit writes exactly that list back.
		for(int i=0; i<RoadDataManager.getInstance().GetElementCount(); i++){
			tagElementItem item = new tagElementItem();
			RoadDataManager.getInstance().GetElementItem(i, item);
			elementItems.add(item);
		}
		elementAdapter = new ElementAdapter(this, R.layout.six_item);
		listView.setAdapter(elementAdapter);
		refreshList();
	}
    /**
     * 初始化界面控件
     */
	private void initViews() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this);  //增加
		((Button) findViewById(R.id.button2)).setOnClickListener(this);	  //编辑
		((Button) findViewById(R.id.button3)).setOnClickListener(this);  //删除
		((Button) findViewById(R.id.button4)).setOnClickListener(this);  //节点列表
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_StartPoint)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_help)).setOnClickListener(this);
		((Button) findViewById(R.id.button5)).setOnClickListener(this);
		((Button) findViewById(R.id.button6)).setOnClickListener(this);
		// title 
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		// The header and the list get the same kind of listener, so a horizontal swipe on either
		// one drives the header's scroll view, which then moves every row through
		// ScrollSyncListener.
		titleLayout.setOnTouchListener(new TouchSyncListener());
		// list
		listView = (ListView) findViewById(R.id.listView3);
		listView.setOnTouchListener(new TouchSyncListener());
		// 设置事件处理
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click toggles selection rather than moving it: with row 1 selected, tapping
				// row 3 clears the selection, and a second tap is needed to select row 3.
				if (elementAdapter.getSelectedPosition() != -1) {
					elementAdapter.setSelectedPosition(-1);  
				} else
					elementAdapter.setSelectedPosition(position);
			}
		});
	}
	
	/**
	 * 重新装载listView
	 */
	public void refreshList() {
		// No local data needs rebuilding, because getCount and getView re-read the manager each
		// time the adapter is notified.
		elementAdapter.notifyDataSetChanged();
	}
	/**
	 * 控件单击事件
	 */
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:  //保存并返回
			saveAndExit();
			break;
		case R.id.btn_help:
			showHelpDialog();;
			break;
		case R.id.button1:
			addElement();
			break;
		case R.id.button2:  //编辑
			editElement();
			break;
		case R.id.button3:  //删除
			deleteElement();
			break;
		case R.id.button4:  //进入节点列表
			calculateAndOpenNodeList();
			break;
		case R.id.button5:  //导出
			showExportDialog();
			break;
		case R.id.button6:  //计算
			calculateAndFinish();
			break;
		case R.id.button_StartPoint:
			startPointEdit();
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出数据导出对话框
	 */
	private void showExportDialog() {
		// The dialog is pre-filled from the last accepted make type, interval and offset, starting
		// at 0, 100.0 and 0.0. The new values are stored only when OK is pressed, and nothing is
		// sent to the manager until a file has been chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialogView = LayoutInflater.from(this).inflate(R.layout.flat_curve_export_data, null);
		// make type
		Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_type);
		String[] makeTypes = new String[] {
				getString(R.string.make_type_integral_mark),
				getString(R.string.make_type_integral_space)
			};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, makeTypes) {};
		spinner.setAdapter(adapter);
		spinner.setSelection(this.makeTypeIndex);
		// mileage interval
		EditText etMileageInterval = (EditText) dialogView.findViewById(R.id.editText1);
		// offset
		EditText etOffset = (EditText) dialogView.findViewById(R.id.editText2);
		// Fields hold internal values and show them through toDisplayUnit, while OK parses them
		// back with parseDisplayValue, so the two conversions must stay paired.
		etMileageInterval.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(this.mileageInterval)));
		etOffset.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(this.offset)));
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// get mileage interval
					EditText etMileageInterval = (EditText) dialogView.findViewById(R.id.editText1);
					mileageInterval = NumberUtils.parseDisplayValue(etMileageInterval.getText().toString());
					// get offset
					EditText etOffset = (EditText) dialogView.findViewById(R.id.editText2);
					offset = NumberUtils.parseDisplayValue(etOffset.getText().toString());
					// set make type
					Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_type);
					// This spinner position is later turned into an eMakeType with swigToEnum, so
					// the order of makeTypes must match the enum's numeric values.
					makeTypeIndex = spinner.getSelectedItemPosition();
					
					Intent inIntent = new Intent(RoadDesignElementActivity.this, FileSelectActivity.class);
					// 只处理文件数据
					ArrayList<String> formatList = new ArrayList<String>();
					formatList.add("*.dat");
					inIntent.putExtra("InputNameEnable", true);
					inIntent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
					inIntent.putStringArrayListExtra("FileFormatList", formatList);
					// Request code 4 is matched in onActivityResult only together with result code
					// 2 from the picker; any other result skips the export.
					startActivityForResult(inIntent, 4);
					setDialogShowing(true, dialog);
				}
			});
		builder.setNegativeButton(R.string.button_cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDialogShowing(true, dialog);
				}
			});
		builder.create().show();
	}
	// 通过反射设置对话框的 mShowing 标志
	protected void setDialogShowing(boolean flag, DialogInterface dialog) {
		try {
			// The field is looked up on the direct superclass of the dialog's runtime class. Any
			// failure, such as a missing field, is only printed and leaves the dialog unchanged.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示帮助提示
	 */
	private void showHelpDialog() {
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_element)
		.setPositiveButton(R.string.button_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	/**
	 * 保存要素数据并退出
	 */
	private void saveAndExit() {
		RoadDataManager manager = RoadDataManager.getInstance();
		// Clears the manager and re-adds the onCreate snapshot in order, so the manager ends up
		// holding that snapshot whatever it contained before.
		manager.ElementClear();
		for(int i=0; i<elementItems.size(); i++){
			manager.AddElementItem(elementItems.get(i));
		}
		finish();
	}
	/**
	 * 进入节点列表
	 */
	private void calculateAndOpenNodeList() {
		RoadDataManager manager = RoadDataManager.getInstance();
		// The offset is forced to 0 here, so an offset stored by an earlier export does not carry
		// into this calculation.
		manager.SetOffset(0);  //默认设置偏距为0
		eStakeErrorType result = manager.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		if(eStakeErrorType.SUCCEED != result) {
            showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
            return;
		}
		// The design type is recorded only after a successful calculation, so a failure leaves the
		// previous design type and keeps this screen open.
		manager.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		// 直接打开节点列表
		Intent intent = new Intent();
		intent.setClass(this, RoadNodeListActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 计算并关闭
	 */
	private void calculateAndFinish(){
		RoadDataManager manager = RoadDataManager.getInstance();
		manager.SetOffset(0);  //默认设置偏距为0
		eStakeErrorType result = manager.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		if(eStakeErrorType.SUCCEED != result) {
            showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
            return;
		}
		manager.setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		finish();
	}
	/*
	 * 编辑要素
	 */
	private void  editElement() {
		int position = elementAdapter.getSelectedPosition();
		// -1 means no row is selected, because the adapter starts at -1 and is reset to -1 after
		// add, delete and toggling.
		if(position < 0) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", position);
		intent.setClass(this, EditElementActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 添加要素
	 */
	private void addElement() {
		// With no elements at all, the user is sent to the start-point editor instead of the
		// element editor.
		if(RoadDataManager.getInstance().GetElementCount() == 0){
			showToastById(R.string.toast_input_start_coordinate_parameter, false);
			startPointEdit();
			return;
		}
		// The position may be -1 when nothing is selected; it is passed on unchanged as the
		// "Position" extra.
		int position = elementAdapter.getSelectedPosition();
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", position);
		intent.setClass(this, EditElementActivity.class);
		startActivityForResult(intent, 2);
	}
	/**
	 * 编辑起点坐标
	 */
	private void startPointEdit() {
		Intent intent = new Intent();
		intent.setClass(this, EditElementStartPointActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void finish() {
		Intent resultIntent = new Intent();
		// Every exit path, including saveAndExit and both calculate actions, ends here, so the
		// parent always receives result code 10 with an empty intent.
		setResult(10, resultIntent); //用于当前Activity和父Activity之间的数据交换
		super.finish();
	}

	private void deleteElement() {
		final int position = elementAdapter.getSelectedPosition();
		if(position < 0){
			showToastById(R.string.toast_select_item_delete, false);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_delete_coor_point);
		builder.setPositiveButton(R.string.button_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Row indices are offset by one from manager indices: deleting row 0 removes
					// manager element 1. The snapshot in elementItems is not changed.
					RoadDataManager.getInstance().DeleteElementItem(position + 1);
					elementAdapter.setSelectedPosition(-1);
					refreshList();
				}
			});
		builder.setNegativeButton(R.string.button_cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 12 from a child means it saved; request codes 1, 2 and 3 are the
		// start-point, add and edit editors.
		if (resultCode == 12 && requestCode == 1) {  //编辑起点坐标返回
			setTextViewText(R.id.editText4, RoadDataManager.getInstance().getStartCoordinateText());
			refreshList();
		}
		else if (resultCode == 12 && requestCode == 2) {  //添加要素数据
			// Adding clears the selection, while editing at request code 3 keeps the selected row
			// highlighted.
			elementAdapter.setSelectedPosition(-1);
			refreshList();
		}
		else if (resultCode == 12 && requestCode == 3) { //编辑要素数据
			refreshList();
		}
		else if (resultCode == 2 && requestCode == 4) {  //文件导出
			// A null path returns before any parameter is written, so the manager's make type,
			// interval and offset stay as they were.
			String path = data.getStringExtra("RootPath");
			if(path == null) {
				return;
			}
			// 重新设置设计参数
			RoadDataManager.getInstance().SetMakeType(eMakeType.swigToEnum(this.makeTypeIndex));
			RoadDataManager.getInstance().SetMileageInterval(this.mileageInterval);
			RoadDataManager.getInstance().SetOffset(this.offset);
			// 重新计算要素数据
			eStakeErrorType result = RoadDataManager.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
			if(eStakeErrorType.SUCCEED != result) {
	            showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
	            return;
			}
			if (RoadDataManager.getInstance().exportRoadNodes(path)) {  //导出数据
				showToastWithGravity(R.string.toast_file_export_successed, Gravity.CENTER, false);
			} else { //导出数据失败
				showToastWithGravity(R.string.toast_export_failed, Gravity.CENTER, false);
			}
		}
	}

	// 为了让title栏和ListView水平能够自由的滚动 ,自定义一个touch监听器
	class TouchSyncListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The header's scroll view is looked up again on every touch event rather than cached.
			HorizontalScrollView hsv = (HorizontalScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);// 获取title的view
			hsv.onTouchEvent(event); // 把触摸事件交给title视图中的 HorizontalScrollView 处理
			// Returning false lets the ListView keep handling the same event, so vertical
			// scrolling and item clicks still work.
			return false;
		}
	}

	@SuppressWarnings("unused")
	class ViewHolder {
		TextView  indexView;
		TextView  typeView;
		TextView  directionView;
		TextView  startRadiusView;
		TextView  endRadiusView;
		TextView  lengthView;
		TextView  azimuthView;
		TextView  mileageView;
		HorizontalScrollView scrollView;
	}

	/**
	 * Registered on the header's CustomHScrollView, one instance per inflated row, and it
	 * smooth-scrolls that row to the header's new offset.
	 */
	class ScrollSyncListener implements CustomHScrollView.OnScrollChangedListener {
		CustomHScrollView  scrollView;
		public ScrollSyncListener(CustomHScrollView view) {
			scrollView = view;
		}
		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * 要素列表适配器
	 */
	class ElementAdapter extends BaseAdapter {
		// 上下文
		Context mContext;
		// 列表资源
		int       mResource;
		// 布局填充器
		LayoutInflater minflater;
		// 选中项索引
		private int  selectedPosition = -1;
		// 所有加载的界面控件
		public List<ViewHolder> holderList = new ArrayList<ViewHolder>();       

		// 构造函数
		private ElementAdapter(Context context, int thResource) {
			mContext = context;
			mResource = thResource;
			minflater = LayoutInflater.from(mContext);
		}
		// 设置选中项索引
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
		// 获取当前选中项索引
		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public int getCount() {
			// The first manager element is excluded: 5 elements give 4 rows, and 1 element gives 0
			// rows.
			return RoadDataManager.getInstance().GetElementCount()-1;
		}
		@Override
		public Object getItem(int position) {
			return 0;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}		
		
		/**
		 * 生成每项的子界面
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 判断道路要素控制点个数
			if(RoadDataManager.getInstance().GetElementCount() < 2) {
				// With fewer than two elements there is no row data to show, so no view is built.
				return null;
			}
			// 获取要素
			tagElementItem elementItem = new tagElementItem();
			// The row position is shifted by one to skip the first manager element, matching
			// getCount.
			RoadDataManager.getInstance().GetElementItem(position+1, elementItem);
			ViewHolder holder;
			if (convertView == null) {
				synchronized (RoadDesignElementActivity.this) {
					convertView = minflater.inflate(mResource, null);
					CustomHScrollView hScrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder = new ViewHolder();
					holder.scrollView = hScrollView;
					holder.indexView  = (TextView) convertView.findViewById(R.id.textView1);
					holder.typeView  = (TextView) convertView.findViewById(R.id.textView2);
					holder.directionView  = (TextView) convertView.findViewById(R.id.textView3);
					holder.startRadiusView  = (TextView) convertView.findViewById(R.id.textView4);
					holder.endRadiusView  = (TextView) convertView.findViewById(R.id.textView5);
					holder.lengthView  = (TextView) convertView.findViewById(R.id.textView6);
					holder.azimuthView  = (TextView) convertView.findViewById(R.id.textView7);
					holder.mileageView  = (TextView) convertView.findViewById(R.id.textView8);
					
					CustomHScrollView mHScrollView1 = (CustomHScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);  // 添加头滑动事件
					// Only newly inflated rows register with the header. A recycled row keeps its
					// earlier registration through the holder stored in its tag, and holderList
					// keeps every holder created.
					mHScrollView1.addScrollListener(new ScrollSyncListener(hScrollView));
					convertView.setTag(holder);
					holderList.add(holder); //添加缓冲
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 索引
			holder.indexView.setText(String.valueOf(position + 1));
			// 要素类型
			String sTmp0 = "";
			String sTmp1 = "";
			String sTmp2 = "";
			String sTmp3 = "";
			// A line element leaves the direction and radius columns empty. A circle shows both
			// radii. An easement curve shows a negative radius as ∞.
			if(elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_LINE){
				sTmp0 = getString(R.string.string_straight_line);
			}else if(elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE){
				sTmp0 = getString(R.string.string_circle_curve);
				sTmp1 = (elementItem.getDirectionR()) ?
						getString(R.string.string_right_deviation):
						getString(R.string.string_left_deviation);
				sTmp2 = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getStartRadius()));
				sTmp3 = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getEndRadius()));
			}else if(elementItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE){
				sTmp0 = getString(R.string.string_gradual_curve);
				sTmp1 = (elementItem.getDirectionR()) ?
						getString(R.string.string_right_deviation):
						getString(R.string.string_left_deviation);
				sTmp2 = (elementItem.getStartRadius() < 0) ? "∞" : //无限大
						Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getStartRadius()));
				sTmp3 = (elementItem.getEndRadius() < 0) ? "∞" : //无限大
						Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getEndRadius()));
			}
			// A "(back)" mileage label is appended to any element type whose getAfterMileage is
			// true.
			sTmp0 += (elementItem.getAfterMileage() ? 
					Formats.format("(%s)", getString(R.string.string_stake_mileage_back)) : "");
			holder.typeView.setText(sTmp0);
			holder.directionView.setText(sTmp1);
			holder.startRadiusView.setText(sTmp2);
			holder.endRadiusView.setText(sTmp3);
			// 长度
			sTmp0 = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(elementItem.getLength()));
			holder.lengthView.setText(sTmp0);
			// 方位角
			MileageType mtype = SystemConfig.getInstance().getMileageType();
			sTmp0 = AngleConverter.format(elementItem.getAzimuth(), 2, 6);
			holder.azimuthView.setText(sTmp0);
			// 里程
			sTmp0 = mtype.formatMileage(NumberUtils.toDisplayUnit(elementItem.getMileage()));
			holder.mileageView.setText(sTmp0);
			
			// Only the selected row gets the highlight colour; every other row is reset to white,
			// because recycled views may still carry the old colour.
			if (selectedPosition == position) // 当前选中项，将项刷新为不同颜色
				convertView.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
			else
				convertView.setBackgroundColor(Color.WHITE);
			// 防止删除要素后数据越界
			if(selectedPosition >= getCount()) {
				selectedPosition = -1;
			}
			return convertView;
		}
	}
}
