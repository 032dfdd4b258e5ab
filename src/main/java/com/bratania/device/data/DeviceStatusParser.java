/*
 * Turns the receiver's comma-separated text replies into values on the settings, status and
 * deviceInfo objects from ReceiverProtocol, and into the static GeBaseData fields. parseSentence
 * is the single entry point. GEBASE lines go to parseGeBase. Every other line must be an OK reply;
 * it loses its checksum and is dispatched by the key in field 2 to a parser that reads field 4.
 * Some parsers also drive the NtripClient singleton, raise supportsLband or load
 * InclineCorrection. Reply order matters: DEVICE.SYS_MODE sets workingMode, which routes interval
 * and point-name replies, and LBAND.ENABLE and DEVICE.CUR_DATALINK coordinate through two flags
 * that reset() clears.
 */
package com.bratania.device.data;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.net.NtripClient;

/**
 * Handles the text dialect of the receiver protocol; binary frames passed to decode are not used.
 * Every parser writes into the inherited mutable objects, so results are read from those objects.
 * Only the data-link and network-error parsers have their boolean result read by parseSentence;
 * every other result is dropped.
 */
public class DeviceStatusParser extends ReceiverProtocol {
	/**
	 * Set by every LBAND.ENABLE reply, before its value is checked. parseDatalink reads it: a NONE
	 * or NO_DATALINK reply switches the link type to L_Band only while this is set and useLband is
	 * true, and then clears both flags.
	 */
	boolean lBandPending = false; 
	/**
	 * Set by every DEVICE.CUR_DATALINK reply, even one with an empty value. It covers the opposite
	 * order: an LBAND.ENABLE YES reply arriving after a data-link reply that left the type at None
	 * switches the type to L_Band and clears both flags.
	 */
	boolean datalinkSeen = false;
	
	/**
	 * Clears the two L-band coordination flags after the base reset, so a new session cannot adopt
	 * L_Band from replies seen in the previous one.
	 */
	@Override
	public void reset() {
		super.reset();
		lBandPending = false;
		datalinkSeen = false;
	}
	
	@Override
	public ProtocolType getType() {
		return ProtocolType.Geo;
	}
	
	/**
	 * Always returns false: this parser takes no binary frames, and all its input arrives as text
	 * through parseSentence.
	 */
	@Override
	public boolean decode(int code, byte[] data) {
		// do nothing
		return false;
	}
	
