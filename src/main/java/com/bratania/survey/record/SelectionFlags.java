/*
 * Holds seven on/off filters, one per solution kind from fixed through dead reckoning, all on by
 * default, and turns the enabled ones into an ascending array of indices 0 to 6. Two shared
 * instances are each created on first request and kept apart, so a change on one leaves the other
 * untouched.
 */
package com.bratania.survey.record;

public class SelectionFlags {
    private static SelectionFlags defaultInstance = null;
    private static SelectionFlags secondaryInstance = null;
    public boolean includeFixed = true;
    public boolean includeFloat = true;
    public boolean includeDgps = true;
    public boolean includeSingle = true;
    public boolean includeSbas = true;
    public boolean includeIrtk = true;
    public boolean includeDeadReckoning = true;

    public static SelectionFlags getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new SelectionFlags();
        }

        return defaultInstance;
    }

    public static SelectionFlags getSecondaryInstance() {
        if (secondaryInstance == null) {
            secondaryInstance = new SelectionFlags();
        }

        return secondaryInstance;
    }

    // Returns the indices (0..6) of the enabled flags, or an empty array when none is enabled.
    public int[] getEnabledIndices() {
        // Counts the enabled flags to size the array exactly. With only float and SBAS on, count
        // is 2 and the result is [1, 4].
        int count = (this.includeFixed ? 1 : 0) + (this.includeFloat ? 1 : 0) + (this.includeDgps ? 1 : 0) + (this.includeSingle ? 1 : 0) + (this.includeSbas ? 1 : 0) + (this.includeIrtk ? 1 : 0) + (this.includeDeadReckoning ? 1 : 0);
        if (count == 0) {
            return new int[0];
        } else {
            int[] indices = new int[count];
            int position;
            if (this.includeFixed) {
                indices[0] = 0;
                // position is the next free slot; each enabled flag fills it and moves it on, in
                // fixed index order.
                position = 1;
            } else {
                position = 0;
            }

            if (this.includeFloat) {
                indices[position] = 1;
                ++position;
            }

            if (this.includeDgps) {
                indices[position] = 2;
                ++position;
            }

            if (this.includeSingle) {
                indices[position] = 3;
                ++position;
            }

            if (this.includeSbas) {
                indices[position] = 4;
                ++position;
            }

            if (this.includeIrtk) {
                indices[position] = 5;
                ++position;
            }

            if (this.includeDeadReckoning) {
                // No increment here, since this is the last possible slot.
                indices[position] = 6;
            }

            return indices;
        }
    }
}
