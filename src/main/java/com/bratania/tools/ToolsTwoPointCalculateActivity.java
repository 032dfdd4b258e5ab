/*
 * Computes a new survey point from two known points in one of three modes, chosen by the
 * "CalculateMode" intent extra: 0 intersects two distances, 1 intersects two angles, and 2 goes a
 * distance and an angle from the second point. Known points reach the form by typing, by a pick
 * from the point library (request code 1 or 2, result code 10) or by a GNSS record whose message
 * text carries the point index. The L1/L2 fields can also be filled from a Disto measurement when
 * the authorization level is at least 4. The OK button runs inputLegal and then the mode's compute
 * method, which reads the form into shared coordinate fields and writes resultNorth/East/Height; a
 * confirm dialog then calls saveResult. saveResult must insert the new point before saveCalcPoint
 * runs, because in mode 0 saveCalcPoint links the stored known points to that point's row id.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.leicadisto.DistoManager;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecorder;

import java.util.Locale;

/**
 * Serves as the click listener for every button and as the PointRecorder callback that receives
 * GNSS measurements started by measureFromGps.
 */
public class ToolsTwoPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener, PointRecorder.RecordCallback {

    /**
     * Request codes for the Disto setup and measurement activities; they differ from
     * POINT_INDEX_FIRST/SECOND, which double as library-pick request codes, so onActivityResult
     * can tell the results apart.
     */
    private final int REQUEST_DISTO_CONNECT = 11;
    private final int REQUEST_DISTO_MEASURE = 12;

    /**
     * Identifies the first or second known point; the same value is the library request code, the
     * GNSS record's message text and the Disto parameter.
     */
    private final int POINT_INDEX_FIRST = 1;
    private final int POINT_INDEX_SECOND = 2;

    /**
     * Set once from the intent in onCreate; 0, 1 and 2 select layout, validation messages,
     * computation and saved name, and -1 means the extra was absent.
     */
    private int calcMode = -1;
    /**
     * Created by saveResult; saveCalcPoint reads its rowId for the CalcPtInfo row, so it is only
     * valid after saveResult has built it.
     */
    private PointRecord calcRecord = null;

    /**
     * Filled by inputLegal in mode 0 only and used as the saved point's name in that mode.
     */
    private String newPointName;
    private String aux1Name;
    /**
     * Row id of point 1 in the point table, or -1 until a library pick or GNSS record supplies
     * one; saveCalcPoint inserts point 1 as a new aux point whenever this is negative.
     */
    private long aux1Id = -1;
    /**
     * Point 1 coordinates read from the form by the compute methods; height1 is read only in mode
     * 0, which is also the only mode whose saving uses these fields.
     */
    private double north1;
    private double east1;
    private double height1;
    private String aux2Name;
    /**
     * Same meaning as aux1Id, for point 2.
     */
    private long aux2Id = -1;
    private double north2;
    private double east2;
    private double height2;

    /**
     * Distances L1 and L2, read only by computeTwoLineCross and stored in the CalcPtInfo row.
     */
    private double length1;
    private double length2;

    /**
     * Output of the last compute method, shown in the confirm dialog and saved by saveResult.
     */
    private double resultNorth;
    private double resultEast;
    private double resultHeight;

    /**
     * Disto buttons; null when the layout lacks them or when bindViews hid them for an
     * authorization level below 4.
     */
    ImageButton disto1Button;
    ImageButton disto2Button;

    /**
     * Library node chosen for each known point; cleared when a GNSS measurement replaces that
     * point.
     */
    private SurveyPoint pointOneNode;
    private SurveyPoint pointTwoNode;

    /**
     * Sets the layout from CalculateMode before bindViews, since every view lookup depends on it.
     * All modes read the same field ids, with L1 and L2 holding lengths or angles depending on the
     * mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        calcMode = intent.getIntExtra("CalculateMode", -1);
        switch (calcMode) {
            case 0:
                setContentView(R.layout.tool_twopoint_twoline_calculate);
                break;
            case 1:
                setContentView(R.layout.tool_twopoint_twoangle_calculate);
                break;
            case 2:
                setContentView(R.layout.tool_twopoint_angle_line_calculate);
                break;
        }
        bindViews();
    }

    /**
     * Wires the buttons to onClick. The Disto buttons are hidden and their fields set to null
     * unless the authorization level is at least 4; measureDisto repeats that check.
     */
    private void bindViews() {
        Button btnBack = (Button) findViewById(R.id.btn_back);
        if (btnBack != null)
            btnBack.setOnClickListener(this);

        Button btnOK = (Button) findViewById(R.id.btn_OK);
        if (btnOK != null)
            btnOK.setOnClickListener(this);

        ImageButton btnAux1FromLib = (ImageButton) findViewById(R.id.btn_from_lib1);
        btnAux1FromLib.setOnClickListener(this);
        ImageButton btnAux2FromLib = (ImageButton) findViewById(R.id.btn_from_lib2);
        btnAux2FromLib.setOnClickListener(this);

        ImageButton btnMeasureGPS1 = (ImageButton) findViewById(R.id.btn_from_gps1);
        btnMeasureGPS1.setOnClickListener(this);
        ImageButton btnMeasureGPS2 = (ImageButton) findViewById(R.id.btn_from_gps2);
        btnMeasureGPS2.setOnClickListener(this);

        disto1Button = (ImageButton) findViewById(R.id.btn_dst1_fromdisto);
        disto2Button = (ImageButton) findViewById(R.id.btn_dst2_fromdisto);
        if (!AppHelper.isAuthLevelAtLeast(4)) {
            // no permission
            if (disto1Button != null) {
                disto1Button.setVisibility(View.GONE);
                disto1Button = null;
            }
            if (disto2Button != null) {
                disto2Button.setVisibility(View.GONE);
                disto2Button = null;
            }
        } else {
            // has permission
            if (disto1Button != null)
                disto1Button.setOnClickListener(this);
            if (disto2Button != null)
                disto2Button.setOnClickListener(this);
        }
    }

