/*
 * Header text style made of alignment, color, font name, size and text. All start at Java defaults
 * (zero or null), and only size can be read back.
 */
package com.bratania.cube.export;

public class LabelStyle {
    private int alignment;
    private int color;
    private String font;
    private int size;
    private String text;

    public int getSize() {
        return this.size;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
