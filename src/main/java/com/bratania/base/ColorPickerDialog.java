/*
 * Shows the colour picker layout, fills the swatch with the initial colour, and makes itself the
 * click listener of the three ACADColorTable views. A click in any table hands the colour code and
 * the caller's type to the listener, then closes the dialog.
 */
package com.bratania.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bratania.cube.v4.R;
import com.bratania.custom.ACADColorTable;

/**
 * Picks a colour from the AutoCAD palette (base colours, grey levels, other colours). The chosen
 * colour goes to the listener with the type the caller gave, then the dialog closes.
 */
public class ColorPickerDialog extends Dialog implements ACADColorTable.OnColorClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, int type);
    }

    private final OnColorSelectedListener listener;
    /**
     * The dialog never reads type; it is passed back unchanged with each pick, so one listener can
     * serve several dialogs.
     */
    private final int type;
    private final int initialColor;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener, int type) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        findViewById(R.id.color_picker_current).setBackgroundColor(initialColor);
        ((ACADColorTable) findViewById(R.id.color_picker_base)).setOnColorClickListener(this);
        ((ACADColorTable) findViewById(R.id.color_picker_gray)).setOnColorClickListener(this);
        ((ACADColorTable) findViewById(R.id.color_picker_other)).setOnColorClickListener(this);
    }

    @Override
    public void onColorClick(ACADColorTable colorTable, int colorIndex, int colorCode) {
        // A null listener is allowed; a click then only closes the dialog.
        if (listener != null) {
            listener.onColorSelected(colorCode, type);
        }
        dismiss();
    }
}
