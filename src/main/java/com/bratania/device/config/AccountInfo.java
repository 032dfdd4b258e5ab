/*
 * Holds a user name and password pair, both empty by default.
 */
package com.bratania.device.config;

public class AccountInfo {
    public String user = "";
    public String password = "";
}
