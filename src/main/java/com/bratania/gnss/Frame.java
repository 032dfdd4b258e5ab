/*
 * Models a binary packet made of two sync bytes, category and subcategory codes, and a 16-bit
 * little-endian payload length, followed by the payload and two running-sum checksum bytes.
 * Outgoing frames are built with setCodes and the payload setters, then toBytes computes the
 * checksum and serializes. Incoming bytes go through findFrame, which calls parseFrame repeatedly
 * and jumps to the next candidate sync byte after bad data. A parsed frame can be checked with
 * validateCodes and turned into a FrameHandler by createHandler according to its two codes.
 */
package com.bratania.gnss;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class Frame {

	protected byte syncByte1;
	protected byte syncByte2;
	protected byte category;
	protected byte subcategory;
	/**
	 * Matches payloadBuffer's capacity; computeChecksum, toBytes and appendPayload rely on that.
	 */
	protected int payloadLength;
	protected ByteBuffer payloadBuffer;
	protected byte checksumA;
	protected byte checksumB;
	
	private static final Charset asciiCharset = Charset.forName("US-ASCII");
	
	/**
	 * Outcome of one parse attempt. frame is set only on Success, and errorIndex is the absolute
	 * index of a later GL_PRIMO byte, or -1 if none is found.
	 */
	public static class ParseResult {
		public enum ParseStatus {
			Success,
			TooFewData, //Not enough data to read the frame header
			NoSyncBytes, //If this is returned, the relative frame is guaranteed invalid
			TooFewDataForResultingPayload,
			WrongCheksum
		}
		
		public ParseStatus status;
		public int consumedLength;
		public int errorIndex;
		public Frame frame;
		
	}
	
	public Frame() {
		syncByte1 = GL_PRIMO;
		syncByte2 = GL_SECONDO;
		category = 0;
		subcategory = 0;
		payloadLength = 0;		
		payloadBuffer = ByteBuffer.allocate(0);
		// The payload setters below allocate new buffers without setting an order, so those
		// buffers use ByteBuffer's default big-endian order.
		payloadBuffer.order(ByteOrder.LITTLE_ENDIAN);
		checksumA = 0;
		checksumB = 0;
	}
	
	public Frame(byte c, byte s) {
		syncByte1 = GL_PRIMO;
		syncByte2 = GL_SECONDO;
		category = c;
		subcategory = s;
		payloadLength = 0;				
		payloadBuffer = ByteBuffer.allocate(0);
		payloadBuffer.order(ByteOrder.LITTLE_ENDIAN);
		checksumA = 0;
		checksumB = 0;
	}

	public byte getCategory() {
		return category;
	};
	
	public byte getSubcategory() {
		return subcategory;
	};
	
	public void setCodes(byte cat, byte subcat) {
		category = cat;
		subcategory = subcat;
	}
	
	/**
	 * Copies the caller's bytes, so later changes to that array do not affect the frame.
	 */
	public void setPayload(byte[] payload) {
		payloadLength = payload.length;
		payloadBuffer = ByteBuffer.allocate(payloadLength);
		payloadBuffer.put(payload);
	}
	
	public void setPayloadPair(byte payload1, byte payload2) {
		payloadLength = 2;
		payloadBuffer = ByteBuffer.allocate(payloadLength);
		payloadBuffer.put(payload1);
		payloadBuffer.put(payload2);
	}
	
	/**
	 * Grows by copying into a new buffer of payloadLength + len. For example, a 2-byte payload
	 * plus 3 appended bytes gives 5 bytes in that order.
	 */
	public void appendPayload(byte[] payload, int offset, int len) {
		ByteBuffer old = ByteBuffer.allocate(payloadLength + len);
		old.put(payloadBuffer.array());
		old.put(payload, offset, len);
		payloadBuffer = old;
		payloadLength += len;
	}
	
	/**
	 * Overwrites in place without growing. position + payload.length must not exceed
	 * payloadLength, or the absolute put throws IndexOutOfBoundsException.
	 */
	public void putPayloadAt(int position, byte[] payload) {
		for (int i = 0; i < payload.length; i++) {		
            payloadBuffer.put(i + position, payload[i]);
        }
	}
	
	public int getPayloadLength() {
		return payloadLength;
	}
	
	/**
	 * Fletcher-style sum over category, subcategory, length low byte, length high byte and every
	 * payload byte. A adds each byte and B adds each new A, both modulo 256. For category 0x05,
	 * subcategory 0x01 and no payload, A runs 5,6,6,6 and B runs 5,11,17,23, giving A=0x06 and
	 * B=0x17.
	 */
	protected void computeChecksum() {
		checksumA = 0;
		checksumB = 0;
		checksumA += 0xFF & category;
		checksumB = (byte)((checksumB + checksumA) & 0xFF);
		checksumA = (byte)(checksumA + subcategory);
		checksumB = (byte)((checksumB + checksumA) & 0xFF);
		checksumA = (byte)(checksumA + payloadLength % 0x100);
		checksumB = (byte)((checksumB + checksumA) & 0xFF);
		checksumA = (byte)(checksumA + payloadLength / 0x100);
		checksumB = (byte)((checksumB + checksumA) & 0xFF);
		for (int i = 0; i < payloadLength; i++) {
			checksumA = (byte)(checksumA + payloadBuffer.get(i));
			checksumB = (byte)((checksumB + checksumA) & 0xFF);
		}
	}
		
	public int getFrameLength() {
		return 	6 + 		//the two sync and the four char for cat+sub and length of payload 
				2 + 		//two checksum 
				payloadLength; 							
	}
	
	public byte[] toBytes() {
		computeChecksum();		
		int frameLength = getFrameLength();
		byte[] frame = new byte[frameLength];
		frame[0] = syncByte1;
		frame[1] = syncByte2;
		frame[2] = category;
		frame[3] = subcategory;
		// The length is written low byte first; for example, 300 gives 0x2C then 0x01.
		frame[4] = (byte)(payloadLength % 0x100);
		frame[5] = (byte)(payloadLength / 0x100);
		System.arraycopy(payloadBuffer.array(), 0, frame, 6, payloadLength);
		frame[frameLength-2] = checksumA;
		frame[frameLength-1] = checksumB;
		return frame;
	}
	
	/**
	 * Debug dump with the header bytes on one line, then the payload bytes, then the two
	 * checksums, each byte in braces.
	 */
	public String toHexString() {
		computeChecksum();
		StringBuilder b = new StringBuilder();
		b.append(String.format("{%02X}",syncByte1));
		b.append(String.format("{%02X}",syncByte2));
		b.append(String.format("{%02X}",category));
		b.append(String.format("{%02X}",subcategory));		
		b.append(String.format("{%02X}",(payloadLength % 0x100)));
		b.append(String.format("{%02X}",(payloadLength / 0x100)));		
		b.append("\r\n");
		if (payloadLength == 0) {
			b.append("<noPayload>");
		} else {
			for (int i = 0; i < payloadLength; i++) {
				b.append(String.format("{%02X}",payloadBuffer.get(i)));
				// A line break follows payload indices 0, 8, 16 and so on, so the first payload
				// line holds one byte and later lines hold eight.
				if (i+1 <payloadLength && (i & 0x7) == 0) {						
					b.append("\r\n");
				}
			}			
		}
		b.append("\r\n");
		b.append(String.format("{%02X}",checksumA));
		b.append(String.format("{%02X}",checksumB));
		return b.toString();
	}
	

	/*When this method returns with success, ParseResult.frame holds the parsed frame.
	 * If not success, ParseResult.consumedLength indicates how many bytes have to be skipped before next parseFrame call*/
	public static ParseResult parseFrame(int offset, int curPos, byte [] mbuffer) {
		ParseResult retVal = new ParseResult();
		retVal.errorIndex = -1;
		
		// offset is the frame start in mbuffer and curPos is the count of valid bytes from there.
		if (curPos < 2) {
			retVal.status = ParseResult.ParseStatus.TooFewData;
			retVal.consumedLength = 0;
			return retVal;
		}
		// consumedLength becomes the distance to the next GL_PRIMO byte, or curPos if there is
		// none. For example, with GL_PRIMO first at relative index 3, consumedLength is 3 and
		// errorIndex is offset+3.
		if (mbuffer[offset] != GL_PRIMO || mbuffer[offset+1] != GL_SECONDO) { //This frame is not aligned
			retVal.status = ParseResult.ParseStatus.NoSyncBytes;
			retVal.consumedLength = 1;
			for (int i = 1; i < curPos; i++) {
				if (mbuffer[offset+i] == GL_PRIMO) {
					retVal.errorIndex = offset+i;
					break;
				}
				retVal.consumedLength++;
			}
			return retVal;
		}
		
		//Now computing frame lenght							
		ByteBuffer tempBuffer = ByteBuffer.allocate(2);
		tempBuffer.order(ByteOrder.LITTLE_ENDIAN);
		tempBuffer.put(mbuffer[offset+4]);
		tempBuffer.put(mbuffer[offset+5]);
		// getShort is signed, so lengths from 0x8000 up come back negative, and the mask restores
		// 0 to 65535. For example, bytes FF FF give -1, which becomes 65535.
		int payloadLength = tempBuffer.getShort(0); 
		payloadLength = payloadLength < 0 ? 0x0000FFFF & payloadLength : payloadLength;
		int frameLength = 
				6 + 		//the two sync and the four char for cat+sub and length of payload 
				2 + 		//two checksum 
				payloadLength;

		// Nothing is consumed, so the caller can wait for more bytes; errorIndex still points to a
		// later GL_PRIMO if one exists.
		if (curPos < frameLength) {
			retVal.status = ParseResult.ParseStatus.TooFewDataForResultingPayload;
			retVal.consumedLength = 0;	
			for (int i = 1; i < curPos; i++) {
				if (mbuffer[offset+i] == GL_PRIMO) {
					retVal.errorIndex = offset+i;
					break;
				}
			}
			return retVal;
		}
		
		//Compute checksum
		byte checksumA = 0;
		byte checksumB = 0;			
		// The same sum as computeChecksum, taken directly over bytes 2 to frameLength-3 of the
		// buffer.
		for (int i = 2; i < frameLength-2; i++) {
			checksumA = (byte)(checksumA + mbuffer[offset+i]);
			checksumB = (byte)(checksumB + checksumA);
		}		
		if (checksumA != mbuffer[offset+frameLength-2] || checksumB != mbuffer[offset+frameLength-1]) {
			retVal.status = ParseResult.ParseStatus.WrongCheksum;
			// Marks the whole claimed frame as consumed, whereas findFrame instead jumps to
			// errorIndex, which may lie inside it.
			retVal.consumedLength = frameLength;
			for (int i = 1; i < curPos; i++) {
				if (mbuffer[offset+i] == GL_PRIMO) {
					retVal.errorIndex = offset+i;
					break;
				}
			}
			return retVal;
		}
		
		Frame tFrameRet = new Frame(mbuffer[offset+2], mbuffer[offset+3]);
		tFrameRet.appendPayload(mbuffer, offset+6, payloadLength);
		// Fills this frame's checksum fields so they match the received bytes.
		tFrameRet.computeChecksum();
		
		retVal.status = ParseResult.ParseStatus.Success;
		retVal.consumedLength = frameLength;	
		retVal.frame = tFrameRet;
		return retVal;
	}

	/*Scans the buffer for a frame, jumping to the next sync byte after an invalid one.
	 * If ParseResult.consumedLength == 0 you probably have not enough data.
	 * Returns null when fewer than 8 bytes are given*/
	public static ParseResult findFrame(int offset, int curPos, byte [] buffer) {
		ParseResult retVal = null;
		Boolean done = false;
		// Loops while at least 8 bytes remain, the size of a frame with an empty payload. After a
		// bad sync or checksum it moves offset to errorIndex and shrinks curPos by the same
		// distance: offset 0, curPos 20 and errorIndex 5 give offset 5 and curPos 15.
		while (curPos >= 8 && !done) {
			retVal = parseFrame(offset, curPos, buffer);
			switch (retVal.status) {
			case Success: 
					done = true;
					break;
			
			case TooFewData:
				done = true;
				break;
				
			case TooFewDataForResultingPayload:
				done = true;
				break;

			case NoSyncBytes:
			case WrongCheksum:
				// errorIndex is -1 when no later GL_PRIMO exists, which ends the scan with that
				// failed result.
				if (retVal.errorIndex > 0) {
					curPos -= retVal.errorIndex - offset;
					offset = retVal.errorIndex;					
				} else {
					done = true;
				}
				break;
			
			default:
				curPos--;
				offset++;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Resets this frame's fields but returns a different, fresh default Frame. The payload is
	 * replaced by the empty default buffer and payloadLength becomes 0.
	 */
	public Frame resetToDefault() {
		Frame defaultFrame = new Frame();
		syncByte1 = defaultFrame.syncByte1;
		syncByte2 = defaultFrame.syncByte2;
		category = defaultFrame.category;
		subcategory = defaultFrame.subcategory;
		payloadLength = defaultFrame.payloadLength;
		payloadBuffer = defaultFrame.payloadBuffer;
		checksumA = defaultFrame.checksumA;
		checksumB = defaultFrame.checksumB;
		return defaultFrame;
	}
	
	/**
	 * Decodes size payload bytes from offset as ASCII and trims characters up to space at both
	 * ends. An out-of-range request is caught and gives an empty string.
	 */
	public String readString(int offset, int size) {
		String retVal = "";
		try {
			retVal = new String(payloadBuffer.array(), offset, size, asciiCharset).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	 * Builds a two-byte payload [subRequest, param1] under the request category, with the accepted
	 * or the from-device subcategory.
	 */
	public static Frame createFrame(boolean isAck, byte subRequest, byte param1) {
		Frame retVal = new Frame();		
		if (isAck) {
			retVal.setCodes(Frame.GL_REQUEST_FROM_GNSS, Frame.GL_REQUEST_FROM_GNSS_ACCEPTED);
		} else {
			retVal.setCodes(Frame.GL_REQUEST_FROM_GNSS, Frame.GL_REQUEST_FROM_DEVICE);
		}			
		retVal.setPayloadPair(subRequest, param1);
		return retVal;
	}
	
	/**
	 * A null array skips that check. Otherwise the code must appear in the array, and an empty
	 * array rejects every frame.
	 */
	public boolean validateCodes(byte[] validCategories, byte[] validSubcategories) {
		if (validCategories != null) {
			byte frameCategory = getCategory();				
			int i = 0;
			for (i = 0; i < validCategories.length; i++) {
				if (frameCategory == validCategories[i]) {
					break;
				}
			}
			if (i == validCategories.length) {
				return false;
			}
		}
		if (validSubcategories != null) {
			byte frameSubCategory = getSubcategory();				
			int i = 0;
			for (i = 0; i < validSubcategories.length; i++) {
				if (frameSubCategory == validSubcategories[i]) {
					break;
				}
			}
			if (i == validSubcategories.length) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null for any code pair not listed. detach is passed to the handler, and when true
	 * this frame itself is reset to defaults.
	 */
	public FrameHandler createHandler(boolean detach) {						
		FrameHandler retVal = null;
		byte category = getCategory();
		byte subcategory = getSubcategory();
		switch (category) {
		case GL_DATA_FROM_GNSS:
			switch (subcategory) {
			case GL_DATA_TYPE2_PAGED_R:
				retVal = new PagedReply(this, detach);
				break;
				
			default:
				break;
			}
			break;
			
		case GL_CONTROL_FROM_DEVICE:
			switch (subcategory) {
			case GL_CONTROL_DISCONNECT:
			case GL_CONTROL_CONNECT:
				retVal = new ControlHandler(this, detach);
				break;
				
			default:
				break;
			}
			break;
			
		case GL_DATA_FROM_DEVICE:
			switch (subcategory) {				
			case GL_DATA_ANSWER:
				retVal = new DataHandler2(this, detach);
				break;

			default:
				break;
			}
			break;
		}
		return retVal;
	}
	
	final static byte GL_PRIMO = (byte)0xB5;
	final static byte GL_SECONDO = (byte)0x62;
	
	final static byte GL_DATA_FROM_GNSS = (byte)0x0A;
	final static byte GL_DATA_TYPE2_PAGED_R = (byte)0x04;

	final static byte GL_DATA_FROM_DEVICE = (byte)0x06;
	final static byte GL_DATA_ANSWER = (byte)0x00;
		
	final static byte GL_CONTROL_FROM_DEVICE = (byte)0x05;
	final static byte GL_CONTROL_DISCONNECT = (byte)0x00;
	final static byte GL_CONTROL_CONNECT = (byte)0x01;
	
	final static byte GL_REQUEST_FROM_DEVICE = (byte)0x00;
	
	final static byte GL_REQUEST_FROM_GNSS = (byte)0x05;
	final static byte GL_REQUEST_FROM_GNSS_ACCEPTED = (byte)0x01;
}
