/*
 * Writes one GPX trk element. Text that comes before the first segment, such as the name from
 * setName, is collected in buffer and written when startSegment is first called. Each later
 * startSegment closes the current segment before opening a new one. finish closes the open
 * segment, or writes out the buffer if no segment was started, and then writes the closing trk
 * tag, so it must be the last call.
 */
package com.bratania.cube.export;

import java.io.IOException;

/**
 * GPX轨迹写入辅助类
 */
public class TrackWriter {
	protected GpxWriter out;
    protected TrackSegmentWriter segment;
    protected String buffer;
    protected boolean inExtensions;

    /**
     * 创建轨迹写入辅助类
     * @param out GPX写入类
     */
    public TrackWriter(GpxWriter out) {
        this.out = out;
        this.segment = null;
        buffer = "<trk>\n";
        inExtensions = false;
    }

    public void appendElement(String elementName, String elementValue) {
        // The element name and value are added as given, with no escaping, for example
        // <name>Morning</name>.
        buffer += "<" + elementName + ">" + elementValue + "</" + elementName + ">";
    }

    public void setName(String trackName) {
        appendElement("name", trackName);
    }

    public void finish() throws IOException {
        if (this.segment != null) {
            this.segment.close();
        } else if (!buffer.equals("")) {
            if (inExtensions) {
                buffer += "</extensions>";
                inExtensions = false;
            }
            if (this.segment == null)
                this.out.write(buffer);
        }

        out.write("</trk>\n");
    }

    public void startSegment() throws IOException {
        if (inExtensions) {
            buffer += "</extensions>";
            inExtensions = false;
        }
        if (this.segment == null) {
            this.buffer += "\n";
            out.write(buffer);
            buffer = "";
        } else if (this.segment != null) {
            this.segment.close();
        }
        // The new segment writes its opening tag as soon as it is created, which is why the buffer
        // is written out or the old segment closed first.
        this.segment = new TrackSegmentWriter(out);
    }

    
    public TrackSegmentWriter getSegment(){
    	return this.segment;
    }    
}
