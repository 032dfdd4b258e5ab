package com.bratania.geodesy;

/**
 * Four stored parameters of a Gauss-Kruger projection record, in their database order.
 */
public class AffineParams implements Cloneable {
    public double first;
    public double second;
    public double third;
    public double fourth;

    public AffineParams copy() {
        try {
            return (AffineParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
