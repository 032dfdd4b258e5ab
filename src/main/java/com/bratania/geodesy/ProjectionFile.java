package com.bratania.geodesy;

/**
 * A projected transformation stored in the ProjectedTransforms table: type and parameters.
 */
public class ProjectionFile {
    public String uid;
    public String name;
    public int type;
    public String[] params;
}
