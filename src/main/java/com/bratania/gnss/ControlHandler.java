/*
 * Handler for control frames; isActive is true only when the held frame's subcategory is the
 * connect code.
 */
package com.bratania.gnss;

public class ControlHandler extends FrameHandler {
	public ControlHandler(Frame f, boolean detach) {
		super(f, detach);
	}		
	
	public boolean isActive() {
		return frame.getSubcategory() == Frame.GL_CONTROL_CONNECT;
	}
}
