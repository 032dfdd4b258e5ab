package com.bratania.geodesy;

/**
 * Parameters of an EOV projection record; the record stores none.
 */
public class ScaleParams implements Cloneable {

    public ScaleParams copy() {
        try {
            return (ScaleParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
