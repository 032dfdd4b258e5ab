/*
 * Draws map overlays onto an Android Canvas: a movement arrow built from recent positions, a scale
 * bar with a distance label, a heading marker, a line segment with an optional mid-arrow, a
 * compass ring and a filled range circle. Map coordinates become pixels through the MapViewport
 * singleton, and most sizes are scaled by canvas width divided by 240. Only drawDirectionArrow and
 * drawScaleBar are instance methods using the shared state (the Paint, the two-point history and
 * scale); the static methods create their own Paint or use the caller's. drawDirectionArrow draws
 * nothing on its first two calls, which only fill the history.
 */
package com.bratania.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.NumberUtils;
import com.bratania.cube.cad.Line;
import com.bratania.cube.config.SystemConfig;
import com.bratania.format.Formats;
import com.bratania.format.Vector2;
import com.bratania.util.GeoMath;
import com.bratania.view.ScreenTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地图叠加内容（方向箭头、比例尺、测量线、罗盘、范围圈）的绘制
 */
public class OverlayPainter {
	// paint对象
	private Paint paint = new Paint();	
	
	// 最近的两个历史坐标，用于计算方向箭头
	protected List<xyhCoord> coords = new ArrayList<xyhCoord>();
	// 最近一次绘制的屏幕点
	protected List<Point> screenPoints = new ArrayList<Point>();
	
	// 符号缩放比例
	public int lineScale = 2;

	// 箭头和比例尺的缩放比例
	public int scale = lineScale;

