/*
 * Keeps one name string, delivered through setName; it is null before that call.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class NameRecord extends ValueRecord {

  String name;


  public NameRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }


  @Override
  public void setName(String v) {
    this.name = v;
  }



}
