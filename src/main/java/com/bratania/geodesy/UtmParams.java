package com.bratania.geodesy;

/**
 * Applicative parameters for UTM projection object.
 */
public class UtmParams implements Cloneable {
    // Applicative parameters
    public int zone;
    public Hemisphere hemisphere;

    public UtmParams() {
        // Setting parameters to default values
        zone = 1;
        hemisphere = Hemisphere.rs_hem_North;
    }

    /**
     * Object.clone copies the zone and hemisphere field by field into a new instance.
     */
    public UtmParams copy() {
        try {
            return (UtmParams)this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
