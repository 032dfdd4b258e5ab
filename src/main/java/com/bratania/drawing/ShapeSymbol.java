/*
 * Base for symbols that render a flat array of screen coordinates using the Paint, antiAlias flag
 * and strokeScale held here.
 */
package com.bratania.drawing;

import android.graphics.Paint;

public abstract class ShapeSymbol {
    public int strokeScale = 2;
    public boolean antiAlias = false;
    protected Paint paint = new Paint();

    public abstract boolean draw(LayerManager.DrawContext context, float[] pt);
}//end class
