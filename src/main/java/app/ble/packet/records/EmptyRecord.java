/*
 * Overrides no setter, so every value passed to it is dropped by the ValueRecord defaults.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

/**
 * Does nothing.
 */
public final class EmptyRecord extends ValueRecord {


  public EmptyRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }




}
