/*
 * Keeps three editable label strings and turns one of them into display text. getLabel and
 * setLabel map an index to a field. formatLabel reads the label for a given type and passes it to
 * NumberUtils.formatByType with a format mode picked from type, tag and unit.
 */
package com.bratania.survey.electric;

import com.bratania.base.NumberUtils;

public class TowerLabels {
    public String firstLabel = "J1";
    
    public String secondLabel = "Z1";
    
    public String thirdLabel = "1";
    
    public TowerLabels() {
    }
    
    /**
     * Index 0 maps to firstLabel and 1 to secondLabel. Every other index, negatives included, maps
     * to thirdLabel, so getLabel(-1) and getLabel(7) return the same string.
     */
    public String getLabel(int index) {
        if (index == 0) {
            return firstLabel;
        }
        if (1 == index) {
            return secondLabel;
        }
        return thirdLabel;
    }
    
    /**
     * Uses the same index mapping as getLabel, so setLabel(9, "x") overwrites thirdLabel.
     */
    public void setLabel(int index, String label) {
        if (index == 0) {
            firstLabel = label;
        }
        else if (1 == index) {
            secondLabel = label;
        }
        else {
            thirdLabel = label;
        }
    }
    
    /**
     * type selects both the label and the mode. Types 3 to 6 all read thirdLabel through getLabel,
     * and any type outside 3 to 6 uses mode 1 with the label getLabel returns for it. For example,
     * type 0 formats firstLabel with mode 1.
     */
    public String formatLabel(int type, int tag, int unit) {
        String numStr = getLabel(type);
        String outputStr = "";
        if (type == 3) {
            outputStr = NumberUtils.formatByType(numStr, 2);
        } else if (type == 4) {
            // Under type 4 the tag picks the mode. For example, tag 906 gives mode 5 here, while
            // the same tag under type 5 with unit 1 falls through to mode 4.
            if (tag == 1000) {
                outputStr = NumberUtils.formatByType(numStr, 4);
            } else if (tag == 201 || tag == 203 || tag == 211 || tag == 212 || tag == 213 || tag == 206) {
                outputStr = NumberUtils.formatByType(numStr, 7);
            } else if (tag == 1191 || tag == 1175) {
                outputStr = NumberUtils.formatByType(numStr, 5);
            } else if (tag == 173 || tag == 175 || tag == 183 || tag == 183 || tag == 184 ||
                    tag == 185 || tag == 186 || tag == 191 || tag == 408 || tag == 710) {
                outputStr = NumberUtils.formatByType(numStr, 4);
            } else if (tag == 906 || tag == 905 || tag == 904) {
                outputStr = NumberUtils.formatByType(numStr, 5);
            } else {
                outputStr = NumberUtils.formatByType(numStr, 2);
            }
        } else if (type == 5) {
            // With type 5, a unit other than 0 or 1 matches no branch, so the method returns the
            // empty string.
            if (unit == 0) {
                outputStr = NumberUtils.formatByType(numStr, 1);
            } else if (unit == 1) {
                if (tag == 1000) {
                    outputStr = NumberUtils.formatByType(numStr, 4);
                } else if (tag == 201 || tag == 203 || tag == 211 || tag == 212 || tag == 213 || tag == 206) {
                    outputStr = NumberUtils.formatByType(numStr, 7);
                } else if (tag == 1191 || tag == 1175) {
                    outputStr = NumberUtils.formatByType(numStr, 5);
                } else {
                    outputStr = NumberUtils.formatByType(numStr, 4);
                }
            }
        } else if (type == 6) {
            // With type 6, units 0 and 1 share mode 1 and unit 2 uses mode 7. Any other unit
            // leaves the result empty.
            if (unit == 0 || unit == 1) {
                outputStr = NumberUtils.formatByType(numStr, 1);
            } else if (unit == 2) {
                outputStr = NumberUtils.formatByType(numStr, 7);
            }
        } else {
            outputStr = NumberUtils.formatByType(numStr, 1);
        }
        return outputStr;
    }
}
