package com.bratania.gnss;

/** Switches the raw measurement output (RXM-RAWX) on or off; the app logs the raw data while it is on. */
public class SetRawxOnOffCommand extends Message2 {
	private final boolean enabled;

	public SetRawxOnOffCommand(boolean enabled) {
		super(MessageType.SetRXMRAWXOnOff, cfgMsg(0x02, 0x15, enabled), true);
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
