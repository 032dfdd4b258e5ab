package com.pellatec.parse;

/** Receives what CDataParseManage decodes from the receiver's data stream. */
public interface GnssOutputListener {
  /** A new position fix. */
  void OnGnssLocationCallBack(GnssLocationData data);

  /** The reference station of the corrections. */
  void OnGnssRefStationCallBack(GnssRefStationData data);

  /** A tilt sensor epoch. */
  void OnGnssPoseSensorCallBack(GnssPoseSensorData data);

  /** The satellites in view. */
  void OnGnssSateInfoBack(GnssSateInfoList satelliteInfo);

  /** A text line that is no position sentence: command replies and the receiver's own records. */
  void OnRtkRespondBack(String respond);

  /** A structured command reply. */
  void OnRtkRespondBack(boolean online, RtkCommandType type, RtkCommandNode node, String respond);
}
