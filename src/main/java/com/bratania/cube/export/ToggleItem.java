/*
 * Layout item for a toggle choice that starts at index 0, enabled and not editable.
 */
package com.bratania.cube.export;

public class ToggleItem extends LayoutItem {
    public int selectedIndex;
    public boolean enabled;
    public boolean editable;

    public ToggleItem() {
        this.selectedIndex = 0;
        this.enabled = true;
        this.editable = false;
    }
}
