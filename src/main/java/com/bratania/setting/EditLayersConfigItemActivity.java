/*
 * Edits the drawing style of a shapefile layer, chosen by index from LayerManager. onCreate reads
 * the "Index" extra and fetches the DrawStyle and the ShapeLayer with that style's path, finishing
 * with result 3 if either is missing. It then builds the widgets and copies the style into them.
 * Each of the three color swatches keeps its chosen color as its text color: loadLayerConfig and
 * onColorSelected set it, and saveLayerConfig reads it back. The ColorPickerDialog type code (1
 * line, 2 plane, 3 text) tells onColorSelected which swatch to update. OK writes the form back
 * through updateLayer and finishes with result 3. Back and cancel finish without calling
 * setResult.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.ColorPickerDialog;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.drawing.DrawStyle;
import com.bratania.drawing.LayerManager;
import com.bratania.drawing.ShapeLayer;

/**
 * 编辑Shp图层的行为
 */
public class EditLayersConfigItemActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorPickerDialog.OnColorSelectedListener {
    /**
     * Looked up from the style's path in onCreate; it supplies the label field names and the
     * bounds passed to the boundary screen.
     */
    ShapeLayer shapeLayer = null;
    /**
     * Field names of the shape layer, used as the label spinner's entries. The style's labelIndex
     * is a position in this array.
     */
    private String[] layerNames = null;
    /**
     * Stays -1 until read from the intent; updateLayer writes the edited style back under this
     * index.
     */
    private int layerIndex = -1;
    /**
     * Style object that saveLayerConfig changes field by field before passing it to updateLayer.
     */
    private DrawStyle layerConfig;
    private Spinner labelSpinner = null;

    private TextView textColorView;
    private TextView outSizeColorView;
    private TextView symbolIndexView;