    // 绘制方向箭头，根据最近两个历史坐标来计算方向
    public void drawDirectionArrow(Canvas canvas, xyhCoord currentCoord)
    {
        // 如果历史坐标不到两个点，加入当前点后返回
        if (coords.size() < 2) {
            // With fewer than two stored positions no direction can be taken, so the point is
            // stored and nothing is drawn; after the second call the history always holds exactly
            // two entries.
            coords.add(currentCoord);
            return;
        }

        // 方向箭头的长度，以像素大小计
        int arrowLength;
        int wingLength;
        float geo_arrow_line_width;
        MapViewport viewport = MapViewport.getInstance();
        // 取最近一次记录的坐标作为起点
        xyhCoord origin = coords.get(coords.size() - 1);
        // 如果当前点与上次记录的点重合，则取记录的两个点来重新绘制箭头
        if (Math.abs(currentCoord.getDx() - origin.getDx()) < 0.000001
                && Math.abs(currentCoord.getDy() - origin.getDy()) < 0.000001) {
            // A position equal to the newest stored one (within 1e-6 on both axes) reuses the
            // stored pair, so a stationary receiver keeps redrawing its last arrow instead of a
            // zero-length one.
            origin = coords.get(0);
            currentCoord = coords.get(1);
        } else {
            // 如果不重合，则重新更新历史坐标点
            coords.clear();
            // The history slides forward: the previous newest point becomes the origin and the new
            // position the newest, keeping two entries.
            coords.add(origin);
            coords.add(currentCoord);
        }

        paint.setColor(Color.rgb(255, 0, 0)); // 箭头为红色
        paint.setAntiAlias(true); // 抗锯齿

        // 算出最近两点的矢量偏角,注意是站心坐标系的方位角 dx:x dy:y ,0度指y轴(北)方向
        // atan2 的范围是 -pi~pi
        double c = Math.atan2(currentCoord.getDx() - origin.getDx(), currentCoord.getDy() - origin.getDy());
        // atan2 takes the dx difference first, so the angle is measured from the dy axis; adding
        // pi reverses it. Example: moving purely along +dy gives atan2(0, d) = 0, so c = pi.
        c = c + Math.PI;
        if (c < 0) {
            c += 2 * Math.PI;
        }
        //求最近两点的间距，用来判断是绘制原点圈还是箭头
        double geo_distance = Math.sqrt(Math.pow(currentCoord.getDx() - origin.getDx(), 2)
                + Math.pow(currentCoord.getDy() - origin.getDy(), 2));
        int w = canvas.getWidth();
        // Example: a 1080-px-wide canvas gives dispScale 4.5, which the sizes below multiply.
        float dispScale = (float) (w / 240.0); // w/240，240是一个基准宽度，屏幕宽度是此宽度的倍数
        Point endPoint = viewport.toScreenPoint(currentCoord.getDx(), currentCoord.getDy());

        // 如果两点距离不超过5厘米，视为没有移动，使用原点圈符号
        if (geo_distance - 0.05 < 0.000001) {
            // A move of about 5 cm or less (geo_distance below 0.050001) counts as no movement and
            // draws a ring with a centre dot instead of an arrow.
            paint.setStyle(Style.STROKE); //只是画出外观,不填充
            // Half the display scale, but never thinner than 4 px; with dispScale 4.5 the raw
            // value 2.25 is raised to 4.
            geo_arrow_line_width = dispScale / 2;
            if (geo_arrow_line_width < 4)
                geo_arrow_line_width = 4; // 下限要求
            paint.setStrokeWidth(geo_arrow_line_width);
            // 绘制原点圈
            canvas.drawCircle(endPoint.x, endPoint.y, 6 * dispScale, paint);
            canvas.drawCircle(endPoint.x, endPoint.y, dispScale, paint); //绘制圆心点
            // After a ring is drawn, screenPoints holds only its centre; after an arrow it holds
            // four points.
            screenPoints.clear();
            screenPoints.add(endPoint);
            return;
        } else {
            // 绘制箭头符号
            xyhCoord temp = new xyhCoord();
            Point headPoint = new Point();
            // The cast happens before multiplying by scale: dispScale 4.5 gives (int)40.5 = 40,
            // times scale 2 = 80.
            arrowLength = (int) (9 * dispScale) * scale;

            geo_arrow_line_width = dispScale / 2;
            if (geo_arrow_line_width < 4)
                geo_arrow_line_width = 4; // 下限定义为4
            //计算箭头的坐标点
            temp.setDx(currentCoord.getDx()+arrowLength*1.0*
                    (currentCoord.getDx()-origin.getDx())*viewport.getScaleX()/geo_distance);
            temp.setDy(currentCoord.getDy()+arrowLength*1.0*
                    (currentCoord.getDy()-origin.getDy())*viewport.getScaleX()/geo_distance);
            // The tip is located in map coordinates by stretching the unit direction of travel
            // (difference over geo_distance, which is above 0.05 here, so never zero) by
            // arrowLength times viewport.getScaleX(), then projected to the screen.
            headPoint = viewport.toScreenPoint(temp.getDx(), temp.getDy());

            // 求方向角左右0.25弧度，得到包括箭头实体的三角形坐标
            double leftAngle, rightAngle;
            // The wings open 0.25 rad to either side of c.
            leftAngle = c - 0.25; // 注意是弧度
            rightAngle = c + 0.25;
            //计算两个箭头翼的点，构成多边形，headPoint是箭头的顶点
            Point leftPoint = new Point();
            Point rightPoint = new Point();
            // Same truncation as arrowLength: (int)(12 * 4.5) = 54, times scale 2 = 108 px.
            wingLength = (int) (12 * dispScale) * scale;
            //按极坐标确定两个翼点的位置
            leftPoint.x = headPoint.x + (int) (wingLength * Math.cos(leftAngle) + 0.500);
            // Screen y grows downward, so the sine term is subtracted; adding 0.5 before the int
            // cast rounds positive offsets to the nearest pixel.
            leftPoint.y = headPoint.y - (int) (wingLength * Math.sin(leftAngle) + 0.500);
            rightPoint.x = headPoint.x + (int) (wingLength * Math.cos(rightAngle) + 0.500);
            rightPoint.y = headPoint.y - (int) (wingLength * Math.sin(rightAngle) + 0.500);
            //记录箭头的屏幕点
            screenPoints.clear();
            // Order is tip, left wing, base (the current position's screen point), right wing; the
            // arrays below read them by these indexes.
            screenPoints.add(headPoint);
            screenPoints.add(leftPoint);
            screenPoints.add(endPoint);
            screenPoints.add(rightPoint);
            //绘制符号，闭合三角形
            float[] points_array = new float[10];
            points_array[0] = screenPoints.get(0).x;
            points_array[1] = screenPoints.get(0).y;//取顶点
            points_array[2] = screenPoints.get(1).x;
            points_array[3] = screenPoints.get(1).y;//取左翼点
            points_array[4] = screenPoints.get(2).x;
            points_array[5] = screenPoints.get(2).y;//取底点
            points_array[6] = screenPoints.get(3).x;
            points_array[7] = screenPoints.get(3).y;//取右翼点
            points_array[8] = screenPoints.get(0).x;
            points_array[9] = screenPoints.get(0).y;//记录最后一个点为起始点
            // drawLines reads four floats per segment, so each shared corner is written twice; the
            // 16 values make four edges, tip to left wing to base to right wing and back to the
            // tip.
            float[] points_buffers=new float[16];
            points_buffers[0]=points_array[0];points_buffers[1]=points_array[1];
            points_buffers[2]=points_array[2];points_buffers[3]=points_array[3];//第一个点
            points_buffers[4]=points_array[2];points_buffers[5]=points_array[3];
            points_buffers[6]=points_array[4];points_buffers[7]=points_array[5];//第二个点
            points_buffers[8]=points_array[4];points_buffers[9]=points_array[5];
            points_buffers[10]=points_array[6];points_buffers[11]=points_array[7];//第三个点
            points_buffers[12]=points_array[6];points_buffers[13]=points_array[7];
            points_buffers[14]=points_array[0];points_buffers[15]=points_array[1];//第四个点
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(geo_arrow_line_width);
            canvas.drawLines(points_buffers, paint);
        }
    }
    /**
     * The bar's pixel size depends only on canvas width and scale, so zooming changes the label,
     * not the bar. Example with dispScale 4.5 and scale 2: the bar starts 166 px above the clip
     * bottom and is (int)(17.5 * 4.5) * 2 = 156 px long.
     */
    public void drawScaleBar(Canvas canvas) {
        MapViewport viewport = MapViewport.getInstance();
        // 计算屏幕宽度比例系数
        int w = canvas.getWidth();
        float dispScale = (float) (w / 240.0); // w/240，240是一个基准宽度，屏幕宽度是此宽度的倍数

        // 设置画笔颜色，启用抗锯齿
        Paint paintTree = new Paint();
        paintTree.setAntiAlias(true);
        paintTree.setColor(Color.RED);
        paintTree.setStrokeWidth(2 * dispScale);
        paintTree.setStyle(Paint.Style.STROKE);

        // 绘制比例尺图标
        Point scalePoint_0 = new Point();
        scalePoint_0.y = canvas.getClipBounds().bottom - (int) (18.5 * dispScale * scale); // 图标适量向底部偏移
        scalePoint_0.x = (canvas.getClipBounds().left + canvas.getClipBounds().right) / 2
                - (int) (10 * 2 * dispScale * scale / 2); // 图标位于水平居中
        Point scalePoint_1 = new Point(); // 图标形状，左侧竖线下端点
        scalePoint_1.x = scalePoint_0.x;
        scalePoint_1.y = scalePoint_0.y + (int) (1.5 * dispScale) * scale; // 这个点在竖线下面
        canvas.drawLine(scalePoint_0.x, scalePoint_0.y, scalePoint_1.x, scalePoint_1.y, paintTree); // 绘制左侧竖线
        Point scalePoint_2 = new Point(); // 图标形状，右侧竖线上端点
        scalePoint_2.x = scalePoint_0.x + (int) (17.5 * dispScale) * scale;
        scalePoint_2.y = scalePoint_0.y; // 在起点的右侧
        Point scalePoint_3 = new Point(); // 图标形状，右侧竖线下端点
        scalePoint_3.x = scalePoint_2.x;
        scalePoint_3.y = scalePoint_0.y + (int) (1.5 * dispScale) * scale; // 这个点在竖线下面
        canvas.drawLine(scalePoint_2.x, scalePoint_2.y, scalePoint_3.x, scalePoint_3.y, paintTree); // 绘制右侧竖线
        Point scalePoint_5 = new Point(); // 左侧竖线中点
        scalePoint_5.x = scalePoint_0.x;
        // The horizontal bar sits halfway down the end ticks, rounded to a whole pixel; the right
        // tick spans the same y range, so scalePoint_6 can reuse the left tick's ends.
        scalePoint_5.y = (int) ((scalePoint_0.y + scalePoint_1.y) / 2.0 + 0.5);
        Point scalePoint_6 = new Point(); // 右侧竖线中点
        scalePoint_6.x = scalePoint_2.x;
        scalePoint_6.y = (int) ((scalePoint_0.y + scalePoint_1.y) / 2.0 + 0.5);
        canvas.drawLine(scalePoint_5.x, scalePoint_5.y, scalePoint_6.x, scalePoint_6.y, paintTree); // 绘制连线
        // 计算表示的地理距离并显示文字
        double geo_distance = viewport.toCoordLength(scalePoint_2.x - scalePoint_0.x); // 左右之间的间距
        String scaleinfo = null;

        SystemConfig config = SystemConfig.getInstance();

        // Length unit 0 selects metric tiers. Examples: 0.734 gives "0.73m", 3.46 gives "3.5m",
        // 250.7 gives "250m" (truncated, not rounded), 1234 gives "1.23km".
        if (config.getLengthUnit() == 0){

            if (geo_distance < 1) {// 显示更高精度的距离
                scaleinfo = Formats.format(Locale.CHINESE, "%.2fm", geo_distance);
            } else {
                if (geo_distance < 5) {// 显示1位精度的距离
                    scaleinfo = Formats.format(Locale.CHINESE, "%.1fm", geo_distance);
                } else {
                    if (geo_distance < 1000) {// 显示整数精度的距离
                        scaleinfo = String.valueOf((int) geo_distance) + "m";
                    } else {// 公里单位
                        scaleinfo = Formats.format(Locale.CHINESE, "%.2fkm", geo_distance / 1000.0);
                    }
                }
            }
        }
        else {
            //英尺
            geo_distance = NumberUtils.toDisplayUnit(geo_distance);
            scaleinfo = Formats.format(Locale.CHINESE,"%.2f", geo_distance) + "ft";
        }

        Paint paintText = new Paint();
        paintText.setTextSize((int) (8 * dispScale));
        paintText.setColor(Color.RED);
        paintText.setTextAlign(Paint.Align.CENTER);

        if (scaleinfo == null)
            return;
        // The label is centred over the bar, 4 * dispScale pixels above its middle line.
        canvas.drawText(scaleinfo, (scalePoint_2.x + scalePoint_0.x) / 2, scalePoint_5.y
                - (int) (4 * dispScale), paintText);
    }
    /**
     * A ring with a centre dot marks the position. When azimuth is not NaN, a dot is drawn 20 *
     * dispScale away, with a wedge pointing from it back to the position. Azimuth is in radians: x
     * uses sin and y subtracts cos, so 0 puts the dot straight up and pi/2 puts it to the right.
     */
    public static void drawHeadingArrow(Canvas canvas, xyhCoord currentCoord, double azimuth )
    {
        // 画一个圆圈来绘制一个基准定位点. 坐标系使用屏幕坐标系
        MapViewport viewport = MapViewport.getInstance();

        Paint paintTree = new Paint();
        paintTree.setColor(Color.RED);
        paintTree.setAntiAlias(true);
        paintTree.setStyle(Paint.Style.FILL);
        float dispScale = (float) (canvas.getWidth() / 240.0); // w/240，240是一个基准宽度，屏幕宽度是此宽度的倍数
        Point point = viewport.toScreenPoint(currentCoord.getDx(), currentCoord.getDy());

        {
            // 绘制简单的原点圈
            paintTree.setStyle(Style.STROKE); // 只是画出外观,不填充
            // The width is truncated to an int before the 4-px floor applies, so any dispScale
            // below 10 gives exactly 4.
            int myLineWidth = (int) (dispScale / 2);

            if (myLineWidth < 4)
                myLineWidth = 4; // 下限要求
            paintTree.setStrokeWidth(myLineWidth);
            // 绘制原点圈
            float circle_radius = 4 * dispScale;
            canvas.drawCircle(point.x, point.y, circle_radius, paintTree);
            canvas.drawCircle(point.x, point.y, 1 * dispScale, paintTree); // 绘制圆心点

            paintTree.setStyle(Style.FILL);

            // 如果包含方向角，则绘制方向点和方向箭头
            if (!Double.isNaN(azimuth)) {
                // 绘制方向点
                int lengthOfDiamond = (int) (20 * dispScale);
                // Example: dispScale 4.5 gives a 90-px offset; with azimuth pi/2 the dot lands at
                // (point.x + 90, point.y).
                Point directionPoint = new Point();
                // 注意角度定义方向,北为Y轴,x轴是东
                directionPoint.x = point.x + (int) (lengthOfDiamond * Math.sin(azimuth));
                directionPoint.y = point.y - (int) (lengthOfDiamond * Math.cos(azimuth));
                canvas.drawCircle(directionPoint.x, directionPoint.y, 4, paintTree); // 绘制方向点

                // 求反方向角左右0.25弧度，得到包括箭头实体的三角形坐标
                double leftAngle, rightAngle; // 偏左右0.25弧度
                double invertedAngle; //反角
                // The wings point from the dot back toward the position. At 25 * dispScale they
                // are longer than the 20 * dispScale offset (112 vs 90 px at dispScale 4.5), so
                // their tips lie past the base point.
                invertedAngle = azimuth + Math.PI; //反向方向角
                leftAngle = invertedAngle - 0.25; // 注意是弧度
                rightAngle = invertedAngle + 0.25;
                Point leftPoint = new Point();
                Point rightPoint = new Point();
                int wingLength = (int) (25 * dispScale);
                leftPoint.x = directionPoint.x + (int) (wingLength * Math.sin(leftAngle) + 0.500);
                leftPoint.y = directionPoint.y - (int) (wingLength * Math.cos(leftAngle) + 0.500);
                rightPoint.x = directionPoint.x + (int) (wingLength * Math.sin(rightAngle) + 0.500);
                rightPoint.y = directionPoint.y - (int) (wingLength * Math.cos(rightAngle) + 0.500);
                //绘制符号，闭合三角形
                float[] points_array = new float[10];
                points_array[0] = directionPoint.x;
                points_array[1] = directionPoint.y;//取方向点
                points_array[2] = leftPoint.x;
                points_array[3] = leftPoint.y;//取左翼点
                points_array[4] = point.x;
                points_array[5] = point.y;//取底点
                points_array[6] =rightPoint.x;
                points_array[7] =rightPoint.y;//取右翼点
                points_array[8] = directionPoint.x;
                points_array[9] = directionPoint.y;//记录最后一个点为起始点
                // Same four-segment layout as drawDirectionArrow; the last segment closes through
                // points_array[8..9], which repeat the tip.
                float[] points_buffers=new float[16];
                points_buffers[0]=points_array[0];points_buffers[1]=points_array[1];
                points_buffers[2]=points_array[2];points_buffers[3]=points_array[3];//第一个点
                points_buffers[4]=points_array[2];points_buffers[5]=points_array[3];
                points_buffers[6]=points_array[4];points_buffers[7]=points_array[5];//第二个点
                points_buffers[8]=points_array[4];points_buffers[9]=points_array[5];
                points_buffers[10]=points_array[6];points_buffers[11]=points_array[7];//第三个点
                points_buffers[12]=points_array[6];points_buffers[13]=points_array[7];
                points_buffers[14]=points_array[8];points_buffers[15]=points_array[9];//第四个点
                paintTree.setStyle(Style.FILL);
                paintTree.setStrokeWidth(2);
                canvas.drawLines(points_buffers, paintTree);
            }
        }
    }


