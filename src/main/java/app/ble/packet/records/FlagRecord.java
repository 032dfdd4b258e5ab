/*
 * Holds boolean flags, a priority and a text token. Each is written by an overridden ValueRecord
 * setter that only stores its argument.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class FlagRecord extends ValueRecord {

  /**
   * All flags start false. There is no setter override for checked here, so it stays false.
   */
  private boolean  enabled = false,
      option = false,
      active = false,
      visible = false,
      locked = false,
      checked = false;

  /**
   * -1 is the priority until setPriority runs.
   */
  private int priority = -1;

  /**
   * Stays null until setToken is called.
   */
  private String token;


  // <editor-fold defaultstate="collapsed" desc="Methods - constructor and assesors">
  public FlagRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }

  @Override
  public void setPriority(int v) {
    this.priority = v;
  }

  @Override
  public void setEnabled(boolean v) {
    this.enabled = v;
  }

  @Override
  public void setOption(boolean v) {
    this.option = v;
  }

  @Override
  public void setActive(boolean v) {
    this.active = v;
  }

  @Override
  public void setVisible(boolean v) {
    this.visible = v;
  }

  @Override
  public void setToken(String v) {
    this.token = v;
  }

  @Override
  public void setLocked(boolean v) {
    this.locked = v;
  }

  // </editor-fold>


}
