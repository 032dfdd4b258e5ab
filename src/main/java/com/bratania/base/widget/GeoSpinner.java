package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that also reports a pick of the item already selected, so choosing the same entry again
 * copies it back into the paired edit field of GeoEditDropdownSpinner.
 */
public class GeoSpinner extends Spinner {

    public GeoSpinner(Context context) {
        super(context);
    }

    public GeoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
