package com.pellatec.parse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the native receiver data parser behind com.pellatec.parse.CDataParseManage (the
 * parser library is not available). It splits the byte stream into lines and decodes NMEA 0183
 * GGA, RMC, VTG, ZDA, GSA, GST and GSV, the receiver records @GEREF (reference station), @GESNR
 * (signal-to-noise ratios per band), @GEPOSE (tilt angles) and $SENSOR (raw tilt sensor values),
 * and hands every other text line (command replies, @GEVCV, @GELBD, ...) on as a reply line.
 * Binary formats are not decoded; their bytes are skipped. Checksums are not verified.
 */
public class GnssParseEngine {
  private GnssOutputListener listener;
  private GnssParseType parseType = GnssParseType.GNSS_PARSE_ASCII_NMEA;
  private int arithmeticType;
  private final StringBuilder line = new StringBuilder();
  private String lastGga = "";

  // values of the running epoch, kept from the sentences that carry them
  private int year, month, day;
  private float hrms, vrms, pdop, hdop, vdop, velocity, azimuth;
  private final Set<Integer> usedPrns = new HashSet<>();
  private final Map<GnssSateSystem, List<GnssSateInfo>> inView = new LinkedHashMap<>();
  private final Map<GnssSateSystem, List<GnssSateInfo>> gsvPending = new LinkedHashMap<>();
  private GnssPoseSensorData pose = new GnssPoseSensorData();

  public void setListener(GnssOutputListener listener) {
    this.listener = listener;
  }

  public void setParseType(GnssParseType type) {
    parseType = type;
  }

  public GnssParseType getParseType() {
    return parseType;
  }

  public void setArithmeticType(int type) {
    arithmeticType = type;
  }

  public int getArithmeticType() {
    return arithmeticType;
  }

  public String getLastGga() {
    return lastGga;
  }

  public synchronized void reset() {
    line.setLength(0);
    lastGga = "";
    year = month = day = 0;
    hrms = vrms = pdop = hdop = vdop = velocity = azimuth = 0;
    usedPrns.clear();
    inView.clear();
    gsvPending.clear();
    pose = new GnssPoseSensorData();
  }

  /** Returns true when a GGA sentence (a new fix) was completed by these bytes. */
  public synchronized boolean process(byte[] data, int length) {
    boolean fix = false;
    for (int i = 0; i < length && i < data.length; i++) {
      char c = (char) (data[i] & 0xff);
      if (c == '\r' || c == '\n') {
        if (line.length() > 0)
          fix |= parseLine(line.toString());
        line.setLength(0);
      } else if (c >= 0x20 && c < 0x7f) {
        if (line.length() > 4096)
          line.setLength(0);
        line.append(c);
      } else {
        // a binary byte ends any text in progress
        line.setLength(0);
      }
    }
    return fix;
  }

  private boolean parseLine(String text) {
    String s = text.trim();
    int star = s.lastIndexOf('*');
    String body = (star > 0 && s.length() - star <= 3) ? s.substring(0, star) : s;
    String[] f = body.split(",", -1);
    String head = f[0];
    try {
      if (head.startsWith("$") && head.length() == 6 && !head.startsWith("$P")) {
        String type = head.substring(3);
        String talker = head.substring(1, 3);
        switch (type) {
          case "GGA": return parseGga(f, s);
          case "RMC": parseRmc(f); return false;
          case "VTG": parseVtg(f); return false;
          case "ZDA": parseZda(f); return false;
          case "GSA": parseGsa(f); return false;
          case "GST": parseGst(f); return false;
          case "GSV": parseGsv(talker, f); return false;
        }
      } else if (head.equals("@GEREF")) {
        parseRef(f);
      } else if (head.equals("@GESNR")) {
        parseSnr(f);
        return false;
      } else if (head.equals("@GEPOSE")) {
        pose.setDPitch(num(f, 2));
        pose.setDRoll(num(f, 3));
        pose.setDInclineAngle(num(f, 4));
      } else if (head.equals("$SENSOR")) {
        parseSensor(f);
        return false;
      }
    } catch (RuntimeException e) {
      // a malformed sentence is dropped
      return false;
    }
    if (listener != null)
      listener.OnRtkRespondBack(s);
    return false;
  }

