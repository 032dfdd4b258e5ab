/*
 * Holds a raw byte payload plus mode and status codes, which arrive through the overridden
 * ValueRecord setters.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class BinaryRecord extends ValueRecord {

  private byte[] data = null;
  /**
   * -9999 marks a mode or status that was never set.
   */
  private short mode = -9999,
      status = -9999;

  public BinaryRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }




  // <editor-fold defaultstate="collapsed" desc="Methods - constructor and assesors">
  @Override
  public void setMode(short mode) {
    this.mode = mode;
  }

  @Override
  public void setStatus(short status) {
    this.status = status;
  }

  @Override
  public void setData(byte[] data) {
    // Keeps the caller's array reference, so later writes by the caller show through here.
    this.data = data;
  }
  // </editor-fold>



}
