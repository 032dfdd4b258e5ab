/*
 * Layout item for a numeric slider that starts at 0 within 0 to 1, with step 0, three steps and
 * every flag off.
 */
package com.bratania.cube.export;

public class SliderItem extends LayoutItem {
    public String hint;
    public boolean readOnly = false;
    public boolean required = false;
    public boolean visible = false;
    public boolean dirty = false;
    public int steps = 3;
    public double value = 0.0d;
    public double min = 0.0d;
    public double max = 1.0d;
    public double step = 0.0d;
}
