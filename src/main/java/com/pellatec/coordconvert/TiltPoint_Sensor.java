package com.pellatec.coordconvert;

/**
 * One antenna position taken while the pole swings about the house corner. The native struct is a
 * plain value, so this proxy holds the values itself and the native side reads and writes them
 * through the object.
 */
public class TiltPoint_Sensor {
  private String strName = "";
  private BLHCoord blh = new BLHCoord();
  private xyhCoord xyh = new xyhCoord();

  public TiltPoint_Sensor() {
  }

  public void setStrName(String value) {
    strName = value;
  }

  public String getStrName() {
    return strName;
  }

  public void setBLH(BLHCoord value) {
    blh = value;
  }

  public BLHCoord getBLH() {
    return blh;
  }

  public void setXyh(xyhCoord value) {
    xyh = value;
  }

  public xyhCoord getXyh() {
    return xyh;
  }
}
