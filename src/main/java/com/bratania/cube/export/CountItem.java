/*
 * Layout item that adds a count, checked and hidden flags, a position and a tag.
 */
package com.bratania.cube.export;

public class CountItem extends LayoutItem {
    public int count;
    public boolean checked;
    public boolean hidden;
    public int position;
    public String tag;
}
