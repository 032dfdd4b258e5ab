/*
 * Holds a flag and a label through setters only; LayoutItem sets them to false and "".
 */
package com.bratania.cube.export;

public class TagInfo {
    private boolean flag;
    private String label;

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
