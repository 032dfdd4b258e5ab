/*
 * Collects four bounds, minimum and maximum X and Y, through overridden ValueRecord setters that
 * only store their floats.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class CoordinateRecord extends ValueRecord {

  /**
   * Unset bounds keep Java's default 0.0f rather than a -9999 marker.
   */
  private float minX, minY, maxX, maxY;

  public CoordinateRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }


  @Override
  public void setMinX(float v) {
    this.minX = v;
  }

  @Override
  public void setMinY(float v) {
    this.minY = v;
  }

  @Override
  public void setMaxX(float v) {
    this.maxX = v;
  }

  @Override
  public void setMaxY(float v) {
    this.maxY = v;
  }



}
