/*
 * Edits a layer's name, path, visibility and selectability, picked by index from LayerManager.
 * onCreate reads the "Index" extra and finishes with result 3 when it is missing; otherwise it
 * fills the form from the layer's DrawStyle. OK writes the four values back through updateLayer
 * and finishes with result 3. Back and cancel only finish.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.drawing.DrawStyle;
import com.bratania.drawing.LayerManager;

/*
 * DXF图层编辑
 */
public class EditLayersDXFActivity extends GeoBaseActivity implements View.OnClickListener {
    private int layerIndex = -1;
    private DrawStyle layerConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_dxf_set);

        // With no extra the default -1 takes the early exit below.
        layerIndex = getIntent().getIntExtra("Index", -1);
        if (layerIndex < 0) { // invalid index?
            setResult(3);
            finish();
            return;
        }

        // The form shows only the name, path, visible and selectable values. All other DrawStyle
        // fields pass through to updateLayer unchanged.
        layerConfig = LayerManager.getInstance().getLayer(layerIndex);
        setTextViewText(R.id.editText_layername, layerConfig.name);
        setTextViewText(R.id.editText_Path, layerConfig.path);
        // Visibility and selectability use ToggleButtons here and are read back with
        // isToggleButtonChecked.
        setToggleButtonChecked(R.id.CheckBox_Display, layerConfig.visible);
        setToggleButtonChecked(R.id.CheckBox_Select, layerConfig.selectable);

        //按键响应
        ((Button) findViewById(R.id.button_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_ok:
                saveLayerConfig();
                break;
        }
    }

    private void saveLayerConfig() {
        this.layerConfig.name = getTextViewText(R.id.editText_layername);
        this.layerConfig.path = getTextViewText(R.id.editText_Path);
        // Only these four fields change. The style's other fields are passed to updateLayer
        // unchanged.
        this.layerConfig.visible = isToggleButtonChecked(R.id.CheckBox_Display);
        this.layerConfig.selectable = isToggleButtonChecked(R.id.CheckBox_Select);

        LayerManager.getInstance().updateLayer(layerIndex, layerConfig);

        // The success code 3 is the same one the invalid-index exit sets.
        setResult(3);
        finish();
    }
}
