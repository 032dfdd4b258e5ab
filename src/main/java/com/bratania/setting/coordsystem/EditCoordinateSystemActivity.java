/*
 * Shows which parameter groups make up the project's coordinate system, opens an editor activity
 * for each group, and saves or restores the whole system through a local file, a QR code or a
 * template. onCreate takes the RTCM converter from CoordSystemManager, then initViews reads the
 * project type into usingRtcm, and that flag decides both which rows are visible and where each
 * check icon gets its state: the converter's validity tests in RTCM mode, or the getBUse flags of
 * CoordSystemManager's parameter objects otherwise. Row clicks go through onClick and start
 * editors for result. The Save and Recall menus report back through onTemplateSelected. Results
 * from files, scans and templates arrive in onActivityResult, which applies them to
 * CoordSystemManager and then repaints the icons and the warning banner. DeviceConnector's
 * project-checked flag is set for as long as this activity exists.
 */
package com.bratania.setting.coordsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.cube.GridCoordinateSystem;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.PoseEvents;
import com.bratania.device.event.StatusHolder;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EditCoordinateSystemActivity
 * <p>
 * Allowed operations:
 * View
 * All parameters are included in the current coordinate system.
 * <p>
 * Save
 * Save the entire coordinate system locally or generate a QR code.
 * <p>
 * Restore
 * Can import from local file or QR code, or provide several predefined templates for user choice.
 */

