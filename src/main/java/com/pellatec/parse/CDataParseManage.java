package com.pellatec.parse;

/**
 * Receiver data parser: bytes in, fixes, satellites, reference station, tilt sensor data and reply
 * lines out through the registered GnssOutputListener. The decoding is done by GnssParseEngine,
 * the stand-in of the parser's native library.
 */
public class CDataParseManage {
  private final GnssParseEngine engine = new GnssParseEngine();

  /** Clears everything parsed so far (partial lines, satellites, last fix). */
  public void Initialize() {
    engine.reset();
  }

  public void RegGnssOutputListener(GnssOutputListener listener) {
    engine.setListener(listener);
  }

  public void SetParseTpye(GnssParseType type) {
    engine.setParseType(type);
  }

  /** Selects the receiver's solving algorithm the data comes from. */
  public void setArithmeticType(int type) {
    engine.setArithmeticType(type);
  }

  /** Parses length bytes of data; true when they completed a new position fix. */
  public boolean ProcessParse(byte[] data, int length) {
    return engine.process(data, length);
  }

  /** The GGA sentence of the last fix, with CRLF, or "" before the first one. */
  public String GetGnssDataGGA() {
    return engine.getLastGga();
  }
}
