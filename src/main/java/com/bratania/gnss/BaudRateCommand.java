package com.bratania.gnss;

/** Carries no bytes: the queue takes the baud rate the link detected and moves on. */
public class BaudRateCommand extends Message2 {
	private int baudRate;

	public BaudRateCommand() {
		super(MessageType.DetectBaudRate, null, false);
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
}