    /**
     * With pt1 null, the end is placed 1000 units from pt0 along line via line.movePoint. Any
     * exception is caught and printed, so one bad segment ends only this call.
     */
    public static void drawSegment(Canvas canvas, Vector2 pt0 , Vector2 pt1 , Line line,boolean dash,boolean hasPhoto) {
	    
		// The non-short-circuit | evaluates both checks, and either null ends the call; an invalid
		// line is skipped as well.
		if (canvas == null | line == null) return;
		if (!line.isValid()) return;
		
		try {
			MapViewport viewport = MapViewport.getInstance();
			Vector2 end = pt1;
			//如果只有起始点，则假设终点为1000米
			if (pt1 == null){
				end = new Vector2();
				double s = 1000;//距离
				
				//计算终点坐标
				line.movePoint(pt0, s, end);
			}
			//坐标转换点
			Vector2 from = pt0;
			Vector2 to = end;
			
			//站心坐标系坐标转换为屏幕坐标系坐标
			Point p0 = viewport.toScreenPoint(from.y, from.x);
			// Each Vector2 is passed to toScreenPoint as (y, x); the arrow below uses the same
			// order.
			Point p1 = viewport.toScreenPoint(to.y, to.x);
				
			Paint paint = new Paint();
	        paint.setAntiAlias(true);//启用抗锯齿
	        paint.setStyle(Style.STROKE);
			paint.setColor(Color.BLUE);		
			paint.setStrokeWidth(3);
			
			if (!dash) {
				//绘制线条
		        paint.setPathEffect(null);
		        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
			}else{
				
	       		// The dashed style draws the path twice with the same 10-on/10-off pattern: blue
	       		// with phase 0, then yellow with phase 10. The yellow dashes fall in the blue
	       		// gaps, giving alternating 10-px colours.
	       		paint.setPathEffect(dashEffectNoOffset);

				Path path = new Path();
				path.moveTo(p0.x, p0.y);
				path.lineTo(p1.x, p1.y);
				
				canvas.drawPath(path, paint);
				

				paint.setPathEffect(dashEffectOffset);
				paint.setColor(Color.YELLOW);
				canvas.drawPath(path, paint);
				
				paint.setPathEffect(null);		
			}

		      //绘制箭头
			if (!hasPhoto) return;
			
	        // Triangle template centred on the origin, with its tip on +y at 1.414 and two base
	        // corners at -0.707. Scaled by linesize 20, the tip is about 28 px from the centre.
	        float[] points = {0,1.414f,-0.707f,-0.707f,0.707f,-0.707f};

		    Vector2 pPoint = new Vector2(pt0);
		    Vector2 sPoint = new Vector2(end);

		    //计算起点到终点的方位角
	        double bearing = GeoMath.fromCompassAngle(GeoMath.bearing(pt0, to));
	        
	        //站心坐标系坐标进行转换
	        Point pPt = viewport.toScreenPoint(pPoint.y, pPoint.x);
	        Point sPt = viewport.toScreenPoint(sPoint.y, sPoint.x);

	        // The template's tip lies on the +y axis, so a quarter turn is taken off the bearing
	        // before each point is rotated.
	        double rotation = bearing - 0.5*Math.PI;
	        float rotationCos = (float) Math.cos(rotation);
	        float rotationSin = (float) Math.sin(rotation);

	        //箭头的中心点Pl
			float Pl_X = (float)(0.5*(pPt.x + sPt.x));
			float Pl_Y = (float)(0.5*(pPt.y + sPt.y));
				
			//计算屏幕坐标系下的坐标
			//定义箭头三角形的大小
			int linesize = 20;//pix
				
	        // The triangle is centred at the screen midpoint of pt0 and the end point, not at
	        // either end.
	        int n = points.length;

	        float[] points_ = new float[n];
	        
	        float px;
	        float py;

	        for (int i = 0; i < n / 2; i++) {
	        	px = linesize * points[2 * i + 0];
	        	py = linesize * points[2 * i + 1];
	        	points_[2 * i + 0] = Pl_X
						+ GeoMath.complexProductReal(px, py, rotationCos, rotationSin);
	        	// Screen y grows downward, so the rotated y component is subtracted.
	        	points_[2 * i + 1] = Pl_Y
						- GeoMath.complexProductImaginary(px, py, rotationCos, rotationSin);
	        }
	        
	        paint.setStyle(Style.FILL);
			paint.setColor(Color.BLACK);
			
			Matrix m = new Matrix();
			// 放大绘制，作为黑色描边
			m.setScale(1.2f, 1.2f, Pl_X, Pl_Y);

	        Path pp = new Path();
	        
			pp.moveTo(points_[0], points_[1]);
	        for (int i = 1; i < points_.length / 2; i++) {
	        	pp.lineTo(points_[2 * i + 0], points_[2 * i + 1]);
	        }
	        pp.close();

	        canvas.setMatrix(m);
			canvas.drawPath(pp, paint);
	        
			paint.setColor(Color.YELLOW);
			m.setScale(1.0f, 1.0f, Pl_X, Pl_Y);	
			canvas.setMatrix(m);
			canvas.drawPath(pp, paint);
			
			// setMatrix(null) leaves the canvas at the identity matrix once the triangle is drawn.
			canvas.setMatrix(null);
		} catch (Exception exx) {
			exx.printStackTrace();
			return;
		}
	}
	
