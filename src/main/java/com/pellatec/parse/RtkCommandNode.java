package com.pellatec.parse;

/** Setting node of a structured receiver reply (only named in GnssOutputListener). */
public class RtkCommandNode {
}