    /**
     * Dispatches by view id; the library, GNSS and Disto buttons pass POINT_INDEX_FIRST or
     * POINT_INDEX_SECOND, so one method per action serves both points.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_OK:
                calculate();
                break;
            case R.id.btn_from_lib1:// pick from library
                pickFromLibrary(POINT_INDEX_FIRST);
                break;
            case R.id.btn_from_lib2:// pick from library
                pickFromLibrary(POINT_INDEX_SECOND);
                break;
            case R.id.btn_from_gps1:// measure from gps
                measureFromGps(POINT_INDEX_FIRST);
                break;
            case R.id.btn_from_gps2:// measure from gps
                measureFromGps(POINT_INDEX_SECOND);
                break;
            case R.id.btn_dst1_fromdisto:// measure from disto
                measureDisto(POINT_INDEX_FIRST);
                break;
            case R.id.btn_dst2_fromdisto:// measure from disto
                measureDisto(POINT_INDEX_SECOND);
                break;
        }
    }

    /**
     * Starts a GNSS point record only when the receiver data is fresh, otherwise it shows a
     * centered toast. The point index travels as the record's message text, e.g. "2", and comes
     * back to onRecorded, which uses it to pick the fields to fill.
     */
    private void measureFromGps(int pointIndex) {
        // 检查连接状态
        GnssLocationInfo gnssLocationInfo = GnssLocationInfo.getInstance();
        if(!gnssLocationInfo.isFresh()){
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
            return;
        }
        LandformRecord pLandformRecord = new LandformRecord();
        pLandformRecord.recording = true;
        pLandformRecord.callback = this;
        pLandformRecord.message = Formats.format("%d", pointIndex);
        // The record becomes the current PointRecorder instance before it runs.
        PointRecorder.setInstance(pLandformRecord);
        pLandformRecord.runWithFlags(false, false);
    }

    /**
     * Fills fields only when the record holds a current measurement, and returns true in every
     * case.
     */
    @Override
    public boolean onRecorded(PointRecorder pRecorder) {
        LandformRecord pLandformRecord = (LandformRecord) pRecorder;
        if(pLandformRecord != null && pLandformRecord.hasCurrentRecord()){ // 测量成功后的数据处理
            // Integer.decode turns the message set in measureFromGps back into 1 or 2.
            int pointIndex = Integer.decode(pLandformRecord.message).intValue();
            this.fillPointFields(pointIndex, pLandformRecord);
        }
        return true;
    }