  private boolean parseGga(String[] f, String sentence) {
    if (f.length < 10)
      return false;
    GnssLocationData d = new GnssLocationData();
    int quality = (int) num(f, 6);
    d.setSolutionType(solutionOf(quality));
    d.setLatitude(angle(f[2], f[3], "S"));
    d.setLongitude(angle(f[4], f[5], "W"));
    double undulation = num(f, 11);
    d.setUndulation(undulation);
    // GGA gives the height above the geoid; the fix carries the ellipsoidal height
    d.setAltitude(num(f, 9) + undulation);
    GnssDataTime t = new GnssDataTime();
    t.setYear(year);
    t.setMonth(month);
    t.setDay(day);
    setTime(t, f[1]);
    d.setDatatime(t);
    float ggaHdop = (float) num(f, 8);
    d.setHdop(hdop > 0 ? hdop : ggaHdop);
    d.setPdop(pdop);
    d.setVdop(vdop);
    d.setHrms(hrms);
    d.setVrms(vrms);
    d.setVelocity(velocity);
    d.setAzimuth(azimuth);
    d.setAgeOfDiff((float) num(f, 13));
    d.setNBaseId((int) num(f, 14));
    lastGga = sentence + "\r\n";
    if (listener != null)
      listener.OnGnssLocationCallBack(d);
    return true;
  }

  private static GnssSolutionStatus solutionOf(int quality) {
    switch (quality) {
      case 1: case 6: return GnssSolutionStatus.ST_GPS_FIX;
      case 2: case 3: case 9: return GnssSolutionStatus.ST_DGPS_FIX;
      case 4: return GnssSolutionStatus.ST_RTK_FIX;
      case 5: return GnssSolutionStatus.ST_FRTK_FIX;
      case 7: return GnssSolutionStatus.ST_FIXEDPOS_FIX;
      default: return GnssSolutionStatus.ST_INVALID_FIX;
    }
  }

  private void parseRmc(String[] f) {
    if (f.length < 10)
      return;
    if (!f[7].isEmpty())
      velocity = (float) (num(f, 7) * 1852.0 / 3600.0);
    if (!f[8].isEmpty())
      azimuth = (float) num(f, 8);
    String date = f[9];
    if (date.length() >= 6) {
      day = Integer.parseInt(date.substring(0, 2));
      month = Integer.parseInt(date.substring(2, 4));
      year = 2000 + Integer.parseInt(date.substring(4, 6));
    }
  }

  private void parseVtg(String[] f) {
    if (f.length < 8)
      return;
    if (!f[1].isEmpty())
      azimuth = (float) num(f, 1);
    if (!f[7].isEmpty())
      velocity = (float) (num(f, 7) / 3.6);
  }

  private void parseZda(String[] f) {
    if (f.length < 5 || f[4].isEmpty())
      return;
    day = (int) num(f, 2);
    month = (int) num(f, 3);
    year = (int) num(f, 4);
  }

  private void parseGsa(String[] f) {
    if (f.length < 18)
      return;
    // the first GSA of an epoch follows the GGA; a system id (NMEA 4.1) tells the others apart
    GnssSateSystem system = f.length > 18 && !f[18].isEmpty() ? systemOfId((int) num(f, 18)) : null;
    if (system == null || system == GnssSateSystem.SATSYS_GPS)
      usedPrns.clear();
    for (int i = 3; i < 15; i++) {
      if (!f[i].isEmpty()) {
        int prn = Integer.parseInt(f[i]);
        usedPrns.add(key(system != null ? system : systemOfPrn(prn), prn));
      }
    }
    pdop = (float) num(f, 15);
    hdop = (float) num(f, 16);
    vdop = (float) num(f, 17);
  }

  private void parseGst(String[] f) {
    if (f.length < 9)
      return;
    double lat = num(f, 6), lon = num(f, 7);
    hrms = (float) Math.sqrt(lat * lat + lon * lon);
    vrms = (float) num(f, 8);
  }

