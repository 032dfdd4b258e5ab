/*
 * Layout item that adds one text string, null until set.
 */
package com.bratania.cube.export;

public class TextItem extends LayoutItem {
    public String text;
}
