package com.pellatec.parse;

import java.util.ArrayList;

/** List of the satellites of one epoch. */
public class VectorGnssSateInfo {
  private final ArrayList<GnssSateInfo> items = new ArrayList<>();

  public int size() {
    return items.size();
  }

  public GnssSateInfo get(int i) {
    return items.get(i);
  }

  public void add(GnssSateInfo info) {
    items.add(info);
  }
}