	@Override
	public void parseSentence(String sentence) {
		// GEBASE 语句单独解析
		if (sentence.contains("@GEBASE")) {
			// GEBASE lines are checked before the '@' search, so they skip the OK and checksum
			// rules entirely; parseGeBase splits on '*' itself.
			parseGeBase(sentence);
			return;
		}
		int pos = sentence.indexOf('@');
		if (pos == -1) {
			return;
		}
		// Anything before the first '@' is discarded, so field numbering starts at the '@' token
		// whatever prefix the transport left on the line.
		sentence = sentence.substring(pos);
		String field = splitField(sentence, 2, ",");
		if (field == null || field.isEmpty()) {
			return;
		}
		// The result is compared before the checksum is cut off. A reply whose field 3 runs
		// straight into '*' with no value field, such as OK*3F, therefore does not equal OK and is
		// dropped.
		String result = splitField(sentence, 3, ",");
		if (result == null) {
			return;
		}
		if (!result.equals("OK")) {
			return;
		}
		// 去校验位
		pos = sentence.indexOf("*");
		if (pos == -1) {
			return;
		}
		// Cutting at the first '*' truncates any value that itself contains '*'. The later splits
		// on '*' inside individual parsers then receive text that no longer holds one.
		sentence = sentence.substring(0, pos);
		// 分类
		if (field.equals("DEVICE.INFO.SERIAL")) {
			// Keys are matched exactly and case-sensitively. A key with no branch is ignored
			// without any state change.
			parseSerial(sentence);
		} else if (field.equals("DEVICE.ENABLE_WIFI")) {
			// supportsWifiTts is raised by the presence of either the WiFi or the TTS key, before
			// the value is parsed, so even an empty value marks the feature as supported.
			supportsWifiTts = true;
			parseWifiEnable(sentence);
		} else if (field.equals("DEVICE.ENABLE_TTS")) {
			supportsWifiTts = true;
			parseTtsEnable(sentence);
		} else if (field.equals("DEVICE.INFO.MODEL")) {
			parseModel(sentence);
		} else if (field.equals("DEVICE.INFO.HARDWARE_VER")) {
			parseHardwareVersion(sentence);
		} else if (field.equals("DEVICE.INFO.BIOS_VER")) {
			parseBiosVersion(sentence);
		} else if (field.equals("DEVICE.INFO.FIRMWARE_VER")) {
			parseFirmwareVersion(sentence);
		} else if (field.equals("DEVICE.INFO.MANUFACTURE_DATE")) {
			parseManufactureDate(sentence);
		} else if (field.equals("DEVICE.INFO.GPSBOARD")) {
			parseGpsBoard(sentence);
		}  else if (field.equals("DEVICE.INFO.OS_VER")) {
			parseOsVersion(sentence);
		} else if (field.equals("DEVICE.INFO.MCU_VER")) {
			parseMcuVersion(sentence);
		} else if (field.equals("DEVICE.EXPIRE_DATE")) {
			parseExpireDate(sentence);
		} else if (field.equals("DEVICE.STATUS")) {
			parseStatus(sentence);
		} else if (field.equals("DEVICE.SYS_MODE")) {
			parseSysMode(sentence);
		} else if (field.equals("DEVICE.CUR_DATALINK")) {
			// The NTRIP client is touched only when parseDatalink returns true, that is when the
			// value field is non-empty. An empty value leaves the client as it is, even though
			// datalinkSeen was already set.
			if(parseDatalink(sentence)) {
				// ExtendSource comes from the value BLUE. For it, the client is started from the
				// saved NtripConfig; for any other link type, a connected client is disconnected.
				if (settings.dataLink.type == NetworkKind.ExtendSource) {
					final NtripConfig cfg = NtripConfig.getInstance();
					// A connection is attempted only when auto-connect is configured and the
					// client is not already connected, so repeated data-link replies do not
					// restart a live session.
					if (cfg.isAutoConnect() && !NtripClient.getInstance().isConnected()) {
						// The credentials, the GGA flag and the optional fixed position are all
						// applied before connectMountPoint, so the connection starts with this
						// configuration. setGgaEnabled receives the isRecDiffData setting.
						NtripClient.getInstance().configureWithCredentials(
								cfg.getConnectMode(),
								cfg.getIp(), 
								cfg.getPort(),
								cfg.getUserName(),
								cfg.getPassword(),
								cfg.getMountPoint());
						boolean enable = cfg.isRecDiffData();
						NtripClient.getInstance().setGgaEnabled(enable);
						// When forced GGA coordinates are configured, the stored latitude and
						// longitude are fixed on the client. Otherwise setFixedPosition is not
						// called here, and the singleton keeps whatever position state it already
						// had.
						if(cfg.isForcedGGACoords()){
							NtripClient.getInstance().setFixedPosition(true, cfg.getForcedGGALat(), cfg.getForcedGGALon());
						}
						NtripClient.getInstance().connectMountPoint();
					}
				} else {
					// Any link type other than ExtendSource stops a running client, including None
					// and L_Band.
					if (NtripClient.getInstance().isConnected()) {
						NtripClient.getInstance().disconnect();
					}
				}
			}			
		} else if (field.equals("DEVICE.CUR_LANGUAGE")) {
			parseCurLanguage(sentence);
		} else if (field.equals("DEVICE.AVAILABLE_DATALINK")) {
			parseAvailableDatalink(sentence);
		} else if (field.equals("DEVICE.AVAILABLE_LANGUAGE")) {
			parseAvailableLanguage(sentence);
		} else if (field.equals("DEVICE.AVAILABLE_SYSMODE")) {
			parseAvailableSysMode(sentence);
		} else if (field.equals("DEVICE.POWER_SOURCE")) {
			parsePowerSource(sentence);
		} else if (field.equals("DEVICE.POWER_LEVEL")) {
			parsePowerLevel(sentence);
		} else if (field.equals("DEVICE.ANT_HEIGHT")) {
			parseAntHeight(sentence);
		} else if (field.equals("DEVICE.ANT_MEASURE")) {
			parseAntMeasure(sentence);
		} else if (field.equals("DEVICE.RECORD.STATUS")) {
			parseRecordStatus(sentence);
		} else if (field.equals("DEVICE.RECORD.MODE")) {
			parseRecordMode(sentence);
		} else if (field.equals("DEVICE.RECORD.CUTANGLE")) {
			parseRecordCutAngle(sentence);
		} else if (field.equals("DEVICE.RECORD.INTERVAL")) {
			parseRecordInterval(sentence);
		} else if (field.equals("DEVICE.RECORD.POINTNAME")) {
			parseRecordPointName(sentence);
		} else if (field.equals("DEVICE.RECORD.PDOP_THRESHOLD")) {
			parseRecordPdopThreshold(sentence);
		} else if (field.equals("DEVICE.RECORD.AUTO_REC")) {
			parseRecordAuto(sentence);
		} else if (field.equals("DEVICE.RTK.RECORD_RAW")) {
			parseRtkRecordRaw(sentence);
		} else if (field.equals("ANTENNA.TYPE")) {
			parseAntennaType(sentence);
		} else if (field.equals("ANTENNA.R")) {
			parseAntennaR(sentence);
		} else if (field.equals("ANTENNA.H")) {
			parseAntennaH(sentence);
		} else if (field.equals("ANTENNA.HL1")) {
			parseAntennaHl1(sentence);
		} else if (field.equals("ANTENNA.HL2")) {
			parseAntennaHl2(sentence);
		} else if (field.equals("GPS.INFO.SERIAL")) {
			parseGpsSerial(sentence);
		} else if (field.equals("GPS.INFO.MODEL")) {
			parseGpsModel(sentence);
		} else if (field.equals("GPS.INFO.HARDWARE_VER")) {
			parseGpsHardwareVersion(sentence);
		} else if (field.equals("GPS.INFO.BIOS_VER")) {
			parseGpsBiosVersion(sentence);
		} else if (field.equals("GPS.INFO.FIRMWARE_VER")) {
			parseGpsFirmwareVersion(sentence);
		} else if (field.equals("GPS.INFO.MANUFACTURE_DATE")) {
			parseGpsManufactureDate(sentence);
		} else if (field.equals("GPS.INFO.FUNCTIONALITY")) {
			parseGpsFunctionality(sentence);
		} else if (field.equals("GPS.BASE.POSITION")) {
			parseBasePosition(sentence);
		} else if (field.equals("GPS.BASE.AVAILABLE_DIFF_TYPE")) {
			parseBaseAvailableDiffTypes(sentence);
		} else if (field.equals("GPS.BASE.DIFF_TYPE")) {
			parseBaseDiffType(sentence);
		} else if (field.equals("GPS.BASE.SITE_ID")) {
			parseBaseSiteId(sentence);
		} else if (field.equals("GPS.BASE.PDOP_THRESHOLD")) {
			parseBasePdopThreshold(sentence);
		} else if (field.equals("GPS.BASE.DELAY_START")) {
			parseBaseDelayStart(sentence);
		} else if (field.equals("GPS.BASE.AUTO_BASE")) {
			parseBaseAutoBase(sentence);
		} else if (field.equals("GPS.ELE_MASK")) {
			parseEleMask(sentence);
		} else if (field.equals("GPS.STATUS")) {
			parseGpsStatus(sentence);
		} else if (field.equals("GPS.RTKQUALITYLEVEL")) {
			parseRtkQualityLevel(sentence);
		} else if (field.equals("GPS.GPS")) {
			parseGpsSystem(sentence);
		} else if (field.equals("GPS.GLONASS")) {
			parseGlonassSystem(sentence);
		} else if (field.equals("GPS.SBAS")) {
			parseSbasSystem(sentence);
		} else if (field.equals("GPS.BEIDOU")) {
			parseBeidouSystem(sentence);
		} else if (field.equals("GPS.GALILEO")) {
			// Like supportsWifiTts, the flags supportsGalileo, supportsNetworkRelay, supportsArtk
			// and supportsGsmBand are raised by the key alone, before the value is checked. No
			// code in this class lowers them again.
			supportsGalileo = true;
			parseGalileoSystem(sentence);
		} else if (field.equals("RADIO.INFO.SERIAL")) {
			parseRadioSerial(sentence);
		} else if (field.equals("RADIO.INFO.MODEL")) {
			parseRadioModel(sentence);
		} else if (field.equals("RADIO.INFO.HARDWARE_VER")) {
			parseRadioHardwareVersion(sentence);
		} else if (field.equals("RADIO.INFO.BIOS_VER")) {
			parseRadioBiosVersion(sentence);
		} else if (field.equals("RADIO.INFO.FIRMWARE_VER")) {
			parseRadioFirmwareVersion(sentence);
		} else if (field.equals("RADIO.INFO.MANUFACTURE_DATE")) {
			parseRadioManufactureDate(sentence);
		} else if (field.equals("RADIO.BAUD")) {
			parseRadioBaud(sentence);
		} else if (field.equals("RADIO.MODE")) {
			parseRadioMode(sentence);
		} else if (field.equals("RADIO.STATUS")) {
			parseRadioStatus(sentence);
		} else if (field.equals("RADIO.FREQUENCY")) {
			parseRadioFrequency(sentence);
		} else if (field.equals("RADIO.CHANNELTABLE")) {
			// channel table is not parsed
		} else if (field.equals("RADIO.CHANNEL_SPACING")) {
			parseRadioChannelSpacing(sentence);
		} else if (field.equals("RADIO.FREQ_UPPER_LIMIT")) {
			parseRadioFreqUpperLimit(sentence);
		} else if (field.equals("RADIO.FREQ_LOWER_LIMIT")) {
			parseRadioFreqLowerLimit(sentence);
		} else if (field.equals("RADIO.CHANNEL")) {
			parseRadioChannel(sentence);
		} else if (field.equals("RADIO.POWER")) {
			parseRadioPower(sentence);
		} else if (field.equals("RADIO.AVAILABLE_MODE")) {
			parseRadioAvailableMode(sentence);
		} else if (field.equals("NETWORK.INFO.SERIAL")) {
			parseNetworkSerial(sentence);
		} else if (field.equals("NETWORK.INFO.MODEL")) {
			parseNetworkModel(sentence);
		} else if (field.equals("NETWORK.INFO.HARDWARE_VER")) {
			parseNetworkHardwareVersion(sentence);
		} else if (field.equals("NETWORK.INFO.BIOS_VER")) {
			parseNetworkBiosVersion(sentence);
		} else if (field.equals("NETWORK.INFO.FIRMWARE_VER")) {
			parseNetworkFirmwareVersion(sentence);
		} else if (field.equals("NETWORK.INFO.MANUFACTURE_DATE")) {
			parseNetworkManufactureDate(sentence);
		} else if (field.equals("NETWORK.INFO.IMEI")) {
			parseNetworkImei(sentence);
		} else if (field.equals("NETWORK.STATUS")) {
			parseNetworkStatus(sentence);
		} else if (field.equals("NETWORK.BAUD")) {
			parseNetworkBaud(sentence);
		} else if (field.equals("NETWORK.SIGNAL_LEVEL")) {
			parseNetworkSignalLevel(sentence);
		} else if (field.equals("NETWORK.MODE")) {
			parseNetworkMode(sentence);
		} else if (field.equals("NETWORK.ADDR")) {
			parseNetworkAddr(sentence);
		} else if (field.equals("NETWORK.PORT")) {
			parseNetworkPort(sentence);
		} else if (field.equals("NETWORK.BASE_NUMBER")) {
			parseNetworkBaseNumber(sentence);
		} else if (field.equals("NETWORK.APN")) {
			parseNetworkApn(sentence);
		} else if (field.equals("NETWORK.APNUSER")) {
			parseNetworkApnUser(sentence);
		} else if (field.equals("NETWORK.APNPASS")) {
			parseNetworkApnPass(sentence);
		} else if (field.equals("NETWORK.MOUNTPOINT")) {
			parseNetworkMountpoint(sentence);
		} else if (field.equals("NETWORK.MOUNTPOINTUSERPASS")) {
			parseNetworkMountpointUserPass(sentence);
		} else if (field.equals("NETWORK.UPLOADGGA")) {
			parseNetworkUploadGga(sentence);
		} else if (field.equals("NETWORK.AUTO_CONNECT")) {
			parseNetworkAutoConnect(sentence);
		} else if (field.equals("EXTERNAL.BAUD")) {
			parseExternalBaud(sentence);
		} else if (field.equals("BLUETOOTH.MODEL")) {
			parseBluetoothModel(sentence);
		} else if (field.equals("DEVICE.LOGLIST")) {
			parseDeviceLogList(sentence);
		} else if (field.equals("GPS.REFSTATION.LOCATION")) {
			parseRefStationLocation(sentence);
		} else if (field.equals("GPS.REFSTATION.ID")) {
			parseRefStationId(sentence);
		} else if (field.equals("NETWORK.STATUS")) {
			parseNetworkStatus(sentence);
		} else if (field.equals("NETWORK.ERRORCODE")) {
			// parseNetworkErrorCode first stores the localized text for the code. When it returns
			// true, this block then overwrites that text.
			if (parseNetworkErrorCode(sentence)) {
				// parseNetworkErrorCode returns true only for a non-empty value, so this overwrite
				// always follows it. The field ends up holding the raw code string, such as 0410,
				// not its localized text.
				String code = splitField(sentence, 4, ",");
				if (code != null && !code.isEmpty()) {
					String errorCode = splitField(code, 0, "\\*");
					// "0400" is code 400, which getStatusText maps to the GPRS OK message. The error is
					// cleared to an empty string instead. The comparison is on text, so only this
					// exact four-character form clears it.
					if (errorCode.equals("0400")) {
						settings.dataLink.connection.error = "";
					} else {
						settings.dataLink.connection.error = errorCode;
					}
				}
			}
		} else if (field.equals("DEVICE.RTK.STATUS")) {
			parseRtkStatus(sentence);
		} else if (field.equals("SENSOR.INFO.MODEL")) {
			parseSensorModel(sentence);
		} else if (field.equals("SENSOR.INFO.HARDWARE_VER")) {
			parseSensorHardwareVersion(sentence);
		} else if (field.equals("SENSOR.INFO.FIRMWARE_VER")) {
			parseSensorFirmwareVersion(sentence);
		} else if (field.equals("SENSOR.PARAMETER")) {
			parseSensorParameter(sentence);
		} else if (field.equals("DEVICE.BATTERY_ID")) {
			parseBatteryId(sentence);
		} else if (field.equals("LBAND.ENABLE")) {
			parseLBandEnable(sentence);
		} else if (field.equals("LBAND.FREQ")) {
			parseLBandFreq(sentence);
		} else if (field.equals("LBAND.BAUD")) {
			parseLBandBaud(sentence);
		} else if (field.equals("LBAND.SATID")) {
			parseLBandSatId(sentence);
		} else if (field.equals("LBAND.TYPE")) {
			parseLBandType(sentence);
		} else if (field.equals("DEVICE.WIFI.MODE")) {
			parseWifiMode(sentence);
		} else if (field.equals("DEVICE.WIFI.SSID")) {
			parseWifiSsid(sentence);
		} else if (field.equals("DEVICE.WIFI.PASS")) {
			parseWifiPass(sentence);
		} else if (field.equals("DEVICE.WIFI.CLIENTIP")) {
			parseWifiClientIp(sentence);
		} else if (field.equals("DEVICE.WIFI.STATUS")) {
			parseWifiStatus(sentence);
		} else if (field.equals("DEVICE.CUR_NETWORK")) {
			parseCurNetwork(sentence);
		} else if (field.equals("DEVICE.AVAILABLE_NETMODE")) {
			parseAvailableNetMode(sentence);
		} else if (field.equals("DEVICE.WIFI.AVAILABLE_MODE")) {
			parseWifiAvailableMode(sentence);
		} else if (field.equals("DEVICE.WIFI.LIST")) {
			parseWifiList(sentence);
		} else if (field.equals("PORTS.REMOTE.ENABLED")) {
			// Only the exact value 1 enables remote settings. The values 0 and YES, an empty value
			// and a missing field all set enabled to false. Putting the literal first keeps a null
			// field from throwing.
			settings.remoteSettings.enabled = "1".equals(splitField(sentence, 4, ","));
		} else if (field.equals("PORTS.REMOTE.ADDR")) {
			parseRemoteAddr(sentence);
		} else if (field.equals("PORTS.REMOTE.PORT")) {
			parseRemotePort(sentence);
		} else if (field.equals("PORTS.REMOTE.ACCOUNT")) {
			parseRemoteAccount(sentence);
		} else if (field.equals("PORTS.REMOTE.PASSWORD")) {
			parseRemotePassword(sentence);
		} else if (field.equals("PORTS.REMOTE.UPLOAD")) {
			parseRemoteUpload(sentence);
		} else if (field.equals("GPS.RTKTIMEOUT")) {
			parseRtkTimeout(sentence);
		} else if (field.equals("NETWORK.LOCAL_IP")) {
			parseLocalIp(sentence);
		} else if (field.equals("NETWORK.RELAY")) {
			supportsNetworkRelay = true;
			parseNetworkRelay(sentence);
		} else if (field.equals("GPS.ARTK")) {
			supportsArtk = true;
			parseArtk(sentence);
		} else if (field.equals("NETWORK.GSMBAND")) {
			supportsGsmBand = true;
			parseGsmBand(sentence);
		}
	}
	
