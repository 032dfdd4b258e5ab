/*
 * Layout item with a caption and a bold flag, off by default.
 */
package com.bratania.cube.export;

public class LabelItem extends LayoutItem {
    public boolean bold = false;
    public String caption;
}
