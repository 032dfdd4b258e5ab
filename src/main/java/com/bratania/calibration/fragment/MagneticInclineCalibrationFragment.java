/*
 * Runs a two-phase magnetometer calibration screen. A button starts either horizontal or vertical
 * collection, and updatePose passes each pose sample through an incline-angle gate into the
 * matching filter and graph. When that filter reports enough records, loadHorizontalData or
 * loadVerticalData thins the filtered samples with selectSamples and stores them in the shared
 * CInclineMagneticAdjust. calibrate then requires both phases, checks the spread of both
 * magnetometers, and runs Adjust. After confirmation, sendParameters packs the results into one
 * '@'-separated string, queues it as commands and opens CommandSendActivity. currentMode is shared
 * between the click handlers and updatePose, so only one phase collects at a time.
 */
package com.bratania.calibration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.InclinePoseCalculator;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.CInclineFilterXY;
import library.geoposition.CInclineFilterXZ;
import library.geoposition.CInclineMagneticAdjust;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * Encapsulation Of Magnetic Incline Calibration Fragment.
 */

public class MagneticInclineCalibrationFragment extends BaseCalibrationFragment implements View.OnClickListener {

    private Button verticalButton;
    private Button horizontalButton;
    private ProgressBar verticalProgress;
    private ProgressBar horizontalProgress;
    public xyGraphCanvasView xyGraphView;
    public xzGraphCanvasView xzGraphView;
    private TextView horizontalStatusText;
    private TextView verticalStatusText;
    private Button correctButton;

    /**
     * Mode codes compared against currentMode; only their being distinct matters, as they are
     * never sent or stored elsewhere.
     */
    private int horizontalMode = 101;
    private int verticalMode = 102;
    public int idleMode = 103;
    /**
     * Starts idle, so updatePose ignores samples until a phase button is pressed; it returns to
     * idle when a phase is stopped by hand or when its filter reports IsRecordOK.
     */
    public int currentMode = idleMode;

