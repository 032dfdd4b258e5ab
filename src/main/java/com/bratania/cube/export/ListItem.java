/*
 * Layout item with choice strings, the selected one, and multi-select and expanded flags (both
 * off); items stays null until assigned.
 */
package com.bratania.cube.export;

import java.util.ArrayList;

public class ListItem extends LayoutItem {
    public ArrayList<String> items;
    public boolean multiSelect = false;
    public boolean expanded = false;
    public String selected;
}
