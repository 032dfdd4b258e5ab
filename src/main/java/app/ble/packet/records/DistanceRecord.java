/*
 * Holds one measured distance and is extended by the angle and distance-set records. The
 * constructor starts with an empty MeasuredValue. Either setter replaces it with a new value, in
 * the shared default unit or in an explicit unit, then validates it with checkDistance.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;
import app.ble.packet.MeasuredValue;
import app.ble.packet.Units;
import app.error.FormatException;
import disto.sdk.core.log.Logger;

/**
 * Record holding a single distance value.
 */
public class DistanceRecord extends ValueRecord {

  /**
   * Read once, when the class loads, and shared by every instance.
   */
  private static short defaultUnit = Units.defaultUnit();
  private final String tag2 = DistanceRecord.class.getSimpleName();
  private MeasuredValue distance;

  public DistanceRecord(DistoProtocol.DistoCommand i) {
    super(i);
    try {
      distance = new MeasuredValue();
    } catch (FormatException ex) {
      // A failure here is only logged, which leaves distance null, so getDistance can return null.
      Logger.log(DistoProtocol.LogLevel.exception,
          ".constructor", "Error caused by: ", ex);
    }
  }








  @Override
  public void setDistance3(float f) throws FormatException {
    final String tag3 =
        tag2 + ".setDistance(float distance, short unit)";

      // The value is stored before checkDistance, so a rejected distance stays in place while the
      // FormatException propagates.
      this.distance = new MeasuredValue(f, defaultUnit);
      this.distance.checkDistance();
  }


  @Override
  public void setDistance2(float f, short i) throws FormatException {
    final String tag3
        = tag2 + ".setDistance(float distance, short unit)";

      this.distance = new MeasuredValue(f, i);
      this.distance.checkDistance();
  }



  /**
   * Returns the distance value.
   */
  public MeasuredValue getDistance() {
    // Returns the stored instance itself, not a copy.
    return this.distance;
  }


}
