/*
 * Screen for changing the antenna height of one stored point and applying the resulting height
 * change to it. onCreate loads the point's height type, antenna height, original height and
 * antenna record, and primes an AntennaConfig model with them. Editing the height text or picking
 * a type in the spinner writes into the model and shows the recomputed height in the read-only
 * result field. OK compares that height with the original, and when they differ it stores the new
 * height and passes the difference on for the point's coordinates.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ServerInfo;
import com.bratania.project.data.database.AntennaDao;
import com.bratania.project.data.database.PointDetailLoader;

import java.util.ArrayList;
import java.util.Locale;

public class EditPointAntennalHeightActivity extends GeoBaseActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    int pointId = -1;
    private String pointName = "";
    //Height stored for the point before editing
    double originalHeight = 0.0;
    /**
     * Replaced in onCreate by the point's antenna record; every later computeHeight call uses it.
     */
    ServerInfo heightData = new ServerInfo();
    /**
     * Holds the current measure type and antenna height; both listeners and the save step read
     * from it.
     */
    AntennaConfig model = new AntennaConfig();
    //UI references

    private EditText etAntennaHeight;
    private EditText etResult;
    private ArrayList<Integer> heightTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antennalheightset);

        Intent intent = getIntent();
        pointName = intent.getStringExtra("PointName");
        pointId = intent.getIntExtra("PointID", -1);

        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();

        PointDetailLoader.PointDetail detail = PointDetailLoader.loadDetail(db, pointId, pointName);
        int heightType = detail.typeValue;
        double antennaHeight = detail.antennaHeight;
        originalHeight = detail.originalHeight;

        model.setMeasureType(MeasureType.fromValue(heightType));
        model.setAntennaHeight(antennaHeight);

        heightData = AntennaDao.loadAntenna(db, detail.antennaId);

        // setSelection in setupControls can trigger onItemSelected, which writes etResult, so
        // initInputs assigns etResult first.
        initInputs();
        setupControls();
        // This setText fires the watcher added in initInputs, which writes a computeHeight result
        // into etResult. The next line then overwrites that with calcPoleHeight, and a later
        // onItemSelected from setSelection can replace it again.
        etAntennaHeight.setText(String.valueOf(NumberUtils.toDisplayUnit(model.getAntennaHeight())));
        etResult.setText(String.valueOf(NumberUtils.toDisplayUnit(model.calcPoleHeight())));
    }

    //初始化控件
    private void setupControls() {
        Button btnOK = (Button) findViewById(R.id.button4);
        if (btnOK != null)
            btnOK.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.button3);
        if (btnCancel != null)
            btnCancel.setOnClickListener(this);

        // heightTypes maps spinner positions to measure-type values, so it must list types in the
        // same order as getTypeNames.
        heightTypes = model.getTypes();
        String[] items = model.getTypeNames();
        int selIndex = model.getIndex();

        Spinner cbxPolevalType = (Spinner) this.findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items) {
        };
        cbxPolevalType.setAdapter(adapter);
        cbxPolevalType.setOnItemSelectedListener(this);
        cbxPolevalType.setSelection(selIndex);
    }

    private boolean initInputs() {
        etAntennaHeight = (EditText) findViewById(R.id.edittext1);
        etResult = (EditText) findViewById(R.id.edittext2);
        // Not focusable, so the result field is display only.
        etResult.setFocusable(false);

        etAntennaHeight.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String textAntennaHeight = etAntennaHeight.getText().toString();
                // The typed text is in display units and is converted back before it reaches the
                // model.
                double antennaHeight = NumberUtils.parseDouble(textAntennaHeight);
                antennaHeight = NumberUtils.fromDisplayUnit(antennaHeight);

                model.setAntennaHeight(antennaHeight);
                double poleHeight = model.computeHeight(heightData);
                poleHeight = NumberUtils.toDisplayUnit(poleHeight);
                etResult.setText(Formats.format(Locale.CHINESE, "%.3f", poleHeight));
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return true;
    }

    /**
     * button4 saves and closes; button3 closes without saving.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button4:
                saveAntennaHeight();
                break;
            case R.id.button3:
                finish();
                break;
        }
    }

    private void saveAntennaHeight() {
        double newHeight = model.computeHeight(heightData);
        // For example, an original height of 1.800 and a new one of 1.8005 give a delta of 0.0005,
        // so nothing is saved. A new height of 1.900 gives 0.1, which is stored with the type and
        // antenna height and then passed to convertPointCoordinates.
        double deltaHeight = newHeight - originalHeight;

        //Position is only modified when the height changes
        if (Math.abs(deltaHeight) > 0.001) {
            ProjectDataManager.getInstance().saveCoordinate(model.getMeasureType().getValue(), model.getAntennaHeight(), newHeight, deltaHeight, pointId);
            SurveyPointManager.getInstance().convertPointCoordinates(pointId, deltaHeight);
        }

        finish();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position is translated through heightTypes to a measure-type value before
        // the height is recomputed.
        int cbxvalue = heightTypes.get(position);
        model.setMeasureType(MeasureType.fromValue(cbxvalue));
        double poleHeight = model.computeHeight(heightData);
        poleHeight = NumberUtils.toDisplayUnit(poleHeight);
        etResult.setText(Formats.format(Locale.CHINESE, "%.3f", poleHeight));
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
