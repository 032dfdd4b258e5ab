/*
 * Holds four distances (near, far, mid and low), a state and three level floats. Each distance
 * setter builds a MeasuredValue in this record's input unit and keeps the result of Units.convert.
 * Stored distances are therefore whatever that conversion yields, not the raw input. State and
 * level setters store their arguments directly, and setState also logs the value.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;
import app.ble.packet.MeasuredValue;
import app.ble.packet.Units;
import app.error.FormatException;
import disto.sdk.core.log.Logger;

/**
 * Record holding a set of distances, a state and level values.
 */
public final class DistanceSetRecord extends DistanceRecord {

  /**
   * Each starts as an empty MeasuredValue. If one of those constructions fails, that field and any
   * created after it stay null, since the catch only logs.
   */
  MeasuredValue nearDistance = null, farDistance = null, midDistance = null, lowDistance = null;

  /**
   * Taken from Units.inputUnit for each instance and used as the unit of every incoming distance.
   */
  private short unit = Units.inputUnit();

  /**
   * -9999 marks a state that was never set.
   */
  private int state = -9999;

  /**
   * -9999.0F marks a level or average that was never set.
   */
  private float maxLevel = -9999.0F,
      average = -9999.0F,
      typicalLevel = -9999.0F;


  // <editor-fold defaultstate="collapsed" desc="Methods - constructor and assesors">
  public DistanceSetRecord(DistoProtocol.DistoCommand i) {
    super(i);
    try {
      this.nearDistance = new MeasuredValue();
      this.farDistance = new MeasuredValue();
      this.midDistance = new MeasuredValue();
      this.lowDistance = new MeasuredValue();
    } catch (FormatException ex) {
      Logger.log(DistoProtocol.LogLevel.exception,
          ".constructor", "Error caused by: ", ex);
    }
  }



  @Override
  public void setNearDistance(float f) throws FormatException {
    // If building or converting throws, the assignment does not happen and the previous value
    // stays.
    this.nearDistance = Units.convert(new MeasuredValue(f, this.unit));
  }

  @Override
  public void setFarDistance(float f) throws FormatException {
    this.farDistance = Units.convert(new MeasuredValue(f, this.unit));
  }

  @Override
  public void setMidDistance(float f) throws FormatException {
    this.midDistance = Units.convert(new MeasuredValue(f, this.unit));
  }
  @Override
  public void setLowDistance(float f) throws FormatException {
    this.lowDistance = Units.convert(new MeasuredValue(f, this.unit));
  }


  @Override
  public void setState(short i) {
    this.state = i;
    // Logs every state value at data level, including repeated values.
    Logger.log(DistoProtocol.LogLevel.data, "setiState ", "ISTATE " + i);
  }



  @Override
  public void setMaxLevel(float f) {
    this.maxLevel = f;
  }

  @Override
  public void setAverage(float f) {
    this.average = f;
  }

  @Override
  public void setTypicalLevel(float f) {
    this.typicalLevel = f;
  }
  // </editor-fold>






}
