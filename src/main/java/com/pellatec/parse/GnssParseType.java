package com.pellatec.parse;

/** Input format the parser decodes. */
public enum GnssParseType {
  GNSS_PARSE_ASCII_NMEA, GNSS_PARSE_ASCII_SOKKIA, GNSS_PARSE_BINARY_NOVATEL, GNSS_PARSE_BINARY_TRIMBLE
}
