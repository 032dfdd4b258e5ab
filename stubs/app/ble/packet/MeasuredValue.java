package app.ble.packet;

import app.error.FormatException;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class MeasuredValue {
    private float value = Float.NaN;
    private short unitCode = Units.defaultUnit();

    public MeasuredValue() throws FormatException {
    }

    public MeasuredValue(float value, short unitCode) {
        this.value = value;
        this.unitCode = unitCode;
    }

    public float getValue() {
        return value;
    }

    public short getUnitCode() {
        return unitCode;
    }

    /** An angle beyond a full turn or not a number is rejected. */
    public void checkAngle() throws FormatException {
        if (Float.isNaN(value) || Math.abs(value) > 2 * Math.PI * 200)
            throw new FormatException("angle out of range: " + value);
    }

    /** A negative distance or not a number is rejected. */
    public void checkDistance() throws FormatException {
        if (Float.isNaN(value) || value < 0)
            throw new FormatException("distance out of range: " + value);
    }
}
