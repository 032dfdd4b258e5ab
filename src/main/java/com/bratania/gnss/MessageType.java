package com.bratania.gnss;

/**
 * Kinds of messages sent to the u-blox receiver. ForcedWait and DetectBaudRate carry no bytes;
 * they make the command queue wait or detect the link's baud rate.
 */
public enum MessageType {
	Invalid(0),
	ForcedWait(1),
	DetectBaudRate(2),
	PollMonVer(3),
	PUBX(4),
	PollCfgPorts(5),
	CfgPorts(6),
	CfgNMEA(7),
	CfgGNSS(8),
	SetNavEngineSettings(9),
	SetMeasRate(10),
	SetRXMRAWXOnOff(11),
	SetRXMSFRBXOnOff(12),
	SetTIMTM2OnOff(13),
	SetNMEASentenceOnOff(14);

	private final int code;

	MessageType(int code) {
		this.code = code;
	}

	public int getValue() {
		return code;
	}

	public int getCode() {
		return code;
	}
}
