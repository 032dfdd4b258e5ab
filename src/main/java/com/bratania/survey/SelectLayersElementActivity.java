/*
 * Shows the vertices of one feature hit on the map and lets the user stake it out, save one vertex
 * as a point, or view the feature's attributes. onCreate takes the first hit from LayerManager and
 * resolves it to a shapefile or DXF feature in elementList. It sets the layouts for
 * CommonListActivity and then wires the buttons and two spinners. Choosing a layer refills the
 * element spinner, and choosing an element reloads elementList and refreshes the rows. The fields
 * layerIndex, elementIndex, layerType and elementList hold the current choice that the buttons act
 * on.
 */
package com.bratania.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.v4.R;
import com.bratania.drawing.DxfDocument;
import com.bratania.drawing.Feature;
import com.bratania.drawing.LayerManager;
import com.bratania.drawing.NodeSpan;
import com.bratania.drawing.SelectedLayer;
import com.bratania.drawing.SelectedLayer.LayerType;
import com.bratania.drawing.ShapeLayer;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class SelectLayersElementActivity extends CommonListActivity implements Button.OnClickListener, 
AdapterView.OnItemSelectedListener{
	private Spinner elementSpinner = null;
	private Spinner layerSpinner = null;
	private ShapeLayer shpLayer = null;
	private DxfDocument dxfLayer = null;
	private Feature elementList = null;
	private LayerType layerType = LayerType.ldtSHP;
	private int elementIndex = -1;
	private int layerIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no hits, elementList stays null, and getRowCount returns 0 for that case.
		if (LayerManager.getInstance().getHitCount() <= 0) {
			// 由于在获取数据之前要设置父类成员，所以这里需要模拟这些设置，以便在报错后finish()说不会造成问题
			this.itemLayoutId = R.layout.layer_data_view_item;
			this.layoutId = R.layout.activity_layers_select_element;
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		// Hit 0 seeds the starting layer and element, but the type checked below comes from the
		// selected layer, not from this hit.
		layerType = LayerManager.getInstance().getHitResult(0).layerType;
		layerIndex = LayerManager.getInstance().getHitResult(0).layerIndex;
		elementIndex = LayerManager.getInstance().getHitResult(0).elementIndex;
		
		SelectedLayer layer = LayerManager.getInstance().getSelectedLayer(layerIndex);
		// A layer type other than SHP or DXF leaves elementList null.
		if (layer.layerType == LayerType.ldtSHP) {
			shpLayer = LayerManager.getInstance().findShpLayer(layer.path);
			elementList = shpLayer.getGeometry().getFeature(elementIndex);
		} else if (layer.layerType == LayerType.ldtDXF) {
			// dxf
			dxfLayer = LayerManager.getInstance().findDxfLayer(layer.path);
			elementList = dxfLayer.getFeatures().getFeature(elementIndex);
		}
		
		// These are set before super.onCreate, as in the no-hit branch above.
		itemLayoutId = R.layout.layer_data_view_item;
		layoutId = R.layout.activity_layers_select_element;
		
		super.onCreate(savedInstanceState);
		
		// bindViews creates and binds the spinners, so it must run before initViews, which uses
		// them.
		bindViews();
		
		initViews();
	}
	
	private void initViews() {
		// Both spinners start at their first entry.
		elementSpinner.setSelection(0);
		layerSpinner.setSelection(0);
	}
	
	private void bindViews() {
		Button buttonReturn = (Button) findViewById(R.id.btn_back);
		// Each button is optional in the layout; a missing one gets no listener.
		if (buttonReturn != null) {
			buttonReturn.setOnClickListener(this);
		}
		
		Button buttonStakeout = (Button) findViewById(R.id.btn_stakout);
		if (buttonStakeout != null) {
			buttonStakeout.setOnClickListener(this);
		}
		
		Button buttonSave = (Button) findViewById(R.id.btn_save);
		if (buttonSave != null) {
			buttonSave.setOnClickListener(this);
		}
		
		Button buttonProperty = (Button) findViewById(R.id.btn_property);
		if (buttonProperty != null) {
			buttonProperty.setOnClickListener(this);
		}
		layerSpinner = (Spinner) findViewById(R.id.Spinner_Layer_Name);
		// Layer spinner positions are mapped to layer indexes through getHitLayerId in
		// onItemSelected.
		SpinnerAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, LayerManager.getInstance().getHitLayerNames());
		layerSpinner.setAdapter(adapter);
		layerSpinner.setOnItemSelectedListener(this);
		elementSpinner = (Spinner) findViewById(R.id.Spinner_Layer_Element);
		// The element spinner first lists the hit entities of the layer taken from hit 0.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				LayerManager.getInstance().getHitEntityNames(layerIndex));
		elementSpinner.setAdapter(adapter);
		elementSpinner.setOnItemSelectedListener(this);
	}
	
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_stakout:
			startStakeout();
			break;
		case R.id.btn_save:
			savePoint();
			break;
		case R.id.btn_property:
			showPropertiesDialog();
			break;
		default:
			break;
		}
	}
	
	private void savePoint() {
		// A negative selected row from the parent list means no vertex is chosen, so a toast asks
		// for one.
		if(getSelectedPosition() < 0) {
			showToastById(R.string.toast_select_a_point, false);
			return;
		}
		// The prompt shows the selected vertex's x and y in display units, and the height is
		// always shown as 0.
		String promptMessage = Formats.format(Locale.ENGLISH, getString(R.string.dialog_message_prompt_cal4pt),
				NumberUtils.toDisplayUnit(elementList.getPoint(getSelectedPosition()).x),
				NumberUtils.toDisplayUnit(elementList.getPoint(getSelectedPosition()).y),
				NumberUtils.toDisplayUnit(0.0));
		showConfirmDialog(promptMessage);
	}
	
	private void showPropertiesDialog() {
		// Attributes are read only from shapefile layers, so DXF layers open no dialog.
		if (layerType == LayerType.ldtDXF) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_layers_element, null);
		
		ListView listViewInfo = (ListView) view.findViewById(R.id.listview_Info);
		// NodeSpan uses the same layout as a hit result. LayerElementAdapter reads the layer index
		// and the element index.
		NodeSpan nodeSpan = new NodeSpan();
		nodeSpan.layerType = layerType;
		nodeSpan.layerIndex = layerIndex;
		nodeSpan.elementIndex = elementIndex;
		int[] ids = {R.id.l_text, R.id.r_text};
		// In doublelistitem, l_text receives the field name and r_text its value.
		ListAdapter adapter = new LayerElementAdapter(this, nodeSpan, R.layout.doublelistitem, ids);
		listViewInfo.setAdapter(adapter);
		
		// 设置图标
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		// 设置标题
		builder.setTitle(R.string.title_layer_element);
		// 设置显示
		builder.setView(view);
		// 设置是否能通过点击返回键关闭对话框
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passing true lets the dialog close normally when OK is pressed.
				setDialogShowing(true, dialog);
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void setDialogShowing(boolean canClose, DialogInterface dialog) {
		try {
			// The dialog's superclass keeps the private mShowing flag, which is written here by
			// reflection. If the field is missing or cannot be set, the exception is printed and
			// nothing changes.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, canClose); // true表示可以关闭,false则反之
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startStakeout() {
		if(getSelectedPosition() < 0) {
			showToastById(R.string.toast_select_a_point, false);
			return;
		}
		
		// The session is marked pending and cleared before nodes are added, so it holds only this
		// feature's vertices.
		StakeoutSession.getInstance().setPending(true);
		StakeoutSession.getInstance().reset();
		
		// Vertex i becomes node "i" with an empty code and height 0; x goes to north and y to
		// east. Example: vertex 2 at (100.5, 200.25) gives node "2" with north 100.5 and east
		// 200.25.
		for (int i = 0; i < elementList.getPointCount(); i++) {
			tagStakeNode stakeNode = new tagStakeNode();
			stakeNode.setIndex(i);
			stakeNode.setName(i + "");
			stakeNode.setCode("");
			stakeNode.setNorth(elementList.getPoint(i).x);
			stakeNode.setEast(elementList.getPoint(i).y);
			stakeNode.setHeight(0);
			
			StakeoutSession.getInstance().AddStakeNodeItem(stakeNode);
		}
		
		// Stakeout starts at the vertex chosen in the list.
		StakeoutSession.getInstance().setCurrentIndex(getSelectedPosition());
		
		// The nodes reach the caller through StakeoutSession; the result intent carries no data.
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	private void showConfirmDialog(String message) {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(message)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saving happens only on OK; Cancel does nothing.
				saveElementToLibrary();
			}
		})
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	private void saveElementToLibrary() {
		SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
		PointRecord pr = new PointRecord();
		
		// The selected vertex is stored as xyh with height 0, named by its row index and given the
		// fixed code "Layers_Element".
		pr.xyhPosition.setDx(elementList.getPoint(getSelectedPosition()).x);
		pr.xyhPosition.setDy(elementList.getPoint(getSelectedPosition()).y);
		pr.xyhPosition.setDh(0);
		pr.coordinateType = 0;
		pr.pointType = 4;
		pr.deleteFlag = false;
		pr.name = getSelectedPosition() + "";
		pr.code = "Layers_Element";
		pr.codeMode = -1;
		KeyValueStore blh = new KeyValueStore();
		// BLH is derived from the stored xyh values through the coordinate system manager, with a
		// fresh KeyValueStore passed along.
		pr.blhPosition = CoordSystemManager.getInstance().xyhToBlh(pr.xyhPosition.getDx(), pr.xyhPosition.getDy(), pr.xyhPosition.getDh(), blh);
		
		// Only a null result from buildInsertSql counts as a failure and shows a centred toast;
		// success shows no message.
		if (PointTable.buildInsertSql(db, pr) == null) {
			showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
		}
	}
	
	@Override
	protected ArrayList<TextView> findTextViews(View rowView) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		// The four views are seq, x, y and h, in the same order as the strings in getRowData.
		textViews.add((TextView) rowView.findViewById(R.id.seq_no));
		textViews.add((TextView) rowView.findViewById(R.id.coor_x));
		textViews.add((TextView) rowView.findViewById(R.id.coor_y));
		textViews.add((TextView) rowView.findViewById(R.id.coor_h));
		return textViews;
	}
	
	@Override
	protected int getRowCount() {
		// No element when the screen closes at once for lack of hits.
		return (elementList == null) ? 0 : elementList.getPointCount();
	}
	
	@Override
	protected ArrayList<String> getRowData(int i) {
		elementList.getPoint(i);
		ArrayList<String> dataList = new ArrayList<String>();
		dataList.add(i + "");
		// "%.3f" with the English locale gives a dot separator, for example 12.3456 becomes
		// "12.346"; the height column is always "0.000".
		dataList.add(Formats.format(Locale.ENGLISH, "%.3f", elementList.getPoint(i).x));
		dataList.add(Formats.format(Locale.ENGLISH, "%.3f", elementList.getPoint(i).y));
		dataList.add(Formats.format(Locale.ENGLISH, "%.3f", 0.0));
		return dataList;
	}

	@Override
	protected void deleteAllRows() {}

	@Override
	protected void deleteRow(int id) {}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
		if (parent.getId() == R.id.Spinner_Layer_Name) {
			// A layer choice maps the position to a layer index, rebuilds the element spinner for
			// that layer and selects its first entry. elementList changes only when the element
			// branch runs.
			layerIndex = LayerManager.getInstance().getHitLayerId(i);
			SpinnerAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
					LayerManager.getInstance().getHitEntityNames(layerIndex));
			elementSpinner.setAdapter(adapter);
			elementSpinner.setSelection(0);
		} else if (parent.getId() == R.id.Spinner_Layer_Element) {
			// The layer index is re-read from the layer spinner, and the element index is taken
			// from getHitEntityIds at position i. This requires element spinner positions to
			// follow that array's order.
			layerIndex = LayerManager.getInstance().getHitLayerId(
					layerSpinner.getSelectedItemPosition());
			SelectedLayer layer = LayerManager.getInstance().getSelectedLayer(layerIndex);
			elementIndex = LayerManager.getInstance().getHitEntityIds(layerIndex)[i];
			layerType = layer.layerType;
			if (layer.layerType == LayerType.ldtSHP) {
				shpLayer = LayerManager.getInstance().findShpLayer(layer.path);
				elementList = shpLayer.getGeometry().getFeature(elementIndex);
			} else if (layer.layerType == LayerType.ldtDXF) {
				// dxf
				dxfLayer = LayerManager.getInstance().findDxfLayer(layer.path);
				elementList = dxfLayer.getFeatures().getFeature(elementIndex);
			}
			// Rebuilds the vertex rows from the new elementList.
			refreshAdapter();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
