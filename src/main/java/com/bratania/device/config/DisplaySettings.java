/*
 * Holds radio settings: channel, name, protocol code, channel spacing, an eight-entry frequency
 * table, frequency limits, available modes, baud rate, power level and a modes flag.
 */
package com.bratania.device.config;

public class DisplaySettings {
    public DisplaySettings() {
        // Fills the table with eight defaults from 410.05 to 417.05, one apart; the copy
        // constructor does not run this.
        this.frequencies[0] = 410.05;
        this.frequencies[1] = 411.05;
        this.frequencies[2] = 412.05;
        this.frequencies[3] = 413.05;
        this.frequencies[4] = 414.05;
        this.frequencies[5] = 415.05;
        this.frequencies[6] = 416.05;
        this.frequencies[7] = 417.05;
    }

    public DisplaySettings(DisplaySettings settings) {
        this.channel = settings.channel;
        this.name = settings.name;
        this.protocol = settings.protocol;
        this.channelSpacing = settings.channelSpacing;
        // frequencies is assigned by reference, so the copy and the source share one array and a
        // change to either shows in both.
        this.frequencies = settings.frequencies;
        this.freqLowerLimit = settings.freqLowerLimit;
        this.freqUpperLimit = settings.freqUpperLimit;
        this.availableModes = settings.availableModes;
        this.baudRate = settings.baudRate;
        this.power = settings.power;
        this.hasAvailableModes = settings.hasAvailableModes;
    }

    public int channel = 5;
    public String name = "";
    public int protocol = 9;
    public double channelSpacing = 25;
    public double[] frequencies = new double[8];
    public double freqLowerLimit = 0;
    public double freqUpperLimit = 0;
    public String availableModes = "";
    public int baudRate = 0;
    public AccuracyLevel power = AccuracyLevel.High;
    public boolean hasAvailableModes = false;



}
