/*
 * Builds in the constructor the receiver messages for each part of a FullConfig whose configure
 * flag is set, in rate, recording, dynamic-model order; callers then read them back by index.
 */
package com.bratania.gnss;

import java.util.ArrayList;

/** The messages that apply a FullConfig: measurement rate, raw data output, dynamic model. */
public class FullConfigBatch {
	private final ArrayList<Message2> messages = new ArrayList<>();

	public FullConfigBatch(FullConfig cfg) {
		if (cfg.configureRate) {
			int ms = cfg.updateRate.periodMs;
			// The period goes out as a 16-bit little-endian value, so 1000 ms gives E8 03,
			// followed by navigation rate 1 and time reference 1.
			messages.add(new Message2(MessageType.SetMeasRate, Message2.ubx(Message2.CLASS_CFG, (byte) 0x08,
					new byte[] {(byte) ms, (byte) (ms >> 8), 1, 0, 1, 0}), true));
		}
		if (cfg.configureRecording) {
			// All three recording outputs follow the single recordRaw flag together.
			messages.add(new SetRawxOnOffCommand(cfg.recordRaw));
			messages.add(new Message2(MessageType.SetRXMSFRBXOnOff, Message2.cfgMsg(0x02, 0x13, cfg.recordRaw), true));
			messages.add(new Message2(MessageType.SetTIMTM2OnOff, Message2.cfgMsg(0x0D, 0x03, cfg.recordRaw), true));
		}
		if (cfg.configureDynamicModel) {
			byte[] nav5 = new byte[36];
			nav5[0] = 0x01;                         // mask: dynamic model only
			nav5[2] = (byte) cfg.dynamicModel.code;
			messages.add(new Message2(MessageType.SetNavEngineSettings, Message2.ubx(Message2.CLASS_CFG, (byte) 0x24, nav5), true));
		}
	}

	public int getCount() {
		return messages.size();
	}

	public Message2 getMessage(int i) {
		return messages.get(i);
	}
}
