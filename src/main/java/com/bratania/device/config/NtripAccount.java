/*
 * Holds an APN name with a user name and password, all empty.
 */
package com.bratania.device.config;

public class NtripAccount {
    public String apnName = "";
    public String username = "";
    public String password = "";
}
