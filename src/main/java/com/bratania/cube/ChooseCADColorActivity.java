package com.bratania.cube;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.cad.ColorPalette;
import com.bratania.cube.v4.R;
import com.bratania.custom.ACADColorTable;
import com.bratania.format.Formats;

import java.util.Locale;

/**
 * Shows a dialog with ACAD standard color palette
 */
public class ChooseCADColorActivity extends GeoBaseActivity implements View.OnClickListener, ACADColorTable.OnColorClickListener {

    /**
     * 0 is ByBlock, 256 is ByLayer, and 1 to 255 are palette entries.
     */
    private int selectedColor;      //currently selected ACI color
    private boolean hideLogicColors; //hide bylayer and byblock options

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_cadcolor);

        hideLogicColors = false;

        // Used when the activity is started without an intent.
        int oldACIColor = 7;

        Intent intent = getIntent();
        if (intent != null) {
            oldACIColor = intent.getIntExtra("COLORACI", -1);
            // Only indexes 0..256 are accepted. -1, meaning a missing extra, or anything outside
            // that range falls back to a default.
            if (oldACIColor < 0 || oldACIColor > 256) {
                if (intent.getIntExtra("COLORRGB", -1) >= 0) {
                    oldACIColor = ColorPalette.toIndex(7);
                } else {
                    oldACIColor = 7;
                }
            }
            hideLogicColors = intent.getBooleanExtra("HIDELOGICCOLORS", false);
        }

        bindClickListeners();

        setSelectedColor(oldACIColor);
    }

    /**
     * Set listeners for UI controls
     */
    private void bindClickListeners() {

        //hide another group of colors?
        findViewById(R.id.layoutLogicColors).setVisibility(hideLogicColors ? View.GONE : View.VISIBLE);

        // The ByLayer and ByBlock buttons get listeners only when their group is visible.
        if (!hideLogicColors) {
            //bylayer, byblock buttons
            findViewById(R.id.btnByLayer).setOnClickListener(this);
            findViewById(R.id.btnByBlock).setOnClickListener(this);
        }

        //set color name and background color on click for all ACAD color tables
        ACADColorTable tableBase = (ACADColorTable) findViewById(R.id.colorTableBaseColors);
        tableBase.setOnColorClickListener(this);

        ACADColorTable tableGray = (ACADColorTable) findViewById(R.id.colorTableGrayLevels);
        tableGray.setOnColorClickListener(this);

        ACADColorTable tableOthers = (ACADColorTable) findViewById(R.id.colorTableOtherColors);
        tableOthers.setOnColorClickListener(this);

        //static commands
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    /**
     * Set currently selected color
     *
     * @param paletteIndex ACI color
     */
    public void setSelectedColor(int paletteIndex) {
        selectedColor = paletteIndex;

        //try to retrieve background color for selected color
        TextView txtColor = (TextView) findViewById(R.id.textViewSelectedColor);
        // 0 and 256 have no color of their own, so they are shown as text on white.
        switch (selectedColor) {
            case 0: // By Block
                txtColor.setBackgroundColor(Color.WHITE);
                txtColor.setTextColor(Color.BLACK);
                txtColor.setText(getString(R.string.minicad_byblock));
                break;
            case 256: // By Layer
                txtColor.setBackgroundColor(Color.WHITE);
                txtColor.setTextColor(Color.BLACK);
                txtColor.setText(getString(R.string.minicad_bylayer));
                break;
            default: //other case
                int rgbColor = ColorPalette.indexToColor(selectedColor); //color conversion table
                // For example, 0xFF102030 gives text 0xFFEFDFCF.
                txtColor.setBackgroundColor(rgbColor);

                //invert the rgb components for text, keep alpha
                txtColor.setTextColor(0xFFFFFF ^ rgbColor);

                //show as "#12 (r:22,g:33,b:44)"
                txtColor.setText(Formats.format(Locale.ENGLISH, "#%d (r:%d,g:%d,b:%d)", selectedColor, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor)));
                break;
        }
    }

    @Override
    public void onColorClick(ACADColorTable sender, int aciIndex, int paletteIndex) {
        // Only the ACI index is kept. The table-local paletteIndex is not used.
        setSelectedColor(aciIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.button_cancel:
                // No setResult is called, so the caller receives RESULT_CANCELED and its RESULT_OK
                // check skips the update.
                finish(); //exit without result
                break;
            case R.id.btn_ok:
            case R.id.button_ok: //send layer properties back to caller
                Intent result = new Intent();

                //copy extras of the original intent back to the caller
                Bundle extra = getIntent().getExtras();
                // The request extras, including LAYERID, are echoed back. COLORACI must be put
                // after this copy so the new value overrides the echoed old one.
                if (extra != null) {
                    result.putExtras(extra);
                }

                result.putExtra("COLORACI", selectedColor);
                result.putExtra("COLORRGB", ColorPalette.indexToColor(selectedColor));
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }
}
