/*
 * Stores an elevation value and a count, each set through an overridden ValueRecord setter that
 * only stores its argument.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class ElevationRecord extends ValueRecord {

  /**
   * -9999 marks a value that was never set.
   */
  private float elevation = -9999.0F;

  private int count = -9999;


  // <editor-fold defaultstate="collapsed" desc="Methods - constructor and assesors">
  public ElevationRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }

  @Override
  public void setElevation(float elevation) {
    this.elevation = elevation;
  }

  @Override
  public void setCount(int count) {
    this.count = count;
  }

  // </editor-fold>

}
