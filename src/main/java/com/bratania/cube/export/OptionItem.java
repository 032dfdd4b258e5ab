/*
 * Layout item for one option that starts at index 0, enabled and not selected.
 */
package com.bratania.cube.export;

public class OptionItem extends LayoutItem
{
    public int index;
    public boolean enabled;
    public boolean selected;

    public OptionItem()
    {
        this.index = 0;
        this.enabled = true;
        this.selected = false;
    }
}
