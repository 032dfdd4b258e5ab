/*
 * Lists the project's line types, highlights one, and returns the chosen id to the caller as
 * LTYPEID. onCreate reads the starting id and HIDELOGICTYPES from the intent and builds an adapter
 * over getLineTypeIds whose rows carry their id as tag. setSelectedLineType updates the header
 * text and redraws the list. OK copies every request extra into the result, so a caller's LAYERID
 * comes back with the new LTYPEID; back and cancel finish without a result.
 */
package com.bratania.cube;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.RangeUtil;
import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Change Layer LineType
public class ChooseCADLineTypeActivity extends GeoBaseActivity implements View.OnClickListener {

    private CadDatabase lineTypeStyles;
    private LayoutInflater inflater;
    private ListView lineTypeList;
    /**
     * Id of the highlighted line type; compared as an int against each row's id in getView.
     */
    private int selectedLineType;
    private ArrayAdapter<Integer> lineTypeAdapter;
    private View.OnClickListener rowClickListener;
    private boolean hideLogicTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_cadline_type);

        //Retrieve current project style table containing LineTypes
        lineTypeStyles = com.bratania.project.data.ProjectDataManager.getInstance().getCube();

        inflater = LayoutInflater.from(getApplicationContext()); //used to inflate layout for row of listview adapter

        lineTypeList = (ListView) findViewById(R.id.ltypeList);

        hideLogicTypes = false;

        // -2 marks a missing LTYPEID extra. Any id rejected by RangeUtil.isValidLineType falls back to
        // 0.
        int oldLType = 0;
        Intent intent = getIntent(); //get current index of layer to edit
        if (intent != null) {
            oldLType = intent.getIntExtra("LTYPEID", -2);
            if (!RangeUtil.isValidLineType(oldLType)) {
                oldLType = 0;
            }
            // Absent extra keeps the logical line types group visible.
            hideLogicTypes = intent.getBooleanExtra("HIDELOGICTYPES", false);
        }

        // The adapter must exist before setSelectedLineType, which calls notifyDataSetChanged on
        // it.
        createRowClickListener();
        createLineTypeAdapter();

        setupButtons();

        setSelectedLineType(oldLType);
    }

    private void setSelectedLineType(int lTypeId) {
        selectedLineType = lTypeId;

        TextView txtName = (TextView) findViewById(R.id.textViewSelectedLType);
        // The header is updated only if the layout contains it.
        if (txtName != null) {
            txtName.setText(lineTypeStyles.getLineTypeName(getBaseContext(), selectedLineType));
        }

        lineTypeAdapter.notifyDataSetChanged();
    }

    private void createRowClickListener() {
        rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    // The tag is the Integer id set in getView; a view without a tag is ignored.
                    Integer clickedLT = (Integer) view.getTag();
                    if (clickedLT != null) {
                        setSelectedLineType(clickedLT);
                    }
                }
            }
        };
    }

    private void createLineTypeAdapter() {
        //get line type id from user LineType DB
        Integer[] identifiers = lineTypeStyles.getLineTypeIds();

        // Ids are copied into a list for the adapter, one row per id in the order returned.
        List<Integer> lineTypeList = new ArrayList<Integer>(Arrays.asList(identifiers));

        lineTypeAdapter = new ArrayAdapter<Integer>(this, R.layout.item_cadlinetypelist, lineTypeList) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = convertView;
                if (row == null) //need to inflate the layout to create a row
                {
                    row = inflater.inflate(R.layout.item_cadlinetypelist, null);
                }

                // getItem returns an Integer that is unboxed here for the comparison and the tag.
                final int rowLinetypeID = getItem(position);

                row.setTag(rowLinetypeID); //save a linetype id reference inside the current row

                //set row background color
                if (selectedLineType == rowLinetypeID) {
                    row.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
                } else {
                    row.setBackgroundColor(Color.WHITE);
                }

                TextView txtLT = (TextView) row.findViewById(R.id.textViewLineType);
                txtLT.setTag(rowLinetypeID);
                txtLT.setText(lineTypeStyles.getLineTypeName(ChooseCADLineTypeActivity.this.getBaseContext(), rowLinetypeID));
                txtLT.setOnClickListener(rowClickListener);

                //click anywhere on the row will work
                row.setOnClickListener(rowClickListener);

                return row;
            }

        };
    }

    private void setupButtons() {

        lineTypeList.setAdapter(lineTypeAdapter);

        //back buttons
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        //ok button
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        //hide another group of lineTypes?
        findViewById(R.id.layoutLogicLTypes).setVisibility(hideLogicTypes ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.button_cancel:
                finish();
                break;
            case R.id.btn_ok:
            case R.id.button_ok:
                // OK does nothing while the selected id fails the range check, leaving the
                // activity open.
                if (RangeUtil.isValidLineType(selectedLineType)) {
                    Intent result = new Intent();

                    //copy extras of the original intent back to the caller
                    Bundle extra = getIntent().getExtras();
                    // Copying the request extras first lets the new LTYPEID overwrite the old one
                    // while other keys, such as LAYERID, pass through unchanged.
                    if (extra != null) {
                        result.putExtras(extra);
                    }

                    result.putExtra("LTYPEID", selectedLineType);
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }
    }
}
