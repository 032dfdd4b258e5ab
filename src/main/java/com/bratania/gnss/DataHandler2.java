/*
 * Handler built for device data-answer frames, adding nothing beyond FrameHandler.
 */
package com.bratania.gnss;

public class DataHandler2 extends FrameHandler {
	public DataHandler2(Frame f, boolean detach) {
		super(f, detach);
	}		
	private final static String logTag = "z";		
}
