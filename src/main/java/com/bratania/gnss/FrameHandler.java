/*
 * Base for frame handlers. It holds the given frame, or, when detach is true, the fresh default
 * frame from resetToDefault, which also clears the given one.
 */
package com.bratania.gnss;

public class FrameHandler {
	protected Frame frame;
	public FrameHandler(Frame f, boolean detach) {
		if (detach) {
			frame = f.resetToDefault();
		} else {
			frame = f;	
		}		
	}
}
