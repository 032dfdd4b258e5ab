package com.pellatec.parse;

/** Kind of receiver command a structured reply answers (only named in GnssOutputListener). */
public enum RtkCommandType {
  GET, SET
}
