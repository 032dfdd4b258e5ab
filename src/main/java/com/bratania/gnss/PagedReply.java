package com.bratania.gnss;

import java.util.ArrayList;

/**
 * MON-VER reply: a 30-character software version, a 10-character hardware version, then
 * 30-character extension lines (firmware, protocol version, module, options).
 */
public class PagedReply extends FrameHandler {
	public PagedReply(Frame f, boolean detach) {
		super(f, detach);
	}

	/** Software and hardware version. */
	public String getHeader() {
		if (frame.getPayloadLength() < 40)
			return "";
		return (frame.readString(0, 30) + " " + frame.readString(30, 10)).trim();
	}

	public String[] getPages() {
		ArrayList<String> pages = new ArrayList<>();
		for (int offset = 40; offset + 30 <= frame.getPayloadLength(); offset += 30)
			pages.add(frame.readString(offset, 30));
		return pages.toArray(new String[0]);
	}
}