	/**
	 * Nothing is drawn if either heading is NaN. Mode None draws only a plain ring. Other modes
	 * draw an arc, chevrons every 30 degrees, an end marker ring and a north dot with rays, and
	 * place these through ScreenTransform.
	 */
	public static void drawCompassMarker(Canvas canvas, double cameraHeading, double compassHeading,
			CompassMode selectedCompassMode) {
		if (Double.isNaN(cameraHeading) || Double.isNaN(compassHeading)) return;
		
		MapViewport.getInstance();
		ScreenTransform screenTransform = new ScreenTransform(canvas);
		
		//定义表圈中心点为坐标系中心
		float Pcx = screenTransform.getCenterX();
		float Pcy = screenTransform.getCenterY();
		//定义罗经圈的半径
		float min = Math.min(Pcx, Pcy); //屏幕短轴半径
		// Example: centre (540, 960) gives min 540, rc 351 and arrow = min(351/16 ≈ 21.9, 32) ≈
		// 21.9; arrow never exceeds 32 px.
		float rc = min * 65 / 100;
		//定义箭头大小
		float arrow = Math.min(rc / 16, 32);

		Paint paint = new Paint();  
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);
			
		// Java % keeps the sign of the dividend, so alfa stays within (-2 pi, 2 pi). rotation is
		// normalized just after.
		double alfa = (cameraHeading + compassHeading) % (2 * Math.PI);
		
