/*
 * Manages the single receiver connection and the flow of its data. setLinkType picks a HexChannel
 * link and attaches dataReceiver to it. Each incoming chunk goes through the protocol decoders,
 * the coordinate-system processor, the beam manager and the CDataParseManage parser, whose
 * gnssListener callbacks update GnssLocationInfo under LOCATION_LOCK_KEY, post UI events and push
 * mock locations. Connection results arrive in connectCallback, which posts codes 0 to 3 to
 * uiHandler; code 2 builds the command list and opens CommandSendActivity. Callers use
 * getInstance, which creates the parser, then init(context), which starts a one-second timerTask
 * that polls the device, reconnects and keeps NTRIP in step with the data-link settings.
 */
package com.bratania.device.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.parse.CDataParseManage;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssParseType;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.RtkCommandNode;
import com.pellatec.parse.RtkCommandType;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DeviceInfo2;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.config.SurveyParams;
import com.bratania.device.event.PoseEventPoster;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.connection.GnssLocationInfo.SolutionState;
import com.bratania.device.connection.InclineCorrection;
import com.bratania.device.demo.BluetoothLink;
import com.bratania.device.demo.DataReceiver;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.demo.DeviceListener.ResultCode;
import com.bratania.device.demo.HexChannel;
import com.bratania.device.demo.InternalGpsLink;
import com.bratania.device.demo.SerialLink;
import com.bratania.device.demo.WifiLink;
import com.bratania.device.net.NtripClient;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.setting.coordsystem.ProjectParameterActivity;
import com.bratania.software.PermissionsQueryActivity;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyController.Feature;
import com.bratania.survey.record.PointRecorder;
import com.bratania.format.Formats;
import com.bratania.speech.SpeechAnnouncer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DeviceConnector {

    /**
     * Set lazily by getInstance; the parser and listener wiring exist only on the instance created
     * there.
     */
    private static DeviceConnector instance;
    /**
     * Last fix text sent to SurveyController; compared ignoring case, so an event fires only when
     * the text changes.
     */
    private static String lastFixStatus = "";

    /**
     * Only sets defaults and builds the anonymous callbacks. parser stays null here, and each
     * callback that uses it relies on getInstance having attached one.
     */
    public DeviceConnector() {
        connectState = DeviceListener.ResultCode.FAIL;
        connected = false;
        link = null;
        parser = null;
        baseStation = null;
        baseChanged = false;
        askedArtkResult = true;
        allowNetworkConnect = true;
        context = null;
        lastConnectTime = null;
        mLocationManager = null;
        receiver = null;
        // The link calls back here after open(); startConnect installs this listener on the link
        // before opening it.
        connectCallback = new DeviceListener() {

            @Override
            public void onConnectionResult(boolean result) {
                // Re-arms the local-project check for the first fix after this result, so a new
                // connection checks again.
                askedProjectResult = true;
                PoseEventPoster.postTextFlag(result, "");
                // The parser's arithmetic type is reapplied from SystemConfig on every result,
                // success or failure.
                parser.setArithmeticType(SystemConfig.getInstance().getArithmeticType());
                BeamManager beamManager = BeamManager.getInstance();
                if (beamManager != null)
                    beamManager.clearBeams();
                connectJobFinished = true;
                // The what codes are read by uiHandler: 0 expired coordinate system, 1 central
                // meridian, 2 send commands, 3 connection failed.
                Message msg = new Message();
                // The message is handled later on uiHandler's thread, so the command list is built
                // after this callback returns.
                if (result) {
                    connectState = ResultCode.SUCCESS;
                    msg.what = 2;
                    if (uiHandler != null)
                        uiHandler.sendMessage(msg);
                } else {
                    connectState = ResultCode.FAIL;
                    msg.what = 3;
                    if (uiHandler != null)
                        uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onDisconnected() {
                // Clears every per-connection state holder (parser, protocol, location, incline)
                // so the next connection starts from empty state, and drops an open NTRIP session.
                connectState = ResultCode.FAIL;
                PoseEventPoster.postFlag(false);
                parser.Initialize();
                ReceiverProtocol.getInstance().reset();
                GnssLocationInfo.getInstance().reset();
                InclineCorrection.getInstance().resetInstance();
                if (NtripClient.getInstance().isConnected())
                    NtripClient.getInstance().disconnect();
            }
        };
        // Receives every raw chunk read from the current link; setLinkType installs it on each new
        // link.
        dataReceiver = new DataReceiver() {

            @Override
            public void onDataReceived(int length, byte[] data) {
                // Order per chunk: device-specific protocol decoding, the optional outside
                // listener, coordinate-system processing, beam handling, and last the position
                // parser. Device types that are neither isFoifA30 nor isUBlox skip
                // ReceiverProtocol.decode.
                try {
                    ReceiverProtocol protocol = ReceiverProtocol.getInstance();
                    DeviceType deviceType = GpsConfig.getInstance().getRtkType();
                    if (deviceType.isFoifA30()) {
                        // For isFoifA30 the bytes also go to CommandQueue before decoding, so
                        // pending commands can see replies from the same chunk.
                        CommandQueue.getInstance().onBytesReceived(data, length);
                        protocol.decode(length, data);
                    } else if (deviceType.isUBlox()) {
                        protocol.decode(length, data);
                    }

                    if (receiver != null)
                        receiver.onDataReceived(length, data);

                    // With an ExtendSource data link the chunk is not passed to
                    // CoordSystemManager.processRtk.
                    if (protocol.settings.dataLink.type != NetworkKind.ExtendSource)
                        CoordSystemManager.getInstance().processRtk(data, length);

                    if (deviceType.isGenericOrS800()) {
                        BeamManager manager = BeamManager.getInstance();
                        if (manager != null)
                            manager.onDataReceived(length, data);
                    }

                    // When the parser reports a result for this chunk, its latest GGA sentence is
                    // handed to NtripClient; other chunks leave the GGA sent upstream unchanged.
                    if (parser.ProcessParse(data, length)) {
                        NtripClient.getInstance().setGga(parser.GetGnssDataGGA());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        askedProjectResult = true;
        connectJobFinished = false;
        // Parser callbacks; registered with the parser in getInstance and called from the parse
        // inside dataReceiver.
        gnssListener = new GnssOutputListener() {

            @Override
            public void OnGnssLocationCallBack(GnssLocationData data) {
                // isTimeValid always returns true, so every fix reaches the code below.
                if (!isTimeValid(data.getDatatime()))
                    return;
                try {
                    // GnssLocationInfo is shared with the other callbacks and parsers below, which
                    // all write it under this same lock.
                    synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                        GnssLocationInfo.getInstance().copyFrom(data);
                    }
                    // The parsed GGA is also the receiver's last position on its information page.
                    DeviceInfo2.GgaInfo gga = ReceiverProtocol.getInstance().deviceInfo.gga;
                    gga.sentence = parser.GetGnssDataGGA().trim();
                    gga.latitude = data.getLatitude();
                    gga.longitude = data.getLongitude();
                    // altitude is the parser altitude minus undulation and height is the raw
                    // altitude; for example 100.0 with undulation 30.0 stores altitude 70.0 and
                    // height 100.0.
                    gga.altitude = data.getAltitude() - data.getUndulation();
                    gga.height = data.getAltitude();

                    if (PointRecorder.getInstance() != null)
                        PointRecorder.getInstance().onReset();
                    PoseEventPoster.postEmpty();
                    // The mock location is pushed before the local-project check, so a dialog or
                    // activity started by that check does not hold back the Android position.
                    pushMockLocation(data);
                    checkLocalProject(data);

                    // 检查RTK是否有数据，提示手簿开启网络RTK功能
                    ReceiverRole role = ReceiverProtocol.getInstance().settings.workingMode;
                    // ARTK prompt: only for a rover with location enabled. It fires when the base
                    // id is 4715, the device rtkTimeout equals the configured timeout,
                    // useFixedLife is set and age of differential is at least 30. Example: age 29
                    // does nothing, age 30 prompts once. askedArtkResult then stays false,
                    // blocking repeats, until one of the first three conditions fails and re-arms
                    // it.
                    if (role == ReceiverRole.Rover && locationEnabled) {
                        int number = GnssLocationInfo.getInstance().getNBaseId();
                        int timeout = ReceiverProtocol.getInstance().deviceInfo.rtkTimeout;
                        boolean autoNetwork = ReceiverProtocol.getInstance().settings.dataLink.useFixedLife;
                        if (number == 4715 && timeout == RtkConfig.getInstance().getTimeout() && autoNetwork) {
                            if (askedArtkResult && GnssLocationInfo.getInstance().getAgeOfDiff() >= 30) {
                                SurveyController.getInstance().stakeoutAt(100);
                                PoseEventPoster.postText("\r\n\r\n\r\n" + AppHelper.getResString(R.string.string_prompt_start_artk) + "\r\n\r\n\r\n");
                                askedArtkResult = false;
                            }
                        } else {
                            askedArtkResult = true;
                        }
                    }

                    // Sends scGNSSFix only when the fix text differs from the last one sent.
                    String text = GnssLocationInfo.getInstance().getDisplayText();
                    if (!text.equalsIgnoreCase(lastFixStatus)) {
                        lastFixStatus = text;
                        SurveyController.notifyEvent(Feature.scGNSSFix, 500, text);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Runs for local coordinate systems only, once per arming: askedProjectResult must be
            // true, projectChecked false, |longitude| at least 0.0001 and the command queue empty.
            // It then clears askedProjectResult; onConnectionResult or setLocalCheckPending arm it
            // again.
            private void checkLocalProject(GnssLocationData data) {
                // 本地坐标系统特殊处理
                if (ProjectManager.getInstance().getCoordinateSystemType() != SystemType.SYSTEM_TYPE_LOCAL)
                    return;
                if (!askedProjectResult || projectChecked)
                    return;
                if (Math.abs(data.getLongitude()) < 0.0001)
                    return;
                if (CommandQueue.getInstance().getCommandCount() > 0)
                    return;
                askedProjectResult = false;
                // Encrypted parameters are only checked against their date limit using the fix
                // date; on expiry message 0 is posted and the project saved. This branch returns
                // before the meridian check in every case.
                if (ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
                    GnssDataTime datetime = data.getDatatime();
                    if (!CoordSystemManager.getInstance().isWithinLimitDate(
                            datetime.getYear(), datetime.getMonth(), datetime.getDay())) {
                        // 弹出消息对话框，提示坐标系统已过期
                        Message msg = new Message();
                        msg.what = 0;
                        if (uiHandler != null)
                            uiHandler.sendMessage(msg);
                        ProjectManager.getInstance().saveProject(false);
                    }
                    askedProjectResult = false;
                    return;
                }
                // 中央子午线偏差过大时，提示设置投影参数
                double deltaMeridian = 0, centralMeridian = 0;
                if (data.getLongitude() > 0.0001) {
                    deltaMeridian = data.getLongitude() / 3;
                    centralMeridian = ((int) (deltaMeridian + 0.5)) * 3;
                } else {
                    deltaMeridian = data.getLongitude() / 3;
                    centralMeridian = ((int) (deltaMeridian - 0.5)) * 3;
                }
                // More than 6 degrees between the project meridian and the derived one triggers
                // message 1, but only for Gauss, UTM and transverse Mercator projections; e.g.
                // project 105 against derived 117 differs by 12.
                if (Math.abs(CoordSystemManager.getInstance().getProjectPar().getDCentralMeridian() - centralMeridian) > 6) {
                    int projectType = CoordSystemManager.getInstance().getProjectPar().getNType();
                    if (CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue() == projectType
                            || CoordinateSystem_ProjectType.PRJ_UTM.swigValue() == projectType
                            || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue() == projectType) {
                        Message msg = new Message();
                        msg.what = 1;
                        if (uiHandler != null)
                            uiHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void OnGnssRefStationCallBack(GnssRefStationData data) {
                // baseStation is nulled by startConnect, so the first station report after each
                // connect becomes the reference for change detection.
                RefStationInfo info = new RefStationInfo(data);
                synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                    // baseStation is created only when none is set. Otherwise it is kept and
                    // patched in place below, so the change check compares against the last
                    // reported station.
                    if (baseStation == null) {
                        baseStation = new RefStationInfo(info);
                    }
                    GnssLocationInfo.getInstance().setDataSource(info);
                }

                ReceiverRole role = ReceiverProtocol.getInstance().settings.workingMode;
                // The base-change notice is limited to a rover with location enabled on an
                // isGenericOrS800 device; baseStation is non-null here because it was set above.
                if (role == ReceiverRole.Rover && locationEnabled && GpsConfig.getInstance().getRtkType().isGenericOrS800()) {
                    if (baseStation.getStationNumber() != 4715
                            && !baseStation.isPositionEqual(info)) {
                        // 发现基准站变化了，提示用户。
                        String text = Formats.format(AppHelper.getResString(R.string.toast_base_change),
                                baseStation.getId(),
                                NumberUtils.parseDouble(AngleConverter.format(baseStation.getLatitude(), 0, 6)),
                                NumberUtils.parseDouble(AngleConverter.format(baseStation.getLongitude(), 0, 6)),
                                baseStation.getAltitude(),
                                info.getId(),
                                NumberUtils.parseDouble(AngleConverter.format(info.getLatitude(), 0, 6)),
                                NumberUtils.parseDouble(AngleConverter.format(info.getLongitude(), 0, 6)),
                                info.getAltitude(),
                                NumberUtils.distance(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(),
                                        info.getLatitude(), info.getLongitude(), info.getAltitude()));
                        // 更新ID和位置为最新差分站点
                        baseStation.setAltitude(info.getAltitude());
                        // Overwritten only after the text is built, because the text reads the old
                        // values; the station number is not among the fields copied.
                        baseStation.setDiffType(info.getDiffType());
                        baseStation.setId(info.getId());
                        baseStation.setLatitude(info.getLatitude());
                        baseStation.setLongitude(info.getLongitude());
                        // The change is reported once per change, because baseStation now matches
                        // info and isPositionEqual will hold for the same station.
                        PoseEventPoster.postText(text);
                        SpeechAnnouncer.sayResource(Feature.scGNSSOther, R.string.tts_basechangedetected);
                    }
                }
            }

            @Override
            public void OnGnssPoseSensorCallBack(GnssPoseSensorData data) {
                synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                    GnssLocationInfo.getInstance().setPoseData(data);
                }
            }

            @Override
            public void OnGnssSateInfoBack(GnssSateInfoList satelliteInfo) {
                synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                    GnssLocationInfo.getInstance().setSatInfoList(satelliteInfo);
                }
            }

            // Each reply line goes to CommandQueue first so a waiting command can complete, then
            // the first matching tag selects a parser; lines with none of the three tags are not
            // parsed further.
            @Override
            public void OnRtkRespondBack(String respond) {
                // 提取命令回复中常用的数据
                CommandQueue.getInstance().onLineReceived(respond);
                if (respond.contains("@GEVCV")) {
                    parseVcvResponse(respond);
                } else if (respond.contains("@GELBD")) {
                    parseLbdResponse(respond);
                } else if (respond.contains("@GEREF")) {
                    parseRefResponse(respond);
                }
            }

            // This overload does nothing.
            @Override
            public void OnRtkRespondBack(boolean online, RtkCommandType type, RtkCommandNode node, String respond) {

            }

            // Splits on commas and the asterisk and keeps the first 10 fields; field 0 is the tag
            // and fields 1 to 9 fill the SurveyParams in order. Example: a line with the tag, nine
            // values and a checksum splits into 11 parts, so the checksum is dropped.
            public void parseVcvResponse(String respond) {
                String[] params = new String[10];
                String[] split = respond.split(",|\\*");
                int index = 0;
                for (String s : split) {
                    if (index < params.length) {
                        params[index++] = s;
                    } else
                        break;
                }
                // The parsed values are always stored enabled with index 0.
                SurveyParams sp = new SurveyParams();
                sp.east = NumberUtils.parseDouble(params[1]);
                sp.north = NumberUtils.parseDouble(params[2]);
                sp.up = NumberUtils.parseDouble(params[3]);
                sp.roll = NumberUtils.parseDouble(params[4]);
                sp.pitch = NumberUtils.parseDouble(params[5]);
                sp.yaw = NumberUtils.parseDouble(params[6]);
                sp.scale = NumberUtils.parseDouble(params[7]);
                sp.offset = NumberUtils.parseDouble(params[8]);
                sp.limit = NumberUtils.parseDouble(params[9]);
                sp.enabled = true;
                sp.index = 0;
                synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                    GnssLocationInfo.getInstance().setCovariance(sp);
                }
            }

            // Keeps the first 6 fields and ignores replies with fewer than 5. Fields 1 to 3
            // overwrite the position of the current data-source object, which is then set back,
            // all under the location lock.
            public void parseRefResponse(String respond) {
                String[] params = new String[6];
                String[] split = respond.split(",|\\*");
                int index = 0;
                for (String s : split) {
                    if (index < params.length) {
                        params[index++] = s;
                    } else
                        break;
                }
                if (index < 5)
                    return;
                try {
                    double latitude = NumberUtils.parseDouble(params[1]);
                    double longitude = NumberUtils.parseDouble(params[2]);
                    double altitude = NumberUtils.parseDouble(params[3]);
                    synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                        RefStationInfo info = GnssLocationInfo.getInstance().getDataSource();
                        info.setLatitude(latitude);
                        info.setLongitude(longitude);
                        info.setAltitude(altitude);
                        GnssLocationInfo.getInstance().setDataSource(info);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Keeps the first 10 fields and ignores replies with fewer than 7. Fields 1 to 7 fill
            // latency, text, source, quality, statusIndex, unsetMarker and flags; 9999 is the
            // fallback passed to parseInt for unsetMarker and 0 for the other integers.
            public void parseLbdResponse(String respond) {
                String[] params = new String[10];
                String[] split = respond.split(",|\\*");
                int index = 0;
                for (String s : split) {
                    if (index < params.length) {
                        params[index++] = s;
                    } else
                        break;
                }
                if (index < 7)
                    return;
                try {
                    SolutionState solutionState = new SolutionState();
                    solutionState.valid = true;
                    solutionState.latency = NumberUtils.parseDouble(params[1]);
                    solutionState.text = params[2];
                    solutionState.source = NumberUtils.parseInt(params[3], 0);
                    solutionState.quality = NumberUtils.parseInt(params[4], 0);
                    solutionState.statusIndex = NumberUtils.parseInt(params[5], 0);
                    solutionState.unsetMarker = NumberUtils.parseInt(params[6], 9999);
                    solutionState.flags = NumberUtils.parseInt(params[7], 0);
                    synchronized (GnssLocationInfo.LOCATION_LOCK_KEY) {
                        GnssLocationInfo.getInstance().setState(solutionState);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        // Built with the no-argument Handler, so messages run on the looper of the thread that
        // created this instance; every case acts on the active GeoBaseActivity.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Activity activity = AppHelper.getActiveGeoActivity();
                switch (msg.what) {
                    case 0: { // Date Limit
                        showDateOverDialog();
                    }
                    break;
                    // Prompts for the projection and opens ProjectParameterActivity with
                    // EditProjectParameter set so the parameters can be edited.
                    case 1: { // Central Meridian
                        showToast(R.string.toast_setting_central_meridian);
                        Intent it = new Intent();
                        it.putExtra("EditProjectParameter", true);
                        it.setClass(activity, ProjectParameterActivity.class);
                        activity.startActivity(it);
                    }
                    break;
                    case 2: { // Send Commands
                        // Nothing is sent for an internal GPS link.
                        if (getLinkType() != ConnectionType.INTERNALGPS) {
                            // extended is read from GpsConfigManager before the isSokkia branch
                            // reloads its settings, and is passed to getDataList as checkEnabled.
                            boolean extended = GpsConfigManager.getInstance().getSettings().dataLink.useLband
                                    || GpsConfigManager.getInstance().getSettings().dataLink.useFixedLife;
                            if (GpsConfig.getInstance().getRtkType().isSokkia()) {
                                if (GpsConfigManager.getInstance().loadSokkiaConfig()) {
                                    // A copy of the loaded settings replaces the protocol
                                    // settings; for an ExtendSource rover, NTRIP auto-reconnect is
                                    // switched off.
                                    ReceiverProtocol.getInstance().settings =
                                            new ReceiverSettings(GpsConfigManager.getInstance().getSettings());
                                    if (NetworkKind.ExtendSource == ReceiverProtocol.getInstance().settings.dataLink.type &&
                                            ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
                                        NtripClient.getInstance().setReconnectEnabled(false);
                                    }
                                }
                                // The channel mode bytes are sent for isSokkia whether or not
                                // loadSokkiaConfig succeeded.
                                setChannelMode();
                            }

                            List<?> list = getDataList(extended);
                            // Only a non-empty list is queued and shown; a null or empty list
                            // leaves CommandSendActivity closed.
                            if (list != null && list.size() > 0) {
                                CommandQueue.getInstance().setCommands(list);
                                Intent it = new Intent();
                                it.setClass(activity, CommandSendActivity.class);
                                activity.startActivity(it);
                            }
                        }
                    }
                    break;
                    case 3: { // Connect Failure
                        showToast(R.string.toast_connection_failed);
                    }
                    break;
                }
            }
        };
        // Location use starts enabled, which allows the ARTK prompt and base-change notice.
        locationEnabled = true;
    }

    /**
     * The lock is taken only after the null check. The parser is created and registered here,
     * after construction, so gnssListener is bound to it before the instance is returned.
     */
    public static DeviceConnector getInstance() {
        if (instance == null) {
            synchronized (DeviceConnector.class) {
                instance = new DeviceConnector();
                instance.parser = new CDataParseManage();
                instance.parser.RegGnssOutputListener(instance.gnssListener);
                instance.lastFixStatus = "";
            }
        }
        return instance;
    }

    /**
     * Must run before the timer and mock-location code, which use wifiManager and
     * mLocationManager. The first tick comes one second later. Each call posts timerTask again,
     * and since it reposts itself every call adds another one-second loop.
     */
    public void init(Context cxt) {
        context = cxt;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        timerHandler.postDelayed(timerTask, 1000);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Selects the command and decode protocols for the device, then the parser format: SokkiaGCX3
     * uses the Sokkia ASCII format, FOIFA30 binary Trimble, and every other type NMEA.
     */
    public void setDeviceType(DeviceType deviceType) {
        CommandFactory.getInstance().selectProtocol(deviceType);
        ReceiverProtocol.getInstance().selectProtocol(deviceType);
        switch (deviceType) {
            case SokkiaGCX3:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_SOKKIA);
                break;
            case FOIFA30:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    /**
     * 0 selects binary Novatel, 1 binary Trimble, and any other value NMEA.
     */
    public void setParseType(int type) {
        switch (type) {
            case 0: // Novatel
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_NOVATEL);
                break;
            case 1: // Trimble Binary
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parser.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    /**
     * Holds only one extra listener; a new one replaces the old. It gets each raw chunk after
     * protocol decoding and before coordinate and position processing.
     */
    public void setDataListener(DataReceiver recv) {
        receiver = recv;
    }

    public void clearDataListener() {
        receiver = null;
    }

    public void setArithmeticType(int type) {
        if (parser != null)
            parser.setArithmeticType(type);
    }

    /**
     * The first matching device test wins, with isRtk checked first. The isSouthOrS9 branch first
     * sends a sic version setting. Returns null when no test matches.
     */
    public List<?> getDataList(boolean checkEnabled) {
        List<?> list = null;
        if (GpsConfig.getInstance().getRtkType().isRtk()) {
            list = getDataRecords(checkEnabled);
        } else if (GpsConfig.getInstance().getRtkType().isSouthOrS9()) {
            sendCommand("#sic,,set,device.sic_version,sic_1.2");
            list = getDeviceList();
        } else if (GpsConfig.getInstance().getRtkType().isSokkia()) {
            list = getDeviceList();
        } else if (GpsConfig.getInstance().getRtkType().isFoifA30()) {
            list = getDeviceList();
        } else if (GpsConfig.getInstance().getRtkType().isUBlox()) {
            list = getInternalList();
        }

        return list;
    }

    /**
     * Only Bluetooth, Wi-Fi and COM links get the settings query; any other link type returns an
     * empty list.
     */
    public List<?> getDeviceList() {
        List<?> list = new ArrayList<>();
        switch (getLinkType()) {
            case BLUETOOTH:
            case WIFI:
            case COM:
                list = CommandFactory.getInstance().buildQuerySettingsCommand(true);
                break;
        }
        return list;
    }

    /**
     * Bluetooth, COM and demo links: unchecked mode turns on logging and builds the output setup
     * without download. Wi-Fi builds the TCP password and output-setup commands. Only the
     * query-settings list is returned; any other link type returns an empty list.
     */
    public ArrayList<BaseCommand> getDataRecords(boolean checkEnabled) {
        ArrayList list = new ArrayList<>();
        CommandFactory factory = CommandFactory.getInstance();
        boolean download = true;
        switch (getLinkType()) {
            case BLUETOOTH:
            case COM:
            case DEMO: {
                if (!checkEnabled) {
                    factory.enableLogging(true);
                    download = false;
                }
                factory.buildOutputSetupCommand(download, false, checkEnabled);
                list = factory.buildQuerySettingsCommand(false);
            }
            break;
            case WIFI: {
                String config = GpsConfig.getInstance().getRtkType().getConfigName();
                boolean clearFirst;
                // On Wi-Fi, unchecked mode appends the TCP password command rather than clearing
                // first, and forces checkEnabled to true for the output-setup command.
                if (!checkEnabled) {
                    factory.enableLogging(true);
                    clearFirst = false;
                    checkEnabled = true;
                } else {
                    clearFirst = true;
                }
                factory.buildTcpPasswordCommand(clearFirst, config);
                factory.buildOutputSetupCommand(false, true, checkEnabled);
                list = factory.buildQuerySettingsCommand(false);
            }
            break;
        }
        return list;
    }

    /**
     * Uses fixed options: download on, autoFinish off, checkEnabled off.
     */
    public java.util.List<CommandMessage> getInternalList() {
        CommandFactory factory = CommandFactory.getInstance();
        boolean download = true;
        boolean autoFinish = false;
        boolean checkEnabled = false;
        factory.buildOutputSetupCommand(download, autoFinish, checkEnabled);
        return factory.buildQuerySettingsCommand(false);
    }

    /**
     * Re-arms or cancels the local-project check performed on the next fix.
     */
    public void setLocalCheckPending(boolean pending) {
        askedProjectResult = pending;
    }

    public void setProjectChecked(boolean checked) {
        projectChecked = checked;
    }

    /**
     * Read by the timer: outside ExtendSource rover mode an open NTRIP session is closed only when
     * this is false.
     */
    public void setExtendAllowed(boolean allowed) {
        allowNetworkConnect = allowed;
    }

    // 前128个通道设为2，其余设为1
    public void setChannelMode() {
        // The 256 raw bytes go straight to the link; with no link sendBytes returns false and
        // nothing is sent.
        byte[] data = new byte[256];
        final int maxSatCount = 128;
        for (int i = 0; i < data.length; i++) {
            if (i < maxSatCount)
                data[i] = 2;
            else
                data[i] = 1;
        }
        sendBytes(data);
    }

    /**
     * Shown on the active GeoBaseActivity; OK only dismisses the dialog.
     */
    private void showDateOverDialog() {
        Activity parent = AppHelper.getActiveGeoActivity();
        String text = AppHelper.getResString(R.string.string_coordsystem_par_limit_date_over);

        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Refused with no link or when already connected; a STATE (connecting) call is allowed again.
     * The result arrives later through connectCallback, which sets SUCCESS or FAIL.
     */
    public boolean startConnect() {
        if (link == null || ResultCode.SUCCESS == getConnectState())
            return false;
        connectState = ResultCode.STATE;
        link.setListener(connectCallback);
        link.open();
        // Clearing baseStation makes the next reference-station report the new baseline for change
        // detection.
        baseStation = null;
        lastConnectTime = new Date();
        return true;
    }

    public boolean stopConnect() {
        // The connect time is cleared even when there is no link to close.
        lastConnectTime = null;
        if (link == null)
            return false;
        link.close();
        return true;
    }

    /**
     * Returns 0 unless the timer is running. With no recorded start, counting starts now. Integer
     * division truncates, so 2500 ms gives 2.0.
     */
    public double getConnectedSeconds() {
        if (isTimerRunning()) {
            if (lastConnectTime == null) {
                lastConnectTime = new Date();
            }
            if (lastConnectTime != null) {
                long current = new Date().getTime() - lastConnectTime.getTime();
                return current / 1000;
            }
        }
        return 0;
    }

    /**
     * Stopping the timer also clears the connect time, so the elapsed count restarts from zero.
     */
    public void setTimerRunning(boolean enabled) {
        timerEnabled = enabled;
        if (!timerEnabled)
            lastConnectTime = null;
    }

    public boolean isTimerRunning() {
        return timerEnabled;
    }

    public ConnectionType getLinkType() {
        if (link != null)
            return link.getType();
        return ConnectionType.UNKNOWN;
    }

    /**
     * Null is ignored and the same type keeps the current link. NETWORK also uses WifiLink. A type
     * with no case, such as UNKNOWN, keeps the current link. The remaining link gets dataReceiver
     * and becomes NtripClient's data listener.
     */
    public void setLinkType(ConnectionType type) {
        if (type == null)
            return;
        if (link != null && link.getType() == type)
            return;

        switch (type) {
            case WIFI:
                link = new WifiLink();
                break;
            case BLUETOOTH:
                link = new BluetoothLink();
                break;
            case COM:
                link = new SerialLink(true);
                break;
            case DEMO:
                link = new DemoDevice();
                break;
            case NETWORK:
                link = new WifiLink();
                break;
            case INTERNALGPS:
                link = new InternalGpsLink(context);
                break;
        }

        if (link != null) {
            link.setDataHandler(dataReceiver);
            NtripClient.getInstance().setDataListener(link.getSelf());
        }
    }

    /**
     * Only stores the address on the link; startConnect opens it. For Wi-Fi the given addr is
     * ignored and replaced by "host:port" from GpsConfig and the device type's port.
     */
    public boolean connect(String addr) {
        if (link == null)
            return false;
        boolean result = false;
        if (link.getType() == ConnectionType.WIFI) {
            addr = Formats.format(
                    Locale.CHINESE,
                    "%s:%d",
                    GpsConfig.getInstance().getWifiHost(),
                    GpsConfig.getInstance().getRtkType().getPort());
        }
        result = link.configure(addr);
        connected = result;

        return result;
    }

    public ResultCode getConnectState() {
        return connectState;
    }

    /**
     * Returns false with no link; otherwise the link's write result.
     */
    public boolean sendCommand(String command) {
        if (link == null)
            return false;
        return link.writeString(command);
    }

    public boolean sendBytes(byte[] data) {
        if (link == null)
            return false;
        return link.write(data.length, data);
    }

    /**
     * Shows a centered toast on the active GeoBaseActivity.
     */
    private void showToast(int nRes) {
        GeoBaseActivity parent = AppHelper.getActiveGeoActivity();
        parent.showToastByIdWithGravityAndFlags(nRes, Gravity.CENTER, false, false);
    }

    private boolean isTimeValid(GnssDataTime ts) {
        return true;
    }

    /**
     * Gates the ARTK prompt and the base-change notice in gnssListener; pushMockLocation does not
     * read it.
     */
    public void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Needs init to have set mLocationManager and the mock-location check to pass; otherwise each
     * fix returns here.
     */
    private void pushMockLocation(GnssLocationData data) {
        if (mLocationManager == null)
            return;
        if (!PermissionsQueryActivity.isMockLocationEnabled(context))
            return;

        Location location;
        try {
            // The test provider is added again for every fix, and a rejection because it already
            // exists is ignored. Any other failure while setting it up or building the location
            // returns before anything is pushed.
            try {
                // Flags in order: no network, satellite or cell requirement, no cost; altitude,
                // speed and bearing supported; medium power and fine accuracy.
                mLocationManager.addTestProvider(LocationManager.GPS_PROVIDER,
                        false, false, false, false,
                        true, true, true,
                        Criteria.POWER_MEDIUM, Criteria.ACCURACY_FINE);
            } catch (IllegalArgumentException e) {
                // 测试位置提供者已存在时忽略
            }
            mLocationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            mLocationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER,
                    LocationProvider.AVAILABLE, null, System.currentTimeMillis());
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(data.getLongitude());
            location.setLatitude(data.getLatitude());
            location.setAltitude(data.getAltitude());
            // 精度信息
            location.setAccuracy(data.getHrms());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                location.setVerticalAccuracyMeters(data.getVrms());
            }
            // 速度
            location.setSpeed(data.getVelocity());
            // 方位角
            location.setBearing(data.getAzimuth());
            // 时间
            location.setTime(System.currentTimeMillis());
            // Elapsed realtime is set because Android rejects an incomplete Location passed to
            // setTestProviderLocation.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

            Bundle bundle = new Bundle();
            int satellites = 0;
            GnssLocationInfo info = GnssLocationInfo.getInstance();
            // Locks the GnssLocationInfo instance itself; extras with the locked satellite count
            // are attached only when a satellite list exists.
            synchronized (info) {
                GnssSateInfoList list = info.getSatInfoList();
                if (list != null) {
                    satellites = list.getSatInLock();
                    bundle.putInt("satellites", satellites);
                    location.setExtras(bundle);
                }
            }

            try {
                // makeComplete is looked up by reflection to fill in any fields still missing; if
                // it is absent the trace is printed and the push continues.
                Method locationJellyBeanFixMethod = Location.class.getMethod("makeComplete");
                if (locationJellyBeanFixMethod != null) {
                    try {
                        locationJellyBeanFixMethod.invoke(location);
                    } catch (Exception e) {
                        // 调用失败时忽略
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        try {
            // A refused push, for example because the app is not the selected mock-location app,
            // is ignored.
            mLocationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
        } catch (SecurityException e) {
            // 未授予模拟位置权限时忽略
        } catch (Exception e) {
            // 推送失败时忽略
        }
    }

    /**************************************************************************
     *     下面是蓝牙、wifi、通信端口的连接参数
     **************************************************************************/

    public boolean isBluetoothDeviceOn() {
        // True only for a SerialLink that is connecting; Wi-Fi, demo and internal GPS links always
        // give false.
        if (link != null && link instanceof SerialLink) {
            return ((SerialLink) link).isConnecting();
        } else
            return false;
    }


    /**
     * True only for a SerialLink that reports connected.
     */
    public boolean isBluetoothConnected() {
        if (link != null && link instanceof SerialLink) {
            return ((SerialLink) link).isConnected();
        } else
            return false;
    }

    // 获取蓝牙和串口当前的波特率
    public int getLinkStatus() {
        // The baud rate of a SerialLink, or -1 for any other link or none.
        if (link != null && link instanceof SerialLink) {
            return ((SerialLink) link).getBaudRate();
        } else
            return -1;
    }

    // 设置波特率，这个仅用于蓝牙和串口
    public boolean setLinkOption(int baudrate) {
        // Changes the baud rate only on a SerialLink; other links return false.
        if (link != null && link instanceof SerialLink) {
            return ((SerialLink) link).setBaudRate(baudrate);
        } else
            return false;
    }

    /**************************************************************************
     *     下面是核心处理成员变量
     **************************************************************************/

    private DataReceiver receiver;                  // 数据输入接收器
    /**
     * Registered with the parser in getInstance; it receives parsed positions, stations, sensors,
     * satellites and reply lines.
     */
    GnssOutputListener gnssListener;                // DLL回调定位信息和卫星信息
    private DeviceListener connectCallback;         // 连接状态回调接口
    private final DataReceiver dataReceiver;        // 通信口数据处理接口
    private CDataParseManage parser;                // 数据解析DLL
    private boolean connectJobFinished;             // 连接之后的程序是否完成
    /**
     * Armed true by the constructor and each connection result, cleared by the first local-project
     * check.
     */
    private boolean askedProjectResult;             // 是否需要检查项目坐标系统
    private boolean projectChecked;                 // 是否跳过项目坐标系统检查
    /**
     * Starts true; false after the ARTK prompt until its conditions lapse.
     */
    private boolean askedArtkResult;                // 是否询问了切换ARTK结果
    /**
     * When true, the timer reconnects after FAIL, re-enables Wi-Fi for Wi-Fi links and
     * getConnectedSeconds counts time.
     */
    boolean timerEnabled;                           // 是否开启定时器连续连接
    /**
     * FAIL at start, STATE from startConnect, then SUCCESS or FAIL from connectCallback;
     * onDisconnected sets FAIL.
     */
    private ResultCode connectState;                // 连接设备的状态
    private HexChannel link;                        // 蓝牙、WIFI和串口通信对象
    /**
     * Set from link.configure in connect.
     */
    private boolean connected;                      // 通信口是否已经连接设备

    // Manage
    boolean baseChanged;                            // 基准站发生变化
    private boolean allowNetworkConnect;            // 是否允许保持网络连接
    private boolean locationEnabled;                // 接收的定位数据是否推送给Android系统

    /**
     * Receives the what codes 0 to 3 posted by the connection callback and local-project check.
     */
    private Handler uiHandler;                      // 界面提示消息
    /**
     * Reference station last reported; patched in place when a change is announced.
     */
    RefStationInfo baseStation;                     // 注意：差分基站可能会发生变化

    /**
     * Set by startConnect, cleared by stopConnect and by stopping the timer.
     */
    private Date lastConnectTime;
    /**
     * Obtained in init and used only by the timer for Wi-Fi links.
     */
    private WifiManager wifiManager;
    private Context context;

    private LocationManager mLocationManager;

    /**************************************************************************
     *     下面是定时器的成员变量
     **************************************************************************/

    private Handler timerHandler = new Handler();

    /**
     * Runs once a second on timerHandler. Polls the device and retries connection, queries beams
     * on L-band receivers, keeps NTRIP in step with the data link and restores Wi-Fi.
     */
    Runnable timerTask = new Runnable() {
        // 下面是定时器的私有变量
        int pollCountdown = 15;                     // 轮询状态计数
        int ntripCountdown = 10;                    // ntrip重连计数
        int beamCountdown = 10;                     // 查询波束信息计数

        @Override
        public void run() {
            boolean polled = true;
            --pollCountdown;
            if (pollCountdown < 0) {
                // The poll asks isGenericOrS800 devices for their power level; for isFoifA30 the
                // hex text is sent as a string command.
                if (GpsConfig.getInstance().getRtkType().isGenericOrS800()) {
                    sendCommand("GET,DEVICE.POWER_LEVEL\r\n");
                } else if (GpsConfig.getInstance().getRtkType().isFoifA30()) {
                    sendCommand("5E 05 FA 00 A1");
                }
                // Reconnects only after FAIL, while the timer runs and a link exists.
                if (connectState == ResultCode.FAIL) {
                    if (isTimerRunning()) {
                        if (link != null)
                            startConnect();
                    }
                }
                pollCountdown = 15;
                polled = true;
            } else
                polled = false;

            if (!polled) {
                if (ReceiverProtocol.getInstance().supportsLband()) {
                    // Counts down only on non-poll ticks while the receiver supports L-band. The first
                    // beam query comes after 11 such ticks, then every 31.
                    if (--beamCountdown < 0) {
                        sendCommand("SET,GPS.COMMAND,\"$JLBEAMEX,\"");
                        beamCountdown = 30;
                    }
                }
            }

            // 动态网络且是流动站，则会自动进行ntrip连接
            if (NetworkKind.ExtendSource == ReceiverProtocol.getInstance().settings.dataLink.type &&
                    ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
                if (!NtripConfig.getInstance().isAutoConnect() && !NtripClient.getInstance().isConnected())
                    NtripClient.getInstance().setReconnectEnabled(false);
                else if (NtripConfig.getInstance().isAutoConnect() && NtripClient.getInstance().isConnected())
                    NtripClient.getInstance().setReconnectEnabled(true);

                // While reconnect and auto-connect are on and no session is open, ntripCountdown
                // ticks down; below zero it is reloaded from NtripClient.getStatus() and the mount
                // point is connected.
                if (NtripClient.getInstance().getReconnectEnabled()
                        && NtripConfig.getInstance().isAutoConnect()
                        && !NtripClient.getInstance().isConnected()) {
                    --ntripCountdown;
                    if (ntripCountdown < 0) {
                        ntripCountdown = NtripClient.getInstance().getStatus();
                        NtripClient.getInstance().connectMountPoint();
                    }
                }
            } else {
                // In any other mode auto-reconnect is off; an open session stays only when
                // allowNetworkConnect is true.
                ntripCountdown = 0;
                // 动态网络切换到其他模式时，关闭自动重连
                NtripClient.getInstance().setReconnectEnabled(false);
                if (NtripClient.getInstance().isConnected()) {
                    if (!allowNetworkConnect)
                        NtripClient.getInstance().disconnect();
                }
            }
            // If the reloaded countdown is still negative for an ExtendSource setup that is not
            // Static, the mount point is tried again in the same tick and the countdown resets to
            // 10.
            if (ntripCountdown < 0
                    && NetworkKind.ExtendSource == ReceiverProtocol.getInstance().settings.dataLink.type &&
                    ReceiverProtocol.getInstance().settings.workingMode != ReceiverRole.Static) {
                // 非静态模式且为动态网络时，自动连接ntrip
                if (NtripConfig.getInstance().isAutoConnect() && !NtripClient.getInstance().isConnected()) {
                    if (NtripClient.getInstance().getReconnectEnabled()) {
                        NtripClient.getInstance().connectMountPoint();
                    }
                }
                ntripCountdown = 10;
            }
            // While the timer runs on a Wi-Fi link with Wi-Fi off, Wi-Fi is switched on and the
            // link closed, leaving reconnection to later ticks.
            if (getLinkType() == ConnectionType.WIFI) {
                if (isTimerRunning() && !wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    stopConnect();
                }
            }

            // Reposted on every tick; nothing in this class removes it, so the loop runs for the
            // life of the handler's looper.
            timerHandler.postDelayed(this, 1000);
        }
    };
}
