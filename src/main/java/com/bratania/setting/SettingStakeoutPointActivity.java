/*
 * Shows and edits the point stakeout settings held by the StakeoutPointSettings singleton.
 * onCreate loads each stored value into the form. The first button saves the form back and the
 * second discards it, while the default button and the size picker only change what the form
 * shows. Distances pass through NumberUtils.toDisplayUnit for display and through fromDisplayUnit
 * on save, so each field round-trips through that pair. Spinner positions stand for values:
 * position 1 of the track spinner means tracks are shown, and the info spinner position is stored
 * as the info mode itself.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.v4.R;

public class SettingStakeoutPointActivity extends GeoBaseActivity {

    @BindView(R.id.spinner_showguiji)
    Spinner spinner_showguiji;
    @BindView(R.id.spinner_showmessage)
    Spinner spinner_showmessage;

    /**
     * Labels from the Setting_size array, loaded in onCreate. The size picker lists them and also
     * parses them as numbers to find the current one.
     */
    private String[] sizeOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fangyang_point_set);
        // Binding must come after setContentView, since it looks the spinners up in that layout,
        // and before the adapters are set on them.
        ButterKnife.bind(this);
        sizeOptions = getResources().getStringArray(R.array.Setting_size);

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.Setting_guiji,
                android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_showguiji.setAdapter(adapter1);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.Setting_show,
                android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_showmessage.setAdapter(adapter2);

        setTextViewText(R.id.edittext_show_size, "" + NumberUtils.toDisplayUnit(StakeoutPointSettings.getInstance().getPromptRange()));
        setTextViewText(R.id.EditText_Record_Range2D, "" + NumberUtils.toDisplayUnit(StakeoutPointSettings.getInstance().getRecordRange2D()));
        setTextViewText(R.id.EditText_Record_RangeZ, "" + NumberUtils.toDisplayUnit(StakeoutPointSettings.getInstance().getRecordRangeZ()));
        // A true track flag maps to spinner position 1 and false to 0, the reverse of the position
        // == 1 test used when saving.
        int selIndex = 0;
        if (StakeoutPointSettings.getInstance().isShowTrack()) {
            selIndex = 1;
        }

        spinner_showguiji.setSelection(selIndex);
        // The stored info value is used directly as the list position, so it has to lie within the
        // Setting_show array.
        spinner_showmessage.setSelection(StakeoutPointSettings.getInstance().getShowInfo());

        setToggleButtonChecked(R.id.mTogBtn_Name, StakeoutPointSettings.getInstance().isSettingName());
    }

    @OnClick(R.id.button1)
    void OnBtn1Click() {
        // All three fields are checked before any setting is written, so an empty field shows a
        // toast and leaves the stored settings unchanged.
        String sizeStr = getTextViewText(R.id.edittext_show_size);
        if (null == sizeStr || sizeStr.isEmpty()) {
            showToastWithGravity(R.string.toast_input_range_prompt2D, Gravity.CENTER, false);
            return;
        }

        String recordRange2DStr = getTextViewText(R.id.EditText_Record_Range2D);
        if (null == recordRange2DStr || recordRange2DStr.isEmpty()) {
            showToastWithGravity(R.string.toast_input_range_prompt2D, Gravity.CENTER, false);
            return;
        }

        String recordRangeZStr = getTextViewText(R.id.EditText_Record_RangeZ);
        if (null == recordRangeZStr || recordRangeZStr.isEmpty()) {
            showToastWithGravity(R.string.toast_input_range_promptZ, Gravity.CENTER, false);
            return;
        }

        StakeoutPointSettings.getInstance().setSettingName(isToggleButtonChecked(R.id.mTogBtn_Name));

        // Each value is parsed as typed in display units and converted back before it is stored,
        // the inverse of the toDisplayUnit call in onCreate.
        double range = NumberUtils.parseDouble(sizeStr);
        range = NumberUtils.fromDisplayUnit(range);
        StakeoutPointSettings.getInstance().setPromptRange(range);

        StakeoutPointSettings.getInstance().setShowTrack(spinner_showguiji.getSelectedItemPosition() == 1 ? true : false);
        StakeoutPointSettings.getInstance().setShowInfo(spinner_showmessage.getSelectedItemPosition());

        double record2D = NumberUtils.parseDouble(recordRange2DStr);
        record2D = NumberUtils.fromDisplayUnit(record2D);
        StakeoutPointSettings.getInstance().setRecordRange2D(record2D);

        double recordZ = NumberUtils.parseDouble(recordRangeZStr);
        recordZ = NumberUtils.fromDisplayUnit(recordZ);
        StakeoutPointSettings.getInstance().setRecordRangeZ(recordZ);

        // The setters above only change the singleton's fields; this call is what persists them.
        StakeoutPointSettings.getInstance().save();

        finish();
    }

    @OnClick(R.id.button2)
    void OnBtn2Click() {
        finish();
    }

    @OnClick(R.id.btn_Default_Settings)
    void OnBtnDefaultClick() {
        setTextViewText(R.id.edittext_show_size, "" + NumberUtils.toDisplayUnit(1.0));
        spinner_showguiji.setSelection(1);
        spinner_showmessage.setSelection(1);
    }

    @OnClick(R.id.btn_select_show_size) void OnBtnSelectShowSize() {
        double dValues = NumberUtils.parseDouble(getTextViewText(R.id.edittext_show_size));
        int defaultIndex = 0;
        // Picks the first option whose parsed value is within 0.01 of the field. For example, a
        // field of 2.004 matches an option that parses to 2, since the difference is 0.004. If the
        // loop runs to the end without a match, the index is reset to 0.
        for (defaultIndex = 0; defaultIndex < sizeOptions.length; defaultIndex++) {
            double iValues = NumberUtils.parseDouble(sizeOptions[defaultIndex]);
            double dTemp = iValues - dValues;
            if (Math.abs(dTemp) < 0.01) {
                break;
            }
        }

        if (defaultIndex == sizeOptions.length) {
            defaultIndex = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sizeOptions, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTextViewText(R.id.edittext_show_size, sizeOptions[which]);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        dialog.show();
        // The layout is set after show() so that the full screen width and a height of 800 pixels
        // apply to the window now on screen.
        dialog.getWindow().setLayout(display.getWidth(), 800);
    }

}
