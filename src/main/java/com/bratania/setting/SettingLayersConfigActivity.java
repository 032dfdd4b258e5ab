/*
 * Shows the map layers held by the LayerManager singleton as a selectable list, and lets the user
 * add, edit, delete and reorder them. Each button goes through onClick to a helper that changes
 * LayerManager and then calls refreshAdapter, so the rows built by getRowCount and getRowData read
 * the current layer list. Adding starts a file picker with request code 0. Its result becomes a
 * new DrawStyle whose type comes from the file extension, and a new SHP layer goes straight on to
 * its editor. Editing starts an editor for the layer's type with request code 1, and result code 3
 * from it refreshes the rows.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.drawing.DrawStyle;
import com.bratania.drawing.SelectedLayer;
import com.bratania.drawing.LayerManager;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

public class SettingLayersConfigActivity extends CommonListActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are assigned before super.onCreate, so they already hold these values
		// while the base class's onCreate runs.
		itemLayoutId = R.layout.layer_data_item;
		layoutId = R.layout.configure_layer_settings;
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
	    // Each lookup is null-checked, so a layout that lacks one of these buttons still works;
	    // every button found shares this activity's onClick.
	    Button btn = (Button)findViewById(R.id.btn_back);
        if (btn != null)
            btn.setOnClickListener(this);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_Add);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_Edit);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_Delete);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_Up);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_Down);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.btn_close);
        if (btn != null)
            btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Close and back both just finish. Add, Edit, Up and Down pass the current selection to
		// helpers that check it themselves, while Delete checks it here.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_Add:
			openFileSelect();
			break;
		case R.id.btn_Edit:
			editLayer(getSelectedPosition());
			break;
		case R.id.btn_Delete:
			// Delete needs a row in 0..getRowCount()-1; e.g. with 3 layers, positions -1 and 3
			// both show the prompt and no confirmation appears.
			if (getSelectedPosition() < 0 || getSelectedPosition() >= getRowCount()) {
				showToastByIdWithFlags(R.string.toast_select_item_delete, false, false);
				return;
			}
			showDeleteConfirm();
			break;
		case R.id.btn_Up:
			moveUp(getSelectedPosition());
			break;
		case R.id.btn_Down:
			moveDown(getSelectedPosition());
			break;
		default:
			break;
		}
	}
	
    private void openFileSelect() {
        // The picker is limited to .shp and .dxf files under the project's map directory; request
        // code 0 sends its result to the add-layer branch of onActivityResult.
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormat = new ArrayList<String>();
        fileFormat.add("*.shp");
        fileFormat.add("*.dxf");
        intent.putExtra("RootPath", ProjectManager.getInstance().getMapDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormat);
        startActivityForResult(intent, 0);
    }
    
    private void moveDown(int position) {
        // A negative position shows a prompt and nothing moves; otherwise the list is rebuilt so
        // the row numbers follow the new order.
        if (position < 0) {
            showToastWithGravity(R.string.toast_select_item_edit, Gravity.CENTER, false);
            return;
        }
        LayerManager.getInstance().moveLayerDown(position);
        refreshAdapter();
    }
    
    private void moveUp(int position) {
        // Same check as moveDown, before the layer is moved one place up.
        if (position < 0) {
            showToastWithGravity(R.string.toast_select_item_edit, Gravity.CENTER, false);
            return;
        }
        LayerManager.getInstance().moveLayerUp(position);
        refreshAdapter();
    }
	
	private void editLayer(int position) {
		if (position < 0) {
			showToastWithGravity(R.string.toast_select_item_edit, Gravity.CENTER, false);
			return;
		}
		DrawStyle mapInfo = LayerManager.getInstance().getLayer(position);
		Intent intent = new Intent();
		// The editor is chosen by layer type: DXF layers get EditLayersDXFActivity and SHP layers
		// get EditLayersConfigItemActivity. The editor learns which layer to edit from its list
		// position in the "Index" extra.
		if (mapInfo.layerType == SelectedLayer.LayerType.ldtDXF) {
			intent.setClass(SettingLayersConfigActivity.this, EditLayersDXFActivity.class);
		} else if (mapInfo.layerType == SelectedLayer.LayerType.ldtSHP) {
			intent.setClass(SettingLayersConfigActivity.this, EditLayersConfigItemActivity.class);
		}
		intent.putExtra("Index", position);
		// Request code 1 sends the editor's result to the refresh branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // The order of views here is the order in which getRowData fills them, so changing one
        // means changing the other.
        ArrayList<TextView> textViews = new ArrayList<TextView>();
        textViews.add((TextView) view.findViewById(R.id.seq_no));
        textViews.add((TextView) view.findViewById(R.id.layer_name));
        textViews.add((TextView) view.findViewById(R.id.layer_color));
        textViews.add((TextView) view.findViewById(R.id.layer_visible));
        textViews.add((TextView) view.findViewById(R.id.layer_select));
        return textViews;
    }

    @Override
    protected int getRowCount() {
        return LayerManager.getInstance().getLayerCount();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        // Values follow the view order of findTextViews: zero-based position, path, colour,
        // visible, selectable.
        DrawStyle mapInfo = LayerManager.getInstance().getLayers().get(position);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("" + position);
        arrayList.add(mapInfo.path);
        arrayList.add(mapInfo.planeColor + "|FillColor");
        arrayList.add(mapInfo.visible ? getString(R.string.button_yes) : getString(R.string.button_no));
        arrayList.add(Formats.format(mapInfo.selectable ? getString(R.string.button_yes) : getString(R.string.button_no)));
        return arrayList;
    }
    
	@Override
	protected void deleteRow(int position) {
		// Removes the layer at this list position and rebuilds the rows from LayerManager.
		LayerManager.getInstance().removeLayer(position);
		refreshAdapter();
	}
	
    @Override
    protected void deleteAllRows() {
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {// 添加图层
			if (data == null)
				return;
			// The chosen file path comes back in the "RootPath" extra. Only result code 2 turns it
			// into a layer; other result codes leave the list as it is.
			String path = data.getStringExtra("RootPath");
			if (resultCode == 2) {
				DrawStyle mapInfo = new DrawStyle();
				mapInfo.path = path;
				mapInfo.visible = true;
				// The layer name is the file name after the last '/', e.g. "/maps/roads.shp" gives
				// "roads.shp"; with no '/' the whole path is kept.
				mapInfo.name = path.substring(path.lastIndexOf("/") + 1);
				// The extension check ignores case, so "ROADS.DXF" becomes a DXF layer; every
				// other path, .shp included, is treated as SHP.
				if (path.toLowerCase().endsWith(".dxf")) {
					mapInfo.layerType = SelectedLayer.LayerType.ldtDXF;
				} else {
					mapInfo.layerType = SelectedLayer.LayerType.ldtSHP;
				}
				// Only an SHP layer that was added opens its editor, found by its index in
				// LayerManager. DXF layers are added without opening an editor, and a failed add
				// shows a toast. The list is refreshed in all three cases.
				if (LayerManager.getInstance().addLayer(mapInfo)) {
					if (mapInfo.layerType == SelectedLayer.LayerType.ldtSHP) {
						editLayer(LayerManager.getInstance().indexOfLayer(mapInfo));
					}
				} else {
					showToastWithGravity(R.string.toast_input_file_failed, Gravity.CENTER, false);
				}
				refreshAdapter();
			}
		} else if (requestCode == 1) {// 编辑图层
			// Only result code 3 from an editor refreshes the rows; any other result leaves them
			// unchanged.
			if (resultCode == 3) {
			    refreshAdapter();
			}
		}
	}
}
