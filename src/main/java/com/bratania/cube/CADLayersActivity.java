/*
 * Lets the user view and edit the layers of the current project's CAD data. When started with
 * LAYERSELMODE true, it instead lets the user pick one layer and return its id. onCreate loads the
 * layer array and the active layer from the shared LayerManager, then builds an ArrayAdapter whose
 * row controls carry their Layer as view tag and share one click and one long-click listener.
 * Visibility, lock and active-layer edits are applied at once. Rename, new layer, colour and line
 * type go through child activities whose results come back to onActivityResult by request code and
 * LAYERID extra. After a change, reloadLayers rebuilds the adapter from the table and drops a
 * selection that is no longer present.
 */
package com.bratania.cube;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.ColorPalette;
import com.bratania.cube.cad.LayerManager;
import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

//Edit Layers
public class CADLayersActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult so onActivityResult can tell which child
     * returned; REQ_RENAMELAYER (1) is declared further down and all four values must stay
     * distinct.
     */
    private final int REQ_NEWLAYER = 2;
    private final int REQ_COLORLAYER = 3;
    private final int REQ_LTYPELAYER = 4;

    /**
     * Project CAD data taken from ProjectDataManager; used for line type names, the entity scan in
     * showLayerInfo and the empty-layer test before deleting.
     */
    private CadDatabase styleTable;
    /**
     * LayerManager obtained from styleTable.getStyles(); every layer lookup, update, creation and
     * deletion in this activity goes through it.
     */
    private LayerManager layerTable;
    private LayoutInflater inflater;
    private ListView layerList;
    /**
     * Snapshot of the table's layers; refreshed by reloadLayers after every change so the adapter
     * mirrors the table.
     */
    private LayerManager.Layer[] layers;
    /**
     * Highlighted layer, compared by reference (==) in getView and reloadLayers, so it must be one
     * of the objects in the current layers array; null means nothing is selected and makes Rename,
     * Delete and Info do nothing.
     */
    private LayerManager.Layer selectedLayer;
    private ArrayAdapter<LayerManager.Layer> layerAdapter;
    /**
     * When true, the first radio marks the picked layer instead of the active one, the OK button
     * is shown, and picking a layer never changes the active layer.
     */
    private boolean layerSelectMode;
    /**
     * One instance of each listener is attached to every control of every row; the listener learns
     * which layer was touched from the view's tag.
     */
    private View.OnClickListener rowClickListener;
    private View.OnLongClickListener rowLongClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadlayers);

        Intent intent = getIntent();
        // Absent extra means edit mode.
        layerSelectMode = intent.getBooleanExtra("LAYERSELMODE", false);

        //Retrieve current project style table containing Layers
        styleTable = com.bratania.project.data.ProjectDataManager.getInstance().getCube();
        layerTable = styleTable.getStyles();

        inflater = LayoutInflater.from(getApplicationContext()); //used to inflate layout for row of listview adapter

        layers = layerTable.getLayers();
        // Default highlight is the active layer, so the list opens on it in both modes.
        selectedLayer = layerTable.getActiveLayer();

        if (layerSelectMode) //if just choosing a layer
        {
            //preselect the layer passed by the caller
            int idLayer = intent.getIntExtra("LAYERID", -1);
            // A LAYERID of 0 or more overrides the highlight; the default -1, or an id for which
            // getLayer returns null, keeps the active layer highlighted.
            if (idLayer >= 0) {
                LayerManager.Layer layer = layerTable.getLayer(idLayer);
                if (layer != null) {
                    selectedLayer = layer;
                }
            }
        }

        //grab references to UI controls
        layerList = (ListView) findViewById(R.id.layerList);

        // Both listeners are created before the adapter is attached in setupListeners, so the
        // first getView call already finds them non-null.
        createRowClickListener();
        createRowLongClickListener();

        //set the layers adapter
        createLayerAdapter();

        //set listeners
        setupListeners();
    }

    private void createLayerAdapter() {
        // The adapter gets its own ArrayList because clear and insert in reloadLayers need a
        // mutable list; the fixed-size list from Arrays.asList would throw
        // UnsupportedOperationException on those calls.
        List<LayerManager.Layer> layerList = new ArrayList<LayerManager.Layer>(Arrays.asList(layers));

        layerAdapter = new ArrayAdapter<LayerManager.Layer>(this, R.layout.item_cadlayerlist, layerList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View row = convertView;
                // A recycled convertView still holds the tags and checked states of the layer it
                // showed before, so every control below is reset for the current layer.
                if (row == null) //need to inflate the layout to create a row
                {
                    row = inflater.inflate(R.layout.item_cadlayerlist, null);
                }

                final LayerManager.Layer rowLayer = getItem(position);
                // The row tag is what the long-click listener would read if the row itself were
                // long-pressed; the controls get their own tags below.
                row.setTag(rowLayer); //save a layer reference inside the current row

                //set row background color
                if (selectedLayer == rowLayer) {
                    // Reference comparison: only the exact object held in selectedLayer is painted
                    // with the selection colour.
                    row.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
                } else {
                    row.setBackgroundColor(Color.WHITE);
                }

                TextView lblLayerNo = (TextView) row.findViewById(R.id.textViewLayerNo);
                // The label is the list position, not the layer id: the third row shows 3 whatever
                // its id is.
                lblLayerNo.setText(String.valueOf(position + 1)); //show 1..n labels for layers

                //in selection mode the radio shows the selected layer, otherwise the active one
                RadioButton radioSel = (RadioButton) row.findViewById(R.id.radioButtonCurrent);
                if (layerSelectMode) {
                    radioSel.setChecked(rowLayer == selectedLayer); //check radio buttons
                } else {
                    // In edit mode the radio compares ids with the table's active layer, so it
                    // follows setActiveLayer even before selectedLayer changes.
                    radioSel.setChecked(rowLayer.id == layerTable.getActiveLayerId());
                }

                // All six controls share the same listeners, so onClick chooses the action from
                // the view id and the target layer from this tag.
                radioSel.setTag(rowLayer); //remember which layer was associated with this row radio button
                radioSel.setOnClickListener(rowClickListener);
                radioSel.setOnLongClickListener(rowLongClickListener);

                //radio button to set layer as visible
                RadioButton radioVisible = (RadioButton) row.findViewById(R.id.radioButtonVisible);
                // Radio shows the current flag; a click toggles it in rowClickListener rather than
                // relying on the radio's own checked state.
                radioVisible.setChecked(rowLayer.visible);
                radioVisible.setTag(rowLayer);
                radioVisible.setOnClickListener(rowClickListener);
                radioVisible.setOnLongClickListener(rowLongClickListener);

                //radio button to set layer as locked
                RadioButton radioLocked = (RadioButton) row.findViewById(R.id.radioButtonLocked);
                radioLocked.setChecked(rowLayer.locked);
                radioLocked.setTag(rowLayer);
                radioLocked.setOnClickListener(rowClickListener);
                radioLocked.setOnLongClickListener(rowLongClickListener);

                //text name
                TextView txtName = (TextView) row.findViewById(R.id.textViewLayerName);
                txtName.setText(rowLayer.name);
                txtName.setTag(rowLayer);
                txtName.setOnClickListener(rowClickListener);
                txtName.setOnLongClickListener(rowLongClickListener);

                TextView txtLTName = (TextView) row.findViewById(R.id.textViewLineType);
                // Line type id is turned into a display name by styleTable, with the activity as
                // context.
                txtLTName.setText(styleTable.getLineTypeName(CADLayersActivity.this, rowLayer.lineType));
                txtLTName.setTag(rowLayer);
                txtLTName.setOnClickListener(rowClickListener);
                txtLTName.setOnLongClickListener(rowLongClickListener);

                //text color
                TextView txtColor = (TextView) row.findViewById(R.id.textViewLayerColor);
                // The stored colour index is converted to RGB by ColorPalette to paint the swatch.
                txtColor.setBackgroundColor(ColorPalette.indexToColor(rowLayer.color));
                txtColor.setTag(rowLayer);
                txtColor.setOnClickListener(rowClickListener);
                txtColor.setOnLongClickListener(rowLongClickListener);

                return row;
            }
        };
    }

    /**
     * listener of all layer rows
     */
    private void createRowClickListener() {
        rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks from views without a Layer tag are ignored, which also guards the cast
                // below.
                if (view.getTag() == null) {
                    return;
                }

                if (!(view.getTag() instanceof LayerManager.Layer)) {
                    return;
                }

                LayerManager.Layer clickedLayer = (LayerManager.Layer) view.getTag();

                boolean scrollList = false; //set to true to scroll to clicked layer
                boolean reloadList = false; //set to true to refresh list

                //scroll the list to show clicked layer?
                if (clickedLayer != selectedLayer) {
                    selectedLayer = clickedLayer;
                    scrollList = true;
                    reloadList = true;
                }

                switch (view.getId()) {
                    case R.id.radioButtonCurrent: {
                        //set layer active
                        if (layerSelectMode) {
                            selectedLayer = clickedLayer;
                            reloadList = true;
                        } else {
                            if (layerTable.getActiveLayerId() != clickedLayer.id) {
                                layerTable.setActiveLayer(clickedLayer.id);
                                reloadList = true;
                            }
                        }
                    }
                    break;
                    case R.id.radioButtonVisible: {
                        //toggle visible flag
                        clickedLayer.visible = !clickedLayer.visible;
                        // The flag is flipped on the Layer object and written back through
                        // updateLayer; the refresh redraws the radio with the new value.
                        layerTable.updateLayer(clickedLayer);
                        reloadList = true;
                    }
                    break;
                    case R.id.radioButtonLocked: {
                        //toggle locked flag
                        clickedLayer.locked = !clickedLayer.locked;
                        layerTable.updateLayer(clickedLayer);
                        reloadList = true;
                    }
                    break;
                    // Colour, name and line type open child activities; their results arrive later
                    // in onActivityResult, so nothing is written here.
                    case R.id.textViewLayerColor: {
                        //change color
                        chooseLayerColor(clickedLayer);
                    }
                    break;
                    case R.id.textViewLayerName: {
                        //change name
                        promptRenameLayer(clickedLayer);
                    }
                    break;
                    case R.id.textViewLineType: {
                        //change line type name
                        chooseLayerLineType(clickedLayer);
                    }
                    break;
                }

                //scroll the list?
                if (scrollList) {
                    // Runs after the switch, so the scroll target is found in the adapter's list
                    // even when a child activity was started.
                    layerList.smoothScrollToPosition(layerAdapter.getPosition(clickedLayer));
                }

                //refresh list?
                if (reloadList) {
                    layerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * long click listener of all layer rows
     */
    private void createRowLongClickListener() {
        rowLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on a tagged control selects that layer; any other view clears the
                // selection. reloadLayers then rebuilds the list from the table and redraws the
                // highlight.
                if (view != null && view.getTag() != null && view.getTag() instanceof LayerManager.Layer) {
                    //select this row on long press
                    LayerManager.Layer selLayer = (LayerManager.Layer) view.getTag();
                    selectedLayer = selLayer;
                } else {
                    selectedLayer = null;
                }
                reloadLayers();

                return false; //must allow also short click event
            }
        };
    }

    private void setupListeners() {
        // Attaching the adapter here requires createLayerAdapter to have run first in onCreate.
        layerList.setAdapter(layerAdapter);

        findViewById(R.id.btn_back).setOnClickListener(this);

        View buttonOk = findViewById(R.id.button_ok);
        // OK exists only in selection mode; in edit mode the back button alone closes the screen.
        if (!layerSelectMode) {
            buttonOk.setVisibility(View.GONE);
        } else {
            buttonOk.setVisibility(View.VISIBLE);
            buttonOk.setOnClickListener(this);
        }

        //new layer
        findViewById(R.id.btn_Add).setOnClickListener(this);
        //info layer
        findViewById(R.id.btn_Info).setOnClickListener(this);
        //rename layer
        findViewById(R.id.btn_Rename).setOnClickListener(this);
        //delete layer        
        findViewById(R.id.btn_Trash).setOnClickListener(this);
    }

    private void reloadLayers() {
        // Re-reads the table, so layers created, deleted or renamed through the child activities
        // show up in table order; each layer is appended at the current count.
        layers = layerTable.getLayers();
        layerAdapter.clear();

        boolean hasSelectedLayer = false;

        for (LayerManager.Layer layer : layers) {
            layerAdapter.insert(layer, layerAdapter.getCount());
            // Once the selected object is found, later layers are not compared.
            if (!hasSelectedLayer) {
                hasSelectedLayer = (layer == selectedLayer);
            }
        }

        // If the selected object is no longer in the table (for example a deleted layer), the
        // selection is cleared so Rename, Delete and Info cannot act on it.
        if (!hasSelectedLayer) {
            selectedLayer = null;
        }

        layerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

            //new layer
            case R.id.btn_Add: {
                promptNewLayer();
            }
            break;

            //rename layer
            case R.id.btn_Rename: {
                promptRenameLayer(selectedLayer);
            }
            break;

            //delete selected layer
            case R.id.btn_Trash: {
                deleteLayer(selectedLayer);
            }
            break;

            case R.id.btn_back:
            // Back and OK share this branch: both finish with RESULT_OK and the selected id, or -1
            // when none is selected, plus the mode flag, so the caller receives the current pick
            // even on back.
            case R.id.button_ok: {
                Intent result = new Intent();
                if (selectedLayer != null) {
                    result.putExtra("LAYERID", selectedLayer.id);
                } else {
                    result.putExtra("LAYERID", -1);
                }
                result.putExtra("LAYERSELMODE", layerSelectMode);
                setResult(RESULT_OK, result);
                finish();
            }
            break;

            //see layer details
            case R.id.btn_Info: {
                showLayerInfo(selectedLayer);
            }
            break;
        }
    }

    /**
     * Request code for the rename dialog; must differ from the other three codes above.
     */
    private final int REQ_RENAMELAYER = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK with non-null data; a child closed without a result
        // leaves the layers unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_RENAMELAYER: //rename layer (return value)
                if ((resultCode == RESULT_OK) && (data != null)) {
                    //search layer in layer table
                    int layerId = data.getIntExtra("LAYERID", -1);
                    if (layerId >= 0) {
                        LayerManager.Layer layer = layerTable.getLayer(layerId);
                        if (layer != null) {
                            String newLayerName = data.getStringExtra("VALUE");
                            if (newLayerName != null) {
                                // Trimming turns "  Roads " into "Roads" before the uniqueness
                                // check.
                                newLayerName = newLayerName.trim();
                            }
                            if (!newLayerName.isEmpty()) {
                                //name must be unique!
                                LayerManager.Layer existingLayer = layerTable.findLayer(newLayerName);
                                // Renaming is allowed when no layer has the name or the only match
                                // is the layer itself (renaming "Roads" to "Roads"); a match on
                                // another layer shows a toast. The default layer is skipped here
                                // without a message.
                                if ((existingLayer == null) || (existingLayer == layer)) {
                                    if (!layer.isDefault()) {
                                        layer.name = newLayerName;
                                        layerTable.updateLayer(layer);
                                        reloadLayers();
                                    }
                                } else {
                                    showToastById(R.string.layer_namemustbeunique, false);
                                }
                            }
                        }
                    }
                }
                break;
            case REQ_NEWLAYER: //add layer (return value)
                if ((resultCode == RESULT_OK) && (data != null)) {
                    String newLayerName = data.getStringExtra("VALUE");
                    if (newLayerName != null) {
                        newLayerName = newLayerName.trim();
                    }
                    if (!newLayerName.isEmpty()) {
                        //name must be unique!
                        if (layerTable.findLayer(newLayerName) != null) {
                            showToastById(R.string.layer_namemustbeunique, false);
                        } else {
                            LayerManager.Layer newLayer = layerTable.createLayer(newLayerName);
                            if (newLayer != null) {
                                // The new layer is selected before reloadLayers so the reference
                                // check keeps it; the reload must precede getPosition because the
                                // adapter contains the new layer only after the refill.
                                selectedLayer = newLayer;
                                reloadLayers();
                                layerList.smoothScrollToPosition(layerAdapter.getPosition(newLayer));
                            }
                        }
                    }
                }
                break;
            case REQ_COLORLAYER: //choose color
                if ((resultCode == RESULT_OK) && (data != null)) {
                    //search layer in layer table
                    int layerId = data.getIntExtra("LAYERID", -1);
                    if (layerId >= 0) {
                        LayerManager.Layer layer = layerTable.getLayer(layerId);
                        if (layer != null) {
                            int newColor = data.getIntExtra("COLORACI", -1);
                            // A missing COLORACI gives -1 and is ignored; only indexes of 0 or
                            // more are stored on the layer.
                            if (newColor >= 0) {
                                layer.color = newColor;
                                layerTable.updateLayer(layer);
                                reloadLayers();
                            }
                        }
                    }
                }
                break;
            case REQ_LTYPELAYER: //choose linetype
                if ((resultCode == RESULT_OK) && (data != null)) {
                    //search layer in layer table
                    int layerId = data.getIntExtra("LAYERID", -1);
                    if (layerId >= 0) {
                        LayerManager.Layer layer = layerTable.getLayer(layerId);
                        if (layer != null) {
                            int newLTypeID = data.getIntExtra("LTYPEID", -1);
                            // A missing LTYPEID gives -1 and is ignored; otherwise the id is
                            // stored and the list reloaded.
                            if (newLTypeID >= 0) {
                                layer.lineType = newLTypeID;
                                layerTable.updateLayer(layer);
                                reloadLayers();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Ask user a new layer name
     */
    private void promptNewLayer() {
        // Mask text from resources is passed to nextLayerName, which builds the suggested name
        // shown in the dialog.
        final String LAYERNAME_MASK = getString(R.string.layer_newname_mask);

        //generate a layer name suitable for new layer
        String layerName = layerTable.nextLayerName(LAYERNAME_MASK);

        //show dialog
        Intent intent = new Intent(getBaseContext(), QueryUserForOneValue.class);
        intent.putExtra("TITLE", getString(R.string.layer_querynametitle));
        intent.putExtra("MESSAGE", getString(R.string.layer_querynamemsg));
        // The dialog is asked to accept names of 1 to 64 characters; the name is trimmed and
        // checked for uniqueness only when the result comes back.
        intent.putExtra("MINLEN", 1);
        intent.putExtra("MAXLEN", 64);
        intent.putExtra("DEFVAL", layerName);
        startActivityForResult(intent, REQ_NEWLAYER);
    }

    /**
     * Ask user to rename a layer (conflicts are not allowed)
     *
     * @param layer Layer to be renamed
     */
    private void promptRenameLayer(LayerManager.Layer layer) {
        if (layer == null) {
            return;
        }

        //the default layer cannot be renamed
        if (layer.isDefault()) {
            // The default layer is refused with a toast before any dialog opens.
            showToastById(R.string.layer_cannotrenamelayer0, false);
            return;
        }

        //show dialog
        Intent intent = new Intent(getBaseContext(), QueryUserForOneValue.class);
        intent.putExtra("TITLE", getString(R.string.layer_querynametitle));
        intent.putExtra("MESSAGE", getString(R.string.layer_querynamemsg));
        intent.putExtra("MINLEN", 1);
        intent.putExtra("MAXLEN", 64);
        intent.putExtra("DEFVAL", layer.name); //suggest layer name
        // The id travels with the request so the result updates the layer that was chosen here,
        // even if the selection changes meanwhile.
        intent.putExtra("LAYERID", layer.id); //remember layer id
        startActivityForResult(intent, REQ_RENAMELAYER);
    }

    /**
     * Deletes only a layer that is neither the default layer nor still used by entities; each
     * refusal shows its own toast.
     */
    private void deleteLayer(LayerManager.Layer layer) {
        if (layer == null) {
            return;
        }

        //the default layer cannot be deleted
        if (layer.isDefault()) {
            showToastById(R.string.layer_cannotdeletelayer0, false);
        } else {
            //a layer that is not empty cannot be deleted
            if (!styleTable.isLayerEmpty(layer)) {
                showToastById(R.string.layer_cannotdeleteanotemptylayer, false);
            } else {
                //remove layer, reset active layer if needed
                if (layerTable.getActiveLayerId() == layer.id) {
                    layerTable.setActiveLayer(layerTable.getDefaultLayerId());
                }
                if (selectedLayer == layer) {
                    // Cleared before deleting so the selection does not keep a removed object.
                    selectedLayer = null;
                }
                layerTable.deleteLayer(layer);
                reloadLayers();
            }
        }
    }

    private void chooseLayerColor(LayerManager.Layer layer) {
        if (layer == null) {
            return;
        }

        Intent intent = new Intent(getBaseContext(), ChooseCADColorActivity.class);
        // ByBlock and ByLayer are hidden because a layer needs a concrete colour.
        intent.putExtra("HIDELOGICCOLORS", true);  //do not allow "byblock" and "bylayer"
        intent.putExtra("COLORACI", layer.color); //suggest current color
        intent.putExtra("LAYERID", layer.id); //save layer id
        startActivityForResult(intent, REQ_COLORLAYER);
    }

    private void chooseLayerLineType(LayerManager.Layer layer) {
        if (layer == null) {
            return;
        }

        Intent intent = new Intent(getBaseContext(), ChooseCADLineTypeActivity.class);
        // Logical line types are hidden for the same reason: the layer needs a concrete line type.
        intent.putExtra("HIDELOGICTYPES", true);  //do not allow "byblock" and "bylayer"
        intent.putExtra("LTYPEID", layer.lineType); //suggest current linetype
        intent.putExtra("LAYERID", layer.id); //save layer id
        startActivityForResult(intent, REQ_LTYPELAYER);
    }

    /**
     * Counts the layer's entities by walking every entity and comparing layer ids, so the cost
     * grows with the drawing size; the count is shown with name, colour index, line type and
     * flags.
     */
    private void showLayerInfo(LayerManager.Layer layer) {
        if (layer == null) {
            return;
        }

        //count the entities of the layer
        int count = 0;
        ListIterator<CadEntity> iterator = styleTable.getEntities().listIterator(true);
        while (iterator.hasNext()) {
            if (iterator.next().getLayerId() == layer.id) {
                count++;
            }
        }

        // Format arguments go in the order name, colour index, line type name, visible, locked,
        // count, which the layer_info_mask string must follow.
        new AlertDialog.Builder(this)
                .setTitle(R.string.layer_info_title)
                .setMessage(getString(R.string.layer_info_mask, layer.name, layer.color,
                        styleTable.getLineTypeName(this, layer.lineType),
                        getString(layer.visible ? R.string.flagYes : R.string.flagNo),
                        getString(layer.locked ? R.string.flagYes : R.string.flagNo), count))
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