public class EditCoordinateSystemActivity extends GeoEventBaseActivity implements View.OnClickListener,
        SelectTemplateDialog.OnSingleTemplateSelectListener {

    // Some resources
    Bitmap checkedIcon = null;
    /**
     * Both bitmaps are loaded in initViews and recycled in onDestroy. Every BitmapDrawable that
     * updateParamIcons creates wraps one of these two shared instances.
     */
    Bitmap uncheckedIcon = null;

    // Whether using rtcm 1021 and 1027
    boolean usingRtcm = false;

    /**
     * The order inside onCreate matters. rtcmConverter must be assigned before initViews, because
     * initViews calls updateParamVisibility, which calls updateParamIcons, and that method reads
     * the converter when usingRtcm is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.coor_sys_new1);

        // This flag stays true while the screen is open, and onDestroy sets it back to false.
        DeviceConnector.getInstance().setProjectChecked(true);

        // Set the title
        TextView textview_Title = (TextView) findViewById(R.id.textview_Title);
        textview_Title.setText(R.string.title_coordinate_system_parameter);

        rtcmConverter = CoordSystemManager.getInstance().getRtkConverter();
        initViews();
        // initViews has already painted the icons once, through updateParamVisibility, but that
        // happened before the icon bitmaps were loaded. This call repaints them with the bitmaps
        // in place.
        updateParamIcons();

        // Refresh reference system info
        CoordSystemManager.getInstance().getFileStore().loadGrid();
    }

    /**
     * Every parameter row and every button gets this activity as its click listener, so all their
     * clicks meet in the single onClick switch. The usingRtcm value computed here is the one the
     * rest of the class reads.
     */
    public void initViews() {
        LinearLayout layout;

        // Set click listeners
        layout = (LinearLayout) findViewById(R.id.tuoqiu_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.touying_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.qi_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.si_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.nihe_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.shuzhi_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.Geoidal_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.pinyi_parm);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.ITRF_parm);
        layout.setOnClickListener(this);

        // Show or hide parameter rows depending on whether the project uses the RTCM reference system
        usingRtcm = ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_RTCM;
        // This must come after the usingRtcm assignment above, because every visibility choice it
        // makes and the icon source it selects depend on that flag.
        updateParamVisibility();

        // Set button click listeners
        Button mButton = (Button) findViewById(R.id.btn_back);
        mButton.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.button_Save);
        mButton.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.button_Recall);
        mButton.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.btn_OK);
        mButton.setOnClickListener(this);

        // Load the check icons
        try {
            // The bitmaps are loaded only after updateParamVisibility has run, so the earlier icon
            // pass did not use them.
            checkedIcon = AppHelper.loadRawBitmap(this, R.drawable.coor_setting_checked);
            uncheckedIcon = AppHelper.loadRawBitmap(this, R.drawable.coor_setting);
        } catch (Exception e) {
            e.printStackTrace();
            // If loading fails, the method returns before updateTopWarning, so the banner keeps
            // whatever state the layout gave it.
            return;
        }

        // Warning banner on top
        updateTopWarning();
    }

    /**
     * Rows are switched on usingRtcm first, and the block below then forces five of them visible
     * regardless. For example, with usingRtcm true the four-parameter row is first set GONE and
     * then VISIBLE. In RTCM mode the net result shows the RTCM reference-system row and hides the
     * system name, the button bar and the ITRF row. Otherwise it does the reverse.
     */
    private void updateParamVisibility() {
        setVisibilityById(R.id.linearLayout_UsingRTCMRefSys, (usingRtcm ? View.VISIBLE : View.GONE));
        setVisibilityById(R.id.linearLayout_SystemName, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_FourParam, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_NiheParam, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_VerticalParam, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_CorrectParam, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_GeoidalParam, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_Button, (usingRtcm ? View.GONE : View.VISIBLE));
        setVisibilityById(R.id.linearLayout_ITRF, (!usingRtcm ? View.VISIBLE : View.GONE));

        // These rows are always shown
        setVisibilityById(R.id.linearLayout_FourParam, View.VISIBLE);
        setVisibilityById(R.id.linearLayout_NiheParam, View.VISIBLE);
        setVisibilityById(R.id.linearLayout_VerticalParam, View.VISIBLE);
        setVisibilityById(R.id.linearLayout_CorrectParam, View.VISIBLE);
        setVisibilityById(R.id.linearLayout_GeoidalParam, View.VISIBLE);

        // The icons are repainted because their source, converter or manager, follows the same
        // flag. The CountEvent handler relies on this call to refresh the icons as well.
        updateParamIcons();
    }

    /**
     * Localization takes precedence over grid projection: when both flags are true, only the
     * localization message is shown. When neither is set, the text is cleared and the banner is
     * hidden.
     */
    private void updateTopWarning() {
        boolean localization = CoordSystemManager.getInstance().getFileStore().isLocalization();
        boolean hardcoded = CoordSystemManager.getInstance().getFileStore().isGridProjection();

        if (localization) {
            setVisibilityById(R.id.linearLayout_TopWarning, View.VISIBLE);
            setTextViewText(R.id.tvTopWarning, getResources().getString(R.string.warn_refsysislocalization));
        } else if (hardcoded) {
            setVisibilityById(R.id.linearLayout_TopWarning, View.VISIBLE);
            setTextViewText(R.id.tvTopWarning, getResources().getString(R.string.warn_refsysishardcoded));
        } else {
            setTextViewText(R.id.tvTopWarning, "");
            setVisibilityById(R.id.linearLayout_TopWarning, View.GONE);
        }
    }

    /**
     * Every pass writes the current manager name into the name field when not in RTCM mode, so a
     * restore shows the new name after it repaints. The ellipsoid and projection icons start out
     * checked. Only the RTCM branch can uncheck them, so outside RTCM mode they always show as
     * checked.
     */
    public void updateParamIcons() {
        ImageView checkIcon_Tuoqiu = (ImageView) findViewById(R.id.tuoqiu_parm_picture);
        ImageView checkIcon_Touying = (ImageView) findViewById(R.id.touying_parm_picture);
        ImageView checkIcon_Qi = (ImageView) findViewById(R.id.qi_parm_picture);
        ImageView checkIcon_Si = (ImageView) findViewById(R.id.si_parm_picture);
        ImageView checkIcon_Nihe = (ImageView) findViewById(R.id.nihe_parm_picture);
        ImageView checkIcon_Shuzhi = (ImageView) findViewById(R.id.shuzhi_parm_picture);
        ImageView checkIcon_Pinyi = (ImageView) findViewById(R.id.pinyi_parm_picture);
        ImageView checkIcon_Geogical = (ImageView) findViewById(R.id.Geoidal_parm_picture);
        ImageView checkIcon_ITRF = (ImageView) findViewById(R.id.ITRF_parm_picture);

        checkIcon_Tuoqiu.setImageDrawable(new BitmapDrawable(checkedIcon));
        checkIcon_Touying.setImageDrawable(new BitmapDrawable(checkedIcon));

        // In RTCM mode each icon reflects the converter's own validity check rather than a use
        // flag. The ITRF icon is not set in this branch, and its row is hidden in RTCM mode
        // anyway.
        if (usingRtcm) {
            if (rtcmConverter.isValidEllipsoid())
                checkIcon_Tuoqiu.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Tuoqiu.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidSevenPar())
                checkIcon_Qi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Qi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidProjectPar())
                checkIcon_Touying.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Touying.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidFourPar())
                checkIcon_Si.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Si.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidHeightFittingPar())
                checkIcon_Nihe.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Nihe.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidVerticalBalancingPar())
                checkIcon_Shuzhi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Shuzhi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidGeoidPar())
                checkIcon_Geogical.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Geogical.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (rtcmConverter.isValidCorrectPar())
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(uncheckedIcon));
        } else {
            // Coordinate system name
            setTextViewText(R.id.edittext_SystemParaName, CoordSystemManager.getInstance().getStrName());

            // Mark the parameters in use
            if (CoordSystemManager.getInstance().getSevenPar().getBUse())
                checkIcon_Qi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Qi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            // Outside RTCM mode, each icon is checked exactly when the matching parameter object
            // in CoordSystemManager reports getBUse true.
            if (CoordSystemManager.getInstance().getFourPar().getBUse())
                checkIcon_Si.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Si.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordSystemManager.getInstance().getHeightFittingPar().getBUse())
                checkIcon_Nihe.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Nihe.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordSystemManager.getInstance().getVerPar().getBUse())
                checkIcon_Shuzhi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Shuzhi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordSystemManager.getInstance().getGeoidPar().getBUse())
                checkIcon_Geogical.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Geogical.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordSystemManager.getInstance().getCorrectPar().getBUse())
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            if (CoordSystemManager.getInstance().getCorrectPar().getBUse())
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_Pinyi.setImageDrawable(new BitmapDrawable(uncheckedIcon));

            // The ITRF icon is painted only in this branch, which matches updateParamVisibility
            // showing the ITRF row only when usingRtcm is false.
            if (CoordSystemManager.getInstance().getITRFPar().getBUse())
                checkIcon_ITRF.setImageDrawable(new BitmapDrawable(checkedIcon));
            else
                checkIcon_ITRF.setImageDrawable(new BitmapDrawable(uncheckedIcon));
        }
    }

    /**
     * Nothing is refreshed on resume. The icons are updated by onActivityResult and by the event
     * handlers instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Release resources
     */
    @Override
    public void onDestroy() {
        // This clears the flag that onCreate set.
        DeviceConnector.getInstance().setProjectChecked(false);

        // The null check covers a failed load in initViews, and isRecycled prevents a second
        // recycle. Nulling the field keeps later code from reaching a recycled bitmap.
        if (checkedIcon != null && !checkedIcon.isRecycled()) {
            checkedIcon.recycle();
            checkedIcon = null;
        }
        if (uncheckedIcon != null && !uncheckedIcon.isRecycled()) {
            uncheckedIcon.recycle();
            uncheckedIcon = null;
        }
        // The superclass is called last, after this class has released its own bitmaps.
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without an Intent is ignored entirely, including result code 10, so no
        // repaint happens in that case.
        if (data == null) return;

        // ZXing's parseActivityResult returns non-null only for the scanner's own request code.
        // That lets the scan branch run first without catching the editor or file results.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        /*
          Handling scan results
         */
        if (scanResult != null) {
            // The whole scanned payload is handed to CoordSystemManager. The screen is then
            // repainted and a success toast is shown without any further check.
            String strScanResult = scanResult.getContents();

            // Store to coordinate system
            CoordSystemManager.getInstance().parseEncodedString(strScanResult);
            updateParamIcons();
            updateTopWarning();
            showToast(getString(R.string.toast_apply_succeed), false);
            return;
        }

        // Result code 10 only repaints the icons. Codes 2 and 1 act only under request code 3,
        // which FileSelectActivity, CoordModelActivity and SevenParameterActivity all use, so the
        // result code is what tells these cases apart.
        if (resultCode == 10) {
            // Refresh the parameter icons
            updateParamIcons();
        } else if (resultCode == 2) {
            if (requestCode == 3) {
                /**
                 * Import from file
                 */
                boolean bSeccess = true;

                String strPath = data.getStringExtra("RootPath");
                if (strPath != null) {
                    // The extension is tested with contains. ".SP" and ".sp" both take this path,
                    // but ".EP" is matched only in upper case. So "a.sp" is read as SP, while
                    // "a.ep" falls to the last else and is counted as a failure.
                    if (strPath.contains(".SP") || strPath.contains(".sp")) {
                        GridCoordinateSystem grid = new GridCoordinateSystem();

                        // A successful Read_SP applies the parameters, persists them with save,
                        // and then repaints the icons and the banner.
                        if (grid.Read_SP(strPath)) {
                            CoordSystemManager.getInstance().applyParameter(grid.GetCoordinateSystemPar());
                            CoordSystemManager.getInstance().save();
                            updateParamIcons();
                            updateTopWarning();
                        } else {
                            bSeccess = false;
                        }
                    } else if (strPath.contains(".EP")) {
                        // This returns without a toast because the password dialog reads the file
                        // asynchronously and reports its own outcome.
                        showPasswordDialog(strPath);
                        return;
                    } else {
                        bSeccess = false;
                    }

                    // Only success produces a toast. A failed read or an unknown extension leaves
                    // the screen silent.
                    if (bSeccess)
                        showToast(getString(R.string.toast_apply_succeed), false);
                }
            }
        } else if (resultCode == 1) {
            /**
             * Apply the selected coordinate system template
             */
            if (requestCode == 3) {
                // The template entry arrives as a Serializable extra named "item". A null entry is
                // skipped and nothing is applied.
                ProjectionEntry tempPara = (ProjectionEntry) data.getSerializableExtra("item");
                if (tempPara != null) {
                    ParameterProxy tempEllipsoidPar = tempPara.toCoordinateSystem();
                    CoordSystemManager.getInstance().applyParameter(tempEllipsoidPar);
                    // Clearing localization unlocks checkRefSysEditable for this system. The
                    // following updateTopWarning call then hides the localization banner unless
                    // the grid-projection flag is set.
                    CoordSystemManager.getInstance().getFileStore().setLocalization(false);
                    updateParamIcons();
                    updateTopWarning();
                }
            }
        }
    }

    /**
     * The grid object is created before the dialog and captured by the OK listener, so the file
     * name is fixed now and the password is read only when OK is pressed. Cancel does nothing.
     */
    private void showPasswordDialog(final String fileName) {
        final GridCoordinateSystem grid = new GridCoordinateSystem();
        grid.SetFileName(fileName);

        final View mView = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);

        final EditText_new inputPassword = (EditText_new) mView.findViewById(R.id.edit_coordinate_password);
        new AlertDialog.Builder(this).setTitle(R.string.string_input_password).setView(mView).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String strPassword = inputPassword.getText().toString();

                // The same typed password is set as both the normal password and the advance
                // password before reading.
                grid.SetPassword(strPassword);
                grid.SetPassword_Advance(strPassword);

                boolean isRead = grid.Read();
                if (isRead) {
                    // For an encrypted file, the grid is re-saved as the project folder plus
                    // project name plus ".EP" with an empty advance password. The project is then
                    // saved, removeData is passed the password, the limit date is shown, and the
                    // screen closes. An unencrypted file is instead applied and saved the same way
                    // as the SP path.
                    if (grid.IsEncrypt()) {
                        grid.SetFileName(ProjectManager.getInstance().getProjectFolder() + ProjectManager.getInstance().getName() + ".EP");
                        grid.SetPassword_Advance("");
                        grid.Save();
                        ProjectManager.getInstance().saveProject(true);
                        ProjectManager.getInstance().removeData(strPassword);
                        // The dialog uses the activity returned by AppHelper.getCurrentActivity,
                        // because finish on the next line closes this one.
                        showLimitDateDialog(CoordSystemManager.getInstance().getLimitDateString());
                        finish();
                    } else {
                        CoordSystemManager.getInstance().applyParameter(grid.GetCoordinateSystemPar());
                        CoordSystemManager.getInstance().save();
                        updateParamIcons();
                    }
                } else {
                    // When Read returns false, nothing is applied and only the error toast is
                    // shown.
                    showToast(getString(R.string.string_password_error), false);
                }
            }
        }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * The message is the limit-date label and the date joined by a colon, for example
     * "label:date".
     */
    private void showLimitDateDialog(String date) {
        Activity activity = AppHelper.getCurrentActivity();
        String text = Formats.format("%s:%s",
                getString(R.string.string_coordsystem_par_limit_date),
                date);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Click event handling
     */
    @Override
    public void onClick(View view) {
        Intent intent;

        // Each parameter row first asks checkRefSysEditable, whose true result means locked, and
        // opens its editor only when that returns false. The request codes used here are 1 to 9,
        // and every editor except the ITRF one receives usingRtcm as "UseRtem1021_1027".
        switch (view.getId()) {
            // Geoid parameter settings
            case R.id.Geoidal_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, GeoidFileActivity.class);
                    startActivityForResult(intent, 8);
                }
                break;
            // ITRF parameter settings
            case R.id.ITRF_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.setClass(this, ITRFParameterActivity.class);
                    startActivityForResult(intent, 9);
                }
                break;

            // Confirm settings
            case R.id.btn_OK:
                // In RTCM mode the name row is hidden, so OK skips the name check and the save and
                // simply closes.
                if (!usingRtcm) {
                    String systemName = getTextViewText(R.id.edittext_SystemParaName);
                    // An empty name shows a toast and returns before finish, so the screen stays
                    // open and nothing is saved.
                    if (systemName.isEmpty()) {
                        showToastById(R.string.toast_no_coordinate_system_name, false);
                        return;
                    }
                    CoordSystemManager.getInstance().setStrName(getTextViewText(R.id.edittext_SystemParaName));

                    // Save to global system
                    CoordSystemManager.getInstance().save();
                }
                finish();
                break;
            // Return and exit
            case R.id.btn_back:
                // Unlike OK, which calls save, back calls reloadFromFile on the manager before
                // finishing.
                CoordSystemManager.getInstance().reloadFromFile();
                finish();
                break;
            // Restore settings
            case R.id.button_Recall:
                showRecallDialog();
                break;
            // Save settings
            case R.id.button_Save:
                showSaveDialog();
                break;
            // Elevation fitting parameters
            case R.id.nihe_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, HeightFittingParameterActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            // Adjustment parameters
            case R.id.pinyi_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, CorrectParameterActivity.class);
                    startActivityForResult(intent, 7);
                }
                break;
            // Seven-parameter settings
            case R.id.qi_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, SevenParameterActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            // Vertical adjustment parameters
            case R.id.shuzhi_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, VerticalParameterActivity.class);
                    startActivityForResult(intent, 6);
                }
                break;
            // Four-parameter settings
            case R.id.si_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, FourParameterActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            // Projection parameter settings
            case R.id.touying_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, ProjectParameterActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            // Ellipsoid parameter settings
            case R.id.tuoqiu_parm:
                // Check editability of reference system parameters
                if (!checkRefSysEditable(false)) {
                    intent = new Intent();
                    intent.putExtra("UseRtem1021_1027", usingRtcm);
                    intent.setClass(this, EllipsoidActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Check whether the reference system is editable
     *
     * @return true if not editable, false if editable
     */
    private boolean checkRefSysEditable(boolean silent) {
        // Returns true when the system is locked by either localization or grid projection. The
        // non-short-circuit | has no side effect here. Example: localization false and grid
        // projection true give true, and the warning toast is shown because every caller passes
        // silent as false.
        boolean localization = CoordSystemManager.getInstance().getFileStore().isLocalization();
        boolean hardcoded = CoordSystemManager.getInstance().getFileStore().isGridProjection();
        boolean refSysParameterLocked = localization | hardcoded;

        if (refSysParameterLocked && !silent) {
            int resID = R.string.warn_refsysisnoteditable;

            if (localization)
                resID = R.string.warn_refsysisnoteditable;
            else if (hardcoded)
                resID = R.string.warn_refsysisnoteditable;
            else
                resID = -1;

            // If the string can be determined, display the toast
            if (resID != -1)
                showToast(getString(resID), false);

        }

        return refSysParameterLocked;
    }

    /**
     * Show save menu.
     */
    private void showSaveDialog() {
        // The 1 passed to the dialog comes back as requestCode in onTemplateSelected. The order
        // items are added in defines itemID, with 0 for local disk and 1 for QR code.
        ArrayList<String> saveItems = new ArrayList<>();
        saveItems.add(getString(R.string.label_local_disk));
        saveItems.add(getString(R.string.label_qr_code));
        SelectTemplateDialog dlgSave = SelectTemplateDialog.newInstance(AppHelper.getResString(R.string.button_save), saveItems, 1);
        dlgSave.setOnTemplateSelectListener(this);
        dlgSave.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * Show restore menu.
     */
    private void showRecallDialog() {
        ArrayList<String> recallItems = new ArrayList<>();
        recallItems.add(getString(R.string.label_local_disk));
        recallItems.add(getString(R.string.label_qr_code));
        recallItems.add(getString(R.string.label_template));
        // The dialog returns 2 as requestCode. The item IDs are 0 for local disk, 1 for QR code
        // and 2 for template.
        SelectTemplateDialog dlgRecall = SelectTemplateDialog.newInstance(AppHelper.getResString(R.string.button_recall_refsys), recallItems, 2);
        dlgRecall.setOnTemplateSelectListener(this);
        dlgRecall.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * onTemplateSelected
     */
    @Override
    public void onTemplateSelected(int requestCode, int itemID, ArrayList<String> selectedItems) {

        if (requestCode == 1) {
            // Save as
            if (itemID == 0) {
                startActivity(new Intent(this, EncryptParameterSaveActivity.class));
            } else if (itemID == 1) {
                // QR code save
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

                // The whole system is serialized into one string and encoded as a 1000 by 1000 QR
                // bitmap, which is shown in a dialog. The scan path in onActivityResult passes
                // scanned contents back to parseEncodedString.
                String strQrContent = CoordSystemManager.getInstance().toEncodedString();
                try {
                    BitMatrix bitMatrix = multiFormatWriter.encode(strQrContent, BarcodeFormat.QR_CODE, 1000, 1000);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);

                    ImageView iv = new ImageView(this);
                    iv.setImageBitmap(bitmap);
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_scan_qr_code_title)
                            .setView(iv).show();
                } catch (WriterException e) {
                    // A failed encode is only logged, and no dialog appears.
                    e.printStackTrace();
                }
            } else if (itemID == 2) {
                // Apply the entered system name
                CoordSystemManager.getInstance().setStrName(getTextViewText(R.id.edittext_SystemParaName));
            }
        } else if (requestCode == 2) {
            if (itemID == 0) {
                // Restore from file
                Intent intent = new Intent(this, FileSelectActivity.class);
                ArrayList<String> listFormat = new ArrayList<String>();
                // The selector lists both file types. The chosen path comes back as the "RootPath"
                // extra, which onActivityResult reads under result code 2 and request code 3.
                listFormat.add("*.SP");
                listFormat.add("*.EP");
                intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
                intent.putStringArrayListExtra("FileFormatList", listFormat);
                startActivityForResult(intent, 3);
            } else if (itemID == 1) {
                // Restore from QR code
                IntentIntegrator integrator = new IntentIntegrator(this);
                // The scan runs in ScanActivity with rotation allowed, camera id 0 and no beep.
                // Its result returns through onActivityResult and parseActivityResult.
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(ScanActivity.class);
                integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.initiateScan();
            } else if (itemID == 2) {
                // Restore from template
                Intent intent = new Intent(this, CoordModelActivity.class);
                // The chosen template is read by the result-code-1 branch of onActivityResult from
                // its "item" extra.
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * EventBus delivers this handler on the main thread, so UI calls are allowed here.
     * getConnected picks the success string or the failure string. Code 0 only shows a toast,
     * while code 1 also repaints the icons first, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusHolder.DeviceStatus event) {
        if (event == null) return;

        switch (event.getCode()) {
            case 0:
                showToastWithGravity(
                        event.getConnected() ? R.string.toast_could_upload_success : R.string.toast_could_upload_failed,
                        Gravity.CENTER, false);
                break;

            case 1:
                // Update interface display
                updateParamIcons();
                showToastWithGravity(
                        event.getConnected() ? R.string.toast_could_download_success : R.string.toast_could_download_failed,
                        Gravity.CENTER, false);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.CountEvent event) {
        if (event == null) return;

        // Count events matter only in RTCM mode. There, reapplying visibility also repaints the
        // icons from the converter's validity checks.
        if (usingRtcm) {
            updateParamVisibility();
        }
    }

    //----RTCM converter----
    private CRtcm31Convert rtcmConverter = null;
}
