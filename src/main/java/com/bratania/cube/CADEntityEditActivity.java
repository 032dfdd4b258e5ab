/*
 * Edits one CAD entity's name, layer, color and line type. The entity is looked up by the ENTITYID
 * extra. Taps on the layer, color and line-type fields launch picker activities with request codes
 * 1, 2 and 3, and onActivityResult applies each pick to the entity at once and redraws the fields.
 * OK and Back commit the name and return ENTITYID along with the incoming extras. They also store
 * the entity in the drawing when AUTOCOMMITTODB is true, which is its default.
 */
package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.EntityList;
import com.bratania.cube.cad.LineWeight;
import com.bratania.cube.cad.RangeUtil;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;

public class CADEntityEditActivity extends GeoBaseActivity implements View.OnClickListener {
    private CadDatabase drawing;
    private EntityList entityTable;
    private CadEntity entity;
    /**
     * The name the entity had when the screen opened; it is restored if the name field is left
     * blank.
     */
    private String originalName;
    /**
     * When this is false, OK changes the entity only in memory and returns its id; storing it is
     * left to whoever started this screen.
     */
    private boolean autoCommitToDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawing and its entity table come from ProjectDataManager's current cube and are
        // read before super.onCreate.
        drawing = ProjectDataManager.getInstance().getCube();
        entityTable = drawing.getEntities();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_entity_edit);

        Intent intent = getIntent();

        // A missing extra gives -1. The entity is used below without a null check, so callers must
        // pass an id that findById resolves.
        int entityId = intent.getIntExtra("ENTITYID", -1);
        this.entity = entityTable.findById(entityId);

        // A missing extra defaults to true, so callers that pass nothing get the entity stored on
        // OK.
        this.autoCommitToDb = intent.getBooleanExtra("AUTOCOMMITTODB", true);
        this.originalName = this.entity.getName();

        bindClickListeners();
        refreshFields();
    }

    private void bindClickListeners() {
        // Buttons
        ((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);

        // Property editors
        ((TextView) findViewById(R.id.textViewLayer)).setOnClickListener(this);
        ((TextView) findViewById(R.id.textViewColor)).setOnClickListener(this);
        ((TextView) findViewById(R.id.textViewLineType)).setOnClickListener(this);
    }

    /**
     * Redraws every field from the entity. It runs on open and after each accepted picker result,
     * so it also overwrites any unsaved text typed into the name field.
     */
    private void refreshFields() {
        // Entity name
        ((EditText) findViewById(R.id.editText_Name)).setText(entity.getName());

        // Layer name
        TextView tvLayer = (TextView) findViewById(R.id.textViewLayer);
        tvLayer.setText(entity.getLayer().name);

        // Color swatch background
        TextView tvColor = (TextView) findViewById(R.id.textViewColor);
        LineWeight ctx = new LineWeight();
        tvColor.setBackgroundColor(entity.applyColor(ctx).getColor());

        // Line type name
        TextView tvLtype = (TextView) findViewById(R.id.textViewLineType);
        tvLtype.setText(drawing.getLineTypeName(this, entity.getLineTypeId()));
    }

    // -------------------------------------------------------------------------
    // Input fields
    // -------------------------------------------------------------------------

    private boolean commitName(boolean warnOnEmpty) {
        // The entered name is trimmed, and an empty or all-space entry falls back to originalName;
        // for example "  " restores the opening name. The method returns true on every path, so
        // the OK path in onClick always goes on.
        EditText field = (EditText) findViewById(R.id.editText_Name);
        String txt = field.getText().toString().trim();
        if (txt.isEmpty()) {
            txt = originalName;
        }
        entity.setName(txt);
        return true;
    }

    // -------------------------------------------------------------------------
    // Listeners
    // -------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            // Back and OK share one path, so leaving with Back also commits the name and, with
            // auto-commit on, stores the entity.
            case R.id.button_ok:
                boolean ok = commitName(false);
                if (ok) {
                    Intent resultData = new Intent();
                    // The caller's extras are copied into the result, so the caller gets back its
                    // own keys plus ENTITYID.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        resultData.putExtras(extras);
                    }
                    resultData.putExtra("ENTITYID", entity.getId());
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(RESULT_OK, resultData);
                    if (autoCommitToDb) {
                        drawing.storeEntity(entity);
                    }
                    finish();
                }
                break;

            case R.id.button_cancel:
                // No result is set, so the caller sees RESULT_CANCELED. Picker choices already
                // applied to the in-memory entity stay on it, but the entity is not stored here.
                finish();
                break;

            case R.id.textViewColor:
                openColorPicker();
                break;

            case R.id.textViewLayer:
                openLayerPicker();
                break;

            case R.id.textViewLineType:
                openLineTypePicker();
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Sub-activity launchers
    // -------------------------------------------------------------------------

    private void openLayerPicker() {
        // LAYERSELMODE opens the layers screen as a chooser with the current layer preselected;
        // its answer arrives under request code 1.
        Intent intent = new Intent(this, CADLayersActivity.class);
        intent.putExtra("LAYERID", entity.getLayerId());
        intent.putExtra("LAYERSELMODE", true);
        startActivityForResult(intent, 1);
    }

    private void openColorPicker() {
        Intent intent = new Intent(this, ChooseCADColorActivity.class);
        intent.putExtra("COLORACI", entity.getColorId());
        startActivityForResult(intent, 2);
    }

    private void openLineTypePicker() {
        Intent intent = new Intent(this, ChooseCADLineTypeActivity.class);
        intent.putExtra("LTYPEID", entity.getLineTypeId());
        startActivityForResult(intent, 3);
    }

    // -------------------------------------------------------------------------
    // Result handling
    // -------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data intent nothing is applied, even when the result is RESULT_OK.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1: {
                // The layer result is applied whatever the resultCode, as long as LAYERID is 0 or
                // more; the color and line-type results also require RESULT_OK.
                int layerId = data.getIntExtra("LAYERID", -1);
                if (layerId >= 0) {
                    entity.setLayerId(layerId);
                    refreshFields();
                }
                break;
            }
            case 2:
                if (resultCode == RESULT_OK) {
                    int colorId = data.getIntExtra("COLORACI", -1);
                    // A missing color extra yields -1 and is ignored, while ACI 0 is accepted.
                    if (colorId >= 0) {
                        entity.setColorId(colorId);
                        refreshFields();
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A missing extra yields -2. Only ids that RangeUtil.isValidLineType accepts are
                    // applied.
                    int ltypeId = data.getIntExtra("LTYPEID", -2);
                    if (RangeUtil.isValidLineType(ltypeId)) {
                        entity.setLineTypeId(ltypeId);
                        refreshFields();
                    }
                }
                break;
        }
    }
}
