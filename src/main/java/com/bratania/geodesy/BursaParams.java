package com.bratania.geodesy;

/**
 * Six stored parameters of a Cassini-Soldner projection record, in their database order.
 */
public class BursaParams implements Cloneable {
    public double first;
    public double second;
    public double third;
    public double fourth;
    public double fifth;
    public double sixth;

    public BursaParams copy() {
        try {
            return (BursaParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
