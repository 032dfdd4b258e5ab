/*
 * Draws a polar sky plot of satellites: three elevation rings with azimuth spokes, then one
 * constellation icon per satellite placed by azimuth and elevation and labelled with its PRN, plus
 * an optional "ATL" marker taken from a beam's projected direction, and a legend column. onMeasure
 * fixes the center and ring spacing that onDraw uses for every position. updateSateInfo stores the
 * latest satellite list and beam and requests a redraw, so all plotting happens later in onDraw
 * from those two fields. drawRing is the helper onDraw uses for each circle.
 */
package com.bratania.device.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateStatus;
import com.pellatec.parse.VectorGnssSateInfo;
import com.bratania.cube.v4.R;
import com.bratania.device.data.BeamManager;

@SuppressLint("DrawAllocation")
public class SateView extends View {
    /**
     * Radius budget: half the smaller side of the measured view; icon, text and legend sizes are
     * all derived from it.
     */
    private int viewHeight;
    private Bitmap gpsIcon = null;
    private Bitmap bdIcon = null;
    private Bitmap glonassIcon = null;
    private Bitmap galileoIcon = null;
    private Bitmap sbasIcon = null;
    private Bitmap atlasIcon = null;
    private Bitmap notLockIcon = null;
    /**
     * Spacing between rings; the outer ring, which is the horizon, sits at 3 * ringStep. Example:
     * a 480x640 view gives viewHeight 240 and ringStep (240 - 20) / 3 = 73, so the outer radius is
     * 219.
     */
    public int ringStep;
    private Paint ringPaint = new Paint();
    private Paint labelPaint = new Paint();
    private Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint centerTextPaint = new Paint();
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Legend cell bounds, created on the first draw and reused; each cell is also used to center
     * its label.
     */
    private Rect gpsRect = null;
    private Rect bdRect = null;
    private Rect glonassRect = null;
    private Rect galileoRect = null;
    private Rect sbasRect = null;
    private Rect atlasRect = null;
    /**
     * Bounds of the satellite icon drawn most recently, used to center its PRN text.
     */
    private Rect hitRect = null;
    private Paint.FontMetricsInt fontMetrics = null;
    /**
     * Text baseline shared by each label as it is drawn; recomputed before every drawText.
     */
    private int textY;

