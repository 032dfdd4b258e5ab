package com.bratania.device.data;

/**
 * One entry of the command queue. The id tells the command's place in its batch; a negative id
 * marks the placeholder the queue uses while it is stopped.
 */
public class BaseCommand {
    public int id = 0;

    public BaseCommand() {
    }

    public BaseCommand(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
