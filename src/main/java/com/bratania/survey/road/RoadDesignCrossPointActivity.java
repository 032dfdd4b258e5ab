/*
 * Shows the road's intersection-point table, held by the RoadDataManager singleton, and lets the
 * user add, edit, delete, design and export those points. On create, the activity copies the
 * manager's intersect list into intersectItems as a snapshot. The list adapter, by contrast, reads
 * rows straight from the manager on every draw. Adds and edits go to EditCrossPointActivity, while
 * deletes change the manager directly. Export runs in three steps: a settings dialog, then
 * FileSelectActivity (request 4), then onActivityResult, which applies the settings, recalculates
 * and writes the file. Every exit goes through the overridden finish, which reports result code
 * 10.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pellatec.roadlib.tagIntersectItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.activity_road.RoadDataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 道路交点表界面设计
 */
public class RoadDesignCrossPointActivity extends GeoBaseActivity implements View.OnClickListener {
	//成果类型：组合公里标、组合空里程
	private int makeTypeIndex = 0;
	//加桩间距
	private double mileageInterval = 100;
	//侧向偏距
	private double offset = 0;
	/**
	 * Snapshot of the manager's intersect points taken in onCreate. The adapter never reads it;
	 * only saveIntersectsAndFinish uses it to rewrite the manager's list.
	 */
	private ArrayList<tagIntersectItem> intersectItems;
	private ListView listView;
	private IntersectAdapter adapter;// list适配器
	private RelativeLayout titleLayout;
	//对话框视图
	private View dialogView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.point_road_cross_way);
		initViews();
		setTextViewText(R.id.editText3, RoadDataManager.getInstance().getRoadName());
		//拷贝交点
		intersectItems = new ArrayList<tagIntersectItem>();
		// Each point is read through GetIntersectItem, which fills a newly created
		// tagIntersectItem passed in as the out-parameter.
		for (int i = 0; i < RoadDataManager.getInstance().GetIntersectCount(); i++) {
			tagIntersectItem item = new tagIntersectItem();
			RoadDataManager.getInstance().GetIntersectItem(i, item);
			intersectItems.add(item);
		}
		// The adapter must exist before refreshList runs, because refreshList only calls
		// notifyDataSetChanged on it.
		adapter = new IntersectAdapter(this, R.layout.eight_item);
		listView.setAdapter(adapter);
		refreshList();
	}
	
	private void initViews() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this); 
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);
		((Button) findViewById(R.id.button4)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this); 
		((Button) findViewById(R.id.btn_help)).setOnClickListener(this); 
		((Button) findViewById(R.id.button5)).setOnClickListener(this);
		((Button) findViewById(R.id.button6)).setOnClickListener(this);
		
		// The header row is made focusable and clickable so that it receives touch events, which
		// are then forwarded to its horizontal scroll view.
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		titleLayout.setOnTouchListener(new HeaderTouchForwarder());
		listView = (ListView)findViewById(R.id.listView2);
		// Touches on the list are also fed to the header's scroll view. Each row registers a
		// HeaderScrollListener with that header in getView, so a horizontal drag anywhere moves
		// every row's columns together with the header.
		listView.setOnTouchListener(new HeaderTouchForwarder());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected clears the selection to -1. Tapping any
				// other row selects it, and setSelectedIndex redraws the list so the highlight
				// moves.
				if (adapter.getSelectedIndex() == position)
					adapter.setSelectedIndex(-1);
				else
					adapter.setSelectedIndex(position);
			}
		});
	}
	
	/**
	 * Returns false so that the touched view still handles the event itself. The ListView keeps
	 * its vertical scrolling and item clicks, and the header scroll view gets a copy of the event.
	 */
	class HeaderTouchForwarder implements View.OnTouchListener {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		HorizontalScrollView mScrollView = (HorizontalScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);
    		mScrollView.onTouchEvent(event);
    		return false;
    	}
    }
	
	/**
	 * One instance is created per inflated row and registered on the header's CustomHScrollView.
	 * Whenever the header scrolls, it smooth-scrolls its row to the same position.
	 */
	class HeaderScrollListener implements CustomHScrollView.OnScrollChangedListener {
    	CustomHScrollView scrollView;
    	public HeaderScrollListener(CustomHScrollView scrollView) {
    		this.scrollView = scrollView;
    	}
    	@Override
    	public void onScrolled(int l, int t, int oldl, int oldt) {
    		scrollView.smoothScrollTo(l, t);
    	}
    }
	
	class RowViewHolder {
		TextView idText;
		TextView nameText;
		TextView northText;
		TextView eastText;
		TextView fullParamText;
		TextView a1Text;
		TextView radiusText;
		TextView a2Text;
		TextView mileageText;
		TextView lengthText;
		TextView radius2Text;
		TextView length2Text;
		TextView a3Text;
		HorizontalScrollView scrollView;
	}
	
	//内部class，list适配器
	class IntersectAdapter extends BaseAdapter	{ 
		/**
		 * Gains one holder for each newly inflated row view. Recycled views reuse their existing
		 * holder, and nothing is ever removed from this list.
		 */
		public List<RowViewHolder> holders = new ArrayList<RowViewHolder>();
		/**
		 * -1 means no row is selected. editSelectedItem and deleteSelectedItem refuse to act while
		 * it is negative.
		 */
		private int selectedIndex = -1; 
		Context context;
		int layoutRes;
		LayoutInflater inflater;
		
		private IntersectAdapter(Context context, int layoutRes) {
			super();
			this.context = context;
			this.layoutRes = layoutRes;
			inflater = LayoutInflater.from(context);
		}
		
		public void setSelectedIndex(int ind) {
			selectedIndex = ind; notifyDataSetChanged();
		}
		
		public int getSelectedIndex() {
			return selectedIndex;
		}
		
		/**
		 * The count comes from the manager rather than the snapshot, so deletions and edits made
		 * in the manager appear after notifyDataSetChanged.
		 */
		public int getCount()		{
			return RoadDataManager.getInstance().GetIntersectCount();
		}
		
		public Object getItem(int position)	{
			return 0;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	// Each draw fetches the row's point from the manager afresh, so the displayed values
	    	// always match its current state.
	    	tagIntersectItem item = new tagIntersectItem();
	    	RoadDataManager.getInstance().GetIntersectItem(position, item);
	    	RowViewHolder mRowViewHolder = null;
	    		
	    	// A view is inflated only when there is nothing to recycle. Only then is a header
	    	// scroll listener added, so a recycled row keeps the listener it received when first
	    	// inflated.
	    	if (convertView == null) {
	    		convertView = inflater.inflate(layoutRes, null);
	    		CustomHScrollView scrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
	    		mRowViewHolder = new RowViewHolder();
	    		mRowViewHolder.scrollView = scrollView;
	    		mRowViewHolder.idText = (TextView)convertView.findViewById(R.id.textView1);
	    		mRowViewHolder.nameText = (TextView)convertView.findViewById(R.id.textView2);
	    		mRowViewHolder.northText = (TextView)convertView.findViewById(R.id.textView3);
	    		mRowViewHolder.eastText = (TextView)convertView.findViewById(R.id.textView4);
	    		mRowViewHolder.fullParamText = (TextView)convertView.findViewById(R.id.textView5);
	    		mRowViewHolder.a1Text = (TextView)convertView.findViewById(R.id.textView6);
	    		mRowViewHolder.radiusText = (TextView)convertView.findViewById(R.id.textView7);
	    		mRowViewHolder.a2Text = (TextView)convertView.findViewById(R.id.textView8);
	    		mRowViewHolder.mileageText = (TextView)convertView.findViewById(R.id.textView9);
	    		mRowViewHolder.lengthText = (TextView)convertView.findViewById(R.id.textView10);
	    		mRowViewHolder.radius2Text = (TextView)convertView.findViewById(R.id.textView11);
	    		mRowViewHolder.length2Text = (TextView)convertView.findViewById(R.id.textView12);
	    		mRowViewHolder.a3Text = (TextView)convertView.findViewById(R.id.textView13);	    		
	    		CustomHScrollView headerScroll = (CustomHScrollView)titleLayout.findViewById(R.id.horizontalScrollView1);
	            headerScroll.addScrollListener(new HeaderScrollListener(scrollView));
	        	convertView.setTag(mRowViewHolder);
	        	holders.add(mRowViewHolder);
	    	} else {
	    		mRowViewHolder = (RowViewHolder) convertView.getTag();
	    	}
	    	mRowViewHolder.idText.setText(String.valueOf(position + 1));
	    	mRowViewHolder.nameText.setText(item.getName());
	    	// Coordinates and curve parameters pass through toDisplayUnit and are shown with three
	    	// decimals. Mileage, further down, uses String.valueOf and so has no fixed decimal
	    	// count.
	    	mRowViewHolder.northText.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getNorth())));
	    	mRowViewHolder.eastText.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getEast())));
	    	mRowViewHolder.a1Text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getA1())));
	    	mRowViewHolder.radiusText.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getRadius())));
	    	mRowViewHolder.a2Text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getA2())));
	    	mRowViewHolder.mileageText.setText(String.valueOf(NumberUtils.toDisplayUnit(item.getMileage())));
			
	    	// Points without full parameters show blank length, second radius, second length and
	    	// A3 columns. Blanking them is required because a recycled view would otherwise keep
	    	// another row's text.
	    	if(item.getFullParam()){
	    		mRowViewHolder.fullParamText.setText(getString(R.string.button_yes));
	    		mRowViewHolder.lengthText.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getLength())));
	    		mRowViewHolder.radius2Text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getRadius2())));
	    		mRowViewHolder.length2Text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getLength2())));
	    		mRowViewHolder.a3Text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getA3())));
	    	}
	    	else{
	    		mRowViewHolder.fullParamText.setText(getString(R.string.button_no));
	    		mRowViewHolder.lengthText.setText("");
	    		mRowViewHolder.radius2Text.setText("");
	    		mRowViewHolder.length2Text.setText("");
	    		mRowViewHolder.a3Text.setText("");
	    	}
	    	
	    	// Only the row whose position equals selectedIndex gets the selection colour. Every
	    	// other row is reset to white, which also clears the highlight on recycled views.
	    	if (selectedIndex == position) {
	    		convertView.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
	    	} else {
	    		convertView.setBackgroundColor(Color.WHITE);
	    	}
	    	
	    	// A selection that points past the end of the list is cleared. For example, with 3
	    	// points and selectedIndex 3, it becomes -1. This happens during drawing and does not
	    	// trigger a redraw.
	    	if (selectedIndex >= RoadDataManager.getInstance().GetIntersectCount()) {
	    		selectedIndex = -1;
	    	}
	    	return convertView;
	    }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button1:
			addItem();
			break;
		case R.id.button2:
			editSelectedItem();
			break;
		case R.id.button3:
			deleteSelectedItem();
			break;
		case R.id.button4:
			//计算数据，进入现场变更界面
			designAndOpenNodeList();
			break;
		case R.id.button5:
			//导出
			showExportDialog();
			break;
		case R.id.button6:
			//确定
			designAndFinish();
			break;
		case R.id.btn_back:
			//退出
			saveIntersectsAndFinish();
			break;
		case R.id.btn_help:
			showHelpDialog();
			break;
		}
	}
	
	//弹出导出文件提示框
	private void showExportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialogView = LayoutInflater.from(this).inflate(R.layout.flat_curve_export_data, null);
		Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_type);
		String[] meterings = { getString(R.string.make_type_integral_mark), 
				getString(R.string.make_type_integral_space)};
		ArrayAdapter<String> spadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, meterings) {
		};
		spinner.setAdapter(spadapter);
		//设置当前	
		spinner.setSelection(makeTypeIndex);
		EditText intervalEdit = (EditText)dialogView.findViewById(R.id.editText1);
		EditText offsetEdit = (EditText)dialogView.findViewById(R.id.editText2);
		intervalEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(mileageInterval)));
		offsetEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(offset)));
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView);
		builder.setCancelable(false);
		// 设置按钮
		builder.setPositiveButton(R.string.button_ok, // 确定 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText intervalEdit = (EditText)dialogView.findViewById(R.id.editText1);
					// The typed values are stored in fields here, but they only reach the manager
					// in onActivityResult, once a file has actually been chosen.
					mileageInterval = NumberUtils.parseDouble(intervalEdit.getText().toString());
					EditText offsetEdit = (EditText)dialogView.findViewById(R.id.editText2);
					offset = NumberUtils.parseDouble(offsetEdit.getText().toString());
					//确定后执行以下操作
					Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_type);
					makeTypeIndex = spinner.getSelectedItemPosition();
					Intent inputFileNameIntent = new Intent(RoadDesignCrossPointActivity.this, FileSelectActivity.class);
					ArrayList<String> acceptFileFormatList = new ArrayList<String>();
					acceptFileFormatList.add("*.dat");
					inputFileNameIntent.putExtra("InputNameEnable", true);
					inputFileNameIntent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
					inputFileNameIntent.putStringArrayListExtra("FileFormatList", acceptFileFormatList);
					// Request code 4 is matched in onActivityResult together with result code 2 to
					// run the export.
					startActivityForResult(inputFileNameIntent, 4);
					// Both buttons set the dialog's private mShowing flag to true through
					// setDialogShowing.
					setDialogShowing(true, dialog);
				}
			});
		builder.setNegativeButton(R.string.button_cancel, // 取消 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDialogShowing(true, dialog);
				}
			});	
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	//利用了java的反射知识
	protected void setDialogShowing(boolean shown, DialogInterface dialogInterface) {
	    try {
	        Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
	        field.setAccessible(true);
	        // Let us set mShowing to false or true
	        field.set(dialogInterface, shown);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	//弹出帮助对话框
	private void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.Prompt_help_intersection);
		// 设置按钮
		builder.setPositiveButton(R.string.button_ok, // 确定 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * Clears the manager's intersect list and re-adds the snapshot in its original order. Any
	 * change made to the manager's list since onCreate, such as a deletion on this screen, is
	 * therefore replaced before the screen closes.
	 */
	private void saveIntersectsAndFinish() {
		//拷贝交点
		RoadDataManager.getInstance().IntersectClear();
		for (int i = 0; i < intersectItems.size(); i++) {
			RoadDataManager.getInstance().AddIntersectItem(intersectItems.get(i));
		}
		finish();
	}
	
	//编辑参数
	private void editSelectedItem() {
		// Editing requires a selection. The selected index is passed as Position, and the reply
		// arrives with request code 2.
		int index = adapter.getSelectedIndex();
		if (index < 0) {
			showToastById(R.string.toast_select_item_edit, false);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", index);
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent, 2);
	}
	
	//添加元素
	private void addItem() {
		// Adding works with or without a selection, so Position may be -1. The reply arrives with
		// request code 1.
		int index = adapter.getSelectedIndex();
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", index);
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent, 1);
	}
	
	//设计并打开中桩列表
	private void designAndOpenNodeList() {
		// The design calculation is skipped when there are no points, and the user sees a toast
		// instead.
		int count = RoadDataManager.getInstance().GetIntersectCount();		
		if (count <= 0) {
			showToastWithGravity(R.string.toast_intersection_element_zero, Gravity.CENTER, false);
			return;
		}
		// The offset is reset to 0 before the calculation. Only the export path in
		// onActivityResult uses the offset the user entered.
		RoadDataManager.getInstance().SetOffset(0);
		if (eStakeErrorType.SUCCEED != RoadDataManager.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)) {
			showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
			return;
		}
		//设置路线标志
		RoadDataManager.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT);
		Intent intent = new Intent();
		intent.setClass(this, RoadNodeListActivity.class);
		startActivity(intent);
		// Closing here passes through the overridden finish, so the caller still receives result
		// code 10 even though the node list opens next.
		finish();
	}
	
	//设计并返回解算
	private void designAndFinish() {
		int count = RoadDataManager.getInstance().GetIntersectCount();		
		if (count <= 0) {
			showToastWithGravity(R.string.toast_intersection_element_zero, Gravity.CENTER, false);
			return;
		}
		RoadDataManager.getInstance().SetOffset(0);
		if (eStakeErrorType.SUCCEED != RoadDataManager.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)) {
			showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
			return;
		}
		//设置路线标志
		RoadDataManager.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT);
		finish();
	}
	
	@Override
	public void finish() {
		setResult(10, new Intent());
		super.finish();
	}
	
	//删除参数
	private void deleteSelectedItem() {
		// The index is final so that the confirm listener captures the row that was selected when
		// the dialog opened.
		final int index = adapter.getSelectedIndex();
		if (index < 0) {
			showToastById(R.string.toast_select_item_delete, false);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_delete_coor_point);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The deletion goes straight to the manager and leaves the intersectItems snapshot
				// untouched. Leaving with the back button would therefore bring the point back.
				RoadDataManager.getInstance().DeleteIntersectItem(index);
				adapter.setSelectedIndex(-1);
				refreshList();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, null);
		builder.create().show();
	}
	
	//更新数据表
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 from the point editor means the data changed. After an add the selection
		// is cleared, while after an edit it is kept so the same row stays highlighted.
		if (resultCode == 11 && requestCode == 1) {
			adapter.setSelectedIndex(-1);
			refreshList();
		} else if (resultCode == 11 && requestCode == 2) {
			refreshList();
		} else if (resultCode == 2 && requestCode == 4) {
			// The chosen file path is read from the RootPath extra. If it is missing, the method
			// returns without calculating or exporting.
			String fileName = data.getStringExtra("RootPath");
			if (fileName == null) {
				return;
			}
			// The spinner position is passed to eMakeType.swigToEnum as the make-type value, so
			// position 0 is the integral-mark type and position 1 the integral-space type.
			RoadDataManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeTypeIndex));
			RoadDataManager.getInstance().SetMileageInterval(mileageInterval);
			RoadDataManager.getInstance().SetOffset(offset);
			// The route is recalculated with the export settings before writing, so a calculation
			// failure stops the export before any file is written.
			if (eStakeErrorType.SUCCEED != RoadDataManager.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)) {
				showToastWithGravity(R.string.toast_line_calculate_error, Gravity.CENTER, false);
				return;
			}
			if (RoadDataManager.getInstance().exportRoadNodes(fileName)) {
				showToastWithGravity(R.string.toast_file_export_successed, Gravity.CENTER, false);
			} else {
				showToastWithGravity(R.string.toast_export_failed, Gravity.CENTER, false);
			}
		}
    }
}
