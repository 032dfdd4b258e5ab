/*
 * Shows a ProgressBar with its progress as a whole-number percentage in black text centred over
 * the bar. setProgress works out the percentage string first and then hands the value to the base
 * class. onDraw draws the base bar and then paints that string on top. The string field is shared
 * between the two, so onDraw depends on setProgress having been called at least once.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

//继承ProgressBar
public class MyProgressBar extends ProgressBar {
    private Paint paint;        //画笔
    private String text;        //进度条的百分比
    /**
     * Reused on every draw to hold the pixel bounds of the current text, so no new Rect is made
     * per frame.
     */
    Rect textBounds = new Rect();

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();                            //初始化画笔
    }
    public MyProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();                            //初始化画笔
    }

    //设置进度
    @Override
    public synchronized void setProgress(int progress)
    {
        // The text is updated before super.setProgress, so it already holds the new percentage if
        // the base class redraws during that call.
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.getTextBounds(text, 0, text.length(), textBounds);    //返回包围整个字符串的最小的一个Rect区域
        // 使画笔的文字从中间开始画
        FontMetricsInt fm = paint.getFontMetricsInt();
        // Puts the text's vertical centre at the view's centre. Example: height 40, fm.top -20,
        // fm.bottom 5 gives (40 - 5 - 20) / 2 = 7, then 7 + 20 = 27 as the baseline.
        int baseline = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
        // Alignment is LEFT, so half the text width is taken off the horizontal centre to centre
        // the string.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, paint);
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setTextSize(22);                      //画笔绘制文字的大小
        paint.setStrokeWidth(2);                    //画笔的宽度
        paint.setAntiAlias(true);                   //设置该画笔的抗锯齿效果
        paint.setStyle(Paint.Style.FILL);           //填充模式
        paint.setTextAlign(Paint.Align.LEFT);       //画笔字体居左侧开始绘制
        paint.setColor(Color.BLACK);                //画笔颜色
    }

    // 设置百分比
    private void setText(int progress)
    {
        // Integer percentage that truncates. Example: progress 37 with max 200 gives 3700 / 200 =
        // 18. getMax() must not be zero, since integer division by zero throws.
        int i = (progress * 100) / this.getMax(); //得到当前进度的百分比
        this.text = String.valueOf(i);  // 转换成字符
    }
}
