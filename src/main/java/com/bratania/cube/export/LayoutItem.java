/*
 * Base of the form item types; each instance gets its own header style and view holder. The
 * constructor sets header color and alignment to 0, leaves the view null, clears the tag, and sets
 * the holder position to indent times 40, which is 80 for the fixed indent of 2.
 */
package com.bratania.cube.export;

public class LayoutItem {
    private int indent;
    public LabelStyle header = new LabelStyle();
    public ViewItem viewHolder = new ViewItem();

    public LayoutItem() {
        this.indent = 2;
        this.header.setColor(0);
        this.header.setAlignment(0);
        this.viewHolder.setView(null);
        this.viewHolder.setPosition(this.indent * 40);
        this.viewHolder.getTagInfo().setFlag(false);
        this.viewHolder.getTagInfo().setLabel("");
    }
}
