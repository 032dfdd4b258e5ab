package com.bratania.gnss;

/**
 * CFG-PRT for UART1: 8N1, UBX and NMEA in and out, at the target baud rate. getTargetBaudRate() is that
 * target; getBaudRate() is the rate the link was last switched to (0 before).
 */
public class CfgPortsCommand extends Message2 {
	private final int targetBaudRate;
	private int baudRate;

	public CfgPortsCommand(int targetBaudRate) {
		super(MessageType.CfgPorts, null, true);
		this.targetBaudRate = targetBaudRate;
		byte[] p = new byte[20];
		p[0] = 1;                                   // UART1
		p[4] = (byte) 0xD0; p[5] = 0x08;            // 8 bits, no parity, 1 stop bit
		for (int i = 0; i < 4; i++)
			p[8 + i] = (byte) (targetBaudRate >> (8 * i));
		p[12] = 0x03;                               // in: UBX + NMEA
		p[14] = 0x03;                               // out: UBX + NMEA
		setFrame(ubx(CLASS_CFG, (byte) 0x00, p));
	}

	public int getTargetBaudRate() {
		return targetBaudRate;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
}
