/*
 * Activity form that creates a new survey point or edits a stored one, then hands the saved record
 * back to its caller. onCreate reads the EditMode extra and builds both spinners. In edit mode it
 * prefills the form from the point table; otherwise it fills in only the name. The OK handler
 * checks that no other point uses the name, builds a SurveyPoint, derives the second coordinate
 * system from the one typed in, inserts or updates the point, and returns it in the result intent.
 * pointId and measuredPoint are set while prefilling and read again when saving, so the save step
 * relies on values the prefill step stored.
 */
package com.bratania.project.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.v4.R;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.PointDetailLoader;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddPointActivity extends GeoBaseActivity {

    //UI references
    @BindView(R.id.et_name)
    EditText_new et_name;
    @BindView(R.id.et_x)
    EditText_new et_x;
    @BindView(R.id.et_y)
    EditText_new et_y;
    @BindView(R.id.et_h)
    EditText_new et_h;
    @BindView(R.id.et_code)
    EditText_new et_code;
    @BindView(R.id.sp_coor)
    Spinner sp_coor;
    @BindView(R.id.sp_attr)
    Spinner sp_attr;
    @BindView(R.id.tv_x)
    TextView tv_x;
    @BindView(R.id.tv_y)
    TextView tv_y;
    @BindView(R.id.tv_h)
    TextView tv_h;

    /**
     * Stays -1 in add mode, and any existing id is at least 0, so the duplicate-name check at save
     * time then rejects every name already in the table.
     */
    private int pointId = -1;
    private boolean editMode;
    /**
     * True only when the stored point type is 1; it locks the form and forces type 1 back into the
     * record on save, whatever the attribute spinner shows.
     */
    private boolean measuredPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置用户界面
        setContentView(R.layout.add_point);
        ButterKnife.bind(this);

        editMode = getIntent().getBooleanExtra("EditMode", false);
        // The spinners are built before prefilling because fillPointForm sets their selections and
        // may replace the attribute adapter; the reverse order would reset both.
        setupSpinners();

        if (editMode) {
            setTextViewText(R.id.header_title, getString(R.string.title_edit_point));
            fillPointForm();
        } else {
            String ptName = getIntent().getStringExtra("PtName");
            et_name.setText(ptName);
        }
    }

    private void fillPointForm() {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();

        // Set from the intent before the lookup, so the OK handler still saves under this id even
        // if no record is found.
        pointId = getIntent().getIntExtra("PointID", -1);
        String strPtName = getIntent().getStringExtra("PointName");

        // Matches on both id and name; a null result leaves the form empty apart from the spinner
        // defaults.
        PointRecord pointRecord = PointTable.getPointByIdAndName(db, pointId, strPtName);

        if (pointRecord == null) {
            return;
        }

        int coorType = pointRecord.coordinateType;
        int stateType = pointRecord.pointType;
        int stdType = 0;
        // map the stored point state to the attribute spinner position
        switch (stateType) {
            // Inverse of the mapping in OnBtnOkClicked: stored 2, 3 and 5 become positions 1, 2
            // and 3, so stored 5 shows as position 3 and saving position 3 writes 5 again.
            case 2:
                stdType = 1;
                break;
            case 3:
                stdType = 2;
                break;
            case 5:
                stdType = 3;
                break;
            case 0:
                stdType = 0;
                break;
            // Stored type 1 (measured) and any unknown type land on position 0; measured points
            // get a one-entry attribute adapter below, where 0 is the only choice.
            default:
                stdType = 0;
                break;
        }

        et_name.setText(pointRecord.name);
        et_code.setText(pointRecord.code);
        // Coordinate type 0 holds plane values, each converted to the display unit and written
        // with three decimals.
        if (coorType == 0) {
            String sx = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDx()));
            et_x.setText(sx);
            String sy = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDy()));
            et_y.setText(sy);
            String sh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDh()));
            et_h.setText(sh);
        } else if (coorType == 1) {
            // For type 1 the x field carries latitude and the y field longitude, and selecting
            // spinner position 1 makes its listener relabel the captions to match.
            String sx = AngleConverter.format(pointRecord.blhPosition.getDLatitude(), 0, 6);
            et_x.setText(sx);
            String sy = AngleConverter.format(pointRecord.blhPosition.getDLongitude(), 0, 6);
            et_y.setText(sy);
            String sh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.blhPosition.getDAltitude()));
            et_h.setText(sh);
            sp_coor.setSelection(1);
        }

        // Measured points are always shown as plane coordinates, replacing any geodetic text
        // written above, and their name and coordinates become read-only.
        if (stateType == 1) { // 测量点
            measuredPoint = true;
            sp_coor.setSelection(0);
            String sx = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDx()));
            et_x.setText(sx);
            String sy = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDy()));
            et_y.setText(sy);
            String sh = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pointRecord.xyhPosition.getDh()));
            et_h.setText(sh);
            et_x.setEnabled(false);
            et_y.setEnabled(false);
            et_h.setEnabled(false);
            et_name.setEnabled(false);
            final String[] spinner = new String[1];
            spinner[0] = getString(R.string.string_measurement_point);
            // The replacement adapter holds only the measured-point label, so the attribute shown
            // matches the stored type.
            StringArrayAdapter spinnerAdapter = new StringArrayAdapter(this, R.layout.list_item, spinner);
            sp_attr.setAdapter(spinnerAdapter);
            sp_attr.setEnabled(false);
            sp_coor.setEnabled(false);
            sp_attr.setFocusable(false);
            sp_coor.setFocusable(false);
        }

        // In edit mode both spinners are locked for every point, so only name, coordinates and
        // code can change, and measured points keep name and coordinates locked as well.
        sp_attr.setSelection(stdType);
        sp_attr.setEnabled(false);
        sp_coor.setEnabled(false);
        sp_attr.setFocusable(false);
        sp_coor.setFocusable(false);
    }

    /**
     * Position order matters: coor_type must list plane before geodetic, and attr_type must follow
     * the state mapping used in fillPointForm and OnBtnOkClicked.
     */
    private void setupSpinners() {
        String[] spinnerList = getResources().getStringArray(R.array.coor_type);
        String[] spinnerAttr = getResources().getStringArray(R.array.attr_type);

        StringArrayAdapter spinnerAdapter = new StringArrayAdapter(this, R.layout.list_item, spinnerList);
        sp_coor.setAdapter(spinnerAdapter);
        spinnerAdapter = new StringArrayAdapter(this, R.layout.list_item, spinnerAttr);
        sp_attr.setAdapter(spinnerAdapter);

        // Relabels the three coordinate captions whenever the coordinate type changes; positions
        // other than 0 and 1 leave them as they are.
        sp_coor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int coorType = position;
                if (coorType == 0) {
                    tv_x.setText(getString(R.string.textview_northing));
                    tv_y.setText(getString(R.string.textview_easting));
                    tv_h.setText(getString(R.string.textview_elevation));
                } else if (coorType == 1) {
                    tv_x.setText(getString(R.string.textview_latitude));
                    tv_y.setText(getString(R.string.textview_longitude));
                    tv_h.setText(getString(R.string.textview_altitude));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // New points default to plane coordinates.
        sp_coor.setSelection(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Validates, builds and saves the point; each early return leaves the activity open with a
     * toast.
     */
    @OnClick(R.id.btn_l)
    void OnBtnOkClicked() {

        String ptName = et_name.getText().toString().trim();
        if (ptName.isEmpty()) {
            showToastById(R.string.toast_point_name_null, false);
            return;
        }

        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        // Check if name already exists
        long ptId = PointTable.getIdByName(db, ptName);
        // A negative id means the name is free; an id equal to pointId is the point being edited,
        // so keeping its own name passes.
        if (ptId >= 0 && ptId != pointId) {
            showToastById(R.string.toast_pointnamealreadyused, false);
            return;
        }

        SurveyPoint record;
        if (editMode) {
            // Edit mode starts from the stored record, so fields not on this form keep their
            // values.
            record = PointDetailLoader.loadPoint(db, pointId);
        } else {
            record = new SurveyPoint();
        }

        String textX = et_x.getText().toString().trim();
        String textY = et_y.getText().toString().trim();
        String textH = et_h.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        int coorType = sp_coor.getSelectedItemPosition();
        record.setCoordinateType(coorType);
        int attrType = sp_attr.getSelectedItemPosition();
        // Attribute positions 0 to 3 map to stored types 0, 2, 3 and 5; any other position leaves
        // -1.
        int stateType = -1;
        if (attrType == 0) {
            stateType = 0;
        } else if (attrType == 1) {
            stateType = 2;
        } else if (attrType == 2) {
            stateType = 3;
        } else if (attrType == 3) {
            stateType = 5;
        }
        // Measured points keep type 1 regardless of the attribute selection.
        if (measuredPoint) {
            stateType = 1;
        }
        record.setPointType(stateType);

        record.setName(ptName);
        record.setCode(code);
        // An empty height field saves as 0.
        double height = 0;
        if (textH.equals("")) {
            height = 0;
        } else {
            height = NumberUtils.parseDisplayValue(textH);
        }
        // Whichever system was entered, the other is derived through CoordSystemManager, so the
        // record holds both. Type 0 writes the converted latitude, longitude and altitude through
        // setLatitude, setLongitude and setAltitude. Type 1 does the reverse.
        if (coorType == 0) {
            // In plane mode the x field is northing and the y field easting, matching the captions
            // set for position 0.
            double northing = NumberUtils.parseDisplayValue(textX);
            double easting = NumberUtils.parseDisplayValue(textY);
            record.setNorthing(northing);
            record.setEasting(easting);
            record.setElevation(height);
            KeyValueStore keyValueStore = new KeyValueStore();
            BLHCoord blhCoord = CoordSystemManager.getInstance().xyhToBlh(record.getNorthing(), record.getEasting(), record.getElevation(), keyValueStore);
            record.setLatitude(blhCoord.getDLatitude());
            record.setLongitude(blhCoord.getDLongitude());
            record.setAltitude(blhCoord.getDAltitude());
        } else if (coorType == 1) {
            // In geodetic mode the x field holds latitude and the y field longitude, read back
            // with AngleConverter just as fillPointForm writes them with it.
            double latitude = AngleConverter.parse(textX, 0);
            double longitude = AngleConverter.parse(textY, 0);
            record.setLatitude(latitude);
            record.setLongitude(longitude);
            record.setAltitude(height);
            KeyValueStore keyValueStore = new KeyValueStore();

            xyhCoord xyhCoord = CoordSystemManager.getInstance().blhToXyh(record.getLatitude(), record.getLongitude(), record.getAltitude(), keyValueStore);
            record.setNorthing(xyhCoord.getDx());
            record.setEasting(xyhCoord.getDy());
            record.setElevation(xyhCoord.getDh());
        }

        record.setEndTime(ReceiverProtocol.getInstance().deviceInfo.serialNumber);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Both times are set to the current time as yyyy-MM-dd HH:mm:ss, so an edit also replaces
        // the stored start time.
        record.setEndTime(df.format(Calendar.getInstance().getTime()));
        record.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

        // Save point
        if (editMode) {
            PointTable.updatePoint(db, record);
        } else {
            PointTable.insertPoint(db, record);
        }

        Intent intent = new Intent();
        Bundle bundleData = new Bundle();
        // SurveyPoint goes into the bundle as a Serializable under PointNode; the caller reads it
        // from the returned intent, which carries result code 0.
        bundleData.putSerializable("PointNode", record);
        intent.putExtras(bundleData);
        setResult(0, intent);
        finish();
    }

    @OnClick(R.id.btn_r)
    void OnBtnCancelClicked() {
        finish();
    }

    /**
     * Minimal adapter over a fixed string array, used by both spinners; getItem returns the string
     * and getItemId returns its position.
     */
    class StringArrayAdapter extends BaseAdapter {
        Context context;
        String items[];
        LayoutInflater inflater;
        int layoutId;

        @Override
        public Object getItem(int position) {
            return getText(position);
        }

        public StringArrayAdapter(Context context, int textViewResourceId,
                                  String[] objects) {
            this.context = context;
            items = objects;
            layoutId = textViewResourceId;

            inflater = LayoutInflater.from(this.context);

        }

        public int getCount() {
            return items.length;
        }

        public String getText(int position) {
            return items[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row inflates layoutId, which must be a LinearLayout holding a TextView with id
         * spinnerItem; otherwise the cast or the text lookup fails.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = (LinearLayout) inflater.inflate(layoutId,
                    null);

            TextView textView = (TextView) layout.findViewById(R.id.spinnerItem);
            textView.setText(items[position]);
            return layout;
        }

    }
}
