/*
 * Holds a named, described group of key-value project items; the constructor starts every field
 * non-null, with empty strings and an empty list.
 */
package com.bratania.project;

import java.util.ArrayList;

/**
 * 工程参数Group
 */
public class ProjectGroup {
    // <editor-fold defaultstate="collapsed" desc="变量">
    /** Group名称 */
    public String name;

    /** Group描述文本 */
    public String description;

    /** Item列表 */
    public ArrayList<ProjectItem> items;

    // </editor-fold>

    public ProjectGroup() {
        name = "";
        description = "";
        items = new ArrayList<ProjectItem>();
    }
}