	/**
	 * Any value containing NO, including NONE, clears gsmBand; every other non-empty value sets
	 * it, and an empty value changes nothing.
	 */
	private void parseGsmBand(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (!isNotEmpty(temp)) {
			return;
		}
		if (temp.indexOf("NO") != -1) {
			settings.dataLink.connection.gsmBand = false;
		} else {
			settings.dataLink.connection.gsmBand = true;
		}
	}
	
	/**
	 * DISABLE anywhere in the value clears useFixedLife; any other non-empty value sets it.
	 * parseRtkTimeout writes the same flag, so whichever of GPS.ARTK and GPS.RTKTIMEOUT is parsed
	 * last decides it.
	 */
	private void parseArtk(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (!isNotEmpty(mode)) {
			return;
		}
		if (mode.indexOf("DISABLE") != -1) {
			settings.dataLink.useFixedLife = false;
		} else {
			settings.dataLink.useFixedLife = true;
		}
	}

	/**
	 * Stores the value as text without checking that it is an address. The boolean result is not
	 * read by parseSentence.
	 */
	private boolean parseLocalIp(String sentence) {
		String localIp = splitField(sentence, 4, ",");
		if (!isNotEmpty(localIp)) {
			return false;
		}
		settings.dataLink.connection.localIp = localIp;
		return true;
	}