  private void parseGsv(String talker, String[] f) {
    if (f.length < 4)
      return;
    int total = (int) num(f, 1);
    int number = (int) num(f, 2);
    GnssSateSystem talkerSystem = systemOfTalker(talker);
    List<GnssSateInfo> pending = gsvPending.get(talkerSystem);
    if (number == 1 || pending == null) {
      pending = new ArrayList<>();
      gsvPending.put(talkerSystem, pending);
    }
    // groups of four fields; a trailing single field is the signal id of NMEA 4.1
    for (int i = 4; i + 3 < f.length; i += 4) {
      if (f[i].isEmpty())
        continue;
      int prn = Integer.parseInt(f[i]);
      GnssSateInfo info = new GnssSateInfo();
      GnssSateSystem system = talkerSystem != null ? talkerSystem : systemOfPrn(prn);
      if (system == GnssSateSystem.SATSYS_GPS && prn >= 33 && prn <= 64)
        system = GnssSateSystem.SATSYS_SBAS;
      info.setPrn(prn);
      info.setType(system);
      info.setElevation((float) num(f, i + 1));
      info.setAzimuth((float) num(f, i + 2));
      info.setSnr1((float) num(f, i + 3));
      pending.add(info);
    }
    if (number >= total) {
      inView.put(talkerSystem, pending);
      gsvPending.remove(talkerSystem);
      postSatellites();
    }
  }

  private void postSatellites() {
    GnssSateInfoList list = new GnssSateInfoList();
    int view = 0, lock = 0, gps = 0, glo = 0, bd = 0, gal = 0;
    for (List<GnssSateInfo> sats : inView.values()) {
      for (GnssSateInfo info : sats) {
        boolean used = usedPrns.contains(key(info.getType(), info.getPrn()));
        info.setStatus(used ? GnssSateStatus.SATSTA_LOCK : GnssSateStatus.SATSTA_VISIBLE);
        list.getSateInfoList().add(info);
        view++;
        if (!used)
          continue;
        lock++;
        switch (info.getType()) {
          case SATSYS_GPS: gps++; break;
          case SATSYS_GLONASS: glo++; break;
          case SATSYS_BD: bd++; break;
          case SATSYS_GALILEO: gal++; break;
          default: break;
        }
      }
    }
    list.setSatInView(view);
    list.setSatInLock(lock);
    list.setGpsInLock(gps);
    list.setGlonassInLock(glo);
    list.setBdInLock(bd);
    list.setGaileoInLock(gal);
    if (listener != null)
      listener.OnGnssSateInfoBack(list);
  }

  /** @GESNR,count,{prn,snr1,snr2,snr3}...: GLONASS as 64+slot-1, BeiDou as 200+prn. */
  private void parseSnr(String[] f) {
    int count = (int) num(f, 1);
    for (int n = 0, i = 2; n < count && i + 3 < f.length; n++, i += 4) {
      int prn = (int) num(f, i);
      GnssSateSystem system;
      if (prn >= 64 && prn < 96) {
        system = GnssSateSystem.SATSYS_GLONASS;
        prn += 1;
      } else if (prn > 200 && prn < 300) {
        system = GnssSateSystem.SATSYS_BD;
        prn -= 100;
      } else {
        system = systemOfPrn(prn);
      }
      List<GnssSateInfo> sats = inView.get(system);
      if (sats == null && system == GnssSateSystem.SATSYS_SBAS)
        sats = inView.get(GnssSateSystem.SATSYS_GPS);
      if (sats == null)
        continue;
      for (GnssSateInfo info : sats) {
        if (info.getPrn() == prn) {
          info.setSnr1((float) num(f, i + 1));
          info.setSnr2((float) num(f, i + 2));
          info.setSnr3((float) num(f, i + 3));
        }
      }
    }
    if (!inView.isEmpty())
      postSatellites();
  }

  /** @GEREF,lat,lon,height,id */
  private void parseRef(String[] f) {
    if (f.length < 5)
      return;
    GnssRefStationData ref = new GnssRefStationData();
    ref.setLatitude(num(f, 1));
    ref.setLongitude(num(f, 2));
    ref.setAltitude(num(f, 3));
    ref.setId((int) num(f, 4));
    if (listener != null)
      listener.OnGnssRefStationCallBack(ref);
  }

