/*
 * A sketch element that holds a string, possibly several lines split on carriage returns, placed
 * around an anchor point. onComputeBounds measures the text with the caller's Paint and centres
 * the box on the anchor. moveBy shifts the anchor and, when the cached box is valid, the box too.
 * drawSelection draws the text rotated by the element's rotation, first as a contrasting outline
 * and then filled. readXml and writeXml round-trip colour, rotation, anchor and text through a
 * "text" tag, and both return false on success and true when an exception was caught.
 */
package com.bratania.photoandsketch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bratania.base.NumberUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class TextElement extends SketchElement {
	protected String text;
	
	public TextElement(SketchModel m, String text) {
		super(m, EditMode.setText);
		this.text = text;
		anchorX = anchorY = 0;
	}

	/**
	 * Point the measured box is centred on; it starts at 0,0 and is moved only by moveBy or
	 * readXml.
	 */
	protected float anchorX, anchorY;

	@Override
	public void onComputeBounds(Canvas c, Paint p) {
		String[] lines = text.split("\r");
		if(lines == null) {
			bounds.set(anchorX, anchorY, anchorX + 32, anchorY + 24);
		} else if(lines.length <= 1) {
			p.setTextAlign(Paint.Align.CENTER);
			Rect br = new Rect();
			p.getTextBounds(text, 0, text.length(), br);
			bounds.set(br);
			bounds.offset(anchorX-br.centerX(), anchorY-br.centerY());
		} else {
			p.setTextAlign(Paint.Align.RIGHT);
			Rect br = new Rect();
			for(int i=0; i<lines.length; ++i) {
				String line = lines[i];
				// Blank lines are measured as "A" so they still add a line's height to the box.
				if(line.trim().isEmpty()) line = "A";
				Rect brl = new Rect();
				p.getTextBounds(line, 0, line.length(), brl);
				br.union(brl);
				// The first line sets the height through the union; each later line pushes the
				// bottom down by its own height. Three lines of 20 px therefore give a box of about 60 px.
				if(i > 0) br.bottom+=brl.height();
			}
			bounds.set(br);
			bounds.offset(anchorX-br.centerX(), anchorY-br.centerY());
		}
		// Marks the box as current, so moveBy can shift it instead of it having to be measured
		// again.
		boundsValid = true;
	}
	
	@Override
	protected void moveBy(float dx, float dy) {
		anchorX+=dx;
		anchorY+=dy;
		// An invalid box is left alone; it is measured later from the moved anchor.
		if(boundsValid) bounds.offset(dx, dy);
	}
	
	@Override
	public void release() {
	}

	@Override
	public void drawSelection(Canvas c, Paint p) {
		super.drawSelection(c, p);
		String[] lines = text.split("\r");
		if(lines == null) {
			// nothing
		} else if(lines.length <= 1) {
			Matrix rm = new Matrix();
			rm.preRotate(rotation);
			RectF r = ensureBounds(c, p);
			float x = r.centerX(), y =r.centerY();
			// Rotates a vector pointing half the box height down from the centre, so the baseline
			// sits on the box's lower edge in the rotated frame: height 20 at 90 degrees maps 0,10
			// to -10,0.
			float[] v = new float[] {0, bounds.height()*0.5f};
			rm.mapVectors(v);
			x+=v[0];
			y+=v[1];
			p.setTextAlign(Paint.Align.CENTER);
			// The canvas is rotated about the text origin and turned back afterwards, so drawing
			// that follows stays unrotated.
			c.rotate(this.rotation, x, y);
			// XOR flips low bits of each colour channel and leaves alpha alone, giving an outline
			// that differs from the fill drawn on top.
			p.setColor(color^0x0f0f0f);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2);
			c.drawText(text, x, y, p);
			p.setColor(color);
			p.setStyle(Paint.Style.FILL);
			c.drawText(text, x, y, p);
			c.rotate(-this.rotation, x, y);
		} else {
			Matrix rm = new Matrix();
			rm.preRotate(rotation);
			RectF r = ensureBounds(c, p);
			// Each line gets an equal share of the box height.
			float tlineh = r.height()/lines.length;
			float twidth = r.width();
			p.setTextAlign(Paint.Align.RIGHT);
			float x = r.centerX(), y =r.centerY();
			// Starts at the right edge, since lines are right-aligned, one line height below the
			// top: three lines of 20 give -30+20, a first baseline 10 above the centre.
			float[] v = new float[] {twidth*0.5f, -tlineh*lines.length*0.5f+tlineh};
			rm.mapVectors(v);
			x+=v[0];
			y+=v[1];
			for(int i=0; i<lines.length; ++i) {
				String line = lines[i];
				c.rotate(this.rotation, x, y);
				// Pure white and pure black get the opposite colour as outline, because XOR would
				// change them only slightly.
				if(color == 0xffffffff)
					p.setColor(0xff000000);
				else if(color == 0xff000000)
					p.setColor(0xffffffff);
				else
					p.setColor(color^0x3f3f3f);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(2);
				c.drawText(line, x, y, p);
				p.setColor(color);
				p.setStyle(Paint.Style.FILL);
				c.drawText(line, x, y, p);
				c.rotate(-rotation, x, y);
				// Steps one line height down along the rotated axis to the next baseline.
				v[0]=0; v[1]=tlineh;
				rm.mapVectors(v);
				x+=v[0];
				y+=v[1];
			}
		}
	}

	@Override
	public boolean readXml(XmlPullParser xpp) {
		try {
			xpp.require(XmlPullParser.START_TAG, null, "text");
			this.color = NumberUtils.parseInt(xpp.getAttributeValue(null, "color"), document.getLineColor());
			this.rotation = NumberUtils.parseFloat(xpp.getAttributeValue(null, "rotation"), 0);
			this.anchorX = NumberUtils.parseFloat(xpp.getAttributeValue(null, "x"), 0);
			this.anchorY = NumberUtils.parseFloat(xpp.getAttributeValue(null, "y"), 0);
			// The body is optional; with an empty element the parser reaches END_TAG at once, and
			// the text keeps the value given to the constructor.
			if(xpp.next() == XmlPullParser.TEXT) {
				// Turns the escaped two-character sequence back into real carriage returns.
				this.text = xpp.getText().replace("\\r", "\r");
				xpp.nextTag();
			}
			xpp.require(XmlPullParser.END_TAG, null, "text");
			return false;
		} catch(Exception e){
			e.printStackTrace();
			return true;
		}
	}

	@Override
	public boolean writeXml(XmlSerializer serializer) {
		try {
			serializer.startTag(null, "text");
			serializer.attribute(null, "color", NumberUtils.formatInt(this.color));
			serializer.attribute(null, "rotation", NumberUtils.formatFloat(this.rotation));
			serializer.attribute(null, "x", NumberUtils.formatFloat(this.anchorX));
			serializer.attribute(null, "y", NumberUtils.formatFloat(this.anchorY));
			// Escapes carriage returns so line breaks survive as text; readXml reverses this.
			serializer.text(this.text.replace("\r", "\\r"));
			serializer.endTag(null, "text");
			return false;
		} catch(Exception e){
			e.printStackTrace();
			return true;
		}
	}

}
