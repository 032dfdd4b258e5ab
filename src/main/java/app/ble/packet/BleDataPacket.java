package app.ble.packet;

import app.error.FormatException;
import disto.sdk.core.log.Logger;
import disto.protocol.DistoProtocol.LogLevel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BleDataPacket extends ReceivedDataPacket {
	private final static String logTag = "h";
	
	//==========================================================================================
	// Constructors
	//==========================================================================================
	
	/**
	 * C'tor
	 * 
	 * @param packetId	id of the received packet
	 * @param array 	containing the raw data
	 * 
	 * @throws app.error.FormatException 
	 */
	BleDataPacket(int packetId, byte[] array) throws FormatException {
		super(packetId, array);
		
		parseData();
	}

	
	//==========================================================================================
	// Private Functions
	//==========================================================================================
	/**
	 * Convert raw data to a suitable format depending on the packet id
	 * 
	 * @throws app.error.FormatException
	 */
	private void parseData() throws FormatException{
		String TAG = logTag + ".setData";
		
		// This check runs before the id switch, so a null array fails even for ids that are not
		// handled.
		if (byteData == null) {
			Logger.log(LogLevel.debug, TAG, "Error while receiving BLE Packet");
			throw new FormatException("Null Array of received Values. ");
		}
		
		// Any other id leaves every typed value unset and raises no error.
		switch (packetId) {
			case 1000:
			case 1010:
			case 1020:
			case 1040:
			case 1050:
				setFloatValue();
				break;
			case 1001:
			case 1011:
			case 1021:
			case 1060:
				setShortValue();
				break;
			case 1070:
			case 2071:
			case 2072:
			case 2073:
			case 2074:
			case 2076:
			case 2081:
			case 2082:
			case 2091:
				setStringValue();
				break;
		}
	}

	/**
	 * Create float value from raw bytes
	 */
	private void setFloatValue() {
		String TAG = logTag + ".setFloat";
		
		// Reads only the first four bytes, little-endian, so 00 00 80 3F gives 1.0. Extra bytes
		// are ignored, and fewer than four throw BufferUnderflowException rather than
		// FormatException.
		floatData = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN).getFloat();
		Logger.log(LogLevel.debug, TAG, "Float: " + String.valueOf(floatData));
	}
	
	/**
	 * Create short value from raw bytes
	 */
	private void setShortValue(){
		String TAG = logTag + ".setShort";
		
		// Reads a signed value from the first two bytes, little-endian, so 34 12 gives 4660 and FF
		// FF gives -1.
		shortData = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN).getShort();
		Logger.log(LogLevel.debug, TAG, "Short: " + String.valueOf(shortData));
	}
	
	/**
	 * Create String from raw bytes
	 */
	private void setStringValue(){
		String TAG = logTag + ".setString";
		
		// Decodes with the platform default charset and removes every NUL, not only trailing
		// padding, before trimming.
		stringData = new String(byteData).replace("\0", "").trim();
		Logger.log(LogLevel.debug, TAG, "String: " + stringData);
	}
}
