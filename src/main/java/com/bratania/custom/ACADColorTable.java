package com.bratania.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.cube.cad.ColorPalette;

/**
 * Displays the AutoCAD color palette to choose a color. The colors are taken from the
 * common Autocad Color Index (ACI) indices.
 */
public class ACADColorTable extends View {

    /**
     * Color click listener.
     */
    public interface OnColorClickListener {
        /**
         * On color clicked event.
         *
         * @param colorTable    The color table control which has been clicked.
         * @param colorIndex    The clicked color index, according to the ACI table.
         * @param colorCode     The color code of the clicked color.
         */
        void onColorClick (ACADColorTable colorTable, int colorIndex, int colorCode);
    }

    /**
     * ACI indices shown in mode 0. Their count is also the column count, so they are laid out as a
     * single row.
     */
    private static final int[] standardIndices = new int[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9 };

    /**
     * 0 = base colors, 1 = gray levels, 2 = other colors; any other value draws a cross and
     * ignores touches. Mode 2 is used when the layout gives no mode attribute.
     */
    private int colorMode = 2;
    private OnColorClickListener colorClickListener = null;

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs   View attributes set.
     */
    public ACADColorTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context  Application context.
     * @param attrs    View attributes set.
     * @param defStyle Default style template to reference.
     */
    public ACADColorTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyleAttributes(context, attrs);
    }

    /**
     * Gets the color click listener.
     */
    public OnColorClickListener getOnColorClickListener () {
        return colorClickListener;
    }

    /**
     * Sets the color click listener.
     */
    public void setOnColorClickListener (OnColorClickListener l) {
        colorClickListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (colorMode) {
            case 0:         // Base colors.
                drawStandardColors(canvas);
                break;
            case 1:         // Gray levels.
                drawGrayLevels(canvas);
                break;
            case 2:         // Other colors.
                drawOtherColors(canvas);
                break;
            default:
                drawCross(canvas);
                break;
        }
    }

    /**
     * A missing attrs set or mode attribute keeps the current mode. Names match ignoring case,
     * digits match exactly, and any other text selects -1.
     */
    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ACADColorTable);
            String mode = arr.getString(0);
            if (mode != null) {
                mode = mode.trim();
                if (mode.compareToIgnoreCase("basecolors") == 0 ||
                        mode.compareTo("0") == 0) {
                    this.colorMode = 0;
                }
                else if (mode.compareToIgnoreCase("graylevels") == 0 ||
                        mode.compareTo("1") == 0) {
                    this.colorMode = 1;
                }
                else if (mode.compareToIgnoreCase("othercolors") == 0 ||
                        mode.compareTo("2") == 0) {
                    this.colorMode = 2;
                }
                else
                    this.colorMode = -1;
            }
        }
    }

    /**
     * Draws basic colors.
     * @param canvas    Canvas to set the colors on.
     */
    private void drawStandardColors (Canvas canvas) {
        drawColorGridFromArray (standardIndices, standardIndices.length, canvas);
    }

    /**
     * Draws gray levels.
     * @param canvas    Canvas to set the colors on.
     */
    private void drawGrayLevels (Canvas canvas) {
        // ACI 250..255 as one row of six cells. The touch handler uses the same three numbers, so
        // change both together.
        drawColorGrid(250, 6, 6, canvas);
    }

    /**
     * Draws other colors.
     * @param canvas    Canvas to set the colors on.
     */
    private void drawOtherColors (Canvas canvas) {
        // ACI 10..249 in 10 columns: rows = (240 + 10 - 1) / 10 = 24. The touch handler repeats
        // these numbers.
        drawColorGrid (10, 240, 10, canvas);
    }

    /**
     * Draws a red cross when the color mode is not valid.
     * @param canvas    Canvas to draw the cross on.
     */
    private void drawCross (Canvas canvas) {
        Rect controlRect = new Rect(0, 0, getWidth(), getHeight());
        // Growing the rect by two pixels puts the line ends just outside the view, so the cross
        // reaches the corners.
        controlRect.inset(-2, -2);

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(1.0f);
        pen.setColor(Color.RED);

        canvas.drawLine(controlRect.left, controlRect.top, controlRect.right, controlRect.bottom, pen);
        canvas.drawLine(controlRect.left, controlRect.bottom, controlRect.right, controlRect.top, pen);
    }

    /**
     * Draws a colors table that extends on the available view bounds.
     */
    private void drawColorGrid (int startColorNumber, int colorsCount, int columns,
                                Canvas canvas) {
        Rect controlRect = new Rect(0, 0, getWidth(), getHeight());

        // Expands the view rect by two pixels on each side.
        controlRect.inset(-2, -2);

        // Ceiling division, so a partial last row still gets space. Columns and colorsCount must
        // be positive, or a division below throws.
        int rows = (colorsCount + columns - 1) / columns;
        // Worked example for a 100x100 view after the inset (-2,-2,102,102): width 105, cellWidth
        // 105/10 = 10, xStart = -2 + (105-100)/2 = 0, cellHeight = (105-4)/24 = 4.
        int controlWidth = controlRect.right - controlRect.left + 1;
        int controlHeight = controlRect.bottom - controlRect.top + 1;
        int cellWidth = controlWidth / columns;
        int cellHeight = (controlHeight - 4) / rows;

        // Centers the grid horizontally.
        int xStart = controlRect.left + (controlWidth - columns * cellWidth) / 2;

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.FILL);

        Rect colorRect = new Rect();

        // Paints the colors.
        for (int i=0; i<colorsCount; i++) {
            int col = i % columns;
            int row = i / columns;
            colorRect.left = xStart + col * cellWidth;
            // This cell geometry must stay identical to the hit tests, or touches will map to
            // colors other than the ones drawn.
            colorRect.right = colorRect.left + cellWidth - 1;
            colorRect.top = controlRect.top + row * cellHeight;
            // The bottom reaches one pixel past the next row's top, so rows overlap by a pixel and
            // each later row paints over it.
            colorRect.bottom = colorRect.top + cellHeight + 1;
            pen.setColor(ColorPalette.indexToColor(startColorNumber + i));
            canvas.drawRect(colorRect, pen);
        }
    }


    private void drawColorGridFromArray (int [] array, int columns, Canvas canvas) {
        Rect controlRect = new Rect(0, 0, getWidth(), getHeight());

        // Expands the view rect by two pixels on each side.
        controlRect.inset(-2, -2);
        // The array length gives the cell count and the columns argument sets the layout. Cells
        // follow array order.
        int colorsCount = array.length;

        int rows = (colorsCount + columns - 1) / columns;
        int controlWidth = controlRect.right - controlRect.left + 1;
        int controlHeight = controlRect.bottom - controlRect.top + 1;
        int cellWidth = controlWidth / columns;
        int cellHeight = (controlHeight - 4) / rows;

        // Centers the grid horizontally.
        int xStart = controlRect.left + (controlWidth - columns * cellWidth) / 2;

        Paint pen = new Paint();
        pen.setStyle(Paint.Style.FILL);

        Rect colorRect = new Rect();

        // Paints the colors.
        for (int i=0; i<colorsCount; i++) {
            int col = i % columns;
            int row = i / columns;
            colorRect.left = xStart + col * cellWidth;
            colorRect.right = colorRect.left + cellWidth - 1;
            colorRect.top = controlRect.top + row * cellHeight;
            colorRect.bottom = colorRect.top + cellHeight + 1;
            pen.setColor(ColorPalette.indexToColor(array[i]));
            canvas.drawRect(colorRect, pen);
        }
    }


    /**
     * Performs a hit test on a color grid.
     * @param startColorNumber Number of the first color in the grid.
     * @param colorsCount Number of colors in the grid.
     * @param columns Number of color columns in the grid.
     * @param clickX Touch X coordinate.
     * @param clickY Touch Y coordinate.
     * @return Color number clicked, or -1 if no color was clicked.
     */
    private int hitTestGrid (int startColorNumber, int colorsCount, int columns, int clickX, int clickY) {
        Rect controlRect = new Rect(0, 0, getWidth(), getHeight());

        // Expands the view rect by two pixels on each side.
        controlRect.inset(-2, -2);

        // Rebuilds the layout of drawColorGrid from the same inputs, so the hit test works on the
        // drawn pixels.
        int rows = (colorsCount + columns - 1) / columns;
        int controlWidth = controlRect.right - controlRect.left + 1;
        int controlHeight = controlRect.bottom - controlRect.top + 1;
        int cellWidth = controlWidth / columns;
        int cellHeight = (controlHeight - 4) / rows;

        // Centers the grid horizontally.
        int xStart = controlRect.left + (controlWidth - columns * cellWidth) / 2;

        Rect colorRect = new Rect();

        // Performs hit test checking each color rectangle against the event's coordinates.
        for (int i=0; i<colorsCount; i++) {
            int col = i % columns;
            int row = i / columns;
            colorRect.left = xStart + col * cellWidth;
            colorRect.right = colorRect.left + cellWidth - 1;
            colorRect.top = controlRect.top + row * cellHeight;
            colorRect.bottom = colorRect.top + cellHeight + 1;

            // Rect.contains excludes right and bottom, so a cell's last pixel column matches
            // nothing. On the overlapping row pixel, the earlier index wins because the loop
            // returns first.
            if (colorRect.contains(clickX, clickY))
                return startColorNumber + i;
        }

        return -1;
    }

    private int hitTestArray (int [] array, int columns, int clickX, int clickY) {
        Rect controlRect = new Rect(0, 0, getWidth(), getHeight());

        // Expands the view rect by two pixels on each side.
        controlRect.inset(-2, -2);
        int colorsCount = array.length;

        int rows = (colorsCount + columns - 1) / columns;
        int controlWidth = controlRect.right - controlRect.left + 1;
        int controlHeight = controlRect.bottom - controlRect.top + 1;
        int cellWidth = controlWidth / columns;
        int cellHeight = (controlHeight - 4) / rows;

        // Centers the grid horizontally.
        int xStart = controlRect.left + (controlWidth - columns * cellWidth) / 2;

        Rect colorRect = new Rect();

        // Performs hit test checking each color rectangle against the event's coordinates.
        for (int i=0; i<colorsCount; i++) {
            int col = i % columns;
            int row = i / columns;
            colorRect.left = xStart + col * cellWidth;
            colorRect.right = colorRect.left + cellWidth - 1;
            colorRect.top = controlRect.top + row * cellHeight;
            colorRect.bottom = colorRect.top + cellHeight + 1;

            if (colorRect.contains(clickX, clickY))
                return array[i];
        }

        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Executes hit test only if a color click listener is registered.
        if (colorClickListener != null) {

            int clickX = (int)event.getX();
            int clickY = (int)event.getY();
            int colIndex = -1;

            // Each case must pass the same arguments as the matching draw method. An invalid mode
            // leaves colIndex at -1.
            switch (colorMode) {
                case 0:
                    colIndex = hitTestArray (standardIndices, standardIndices.length, clickX, clickY);
                    break;
                case 1:
                    colIndex = hitTestGrid(250, 6, 6, clickX, clickY);
                    break;
                case 2:
                    colIndex = hitTestGrid(10, 240, 10, clickX, clickY);
                    break;
            }

            // Fires hit test event only on valid color number, once when the touch starts.
            if (colIndex != -1 && event.getActionMasked() == MotionEvent.ACTION_DOWN)
                colorClickListener.onColorClick(this, colIndex, ColorPalette.indexToColor(colIndex));

            return true;        // Consumes the event.
        }
        else
            return super.onTouchEvent(event);
    }
}
