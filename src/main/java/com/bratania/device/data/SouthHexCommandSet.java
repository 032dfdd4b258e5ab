package com.bratania.device.data;

/**
 * Commands for the S9 (first version): the receiver is set up with the same SIC text commands as
 * the South receivers.
 */
public class SouthHexCommandSet extends SouthSicCommandSet {
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_SOUTH_HEX;
    }
}