		double rotation = 0.5 * Math.PI - alfa; //度线角
		rotation = GeoMath.normalizeRadians(rotation);
		
		//计算北点位置
		float pix_cos = (float)Math.cos(rotation);
		float pix_sin = (float)Math.sin(rotation);
		// The (int) casts truncate the offset from the centre to whole pixels; the north point is
		// converted to the screen only when it is drawn.
		float northX = (int)GeoMath.complexProductReal(rc, 0, pix_cos, pix_sin) + Pcx;
		float northY = Pcy + (int)GeoMath.complexProductImaginary(rc, 0, pix_cos, pix_sin);
		// The ring is drawn twice, 5-px black under 3-px yellow, for an outline; in this mode it
		// uses Pcx and Pcy directly, without toScreenX/toScreenY.
		if (selectedCompassMode == CompassMode.None) {
			//绘制罗经圈
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(5);
			canvas.drawCircle(Pcx, Pcy, rc, paint);
		
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(3);
			canvas.drawCircle(Pcx, Pcy, rc, paint);
		}
		
		if (selectedCompassMode != CompassMode.None) {
			//绘制角度扇形
			float top = Pcy - rc;
			float bottom = Pcy + rc;
			RectF rectF = new RectF(Pcx-rc, top, Pcx+rc, bottom);

			float heading;
			float sweepOrigin;
			float sweepAngle;

			// The angle in degrees that the arrow size spans at radius rc; the arc is trimmed by
			// it at the ends. Example: atan2(21.9, 351) ≈ 3.57.
			float angleByArrow = (float) (Math.atan2(arrow, rc) * 180.0 / Math.PI);

			if (selectedCompassMode == CompassMode.atNorth) {
				// The arc takes the shorter way round. Example: heading 90 gives start 3.57 and
				// sweep -86.43; heading 270 gives start -3.57 and sweep +86.43.
				heading = (float) Math.toDegrees(alfa);
				//表象走向
				if (heading < 180.0f) {
					sweepAngle = -heading + angleByArrow;
					sweepOrigin = angleByArrow;
				} else {
					sweepAngle = 360.0f - heading - angleByArrow;
					sweepOrigin = -angleByArrow;
				}
			} else {
				// atSouth uses the heading of the opposite direction and moves the arc's start by
				// 180 degrees.
				heading = (float) Math.toDegrees((alfa+Math.PI)%(2.0*Math.PI));
				//表象走向
				if (heading < 180.0f) {
					sweepAngle = -heading + angleByArrow;
					sweepOrigin = angleByArrow + 180.0f;
				} else {
					sweepAngle = 360.0f - heading - angleByArrow;
					sweepOrigin = 180.0f - angleByArrow;
				}
			}

			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(5);
			paint.setColor(Color.BLACK);

			// ScreenTransform converts start and sweep to drawArc's angle convention; the black
			// 5-px arc under the yellow 3-px one gives an outline.
			canvas.drawArc(rectF, screenTransform.toStartAngle(sweepOrigin), screenTransform.toSweepAngle(sweepAngle), false, paint);
			
			paint.setStrokeWidth(3);
			paint.setColor(Color.YELLOW);
			
			canvas.drawArc(rectF, screenTransform.toStartAngle(sweepOrigin), screenTransform.toSweepAngle(sweepAngle), false, paint);
		
			//沿扇形每隔30度添加角速度箭头
			if (Math.abs(sweepAngle) > 20.0f) {
		        // Chevrons are added only when the arc exceeds 20 degrees. l moves in 30-degree
		        // steps, signed like the sweep, while |l| + 7.5 < |sweep|. Example: sweep -86.43
		        // gives chevrons at -30 and -60; -90 stops the loop.
		        float[] points = {0,1.414f,-0.707f,-0.707f,0.707f,-0.707f};

				float xx;
				float yy;

				double step = 30 * Math.signum(sweepAngle);
				double l = step;
				
			    while (Math.abs(l) + Math.abs(0.25 * step) < Math.abs(sweepAngle)) {
				    
					if (selectedCompassMode == CompassMode.atNorth) {
						alfa = Math.toRadians(l);
					} else {
						// In atSouth mode each chevron angle is moved by 180 degrees to match the
						// arc's shifted start.
						alfa = Math.toRadians(l + 180.0); //反方向点
					}
					rotation = alfa;//箭头方向角

	                pix_cos = (float)Math.cos(rotation);
	            	pix_sin = (float)Math.sin(rotation);

	                xx = GeoMath.complexProductReal(0,rc,pix_cos,pix_sin);
					yy = GeoMath.complexProductImaginary(0,rc,pix_cos,pix_sin);

			        //箭头沿切线方向
			        double fiPi = alfa - 0.5 * Math.signum(sweepAngle) * Math.PI;
			        // fiPi turns the chevron a quarter turn from its position angle, on the side
			        // given by the sweep sign, so it lies along the arc in the sweep's direction.
			        float pixi_cosi = (float)Math.cos(fiPi);
			        float pixi_sini = (float)Math.sin(fiPi);

			        float[] points_ = new float[points.length];
			        
			        float px_, py_;
			        // Chevrons use 0.8 times the arrow size, smaller than the 1.0 scale used in
			        // drawSegment.
			        float rrc = 0.8f * arrow;

			        for (int i = 0; i < points_.length / 2; i++) {
			        	px_ = rrc * points[2 * i + 0];
			        	py_ = rrc * points[2 * i + 1];
			        	
						points_[2 * i + 0] = Pcx + xx + 
								GeoMath.complexProductReal(px_,py_,pixi_cosi,pixi_sini);
			        	points_[2 * i + 1] = Pcy - yy - 
								GeoMath.complexProductImaginary(px_,py_,pixi_cosi,pixi_sini);				        	
			        }
			        
					Path pp = new Path();
			        
					pp.moveTo(points_[0], points_[1]);
			        for (int i = 1; i < points_.length / 2; i++) {
			        	pp.lineTo(points_[2 * i + 0], points_[2 * i + 1]);
			        }
			        pp.close();

				    paint.setStyle(Style.FILL);
					paint.setColor(Color.BLACK);
					Matrix m = new Matrix();
					// 放大绘制，作为黑色描边
					m.setScale(1.2f, 1.2f, Pcx + xx, Pcy - yy);
			        canvas.setMatrix(m);
					canvas.drawPath(pp, paint);
			        
					paint.setColor(Color.YELLOW);
					
					m.setScale(1.0f, 1.0f, Pcx + xx, Pcy - yy);	
					canvas.setMatrix(m);
					canvas.drawPath(pp, paint);
					
					// The matrix is reset after every chevron, so the scale never carries into the
					// next one or into the markers below.
					canvas.setMatrix(null);
			        l = l + step;
			    }		    
			}
			
			// 在罗经圈的一端绘制标记圈
			if (selectedCompassMode != CompassMode.None) {
				float markY;
				// atNorth marks the bottom of the ring and atSouth the top, with a circle of
				// radius arrow + 6 (7-px black under 5-px yellow).
				if (selectedCompassMode == CompassMode.atNorth)
					markY = bottom;
				else
					markY = top;

				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(7);
				paint.setColor(Color.BLACK);
				canvas.drawCircle(screenTransform.toScreenX(Pcx), screenTransform.toScreenY(markY), arrow + 6, paint);
				
				paint.setStrokeWidth(5);
				paint.setColor(Color.YELLOW);
				
				canvas.drawCircle(screenTransform.toScreenX(Pcx), screenTransform.toScreenY(markY), arrow + 6, paint);
			}

			//北点
			{
				paint.setStyle(Style.FILL);
				paint.setColor(Color.BLACK);
				// The black disc of radius arrow, under a yellow one of radius arrow - 1, leaves a
				// 1-px dark rim.
				canvas.drawCircle(screenTransform.toScreenX(northX), screenTransform.toScreenY(northY), arrow, paint);
				
				paint.setColor(Color.YELLOW);
				canvas.drawCircle(screenTransform.toScreenX(northX), screenTransform.toScreenY(northY), arrow - 1, paint);
			}
			
			// 北点周围的射线 16条
			{
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(Color.BLACK);
				// 16 rays, one every 22.5 degrees, each 1.5 times the arrow size. All black 4-px
				// rays are drawn before the yellow 2-px ones, so every ray keeps a dark edge where
				// rays overlap.
				for (int i = 0; i < 16; i++) {
					// 射线角
					double rayAngle = i * 2.0 * Math.PI / 16.0;
					pix_cos = (float)Math.cos(rayAngle);
			        pix_sin = (float)Math.sin(rayAngle);
			        float rayLength = 1.5f * arrow;
			        float xx0 = GeoMath.complexProductReal(0,rayLength,pix_cos,pix_sin);
			        float yy0 = GeoMath.complexProductImaginary(0,rayLength,pix_cos,pix_sin);
					float lineX = northX + xx0;
					float lineY = northY + yy0;
					canvas.drawLine(screenTransform.toScreenX(northX), screenTransform.toScreenY(northY),
							screenTransform.toScreenX(lineX), screenTransform.toScreenY(lineY), paint);
				}
	    		paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < 16; i++) {
					// 射线角
					double rayAngle = i * 2.0 * Math.PI / 16.0;
					pix_cos = (float)Math.cos(rayAngle);
			        pix_sin = (float)Math.sin(rayAngle);
			        float rayLength = 1.5f * arrow;
			        float xx0 = GeoMath.complexProductReal(0,rayLength,pix_cos,pix_sin);
			        float yy0 = GeoMath.complexProductImaginary(0,rayLength,pix_cos,pix_sin);
					float lineX = northX + xx0;
					float lineY = northY + yy0;
					canvas.drawLine(screenTransform.toScreenX(northX), screenTransform.toScreenY(northY),
							screenTransform.toScreenX(lineX), screenTransform.toScreenY(lineY), paint);
				}
			}
		}
		paint.setStyle(Style.STROKE);
	}
	
	// 绘制范围圈
	public static void drawRangeCircle (Canvas canvas, Paint  paint, double dy, double dx, double range, int color) {
		// The pixel radius is the x distance between the projections of (dx, dy) and (dx, dy +
		// range); only the x difference is used.
		MapViewport viewport = MapViewport.getInstance();
		
		Point pointOf = viewport.toScreenPoint(dx, dy);
		Point rangePoint = viewport.toScreenPoint(dx, dy + range);
		float radius = Math.abs(rangePoint.x - pointOf.x);
		// Radii of 3 px or less are skipped. The caller's paint is changed in place (style,
		// colour, width 8) and left in STROKE style, while a null paint gets a fresh one.
		if (radius > 3) {
			// 绘制填充圆
			if (paint == null) paint = new Paint();
			
			paint.setStyle(Style.FILL);
			paint.setColor(color);
			canvas.drawCircle(pointOf.x, pointOf.y, radius, paint);			

			paint.setStyle(Style.STROKE); //只是画出外观,不填充
			paint.setColor(color);
			// The 8-px stroke straddles the edge, so the circle appears 4 px larger than radius.
			paint.setStrokeWidth(8);
			canvas.drawCircle(pointOf.x, pointOf.y, radius, paint);
		}
	}
	
	/**
	 * None shows only the plain ring. atNorth and atSouth pick which end of the ring gets the
	 * marker and the 0- or 180-degree base for the arc and chevrons.
	 */
	public enum CompassMode
	{
		None, 	// 不显示
		atNorth,
		atSouth
	};
	
    /**
     * Both effects use the same 10/10 pattern; drawSegment draws one after the other so the
     * phase-10 dashes fill the gaps of the phase-0 ones.
     */
    private static final DashPathEffect dashEffectNoOffset = new DashPathEffect(new float[]{10,10},0);
    private static final DashPathEffect dashEffectOffset = new DashPathEffect(new float[]{10,10},10);
}
