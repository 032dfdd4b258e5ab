/*
 * Stores two validated angle readings on top of the inherited distance. Each setter wraps the
 * float and unit in a MeasuredValue and runs checkAngle. It rethrows any FormatException with the
 * method name attached.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;
import app.ble.packet.MeasuredValue;
import app.error.FormatException;

public final class AngleRecord extends DistanceRecord {

  private final String tag3 = AngleRecord.class.getSimpleName();

  MeasuredValue angleA, angleB;

  public AngleRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }




  @Override
  public void setAngleInclination2(float f, short i) throws FormatException {
    final String tag4 = tag3 + ".setAngleInclination(float angle, short unit)";
    try {
      // The field is assigned before checkAngle runs, so a value the check rejects stays stored
      // while the wrapped exception is thrown.
      this.angleA = new MeasuredValue(f, i);
      angleA.checkAngle();
    } catch (FormatException fe) {
      throw new FormatException("Error creating the value in " + tag4, fe);
    }
  }





  @Override
  public void setAngleInclinationAlt(float f, short i) throws FormatException {
    final String tag4 = tag3 + ".setAngleInclination(float angle, short unit)";
    try {
      // Same flow as setAngleInclination2, but it fills angleB, including keeping a rejected
      // value.
      this.angleB = new MeasuredValue(f, i);
      angleB.checkAngle();
    } catch (FormatException fe) {
      throw new FormatException("Error creating the value in " + tag4, fe);
    }
  }


}