    /**
     * Decodes the unscaled source icons once; onDraw only makes scaled copies of them.
     */
    public SateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpsIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_gp);
        sbasIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_sbas);
        bdIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_bd);
        glonassIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_gl);
        galileoIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_gn);
        notLockIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_not_lock);
        atlasIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.gsv_atlas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidthHint = MeasureSpec.getSize(widthMeasureSpec);
        viewHeightHint = MeasureSpec.getSize(heightMeasureSpec);
        // The plot is centered in the view regardless of where the legend is drawn.
        center.set(viewWidthHint / 2, viewHeightHint / 2);
        viewHeight = Math.min(viewWidthHint / 2, viewHeightHint / 2);
        // The 20 px taken off viewHeight keeps the 0° and 180° labels, drawn past the outer ring,
        // inside the view.
        ringStep = (viewHeight - 20) / 3;
    }

    /**
     * Keeps the passed references rather than copies, and invalidate only queues a redraw, so
     * whatever these objects hold when onDraw runs is what gets plotted.
     */
    public void updateSateInfo(final VectorGnssSateInfo info, final BeamManager.Beam extraData) {
        this.satInfo = info;
        this.extraData = extraData;
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // 初始化背景
        labelPaint.setColor(Color.BLUE);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(20);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Ring radii match the elevation mapping used below: the inner ring is 60° elevation, the
        // middle ring 30° and the outer ring 0°.
        drawRing(canvas, center, ringStep);
        drawRing(canvas, center, ringStep * 2);
        drawRing(canvas, center, ringStep * 3);
        // 画坐标分度线
        canvas.drawLine(center.x, center.y - ringStep * 3, center.x, center.y + ringStep * 3, ringPaint);//0 180
        canvas.drawText("0°", center.x - 5, center.y - ringStep * 3 - 5, labelPaint);
        canvas.drawText("180°", center.x - 18, center.y + ringStep * 3 + 20, labelPaint);
        canvas.drawLine(center.x - ringStep * 3, center.y, center.x + ringStep * 3, center.y, ringPaint);//90 270
        canvas.drawText("90°", center.x + ringStep * 3 - 15, center.y + 5, labelPaint);
        canvas.drawText("270°", center.x - ringStep * 3 - 18, center.y + 5, labelPaint);

        // 30° 210°
        canvas.drawLine(center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 6)),
                center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 6)), ringPaint);
        // Endpoint for azimuth a is (center.x + R sin a, center.y - R cos a) with R = 3 *
        // ringStep; labels on the left side are shifted left by fixed pixel amounts so their text
        // ends near the ring.
        canvas.drawText("30°", center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 6)), labelPaint);
        canvas.drawText("210°", center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 6)) - 42, center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 6)) + 20, labelPaint);
        // 60° 240°
        canvas.drawLine(center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 3)),
                center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 3)), ringPaint);
        canvas.drawText("60°", center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 3)), labelPaint);
        canvas.drawText("240°", center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 3)) - 45, center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 3)) + 20, labelPaint);
        // 150° 330°
        canvas.drawLine(center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 6)),
                center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 6)), ringPaint);
        canvas.drawText("150°", center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 6)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 6)) + 15, labelPaint);
        canvas.drawText("330°", center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 6)) - 40, center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 6)), labelPaint);
        // 120° 300°
        canvas.drawLine(center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 3)),
                center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 3)), ringPaint);
        canvas.drawText("120°", center.x + (int) (ringStep * 3 * Math.sin(Math.PI / 3)), center.y + (int) (ringStep * 3 * Math.cos(Math.PI / 3)) + 15, labelPaint);
        canvas.drawText("300°", center.x - (int) (ringStep * 3 * Math.sin(Math.PI / 3)) - 40, center.y - (int) (ringStep * 3 * Math.cos(Math.PI / 3)), labelPaint);

        // Elevation labels sit just above the top of the inner and middle rings.
        canvas.drawText("60°", center.x - 10, center.y - ringStep - 5, labelPaint);
        canvas.drawText("30°", center.x - 10, center.y - ringStep * 2 - 5, labelPaint);

        // 画卫星仰角与方位角的关系
        try {
            // Text size scales with the view, for example 240 / 18 = 13 px after integer division.
            legendPaint.setTextSize(viewHeight / 18);
            legendPaint.setTextAlign(Paint.Align.LEFT);
            legendPaint.setTypeface(Typeface.DEFAULT_BOLD);
            highlightPaint.setTextSize(viewHeight / 18);
            highlightPaint.setTextAlign(Paint.Align.LEFT);
            highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // With no satellite data only the plot is skipped; the legend below is still drawn.
            if (satInfo != null) {
                // the extra last iteration draws the ATL marker
                for (int idx = 0; idx < satInfo.size() + 1; ++idx) {
                    GnssSateInfo sateInfo_i;
                    if (idx == satInfo.size()) {
                        // The ATL entry is added only when a beam with a projected direction
                        // exists.
                        if (extraData == null || extraData.projected == null) {
                            continue;
                        }
                        sateInfo_i = new GnssSateInfo();
                        // The projected angles are converted from radians to degrees so they go
                        // through the same placement math as real satellites.
                        sateInfo_i.setAzimuth((float) Math.toDegrees(extraData.projected.azimuth));
                        sateInfo_i.setElevation((float) Math.toDegrees(extraData.projected.elevation));
                        // A positive PRN lets it pass the PRN filter below, and the lock status
                        // keeps the atlas icon instead of the not-locked icon.
                        sateInfo_i.setPrn(9999);
                        sateInfo_i.setStatus(GnssSateStatus.SATSTA_LOCK);
                        currentIcon = atlasIcon;
                    } else {
                        sateInfo_i = satInfo.get(idx);
                        // The constellation picks the icon; any other system type falls back to
                        // the SBAS icon.
                        switch (sateInfo_i.getType()) {
                            case SATSYS_GPS:
                                currentIcon = gpsIcon;
                                break;
                            case SATSYS_GLONASS:
                                currentIcon = glonassIcon;
                                break;
                            case SATSYS_BD:
                                currentIcon = bdIcon;
                                break;
                            case SATSYS_SBAS:
                                currentIcon = sbasIcon;
                                break;
                            case SATSYS_GALILEO:
                                currentIcon = galileoIcon;
                                break;
                            default:
                                currentIcon = sbasIcon;
                                break;
                        }
                    }
                    // Entries with no PRN, or with both azimuth and elevation at or below zero,
                    // are treated as having no position; a satellite at exactly 0°, 0° is dropped
                    // too.
                    if (sateInfo_i.getPrn() <= 0 || (sateInfo_i.getAzimuth() <= 0 && sateInfo_i.getElevation() <= 0)) {
                        continue;
                    }

                    // Visible-but-not-locked satellites all share one icon, whatever their
                    // constellation.
                    if (sateInfo_i.getStatus() == GnssSateStatus.SATSTA_VISIBLE) {
                        currentIcon = notLockIcon;
                    }

                    // Elevation maps linearly to distance from the center: 90° gives 0, 0° gives
                    // the outer ring. Example: ringStep 73, azimuth 90°, elevation 45° gives
                    // factor 0.5, xOffset (int)(219 * 1 * 0.5) = 109 and yOffset 0, so the icon
                    // lands 109 px right of center.
                    double factor = 1.0 - sateInfo_i.getElevation() / 90.0;
                    int xOffset = (int) (ringStep * 3 * Math.sin(sateInfo_i.getAzimuth() * Math.PI / 180) * factor);
                    int yOffset = (int) (ringStep * 3 * Math.cos(sateInfo_i.getAzimuth() * Math.PI / 180) * factor);

                    //limit max distance
                    if (Math.sqrt(Math.pow(xOffset, 2) + Math.pow(yOffset, 2)) > (ringStep * 3) + 3) {
                        continue;
                    }
                    float xIndex = center.x + xOffset;
                    // Screen y grows downward, so the cosine term is subtracted to put azimuth 0
                    // at the top.
                    float yIndex = center.y - yOffset;

                    scaledIcon = null;
                    if (currentIcon != null) {
                        // A scaled copy viewHeight / 7 px square is made for each satellite on
                        // every frame and centered on the computed point.
                        scaledIcon = Bitmap.createScaledBitmap(currentIcon, viewHeight / 7, viewHeight / 7, false);
                        canvas.drawBitmap(scaledIcon,// 要画的位图
                                xIndex - scaledIcon.getWidth() / 2,// 原点x
                                yIndex - scaledIcon.getHeight() / 2,// 原点y
                                legendPaint);
                    }
                    if (scaledIcon != null) {
                        // Same bounds as the icon just drawn, so the PRN text below is centered on
                        // it.
                        hitRect = new Rect((int) (xIndex - scaledIcon.getWidth() / 2), (int) (yIndex - scaledIcon.getHeight() / 2),
                                (int) (xIndex - scaledIcon.getWidth() / 2) + viewHeight / 7, (int) (yIndex - scaledIcon.getHeight() / 2) + viewHeight / 7);
                        highlightPaint.setColor(Color.CYAN);
                        highlightPaint.setAlpha(0);
                        canvas.drawRect(hitRect, highlightPaint);
                        fontMetrics = legendPaint.getFontMetricsInt();
                        // Vertically centers the text in the box: baseline = top + (height - text
                        // height) / 2 - fontMetrics.top. For example, with height 34,
                        // fontMetrics.top -14 and bottom 4, the baseline is top + (34 - 18) / 2 +
                        // 14 = top + 22. legendPaint has the same size and typeface as
                        // centerTextPaint, so its metrics fit this text.
                        textY = hitRect.top + (hitRect.bottom - hitRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                        centerTextPaint.setTextSize(viewHeight / 18);
                        centerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        centerTextPaint.setTextAlign(Paint.Align.CENTER);
                        centerTextPaint.setColor(Color.BLACK);
                        if (idx == satInfo.size()) {
                            canvas.drawText("ATL", hitRect.centerX(), textY, centerTextPaint);
                        } else {
                            canvas.drawText("" + sateInfo_i.getPrn(), hitRect.centerX(), textY, centerTextPaint);
                        }
                    }
                    // createScaledBitmap can return the source bitmap itself when the size already
                    // matches; this check keeps the shared source icon from being recycled. When
                    // no icon was chosen both values are null and nothing is recycled.
                    if (scaledIcon != currentIcon) {
                        scaledIcon.recycle();
                    }
                    scaledIcon = null;
                }
            }

            // 绘制提示信息
            if (gpsIconScaled == null) {
                gpsIconScaled = Bitmap.createScaledBitmap(gpsIcon, viewHeight / 6, viewHeight / 6, false);
            }
            if (glonassIconScaled == null) {
                glonassIconScaled = Bitmap.createScaledBitmap(glonassIcon, viewHeight / 6, viewHeight / 6, false);
            }
            if (sbasIconScaled == null) {
                sbasIconScaled = Bitmap.createScaledBitmap(sbasIcon, viewHeight / 6, viewHeight / 6, false);
            }
            if (bdIconScaled == null) {
                bdIconScaled = Bitmap.createScaledBitmap(bdIcon, viewHeight / 6, viewHeight / 6, false);
            }
            if (galileoIconScaled == null) {
                galileoIconScaled = Bitmap.createScaledBitmap(galileoIcon, viewHeight / 6, viewHeight / 6, false);
            }
            if (atlasIconScaled == null) {
                atlasIconScaled = Bitmap.createScaledBitmap(atlasIcon, viewHeight / 6, viewHeight / 6, false);
            }
            // Legend cells are stacked at x = 10 from y = 15, one viewHeight / 6 row each: GPS,
            // BD, GLN, GAL, SBAS. With viewHeight 240 the rows are 40 px and their tops fall at
            // 15, 55, 95, 135 and 175.
            canvas.drawBitmap(gpsIconScaled,// 要画的位图
                    10,// 原点
                    15,// 原点
                    legendPaint);
            if (gpsRect == null) {
                gpsRect = new Rect(10, 15, viewHeight / 6 + 10, viewHeight / 6 + 15);
            }
            // Alpha 0 makes this fill fully transparent over the icon; setColor also sets alpha,
            // so the black set next makes the label opaque again.
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(gpsRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textY = gpsRect.top + (gpsRect.bottom - gpsRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GPS", gpsRect.centerX(), textY, legendPaint);

            canvas.drawBitmap(bdIconScaled, 10, viewHeight / 6 + 15, legendPaint);
            if (bdRect == null) {
                bdRect = new Rect(10, viewHeight / 6 + 15, viewHeight / 6 + 10, viewHeight / 6 * 2 + 15);
            }
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(bdRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textY = bdRect.top + (bdRect.bottom - bdRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("BD", bdRect.centerX(), textY, legendPaint);

            canvas.drawBitmap(glonassIconScaled, 10, viewHeight / 6 * 2 + 15, legendPaint);
            if (glonassRect == null) {
                glonassRect = new Rect(10, viewHeight / 6 * 2 + 15, viewHeight / 6 + 10, viewHeight / 6 * 3 + 15);
            }
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(glonassRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textY = glonassRect.top + (glonassRect.bottom - glonassRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GLN", glonassRect.centerX(), textY, legendPaint);

            canvas.drawBitmap(galileoIconScaled, 10, viewHeight / 6 * 3 + 15, legendPaint);
            if (galileoRect == null) {
                galileoRect = new Rect(10, viewHeight / 6 * 3 + 15, viewHeight / 6 + 10, viewHeight / 6 * 4 + 15);
            }
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(galileoRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textY = galileoRect.top + (galileoRect.bottom - galileoRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("GAL", galileoRect.centerX(), textY, legendPaint);

            canvas.drawBitmap(sbasIconScaled, 10, viewHeight / 6 * 4 + 15, legendPaint);
            if (sbasRect == null) {
                sbasRect = new Rect(10, viewHeight / 6 * 4 + 15, viewHeight / 6 + 10, viewHeight / 6 * 5 + 15);
            }
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(sbasRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textY = sbasRect.top + (sbasRect.bottom - sbasRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("SBAS", sbasRect.centerX(), textY, legendPaint);

            // The ATL legend cell appears only when a beam is set and sits in the top row at the
            // right edge, 10 px in from viewWidthHint.
            if (extraData != null) {
                if (atlasRect == null) {
                    atlasRect = new Rect();
                    atlasRect.right = viewWidthHint - 10;
                    atlasRect.left = atlasRect.right - viewHeight / 6;
                    atlasRect.top = 15 + viewHeight / 6 * 0;
                    atlasRect.bottom = atlasRect.top + viewHeight / 6;
                }
                canvas.drawBitmap(atlasIconScaled, atlasRect.left, atlasRect.top, legendPaint);
                legendPaint.setColor(Color.CYAN);
                legendPaint.setAlpha(0);
                canvas.drawRect(atlasRect, legendPaint);
                legendPaint.setColor(Color.BLACK);
                fontMetrics = legendPaint.getFontMetricsInt();
                textY = atlasRect.top + (atlasRect.bottom - atlasRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                legendPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("ATL", atlasRect.centerX(), textY, legendPaint);
                if (extraData.projected != null) {
                    double elevation = extraData.projected.elevation;
                }
            }
        } catch (final Exception ex) {
            // Any exception while plotting or drawing the legend is logged, and the rest of that
            // frame is skipped; the rings and spokes already drawn stay.
            ex.printStackTrace();
        }
    }

    /**
     * Draws nothing for a zero radius or a null canvas. Save and restore bracket the circle, and
     * the stroke settings are set on the same paint used for the spokes.
     */
    public void drawRing(final Canvas canvas, final Point center, final int r) {
        if (r == 0) {
            return;
        }
        if (canvas == null) {
            return;
        }
        canvas.save();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center.x, center.y, r, ringPaint);
        canvas.restore();
    }

    /**
     * Scaled icon for the satellite being drawn; it is cleared at the end of each loop iteration.
     */
    private Bitmap scaledIcon = null;
    private Bitmap gpsIconScaled = null;
    private Bitmap glonassIconScaled = null;
    private Bitmap bdIconScaled = null;
    private Bitmap galileoIconScaled = null;
    private Bitmap sbasIconScaled = null;
    private Bitmap atlasIconScaled = null;
    /**
     * Latest data from updateSateInfo, read only in onDraw.
     */
    private VectorGnssSateInfo satInfo = null;
    private BeamManager.Beam extraData = null;
    /**
     * Default size used until onMeasure runs; atlasRect is also placed using viewWidthHint.
     */
    private int viewWidthHint = 240;
    private int viewHeightHint = 320;
    private Point center = new Point();
    /**
     * Icon chosen for the satellite being drawn; it always refers to one of the shared source
     * bitmaps, never a scaled copy.
     */
    private Bitmap currentIcon;
}
