/*
 * Lists the drawing's CAD entities in reverse of the entity table's order, one row per entity with
 * sequence number, name, type label, color and layer. CommonListActivity builds the rows through
 * getRowCount, getRowData and findTextViews, using the layout ids set in onCreate. Edit opens
 * CADEntityEditActivity for the selected row and refreshes the list on RESULT_OK. Delete asks for
 * confirmation, then removes the entity from the drawing, clears the selection and refreshes.
 */
package com.bratania.cube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.format.Formats;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.EntityList;
import com.bratania.cube.cad.LineWeight;
import com.bratania.cube.cad.ShapeLabels;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;

import java.util.ArrayList;

public class CADEntityListActivity extends CommonListActivity {
    private CadDatabase drawing;
    private EntityList entityTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutId = R.layout.activity_cad_entity_list_item;
        layoutId = R.layout.activity_cad_entity_list;

        drawing = ProjectDataManager.getInstance().getCube();
        entityTable = drawing.getEntities();

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);


    }

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // The views are added in the same order as the cells in getRowData: sequence number, name,
        // type, color, layer.
        ArrayList<TextView> textViews = new ArrayList<TextView>();

        textViews.add((TextView) view.findViewById(R.id.seq_no));
        textViews.add((TextView) view.findViewById(R.id.ent_name));
        textViews.add((TextView) view.findViewById(R.id.ent_type));
        textViews.add((TextView) view.findViewById(R.id.ent_color));
        textViews.add((TextView) view.findViewById(R.id.ent_layer));

        return textViews;
    }

    // Rows are shown in reverse order of the entity table
    private CadEntity getEntityByDisplayIndex(int displayIndex) {
        int total = entityTable.size();
        // The display index is mirrored onto the table: with 5 entities, row 0 maps to index 4 and
        // row 4 to index 0. An index outside 0 to 4 yields null, and that row shows only its
        // sequence number.
        int dataIndex = total - displayIndex - 1;
        return (dataIndex >= 0 && dataIndex < total)
                ? entityTable.getAt(dataIndex) : null;
    }

    @Override
    protected int getRowCount() {
        return entityTable.size();
    }

    @Override
    protected ArrayList<String> getRowData(int index) {
        CadEntity entity = getEntityByDisplayIndex(index);
        ArrayList<String> cells = new ArrayList<String>();

        // Sequence numbers count display rows from 1, so row 1 shows the last entity in the table.
        String seqNo = String.valueOf(index + 1);
        String name = "";
        String type = "";
        String color = "";
        String layer = "";

        if (entity != null) {
            name = entity.getName();
            type = ShapeLabels.getTypeLabel(this,
                    entity.getKind(),
                    entity.getMinVertices());

            // ACI 0 is ByBlock, 256 is ByLayer
            int aci = entity.getColorId();
            if (aci == 0) {
                color = getString(R.string.minicad_byblock);
            } else if (aci == 256) {
                color = getString(R.string.minicad_bylayer);
            } else {
                // Any other ACI value is shown as its resolved RGB triple, each part zero-padded
                // to three digits; for example, pure red appears as 255:000:000.
                LineWeight ctx = new LineWeight();
                int rgb = entity.applyColor(ctx).getColor();
                color = Formats.format("%03d:%03d:%03d",
                        Color.red(rgb),
                        Color.green(rgb),
                        Color.blue(rgb));
            }

            layer = entity.getLayer().name;
        }

        cells.add(seqNo);
        cells.add(name);
        cells.add(type);
        cells.add(color);
        cells.add(layer);

        return cells;
    }

    @Override
    protected void deleteRow(int index) {

    }

    @Override
    protected void deleteAllRows() {

    }

    @OnClick
    void OnBtnBackClicked() {
        finish();
    }

    @OnClick
    void OnBtnEditClicked() {
        openEditor();
    }

    @OnClick
    void OnBtnDeleteClicked() {
        confirmDelete();
    }

    /**
     * Maps the selected list position to a table index the same way as getEntityByDisplayIndex.
     * With no selection (-1) and 5 entities, 5 - (-1) - 1 = 5 is out of range, so the method
     * returns -1.
     */
    private int initViews() {
        int selectedIndex = getSelectedPosition();
        int total = entityTable.size();
        int dataIndex = total - selectedIndex - 1;
        return (dataIndex >= 0 && dataIndex < total) ? dataIndex : -1;
    }

    private CadEntity getSelectedEntity(boolean silent) {
        int dataIndex = initViews();
        CadEntity entity = (dataIndex >= 0)
                ? entityTable.getAt(dataIndex) : null;
        // The silent flag suppresses the "select an entity" toast; both callers here pass false.
        if (entity == null && !silent) {
            showToastById(R.string.toast_select_an_entity, false);
        }
        return entity;
    }

    private void openEditor() {
        CadEntity entity = getSelectedEntity(false);
        if (entity != null) {
            Intent intent = new Intent(this, CADEntityEditActivity.class);
            intent.putExtra("ENTITYID", entity.getId());
            intent.putExtra("AUTOCOMMITTODB", true);
            // AUTOCOMMITTODB is true, so the editor stores the entity itself and this list only
            // redraws when the editor returns.
            startActivityForResult(intent, 1);
        }
    }

    private void confirmDelete() {
        final CadEntity entity = getSelectedEntity(false);
        if (entity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cad_title_entity_deletion);
            builder.setMessage(getString(R.string.cad_confirm_entity_deletion));

            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    initViews();
                    // The selection is cleared before the entity is removed and the list redrawn,
                    // so the old position does not stay selected on whatever row moves into it.
                    setSelectedPosition(-1);
                    drawing.deleteEntity(entity);
                    refreshAdapter();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor always returns a data intent on OK, so an accepted edit reaches the refresh
        // below.
        if (data == null) return;

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    refreshAdapter();
                }
                break;
        }
    }

}
