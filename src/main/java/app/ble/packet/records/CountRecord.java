/*
 * Stores one integer quantity, delivered through the setQuantity hook.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class CountRecord extends ValueRecord {

  /**
   * Public field; it reads 0 until setQuantity runs.
   */
  public int quantity;

  public CountRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }




  @Override
  public void setQuantity(int v) {
    this.quantity = v;
  }




}
