package com.bratania.device.net;

/**
 * One entry of a caster's source table.
 */
public class MountPoint {
    public String name = "";
}
