/*
 * Base for every record type. It keeps the owning command, a list of payload items and a handler,
 * and declares a do-nothing setter for each field any subclass may carry. A parser can call any
 * setter on any record, and only records that override it keep the value. waitForData and
 * setWaiting let one thread block until another marks the data as delivered.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;
import app.ble.packet.Payload;
import app.error.FormatException;
import app.error.Message2;
import disto.sdk.core.log.Logger;
import app.util.Waiter;
import java.util.ArrayList;
import java.util.List;

/**
 * Data and methods for a single record. Subclasses override the setters they use.
 */
public abstract class ValueRecord {

  private final String tag = ValueRecord.class.getSimpleName();

  /**
   * Created empty in the constructor and only grown by addItem.
   */
  List<Payload> items;
  Message2 handler;
  /**
   * Declared volatile so the polling loop sees a change that setWaiting makes from another thread.
   * It is a boxed Boolean: after setWaiting(null), the loop throws a NullPointerException when it
   * unboxes the field.
   */
  volatile Boolean waiting = false;
  DistoProtocol.DistoCommand parent;

  public ValueRecord(DistoProtocol.DistoCommand parent) {
    final String tag3 = this.tag + ".Constructor";
    this.parent = parent;
    this.items = new ArrayList<>();
    Logger.log(DistoProtocol.LogLevel.informative, tag3, "called");
  }

  /**
   * Returns at once if waiting is already false. Otherwise it checks every 10 ms, so another
   * thread must call setWaiting(false) or the call never returns.
   */
  public void waitForData() {
    final String tag3 = this.tag + ".waitForData";
    Waiter wt = new Waiter();
    // Polls until setWaiting(false) is called.
    while (this.waiting) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException iie) {
        // An interrupt is only logged and the loop goes on, so interruption does not end the wait.
        Logger.log(DistoProtocol.LogLevel.exception, tag3, "Error in thread Sleep.", iie);
      }
    }
  }

  public void setWaiting(Boolean waiting) {
    this.waiting = waiting;
  }

  public Message2 getHandler() {
    return handler;
  }

  public void setHandler(Message2 handler) {
    this.handler = handler;
  }

  public void addItem(Payload i) {
    // Appends in call order; duplicates and null are kept.
    this.items.add(i);
  }

  /**
   * The setters from here down do nothing. A subclass overrides only those its record type stores,
   * and the rest discard their values silently.
   */
  public void setDistance3(float f) throws FormatException {
  }

  public void setDistance2(float f, short i) throws FormatException {
  }

  public void setCount(int v) {
  }

  public void setName(String s) {
  }

  public void setState(short s) {
  }

  public void setEnabled(boolean b) {
  }

  public void setData(byte[] d) {
  }

  public void setNearDistance(float f) throws FormatException {
  }

  public void setAngleInclination2(float f, short i) throws FormatException {
  }

  public void setIndex(int i) {
  }

  public void setLabel(String s) {
  }

  public void setStatus(short s) {
  }

  public void setOption(boolean b) {
  }

  public void setFarDistance(float f) throws FormatException {
  }

  public void setAngleInclinationAlt(float f, short i) throws FormatException {
  }

  public void setOffset(int i) {
  }

  public void setTitle(String s) {
  }

  public void setMode(short s) {
  }

  public void setActive(boolean b) {
  }

  public void setSubtitle(String s) {
  }

  public void setVisible(boolean b) {
  }

  public void setMidDistance(float f) throws FormatException {
  }

  public void setSize(int i) {
  }

  public void setDescription(String s) {
  }

  public void setLocked(boolean b) {
  }

  public void setLowDistance(float f) throws FormatException {
  }

  public void setQuantity(int i) {
  }

  public void setNote(String s) {
  }

  public void setMaxLevel(float f) {
  }

  public void setRank(int i) {
  }

  public void setCode(String s) {
  }

  public void setAverage(float f) {
  }

  public void setRepeat(int f) {
  }

  public void setRemark(String s) {
  }

  public void setTypicalLevel(float f) {
  }

  public void setPriority(int i) {
  }

  public void setExtra(String s) {
  }

  public void setMinX(float f) {
  }

  public void setToken(String s) {
  }

  public void setMinY(float f) {
  }

  public void setMaxX(float f) {
  }

  public void setMaxY(float f) {
  }

  public void setElevation(float f) {
  }

  public void setReadingA(float f) {
  }

  public void setReadingB(float f) {
  }

  public void setReadingC(float f) {
  }

  public void setReadingD(float f) {
  }



}
