package com.bratania.device.data;

/**
 * One entry of the command queue. Each command built gets the next number as its id, so the
 * commands of a batch are told apart; a negative id marks the placeholder the queue uses while it
 * is stopped.
 */
public class BaseCommand {
    private static int count = 0;
    public int id = ++count;

    public BaseCommand() {
    }

    public BaseCommand(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
