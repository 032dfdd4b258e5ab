/*
 * Simulates a GNSS receiver on a HexChannel without any hardware. Text written to write() is split
 * into lines; each line is answered by handleCommand from an in-memory settings map, and the
 * replies are queued in outbox. A ReaderThread started by open() takes queued strings one at a
 * time and passes them to onDataReceived. When the queue is empty it waits a second and queues a
 * new batch of position and satellite sentences built from a static position that is stored in
 * SharedPreferences. close() clears reader, and the thread then stops at its next check.
 */
package com.bratania.device.demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.base.AppHelper;
import com.bratania.base.ByteQueue;
import com.bratania.base.TokenList;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.device.data.ConnectionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DemoDevice extends HexChannel {
	/**
	 * Null until open() and again after close(); write() and dequeue() both check it to tell
	 * whether the device is open.
	 */
	private ReaderThread reader = null;
	/**
	 * Kept across write calls, so bytes that do not yet form a line stay here for the next call.
	 */
	private ByteQueue lineBuffer = new ByteQueue();
	/**
	 * Counts emitted batches and drives the cyclic drift, fix quality and base id in
	 * emitSentences; it is never reset, even by close().
	 */
	private int tickCount = 0;
	/** In the order of initSettings, so GETALL ends with BLUETOOTH.MODEL as a receiver's dump does. */
	private Map<String, String> settings = new LinkedHashMap<>();
	/**
	 * Shared by the caller of write() and the reader thread, so every access goes through a lock
	 * on this list.
	 */
	private ArrayList<String> outbox = new ArrayList<>();
	/**
	 * Static, so the setters work with no open device and every instance emits the same position;
	 * open() reloads these from storage.
	 */
	private static double latitude = 45.12;
	private static double longitude = 9.4;
	private static double altitude = 225.0;
	private static boolean staticMode = false;
	private static float mapZoomLevel = 18;

	public DemoDevice() {
		initSettings();
	}


	@Override
	public ConnectionType getType() {
		return ConnectionType.DEMO;
	}

	@Override
	public boolean configure(String name) {
		return false;
	}

	@Override
	public HexChannel getSelf() {
		return null;
	}

	@Override
	public boolean write(int bytes, byte[] buf) {
		if(reader == null) {
			return false;
		}

		lineBuffer.write(buf, bytes);
		// A single line longer than 2048 bytes could not fit in this array.
		byte[] line = new byte[2048];
		int count = lineBuffer.readLine(line);

		while(count >= 0) {
			if(count > 0) {
				handleCommand(new String(line, 0, count));
			}
			count = lineBuffer.readLine(line);
		}

		return true;
	}

	@Override
	public void open() {
		// A second open() while the device is open does nothing and sends no second connection
		// result.
		if(reader != null) return;
		// The stored position and zoom are loaded before the thread starts, so the first emitted
		// batch already uses them.
		loadPosition();
		loadMapZoom();
		reader = new ReaderThread();
		reader.start();
		if(listener != null) listener.onConnectionResult(true);
	}

	/**
	 * Called from handleCommand on the writer's thread and from emitSentences on the reader
	 * thread.
	 */
	private void enqueue(String s) {
		synchronized (outbox) {
			outbox.add(s);
		}
	}

	/** USED BY THREAD */
	private int dequeue(byte[] buf) {
		if(reader == null) {
			return -1;
		}

		synchronized (outbox) {
			if(outbox.size() > 0) {
				String first = outbox.get(0);
				// The entry is removed before its length is checked, so a string over 1000 bytes
				// is dropped and the call returns 0, as if the queue were empty.
				outbox.remove(0);
				// Uses the platform default charset. All replies here are ASCII, so the byte count
				// equals the character count.
				byte[] bytes = first.getBytes();
				if(bytes.length > 1000) return 0;
				System.arraycopy(bytes, 0, buf, 0, bytes.length);
				return bytes.length;
			}
			// An empty queue returns 0, and so does an empty reply string that handleCommand
			// queued.
			return 0;
		}
	}


	/**
	 * Stores the position and the static flag together under the class lock and writes both to
	 * storage at once. setPosition below keeps the current static flag.
	 */
	public static synchronized void setPositionWithMode(Coord3 newPos, boolean isStatic) {
		latitude = newPos.x;
		longitude = newPos.y;
		altitude = newPos.z;
		staticMode = isStatic;
		savePosition();
	}

	public static synchronized void setPosition(Coord3 newPos) {
		latitude = newPos.x;
		longitude = newPos.y;
		altitude = newPos.z;
		savePosition();
	}
	/**
	 * Persists immediately on every call, so the zoom survives a restart even if open() is never
	 * called.
	 */
	public static void setMapZoom(float zoom) {
		mapZoomLevel = zoom;
		saveMapZoom();
	}

	/**
	 * outStatic must have at least one element. The flag is returned through the array because
	 * Java has no out parameters for primitives.
	 */
	public static synchronized void getPositionWithMode(Coord3 outPos, boolean[] outStatic) {
		outPos.x = latitude;
		outPos.y = longitude;
		outPos.z = altitude;
		outStatic[0] = staticMode;
	}

	public static synchronized void getPosition(Coord3 outPos) {
		outPos.x = latitude;
		outPos.y = longitude;
		outPos.z = altitude;
	}
	public static synchronized float getMapZoom() { return mapZoomLevel; }

	public static synchronized void loadPosition() {
		// The file name includes the auth level, so each level keeps its own demo position. The
		// current in-memory values are the defaults when nothing is stored yet.
		String file = Formats.format(Locale.ENGLISH,"DemoModePos%d.dat", AppHelper.getAuthLevel());
		SharedPreferences prefs = AppHelper.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		// Values are stored as float, so a loaded position is accurate only to a few millionths of
		// a degree near 45°.
		latitude = prefs.getFloat("Latitude", (float)latitude);
		longitude = prefs.getFloat("Longitude", (float)longitude);
		altitude = prefs.getFloat("Altitude", (float)altitude);
		staticMode = prefs.getBoolean("StaticMode", staticMode);
	}

	public static synchronized void savePosition() {
		String file = Formats.format(Locale.ENGLISH,"DemoModePos%d.dat", AppHelper.getAuthLevel());
		SharedPreferences prefs = AppHelper.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor writer = prefs.edit();
		writer.putFloat("Latitude", (float)latitude);
		writer.putFloat("Longitude", (float)longitude);
		writer.putFloat("Altitude", (float)altitude);
		writer.putBoolean("StaticMode", staticMode);
		// commit() writes synchronously, and this runs on whichever thread calls the setter.
		writer.commit();
	}

	public static synchronized void loadMapZoom() {
		String file = Formats.format(Locale.ENGLISH,"DemoModeMapZoom%d.dat", AppHelper.getAuthLevel());
		SharedPreferences prefs = AppHelper.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		mapZoomLevel = prefs.getFloat("MapZoomLevel", mapZoomLevel);
	}

	public static synchronized void saveMapZoom() {
		String file = Formats.format(Locale.ENGLISH,"DemoModeMapZoom%d.dat", AppHelper.getAuthLevel());
		SharedPreferences prefs = AppHelper.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor writer = prefs.edit();
		writer.putFloat("MapZoomLevel", mapZoomLevel);
		writer.commit();
	}


	/** RUNS IN THREAD */
	private void emitSentences() {
		double lat, lon, alt;

		// When not static, latitude drifts upward by 1e-6° per tick and wraps every 60 ticks. At
		// tick 75 the offset is 15 × 1e-6 = 0.000015°.
		if(staticMode)
			lat = latitude;
		else
			lat = latitude + (tickCount % 60) * 0.000001;

		// Longitude uses a 40-tick cycle of 1.5e-6° steps. At tick 75 the offset is 35 × 1.5e-6 =
		// 0.0000525°, so the simulated path does not simply repeat every 60 ticks.
		if(staticMode)
			lon = longitude;
		else
			lon = longitude + (tickCount % 40) * 0.0000015;

		// minutes part of the degrees, always positive
		double decLat = Math.abs((lat - (int)lat) * 60.0);
		// The cast truncates toward zero, so for -9.4 the fraction is -0.4 and abs gives 24
		// minutes, with the sign carried by EW instead.
		double decLon = Math.abs((lon - (int)lon) * 60.0);

		// Altitude rises 1 cm per tick over a 60-tick cycle, for example +0.15 m at tick 75.
		if(staticMode)
			alt = altitude;
		else
			alt = altitude + (tickCount % 60) * 0.01;

		String NS = (lat < 0) ? "S" : "N";
		String EW = (lon < 0) ? "W" : "E";
		double unitLat = Math.abs(lat);
		double unitLon = Math.abs(lon);
		// Produces degrees followed by minutes (ddmm.mmmm). For 45.12, decLat is 7.2, so the plain
		// format would give "457.20000000". The next line pads the minutes to "4507.20000000".
		String latText = Formats.format(Locale.CHINESE, "%02d%.8f", (int)unitLat, decLat);
		if(decLat < 10) latText = Formats.format(Locale.CHINESE, "%02d0%.8f", (int)unitLat, decLat);
		
		// Longitude uses three degree digits: 9.4 gives "009" plus 24 minutes, "00924.00000000".
		// Minutes under 10 get the same zero padding as latitude.
		String lonText = Formats.format(Locale.CHINESE, "%03d%.8f", (int)unitLon, decLon);
		if(decLon < 10) lonText = Formats.format(Locale.CHINESE, "%03d0%.8f", (int)unitLon, decLon);

		// The second test overrides the first. Ticks 0–19 of each 60-tick cycle report quality 2
		// with base id "4715"; ticks 20–59 report quality 4 with base id "22".
		int quality = 4;
		if((tickCount % 60) < 10) quality = 1;
		if((tickCount % 60) < 20) quality = 2;
		String baseId = "22";
		if((tickCount % 60) < 20) baseId = "4715";
		// The time comes from the default Calendar, which uses the device's time zone.
		String UTCTime = new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());

		// The field after the base-height field carries tickCount % 5, so it counts 0 to 4 and
		// resets on the ticks that also emit GEREF.
		enqueue(Formats.format(Locale.CHINESE, "$GPGGA,%s.00,%s,%s,%s,%s,%d,27,0.5,%.4f,M,-5.081,M,%d,%s*4D\r\n",
				UTCTime, latText, NS, lonText, EW, quality, alt, (tickCount % 5), baseId));
		enqueue("$GPVTG,29.76,T,32.60,M,0.01,N,0.02,K,A*2D\r\n");
		enqueue(Formats.format(Locale.CHINESE, "$GPZDA,%s.00,15,03,2017,00,00*67\r\n", UTCTime));
		enqueue("$GNGSA,M,3,10,12,14,15,18,20,21,24,25,32,,,0.25,0.1,0.2,1*3B\r\n");
		enqueue("$GNGSA,M,3,66,75,76,77,81,82,,,,,,,0.25,0.1,0.2,2*33\r\n");
		enqueue("$GNGSA,M,3,101,102,103,104,105,106,107,108,109,110,113,,0.25,0.1,0.2,4*06\r\n");

		enqueue("$GPGST,005546.00,0.012,0.012,0.012,289.980,0.008,0.013,0.0202*57\r\n");
		enqueue("@GEVCV,3.277133465,-0.350717694,-0.097599365,-0.350717694,0.514180005,-0.006817050,-0.097599365,-0.006817050,0.497908533*46\r\n");
		enqueue("@GEPOSE,005604.49,26.950000,-1.250000,26.983732,,,,,,1.0*3D\r\n");
		enqueue("@GEYAW,,*4D\r\n");
		enqueue("$SENSOR,452.636,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");

		// Ticks 0, 5, 10 and so on add the satellite lines, so a batch holds 24 sentences on those
		// ticks and 11 otherwise.
		if((tickCount % 5) == 0) {
			enqueue("$GPGSV,4,1,13,10,33,326,47,12,26,117,45,14,09,267,36,15,24,055,49,1*62\r\n");
			enqueue("$GPGSV,4,2,13,18,61,347,51,20,36,115,48,21,53,228,51,24,54,039,48,1*6C\r\n");
			enqueue("$GPGSV,4,3,13,25,18,161,38,31,02,216,,32,25,284,47,42,45,122,40,1*6E\r\n");
			enqueue("$GPGSV,4,4,13,50,45,122,41,,,,,,,,,,,,,1*56\r\n");
			enqueue("$GLGSV,3,1,09,65,23,082,35,66,42,014,50,67,15,321,,75,13,029,41,1*70\r\n");
			enqueue("$GLGSV,3,2,09,76,59,061,49,77,45,176,38,81,20,245,45,82,14,295,42,1*73\r\n");
			enqueue("$GLGSV,3,3,09,88,03,198,,,,,,,,,,,,,,1*42\r\n");
			enqueue("$GBGSV,3,1,11,101,49,128,50,102,47,234,46,103,61,187,50,104,31,111,45,1*79\r\n");
			enqueue("$GBGSV,3,2,11,105,24,254,43,106,55,021,52,107,55,163,51,108,15,188,42,1*7E\r\n");
			enqueue("$GBGSV,3,3,11,109,48,335,50,110,36,188,49,113,28,215,46,,,,,1*76\r\n");
			enqueue("$SENSOR,452.636 ,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");

			enqueue("@GESNR,32,10,46,36,0,12,46,34,0,14,36,20,0,15,49,33,0,18,51,39,0,20,48,35,0,21,51,39,0,24,48,45,0,25,38,23,0,32,47,30,0,64,0,45,0,65,46,48,0,66,38,49,0,74,39,48,0,75,49,35,0,76,39,49,0,80,44,46,0,81,41,45,0,87,0,35,0,129,40,0,0,137,41,0,0,201,50,55,40,202,46,51,49,203,50,54,42,204,46,50,47,205,43,47,45,206,52,52,43,207,51,55,44,208,42,47,43,209,50,52,50,210,49,51,48,213,46,49,47*6A\r\n");
			// During the "4715" window the reference position is sent as zeros. Otherwise it
			// carries the static base latitude and longitude without the per-tick drift and a
			// fixed height of 25.120.
			if(baseId.equals("4715"))
				enqueue(Formats.format("@GEREF,0,0,0,%s*7D\r\n", baseId));
			else
				enqueue(Formats.format("@GEREF,%.10f,%.10f,25.120,%s*7D\r\n", latitude, longitude,baseId));
		}
		// Incremented last, so tick 0 is the first batch and includes the satellite lines.
		tickCount++;
	}

	@Override
	public void close() {
		if(listener != null) listener.onDisconnected();
		listener = null;
		if(reader != null) {
			// An interrupt during the one-second sleep is swallowed by the thread's catch block,
			// so the thread actually stops when dequeue sees reader is null and returns -1.
			reader.interrupt();
			reader = null;
		}
	}


	/**
	 * Always queues exactly one reply string, which is empty when the command is none of the
	 * shapes below. It returns false only for sentences over 500 characters, which get no reply.
	 * The 50 ms sleep delays the caller of write() for each line.
	 */
	private boolean handleCommand(String sentence) {
		if(sentence.length() > 500) return false;
		try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); }

		// Commands are upper-cased before parsing, so keys are upper case as used in initSettings.
		// Replies echo the command as sent and SET stores its value as sent, as a receiver does.
		String upper = sentence.toUpperCase();
		String response = "";
		// GETALL queues the whole settings dump and then also falls into the one-token branch
		// below, so the dump is followed by "@GNSS,GETALL,OK".
		if (upper.equals("GETALL")) {
			sendAllSettings();
		}

		TokenList list = new TokenList();
		int count = list.split(upper, ",");
		// Any sentence without a comma is acknowledged as OK, whether or not it is a known
		// command.
		if(count == 1) {
			response  = Formats.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", sentence);
		}
		else if(list.getString(0).equals("GET")) {
			// An unknown key still gets an OK reply, carrying whatever the map returns for a
			// missing key.
			response = Formats.format(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A0\r\n", list.getString(1), settings.get(list.getString(1)));
		}
		else if(list.getString(0).equals("SET")) {
			response = Formats.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", sentence);
			TokenList sent = new TokenList();
			// The value is taken from the original sentence so that its case is kept. Only the
			// third comma field is stored: "SET,A,B,C" stores "B" under key "A".
			sent.split(sentence, ",");
			// A key not already present is added at the end of the map and so appears last in
			// later GETALL dumps. Replacing an existing key keeps its position.
			settings.put(list.getString(1), sent.getString(2));
			// Static data are logged once recording is started: status 502, in recording.
			if(list.getString(1).equals("DEVICE.RECORD.STARTRECORD"))
				settings.put("DEVICE.RECORD.STATUS", "0502");
		}
		else if(list.getString(0).equals("LOG")) {
			response  = Formats.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", sentence);
		}

		enqueue(response);
		return true;
	}

	private void sendAllSettings() {
		// Every entry is queued at once. The reader thread hands them out one per loop turn, so
		// the dump reaches the listener before the next idle tick.
		for (String c : settings.keySet()) {
			enqueue(Formats.format(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A5\r\n", c, settings.get(c)));
		}
	}


	/**
	 * Fills the map once from the constructor, so every new instance starts from these values and
	 * loses earlier SET changes.
	 */
	private void initSettings()	{
		settings.put("DEVICE.INFO.SERIAL","S321341500000");
		settings.put("DEVICE.INFO.MODEL","S321");
		settings.put("DEVICE.INFO.HARDWARE_VER","S321-V1.0");
		settings.put("DEVICE.INFO.BIOS_VER","4.02");
		settings.put("DEVICE.INFO.OS_VER","4.10");
		settings.put("DEVICE.INFO.MCU_VER","1.07");
		settings.put("DEVICE.INFO.FIRMWARE_VER","1.27.170308");
		settings.put("DEVICE.INFO.MANUFACTURE_DATE","2016-01-19");
		settings.put("DEVICE.INFO.GPSBOARD","P306");
		settings.put("DEVICE.EXPIRE_DATE","20990101");
		settings.put("DEVICE.POWER_LEVEL","94");
		settings.put("DEVICE.POWER_SOURCE","BATTERY");
		settings.put("DEVICE.BATTERY_ID","20155955");
		settings.put("DEVICE.STATUS","0111");
		settings.put("DEVICE.AVAILABLE_DATALINK","NETWORK|UHF|EXT|BLUE|NO_DATALIN");
		settings.put("DEVICE.SYS_MODE","ROVER");
		settings.put("DEVICE.CUR_DATALINK","BLUE");
		settings.put("DEVICE.CUR_LANGUAGE","ENGLISH");
		settings.put("DEVICE.CUR_NETWORK","GPRS");
		settings.put("DEVICE.TIMEZONE","8");
		settings.put("DEVICE.LOGLIST","GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
		settings.put("DEVICE.ENABLE_WIFI","YES");
		settings.put("DEVICE.ENABLE_TTS","YES");
		settings.put("DEVICE.BACKLIGNT_TIME","300");
		settings.put("DEVICE.ANT_HEIGHT","30");
		settings.put("DEVICE.ANT_MEASURE","1");
		settings.put("DEVICE.TRACKER","OFF");
		settings.put("DEVICE.DEBUG","OFF");
		settings.put("DEVICE.RECORD.STATUS","0501");
		settings.put("DEVICE.RECORD.MODE","MANUAL");
		settings.put("DEVICE.RECORD.CUTANGLE","10");
		settings.put("DEVICE.RECORD.INTERVAL","1Hz");
		settings.put("DEVICE.RECORD.POINTNAME","1234");
		settings.put("DEVICE.RECORD.PDOP_THRESHOLD","3.50");
		settings.put("DEVICE.RECORD.RINEX","NO");
		settings.put("DEVICE.RECORD.AUTO_REC","YES");
		settings.put("DEVICE.RTK.STATUS","0600");
		settings.put("DEVICE.RTK.RECORD_RAW","NO");
		settings.put("DEVICE.RTK.FORWARD_RXDATA","NO");
		settings.put("DEVICE.RTK.TXDATA","0");
		settings.put("DEVICE.RTK.RXDATA","0");
		settings.put("DEVICE.TCPLINK.ENABLE","YES");
		settings.put("DEVICE.TCPLINK.PORT","8321");
		settings.put("DEVICE.TCPLINK.PASSWORD","PASSWORD_PLACEHOLDER");
		settings.put("DEVICE.TCPLINK.MAX_CONNECTIONS","5");
		settings.put("DEVICE.REMOTE.ADDR","203.0.113.10");
		settings.put("DEVICE.REMOTE.PORT","9000");
		settings.put("DEVICE.REMOTE.NMEA","GGA:10000|GSA:10000|GSV:10000|GST:10000|ZDA:10000");
		settings.put("DEVICE.REMOTE.MODE","DEBUG");
		settings.put("DEVICE.DIRECTLINK","OFF");
		settings.put("DEVICE.REG_OPTION","0");
		settings.put("ANTENNA.TYPE","HEMS321");
		settings.put("ANTENNA.R","730");
		settings.put("ANTENNA.H","1050");
		settings.put("ANTENNA.HL1","350");
		settings.put("ANTENNA.HL2","260");
		settings.put("GPS.INFO.SERIAL","18803326");
		settings.put("GPS.INFO.MODEL","P306");
		settings.put("GPS.INFO.HARDWARE_VER","1");
		settings.put("GPS.INFO.FIRMWARE_VER","5.3Aa4");
		settings.put("GPS.INFO.MANUFACTURE_DATE","28032015");
		settings.put("GPS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
		settings.put("GPS.BASE.POSITION","SINGLE");
		settings.put("GPS.BASE.LON","9.429994095");
		settings.put("GPS.BASE.LAT","45.166585355");
		settings.put("GPS.BASE.HEIGHT","61.754");
		settings.put("GPS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
		settings.put("GPS.BASE.DIFF_TYPE","RTCM3");
		settings.put("GPS.BASE.SAMPLE_TIME","1000");
		settings.put("GPS.BASE.SITE_ID","1");
		settings.put("GPS.BASE.PDOP_THRESHOLD","3.50");
		settings.put("GPS.BASE.DELAY_START","60");
		settings.put("GPS.BASE.AUTO_BASE","YES");
		settings.put("GPS.POSITION.LON","113.430100427");
		settings.put("GPS.POSITION.LAT","23.166573605");
		settings.put("GPS.POSITION.HEIGHT","59.902");
		settings.put("GPS.POSITION.TYPE","1");
		settings.put("GPS.DOP.PDOP","1.035");
		settings.put("GPS.DOP.HDOP","0.503");
		settings.put("GPS.DOP.VDOP","0.905");
		settings.put("GPS.DOP.TDOP","0.562");
		settings.put("GPS.TIME.GPSTIME","08:56:14");
		settings.put("GPS.TIME.GPSDATE","2017-03-15");
		settings.put("GPS.TIME.UTCTIME","00:00:00");
		settings.put("GPS.TIME.UTCDATE","2000-00-00");
		settings.put("GPS.SATELITES.ALL","27");
		settings.put("GPS.SATELITES.GPS","10");
		settings.put("GPS.SATELITES.BEIDOU","11");
		settings.put("GPS.SATELITES.GLONASS","6");
		settings.put("GPS.SATELITES.GALILEO","0");
		settings.put("GPS.SATELITES.SBAS","0");
		settings.put("GPS.SATELITES.QZSS","0");
		settings.put("GPS.REFSTATION.AGE","0");
		settings.put("GPS.REFSTATION.ID","0");
		settings.put("GPS.REFSTATION.DIFF_TYPE","NONE");
		settings.put("GPS.REFSTATION.LON","");
		settings.put("GPS.REFSTATION.LAT","");
		settings.put("GPS.REFSTATION.HEIGHT","");
		settings.put("GPS.STATUS","0");
		settings.put("GPS.ELE_MASK","5");
		settings.put("GPS.GPS","ENABLE");
		settings.put("GPS.GLONASS","ENABLE");
		settings.put("GPS.BEIDOU","ENABLE");
		settings.put("GPS.SBAS","DISABLE");
		settings.put("GPS.SMARTBASE.MODE","0");
		settings.put("GPS.SMARTBASE.TRANSMITTING","1");
		settings.put("GPS.RMS.HRMS","1.006");
		settings.put("GPS.RMS.VRMS","1.809");
		settings.put("GPS.RTKTIMEOUT","30");
		settings.put("GPS.RTKFIXMODE","NORMAL");
		settings.put("GPS.NMEAVERSION","V31");
		settings.put("GPS.GALILEO","ENABLE");
		settings.put("GNSS.INFO.SERIAL","18803326");
		settings.put("GNSS.INFO.MODEL","P306");
		settings.put("GNSS.INFO.HARDWARE_VER","1");
		settings.put("GNSS.INFO.FIRMWARE_VER","5.3Aa4");
		settings.put("GNSS.INFO.MANUFACTURE_DATE","28032015");
		settings.put("GNSS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
		settings.put("GNSS.BASE.POSITION","SINGLE");
		settings.put("GNSS.BASE.LON","9.429994095");
		settings.put("GNSS.BASE.LAT","45.166585355");
		settings.put("GNSS.BASE.HEIGHT","61.754");
		settings.put("GNSS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
		settings.put("GNSS.BASE.DIFF_TYPE","RTCM3");
		settings.put("GNSS.BASE.SAMPLE_TIME","1000");
		settings.put("GNSS.BASE.SITE_ID","1");
		settings.put("GNSS.BASE.PDOP_THRESHOLD","3.50");
		settings.put("GNSS.BASE.DELAY_START","60");
		settings.put("GNSS.BASE.AUTO_BASE","YES");
		settings.put("GNSS.POSITION.LON","9.430100427");
		settings.put("GNSS.POSITION.LAT","45.166573605");
		settings.put("GNSS.POSITION.HEIGHT","59.902");
		settings.put("GNSS.POSITION.TYPE","1");
		settings.put("GNSS.DOP.PDOP","1.035");
		settings.put("GNSS.DOP.HDOP","0.503");
		settings.put("GNSS.DOP.VDOP","0.905");
		settings.put("GNSS.DOP.TDOP","0.562");
		settings.put("GNSS.TIME.GPSTIME","08:56:14");
		settings.put("GNSS.TIME.GPSDATE","2018-06-18");
		settings.put("GNSS.TIME.UTCTIME","07:56:14");
		settings.put("GNSS.TIME.UTCDATE","2018-06-18");
		settings.put("GNSS.SATELITES.ALL","27");
		settings.put("GNSS.SATELITES.GPS","10");
		settings.put("GNSS.SATELITES.BEIDOU","11");
		settings.put("GNSS.SATELITES.GLONASS","6");
		settings.put("GNSS.SATELITES.GALILEO","3");
		settings.put("GNSS.SATELITES.SBAS","0");
		settings.put("GNSS.SATELITES.QZSS","0");
		settings.put("GNSS.REFSTATION.AGE","0");
		settings.put("GNSS.REFSTATION.ID","0");
		settings.put("GNSS.REFSTATION.DIFF_TYPE","NONE");
		settings.put("GNSS.REFSTATION.LON","");
		settings.put("GNSS.REFSTATION.LAT","");
		settings.put("GNSS.REFSTATION.HEIGHT","");
		settings.put("GNSS.STATUS","0");
		settings.put("GNSS.ELE_MASK","5");
		settings.put("GNSS.GPS","ENABLE");
		settings.put("GNSS.GLONASS","ENABLE");
		settings.put("GNSS.BEIDOU","ENABLE");
		settings.put("GNSS.SBAS","DISABLE");
		settings.put("GNSS.SMARTBASE.MODE","0");
		settings.put("GNSS.SMARTBASE.TRANSMITTING","1");
		settings.put("GNSS.RMS.HRMS","1.006");
		settings.put("GNSS.RMS.VRMS","1.809");
		settings.put("GNSS.RTKTIMEOUT","30");
		settings.put("GNSS.RTKFIXMODE","NORMAL");
		settings.put("GNSS.NMEAVERSION","V31");
		settings.put("GNSS.GALILEO","ENABLE");
		settings.put("LBAND.ENABLE","NO");
		settings.put("LBAND.FREQ","-10700.1");
		settings.put("LBAND.BAUD","600");
		settings.put("LBAND.SATID","143");
		settings.put("LBAND.TYPE","AUTO");
		settings.put("RADIO.INFO.SERIAL","1519000577");
		settings.put("RADIO.INFO.MODEL","SATEL");
		settings.put("RADIO.INFO.FIRMWARE_VER","V07.27.2.0.5.2");
		settings.put("RADIO.BAUD","38400");
		settings.put("RADIO.FREQUENCY","441|442|443|444|445|446|447|448");
		settings.put("RADIO.CHANNEL_SPACING","25.00");
		settings.put("RADIO.FREQ_UPPER_LIMIT","473");
		settings.put("RADIO.FREQ_LOWER_LIMIT","403");
		settings.put("RADIO.CHANNEL","8");
		settings.put("RADIO.POWER","500");
		settings.put("RADIO.AVAILABLE_MODE","0|1|2|3");
		settings.put("RADIO.MODE","3");
		settings.put("RADIO.STATUS","0300");
		settings.put("RADIO.FEC","OFF");
		settings.put("RADIO.CHANNELTABLE","");
		settings.put("NETWORK.INFO.MODEL","PHS8");
		settings.put("NETWORK.INFO.IMEI","004401081426807");
		settings.put("NETWORK.STATUS","0440");
		settings.put("NETWORK.ERRORCODE","0400");
		settings.put("NETWORK.BAUD","115200");
		settings.put("NETWORK.SIGNAL_LEVEL","");
		settings.put("NETWORK.LOCAL_SP","");
		settings.put("NETWORK.BASE_NUMBER","0");
		settings.put("NETWORK.LOCAL_IP","");
		settings.put("NETWORK.AVAILABLE_MODE","NTRIP|PPP");
		settings.put("NETWORK.MODE","NTRIP");
		settings.put("NETWORK.ADDR","203.0.113.20");
		settings.put("NETWORK.PORT","6070");
		settings.put("NETWORK.APN","CMNET");
		settings.put("NETWORK.APNUSER","");
		settings.put("NETWORK.APNPASS","");
		settings.put("NETWORK.MOUNTPOINT","0000_RTCM32");
		settings.put("NETWORK.MOUNTPOINTUSERPASS","USER_PLACEHOLDER|PASSWORD_PLACEHOLDER");
		settings.put("NETWORK.UPLOADGGA","5");
		settings.put("NETWORK.AUTO_CONNECT","YES");
		settings.put("NETWORK.ALLOWROAMING","YES");
		settings.put("NETWORK.RETRY","200");
		settings.put("NETWORK.ATTNET","DISABLE");
		settings.put("NETWORK.ISROAMING","NO");
		settings.put("NETWORK.SPECIAL_MODE","YES");
		settings.put("NETWORK.RELAY","DISABLE");
		settings.put("SENSOR.INFO.MODEL","SENSORV1");
		settings.put("SENSOR.INFO.HARDWARE_VER","1.3");
		settings.put("SENSOR.INFO.BIOS_VER","1.0");
		settings.put("SENSOR.INFO.FIRMWARE_VER","01.08");
		settings.put("SENSOR.FREQUENCY","1");
		settings.put("SENSOR.PARAMETER","");
		settings.put("SENSOR.CALIBRATE.INFO","");
		settings.put("SENSOR.CALIBRATE.LEVEL","0|0");
		settings.put("DISK.TYPE","INTERNAL");
		settings.put("DISK.FREESPACE","3271312");
		settings.put("DISK.TOTALSPACE","3310936");
		settings.put("DISK.SD_PRIORITY","YES");
		settings.put("DISK.SD_INSERTED","NO");
		settings.put("DISK.PREFERED","INTERNAL");
		settings.put("DISK.INT_TOTALSPACE","3310936");
		settings.put("DISK.INT_FREESPACE","3271312");
		settings.put("EXTERNAL.TYPE","DIFF");
		settings.put("EXTERNAL.BAUD","115200");
		settings.put("BLUETOOTH.MODEL","GEBW127XA");
	}


	/**
	 * An inner class, so it reads the enclosing device's outbox and reader and calls its
	 * onDataReceived and close.
	 */
	class ReaderThread extends Thread {
		@Override
		public void run() {
			// 1024 bytes is larger than the 1000-byte limit in dequeue, so a string returned by
			// dequeue always fits.
			byte[] buf = new byte[1024];

			while(!isInterrupted()) {
				int count = dequeue(buf);

				if(count < 0) {
					close();
					return;
				}
				else if(count == 0 || count > buf.length) {
					try {
						Thread.sleep(1000);
						// Any exception from the sleep or from building the batch is swallowed, so
						// a failing batch only skips that turn.
						emitSentences();
					} catch (Exception e) { }
				}
				else
					onDataReceived(count, buf);
			}
		}
	}
}
