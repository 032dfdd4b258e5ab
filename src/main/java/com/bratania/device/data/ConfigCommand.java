/*
 * Plain mutable record of one device command: text to send, confirming reply, retry and timeout
 * settings, display title, and request and response byte buffers.
 */
package com.bratania.device.data;

public class ConfigCommand extends BaseCommand {

    public String command = "";
    public String expectedReply = "";
    public int retryCount = 3;
    public int timeoutSeconds = -1;
    public String title = "";

    public int responseLength = 0;
    public byte[] response = null;
    public int sentLength = 0;
    public byte[] request = null;
    public int requestLength = 0;

    public ConfigCommand() {}

    public ConfigCommand(int type) {
        super(type);
    }

}
