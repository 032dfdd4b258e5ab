/*
 * Writes one GPX trkseg. The constructor writes the opening tag. Each addPoint writes out the
 * previous point's built text and starts a new builder for the new point. close writes the last
 * pending point and the closing tag. Only one point is held at a time, so points appear in the
 * order they were added.
 */
package com.bratania.cube.export;

import java.io.IOException;

/**
 * GPX轨迹段写入辅助类
 */
public class TrackSegmentWriter {
	GpxWriter out;
    TrackPointBuilder currentPoint;
    String buffer;
    boolean inExtensions;
    
    public TrackPointBuilder getCurrentPoint(){
    	return currentPoint;
    }

    /**
     * 创建轨迹段写入辅助类
     * @param out GPX写入类
     * @throws IOException 
     */
    public TrackSegmentWriter(GpxWriter out) throws IOException {
        this.out = out;
        currentPoint=null;
        buffer = "";
        inExtensions = false;
        out.write("<trkseg>\n");
    }

    public void close() throws IOException {
        if (inExtensions) {
            buffer += "</extensions>";
            inExtensions = false;
        } else {
            if (this.currentPoint != null)
                out.write(currentPoint.build());
        }

        buffer += "</trkseg>\n";
        out.write(buffer);
    }

    /**
     * 添加一个轨迹点
     * @param latitude 纬度
     * @param longitude 经度
     * @throws IOException 
     */
    public void addPoint(double latitude, double longitude) throws IOException {
        // While inExtensions is set, added points are dropped and the pending point is kept.
        if (!inExtensions) {
            if (this.currentPoint != null)
                 out.write(currentPoint.build());
            currentPoint=new TrackPointBuilder(latitude, longitude);
        }
    }
}
