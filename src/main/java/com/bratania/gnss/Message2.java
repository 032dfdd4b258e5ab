package com.bratania.gnss;

/**
 * One message for the u-blox receiver: its type, the UBX frame to send (null for the ones that
 * carry no bytes), whether the receiver answers it with ACK/NAK, and the tries left.
 */
public class Message2 {
	public static final byte CLASS_CFG = 0x06;
	static final byte CFG_MSG = 0x01;

	private final MessageType type;
	private byte[] frame;
	private final boolean reply;
	private int retries = 3;

	public Message2(MessageType type, byte[] frame, boolean expectsReply) {
		this.type = type;
		this.frame = frame;
		this.reply = expectsReply;
	}

	/** A UBX frame of the given class and id around the payload. */
	public static byte[] ubx(byte category, byte subcategory, byte[] payload) {
		Frame f = new Frame(category, subcategory);
		f.setPayload(payload);
		return f.toBytes();
	}

	/** CFG-MSG: output rate of one message on the current port (0 switches it off). */
	static byte[] cfgMsg(int msgClass, int msgId, boolean on) {
		return ubx(CLASS_CFG, CFG_MSG, new byte[] {(byte) msgClass, (byte) msgId, (byte) (on ? 1 : 0)});
	}

	protected void setFrame(byte[] frame) {
		this.frame = frame;
	}

	public MessageType getType() {
		return type;
	}

	public byte[] getFrame() {
		return frame;
	}

	public boolean expectsReply() {
		return reply;
	}

	/** Uses up one try; the result turns negative once every try is used. */
	public int decrementRetries() {
		return --retries;
	}
}
