package com.pellatec.parse;

/** Constellation of one satellite. */
public enum GnssSateSystem {
  SATSYS_GPS, SATSYS_GLONASS, SATSYS_BD, SATSYS_GALILEO, SATSYS_SBAS, SATSYS_QZSS
}
