/*
 * Holds one fix's date and time as six plain int fields with getters and setters; no setter checks
 * ranges, so a month of 13 or a second of 75 is stored as given.
 */
package com.pellatec.parse;

/** Date and time of a fix (UTC as the receiver reports it, or local after conversion). */
public class GnssDataTime {
  /**
   * Every field starts at 0 until set, so a fresh object reads as year 0, month 0, day 0,
   * 00:00:00.
   */
  private int year;
  private int month;
  private int day;
  private int hour;
  private int minute;
  private int second;

  public int getYear() {
    return year;
  }

  public void setYear(int value) {
    year = value;
  }

  public int getMonth() {
    return month;
  }

  public void setMonth(int value) {
    month = value;
  }

  public int getDay() {
    return day;
  }

  public void setDay(int value) {
    day = value;
  }

  public int getHour() {
    return hour;
  }

  public void setHour(int value) {
    hour = value;
  }

  public int getMinute() {
    return minute;
  }

  public void setMinute(int value) {
    minute = value;
  }

  public int getSecond() {
    return second;
  }

  public void setSecond(int value) {
    second = value;
  }
}
