/*
 * Converts a field measurement into an antenna height with computeHeight, or into a base height
 * with computeBaseHeight, according to how the measurement was taken. calcPoleHeight and
 * calcPoleHeightBase read the antenna dimensions from the ReceiverProtocol singleton and pass in
 * the stored measure type and antennaHeight. getTypes chooses which measure types to offer from
 * the GpsConfig RTK type and stores them. getTypeNames then maps those stored codes to localized
 * names and records the position of the current type, which getIndex returns, so the calls must
 * run in that order.
 */
package com.bratania.device.config;

import com.bratania.base.AppHelper;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;

public class MeasureHeightCalc {
    /**
     * Differences at or below this are treated as zero, so no square root of a negative or
     * near-zero value is taken.
     */
    private static final double TOLERANCE = 1e-06;

    protected MeasureType measureType;
    protected double antennaHeight;
    protected double slantHeight;
    /**
     * Position of measureType in types, set only by getTypeNames.
     */
    protected int index = 0;
    /**
     * Type codes offered for selection; this is empty until getTypes runs, so getTypeNames returns
     * an empty array before then.
     */
    protected ArrayList<Integer> types = new ArrayList<>();

    public MeasureHeightCalc() {
        measureType = MeasureType.Pole;
        antennaHeight = 2.0;
        slantHeight = 0.0;
    }

    public MeasureType getMeasureType() {
        return measureType;
    }
    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
    }
    public double getAntennaHeight() {
        return antennaHeight;
    }
    public void setAntennaHeight(double height) {
        this.antennaHeight = height;
    }
    public double getSlantHeight() {
        return slantHeight;
    }
    public void setSlantHeight(double height) {
        this.slantHeight = height;
    }

    public double calcPoleHeight() {
        ServerInfo tmpInfo = ReceiverProtocol.getInstance().deviceInfo.antennaInfo;
        return computeHeight(tmpInfo, getMeasureType(), getAntennaHeight());
    }

    public double calcPoleHeightBase() {
        ServerInfo tmpInfo = ReceiverProtocol.getInstance().deviceInfo.antennaInfo;
        return computeBaseHeight(tmpInfo, getMeasureType(), getAntennaHeight());
    }

    /**
     * Pole gives measure + antennaH + antennaHl1, and Upright returns the measure unchanged.
     * Slanting gives sqrt(measure² − antennaRadius²) + antennaHl1; for example, 2.0 and 0.1 give about
     * 1.9975 plus antennaHl1. Any unknown type gives 0.
     */
    public double computeHeight(ServerInfo info, MeasureType measureType, double valueOfMeasure) {
        double d = info.antennaHl1;
        double h;
        if (measureType == MeasureType.Pole) {
            h = valueOfMeasure + info.antennaH;
            h += d;
        } else if (measureType == MeasureType.Upright) {
            h = valueOfMeasure;
        } else if (measureType == MeasureType.Slanting) {
            double Hs = valueOfMeasure;
            double tmp = 0.0;
            double v = Hs * Hs - info.antennaRadius * info.antennaRadius;
            // A measure at or below the radius yields a root of 0, so the result is just
            // antennaHl1.
            if (v > TOLERANCE) {
                tmp = Math.sqrt(v);
            }
            h = tmp + d;
        } else if (measureType == MeasureType.AltimetryTablet) {
            // With a measure of 1.0 the difference is 0.9856, giving about 0.9928 before antennaH
            // is added.
            double v = valueOfMeasure * valueOfMeasure - 0.0144;
            if (v > TOLERANCE) {
                h = Math.sqrt(v) + info.antennaH;
            } else {
                // Too short a measure drops the root and keeps antennaH plus antennaHl1.
                h = info.antennaH;
            }
            h += d;
        } else {
            h = 0.0;
        }

        return h;
    }

    /**
     * Starts from the measure and, unlike computeHeight, never uses antennaHl1. Pole returns the
     * measure unchanged, and Upright subtracts antennaH, so 1.8 with antennaH 0.1 gives 1.7. A
     * null or unknown type also returns the measure.
     */
    public double computeBaseHeight(ServerInfo info, MeasureType measureType, double valueOfMeasure) {
        double h = valueOfMeasure;
        if (measureType == MeasureType.Pole) {
        } else if (measureType == MeasureType.Upright) {
            h = valueOfMeasure - info.antennaH;
        } else if (measureType == MeasureType.Slanting) {
            double Hs = valueOfMeasure;
            double tmp = 0.0;
            double v = Hs * Hs - info.antennaRadius * info.antennaRadius;
            if (v > TOLERANCE) {
                tmp = Math.sqrt(v);
            }
            // Subtracting antennaH from the slant root, as in the other branches.
            h = tmp - info.antennaH;
        } else if (measureType == MeasureType.AltimetryTablet) {
            double v = valueOfMeasure * valueOfMeasure - 0.0144;
            if (v > TOLERANCE) {
                h = Math.sqrt(v);
            } else {
                // Setting antennaH here makes the subtraction below return 0 for a too-short
                // measure.
                h = info.antennaH;
            }
            h -= info.antennaH;
        }

        return h;
    }


    public int getIndex() {
        return index;
    }

    /**
     * Indexes names by type code, so codes must lie in 0 to 3. With the mobile list [0, 2] and
     * Slanting selected, it returns the pole and slanting names and sets index to 1. If the
     * current type is not listed, index keeps its old value.
     */
    public String[] getTypeNames() {
        String[] names = new String[4];
        names[0] = AppHelper.getResString(R.string.spinner_item_measure_type_pole);
        names[1] = AppHelper.getResString(R.string.spinner_item_measure_type_upright);
        names[2] = AppHelper.getResString(R.string.spinner_item_measure_type_slanting);
        names[3] = AppHelper.getResString(R.string.spinner_item_measure_type_altimetrytablet);
        int num = measureType.getValue();
        String[] nameArray = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            nameArray[i] = names[types.get(i)];
            if (num == types.get(i)) {
                this.index = i;
            }
        }
        return nameArray;
    }

    public ArrayList<Integer> getTypes() {
        ArrayList<Integer> typeArray;
        // Mobile RTK types get only Pole and Slanting, and other types get all four. The list is
        // rebuilt and replaces types on each call.
        if (GpsConfig.getInstance().getRtkType().isMobile()) {
            typeArray = createMobileTypes();
        } else {
            typeArray = createAllTypes();
        }
        types = typeArray;
        return types;
    }

    protected ArrayList<Integer> createMobileTypes() {
        ArrayList<Integer> array = new ArrayList<>();
        array.add(MeasureType.Pole.getValue());
        array.add(MeasureType.Slanting.getValue());
        return array;
    }

    protected ArrayList<Integer> createAllTypes() {
        ArrayList<Integer> array = new ArrayList<>();
        array.add(MeasureType.Pole.getValue());
        array.add(MeasureType.Upright.getValue());
        array.add(MeasureType.Slanting.getValue());
        array.add(MeasureType.AltimetryTablet.getValue());
        return array;
    }

    public double computeHeight(ServerInfo info) {
        double h;

        h = computeHeight(info, measureType, antennaHeight);

        return h;
    }

}
