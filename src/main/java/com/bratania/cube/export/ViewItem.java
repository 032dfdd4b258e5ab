/*
 * Holds an Android View, a position and a TagInfo created with the holder. getTagInfo returns that
 * same TagInfo, so callers change it in place.
 */
package com.bratania.cube.export;

import android.view.View;

public class ViewItem {
    private int position;
    private TagInfo tagInfo = new TagInfo();
    private View view;

    public TagInfo getTagInfo() {
        return this.tagInfo;
    }

    public void setView(View value) {
        this.view = value;
    }

    public void setPosition(int value) {
        this.position = value;
    }
}
