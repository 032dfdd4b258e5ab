/*
 * Lets the user build one road design from its parts and save it into the road library. Each row
 * and button in the layout goes through onClick to an editor screen, the map view, the check
 * calculation, save or exit. Editors are started with request code 1, and a reply with result code
 * 10 redraws the completion marks. The road being edited lives in the RoadDataManager singleton,
 * which is read for the name, counts and design type, written on save, and reset on save or
 * discard. position, taken from the launching intent, decides whether saving adds a new library
 * entry or renames an existing one.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatec.roadlib.eRoadDesignType;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;
import com.bratania.survey.road.RoadDesignMapActivity;

import java.lang.reflect.Field;

public class RoadDesignActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * -1 means a new road; zero or more is the index of an existing RoadLibraryItem in
     * RoadLibraryManager, which saveRoad then renames and writes to instead of adding a new entry.
     */
    private int position = -1;               //信息来源于记录
    /**
     * Index of the item picked in the flat curve method dialog; -1 means nothing is picked, and
     * passing -1 to setSingleChoiceItems opens the dialog with no item checked.
     */
    private int selectedRoadType = -1;
    /**
     * Every completion mark shares these two bitmaps; refreshPictures wraps them in new drawables
     * on each call instead of loading them again.
     */
    Bitmap checkedBitmap = null;
    Bitmap uncheckedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_librariey_new_road);

        // The default of -1 makes a launch without the "Position" extra a new road.
        position = getIntent().getIntExtra("Position", -1);
        setTextViewText(R.id.editText_Name, RoadDataManager.getInstance().getRoadName());

        //初始化显示
        initViews();
        //设置内容
        refreshPictures();
    }

    /**
     * 初始化各项的点击事件并加载完成状态图片
     */
    public void initViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_BrokenChain);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_Flat_Curve);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_Vertical_Curve);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_Cross_Section);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_Change_Section);
        layout.setOnClickListener(this);
        // The change section row is hidden.
        layout.setVisibility(View.GONE);

        layout = (LinearLayout) findViewById(R.id.Layout_Slope_Data);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_Ultrahigh);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.Layout_UltraWide);
        layout.setOnClickListener(this);

        Button button = (Button) findViewById(R.id.btn_back);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_OK);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_MapView);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_calculate);
        button.setOnClickListener(this);

        // Must run before refreshPictures in onCreate, because refreshPictures draws every mark
        // with these bitmaps.
        try {
            checkedBitmap = AppHelper.loadRawBitmap(this, R.drawable.coor_setting_checked);
            uncheckedBitmap = AppHelper.loadRawBitmap(this, R.drawable.coor_setting);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Recycled only when the activity ends, because the image views show drawables built on
        // these bitmaps until then; the null and isRecycled checks keep a second pass from
        // recycling again.
        if(null != checkedBitmap && !checkedBitmap.isRecycled()){
            checkedBitmap.recycle();
            checkedBitmap = null;
        }
        if(null != uncheckedBitmap && !uncheckedBitmap.isRecycled()){
            uncheckedBitmap.recycle();
            uncheckedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Layout_Change_Section is registered in initViews but has no case here, so a tap on it
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.btn_calculate:
                // Started without a request code, so closing the calculation screen never reaches
                // onActivityResult and does not refresh the marks.
                Intent intent = new Intent(this, RoadCheckCalculateActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_OK:
                saveRoad();
                break;
            case R.id.btn_MapView:
                openMapView();
                break;
            case R.id.Layout_BrokenChain:
                openBrokenChainActivity();
                break;
            case R.id.Layout_Flat_Curve:
                openFlatCurveActivity();
                break;
            case R.id.Layout_Vertical_Curve:
                openVerticalCurveActivity();
                break;
            case R.id.Layout_Cross_Section:
                openCrossSectionActivity();
                break;
            case R.id.Layout_Slope_Data:
                openSlopeDataActivity();
                break;
            case R.id.Layout_Ultrahigh:
                openUltrahighActivity();
                break;
            case R.id.Layout_UltraWide:
                openUltraWideActivity();
                break;
            default:
                break;
        }
    }

    private void openUltrahighActivity() {
        // Ultrahigh data lives in the cross sections' horizontal points, so there must be at least
        // one cross section.
        if (0 >= RoadDataManager.getInstance().getCrossSectionCount()) {
            showToastWithGravity(R.string.string_ultra_notice, Gravity.CENTER, false);
            return;
        }
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignUltrahighActivity.class);
        startActivityForResult(intentOpen, 1);
    }

    private void openUltraWideActivity() {
        // Ultra-wide data lives in the vertical points of the same sections, so the same rule
        // applies.
        if (0 >= RoadDataManager.getInstance().getCrossSectionCount()) {
            showToastWithGravity(R.string.string_ultra_notice, Gravity.CENTER, false);
            return;
        }
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignUltraWideActivity.class);
        startActivityForResult(intentOpen, 1);
    }

    private void openSlopeDataActivity() {
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignSlopeDataActivity.class);
        startActivityForResult(intentOpen, 1);
    }

    private void openCrossSectionActivity() {
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignCrossSectionActivity.class);
        startActivityForResult(intentOpen, 1);
    }

    private void openVerticalCurveActivity() {
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignVerticalCurveActivity.class);
        startActivityForResult(intentOpen, 1);
    }

    private void openFlatCurveActivity() {
        // The stored design type picks the editor: intersection opens
        // RoadDesignCrossPointActivity, element opens RoadDesignElementActivity. Any other value,
        // including null before anything is entered, asks the user to choose a method.
        if(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT == RoadDataManager.getInstance().getDesignType()){
            Intent intentOpen = new Intent();
            intentOpen.setClass(this, RoadDesignCrossPointActivity.class);
            startActivityForResult(intentOpen, 1);
        } else if(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT == RoadDataManager.getInstance().getDesignType()){
            Intent intentOpen = new Intent();
            intentOpen.setClass(this, RoadDesignElementActivity.class);
            startActivityForResult(intentOpen, 1);
        } else {
            String type[] = new String[]{getString(R.string.title_intersection_method), getString(R.string.title_line_element_method)};
            // setCancelable(false) means back and outside taps can't close the dialog; only its
            // buttons can.
            AlertDialog roadDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title_road_type))
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setCancelable(false)
                    .setSingleChoiceItems(type, selectedRoadType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the tapped item; nothing opens until OK is pressed.
                            selectedRoadType = which;
                        }
                    })
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 and 1 follow the order of the type array: 0 is the intersection
                            // method, 1 the line element method.
                            if(selectedRoadType == 0){
                                Intent intentOpen = new Intent();
                                intentOpen.setClass(RoadDesignActivity.this, RoadDesignCrossPointActivity.class);
                                startActivityForResult(intentOpen, 1);

                                // Sets mShowing back to true so the automatic dismiss after this
                                // button really closes the dialog, since an earlier OK with no
                                // choice may have set it to false. selectedRoadType goes back to
                                // -1 so the next dialog opens with nothing checked.
                                setDialogShowing(true, dialog);
                                selectedRoadType = -1;
                            } else if(selectedRoadType == 1){
                                Intent intentOpen = new Intent();
                                intentOpen.setClass(RoadDesignActivity.this, RoadDesignElementActivity.class);
                                startActivityForResult(intentOpen, 1);

                                setDialogShowing(true, dialog);
                                selectedRoadType = -1;
                            } else {
                                // With no item picked, mShowing is set false so the dismiss that
                                // follows does nothing and the dialog stays open until the user
                                // picks a method or cancels.
                                setDialogShowing(false, dialog);
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores the flag for the same reason as OK; selectedRoadType is not
                            // reset here, so a choice tapped before Cancel is checked again the
                            // next time the dialog opens.
                            setDialogShowing(true, dialog);
                        }
                    })
                    .create();

            roadDialog.show();
        }
    }

    /**
     * 通过反射修改对话框的mShowing, 控制点击按钮后对话框是否关闭
     * @param bShowing 为true时允许关闭对话框, 为false时保持对话框显示
     * @param dialog 当前弹出的对话框
     */
    protected void setDialogShowing(boolean bShowing, DialogInterface dialog){
        try {
            // The field is looked up on the parent of the dialog's runtime class, not on the class
            // itself. If the lookup or the write throws, the trace is printed and the dialog keeps
            // its normal close behaviour.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, bShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBrokenChainActivity() {
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, DesignBrokenChainActivity.class);
        startActivityForResult(intentOpen, 1);
    }


    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.dialog_message_save_road)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // saveRoad returns early on an empty name or a missing design type, so in
                        // those cases the activity stays open and the data is kept.
                        saveRoad();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoadDataManager.getInstance().reset(); //销毁数据
                        // finish() follows reset() here, so leaving without saving always discards
                        // the edits held by the data manager.
                        finish();
                    }
                })
                .show();
    }

    private void openMapView() {
        // A null design type means no flat curve has been entered yet, so the map is refused with
        // the same toast that saveRoad shows.
        if (null == RoadDataManager.getInstance().getDesignType()) {
            showToastWithGravity(R.string.toast_road_input_flat_curve, Gravity.CENTER, false);
            return;
        }
        Intent intentOpen = new Intent();
        intentOpen.setClass(this, RoadDesignMapActivity.class);
        startActivity(intentOpen);
    }

    private void saveRoad() {
        EditText editText = (EditText) findViewById(R.id.editText_Name);
        String strName = editText.getText().toString().trim();
        // The trimmed name is written back so the field shows exactly what will be saved, e.g. "
        // R1 " becomes "R1".
        editText.setText(strName);
        if (strName.isEmpty()) {
            showToastWithGravity(R.string.toast_input_name, Gravity.CENTER, false);
            editText.requestFocus();
            return;
        }

        // The design type is the only part of the road that must exist before saving; the other
        // parts may still be empty.
        if (null == RoadDataManager.getInstance().getDesignType()) {
            showToastWithGravity(R.string.toast_road_input_flat_curve, Gravity.CENTER, false);
            return;
        }

        RoadLibraryItem item;
        // A new entry gets a path built from the name, e.g. "R1" gives "@/Data/R1.rec". An
        // existing entry keeps its filePath and only its name changes, so renaming writes to the
        // old file.
        if (position < 0) {
            item = new RoadLibraryItem();
            item.name = strName;
            item.filePath = "@/Data/" + item.name + ".rec";
            RoadLibraryManager.getInstance().addItem(item);
        } else {
            item = RoadLibraryManager.getInstance().getItem(position);
            item.name = strName;
        }
        //保存到记录对应的路径里
        RoadDataManager.getInstance().setRoadName(strName);
        // Order matters: the name is set before saveXml so it is written out, reset runs only
        // after the write because it clears the data, and the library list is saved last.
        RoadDataManager.getInstance().saveXml(item.filePath);
        RoadDataManager.getInstance().reset();
        RoadLibraryManager.getInstance().saveDefault();

        Intent intent = new Intent();
        // Result code 20 tells the caller that a road was saved; the intent carries no extras.
        setResult(20, intent);

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply without an intent is ignored even with code 10, so an editor must return an
        // intent for the marks to refresh. requestCode is not checked because every editor is
        // started with 1.
        if (data == null) return;

        if (resultCode == 10) {
            //刷新
            refreshPictures();
        }
    }

    private void refreshPictures() {
        ImageView jpgPicNo = (ImageView) findViewById(R.id.BrokenChain_picture);
        ImageView jpgPicNo_Flat = (ImageView) findViewById(R.id.Flat_Curve_picture);
        ImageView jpgPicNo_Vertical = (ImageView) findViewById(R.id.Vertical_Curve_picture);
        ImageView jpgPicNo_Cross = (ImageView) findViewById(R.id.Cross_Section_picture);
        ImageView jpgPicNo_Slope = (ImageView) findViewById(R.id.Slope_Data_picture);
        ImageView jpgPicNo_UltraHigh = (ImageView) findViewById(R.id.Ultrahigh_picture);
        ImageView jpgPicNo_UltraWide = (ImageView) findViewById(R.id.UltraWide_picture);

        //数据不为空，才显示为完成
        if (RoadDataManager.getInstance().GetBrokenChainCount() > 0) {
            jpgPicNo.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // The flat curve mark shows done as soon as a design type exists; no element count is
        // checked.
        if (null != RoadDataManager.getInstance().getDesignType()) {
            jpgPicNo_Flat.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_Flat.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        if (RoadDataManager.getInstance().GetVtcSectionCount() > 0) {
            jpgPicNo_Vertical.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_Vertical.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // The cross section mark is checked if cross sections exist.
        if (RoadDataManager.getInstance().getCrossSectionCount() > 0) {
            jpgPicNo_Cross.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_Cross.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        // The slope data mark follows the manager's group count.
        if (RoadDataManager.getInstance().getGroupCount() > 0) {
            jpgPicNo_Slope.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_Slope.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        if(hasUltrahighPoints()){
            jpgPicNo_UltraHigh.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_UltraHigh.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }

        if(hasUltraWideSections()){
            jpgPicNo_UltraWide.setImageDrawable(new BitmapDrawable(checkedBitmap));
        } else {
            jpgPicNo_UltraWide.setImageDrawable(new BitmapDrawable(uncheckedBitmap));
        }
    }

    /**
     * Returns true at the first cross section holding at least one horizontal point, e.g. point
     * counts 0, 2, 0 give true at index 1. No sections, or sections that all hold no horizontal
     * points, give false. The count is read again on each pass of the loop.
     */
    private boolean hasUltrahighPoints(){
        if(0 >= RoadDataManager.getInstance().getCrossSectionCount()) return false;

        for(int i = 0; i < RoadDataManager.getInstance().getCrossSectionCount(); i++){
            if(RoadDataManager.getInstance().getCrossSection(i).horizontalPoints.size() > 0) return true;
        }
        return false;
    }

    /**
     * Same scan as hasUltrahighPoints, over verticalPoints; it matches the cross-section rule
     * checked before the ultra-wide editor opens.
     */
    private boolean hasUltraWideSections(){
        if(0 >= RoadDataManager.getInstance().getCrossSectionCount()) return false;

        for(int i = 0; i < RoadDataManager.getInstance().getCrossSectionCount(); i++){
            if(RoadDataManager.getInstance().getCrossSection(i).verticalPoints.size() > 0) return true;
        }
        return false;
    }
}
