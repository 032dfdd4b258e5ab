/*
 * Stores a measured height and a method code and derives an antenna height from them. Both
 * calculations read antenna dimensions from the ReceiverProtocol singleton at call time, so
 * results follow whatever that object holds then. getCorrectedHeight runs the private
 * computeHeight, which builds up from antennaHl1 by adding, whereas the public computeHeight
 * subtracts antenna offsets from the measure.
 */
package com.bratania.device.config;

import com.bratania.device.data.ReceiverProtocol;

public class HeightSettings {
    private double height = 0;
    /**
     * Method code; both calculations recognize 0 to 4.
     */
    private int type = 0;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getMeasureMethod() {
        return type;
    }

    public void setMeasureMethod(int type) {
        this.type = type;
    }

    public double getCorrectedHeight() {
        ServerInfo tmpInfo = ReceiverProtocol.getInstance().deviceInfo.antennaInfo;
        return computeHeight(tmpInfo);
    }

    /**
     * Type 0 gives height − antennaHl1, 1 the slant root − antennaH, 2 height − antennaH, and 3
     * the root with the fixed constant − antennaH. Type 4 returns height unchanged; any other
     * type gives 0.
     */
    public double computeHeight() {
        double h = 0.0;
        ServerInfo info = ReceiverProtocol.getInstance().deviceInfo.antennaInfo;

        if (type == 0) {
            h = height - info.antennaHl1;
        } else if (type == 1) {
            double tmp = 0.0;
            double d = height * height - (info.antennaRadius * info.antennaRadius);
            // At or below 1e-6, meaning the measure does not exceed the radius, the root is taken
            // as 0 rather than letting Math.sqrt return NaN. For example, height 1.5 and radius
            // 0.1 give d 2.24 and a root of about 1.4967.
            if (d > 1e-6) {
                tmp = Math.sqrt(d);
            }
            h = tmp - info.antennaH;
        } else if (type == 2) {
            h = height - info.antennaH;
        } else if (type == 3) {
            double tmp = 0.0;
            double d = height * height - 0.0144;
            if (d > 1e-6) {
                tmp = Math.sqrt(d);
            }
            tmp -= info.antennaH;
            h = tmp;
        } else if (type == 4) {
            h = height;
        }

        return h;
    }

    /**
     * Starts from antennaHl1, but type 0 returns height alone. For type 2, height 2.0 and antennaHl1
     * 0.05 give 2.05. Unknown types give 0.
     */
    private double computeHeight(ServerInfo info) {
        double h = 0.0;
        h = info.antennaHl1;

        if (type == 0) {
            h = height;
        } else if (type == 1) {
            double d = height * height - (info.antennaRadius * info.antennaRadius);
            if (d > 1e-6) {
                h += Math.sqrt(d);
            }
        } else if (type == 2) {
            h += height;
        } else if (type == 3) {
            double d = height * height - 0.0144;
            if (d > 1e-6) {
                // Type 3 sums the root, antennaH and antennaHl1; a too-short measure leaves
                // antennaHl1 plus antennaH.
                h = Math.sqrt(d) + info.antennaH + h;
            } else {
                h += info.antennaH;
            }
        } else if (type == 4) {
            h += height + info.antennaH;
        } else {
            h = 0.0;
        }

        return h;
    }
}
