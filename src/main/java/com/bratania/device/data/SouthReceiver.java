package com.bratania.device.data;

/**
 * Decoder for South receivers (SIC protocol); the receivers answer with the same text replies the
 * Geo decoder reads.
 */
public class SouthReceiver extends DeviceStatusParser {
    @Override
    public ProtocolType getType() {
        return ProtocolType.South_SIC_v2;
    }
}