    /**
     * Writes the measured name and coordinates, converted to display units with three decimals: Dx
     * to North, Dy to East, Dh to Height. The header's row id becomes the point's id, so
     * saveCalcPoint does not insert the point again when that id is not negative, and the library
     * node is cleared. An index other than 1 or 2 changes nothing.
     */
    private void fillPointFields(int pointIndex, LandformRecord pLandformRecord){
        String sPointName = pLandformRecord.bundle.header.name;
        String sXValue = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pLandformRecord.bundle.header.xyhPosition.getDx()));
        String sYValue = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pLandformRecord.bundle.header.xyhPosition.getDy()));
        String sHValue = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(pLandformRecord.bundle.header.xyhPosition.getDh()));
        if(pointIndex == POINT_INDEX_FIRST){
            this.setEditTextText(R.id.editText_Aux1Name, sPointName);
            this.setEditTextText(R.id.editText_North1, sXValue);
            this.setEditTextText(R.id.editText_East1, sYValue);
            this.setEditTextText(R.id.editText_Height1, sHValue);
            this.aux1Id = pLandformRecord.bundle.header.rowId;
            this.pointOneNode = null;
        } else if(pointIndex == POINT_INDEX_SECOND){
            this.setEditTextText(R.id.editText_Aux2Name, sPointName);
            this.setEditTextText(R.id.editText_North2, sXValue);
            this.setEditTextText(R.id.editText_East2, sYValue);
            this.setEditTextText(R.id.editText_Height2, sHValue);
            this.aux2Id = pLandformRecord.bundle.header.rowId;
            this.pointTwoNode = null;
        }
    }

    /**
     * Validates, then runs the mode's compute method; the confirm dialog appears only when it
     * returns true. Failures show their own toast, except the coincident-points case of
     * computeTwoLineCross and an unknown mode, which return false without a message.
     */
    private void calculate() {
        // 判断输入是否有效
        if (!inputLegal())
            return;
        // 计算四点坐标
        boolean bResult = false;
        switch (calcMode) {
            case 0:
                bResult = computeTwoLineCross();
                break;
            case 1:
                bResult = computeTwoAngle();
                break;
            case 2:
                bResult = computeAngleLine();
                break;
        }

        if (bResult) {
            // Values are converted to display units only for the message; the result fields keep
            // internal units for saving.
            showPromptDialog(Formats.format(Locale.CHINESE, getString(R.string.dialog_message_prompt_cal4pt), NumberUtils.toDisplayUnit(resultNorth), NumberUtils.toDisplayUnit(resultEast), NumberUtils.toDisplayUnit(resultHeight)));
        }
    }

    /**
     * Intersects the circle of radius L1 around point 1 with the circle of radius L2 around point
     * 2. Subtracting the two circle equations gives a straight line, which is solved for one
     * coordinate and substituted back into the first circle, giving a quadratic. Of its two roots
     * the method keeps the one left of the direction from point 1 to point 2, and the height is
     * the mean of both point heights.
     */
    private boolean computeTwoLineCross() {
        double p1, q1, p2, a, b, fa, fb, fc, value1, value2, saParams, saPointAux2ToPointAux1, saPoint1ToPoint;
        boolean bLeft = false;
        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;

        // Each call parses the text again, overwriting the shared fields that saveCalcPoint later
        // stores.
        length1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_L1));
        length2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_L2));
        north1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North1));
        east1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East1));
        north2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North2));
        east2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East2));

        // 判断点点之间的距离是否大于测地距离
        double dPointDist = Math.sqrt(
               Math.pow(north2 - north1,2)
               +Math.pow(east2-east1,2));
        // Rejects zero or negative lengths. It also rejects the case where one circle lies inside
        // the other, i.e. |L1-L2| exceeds the base distance, or outside it, i.e. L1+L2 is shorter.
        if(length1<1e-06
            ||length2<1e-06
            ||Math.abs(length1-length2)-dPointDist>1e-06
            ||dPointDist-(length1+length2)>1e-06){
            showToastById(R.string.toast_length_setting_error, false);
            return false;
        }
        // computeTwoLineCross
        if(Math.abs(east1-east2)> 1e-06){
            // With distinct eastings the line is E = p1 + p2*N, where p1 = b/(2(e1-e2)) and p2 =
            // (n2-n1)/(e1-e2). Substituting it into the circle around point 1, with q1 = p1 - e1,
            // gives fa*N^2 + fb*N + fc = 0.
            a = Math.pow(north2, 2) - Math.pow(north1, 2)
                + Math.pow(east2, 2) - Math.pow(east1, 2);
            b = Math.pow(length2, 2) - Math.pow(length1, 2)
                - a;
            p1 = b/(2*(east1-east2));
            p2 = (north2-north1)/(east1-east2);
            q1 = p1-east1;
            fa = Math.pow(p2, 2)+1;
            fb = 2*(p2*q1-north1);
            fc = Math.pow(north1, 2)+Math.pow(q1, 2)-Math.pow(length1, 2);

            // value1 and value2 are the two northing roots; value1 takes the plus sign.
            value1 = (-fb+Math.sqrt(Math.pow(fb, 2)-4*fa*fc))/(2*fa);
            value2 = (-fb-Math.sqrt(Math.pow(fb, 2)-4*fa*fc))/(2*fa);

            // Azimuth from point 1 to point 2, measured clockwise from north by atan2(dE, dN) and
            // moved into (0, 2π], so 0 becomes 2π.
            saParams = Math.atan2(east2-east1, north2-north1);
            if(saParams<1e-06){
                saParams = saParams + Math.PI*2;
            }

            // Holds the azimuth from point 1 to the first root, normalized the same way.
            saPointAux2ToPointAux1 = Math.atan2(p1+p2*value1-east1, value1-north1);
            if(saPointAux2ToPointAux1<1e-06){
                saPointAux2ToPointAux1 = saPointAux2ToPointAux1 + Math.PI*2;
            }
            // Back azimuth of the base line, brought into the same range.
            saPoint1ToPoint = saParams + Math.PI;
            saPoint1ToPoint = saPoint1ToPoint-Math.PI*2>1e-06?
                (saPoint1ToPoint-Math.PI*2):saPoint1ToPoint;
            // 负角度补正
            if(saParams - saPoint1ToPoint<1e-06){
                // bLeft is true when the first root lies clockwise from the base azimuth by at
                // most half a turn, i.e. right of point 1 to point 2; then the second root, on the
                // left, is taken. The outer branch covers a back azimuth above the forward one,
                // and the else branch covers the range that wraps past 2π.
                if(saPointAux2ToPointAux1 - saParams>1e-06
                    && saPointAux2ToPointAux1 - saPoint1ToPoint<1e-06){
                    bLeft = true;
                } else {
                    bLeft = false;
                }
            } else {
                if((saPointAux2ToPointAux1 - saParams>1e-06
                    && saPointAux2ToPointAux1 - Math.PI*2 <1e-06)
                    || (saPointAux2ToPointAux1>1e-06
                        && saPointAux2ToPointAux1 - saPoint1ToPoint<1e-06)){
                    bLeft = true;
                } else {
                    bLeft = false;
                }
            }
            // Example: point 1 at N0 E0, point 2 at N0 E10, L1 = L2 = 7.071 give p1 = 5, p2 = 0
            // and roots 5 and -5. The base azimuth is π/2 and the first root's is π/4, outside
            // (π/2, 3π/2], so bLeft is false and the result is N5 E5, left of the eastward base.
            if(bLeft){
                resultNorth = value2;
                resultEast = p1+p2*value2;
            } else {
                resultNorth = value1;
                resultEast = p1+p2*value1;
            }
        } else if(Math.abs(north1-north2)>1e-06){
            a = Math.pow(north1, 2) - Math.pow(north2, 2)
                + Math.pow(east1, 2) - Math.pow(east2, 2);
            b = Math.pow(length1, 2) - Math.pow(length2, 2)-a;
            p1 = b/(2*(north2-north1));
            p2 = (east1-east2)/(north2-north1);
            q1 = p1-north1;
            fa = Math.pow(p2, 2)+1;
            fb = 2*(p2*q1-east1);
            fc = Math.pow(east1, 2)+Math.pow(q1, 2)-Math.pow(length1, 2);
            value1 = (-fb+Math.sqrt(Math.pow(fb, 2)-4*fa*fc))/(2*fa);
            value2 = (-fb-Math.sqrt(Math.pow(fb, 2)-4*fa*fc))/(2*fa);
            saParams = Math.atan2(east2-east1, north2-north1);
            if(saParams<1e-06){
                saParams = saParams + Math.PI*2;
            }
            // In this branch saPoint1ToPoint holds the azimuth from point 1 to the first root and
            // saPointAux2ToPointAux1 the back azimuth, the reverse of the branch above.
            saPoint1ToPoint = Math.atan2(value1-east1,p1+p2*value1-north1);
            if(saPoint1ToPoint<1e-06){
                saPoint1ToPoint = saPoint1ToPoint + Math.PI*2;
            }
            saPointAux2ToPointAux1 = saParams + Math.PI;
            saPointAux2ToPointAux1 = saPointAux2ToPointAux1-Math.PI*2>1e-06?
                (saPointAux2ToPointAux1-Math.PI*2):saPointAux2ToPointAux1;
            // 负角度补正
            if(saParams - saPointAux2ToPointAux1<1e-06){
                // Same side test as above, so this branch also keeps the left root. Example: point
                // 1 at N0 E0, point 2 at N10 E0, both lengths 7.071 give roots E5 and E-5; the
                // first lies clockwise, so the result is N5 E-5.
                if(saPoint1ToPoint - saParams>1e-06
                    && saPoint1ToPoint - saPointAux2ToPointAux1<1e-06){
                    bLeft = true;
                } else {
                    bLeft = false;
                }
            } else {
                if((saPoint1ToPoint - saParams>1e-06
                    && saPoint1ToPoint - Math.PI*2 <1e-06)
                    || (saPoint1ToPoint>1e-06
                    && saPoint1ToPoint - saPointAux2ToPointAux1<1e-06)){
                    bLeft = true;
                } else {
                    bLeft = false;
                }
            }
            if(bLeft){
                resultNorth = p1+p2*value2;
                resultEast = value2;
            } else {
                resultNorth = p1+p2*value1;
                resultEast = value1;
            }

        } else {
            // Both points coincide; this is reached only when L1 equals L2 within the tolerance
            // above.
            return false;
        }
        // Heights are read only here and kept in the shared fields for saveCalcPoint; the result
        // height is their mean, e.g. 10 and 12 give 11.
        height1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_Height1));
        height2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_Height2));
        resultHeight = (height1 + height2)*0.5d;
        return true;
    }

    /**
     * Intersects two rays: from point 1 at angle seta1 off the base line and from point 2 at angle
     * seta2 off the reversed base line, both turned to the left of point 1 to point 2, as in mode
     * 0. Angles are parsed as degrees and converted to radians. Each must be positive and their
     * sum below 180 degrees, or the rays cannot meet on that side.
     */
    private boolean computeTwoAngle() {
        double seta1, seta2, QA, QB, LA, LB, cita1;
        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;
        seta1 = AngleConverter.parse(getTextViewText(R.id.editText_L1), 0) * Math.PI / 180;
        seta2 = AngleConverter.parse(getTextViewText(R.id.editText_L2), 0) * Math.PI / 180;

        north1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North1));
        east1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East1));
        north2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North2));
        east2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East2));


        // The checks run in order and report the first failure; a sum within 1e-06 of π is
        // rejected as well, since the rays would be parallel.
        if (seta1 < 1e-06) {
            showToastById(R.string.toast_deflection_angle1_could_not_be_less_than0, false);
            return false;
        } else if (seta2 < 1e-06) {
            showToastById(R.string.toast_deflection_angle2_could_not_be_less_than0, false);
            return false;

        } else if (seta1 + seta2 - Math.PI > 1e-06
               || Math.abs(seta1+seta2-Math.PI)<1e-06) {
            showToastById(R.string.toast_sum_of_angles_must_be_less_than_180_degrees, false);
            return false;

        }

        // 坐标输入既然是0 角度输入就不可以是0
        if(Math.abs(east2-east1)<0.0001
            && Math.abs(north2-north1)<0.0001){
            // Points closer than 0.0001 in both coordinates give no base direction.
            showToastById(R.string.toast_Starting_and_ending_coordinates_coincide, false);
            return false;
        } else if(seta1<1e-06
            || seta2<1e-06
            ||seta1+seta2-180.0d>1e-06){
            showToastById(R.string.toast_declination_input_error, false);
            return false;
        } else {
            // Base azimuth from point 1 to point 2 in (0, 2π].
            cita1 = Math.atan2(east2-east1,north2-north1);
            if(cita1<1e-06){
                cita1 += 2.0d*Math.PI;
            }
            // QA is the azimuth of the ray from point 1, turned counter-clockwise by seta1; after
            // the corrections it lies in (0, 2π].
            QA = cita1 - seta1;
            QA = QA>2.0d*Math.PI?QA-2.0d*Math.PI:QA;
            QA = QA<1e-06?QA+2.0d*Math.PI:QA;
            // QB starts from the back azimuth cita1 + π and turns clockwise by seta2; it stays
            // below 4π, so one subtraction of 2π brings it below 2π.
            QB = seta2+Math.PI+cita1;
            QB = QB>2.0d*Math.PI?QB-2.0d*Math.PI:QB;

            // A ray due east or west has an infinite tangent, so that point fixes the result's
            // northing and the easting comes from the other ray's line E = e + tan(Q)*(N - n).
            if(Math.abs(QA-Math.PI/2.0d)<1e-06
                || Math.abs(QA-3.0*Math.PI/2.0d)<(1e-06)){
                LA = Math.tan(QB);
                resultNorth = north1;
                resultEast = east2-LA*(north2-resultNorth);
            } else if (Math.abs(QB-Math.PI/2.0d)<1e-06
                      || Math.abs(QB-3.0*Math.PI/2.0d)<(1e-06) ) {
                LA = Math.tan(QA);
                resultNorth = north2;
                resultEast = east1-LA*(north1-resultNorth);
            } else {
                // General case: equating E = e1 + LA(N - n1) with E = e2 + LB(N - n2) gives the
                // northing. Example: points N0 E0 and N0 E10 with 45 degrees each give QA = π/4,
                // QB = 7π/4, LA = 1, LB = -1, N = 10/2 = 5 and E = 5.
                LA = Math.tan(QA);
                LB = Math.tan(QB);
                resultNorth = (east2-east1-north2*LB+LA*north1)/(LA-LB);
                resultEast = east1+LA*(resultNorth-north1);
            }
        }
        // Height is the mean of the two height fields; unlike mode 0, the shared height fields
        // stay unchanged.
        resultHeight = (NumberUtils.parseDouble(getTextViewText(R.id.editText_Height1))
            +NumberUtils.parseDouble(getTextViewText(R.id.editText_Height2)))*0.5d;

        return true;
    }

    /**
     * Goes from point 2 by the distance in L1, along the base direction turned clockwise by the
     * angle in L2 (degrees), and takes point 2's height as the result height.
     */
    private boolean computeAngleLine() {
        double seta2, p1, q1, e1;

        resultNorth = 0;
        resultEast = 0;
        resultHeight = 0;
        seta2 = AngleConverter.parse(getTextViewText(R.id.editText_L2), 0) * Math.PI / 180;
        p1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_L1));
        north1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North1));
        east1 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East1));
        north2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_North2));
        east2 = NumberUtils.parseDouble(getTextViewText(R.id.editText_East2));


        // q1 is the azimuth from point 1 to point 2 from atan2, in (-π, π]; adding seta2 turns it
        // clockwise. Example: points N0 E0 and N0 E10, angle 90 and distance 5 give e1 = π and the
        // result N-5 E10.
        q1 = Math.atan2(east2-east1, north2-north1);
        e1 = q1+seta2;
        resultNorth = north2+p1*Math.cos(e1);
        resultEast = east2+p1*Math.sin(e1);
        resultHeight = NumberUtils.parseDouble(getTextViewText(R.id.editText_Height2));
        return true;
    }

    /**
     * Checks that the needed text is present and, in mode 0, the point name rules; the compute
     * methods judge the numeric values. The first failed check shows its toast and returns false.
     */
    private boolean inputLegal() {
        SqlDatabase db;
        if (calcMode == 0) {
            newPointName = getTextViewText(R.id.editText_NewPtName).trim();
            if (newPointName.isEmpty()) {
                showToastById(R.string.toast_enternewpointname, false);
                return false;
            }
            // 新点点名不能重复
            db = ProjectDataManager.getInstance().getDatabase();
            // A new point name that is already in the point table is rejected.
            if (PointTable.existsByName(db, newPointName)) {
                showToast(Formats.format(getString(R.string.toast_apointwithsamenameexists),
                        newPointName), false);
                return false;
            }
            aux1Name = getTextViewText(R.id.editText_Aux1Name).trim();
            if (aux1Name.isEmpty()) {
                showToastById(R.string.toast_enteraux1pointname, false);
                return false;
            }
            // 辅助点点名可以重复 点名重复但ID改变或者ID重新分配需提示
            long tempID = PointTable.getIdByName(db, aux1Name);
            // A known point name found in the table is rejected only when this point carries an id
            // other than -1 that differs from the table's id; a typed point with id -1 may share a
            // name.
            if (tempID >= 0 && tempID != aux1Id && aux1Id != -1) {
                showToast(Formats.format(getString(R.string.toast_apointwithsamenameexists),
                        aux1Name), false);
                return false;
            }
            aux2Name = getTextViewText(R.id.editText_Aux2Name).trim();
            if (aux2Name.isEmpty()) {
                showToastById(R.string.toast_enteraux2pointname, false);
                return false;
            }
            // 辅助点点名可以重复 点名重复但ID改变或者ID重新分配需提示
            tempID = PointTable.getIdByName(db, aux2Name);
            if (tempID >= 0 && tempID != aux2Id && aux2Id != -1) {
                showToast(Formats.format(getString(R.string.toast_apointwithsamenameexists),
                        aux2Name), false);
                return false;
            }
        }
        // The checks from here on apply in every mode.
        if (getTextViewText(R.id.editText_North1).isEmpty()
                || getTextViewText(R.id.editText_East1).isEmpty()) {
            showToastById(R.string.toast_not_set_the_coordinate_points_a, false);
            return false;
        }
        if (getTextViewText(R.id.editText_North2).isEmpty()
                || getTextViewText(R.id.editText_East2).isEmpty()) {
            showToastById(R.string.toast_not_set_the_coordinate_points_b, false);
            return false;
        }

        // L1 and L2 are lengths 1 and 2 in mode 0, angles 1 and 2 in mode 1, and length and offset
        // angle in mode 2, so the prompt follows the mode.
        if (getTextViewText(R.id.editText_L1).isEmpty()) {
            switch (calcMode) {
                case 0:
                    showToastById(R.string.toast_input_length1, false);
                    break;
                case 1:
                    showToastById(R.string.toast_input_angle1, false);
                    break;
                case 2:
                    showToastById(R.string.toast_input_length, false);
                    break;
            }
            return false;
        }

        if (getTextViewText(R.id.editText_L2).isEmpty()) {
            switch (calcMode) {
                case 0:
                    showToastById(R.string.toast_input_length2, false);
                    break;
                case 1:
                    showToastById(R.string.toast_input_angle2, false);
                    break;
                case 2:
                    showToastById(R.string.toast_input_offset_angle, false);
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Only the positive button saves; cancel just closes the dialog and leaves the form and result
     * fields as they are, so the input can be changed and OK pressed again.
     */
    private void showPromptDialog(String info) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                .setMessage(info)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveResult();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Called by saveResult after calcRecord was inserted, and does nothing outside mode 0. Each
     * known point with a negative id is inserted as an aux point (pointType 3) from the shared
     * coordinate fields, with its BLH position derived from them. One CalcPtInfo row then ties the
     * new point to both known points.
     */
    private void saveCalcPoint() {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();

        if (calcMode == 0) {

            // One KeyValueStore serves both coordinate conversions.
            KeyValueStore keyValueStore = new KeyValueStore();
            // needs to store aux points
            if(aux1Id <0){
                PointRecord Aux1RecordSurveyPoint = new PointRecord();
                Aux1RecordSurveyPoint.xyhPosition.setDx(north1);
                Aux1RecordSurveyPoint.xyhPosition.setDy(east1);
                Aux1RecordSurveyPoint.xyhPosition.setDh(height1);
                Aux1RecordSurveyPoint.coordinateType = 0;
                Aux1RecordSurveyPoint.pointType = 3;
                Aux1RecordSurveyPoint.deleteFlag = false;
                Aux1RecordSurveyPoint.name = aux1Name;
                Aux1RecordSurveyPoint.code   = "Aux1";
                Aux1RecordSurveyPoint.codeMode =-1;
                Aux1RecordSurveyPoint.blhPosition = CoordSystemManager.getInstance().xyhToBlh
                    (Aux1RecordSurveyPoint.xyhPosition.getDx()
                    ,Aux1RecordSurveyPoint.xyhPosition.getDy()
                    ,Aux1RecordSurveyPoint.xyhPosition.getDh()
                    ,keyValueStore);
                PointTable.buildInsertSql(db, Aux1RecordSurveyPoint);
                // The id is read back from the record after the insert and goes into the
                // CalcPtInfo row below.
                aux1Id = Aux1RecordSurveyPoint.rowId;
            }
            if(aux2Id <0){
                PointRecord Aux2RecordSurveyPoint = new PointRecord();
                Aux2RecordSurveyPoint.xyhPosition.setDx(north2);
                Aux2RecordSurveyPoint.xyhPosition.setDy(east2);
                Aux2RecordSurveyPoint.xyhPosition.setDh(height2);
                Aux2RecordSurveyPoint.coordinateType = 0;
                Aux2RecordSurveyPoint.pointType = 3;
                Aux2RecordSurveyPoint.deleteFlag = false;
                Aux2RecordSurveyPoint.name = aux2Name;
                Aux2RecordSurveyPoint.code   = "Aux2";
                Aux2RecordSurveyPoint.codeMode =-1;
                Aux2RecordSurveyPoint.blhPosition = CoordSystemManager.getInstance().xyhToBlh
                    (Aux2RecordSurveyPoint.xyhPosition.getDx()
                    ,Aux2RecordSurveyPoint.xyhPosition.getDy()
                    ,Aux2RecordSurveyPoint.xyhPosition.getDh()
                    ,keyValueStore);
                PointTable.buildInsertSql(db, Aux2RecordSurveyPoint);
                aux2Id = Aux2RecordSurveyPoint.rowId;
            }

            //Add result info
            String strK = "[PointID],[CalcMode],[ParamS1],[ParamS2]," +
                    "[ParamS3],[ParamS4],[ParamS5],[ParamS6]," +
                    "[ParamF1],[ParamF2],[ParamF3],[ParamF4]," +
                    "[ParamF5],[ParamF6],[ParamF7],[ParamF8]," +
                    "[ParamF9],[ParamF10],[ParamI1],[ParamI2]," +
                    "[ParamI3],[ParamI4],[ParamI5],[ParamI6]";
            // point names go into quoted SQL literals, so their quotes are doubled
            String strInsSql = Formats.format(Locale.ENGLISH, "%d,%d," +
                            "'%s','%s','%s','%s','%s','%s'," +
                            "%f,%f,%f,%f,%f,%f,%f,%f,%f,%f," +
                            "%d,%d,%d,%d,%d,%d",

                    calcRecord.rowId, 0,
                    aux1Name.replace("'", "''"), aux2Name.replace("'", "''"), "", "", "", "",
                    east1, north1, height1, east2, north2, height2,
                    length1, length2, 0.0, 0.0,
                    aux1Id,aux2Id, 0, 0, 0, 0);
            // Column mapping: S1/S2 hold the names, F1-F3 hold point 1 as east, north, height,
            // F4-F6 hold point 2 likewise, F7/F8 the lengths and I1/I2 the two ids; other columns
            // get empty strings or zeros. The values were formatted with Locale.ENGLISH, so %f
            // writes six decimals with a dot, and this outer format fills only %s placeholders.
            strInsSql = Formats.format(Locale.CHINESE, "insert into CalcPtInfo (%s) values (%s);", strK, strInsSql);
            ProjectDataManager.getInstance().getDatabase().execSql(strInsSql);
        }

    }

    /**
     * Builds the result point (pointType 4) from the result fields; mode 0 uses the entered name,
     * modes 1 and 2 fixed names, and each mode its own code. The activity finishes in every case,
     * after a toast on failure.
     */
    private void saveResult() {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        calcRecord = new PointRecord();
        calcRecord.xyhPosition.setDx(resultNorth);
        calcRecord.xyhPosition.setDy(resultEast);
        calcRecord.xyhPosition.setDh(resultHeight);
        calcRecord.coordinateType = 0;

        calcRecord.pointType = 4;
        calcRecord.deleteFlag = false;

        switch (calcMode) {
            case 0:
                calcRecord.name = newPointName;
                calcRecord.code = "2Pt2Distance";
                calcRecord.codeMode = -1;
                break;
            case 1:
                calcRecord.name = "Cal_2Pt2Angle";
                calcRecord.code = "2Pt2Angle";
                calcRecord.codeMode = -1;
                break;
            case 2:
                calcRecord.name = "Cal__2PtDistanceAngle";
                calcRecord.code = "2PtDistanceAngle";
                calcRecord.codeMode = -1;
                break;
        }
        // BLH coordinates are derived from the plane coordinates through the current coordinate
        // system.
        KeyValueStore keyValueStore = new KeyValueStore();
        calcRecord.blhPosition = CoordSystemManager.getInstance()
            .xyhToBlh(
                calcRecord.xyhPosition.getDx(),
                calcRecord.xyhPosition.getDy(),
                calcRecord.xyhPosition.getDh(),
                keyValueStore);
        // A non-null return counts as success; the point then goes to SurveyPointManager, and
        // saveCalcPoint runs, which needs calcRecord's rowId.
        if (PointTable.buildInsertSql(db, calcRecord) != null) {
            SurveyPointManager surveyPointManager = SurveyPointManager.getInstance();
            SurveyPoint surveyPoint = calcRecord.toProjectData();
            if (surveyPoint != null)
                surveyPointManager.addPointWithSave(surveyPoint,true);
            // Add aux points
            saveCalcPoint();
            this.finish();
        } else {
            showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
            this.finish();
        }
    }

    /**
     * The point index serves as the request code, so onActivityResult knows which point to fill.
     */
    private void pickFromLibrary(int nWhichPointFrom) {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);// pick mode
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, nWhichPointFrom);
    }

    /**
     * Result code 10 marks a library pick: its coordinates appear in display units with three
     * decimals, and name, id and node replace point 1 or 2 per request code. A Disto reading is
     * read only for RESULT_OK on REQUEST_DISTO_MEASURE; the setup request's result is not acted on
     * here. A null Intent ends handling at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        if (resultCode == 10) {
            String sNorth = Formats.format(Locale.CHINESE, "%.3f",
                    NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
            String sEast = Formats.format(Locale.CHINESE, "%.3f",
                    NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
            String sHeight = Formats.format(Locale.CHINESE, "%.3f",
                    NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));
            String sName = data.getStringExtra("point_name");
            long id = data.getLongExtra("point_id", -1);
            SurveyPoint pointNode = (SurveyPoint)data.getSerializableExtra("point_PointNode");
            if (requestCode == POINT_INDEX_FIRST) {// Pick from library for aux1
                setEditTextText(R.id.editText_North1, sNorth);
                setEditTextText(R.id.editText_East1, sEast);
                setEditTextText(R.id.editText_Height1, sHeight);
                aux1Name = sName;
                setEditTextText(R.id.editText_Aux1Name, aux1Name);
                aux1Id = id;
                this.pointOneNode = pointNode;
            } else if (requestCode == POINT_INDEX_SECOND) {// pick from library for aux2
                setEditTextText(R.id.editText_North2, sNorth);
                setEditTextText(R.id.editText_East2, sEast);
                setEditTextText(R.id.editText_Height2, sHeight);
                aux2Name = sName;
                setEditTextText(R.id.editText_Aux2Name, aux2Name);
                aux2Id = id;
                this.pointTwoNode = pointNode;
            }
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_DISTO_MEASURE) {
            readDistoResult(data);
        }
    }

    // 测量距离
    private void measureDisto(int nWhichPointFrom) {
        // Repeats the authorization check from bindViews and accepts only index 1 or 2. Without a
        // connection it opens device setup, otherwise a measurement, passing the index in both
        // cases.
        if (!AppHelper.isAuthLevelAtLeast(4))
            return;
        if (nWhichPointFrom < POINT_INDEX_FIRST || nWhichPointFrom > POINT_INDEX_SECOND)
            return;
        DistoManager manager = DistoManager.getInstance();
        if (!manager.isConnected()) {
            manager.startSetupActivityForResult(this, REQUEST_DISTO_CONNECT, "", nWhichPointFrom);
        } else {
            manager.startMeasureActivityForResult(this, REQUEST_DISTO_MEASURE, "", nWhichPointFrom);
        }
    }

    /**
     * Ignores a missing or invalid MsType. IntParam is accepted from 0 to 2, where 1 fills L1 and
     * 0 or 2 fill L2. The HD extra, converted to display units, is written with three decimals in
     * Locale.ENGLISH.
     */
    private void readDistoResult(Intent data) {
        DistoManager.MeasureType msType = DistoManager.MeasureType.fromOrdinal(data.getIntExtra("MsType",
                DistoManager.MeasureType.dmtInvalid.ordinal()));
        if (msType == DistoManager.MeasureType.dmtInvalid)
            return;
        int retNum = data.getIntExtra("IntParam", -1);
        if (retNum < 0 || retNum > 2)
            return;
        String distoValue = Formats.format(Locale.ENGLISH, "%.3f",
                NumberUtils.toDisplayUnit(data.getDoubleExtra("HD", 0)));
        if (retNum == POINT_INDEX_FIRST) {
            setEditTextText(R.id.editText_L1, distoValue);
        } else {
            setEditTextText(R.id.editText_L2, distoValue);
        }
    }

}
