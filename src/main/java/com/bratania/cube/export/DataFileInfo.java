/*
 * Serializable description of an export data file: name, extension, separator, angle format,
 * header flag and a comma-separated list of numeric field codes. The code list is parsed into
 * FormatField values, either returned as a list or rendered as a bracketed string joined by the
 * separator. toString shows the name with a dotted extension.
 */
package com.bratania.cube.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.dataexport.FormatField;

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
        // Each non-empty comma part goes through NumberUtils.parseInt and FormatField.fromValue,
        // in order. Empty parts such as the middle one in "1,,3" are skipped, and split drops
        // trailing empty parts, so "" gives an empty list.
        ArrayList<FormatField> fields = new ArrayList<FormatField>();
        String[] parts = this.pointCodes.split(",");
        if (parts != null) {
            for(int index = 0; index < parts.length; index += 1) {
                if (parts[index] != null && parts[index].length() > 0) {
                    fields.add(FormatField.fromValue(NumberUtils.parseInt(parts[index])));
                }
            }
        }
        return fields;
    }

    /**
     * 格式化输出编码
     */
    public String formatCodes() {
        // With no separator, the raw code string is returned unchanged and is not parsed.
        if (this.separator.isEmpty()) {
            return this.pointCodes;
        }
        ArrayList<FormatField> fields = new ArrayList<FormatField>();
        String[] parts = this.pointCodes.split(",");
        if (parts != null) {
            for(int index = 0; index < parts.length; index += 1) {
                if (parts[index] != null && parts[index].length() > 0) {
                    fields.add(FormatField.fromValue(NumberUtils.parseInt(parts[index])));
                }
            }
        }
        // The first field is written as "[A]" and each later one as separator plus "[B]". With
        // separator ";" and fields A and B, the result is "[A];[B]", built from each FormatField's
        // toString.
        StringBuilder prefix = new StringBuilder();
        for(int index = 0; index < fields.size(); index += 1) {
            if (index == 0) {
                prefix.append(Formats.format(Locale.CHINESE, "[%s]", fields.get(index).toString()));
            }
            else {
                prefix.append(Formats.format(Locale.CHINESE, "%s[%s]", this.separator, fields.get(index).toString()));
            }
        }
        return prefix.toString();
    }

    @Override
    public String toString() {
        // A dot is added only when it is missing. Extension "dat" gives "name (.dat)", and ".csv"
        // stays as is.
        String ext = this.extension;
        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        return this.name + " (" + ext + ")";
    }
}
