/*
 * Builds a CFG-MSG frame that turns one NMEA sentence on or off; the sentence is looked up by name
 * in a fixed table.
 */
package com.bratania.gnss;

/** Switches one NMEA sentence (GGA, GSA, GSV, ...) on or off with CFG-MSG. */
public class NmeaSentenceCommand extends Message2 {
	private static final String[] IDS = {"GGA", "GLL", "GSA", "GSV", "RMC", "VTG", "GRS", "GST", "ZDA"};
	private final String sentence;
	private final boolean enabled;

	public NmeaSentenceCommand(String sentence, boolean enabled) {
		// The message id is the sentence's position in IDS under class 0xF0, so GSV gives id 3.
		// The match ignores case, and an unknown name throws from indexOf, so no command is built.
		super(MessageType.SetNMEASentenceOnOff, cfgMsg(0xF0, indexOf(sentence), enabled), true);
		this.sentence = sentence;
		this.enabled = enabled;
	}

	private static int indexOf(String sentence) {
		for (int i = 0; i < IDS.length; i++)
			if (IDS[i].equalsIgnoreCase(sentence))
				return i;
		throw new IllegalArgumentException("NMEA sentence " + sentence);
	}

	public String getSentence() {
		return sentence;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