    /**
     * Each filter gathers raw samples for one phase and reports progress, a running centre and
     * completion; both are cleared whenever their phase starts.
     */
    private CInclineFilterXY horizontalFilter;
    private CInclineFilterXZ verticalFilter;
    /**
     * Holds the thinned horizontal and vertical sample sets that validateSensorData reads and
     * Adjust computes from; only the load methods fill it.
     */
    private CInclineMagneticAdjust magneticAdjust;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.cbjz_cbjjz, container, false);
        initViews();
        return rootView;
    }

    /**
     * Must run before any click or pose update, since every view and filter field used later is
     * assigned here; each new view creation also builds fresh filters, so earlier data is dropped.
     */
    private void initViews(){

        xyGraphView = (xyGraphCanvasView)rootView.findViewById(R.id.iv_1);
        xzGraphView = (xzGraphCanvasView)rootView.findViewById(R.id.iv_2);
        horizontalProgress = (ProgressBar)rootView.findViewById(R.id.progressbar_h);
        verticalProgress = (ProgressBar)rootView.findViewById(R.id.progressbar_v);
        verticalStatusText = (TextView)rootView.findViewById(R.id.tv1);
        horizontalStatusText = (TextView)rootView.findViewById(R.id.tv2);

        correctButton = (Button)rootView.findViewById(R.id.btn_correct);
        correctButton.setOnClickListener(this);
        verticalButton= (Button)rootView.findViewById(R.id.btn_vertical);
        verticalButton.setOnClickListener(this);
        horizontalButton = (Button)rootView.findViewById(R.id.btn_horizontal);
        horizontalButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_clear).setOnClickListener(this);

        // Stays disabled until updatePose finds both filters complete, so calibrate is normally
        // reached only after both phases.
        correctButton.setEnabled(false);

        xyGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_v));
        xzGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_h));

        horizontalFilter = new CInclineFilterXY();
        verticalFilter = new CInclineFilterXZ();
        magneticAdjust = new CInclineMagneticAdjust();
    }

    /**
     * Dispatches by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_vertical){
            toggleVertical();
        }else if(v.getId() == R.id.btn_horizontal){
            toggleHorizontal();
        }else if(v.getId() == R.id.btn_correct){
            calibrate();
        }else if(v.getId() == R.id.btn_clear){
            resetMeasurements();
        }

    }

    /**
     * Acts as start/stop. Stopping returns to idle and disables the correct button even if data
     * was complete. Starting wipes earlier vertical data in both the filter and magneticAdjust,
     * shows only the XZ graph, and locks the horizontal button so the phases cannot interleave.
     */
    private void toggleVertical(){
        if(currentMode == verticalMode){
            currentMode = idleMode;
            verticalButton.setText(getString(R.string.button_vertical));
            horizontalButton.setEnabled(true);
            correctButton.setEnabled(false);
        }else{
            currentMode = verticalMode;
            // Both stores are cleared so stale vertical points cannot mix with the new run;
            // horizontal data is kept.
            verticalFilter.Clear();
            magneticAdjust.Vertical_Clear();

            xzGraphView.clearPoints();
            xyGraphView.setShow(false);
            xzGraphView.setShow(true);
            xyGraphView.invalidate();
            xzGraphView.invalidate();

            verticalButton.setText(getString(R.string.button_stop));
            horizontalButton.setEnabled(false);
        }
    }

    /**
     * Mirror of toggleVertical for the horizontal phase, using the XY graph and locking the
     * vertical button while collecting.
     */
    private void toggleHorizontal(){
        if(currentMode == horizontalMode){
            currentMode = idleMode;
            horizontalButton.setText(getString(R.string.button_horizontal));
            verticalButton.setEnabled(true);
            correctButton.setEnabled(false);

        }else{
            currentMode = horizontalMode;
            horizontalFilter.Clear();
            magneticAdjust.Horizontal_Clear();

            xyGraphView.clearPoints();
            xyGraphView.setShow(true);
            xzGraphView.setShow(false);
            xyGraphView.invalidate();
            xzGraphView.invalidate();

            horizontalButton.setText(getString(R.string.button_stop));
            verticalButton.setEnabled(false);
        }
    }

    /**
     * Checks run in a fixed order: horizontal completeness, vertical completeness, then spread
     * validation. The first failure shows a centred toast and returns, so Adjust runs only with
     * both sets present. A false result from Adjust shows nothing.
     */
    private void calibrate(){
        if(!horizontalFilter.IsRecordOK()){
            Toast toast1 = Toast.makeText(getActivity(), getString(R.string.prompt_horizontal_data_is_not_prepare), Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            return;
        }

        if(!verticalFilter.IsRecordOK()){
            Toast toast1 = Toast.makeText(getActivity(), getString(R.string.prompt_vertical_data_is_not_prepare), Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            return;
        }

        // 数据合理性验证
        if(!validateSensorData()){ // 参数验证
            // Toast 已经在运行中进行了显示
            return;
        }

        // 数据校准计算
        if(magneticAdjust.Adjust()){
            showSuccessDialog();
        }

    }

    /**
     * Only the positive button sends; cancel just closes the dialog, and pressing correct again
     * recomputes from the same stored samples.
     */
    private void showSuccessDialog(){
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.menu_icon_3_pressed)//设置标题的图片
                .setTitle(R.string.dialog_prompt)//设置对话框的标题
                .setMessage(getString(R.string.prompt_calibrate_calculate_successfully))//设置对话框的内容
                //设置对话框的按钮
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        sendParameters();
                        return;
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
            }
        }).show();
    }

    /**
     * Builds the payload in the order A, B, translation, then two constant fields, each value
     * ending in '@'. A and B each give five values at 12 decimals and three at 6, so the string
     * holds 8+8+3+2 = 21 fields.
     */
    private void sendParameters(){
        Incline_MagneticCorrectParameter a,b;
        Incline_MagneticTranslationParameter coor;
        String correctPar_a = "";
        String correctPar_b = "";
        String correctPar_CT = "";
        String correctPar_CL = "";
        String correctPar_coor = "";

        a = magneticAdjust.GetCorrectPar_A();
        b = magneticAdjust.GetCorrectPar_B();
        coor = new Incline_MagneticTranslationParameter();

        correctPar_a =  Formats.format(Locale.CHINESE,"%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", a.geta(),a.getb(),a.getc(),
                a.getd(),a.gete(),a.getx0(),a.gety0(),a.getz0());

        correctPar_b =  Formats.format(Locale.CHINESE,"%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", b.geta(),b.getb(),b.getc(),
                b.getd(),b.gete(),b.getx0(),b.gety0(),b.getz0());

        coor = magneticAdjust.GetCoorTrans();

        correctPar_coor =  Formats.format(Locale.CHINESE,"%.6f@%.6f@%.6f@", coor.getX(),coor.getY(),coor.getZ());

        // These two trailing fields are always zero.
        correctPar_CT =  Formats.format(Locale.CHINESE,"%.6f@%.6f@", 0.,0.);
        correctPar_CL = Formats.format(Locale.CHINESE,"%s%s%s%s", correctPar_a, correctPar_b, correctPar_coor, correctPar_CT);

        // Disabling here means another send needs a phase to complete again, since only updatePose
        // re-enables the button.
        if(correctButton.isEnabled()){
            correctButton.setEnabled(false);
        }
        // The whole string goes to the factory in one call, and the resulting list replaces the
        // queue contents before the sending activity starts.
        ArrayList list = CommandFactory.getInstance().buildSensorCommand(correctPar_CL, true);
        CommandQueue.getInstance().setCommands(list);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommandSendActivity.class);
        startActivity(intent);

    }

    /**
     * Clears every stored sample, graph point and status text, and disables correct. currentMode
     * and button labels are left as they are, so a phase that is still running keeps feeding the
     * now empty filter.
     */
    private void resetMeasurements(){
        horizontalFilter.Clear();
        verticalFilter.Clear();
        magneticAdjust.Horizontal_Clear();
        magneticAdjust.Vertical_Clear();

        xyGraphView.clearPoints();
        xzGraphView.clearPoints();

        horizontalStatusText.setText("");
        verticalStatusText.setText("");

        correctButton.setEnabled(false);
    }

    /**
     * Finds per-axis minimum and maximum for both magnetometers (the getMag_* and getMag_*_2
     * readings), first over the stored horizontal set and then over the vertical set. Each sensor
     * needs a span of at least 100 on X and Y when horizontal, and on X and Z when vertical. For
     * example, X from -150 to -20 spans 130 and passes, but Y from 10 to 80 spans 70, so the H_A
     * toast is shown and false is returned.
     */
    private boolean validateSensorData(){

        double H_A_Mag_x_max = 0.0;
        double H_A_Mag_x_min = 0.0;

        double H_A_Mag_y_max = 0.0;
        double H_A_Mag_y_min = 0.0;

        double H_A_Mag_z_max = 0.0;
        double H_A_Mag_z_min = 0.0;

        double H_B_Mag_x_max = 0.0;
        double H_B_Mag_x_min = 0.0;

        double H_B_Mag_y_max = 0.0;
        double H_B_Mag_y_min = 0.0;

        double H_B_Mag_z_max = 0.0;
        double H_B_Mag_z_min = 0.0;

        double V_A_Mag_x_max = 0.0;
        double V_A_Mag_x_min = 0.0;

        double V_A_Mag_y_max = 0.0;
        double V_A_Mag_y_min = 0.0;

        double V_A_Mag_z_max = 0.0;
        double V_A_Mag_z_min = 0.0;

        double V_B_Mag_x_max = 0.0;
        double V_B_Mag_x_min = 0.0;

        double V_B_Mag_y_max = 0.0;
        double V_B_Mag_y_min = 0.0;

        double V_B_Mag_z_max = 0.0;
        double V_B_Mag_z_min = 0.0;

        int number = 0x0000;
        Incline_PoseSensorData ps = new Incline_PoseSensorData();

        // With zero stored samples every extreme stays 0, each span is 0, and the first check
        // fails.
        number = magneticAdjust.Horizontal_GetNumber();
        for(int i = 0; i < number; i++){
            ps = magneticAdjust.Horizontal_GetData(i);
            // The first sample seeds both minimum and maximum, so the initial zeros never take
            // part in the extremes.
            if(i == 0x0000){
                H_A_Mag_x_max = H_A_Mag_x_min = ps.getMag_x();
                H_A_Mag_y_max = H_A_Mag_y_min = ps.getMag_y();
                H_A_Mag_z_max = H_A_Mag_z_min = ps.getMag_z();

                H_B_Mag_x_max = H_B_Mag_x_min = ps.getMag_x_2();
                H_B_Mag_y_max = H_B_Mag_y_min = ps.getMag_y_2();
                H_B_Mag_z_max = H_B_Mag_z_min = ps.getMag_z_2();
                continue;
            }

            H_A_Mag_x_min = Math.min(H_A_Mag_x_min, ps.getMag_x());
            H_A_Mag_x_max = Math.max(H_A_Mag_x_max, ps.getMag_x());
            H_A_Mag_y_min = Math.min(H_A_Mag_y_min, ps.getMag_y());
            H_A_Mag_y_max = Math.max(H_A_Mag_y_max, ps.getMag_y());
            H_A_Mag_z_min = Math.min(H_A_Mag_z_min, ps.getMag_z());
            H_A_Mag_z_max = Math.max(H_A_Mag_z_max, ps.getMag_z());

            H_B_Mag_x_min = Math.min(H_B_Mag_x_min, ps.getMag_x_2());
            H_B_Mag_x_max = Math.max(H_B_Mag_x_max, ps.getMag_x_2());
            H_B_Mag_y_min = Math.min(H_B_Mag_y_min, ps.getMag_y_2());
            H_B_Mag_y_max = Math.max(H_B_Mag_y_max, ps.getMag_y_2());
            H_B_Mag_z_min = Math.min(H_B_Mag_z_min, ps.getMag_z_2());
            H_B_Mag_z_max = Math.max(H_B_Mag_z_max, ps.getMag_z_2());

        }

        // Z spread is not part of the horizontal checks.
        if(Math.abs(H_A_Mag_x_max - H_A_Mag_x_min) < 100.0 ||
                Math.abs(H_A_Mag_y_max - H_A_Mag_y_min) < 100.0){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_A_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        if(Math.abs(H_B_Mag_x_max - H_B_Mag_x_min) < 100.0 ||
                Math.abs(H_B_Mag_y_max - H_B_Mag_y_min) < 100.0){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_B_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        // 没有垂直数据时沿用水平数据的极值
        V_A_Mag_x_max = H_A_Mag_x_max;
        V_A_Mag_x_min = H_A_Mag_x_min;
        V_A_Mag_z_max = H_A_Mag_z_max;
        V_A_Mag_z_min = H_A_Mag_z_min;
        V_B_Mag_x_max = H_B_Mag_x_max;
        V_B_Mag_x_min = H_B_Mag_x_min;
        V_B_Mag_z_max = H_B_Mag_z_max;
        V_B_Mag_z_min = H_B_Mag_z_min;

        // If the vertical set is empty, this loop does nothing and the values copied from the
        // horizontal extremes are checked instead.
        number = magneticAdjust.Vertical_GetNumber();
        for(int i = 0; i < number; i++){
            ps = magneticAdjust.Vertical_GetData(i);
            if(i == 0x0000){
                V_A_Mag_x_max = V_A_Mag_x_min = ps.getMag_x();
                V_A_Mag_y_max = V_A_Mag_y_min = ps.getMag_x();
                V_A_Mag_z_max = V_A_Mag_z_min = ps.getMag_z();

                V_B_Mag_x_max = V_B_Mag_x_min = ps.getMag_x_2();
                V_B_Mag_y_max = V_B_Mag_y_min = ps.getMag_y_2();
                V_B_Mag_z_max = V_B_Mag_z_min = ps.getMag_z_2();
                continue;
            }

            V_A_Mag_x_min = Math.min(V_A_Mag_x_min, ps.getMag_x());
            V_A_Mag_x_max = Math.max(V_A_Mag_x_max, ps.getMag_x());
            V_A_Mag_y_min = Math.min(V_A_Mag_y_min, ps.getMag_y());
            V_A_Mag_y_max = Math.max(V_A_Mag_y_max, ps.getMag_y());
            V_A_Mag_z_min = Math.min(V_A_Mag_z_min, ps.getMag_z());
            V_A_Mag_z_max = Math.max(V_A_Mag_z_max, ps.getMag_z());

            V_B_Mag_x_min = Math.min(V_B_Mag_x_min, ps.getMag_x_2());
            V_B_Mag_x_max = Math.max(V_B_Mag_x_max, ps.getMag_x_2());
            V_B_Mag_y_min = Math.min(V_B_Mag_y_min, ps.getMag_y_2());
            V_B_Mag_y_max = Math.max(V_B_Mag_y_max, ps.getMag_y_2());
            V_B_Mag_z_min = Math.min(V_B_Mag_z_min, ps.getMag_z_2());
            V_B_Mag_z_max = Math.max(V_B_Mag_z_max, ps.getMag_z_2());

        }

        // The vertical checks use X and Z; Y extremes are gathered but not tested.
        if(Math.abs(V_A_Mag_x_max - V_A_Mag_x_min) < 100.0 ||
                Math.abs(V_A_Mag_z_max - V_A_Mag_z_min) < 100.0){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_A_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        if(Math.abs(V_B_Mag_x_max - V_B_Mag_x_min) < 100.0 ||
                Math.abs(V_B_Mag_z_max - V_B_Mag_z_min) < 100.0){
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_B_is_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Runs the horizontal filter, copies its filtered samples, thins them to about 60, and then
     * replaces the horizontal set in magneticAdjust and the XY graph points. Returns false and
     * sets the failed status only when the selection is empty.
     */
    public boolean loadHorizontalData(){
        int i = 0;
        int num = 0;
        ArrayList<Incline_PoseSensorData> dataList = new ArrayList<Incline_PoseSensorData>();
        ArrayList<Incline_PoseSensorData> selectList = new ArrayList<Incline_PoseSensorData>();

        // 校验是否接收到足够的数据
        if(horizontalFilter != null){
            // Filter() must run before the filtered count is read; its result does not gate the
            // read that follows.
            if(horizontalFilter.Filter()){
                num = horizontalFilter.Filter_GetNumber();
            }
        }

        // 滤波后数据
        num = horizontalFilter.Filter_GetNumber();
        for(i=0; i<num; i++){
            dataList.add(horizontalFilter.Filter_GetData(i));
        }

        horizontalStatusText.setText(getString(R.string.prompt_horizontal_completed));

        if(dataList.size() != 0){
            // 按照求极值方法进行数据优化
            selectList = selectSamples(dataList, 60);
            horizontalStatusText.setText(getString(R.string.prompt_horizontal_select_completed));

            dataList.clear();
        }

        if(selectList.size() != 0){
            // 水平数据保存在数据结构中
            if(magneticAdjust == null){
                magneticAdjust = new CInclineMagneticAdjust();
            }

            // Clearing first makes the stored set exactly this selection; null entries are
            // skipped.
            magneticAdjust.Horizontal_Clear();
            for(Incline_PoseSensorData data : selectList){
                if(data == null){
                    continue;
                }

                magneticAdjust.Horizontal_Add(data);
            }

            xyGraphView.clearPoints();
            xyGraphView.invalidate();
            // 将数据显示在图形中
            for(Incline_PoseSensorData data : selectList){
                if(data == null){
                    continue;
                }

                // Adding 0.5 before the int cast rounds non-negative values to nearest, for
                // example 12.6 to 13. Negative values move toward zero after the shift, so -12.6
                // becomes -12.1 and then -12.
                xyGraphView.addPoint((int)(data.getMag_x() + 0.5),(int)(data.getMag_y() + 0.5), (int)(data.getMag_z() + 0.5));
            }

            // 在图形中显示所有数据的最小外接圆以及圆心
            xyGraphView.fitCircle();
            selectList.clear();
        }else{
            horizontalStatusText.setText(getString(R.string.prompt_horizontal_failed));
            return false;
        }

        return true;
    }

    /**
     * Vertical counterpart of loadHorizontalData, filling the vertical set and the XZ graph; an
     * empty selection only sets the failed status text.
     */
    public boolean loadVerticalData(){
        int i = 0;
        int num = 0;
        ArrayList<Incline_PoseSensorData> dataList = new ArrayList<Incline_PoseSensorData>();
        ArrayList<Incline_PoseSensorData> selectList = new ArrayList<Incline_PoseSensorData>();

        // 校验是否接收到足够的数据
        if(verticalFilter != null){
            if(verticalFilter.Filter()){
                num = verticalFilter.Filter_GetNumber();
            }
        }

        // 滤波后数据
        num = verticalFilter.Filter_GetNumber();
        for(i=0; i<num; i++){
            dataList.add(verticalFilter.Filter_GetData(i));
        }

        verticalStatusText.setText(getString(R.string.prompt_vertical_completed));

        if(dataList.size() != 0){
            // 按照求极值方法进行数据优化
            selectList = selectSamples(dataList, 60);
            verticalStatusText.setText(getString(R.string.prompt_vertical_select_completed));

            dataList.clear();
        }


        if(selectList.size() != 0){
            // 垂直数据保存在数据结构中
            if(magneticAdjust == null){
                magneticAdjust = new CInclineMagneticAdjust();
            }

            magneticAdjust.Vertical_Clear();
            for(Incline_PoseSensorData data : selectList){
                if(data == null){
                    continue;
                }

                magneticAdjust.Vertical_Add(data);
            }

            xzGraphView.clearPoints();
            xzGraphView.invalidate();
            // 将数据显示在图形中
            for(Incline_PoseSensorData data : selectList){
                if(data == null){
                    continue;
                }

                // The XZ graph receives the same x, y, z order as the XY graph.
                xzGraphView.addPoint((int)(data.getMag_x() + 0.5), (int)(data.getMag_y() + 0.5), (int)(data.getMag_z() + 0.5));
            }

            // 在图形中显示所有数据的最小外接圆以及圆心
            xzGraphView.fitCircle();
            selectList.clear();
        }else{
            verticalStatusText.setText(getString(R.string.prompt_vertical_failed));
        }

        return true;
    }

    /**
     * Returns null for null input or a count of zero or below. If count exceeds the input size,
     * returns every non-null entry in order. Otherwise it keeps the four samples with extreme
     * Mag_x and Mag_y, plus one sample whenever the counter passes the interval. The output is not
     * capped at count.
     */
    public ArrayList<Incline_PoseSensorData> selectSamples(ArrayList<Incline_PoseSensorData> input, int count) {
        Incline_PoseSensorData min_x = null;
        Incline_PoseSensorData max_x = null;
        Incline_PoseSensorData min_y = null;
        Incline_PoseSensorData max_y = null;

        int interval = 0;
        int recordFlag = 0;
        boolean isFirst = true;

        if(input == null){
            return null;
        }

        if(count <= 0){
            return null;
        }

        ArrayList<Incline_PoseSensorData> output = new ArrayList<Incline_PoseSensorData>();

        // 数据少于所需数量时保留全部非空数据
        if(count > input.size()){
            for(Incline_PoseSensorData data : input){
                if(data == null){
                    continue;
                }
                output.add(data);
            }

            return output;
        }

        isFirst = true;
        for(Incline_PoseSensorData data : input){
            if(data == null){
                continue;
            }

            if(isFirst){
                // One sample can hold several extreme roles; strict comparisons keep the earliest
                // sample on ties.
                min_x = max_x = min_y = max_y = data;
                isFirst = false;
                continue;
            }

            if(data.getMag_x() > max_x.getMag_x()){
                max_x = data;
            }

            if(data.getMag_x() < min_x.getMag_x()){
                min_x = data;
            }

            if(data.getMag_y() < min_y.getMag_y()){
                min_y = data;
            }

            if(data.getMag_y() > max_y.getMag_y()){
                max_y = data;
            }
        }

        // Integer division over the full size, including nulls; when size equals count the
        // interval is 1, so every second sample plus the extremes is kept.
        interval = input.size() / count;

        recordFlag = 0;
        for(Incline_PoseSensorData data : input){
            if(data == null){
                continue;
            }

            recordFlag++;
            // Extremes are matched by identity, so a different object with equal values is not
            // kept as an extreme. Keeping an extreme resets the counter. Example: 600 samples with
            // count 60 gives an interval of 10; the counter first exceeds it at the 11th sample
            // after a reset, so about 54 spaced samples plus up to 4 extremes are kept.
            if(data == min_y || data == max_x || data == max_y || data == min_x){
                output.add(data);
                recordFlag = 0;
                continue;
            }

            if(recordFlag > interval){
                output.add(data);
                recordFlag = 0;
            }
        }

        return output;
    }

    /**
     * computeInclineAngle, compute the incline angle (degree).
     * @param x first axis value
     * @param y second axis value
     * @param z third axis value
     * @param isVertical true: y is the divisor, otherwise z is the divisor.
     * @return the incline angle in degrees
     */
    public double computeInclineAngle(double x, double y, double z, boolean isVertical){

        double yz2 = 0.;
        double sqrt = 0.; 
        double theta = 0.; 
        double PI = Math.PI; 
        double theta_arc = 0.; 
        double theta_g = 0.; 
        double mu = 0.; 

        // Both branches give y²+z²; isVertical only changes how mu is formed below.
        if(isVertical){
            yz2 = Math.pow(z, 2) + Math.pow(y, 2);
        }else{
            yz2 = Math.pow(y, 2) + Math.pow(z, 2);
        }

        sqrt = Math.sqrt(yz2);
        // theta is atan(-x/√(y²+z²)), or π/2 when that root is under 1e-6, whatever the sign of x.
        if(sqrt < 0.000001){
            theta = PI / 2;
        }else{
            theta = Math.atan(-x/sqrt);
        }

        // mu is atan(z/y) when isVertical and atan(y/z) otherwise, and π/2 when the divisor is
        // under 1e-6. Example with isVertical false, x=0, y=1, z=1: theta=0 and mu=π/4, so the
        // root is about 0.707 and the result is 45 degrees.
        if(isVertical){
            if(Math.abs(y) < 0.000001){
                mu = PI / 2;
            }else{
                mu = Math.atan(z/y);
            }
        }else{
            if(Math.abs(z) < 0.000001){
                mu = PI / 2;
            }else{
                mu = Math.atan(y/z);
            }
        }

        //弧度转成度数
        sqrt = Math.sin(theta) * Math.sin(theta) + Math.sin(mu) * Math.sin(mu);
        sqrt = Math.sqrt(sqrt);
        // A root above 1 has 1 subtracted, so the asin argument stays within range.
        sqrt = (sqrt > 1.0) ? (sqrt - 1.0) : sqrt;
        theta_arc = Math.asin(sqrt);
        theta_g = theta_arc * 180.0 / PI;

        return theta_g;
    }

    /**
     * Plays the default notification sound; any exception, including one from a detached activity,
     * is printed and swallowed.
     */
    public void playAlert(){
        try{
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);

            if(r != null){
                r.play();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The whole body holds GnssLocationInfo.LOCATION_LOCK_KEY. Samples are used only in a
     * collecting mode and only while the tilt gate passes. An early return also skips the graph
     * invalidation at the end.
     */
    @Override
    public void updatePose(GnssPoseSensorData data) {
        synchronized (GnssLocationInfo.LOCATION_LOCK_KEY){

            if(data == null){
                return;
            }

            if(currentMode == horizontalMode){
                // Horizontal tilt is asin(√(sin²pitch+sin²roll)) in degrees. Example: pitch 2 and
                // roll 1 give about 0.001523 under the root, 0.0390 after it, and about 2.24
                // degrees, which passes the 3-degree gate.
                double DPitch = data.getDPitch() * Math.PI / 180.0;
                double DRoll = data.getDRoll() * Math.PI / 180.0;
                double theta_g = 0.0; // 测斜角（度）
                double sum = 0.0;

                // 3.1 判断水平位置，若测斜角小于3度则采集，否则不采集
                sum = Math.sin(DPitch) * Math.sin(DPitch) +
                        Math.sin(DRoll) * Math.sin(DRoll);
                sum = Math.sqrt(sum);

                theta_g = Math.asin(sum) * 180./Math.PI;

                sum = Math.abs(data.getDRoll());
                // When |roll| is above 80, the tilt is replaced by |roll|, so the sample always
                // fails the 3-degree gate.
                if(sum > 80.0){
                    theta_g = sum;
                }

                sum = Math.abs(theta_g);

                // The status text always shows the angle; out-of-range samples also get the limit
                // suffix and are not stored.
                String degree = Formats.format(Locale.CHINESE, getString(R.string.prompt_incline_angle) + " %.3f", theta_g);
                if(sum < 3.0){
                    horizontalStatusText.setText(degree);
                    //正常
                }else{
                    degree += Formats.format(Locale.CHINESE, getString(R.string.prompt_must_less_than) + " %.0f", 3.0);
                    horizontalStatusText.setText(degree);
                    return;
                }

                // Recreated on demand if it is missing.
                if(horizontalFilter == null){
                    horizontalFilter = new CInclineFilterXY();
                }

                // The filter stores the converted pose, while the graph receives the raw
                // magnetometer values truncated to int.
                Incline_PoseSensorData ps = InclinePoseCalculator.toPoseSensorData(data);
                horizontalFilter.Add(ps);
                xyGraphView.addPoint((int) data.getDMag_x(), (int) data.getDMag_y(), (int) data.getDMag_z());

                // Once the filter reports a computed centre, any earlier drawn centre is replaced.
                if(horizontalFilter.GetCenterPar().getIsCalculate()){
                    xyGraphView.centerPoints.clear();
                    xyGraphView.drawCenter((int)horizontalFilter.GetCenterPar().getX(),
                            (int)horizontalFilter.GetCenterPar().getY(),
                            (int)horizontalFilter.GetCenterPar().getZ());
                }

                horizontalProgress.setProgress(horizontalFilter.GetRecordRate());
                // On completion, mode goes idle so later samples are ignored, then the data is
                // loaded. Only on a successful load are the buttons restored and the sound played.
                // Correct is enabled only if the vertical phase is also complete.
                if(horizontalFilter.IsRecordOK()){
                    xyGraphView.fitCircle(); //用所有点求解圆

                    currentMode = idleMode;

                    // If loading fails, the horizontal button keeps its stop label while the mode
                    // is already idle, so pressing it starts a fresh collection.
                    if(loadHorizontalData()){
                        horizontalStatusText.setText(getString(R.string.prompt_horizontal_completed));
                        verticalButton.setEnabled(true);
                        horizontalButton.setEnabled(true);
                        horizontalButton.setText(getString(R.string.button_horizontal));
                        //调用蜂鸣器
                        playAlert();
                    }


                    // This return also skips the invalidation at the end of the method.
                    if(verticalFilter == null){
                        return;
                    }
                    if(verticalFilter.IsRecordOK()){
                        correctButton.setEnabled(true);
                    }
                    xyGraphView.setShow(true);
                }

            }else if(currentMode == verticalMode){

                double theta_g = 0.0; // 测斜角（度）
                double sum = 0.0;
                double DPitch = data.getDPitch() * Math.PI / 180.0;
                // Roll is measured from 90 degrees here, so an upright device reads near zero.
                // Example: pitch 0 and roll 88 give 2 degrees, which passes the 5-degree gate.
                double DRoll =  (90.0 - data.getDRoll()) *  Math.PI / 180.0;

                // 3.1 判断垂直位置，若角度小于5度则采集，否则不采集
                sum = Math.sin(DPitch) * Math.sin(DPitch) +
                        Math.sin(DRoll) * Math.sin(DRoll);
                sum = Math.sqrt(sum);
                // The root can reach about 1.414; subtracting 1 keeps the asin argument within
                // range.
                sum = (sum > 1.0) ? (sum - 1.0) : sum;

                theta_g = Math.asin(sum) * 180./Math.PI;

                // Values above 80 are folded to their distance from 90.
                if(theta_g > 80.0){
                    theta_g = 90.0 - theta_g;
                }

                // A second estimate comes from the accelerometer, with Acc_z as the y argument and
                // Acc_y as the z argument; the smaller of the two estimates is gated against 5
                // degrees.
                sum = computeInclineAngle(data.getDAcc_x(), data.getDAcc_z(), data.getDAcc_y(), false);

                theta_g = Math.min(theta_g, sum);
                sum = Math.abs(theta_g);
                String degree = Formats.format(Locale.CHINESE, getString(R.string.prompt_horizontal_angle) + " %.3f", theta_g);
                if(sum < 5.0){
                    verticalStatusText.setText(degree);
                    //正常
                }else{
                    String limit = Formats.format(Locale.CHINESE, getString(R.string.prompt_must_less_than) + " %.0f", 5.0);
                    verticalStatusText.setText(degree + " " + limit);
                    return;
                }

                if(verticalFilter == null){
                    verticalFilter = new CInclineFilterXZ();
                }

                Incline_PoseSensorData ps = InclinePoseCalculator.toPoseSensorData(data);
                verticalFilter.Add(ps);
                xzGraphView.addPoint((int) data.getDMag_x(), (int) data.getDMag_y(), (int) data.getDMag_z());

                if(verticalFilter.GetCenterPar().getIsCalculate()){
                    xzGraphView.centerPoints.clear();
                    xzGraphView.drawCenter((int)verticalFilter.GetCenterPar().getX(),
                            (int)verticalFilter.GetCenterPar().getY(),
                            (int)verticalFilter.GetCenterPar().getZ());
                }

                // Mirrors the horizontal completion path, except that the XY graph visibility is
                // left unchanged.
                verticalProgress.setProgress(verticalFilter.GetRecordRate());
                if(verticalFilter.IsRecordOK()){
                    xzGraphView.fitCircle();

                    currentMode = idleMode;

                    if(loadVerticalData()){
                        verticalStatusText.setText(getString(R.string.prompt_vertical_completed));
                        verticalButton.setEnabled(true);
                        horizontalButton.setEnabled(true);
                        verticalButton.setText(getString(R.string.button_vertical));
                        playAlert();
                    }

                    if(horizontalFilter == null){
                        return;
                    }
                    if(horizontalFilter.IsRecordOK()){
                        correctButton.setEnabled(true);
                    }
                }
            }

            // Reached for idle-mode calls and for accepted samples, so both graphs redraw after
            // every stored point.
            xyGraphView.invalidate();
            xzGraphView.invalidate();
        }
    }

}
