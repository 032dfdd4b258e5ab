/*
 * Holder of a label, a group and an integer order; the class has setters only, so values can be
 * stored but not read back through it.
 */
package com.bratania.cube.export;

public class CodeEntry {
    private String label;
    private String group;
    private int order;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOrder(int value) {
        this.order = value;
    }
}
