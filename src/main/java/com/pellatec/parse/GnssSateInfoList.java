/*
 * Groups one epoch's satellites with count fields, all plain values with getters and setters. The
 * counts are stored apart from the list, so nothing ties satInView or the per-system counts to
 * sateInfoList.size(); whoever fills the object keeps them in step.
 */
package com.pellatec.parse;

/** All satellites of one epoch with the counts in view and used, per system. */
public class GnssSateInfoList {
  private int satInView;
  private int satInLock;
  private int gpsInLock;
  private int glonassInLock;
  private int bdInLock;
  private int gaileoInLock;
  /**
   * Created with the object, so the list is empty but not null until setSateInfoList replaces it;
   * that setter stores the given reference, not a copy.
   */
  private VectorGnssSateInfo sateInfoList = new VectorGnssSateInfo();

  public int getSatInView() {
    return satInView;
  }

  public void setSatInView(int value) {
    satInView = value;
  }

  public int getSatInLock() {
    return satInLock;
  }

  public void setSatInLock(int value) {
    satInLock = value;
  }

  public int getGpsInLock() {
    return gpsInLock;
  }

  public void setGpsInLock(int value) {
    gpsInLock = value;
  }

  public int getGlonassInLock() {
    return glonassInLock;
  }

  public void setGlonassInLock(int value) {
    glonassInLock = value;
  }

  public int getBdInLock() {
    return bdInLock;
  }

  public void setBdInLock(int value) {
    bdInLock = value;
  }

  public int getGaileoInLock() {
    return gaileoInLock;
  }

  public void setGaileoInLock(int value) {
    gaileoInLock = value;
  }

  public VectorGnssSateInfo getSateInfoList() {
    return sateInfoList;
  }

  public void setSateInfoList(VectorGnssSateInfo value) {
    sateInfoList = value;
  }
}
