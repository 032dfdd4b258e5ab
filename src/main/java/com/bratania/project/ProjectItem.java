/*
 * Holds one key-value pair, both starting as empty strings.
 */
package com.bratania.project;

/**
 * 工程参数键值对
 */
public class ProjectItem {
    /** 键名 */
    public String key;

    /** 键值 */
    public String value;

    public ProjectItem() {
        key = "";
        value = "";
    }
}
