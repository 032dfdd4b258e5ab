/*
 * Keeps one name string, delivered through setName; it is null before that call.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class LabelRecord extends ValueRecord {

  String name;

  public LabelRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }


  @Override
  public void setName(String v) {
    this.name = v;
  }



}