  /** $SENSOR,gyro x/y/z,pitch,roll,rot,mag x/y/z,mag2 x/y/z,acc x/y/z: raw values, pose not yet solved. */
  private void parseSensor(String[] f) {
    if (f.length < 16)
      return;
    GnssPoseSensorData p = new GnssPoseSensorData();
    p.setDGyro_x(num(f, 1));
    p.setDGyro_y(num(f, 2));
    p.setDGyro_z(num(f, 3));
    p.setDPitch(num(f, 4));
    p.setDRoll(num(f, 5));
    p.setDRot(num(f, 6));
    p.setDMag_x(num(f, 7));
    p.setDMag_y(num(f, 8));
    p.setDMag_z(num(f, 9));
    p.setDMag_x_2(num(f, 10));
    p.setDMag_y_2(num(f, 11));
    p.setDMag_z_2(num(f, 12));
    p.setDAcc_x(num(f, 13));
    p.setDAcc_y(num(f, 14));
    p.setDAcc_z(num(f, 15));
    if (pose.getDInclineAngle() != 0)
      p.setDInclineAngle(pose.getDInclineAngle());
    pose = p;
    if (listener != null)
      listener.OnGnssPoseSensorCallBack(p);
  }

  private static GnssSateSystem systemOfTalker(String talker) {
    switch (talker) {
      case "GP": return GnssSateSystem.SATSYS_GPS;
      case "GL": return GnssSateSystem.SATSYS_GLONASS;
      case "GB": case "BD": return GnssSateSystem.SATSYS_BD;
      case "GA": return GnssSateSystem.SATSYS_GALILEO;
      case "GQ": return GnssSateSystem.SATSYS_QZSS;
      default: return null;
    }
  }

  private static GnssSateSystem systemOfId(int id) {
    switch (id) {
      case 1: return GnssSateSystem.SATSYS_GPS;
      case 2: return GnssSateSystem.SATSYS_GLONASS;
      case 3: return GnssSateSystem.SATSYS_GALILEO;
      case 4: return GnssSateSystem.SATSYS_BD;
      case 5: return GnssSateSystem.SATSYS_QZSS;
      default: return null;
    }
  }

  /** The NMEA numbering: GPS 1-32, SBAS 33-64 and 120-158, GLONASS 65-96, BeiDou 101-163 or 201-263. */
  private static GnssSateSystem systemOfPrn(int prn) {
    if (prn >= 65 && prn <= 96)
      return GnssSateSystem.SATSYS_GLONASS;
    if ((prn >= 33 && prn <= 64) || (prn >= 120 && prn <= 158))
      return GnssSateSystem.SATSYS_SBAS;
    if (prn >= 101 && prn <= 263)
      return GnssSateSystem.SATSYS_BD;
    if (prn >= 193 && prn <= 200)
      return GnssSateSystem.SATSYS_QZSS;
    return GnssSateSystem.SATSYS_GPS;
  }

  private static int key(GnssSateSystem system, int prn) {
    return system.ordinal() * 1000 + prn;
  }

  private static void setTime(GnssDataTime t, String hhmmss) {
    if (hhmmss.length() < 6)
      return;
    t.setHour(Integer.parseInt(hhmmss.substring(0, 2)));
    t.setMinute(Integer.parseInt(hhmmss.substring(2, 4)));
    t.setSecond((int) Double.parseDouble(hhmmss.substring(4)));
  }

  /** ddmm.mmmm (or dddmm.mmmm) with its hemisphere letter to signed degrees. */
  private static double angle(String value, String hemisphere, String negative) {
    if (value.isEmpty())
      return 0;
    double v = Double.parseDouble(value);
    int degrees = (int) (v / 100);
    double result = degrees + (v - degrees * 100) / 60.0;
    return negative.equals(hemisphere) ? -result : result;
  }

  private static double num(String[] f, int i) {
    if (i >= f.length || f[i].trim().isEmpty())
      return 0;
    return Double.parseDouble(f[i].trim());
  }
}
