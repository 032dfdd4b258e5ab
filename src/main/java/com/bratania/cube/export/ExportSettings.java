package com.bratania.cube.export;

/**
 * Point filter and number formats of an export; the point-type switches are saved to Export.cfg.
 */
public class ExportSettings {
    public int pointType;
    public int codeMode;
    public int angleFormat;
    public int heightMode;
    public int separatorIndex;
    public int precision;

    public boolean assistant = true;
    public boolean calculate = true;
    public boolean control = true;
    public boolean input = true;
    public boolean stakeout = true;
    public boolean survey = true;
}