    private ColorPickerDialog colorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_shp_set);

        // With no "Index" extra the default -1 takes the early exit below.
        layerIndex = getIntent().getIntExtra("Index", -1);
        if (layerIndex < 0) { // invalid index
            // This is the same code 3 that saveLayerConfig sets after a successful save.
            setResult(3);
            finish();
            return;
        }

        layerConfig = LayerManager.getInstance().getLayer(layerIndex);
        // The layer is matched by the style's path. When it is null, the screen closes before any
        // view is set up.
        shapeLayer = LayerManager.getInstance().findShpLayer(layerConfig.path);
        if (shapeLayer == null) { // invalid layer
            setResult(3);
            finish();
            return;
        }
        // This must run before initViews, which builds the spinner adapter from these names.
        layerNames = shapeLayer.getFieldNames();
        initViews();
        loadLayerConfig();
    }

    private void initViews() {
        ((LinearLayout) findViewById(R.id.Layout_OutSizeColor)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.Layout_SymbolColor)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.Layout_TextColor)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.Layout_CoordSystem)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
        Button btnbound = (Button) findViewById(R.id.button_Boundary);
        btnbound.setOnClickListener(this);

        ToggleButton toolButton = (ToggleButton) findViewById(R.id.CheckBox_DisplayLabel);//标注
        toolButton.setOnCheckedChangeListener(this);
        labelSpinner = (Spinner) findViewById(R.id.spinner_DisplayLabel);
        // With no field names the label spinner gets no adapter and stays empty.
        if (layerNames != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, layerNames) {
                // Only the collapsed spinner view is restyled (single line, size 18). Drop-down
                // rows keep the default layout.
                public View getView(int position, View convertView,
                                    android.view.ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = ((TextView) view.findViewById(android.R.id.text1));
                    tv.setSingleLine();
                    tv.setTextSize(18);
                    return view;
                }
            };
            labelSpinner.setAdapter(adapter);
        }

        // These swatches store the colors being edited as their own text colors.
        textColorView = (TextView) findViewById(R.id.textView_TextColor);
        outSizeColorView = (TextView) findViewById(R.id.textView_OutSizeColor);
        symbolIndexView = (TextView) findViewById(R.id.textView_SymbolIndex);
    }

    private void openCoordSystem() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Layout_OutSizeColor:
                // The dialog opens on the swatch's current text color. The last argument, 1, comes
                // back to onColorSelected as the type that picks the outline swatch.
                colorDialog = new ColorPickerDialog(this, outSizeColorView.getTextColors().getDefaultColor(), this, 1);
                colorDialog.show();
                break;
            case R.id.Layout_SymbolColor:
                colorDialog = new ColorPickerDialog(this, symbolIndexView.getTextColors().getDefaultColor(), this, 2);
                colorDialog.show();
                break;
            case R.id.Layout_TextColor:
                colorDialog = new ColorPickerDialog(this, textColorView.getTextColors().getDefaultColor(), this, 3);
                colorDialog.show();
                break;
            case R.id.button_Boundary:
                openBoundaryInfo();
                break;
            case R.id.button_ok:
                saveLayerConfig();
                break;
            case R.id.Layout_CoordSystem:
                openCoordSystem();
                break;
            case R.id.button_back:
            // Back falls through to cancel, so both close without saving.
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    private void loadLayerConfig() {
        setTextViewText(R.id.editText_layername, this.layerConfig.name);
        setTextViewText(R.id.editText_Path, this.layerConfig.path);
        // Background and text color are set together. The background shows the color, and the text
        // color is what saveLayerConfig reads back.
        outSizeColorView.setBackgroundColor(this.layerConfig.lineColor);
        outSizeColorView.setTextColor(this.layerConfig.lineColor);
        symbolIndexView.setBackgroundColor(this.layerConfig.planeColor);
        symbolIndexView.setTextColor(this.layerConfig.planeColor);
        setToggleButtonChecked(R.id.CheckBox_DisplayLabel, this.layerConfig.showLabel);
        // labelIndex holds the label spinner's position, which is the index of the chosen field
        // name.
        labelSpinner.setSelection(this.layerConfig.labelIndex);
        textColorView.setBackgroundColor(this.layerConfig.textColor);
        textColorView.setTextColor(this.layerConfig.textColor);
        setCheckBoxChecked(R.id.checkBox_Display, this.layerConfig.visible);
        setCheckBoxChecked(R.id.checkBox_Select, this.layerConfig.selectable);
    }

    /**
     * The one-element arrays below act as out-parameters that the bounds calls fill in.
     */
    private void openBoundaryInfo() {
        if (shapeLayer == null)
            return;

        double[] shpMaxx = new double[1];
        double[] shpMinx = new double[1];
        double[] shpMaxy = new double[1];
        double[] shpMiny = new double[1];
        // The arguments go min, max, min, max, while the arrays are declared max first, so each
        // one is passed by name and not by order.
        shapeLayer.getRawBounds(shpMinx, shpMaxx, shpMiny, shpMaxy);

        double[] maxx = new double[1];
        double[] minx = new double[1];
        double[] maxy = new double[1];
        double[] miny = new double[1];
        // getBounds fills a second set that is sent as the "Local" extras, next to the "Shape"
        // extras from getRawBounds.
        shapeLayer.getBounds(minx, maxx, miny, maxy);

        Intent intent = new Intent(this, ShapeBoundaryInfoActivity.class);
        intent.putExtra("ShapeMinx", shpMinx[0]);
        intent.putExtra("ShapeMaxx", shpMaxx[0]);
        intent.putExtra("ShapeMiny", shpMiny[0]);
        intent.putExtra("ShapeMaxy", shpMaxy[0]);
        intent.putExtra("LocalMinx", minx[0]);
        intent.putExtra("LocalMaxx", maxx[0]);
        intent.putExtra("LocalMiny", miny[0]);
        intent.putExtra("LocalMaxy", maxy[0]);
        startActivity(intent);
    }

    private void saveLayerConfig() {
        // The fields are read back in the same pairs that loadLayerConfig filled.
        this.layerConfig.name = getTextViewText(R.id.editText_layername);
        this.layerConfig.path = getTextViewText(R.id.editText_Path);
        // getDefaultColor returns the swatch text color that was set by load or by the color
        // picker.
        this.layerConfig.lineColor = outSizeColorView.getTextColors().getDefaultColor();
        this.layerConfig.planeColor = symbolIndexView.getTextColors().getDefaultColor();
        this.layerConfig.showLabel = isToggleButtonChecked(R.id.CheckBox_DisplayLabel);
        // When the spinner has no adapter or no selection, getSelectedItemPosition returns
        // AdapterView.INVALID_POSITION (-1), and that value is stored.
        this.layerConfig.labelIndex = labelSpinner.getSelectedItemPosition();
        this.layerConfig.textColor = textColorView.getTextColors().getDefaultColor();
        this.layerConfig.visible = isCheckBoxChecked(R.id.checkBox_Display);
        this.layerConfig.selectable = isCheckBoxChecked(R.id.checkBox_Select);

        LayerManager.getInstance().updateLayer(layerIndex, layerConfig);

        // After the save the result is 3, and the screen closes.
        setResult(3);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The label settings section is shown only while the label toggle is on.
        setVisibilityById(R.id.Layout_DisplayLabel_Message, isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorSelected(int color, int colordialogtype) {
        // The type code is the last constructor argument given in onClick. Codes other than 1 to 3
        // are ignored.
        switch (colordialogtype) {
            case 1:
                outSizeColorView.setBackgroundColor(color);
                outSizeColorView.setTextColor(color);
                break;
            case 2:
                symbolIndexView.setBackgroundColor(color);
                symbolIndexView.setTextColor(color);
                break;
            case 3:
                textColorView.setBackgroundColor(color);
                textColorView.setTextColor(color);
                break;
        }
    }
}
