package com.bratania.cube.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.dataexport.FormatField;

/**
 * Defaults: no id (-1), empty name, codes and separator, and the "dat" extension.
 */
public class DataFileInfo implements Serializable {
    public int id = -1;
    public String name = "";
    public String pointCodes = "";
    public String separator = "";
    public int angleFormat = 0;
    public String extension = "dat";
    public boolean headerIncluded = false;

    /**
     * 解析编码
     * @return 编码集合
     */
    public ArrayList<FormatField> parsePointCodes() {
        ArrayList<FormatField> Codes = new ArrayList<FormatField>();
        String[] Cods = this.pointCodes.split(",");
        if (Cods != null) {
            for(int index = 0; index < Cods.length; index += 1) {
                if (Cods[index] != null && Cods[index].length() > 0) {
                    Codes.add(FormatField.fromValue(NumberUtils.parseInt(Cods[index])));
                }
            }
        }
        return Codes;
    }

    /**
     * 格式化输出编码
     */
    public String formatCodes() {
        if (this.separator.isEmpty()) {
            return this.pointCodes;
        }
        ArrayList<FormatField> Codes = new ArrayList<FormatField>();
        String[] Cods = this.pointCodes.split(",");
        if (Cods != null) {
            for(int index = 0; index < Cods.length; index += 1) {
                if (Cods[index] != null && Cods[index].length() > 0) {
                    Codes.add(FormatField.fromValue(NumberUtils.parseInt(Cods[index])));
                }
            }
        }
        StringBuilder prefix = new StringBuilder();
        for(int index = 0; index < Codes.size(); index += 1) {
            if (index == 0) {
                prefix.append(Formats.format(Locale.CHINESE, "[%s]", Codes.get(index).toString()));
            }
            else {
                prefix.append(Formats.format(Locale.CHINESE, "%s[%s]", this.separator, Codes.get(index).toString()));
            }
        }
        return prefix.toString();
    }

    @Override
    public String toString() {
        String ext = this.extension;
        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        return this.name + " (" + ext + ")";
    }
}
