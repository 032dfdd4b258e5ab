/*
 * Enumerates level kinds with an index for each constant: None is 0, and because its constructor
 * sets the counter to 1, E_Bubble and Incline take 1 and 2.
 */
package com.bratania.device.config;

public enum LevelType {
    None(0),
    E_Bubble,
    Incline;

    private final int index;
    private static final class OrdinalCounter{
        private static int next;
    }
    LevelType()
    {
        index = OrdinalCounter.next++;
    }
    LevelType(int x)
    {
        index = x;
        OrdinalCounter.next = x + 1;
    }
}