	/**
	 * The version, L-band and board parsers from here to parseGpsBoard share one shape. An empty
	 * or missing value is ignored and leaves the previous text in deviceInfo; otherwise the text
	 * is stored unchanged.
	 */
	private boolean parseMcuVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (!isNotEmpty(version)) {
			return false;
		}
		deviceInfo.mcuVersion = version;
		return true;
	}

	private boolean parseOsVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (!isNotEmpty(version)) {
			return false;
		}
		deviceInfo.osVersion = version;
		return true;
	}

	private boolean parseLBandType(String sentence) {
		String type = splitField(sentence, 4, ",");
		if (!isNotEmpty(type)) {
			return false;
		}
		deviceInfo.lBandType = type;
		return true;
	}

	private boolean parseLBandSatId(String sentence) {
		String id = splitField(sentence, 4, ",");
		if (!isNotEmpty(id)) {
			return false;
		}
		deviceInfo.lBandSatId = id;
		return true;
	}

	private boolean parseLBandBaud(String sentence) {
		String baud = splitField(sentence, 4, ",");
		if (!isNotEmpty(baud)) {
			return false;
		}
		deviceInfo.lBandBaud = baud;
		return true;
	}

	private boolean parseLBandFreq(String sentence) {
		String freq = splitField(sentence, 4, ",");
		if (!isNotEmpty(freq)) {
			return false;
		}
		deviceInfo.lBandFreq = freq;
		return true;
	}
	
	/**
	 * Sets lBandPending and supportsLband before the value is checked, so an empty reply still counts.
	 * setDebugMode(false) is only called on the first change of supportsLband from false to true.
	 */
	private boolean parseLBandEnable(String sentence) {
		lBandPending = true;
		if (!supportsLband) {
			CommandFactory.getInstance().setDebugMode(false);
		}
		supportsLband = true;
		String status = splitField(sentence, 4, ",");
		if (!isNotEmpty(status)) {
			return false;
		}
		// YES is a substring test, so any value containing it enables L-band. The link type
		// switches to L_Band here only when a data-link reply has already arrived and left the
		// type at None. In the other order, parseDatalink makes the switch using lBandPending.
		if (status.contains("YES")) {
			if (datalinkSeen && settings.dataLink.type == NetworkKind.None) {
				settings.dataLink.type = NetworkKind.L_Band;
				lBandPending = false;
				datalinkSeen = false;
			}
			settings.dataLink.useLband = true;
		} else {
			// Any other non-empty value clears useLband but leaves lBandPending set. The flag then
			// has no effect in parseDatalink, because that check also needs useLband.
			settings.dataLink.useLband = false;
		}
		return true;
	}
	
	/**
	 * hasAvailableModes records that the receiver reported a list, separately from the list text
	 * itself, and it stays true once set.
	 */
	private boolean parseRadioAvailableMode(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (isNotEmpty(mode)) {
			settings.dataLink.radio.availableModes = mode;
			settings.dataLink.radio.hasAvailableModes = true;
			return true;
		}
		return false;
	}

	/**
	 * Only a null value is rejected, so an empty serial is stored. A serial of 11 or more
	 * characters whose character just before the last ten is 'A' raises supportsLband. For example,
	 * "A0123456789" gives substring(0, 1) = "A".
	 */
	private boolean parseSerial(String sentence) {
		String serial = splitField(sentence, 4, ",");
		if (serial == null) {
			return false;
		}
		// The serial also becomes deviceName, so a later DEVICE.INFO.SERIAL reply renames the
		// device.
		deviceInfo.serialNumber = serial;
		deviceInfo.deviceName = serial;
		if (!supportsLband) {
			String sn = deviceInfo.serialNumber;
			if (sn.length() >= 11 && sn.substring(0, sn.length() - 10).endsWith("A")) {
				if (!supportsLband) {
					CommandFactory.getInstance().setDebugMode(false);
				}
				supportsLband = true;
			}
		}
		return true;
	}
	
	private boolean parseModel(String sentence) {
		String model = splitField(sentence, 4, ",");
		if (isNotEmpty(model)) {
			deviceInfo.model = model;
			return true;
		}
		return false;
	}
	
	private boolean parseHardwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (isNotEmpty(temp)) {
			deviceInfo.hardwareVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseBiosVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (!isNotEmpty(version)) {
			return false;
		}
		deviceInfo.biosVersion = version;
		return true;
	}
	
	private boolean parseFirmwareVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (!isNotEmpty(version)) {
			return false;
		}
		deviceInfo.firmwareVersion = version;
		return true;
	}
	
	private boolean parseManufactureDate(String sentence) {
		String manufactureDate = splitField(sentence, 4, ",");
		if (!isNotEmpty(manufactureDate)) {
			return false;
		}
		deviceInfo.date = manufactureDate;
		return true;
	}
	
	private boolean parseGpsBoard(String sentence) {
		String board = splitField(sentence, 4, ",");
		if (!isNotEmpty(board)) {
			return false;
		}
		deviceInfo.gpsBoard = board;
		return true;
	}
	
	/**
	 * A value shorter than eight characters, such as 1234567, is not stored but still returns
	 * true, so the earlier expireDate remains.
	 */
	private boolean parseExpireDate(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (isNotEmpty(temp)) {
			if (temp.length() >= 8) {
				deviceInfo.expireDate = temp;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The code after '*' is dropped and then read with Integer.parseInt, so the value must be a
	 * plain decimal integer. It is stored as text from getStatusText.
	 */
	private boolean parseStatus(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (!isNotEmpty(status)) {
			return false;
		}
		status = splitField(status, 0, "\\*");
		// Integer.parseInt throws NumberFormatException for non-numeric text such as OK. Nothing
		// here catches it, so the exception leaves parseSentence.
		int statusCode = Integer.parseInt(status);
		deviceInfo.status = getStatusText(statusCode);
		return true;
	}
	
	/**
	 * Matching is exact and case-sensitive. ROVER gives Rover, BASE gives Base, and every other
	 * value, including lower-case rover, gives Static. Only the Static path stops the NTRIP
	 * client; Rover and Base leave it running.
	 */
	private boolean parseSysMode(String sentence) {
		String sysMode = splitField(sentence, 4, ",");
		if (!isNotEmpty(sysMode)) {
			return false;
		}
		deviceInfo.sysMode = sysMode;
		if (!sysMode.equals("ROVER")) {
			if (sysMode.equals("BASE")) {
				settings.workingMode = ReceiverRole.Base;
			} else {
				// 静态模式停止 ntrip 连接
				if (NtripClient.getInstance().isConnected()) {
					NtripClient.getInstance().disconnect();
				}
				settings.workingMode = ReceiverRole.Static;
			}
		} else {
			settings.workingMode = ReceiverRole.Rover;
		}
		return true;
	}
	
	/**
	 * datalinkSeen is set before the empty check. Even an empty reply therefore lets a later
	 * LBAND.ENABLE YES adopt L_Band when the type is None.
	 */
	private boolean parseDatalink(String sentence) {
		datalinkSeen = true;
		String datalink = splitField(sentence, 4, ",");
		if (!isNotEmpty(datalink)) {
			return false;
		}
		deviceInfo.datalink = datalink;
		// NONE and NO_DATALINK are matched ignoring case. The other names below are
		// case-sensitive, so lower-case network, for example, falls through to the default and
		// becomes UHF.
		if (datalink.equalsIgnoreCase("NO_DATALINK") || datalink.equalsIgnoreCase("NONE")) {
			// When LBAND.ENABLE YES came first, a NONE reply is taken as the L-band link, and both
			// coordination flags are cleared.
			if (lBandPending && settings.dataLink.useLband) {
				settings.dataLink.type = NetworkKind.L_Band;
				lBandPending = false;
				datalinkSeen = false;
			}
			// A type already set to L_Band survives a NONE reply, so L-band is kept when the
			// receiver reports no ordinary data link. Any other type is reset to None.
			if (settings.dataLink.type != NetworkKind.L_Band) {
				settings.dataLink.type = NetworkKind.None;
			}
		} else if (datalink.equals("UHF")) {
			settings.dataLink.type = NetworkKind.UHF;
		} else if (datalink.equals("NETWORK")) {
			settings.dataLink.type = NetworkKind.Network;
		} else if (datalink.equals("EXT")) {
			settings.dataLink.type = NetworkKind.ExtendSerialPort;
		} else if (datalink.equals("BLUE")) {
			settings.dataLink.type = NetworkKind.ExtendSource;
		} else if (datalink.equals("DUAL")) {
			settings.dataLink.type = NetworkKind.DUAL;
		} else {
			// by default
			settings.dataLink.type = NetworkKind.UHF;
		}
		return true;
	}
	
	private boolean parseCurLanguage(String sentence) {
		String language = splitField(sentence, 4, ",");
		if (isNotEmpty(language)) {
			deviceInfo.language = language;
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts the reply without reading it; the available-language list is not stored anywhere.
	 */
	private boolean parseAvailableLanguage(String sentence) {
		return true;
	}
	
	/**
	 * The list is upper-cased before the ATLAS check, so a value in any case matches. The supportsLband
	 * rule only applies while supportsLband is still false.
	 */
	private boolean parseAvailableDatalink(String sentence) {
		String datalinks = splitField(sentence, 4, ",");
		if (!isNotEmpty(datalinks)) {
			return false;
		}
		datalinks = datalinks.toUpperCase();
		if (!supportsLband && datalinks.contains("ATLAS")) {
			boolean result1 = false;
			boolean result2 = false;
			// An empty board or module model counts as a match, so ATLAS alone is enough while
			// GPSBOARD or GPS.INFO.MODEL has not been parsed yet. A known board must contain
			// HEMISPHERE in any case, and a known module must equal P328 ignoring case.
			if (deviceInfo.gpsBoard.isEmpty() || deviceInfo.gpsBoard.toUpperCase().contains("HEMISPHERE")) {
				result1 = true;
			}
			if (deviceInfo.gpsModule.model.isEmpty() || deviceInfo.gpsModule.model.equalsIgnoreCase("P328")) {
				result2 = true;
			}
			if (result1 && result2) {
				CommandFactory.getInstance().setDebugMode(false);
				supportsLband = true;
			}
		}
		return true;
	}
	
	/**
	 * Accepts the reply without reading it; the available system modes are not stored.
	 */
	private boolean parseAvailableSysMode(String sentence) {
		return true;
	}
	
	private boolean parsePowerSource(String sentence) {
		String source = splitField(sentence, 4, ",");
		if (!isNotEmpty(source)) {
			return false;
		}
		deviceInfo.powerSource = source;
		return true;
	}
	
	private boolean parsePowerLevel(String sentence) {
		String level = splitField(sentence, 4, ",");
		if (!isNotEmpty(level)) {
			return false;
		}
		deviceInfo.battery = level;
		return true;
	}
	
	/**
	 * Checks that a value is present but stores nothing; antenna height is taken from
	 * DEVICE.ANT_MEASURE instead.
	 */
	private boolean parseAntHeight(String sentence) {
		String height = splitField(sentence, 4, ",");
		if (isNotEmpty(height)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The value has the form method|height, and the height is divided by 1000 before it is stored.
	 * Example: 2|1500 sets measure method 2 and height 1.5.
	 */
	private boolean parseAntMeasure(String sentence) {
		String measure = splitField(sentence, 4, ",");
		if (!isNotEmpty(measure)) {
			return false;
		}
		try {
			String m = splitField(measure, 0, "\\|");
			if(isNotEmpty(m)) {
				int method = NumberUtils.parseInt(m);
				settings.staticSettings.heightSettings.setMeasureMethod(method);
			}
			m = splitField(measure, 1, "\\|");
			if (isNotEmpty(measure)) {
				double mh = NumberUtils.parseDouble(m);
				settings.staticSettings.heightSettings.setHeight(mh / 1000);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Keeps both the numeric code and its localized text, so callers can test the code while
	 * showing the text. A code with no text entry gets an empty string.
	 */
	private boolean parseRecordStatus(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (!isNotEmpty(status)) {
			return false;
		}
		int code = NumberUtils.parseInt(splitField(status, 0, "\\*"));
		settings.staticSettings.recordStatus = code;
		settings.staticSettings.recordStatusText = getStatusText(code);
		return true;
	}
	
	/**
	 * AUTO anywhere in the value sets autoRecord. DEVICE.RECORD.AUTO_REC writes the same field
	 * with a YES test, so the later of the two replies decides.
	 */
	private boolean parseRecordMode(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (isNotEmpty(mode)) {
			if (mode.indexOf("AUTO") != -1) {
				settings.staticSettings.autoRecord = true;
			} else {
				settings.staticSettings.autoRecord = false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike most parsers here, a parse failure is caught and returns false, leaving the previous
	 * cutAngle.
	 */
	private boolean parseRecordCutAngle(String sentence) {
		String cutAngle = splitField(sentence, 4, ",");
		if (cutAngle == null || cutAngle.isEmpty()) {
			return false;
		} else {
			try {
				int temp = NumberUtils.parseInt(cutAngle);
				settings.staticSettings.cutAngle = temp;
			} catch (Exception e) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Accepts either a rate in Hz or a period in seconds and stores milliseconds; the Hz test
	 * ignores case. workingMode at this moment decides which settings block receives the value, so
	 * a DEVICE.SYS_MODE reply must be parsed first for the value to land in the intended place.
	 */
	private boolean parseRecordInterval(String sentence) {
		String interval = splitField(sentence, 4, ",");
		interval = splitField(interval, 0, "\\*");
		if (interval == null || interval.isEmpty()) {
			return false;
		}
		if (interval.toUpperCase().indexOf("HZ") != -1) {
			// Example: 5HZ gives 1000 / 5 = 200 ms. Integer division means 3HZ gives 333, not
			// 333.3.
			int val = NumberUtils.parseInt(interval.substring(0, interval.toUpperCase().indexOf("HZ")));
			if (settings.workingMode == ReceiverRole.Rover) {
				settings.roverSettings.sampleInterval = 1000 / val;
			} else {
				settings.staticSettings.sampleInterval = 1000 / val;
			}
		} else {
			// Example: 2S gives 2 * 1000 = 2000 ms. The number is taken from the text before the
			// first S.
			int val = NumberUtils.parseInt(interval.substring(0, interval.toUpperCase().indexOf("S")));
			if (settings.workingMode == ReceiverRole.Rover) {
				settings.roverSettings.sampleInterval = val * 1000;
			} else {
				settings.staticSettings.sampleInterval = val * 1000;
			}
		}
		return true;
	}
	
	/**
	 * As with the interval, workingMode routes the name. Rover goes to roverSettings, while Base
	 * and Static both go to staticSettings.
	 */
	private boolean parseRecordPointName(String sentence) {
		String name = splitField(sentence, 4, ",");
		if (name == null || name.isEmpty()) {
			return false;
		}
		if (settings.workingMode == ReceiverRole.Rover) {
			settings.roverSettings.pointName = name;
		} else {
			settings.staticSettings.pointName = name;
		}
		return true;
	}
	
	private boolean parseRecordPdopThreshold(String sentence) {
		String threshold = splitField(sentence, 4, ",");
		if (threshold != null && !threshold.isEmpty()) {
			double val = NumberUtils.parseDouble(threshold);
			settings.staticSettings.pdopThreshold = val;
			return true;
		}
		return false;
	}
	
	/**
	 * YES anywhere in the value sets autoRecord, and anything else clears it; parseRecordMode
	 * writes the same field.
	 */
	private boolean parseRecordAuto(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (status != null && !status.isEmpty()) {
			if (status.indexOf("YES") != -1) {
				settings.staticSettings.autoRecord = true;
			} else {
				settings.staticSettings.autoRecord = false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * YES anywhere in the value enables raw recording on the rover settings; any other non-empty
	 * value disables it.
	 */
	private boolean parseRtkRecordRaw(String sentence) {
		String record = splitField(sentence, 4, ",");
		if (record != null && !record.isEmpty()) {
			if (record.indexOf("YES") != -1) {
				settings.roverSettings.recordRaw = true;
			} else {
				settings.roverSettings.recordRaw = false;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseAntennaType(String sentence) {
		String type = splitField(sentence, 4, ",");
		if (type != null && !type.isEmpty()) {
			deviceInfo.antennaInfo.antennaType = type;
			return true;
		}
		return false;
	}
	
	/**
	 * The reported number is scaled by 0.0001, so 1234 becomes 0.1234. parseAntennaH,
	 * parseAntennaHl1 and parseAntennaHl2 use the same factor.
	 */
	private boolean parseAntennaR(String sentence) {
		String antennaR = splitField(sentence, 4, ",");
		if (antennaR != null && !antennaR.isEmpty()) {
			double temp = NumberUtils.parseDouble(antennaR);
			temp *= 0.0001;
			deviceInfo.antennaInfo.antennaRadius = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseAntennaH(String sentence) {
		String antennaH = splitField(sentence, 4, ",");
		if (antennaH != null && !antennaH.isEmpty()) {
			double temp = NumberUtils.parseDouble(antennaH);
			temp *= 0.0001;
			deviceInfo.antennaInfo.antennaH = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseAntennaHl1(String sentence) {
		String value = splitField(sentence, 4, ",");
		if (value != null && !value.isEmpty()) {
			double temp = NumberUtils.parseDouble(value);
			temp *= 0.0001;
			deviceInfo.antennaInfo.antennaHl1 = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseAntennaHl2(String sentence) {
		String value = splitField(sentence, 4, ",");
		if (value != null && !value.isEmpty()) {
			double temp = NumberUtils.parseDouble(value);
			temp *= 0.0001;
			deviceInfo.antennaInfo.antennaHl2 = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * The GPS module parsers store text into deviceInfo.gpsModule; an empty value keeps the
	 * previous text.
	 */
	private boolean parseGpsSerial(String sentence) {
		String serial = splitField(sentence, 4, ",");
		if (serial != null && !serial.isEmpty()) {
			deviceInfo.gpsModule.serial = serial;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsModel(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.model = temp;
			// A GPS module model of exactly "P328" raises supportsLband, together with the same rules in
			// parseSerial, parseLBandEnable and parseAvailableDatalink.
			if (!supportsLband && temp.equals("P328")) {
				supportsLband = true;
				CommandFactory.getInstance().setDebugMode(false);
			}
			return true;
		}
		return false;
	}
	
	private boolean parseGpsHardwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.hardwareVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsBiosVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.biosVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsFirmwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.firmwareVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsManufactureDate(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.manufactureDate = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsFunctionality(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.gpsModule.functionality = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * A value containing SINGLE selects Single and leaves the stored location untouched. Any other
	 * value selects Repeat and reads the location from field 5. For example, field 5 holding
	 * 120.5|30.25|12.0 sets longitude 120.5, latitude 30.25 and altitude 12.0.
	 */
	private boolean parseBasePosition(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (status == null || status.isEmpty()) {
			return false;
		}
		if (status.contains("SINGLE")) {
			settings.baseSettings.mode = NetworkMode.Single;
		} else {
			settings.baseSettings.mode = NetworkMode.Repeat;
			String longitude, latitude, altitude;
			// sentence is reused to hold field 5 alone, so the three lookups below index into that
			// '|' list.
			sentence = splitField(sentence, 5, ",");
			if(status == null || status.isEmpty()){
				return false;
			}
			longitude = splitField(sentence, 0, "\\|");
			settings.baseSettings.location.setDLongitude(NumberUtils.parseDouble(longitude));
			latitude = splitField(sentence, 1, "\\|");
			settings.baseSettings.location.setDLatitude(NumberUtils.parseDouble(latitude));
			altitude = splitField(sentence, 2, "\\|");
			settings.baseSettings.location.setDAltitude(NumberUtils.parseDouble(altitude));
		}
		return true;
	}
	
	/**
	 * Sets the rover's correction format from the base diff-type reply. Every name except RTCM2 is
	 * matched whole and ignoring case; DGPS, for instance, maps to RTCM_RTD. A value not listed
	 * leaves the protocol as it was but still returns true.
	 */
	private boolean parseBaseDiffType(String sentence) {
		String diffType = splitField(sentence, 4, ",");
		if (diffType == null || diffType.isEmpty()) {
			return false;
		}
		if (diffType.equalsIgnoreCase("RTCM32")) {
			settings.roverSettings.protocol = DataFormat.RTCM32;
		} else if (diffType.equalsIgnoreCase("RTCM3")) {
			settings.roverSettings.protocol = DataFormat.RTCM3;
		} else if (diffType.contains("RTCM2")) {
			settings.roverSettings.protocol = DataFormat.RTCM_RTK;
		} else if (diffType.equalsIgnoreCase("RTCA")) {
			settings.roverSettings.protocol = DataFormat.RTCA;
		} else if (diffType.equalsIgnoreCase("CMR")) {
			settings.roverSettings.protocol = DataFormat.CMR;
		} else if (diffType.equalsIgnoreCase("DGPS")) {
			settings.roverSettings.protocol = DataFormat.RTCM_RTD;
		} else if (diffType.equalsIgnoreCase("NOVATELX")) {
			settings.roverSettings.protocol = DataFormat.NOVATELX;
		} else if (diffType.equalsIgnoreCase("ROX")) {
			settings.roverSettings.protocol = DataFormat.ROX;
		} else if (diffType.equalsIgnoreCase("CMRPLUS")) {
			settings.roverSettings.protocol = DataFormat.CMRPlus;
		} else if (diffType.equalsIgnoreCase("SCMRX")) {
			settings.roverSettings.protocol = DataFormat.sCMRx;
		}
		return true;
	}
	
	/**
	 * The list is upper-cased and trimmed before it is split on '|', so rtcm3|cmr becomes the
	 * array RTCM3, CMR. The stored array is replaced, not merged.
	 */
	private boolean parseBaseAvailableDiffTypes(String sentence) {
		String types = splitField(sentence, 4, ",");
		if (!isNotEmpty(types)) {
			return false;
		}
		types = types.toUpperCase().trim();
		settings.baseSettings.availableDiffTypes = types.split("\\|");
		return true;
	}
	
	private boolean parseBaseSiteId(String sentence) {
		String siteId = splitField(sentence, 4, ",");
		if (siteId != null && !siteId.isEmpty()) {
			settings.baseSettings.siteId = siteId;
			return true;
		}
		return false;
	}
	
	private boolean parseBasePdopThreshold(String sentence) {
		String pdop = splitField(sentence, 4, ",");
		if (pdop != null && !pdop.isEmpty()) {
			double temp = NumberUtils.parseDouble(pdop);
			settings.baseSettings.pdopThreshold = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseBaseDelayStart(String sentence) {
		String time = splitField(sentence, 4, ",");
		if (time != null && !time.isEmpty()) {
			int temp = NumberUtils.parseInt(time);
			settings.baseSettings.delayStart = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * YES anywhere in the value turns auto-start on; any other non-empty value turns it off.
	 */
	private boolean parseBaseAutoBase(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (status != null && !status.isEmpty()) {
			if (status.contains("YES")) {
				settings.baseSettings.autoStart = true;
			} else {
				settings.baseSettings.autoStart = false;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseEleMask(String sentence) {
		String mask = splitField(sentence, 4, ",");
		if (mask != null && !mask.isEmpty()) {
			int temp = NumberUtils.parseInt(mask);
			settings.roverSettings.elevationMask = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseGpsStatus(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (status != null && !status.isEmpty()) {
			settings.roverSettings.gpsStatus = status;
			return true;
		}
		return false;
	}
	
	private boolean parseRtkQualityLevel(String sentence) {
		String quality = splitField(sentence, 4, ",");
		if (quality != null && !quality.isEmpty()) {
			settings.roverSettings.rtkQualityLevel = quality;
			return true;
		}
		return false;
	}
	
	/**
	 * The five satellite-system parsers share one rule. DISABLE anywhere in the value turns the
	 * system off, any other non-empty value turns it on, and an empty value changes nothing.
	 */
	private boolean parseGpsSystem(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.indexOf("DISABLE") != -1) {
				settings.options.gps = false;
			} else {
				settings.options.gps = true;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseGlonassSystem(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.indexOf("DISABLE") != -1) {
				settings.options.glonass = false;
			} else {
				settings.options.glonass = true;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseSbasSystem(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.indexOf("DISABLE") != -1) {
				settings.options.sbas = false;
			} else {
				settings.options.sbas = true;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseGalileoSystem(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.indexOf("DISABLE") != -1) {
				settings.options.galileo = false;
			} else {
				settings.options.galileo = true;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseBeidouSystem(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.indexOf("DISABLE") != -1) {
				settings.options.beidou = false;
			} else {
				settings.options.beidou = true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The radio and network module identity parsers keep the old text when the reply is empty and
	 * otherwise store the value unchanged.
	 */
	private boolean parseRadioSerial(String sentence) {
		String serial = splitField(sentence, 4, ",");
		if (serial != null && !serial.isEmpty()) {
			deviceInfo.radio.serial = serial;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioModel(String sentence) {
		String model = splitField(sentence, 4, ",");
		if (model != null && !model.isEmpty()) {
			deviceInfo.radio.model = model;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioHardwareVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.radio.hardwareVersion = version;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioBiosVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.radio.biosVersion = version;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioFirmwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.radio.firmwareVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioManufactureDate(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.radio.manufactureDate = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioBaud(String sentence) {
		String baud = splitField(sentence, 4, ",");
		if (baud != null && !baud.isEmpty()) {
			int temp = NumberUtils.parseInt(baud);
			settings.dataLink.radio.baudRate = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * The radio mode is kept as a plain integer code, with no mapping to a name.
	 */
	private boolean parseRadioMode(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			int temp = NumberUtils.parseInt(mode);
			settings.dataLink.radio.protocol = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * The numeric code after '*' is stored as localized text from getStatusText.
	 */
	private boolean parseRadioStatus(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			int status = NumberUtils.parseInt(splitField(temp, 0, "\\*"));
			deviceInfo.radioStatus = getStatusText(status);
			return true;
		}
		return false;
	}
	
	/**
	 * Reads eight '|'-separated frequencies into slots 0 to 7, in order.
	 */
	private boolean parseRadioFrequency(String sentence) {
		String freq = splitField(sentence, 4, ",");
		if (freq != null && !freq.isEmpty()) {
			// An array that is already eight long is reused and updated in place, so code holding
			// a reference to it sees the new values. Any other length is first replaced by a fresh
			// array.
			if (settings.dataLink.radio.frequencies.length != 8) {
				settings.dataLink.radio.frequencies = new double[8];
			}
			for (int i = 0; i < 8; i++) {
				String temp = splitField(freq, i, "\\|");
				double val = NumberUtils.parseDouble(temp);
				settings.dataLink.radio.frequencies[i] = val;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseRadioChannelSpacing(String sentence) {
		String spacing = splitField(sentence, 4, ",");
		if (spacing != null && !spacing.isEmpty()) {
			double temp = NumberUtils.parseDouble(spacing);
			settings.dataLink.radio.channelSpacing = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioFreqUpperLimit(String sentence) {
		String freq = splitField(sentence, 4, ",");
		if (freq != null && !freq.isEmpty()) {
			double temp = NumberUtils.parseDouble(freq);
			settings.dataLink.radio.freqUpperLimit = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioFreqLowerLimit(String sentence) {
		String freq = splitField(sentence, 4, ",");
		if (freq != null && !freq.isEmpty()) {
			double temp = NumberUtils.parseDouble(freq);
			settings.dataLink.radio.freqLowerLimit = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseRadioChannel(String sentence) {
		String channel = splitField(sentence, 4, ",");
		if (channel != null && !channel.isEmpty()) {
			int temp = NumberUtils.parseInt(channel);
			settings.dataLink.radio.channel = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * HIGH and LOW are substring matches and clear isHemisphereRadio. The exact values 100, 200, 500 and
	 * 1000 map to the Hemisphere levels and set isHemisphereRadio. Any other value changes neither field
	 * but still returns true.
	 */
	private boolean parseRadioPower(String sentence) {
		String power = splitField(sentence, 4, ",");
		if (power != null && !power.isEmpty()) {
			if (power.indexOf("HIGH") != -1) {
				settings.dataLink.radio.power = AccuracyLevel.High;
				isHemisphereRadio = false;
			} else if (power.indexOf("LOW") != -1) {
				settings.dataLink.radio.power = AccuracyLevel.Low;
				isHemisphereRadio = false;
			} else if (power.equalsIgnoreCase("100")) {
				settings.dataLink.radio.power = AccuracyLevel.Hemisphere_100;
				isHemisphereRadio = true;
			} else if (power.equalsIgnoreCase("200")) {
				settings.dataLink.radio.power = AccuracyLevel.Hemisphere_200;
				isHemisphereRadio = true;
			} else if (power.equalsIgnoreCase("500")) {
				settings.dataLink.radio.power = AccuracyLevel.Hemisphere_500;
				isHemisphereRadio = true;
			} else if (power.equalsIgnoreCase("1000")) {
				settings.dataLink.radio.power = AccuracyLevel.Hemisphere_1000;
				isHemisphereRadio = true;
			}
			return true;
		}
		return false;
	}

	private boolean parseNetworkSerial(String sentence) {
		String serial = splitField(sentence, 4, ",");
		if (serial != null && !serial.isEmpty()) {
			deviceInfo.networkModule.serial = serial;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkModel(String sentence) {
		String model = splitField(sentence, 4, ",");
		if (model != null && !model.isEmpty()) {
			deviceInfo.networkModule.model = model;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkHardwareVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.networkModule.hardwareVersion = version;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkBiosVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.networkModule.biosVersion = version;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkFirmwareVersion(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.networkModule.firmwareVersion = version;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkManufactureDate(String sentence) {
		String date = splitField(sentence, 4, ",");
		if (date != null && !date.isEmpty()) {
			deviceInfo.networkModule.manufactureDate = date;
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkImei(String sentence) {
		String imei = splitField(sentence, 4, ",");
		if (imei != null && !imei.isEmpty()) {
			deviceInfo.networkModule.imei = imei;
			return true;
		}
		return false;
	}
	
	/**
	 * Network status goes to the live status object, not to settings, and only its localized text
	 * is kept; the numeric code is discarded.
	 */
	private boolean parseNetworkStatus(String sentence) {
		String status = splitField(sentence, 4, ",");
		if (status != null && !status.isEmpty()) {
			int temp = NumberUtils.parseInt(splitField(status, 0, "\\*"));
			this.status.dataLink.network.gprsStatus = getStatusText(temp);
			return true;
		} 
		return false;
	}
	
	/**
	 * Stores the localized text for the code. parseSentence then replaces it for this key; see the
	 * NETWORK.ERRORCODE branch.
	 */
	private boolean parseNetworkErrorCode(String sentence) {
		String code = splitField(sentence, 4, ",");
		if (code != null && !code.isEmpty()) {
			int temp = NumberUtils.parseInt(splitField(code, 0, "\\*"));
			settings.dataLink.connection.error = getStatusText(temp);
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkBaud(String sentence) {
		String baud = splitField(sentence, 4, ",");
		if (baud != null && !baud.isEmpty()) {
			int temp = NumberUtils.parseInt(baud);
			settings.dataLink.connection.port = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * The signal level is parsed as an integer into the live status object.
	 */
	private boolean parseNetworkSignalLevel(String sentence) {
		String level = splitField(sentence, 4, ",");
		if (level != null && !level.isEmpty()) {
			status.dataLink.network.signalStrength = NumberUtils.parseInt(level);
			return true;
		} 
		return false;
	}
	
	/**
	 * Substring tests run in order and the first match wins. The order is NTRIP, then PPP or
	 * TCP_CLIENT, then CSD, then the CUSTOM variants, then TCP_SERVER, with Ntrip as the fallback.
	 */
	private boolean parseNetworkMode(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (mode != null && !mode.isEmpty()) {
			if (mode.contains("NTRIP")) {
				settings.dataLink.connection.type = NtripType.Ntrip;
			} else if (mode.contains("PPP") || mode.contains("TCP_CLIENT")) {
				settings.dataLink.connection.type = NtripType.PPP;
			} else if (mode.contains("CSD")) {
				settings.dataLink.connection.type = NtripType.GSM;
			} else if (mode.contains("CUSTOM3")) {
				// Huace Ntrip
				settings.dataLink.connection.type = NtripType.Huace;
			} else if (mode.contains("CUSTOM2")) {
				// ZHD Ntrip
				settings.dataLink.connection.type = NtripType.ZHD;
			} else if (mode.contains("CUSTOM")) {
				settings.dataLink.connection.type = NtripType.Custom;
			}  else if (mode.contains("TCP_SERVER")) {
				settings.dataLink.connection.type = NtripType.TCPServer;
			} else {
				// by default
				settings.dataLink.connection.type = NtripType.Ntrip;
			}
			return true;
		} 
		return false;
	}
	
	private boolean parseNetworkAddr(String sentence) {
		String addr = splitField(sentence, 4, ",");
		if (addr != null && !addr.isEmpty()) {
			settings.dataLink.connection.network.address.host = addr;
			return true;
		} else {
			return false;
		}
	}
	
	private boolean parseNetworkPort(String sentence) {
		String port = splitField(sentence, 4, ",");
		if (port != null && !port.isEmpty()) {
			settings.dataLink.connection.network.address.port = NumberUtils.parseInt(port, 2101);
			return true;
		} 
		return false;
	}
	
	private boolean parseNetworkBaseNumber(String sentence) {
		String baseNumber = splitField(sentence, 4, ",");
		if (baseNumber != null && !baseNumber.isEmpty()) {
			settings.dataLink.connection.gsmBaseNumber = baseNumber;
			return true;
		} 
		return false;
	}
	
	private boolean parseNetworkApn(String sentence) {
		String apn = splitField(sentence, 4, ",");
		if (apn != null && !apn.isEmpty()) {
			settings.dataLink.connection.apn.apnName = apn;
			return true;
		}
		return false;
	}
	
	/**
	 * An empty value clears the stored APN user to an empty string and returns false, whereas most
	 * parsers here keep the old value. parseNetworkApnPass behaves the same way.
	 */
	private boolean parseNetworkApnUser(String sentence) {
		String username = splitField(sentence, 4, ",");
		if (username != null && !username.isEmpty()) {
			settings.dataLink.connection.apn.username = username;
			return true;
		} else {
			settings.dataLink.connection.apn.username = "";
		}
		return false;
	}
	
	private boolean parseNetworkApnPass(String sentence) {
		String pass = splitField(sentence, 4, ",");
		if (pass != null && !pass.isEmpty()) {
			settings.dataLink.connection.apn.password = pass;
			return true;
		} else {
			settings.dataLink.connection.apn.password = "";
		}
		return false;
	}
	
	private boolean parseNetworkMountpoint(String sentence) {
		String mountpoint = splitField(sentence, 4, ",");
		if (mountpoint != null && !mountpoint.isEmpty()) {
			settings.dataLink.connection.network.mountPoint = mountpoint;
			return true;
		}
		return false;
	}
	
	/**
	 * The value has the form user|password; for example, u1|p1 sets user u1 and password p1.
	 */
	private boolean parseNetworkMountpointUserPass(String sentence) {
		String account = splitField(sentence, 4, ",");
		if (account != null && !account.isEmpty()) {
			settings.dataLink.connection.network.account.user = splitField(account, 0, "\\|");
			settings.dataLink.connection.network.account.password = splitField(account, 1, "\\|");
			return true;
		}
		return false;
	}
	
	private boolean parseNetworkUploadGga(String sentence) {
		String gga = splitField(sentence, 4, ",");
		if (gga != null && !gga.isEmpty()) {
			int temp = NumberUtils.parseInt(gga);
			settings.dataLink.connection.ggaUploadInterval = temp;
			return true;
		} 
		return false;
	}
	
	/**
	 * NO anywhere in the value, including NONE, turns auto-reconnect off; any other non-empty
	 * value turns it on.
	 */
	private boolean parseNetworkAutoConnect(String sentence) {
		String connect = splitField(sentence, 4, ",");
		if (connect != null && !connect.isEmpty()) {
			if (connect.contains("NO")) {
				settings.dataLink.connection.autoReconnect = false;
			} else {
				settings.dataLink.connection.autoReconnect = true;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseExternalBaud(String sentence) {
		String baud = splitField(sentence, 4, ",");
		if (baud != null && !baud.isEmpty()) {
			int temp = NumberUtils.parseInt(baud);
			settings.dataLink.baud.baudRate = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseBluetoothModel(String sentence) {
		String version = splitField(sentence, 4, ",");
		if (version != null && !version.isEmpty()) {
			deviceInfo.bluetoothModel = version;
			return true;
		}
		return false;
	}
	
	/**
	 * Reads up to eight '|'-separated entries of the form TAG:rate. For example, GGA:1|GSV:5 sets
	 * gga to 1 and gsv to 5. Entries past the eighth are ignored, and tags not listed leave the
	 * logger unchanged.
	 */
	private boolean parseDeviceLogList(String sentence) {
		String list = splitField(sentence, 4, ",");
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < 8; i++) {
				String temp = splitField(list, i, "\\|");
				// An entry must be longer than the four-character prefix, so a bare GGA: with no
				// rate is skipped. The rate is parsed before the prefix is checked.
				if (temp != null && temp.length() > 4) {
					int freq = NumberUtils.parseInt(temp.substring(4));
					if (temp.substring(0, 4).equals("GGA:")) {
						settings.nmeaLogger.gga = freq;
					} else if (temp.substring(0, 4).equals("ZDA:")) {
						settings.nmeaLogger.zda = freq;
					} else if (temp.substring(0, 4).equals("GSA:")) {
						settings.nmeaLogger.gsa = freq;
					} else if (temp.substring(0, 4).equals("GSV:")) {
						settings.nmeaLogger.gsv = freq;
					} else if (temp.substring(0, 4).equals("GST:")) {
						settings.nmeaLogger.gst = freq;
					} else if (temp.substring(0, 4).equals("VTG:")) {
						settings.nmeaLogger.vtg = freq;
					} else if (temp.substring(0, 4).equals("RMC:")) {
						settings.nmeaLogger.rmc = freq;
					} else if (temp.substring(0, 4).equals("GLL:")) {
						settings.nmeaLogger.gll = freq;
					}
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The value has the form longitude|latitude|altitude. It is stored before the zero check, so a
	 * result of false still leaves the new values in deviceInfo.refStation.
	 */
	private boolean parseRefStationLocation(String sentence) {
		String baseLocation = splitField(sentence, 4, ",");
		if (baseLocation != null && !baseLocation.isEmpty()) {
			double longitude = NumberUtils.parseDouble(splitField(baseLocation, 0, "\\|"));
			deviceInfo.refStation.setLongitude(longitude);
			
			double latitude = NumberUtils.parseDouble(splitField(baseLocation, 1, "\\|"));
			deviceInfo.refStation.setLatitude(latitude);
			
			double altitude = NumberUtils.parseDouble(splitField(baseLocation, 2, "\\|"));
			deviceInfo.refStation.setAltitude(altitude);
			
			if (Math.abs(deviceInfo.refStation.getLongitude()) < 0.000001
					&& Math.abs(deviceInfo.refStation.getLatitude()) < 0.000001
					&& Math.abs(deviceInfo.refStation.getLatitude()) < 0.000001 ) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseRefStationId(String sentence) {
		String refStationId = splitField(sentence, 4, ",");
		if (refStationId != null && !refStationId.isEmpty()) {
			deviceInfo.refStation.setId(NumberUtils.parseInt(refStationId));
			return true;
		}
		return false;
	}
	
	/**
	 * An IllegalArgumentException from ReceiverMode.fromCode maps the work mode to None, so the
	 * reply still returns true.
	 */
	private boolean parseRtkStatus(String sentence) {
		String statusString = splitField(sentence, 4, ",");
		if (statusString != null && !statusString.isEmpty()) {
			int status = NumberUtils.parseInt(statusString);
			try {
				deviceInfo.workMode = ReceiverMode.fromCode(status);
			} catch (IllegalArgumentException e) {
				deviceInfo.workMode = ReceiverMode.None;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * levelType is reset to None before parsing, so an unrecognised model, or any exception,
	 * leaves None. SENSOR and TILT-SURVEY are tested before E-BUBBLE, so a value containing both,
	 * such as E-BUBBLE SENSOR, becomes Incline.
	 */
	private void parseSensorModel(String sentence) {
		deviceInfo.levelType = LevelType.None;
		String field = splitField(sentence, 4, ",");
		field = splitField(field, 0, "\\*");
		try {
			if (field.contains("SENSOR") || field.contains("TILT-SURVEY")) {
				deviceInfo.levelType = LevelType.Incline;
			} else if (field.contains("E-BUBBLE")) {
				deviceInfo.levelType = LevelType.E_Bubble;
			}
		}catch(Exception e){
		}
	}
		
	/**
	 * Only null is rejected, so an empty version replaces the stored one. The firmware version and
	 * sensor parameter parsers follow the same rule.
	 */
	private boolean parseSensorHardwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		temp = splitField(temp, 0, "\\*");
		if (temp != null) {
			deviceInfo.sensorHardwareVersion = temp;
			return true;
		}
		return false;
	}
	
	private boolean parseSensorFirmwareVersion(String sentence) {
		String temp = splitField(sentence, 4, ",");
		temp = splitField(temp, 0, "\\*");
		if (temp != null) {
			deviceInfo.sensorFirmwareVersion = temp;
			return true;
		}
		return false;
	}
	
	/**
	 * The parameter text is both stored and passed to the InclineCorrection singleton. Every reply
	 * therefore reloads the correction parameters, even an empty one.
	 */
	private boolean parseSensorParameter(String sentence) {
		String data = splitField(sentence, 4, ",");
		data = splitField(data, 0, "\\*");
		if (data != null) {
			deviceInfo.sensorParameter = data;
			InclineCorrection.getInstance().loadParameters(data);
			return true;
		}
		return false;
	}
	
	/**
	 * Any text from '*' on is removed before the ID is stored.
	 */
	private boolean parseBatteryId(String sentence) {
		String temp = splitField(sentence, 4, ",");
		if (temp != null && !temp.isEmpty()) {
			deviceInfo.batteryId = splitField(temp, 0, "\\*");
			return true;
		}
		return false;
	}
	
	/**
	 * YES anywhere in the value enables WiFi. The TTS parser below uses the same rule.
	 */
	private boolean parseWifiEnable(String sentence) {
		String enable = splitField(sentence, 4, ",");
		if (enable != null && !enable.isEmpty()) {
			if (enable.contains("YES")) {
				deviceInfo.wifiEnabled = true;
			} else {
				deviceInfo.wifiEnabled = false;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseTtsEnable(String sentence) {
		String enable = splitField(sentence, 4, ",");
		if (enable != null && !enable.isEmpty()) {
			if (enable.contains("YES")) {
				deviceInfo.ttsEnabled = true;
			} else {
				deviceInfo.ttsEnabled = false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The remote, WiFi, network-list and current-network parsers below reject only null, so an
	 * empty value overwrites the stored one. Port and upload interval go through
	 * NumberUtils.parseInt.
	 */
	private boolean parseRemoteAddr(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.remoteSettings.address = tempData;
		return true;
	}
	
	private boolean parseRemotePort(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.remoteSettings.port = NumberUtils.parseInt(tempData);;
		return true;
	}
	
	private boolean parseRemoteAccount(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.remoteSettings.user = tempData;
		return true;
	}
	
	private boolean parseRemotePassword(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.remoteSettings.password = tempData;
		return true;
	}
	
	private boolean parseRemoteUpload(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.remoteSettings.uploadInterval = NumberUtils.parseInt(tempData);
		return true;
	}
	
	private boolean parseWifiMode(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.mode = tempData;
		return true;
	}
	
	private boolean parseWifiClientIp(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.clientIp = tempData;
		return true;
	}
	
	private boolean parseCurNetwork(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.currentNetwork = tempData;
		return true;
	}
	
	private boolean parseAvailableNetMode(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.availableNetModes = tempData;
		return true;
	}
	
	private boolean parseWifiAvailableMode(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.modes = tempData;
		return true;
	}
	
	private boolean parseWifiList(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.ssidList = tempData;
		return true;
	}
	
	/**
	 * Only the exact text CONNECT counts as connected. CONNECTED, lower-case connect and an empty
	 * value all give false.
	 */
	private boolean parseWifiStatus(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		if (tempData.equals("CONNECT")) {
			settings.dataLink.connection.wifi.connected = true;
		} else {
			settings.dataLink.connection.wifi.connected = false;
		}
		return true;
	}
	
	private boolean parseWifiSsid(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.ssid = tempData;
		return true;	
	}
	
	private boolean parseWifiPass(String sentence) {
		String tempData = splitField(sentence, 4, ",");
		if (tempData == null) {
			return false;
		}
		settings.dataLink.connection.wifi.password = tempData;
		return true;
	}
	
	/**
	 * Only null is rejected; the value goes through NumberUtils.parseInt before the threshold
	 * check.
	 */
	private boolean parseRtkTimeout(String sentence) {
		String data = splitField(sentence, 4, ",");
		if (data == null) {
			return false;
		}
		deviceInfo.rtkTimeout = NumberUtils.parseInt(data);
		
		// 固件返回值大于等于 30 时改用本地配置的超时
		if (deviceInfo.rtkTimeout >= 30) {
			// Example: a reported 45 is replaced by the RtkConfig timeout and sets useFixedLife,
			// while 10 is kept and clears it. parseArtk also writes useFixedLife.
			deviceInfo.rtkTimeout = RtkConfig.getInstance().getTimeout();
			settings.dataLink.useFixedLife = true;
		} else {
			settings.dataLink.useFixedLife = false;
		}
		return true;
	}
	
	/**
	 * ENABLE anywhere in the value turns the relay on; any other non-empty value turns it off.
	 */
	private void parseNetworkRelay(String sentence) {
		String mode = splitField(sentence, 4, ",");
		if (!isNotEmpty(mode)) {
			return;
		}
		if (mode.contains("ENABLE")) {
			settings.dataLink.connection.networkRelay = true;
		} else {
			settings.dataLink.connection.networkRelay = false;
		}
	}
	
	/**
	 * Fills the static GeBaseData from a GEBASE line, without the OK or checksum checks used for
	 * other replies. The line is split on both ',' and '*', and at most nine tokens are kept.
	 * Token 0 is the tag; tokens 1 to 5 are base ID, latitude, longitude, satellite count and
	 * status.
	 */
	private void parseGeBase(String sentence) {
		String[] fields = new String[9];
		int index = 0;
		// Stopping at nine keeps extra tokens from overflowing the fixed array. Shorter lines
		// leave the remaining slots null.
		for (String temp : sentence.split(",|\\*")) {
			if (index == 9) {
				break;
			}
			fields[index] = temp;
			index ++;
		}

		GeBaseData.baseId = NumberUtils.parseInt(fields[1]);
		GeBaseData.latitude = NumberUtils.parseDouble(fields[2]);
		GeBaseData.longitude = NumberUtils.parseDouble(fields[3]);
		GeBaseData.satelliteCount = NumberUtils.parseInt(fields[4]);
		GeBaseData.status = NumberUtils.parseInt(fields[5]);
		// received is set only after all five values are written.
		GeBaseData.received = true;
	}

	/**
	 * Maps a receiver status or error code to a localized string from the app resources. Codes
	 * with no branch, such as 9 or 439, return an empty string, which callers store as it is. The
	 * codes fall into blocks by hundreds: 1 to 8, 101 to 123, 201 to 218, 300 to 312, 400 to 440,
	 * 501 to 510, 601 to 610, and 10001 to 10010.
	 */
	@Override
	public String getStatusText(int statusCode) {
		String status = "";
		if (statusCode == 1) {
			status = AppHelper.getResString(R.string.SYS_INCORRECT_COMMAND);
		} else if (statusCode == 2) {
			status = AppHelper.getResString(R.string.SYS_INCORRECT_PATH);
		} else if (statusCode == 3) {
			status = AppHelper.getResString(R.string.SYS_UNSUPPORT_COMMAND);
		} else if (statusCode == 4) {
			status = AppHelper.getResString(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
		} else if (statusCode == 5) {
			status =  AppHelper.getResString(R.string.SYS_INCORRECT_PARAM);
		} else if (statusCode == 6) {
			status = AppHelper.getResString(R.string.SYS_COMMAND_FAILED);
		} else if (statusCode == 7) {
			status = AppHelper.getResString(R.string.SYS_PRE_COMMMAND_PROCESSING);
		} else if (statusCode == 8) {
			status = AppHelper.getResString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
		} else if (statusCode == 101) {
			status = AppHelper.getResString(R.string.SYS_DISK_INIT_ERROR);
		} else if (statusCode == 102) {
			status = AppHelper.getResString(R.string.SYS_OEM_INIT_ERROR);
		} else if (statusCode == 103) {
			status = AppHelper.getResString(R.string.SYS_RADIO_INIT_ERROR);
		} else if (statusCode == 104) {
			status = AppHelper.getResString(R.string.SYS_GPRS_INIT_ERROR);
		} else if (statusCode == 110) {
			status = AppHelper.getResString(R.string.SYS_REGISTRATION_CODE_ERROR);
		} else if (statusCode == 111) {
			status = AppHelper.getResString(R.string.SYS_REGISTRATION_CODE_EXPIRED);
		} else if (statusCode == 120) {
			status = AppHelper.getResString(R.string.SYS_RECORDING_CANNOT_START);
		} else if (statusCode == 121) {
			status = AppHelper.getResString(R.string.SYS_SATELLITE_NOT_MEET);
		} else if (statusCode == 122) {
			status = AppHelper.getResString(R.string.SYS_NO_RECORD_CANNOT_STOP);
		} else if (statusCode == 123) {
			status = AppHelper.getResString(R.string.SYS_OEM_CMD_OVERFLOW);
		} else if (statusCode == 201) {
			status = AppHelper.getResString(R.string.SYS_FS_DISK_ERROR);
		} else if (statusCode == 202) {
			status = AppHelper.getResString(R.string.SYS_FS_INTI_ERROR);
		} else if (statusCode == 203) {
			status = AppHelper.getResString(R.string.SYS_FS_NOT_READY);
		} else if (statusCode == 204) {
			status = AppHelper.getResString(R.string.SYS_FS_NO_FILE);
		} else if (statusCode == 205) {
			status = AppHelper.getResString(R.string.SYS_FS_NO_PATH);
		} else if (statusCode == 206) {
			status = AppHelper.getResString(R.string.SYS_FS_INVALID_NAME);
		} else if (statusCode == 207) {
			status = AppHelper.getResString(R.string.SYS_FS_DENIED);
		} else if (statusCode == 208) {
			status = AppHelper.getResString(R.string.SYS_FS_EXIST);
		} else if (statusCode == 209) {
			status = AppHelper.getResString(R.string.SYS_FS_INVALID_OBJECT);
		} else if (statusCode == 210) {
			status = AppHelper.getResString(R.string.SYS_FS_WRITE_PROTECTED);
		} else if (statusCode == 211) {
			status = AppHelper.getResString(R.string.SYS_FS_INVALID_DRIVE);
		} else if (statusCode == 212) {
			status = AppHelper.getResString(R.string.SYS_FS_NOT_ENABLED);
		} else if (statusCode == 213) {
			status = AppHelper.getResString(R.string.SYS_FS_NO_FILESYSTEM);
		} else if (statusCode == 214) {
			status = AppHelper.getResString(R.string.SYS_FS_MKFS_ABORTED);
		} else if (statusCode == 215) {
			status = AppHelper.getResString(R.string.SYS_FS_TIMEOUT);
		} else if (statusCode == 216) {
			status = AppHelper.getResString(R.string.SYS_FS_LOCKED);
		} else if (statusCode == 217) {
			status = AppHelper.getResString(R.string.SYS_FS_NOT_ENOUGH_CORE);
		} else if (statusCode == 218) {
			status = AppHelper.getResString(R.string.SYS_FS_TOO_MANY_OPEN_FILES);
		} else if (statusCode == 300) {
			status = AppHelper.getResString(R.string.SYS_RADIO_OK);
		} else if (statusCode == 301) {
			status = AppHelper.getResString(R.string.SYS_RADIO_NOT_SUPPORTED);
		} else if (statusCode == 302) {
			status = AppHelper.getResString(R.string.SYS_RADIO_INT_ERROR);
		} else if (statusCode == 303) {
			status = AppHelper.getResString(R.string.SYS_RADIO_NOT_READY);
		} else if (statusCode == 304) {
			status = AppHelper.getResString(R.string.SYS_RADIO_COMMAND_PENDING);
		} else if (statusCode == 305) {
			status =  AppHelper.getResString(R.string.SYS_RADIO_COMMAND_TIMEOUT);
		} else if (statusCode == 306) {
			status =  AppHelper.getResString(R.string.SYS_RADIO_COMMAND_ERROR);
		} else if (statusCode == 307) {
			status =  AppHelper.getResString(R.string.SYS_RADIO_UNKNOW_COMMAND);
		} else if (statusCode == 308) {
			status =  AppHelper.getResString(R.string.SYS_RADIO_FIFO_OVERFLOW);
		} else if (statusCode == 309) {
			status = AppHelper.getResString(R.string.SYS_RADIO_TX_ERROR);
		} else if (statusCode == 310) {
			status = AppHelper.getResString(R.string.SYS_RADIO_TASK_ERROR);
		} else if (statusCode == 311) {
			status = AppHelper.getResString(R.string.SYS_RADIO_FREQ_OUT_OF_RANGE);
		} else if (statusCode == 312) {
			status = AppHelper.getResString(R.string.SYS_RADIO_VERIFY_ERROR);
		} else if (statusCode == 400) {
			status = AppHelper.getResString(R.string.SYS_GPRS_OK);
		} else if (statusCode == 401) {
			status = AppHelper.getResString(R.string.SYS_GPRS_INT_ERR);
		} else if (statusCode == 402) {
			status = AppHelper.getResString(R.string.SYS_GPRS_NOT_READY);
		} else if (statusCode == 403) {
			status = AppHelper.getResString(R.string.SYS_GPRS_SIM_NOT_READY);
		} else if (statusCode == 404) {
			status = AppHelper.getResString(R.string.SYS_GPRS_NETWORK_ERROR);
		} else if (statusCode == 405) {
			status = AppHelper.getResString(R.string.SYS_GPRS_REGISTER_ERROR);
		} else if (statusCode == 406) {
			status = AppHelper.getResString(R.string.SYS_GPRS_COMMAND_PENDING);
		} else if (statusCode == 407) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_COMMAND_ERROR);
		} else if (statusCode == 408) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_UNKNOW_COMMAND);
		} else if (statusCode == 409) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_CONNECTING);
		} else if (statusCode == 410) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_CONNECT_ERROR);
		} else if (statusCode == 411) {
			status = AppHelper.getResString(R.string.SYS_GPRS_CONNECT_TIMEOUT);
		} else if (statusCode == 412) {
			status = AppHelper.getResString(R.string.SYS_GPRS_WRITE_ERROR);
		} else if (statusCode == 413) {
			status = AppHelper.getResString(R.string.SYS_GPRS_NET_NOT_READY);
		} else if (statusCode == 414) {
			status = AppHelper.getResString(R.string.SYS_GPRS_SMS_ERROR);
		} else if (statusCode == 415) {
			status = AppHelper.getResString(R.string.SYS_GPRS_SETMODE_FAIL);
		} else if (statusCode == 416) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_SETMODE_ERR);
		} else if (statusCode == 417) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_NO_MOUNTPOINTLIST);
		} else if (statusCode == 418) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_CONNECTED);
		} else if (statusCode == 419) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_RECONNECT);
		} else if (statusCode == 420) {
			status = AppHelper.getResString(R.string.SYS_GPRS_NTRIP_UNAUTHORIZED);
		} else if (statusCode == 421) {
			status = AppHelper.getResString(R.string.SYS_GPRS_MOUNTPOINT_UNACCEPTED);
		} else if (statusCode == 422) {
			status = AppHelper.getResString(R.string.SYS_GPRS_NETWORK_ROAMING_FORBID);
		} else if (statusCode == 423) {
			status = AppHelper.getResString(R.string.SYS_GPRS_BUSY);
		} else if (statusCode == 430) {
			status = AppHelper.getResString(R.string.SYS_GPRS_STAT_INIT);
		} else if (statusCode == 431) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_STAT_READY);
		} else if (statusCode == 432) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_STAT_INITFAIL);
		} else if (statusCode == 433) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_STAT_CONNECT);
		} else if (statusCode == 434) {
			status =  AppHelper.getResString(R.string.SYS_GPRS_STAT_CONNECTFAIL);
		} else if (statusCode == 435) {
			status = AppHelper.getResString(R.string.SYS_GPRS_STAT_CONNECTED);
		} else if (statusCode == 436) {
			status = AppHelper.getResString(R.string.SYS_GPRS_STAT_PROTOCOLFAIL);
		} else if (statusCode == 437) {
			status = AppHelper.getResString(R.string.SYS_GPRS_STAT_TRANSFER);
		} else if (statusCode == 438) {
			status = AppHelper.getResString(R.string.SYS_GPRS_STAT_USER_DISCONNECT);
		} else if (statusCode == 440) {
			status = AppHelper.getResString(R.string.SYS_GPRS_POWEROFF);
		} else if (statusCode == 501) {
			status = AppHelper.getResString(R.string.SYS_STATIC_NOT_REC);
		} else if (statusCode == 502) {
			status = AppHelper.getResString(R.string.SYS_STATIC_IN_REC);
		} else if (statusCode == 503) {
			status = AppHelper.getResString(R.string.SYS_STATIC_PENDING_REC);
		} else if (statusCode == 504) {
			status =  AppHelper.getResString(R.string.SYS_DYNAMIC_NOT_REC);
		} else if (statusCode == 505) {
			status =  AppHelper.getResString(R.string.SYS_DYNAMIC_IN_REC);
		} else if (statusCode == 506) {
			status =  AppHelper.getResString(R.string.SYS_DYNAMIC_PENDING_REC);
		} else if (statusCode == 507) {
			status =  AppHelper.getResString(R.string.SYS_STATIC_RECORD_ERROR);
		} else if (statusCode == 508) {
			status =  AppHelper.getResString(R.string.SYS_NEED_FOR_UPGRADE);
		} else if (statusCode == 509) {
			status = AppHelper.getResString(R.string.SYS_STATIC_FAIL_PDOP);
		} else if (statusCode == 510) {
			status = AppHelper.getResString(R.string.SYS_STATIC_FILENAME_ERR);
		} else if (statusCode == 601) {
			status = AppHelper.getResString(R.string.SYS_BASE_PENDING);
		} else if (statusCode == 602) {
			status = AppHelper.getResString(R.string.SYS_BASE_TANSMIT);
		} else if (statusCode == 603) {
			status =  AppHelper.getResString(R.string.SYS_BASE_STOP);
		} else if (statusCode == 604) {
			status =  AppHelper.getResString(R.string.SYS_ROVER_SINGLE);
		} else if (statusCode == 605) {
			status =  AppHelper.getResString(R.string.SYS_ROVER_FIX);
		} else if (statusCode == 610) {
			status =  AppHelper.getResString(R.string.SYS_BASE_FAIL_PDOP);
		} else if (statusCode == 10001) {
			status =  AppHelper.getResString(R.string.SYS_OS_TIMEOUT);
		} else if (statusCode == 10002) {
			status = AppHelper.getResString(R.string.SYS_OS_MAILBOX_FULL);
		} else if (statusCode == 10003) {
			status = AppHelper.getResString(R.string.SYS_OS_QUEUE_FULL);
		} else if (statusCode == 10004) {
			status =  AppHelper.getResString(R.string.SYS_OS_QUEUE_EMPTY);
		} else if (statusCode == 10005) {
			status = AppHelper.getResString(R.string.SYS_OS_MEMORY_FULL);
		} else if (statusCode == 10010) {
			status = AppHelper.getResString(R.string.SYS_OS_ERR_TIMEOUT);
		}
		return status;
	}
}
