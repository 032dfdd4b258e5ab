/*
 * Runs one shared client for a correction-data server over a SocketClient, either fetching the
 * source table or logging on to a mount point. Every received stream chunk goes to
 * CoordSystemManager, to the receiver through a HexChannel, and optionally to a dump file.
 * configure or configureWithCredentials sets the target, then requestSourceTableConnect or
 * connectMountPoint connects on a new thread. From then on the listener's onData and
 * onStateChanged drive status, user messages and the once-per-second gpsTimer, which sends the GGA
 * sentence and drops an idle link. Buffered RTK types pass data to a drain thread through
 * rawBuffer, and the dump fields are guarded by dumpLock.
 */
package com.bratania.device.net;

import android.os.Handler;
import android.util.Base64;

import com.bratania.base.AppHelper;
import com.bratania.base.ByteQueue;
import com.bratania.base.Checksum;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.HexChannel;
import com.bratania.device.event.PoseEventPoster;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.tools.ChecksumCalculator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Locale;

public class NtripClient {

    static NtripClient instance = null;

    /**
     * Assigned in getInstance, which binds the listener to it once; later connects and disconnects
     * reuse this object.
     */
    SocketClient connection = null;                         // connection object
    /**
     * Bound to the looper of the thread that first calls getInstance; gpsTimer runs there.
     */
    Handler handler = new Handler();                         // timer
    /**
     * True from requestSourceTableConnect until connectMountPoint: onData then parses text instead
     * of forwarding it, buildNtripRequest asks for the root path, and the timer skips GGA and uses
     * the short idle limit.
     */
    private boolean requestSourceTable = false;             // request source table flag
    /**
     * False until the first reply after connectMountPoint is classified in onData; TCP mode sets
     * it on connect because no logon reply is expected.
     */
    private boolean responseReceived = false;               // the reply has been received after the connection is established

    private boolean reconnectEnabled = true;                // reconnect flag
    /**
     * Values set by the listener: 2 on logon or TCP connect, 5 when the server sends its source
     * table or drops a stream, 10 on 401; each connect failure adds 2 while below 10.
     */
    private int status = 2;                                 // status

    private CorsConnectMode mode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP; // transmission mode

    // server
    private String host = "";           // server host
    private int port = 0;               // server port
    private String userName = "";       // username
    private String password = "";       // password
    private String mountPoint = "";     // mount point

    /**
     * Reset by every received chunk and raised by every gpsTimer tick, so it counts seconds
     * without data.
     */
    private int idleCounter = 0;        // idle counter
    protected ByteQueue rawBuffer = new ByteQueue(); // raw buffer

    // receives the differential data to forward
    private HexChannel dataListener = null;

    private String pendingGga = "";     // GGA statement
    /**
     * Ticks since the last GGA send; set to 10 at logon so the first tick sends at once.
     */
    private int ggaCounter = 0;         // GGA statement timing sending count
    /**
     * Cleared before a drain thread starts and set when it ends; onData starts no drain thread
     * while it is false.
     */
    boolean threadIdle = true;          // thread idle

    // fixed sending position configuration
    private boolean ggaEnabled = false; // dump received data to file
    /**
     * While true, setGga is ignored and gpsTimer rebuilds the sentence from latitude and longitude
     * on every tick.
     */
    private boolean fixedPosition = false; // use fixed position
    /**
     * Signed decimal degrees; the sign picks N or S (E or W for longitude) in updateGgaSentence.
     */
    private double latitude = 0.0;      // latitude to be set
    private double longitude = 0.0;     // longitude to be set

    /**
     * The first call creates the client and its SocketClient and binds the listener; later calls
     * return the same object.
     */
    public static NtripClient getInstance() {
        if (instance == null) {
            instance = new NtripClient();
            instance.connection = new SocketClient();
            // bind event
            instance.bindConnectionListener();
        }
        return instance;
    }

    /**
     * Keeps the previous credentials and mount point; connectMountPoint still returns early while
     * the mount point is empty, whatever the mode.
     */
    public void configure(CorsConnectMode mode, String host, int port) {
        this.mode = mode;
        this.host = host;
        this.port = port;
    }

    /**
     * Clears the dump and fixed-position settings, so setGgaEnabled and setFixedPosition must be
     * called after this.
     */
    public void configureWithCredentials(CorsConnectMode mode, String host, int port,
                                         String user, String password, String mount) {
        this.mode = mode;
        this.host = host;
        this.port = port;
        this.userName = user;
        this.password = password;
        this.mountPoint = mount;
        // The position information needs to be reset
        ggaEnabled = false;
        fixedPosition = false;
        this.latitude = 0.0;
        this.longitude = 0.0;
    }

    public void setGgaEnabled(boolean enabled) {
        this.ggaEnabled = enabled;
    }

    /**
     * Takes effect on the next gpsTimer tick.
     */
    public void setFixedPosition(boolean enabled, double latitude, double longitude) {
        this.fixedPosition = enabled;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setDataListener(HexChannel listener) {
        this.dataListener = listener;
    }

    private void bindConnectionListener() {
        if (connection == null)
            return;
        connection.setListener(new SocketListener() {

            public Charset charset = Charset.forName("UTF-8");

            @Override
            public void onData(int length, byte[] data) {
                idleCounter = 0;
                // read source table data
                if (requestSourceTable) {
                    // Each chunk is decoded and passed to SourceTable on its own, so the table
                    // builds up across calls until the server closes.
                    String res = new String(data, 0, length, charset);
                    SourceTable.getInstance().parseText(res);
                } else {
                    // connect state, receive data
                    if (!responseReceived) {
                        // Only the first reply is inspected: ICY 200 OK means logon succeeded, 401
                        // means rejected, and SOURCETABLE 200 OK means the server sent its table
                        // instead of a stream. Any other text is posted with showMessage. In every
                        // case the chunk is then forwarded like stream data.
                        String res = new String(data, 0, length, charset);
                        if (res.contains("ICY 200 OK")) {
                            status = 2;
                            // Starts the one-second timer; with ggaCounter at 10 its first tick
                            // sends the GGA sentence immediately.
                            handler.post(gpsTimer);
                            ggaCounter = 10;
                            responseReceived = true;
                            PoseEventPoster.showMessage(AppHelper.getResString(R.string.string_login_succeed));
                        } else if (res.contains("401 Unauthorized")) {
                            status = 10;
                            responseReceived = true;
                            PoseEventPoster.showMessage(AppHelper.getResString(R.string.string_login_failed));
                        } else if (res.contains("SOURCETABLE 200 OK")) {
                            status = 5;
                            responseReceived = true;
                            PoseEventPoster.showMessage(AppHelper.getResString(R.string.toast_mount_point_not_exist));
                        } else {
                            try {
                                String temp = new String(data, 0, length, charset);
                                PoseEventPoster.showMessage(temp);
                                responseReceived = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // feed to rtcm analyzer
                    CoordSystemManager.getInstance().feedRtcm(data, length);

                    // rtcm also needs to be sent to the corresponding gps
                    if (dataListener != null) {
                        // The RTK type picks the framing: binary types get a binary frame,
                        // buffered types are queued for ASCII framing on the drain thread, and all
                        // others receive the raw bytes.
                        GpsConfig config = GpsConfig.getInstance();
                        if (config.getRtkType().isBinary()) {
                            byte bin[] = wrapBinaryFrame(length, data);
                            dataListener.write(bin.length, bin);
                        } else if (config.getRtkType().isBuffered()) {
                            // asynchronous transmission
                            rawBuffer.write(data, length);
                            // The chunk is queued before this check so a running drain thread can
                            // pick it up; a new thread starts only while threadIdle is true.
                            if (threadIdle) {
                                // launch the sending thread
                                threadIdle = false;
                                Thread t = new Thread(drainRunnable);
                                t.start();
                            }
                        } else {
                            // Send directly
                            dataListener.write(length, data);
                        }
                    }

                    // dump differential data packet
                    if (ggaEnabled)
                        writeDump(length, data);

                    /* UI update differential packet binary statistics */
                    PoseEventPoster.postCount(length);
                }
            }


            @Override
            public void onStateChanged(NetworkState state) {
                String message = "";
                switch (state) {
                    case NETWORK_STATE_CONNECT_ING:
                        message = "CONNECTING";
                        break;
                    case NETWORK_STATE_CONNECT_SUCCEED:
                        // With dumping on, the open dump file is closed so the next writeDump
                        // starts a new one. TCP streams at once without logon; NTRIP sends the
                        // HTTP request and waits for onData to see the reply; ZHD and HUACE take
                        // no action here.
                        message = "CONNECT_SUCCED";
                        // close the previously opened data dump file
                        if (ggaEnabled)
                            closeDumpFile();
                        // successfully connected
                        switch (mode) {
                            case CORS_CONNECT_MODE_TCP:
                                status = 2;
                                // start the GGA timer
                                handler.post(gpsTimer);
                                ggaCounter = 10;
                                responseReceived = true;
                                break;
                            case CORS_CONNECT_MODE_NTRIP:
                                // send login request
                                connection.send(buildNtripRequest());
                                break;
                        }
                        break;
                    case NETWORK_STATE_CONNECT_FAILLD:
                        // Status climbs by 2 per failure while below 10, e.g. 2, 4, 6, 8, 10, then
                        // stays at 10; in source table mode the failure goes out as
                        // postEnabled(false) instead of a message.
                        message = "CONNECT_FAILED";
                        // close the previously opened data dump file
                        if (ggaEnabled)
                            closeDumpFile();
                        // Update status
                        if (status < 10)
                            status += 2;
                        // prompt for connection failure
                        if (requestSourceTable) {
                            PoseEventPoster.postEnabled(false);
                        } else {
                            PoseEventPoster.showMessage(AppHelper.getResString(R.string.toast_connect_failed));
                        }
                        break;
                    case NETWORK_STATE_DISCONNECT_SUCCEED:
                        message = "DISCONNECTION";

                        if (ggaEnabled)
                            closeDumpFile();

                        // close all timers
                        handler.removeCallbacks(gpsTimer);
                        if (!requestSourceTable)
                            PoseEventPoster.showMessage(AppHelper.getResString(R.string.command_function_set_disconnect_network));
                        break;
                    case NETWORK_STATE_SERVER_DISCONNECT:
                        message = "DISCONNECTION";
                        // close the previously opened data dump file
                        if (ggaEnabled)
                            closeDumpFile();
                        // close all timers
                        handler.removeCallbacks(gpsTimer);

                        // In source table mode the server closing the link ends the table, so a
                        // non-empty table is reported as success; otherwise a dropped stream sets
                        // status 5.
                        if (requestSourceTable && SourceTable.getInstance().size() != 0) {
                            PoseEventPoster.postEnabled(true);
                        } else {
                            if (requestSourceTable) {
                                PoseEventPoster.postEnabled(false);
                            } else {
                                status = 5;
                                PoseEventPoster.showMessage(AppHelper.getResString(R.string.command_function_set_disconnect_network));
                            }
                        }
                        if (GpsConfig.getInstance().getRtkType().isBuffered())
                            DeviceConnector.getInstance().setChannelMode();
                        break;
                }
                message.length();
            }
        });
    }

    /**
     * Wrap the rtcm data in a binary frame for the receiver
     */
    private byte[] wrapBinaryFrame(int length, byte[] data) {
        // Output is the 8-byte header, the data, and 4 bytes of Checksum.compute over the data
        // alone; e.g. 100 data bytes give 112 bytes. frame[6] and frame[7] take the first two
        // bytes of NumberUtils.toBytes(length).
        ByteArrayOutputStream ao = new ByteArrayOutputStream();
        byte[] frame = new byte[length + 8 + 4];
        // Frame header: CC 33 00 00 01 00 LEN1 LEN2 data CHECKSUM
        frame[0] = (byte) 0xCC;
        frame[1] = 0x33;
        frame[2] = 0;
        frame[3] = 0;
        frame[4] = 1;
        frame[5] = 0;
        byte b[] = NumberUtils.toBytes(length);
        frame[6] = b[0];
        frame[7] = b[1];
        ao.write(frame, 0, 8);
        ao.write(data, 0, length);
        byte xorValues[] = NumberUtils.toBytes(Checksum.compute(length, data));
        ao.write(xorValues, 0, 4);
        return ao.toByteArray();
    }

    /**
     * Wrap the rtcm data into an ASCII frame for the receiver (the first two bytes are the prefix [>>],
     * followed by three hex digits of the packet length and the message ID)
     */
    private byte[] wrapAsciiFrame(int length, byte[] data) {
        // The length field is length + 3 as three uppercase hex digits; the checksum covers header
        // and data, and a newline ends the frame. E.g. 128 data bytes give len 131 = 0x083, header
        // >>083 plus the ID byte, and 137 bytes in total.
        ByteArrayOutputStream ao = new ByteArrayOutputStream();
        byte[] frame = new byte[length + 4 + 6];
        // Frame header: >> LEN LEN LEN ID data CHECKSUM \n
        frame[0] = 0x3E;
        frame[1] = 0x3E;
        int len = length + 3;
        byte high = (byte) Formats.format(Locale.CHINESE, "%X", (len & 0xF00) >> 8).charAt(0);
        byte middle = (byte) Formats.format(Locale.CHINESE, "%X", (len & 0xF0) >> 4).charAt(0);
        byte low = (byte) Formats.format(Locale.CHINESE, "%X", (len & 0xF)).charAt(0);
        frame[2] = high;
        frame[3] = middle;
        frame[4] = low;
        frame[5] = 0x63;
        ao.write(frame, 0, 6);
        ao.write(data, 0, length);
        // len + 3 equals the 6 header bytes plus the data, which is everything written to ao so
        // far.
        int lenWithPrefix = len + 3;
        ChecksumCalculator calculator = new ChecksumCalculator();
        byte sun = calculator.calculate(ao.toByteArray(), lenWithPrefix);
        // checksum as two hex digits
        high = (byte) Formats.format(Locale.CHINESE, "%X", (sun & 0xF0) >> 4).charAt(0);
        low = (byte) Formats.format(Locale.CHINESE, "%X", (sun & 0xF)).charAt(0);
        ao.write(new byte[]{high, low, 0x0A}, 0, 3);
        return ao.toByteArray();
    }

    /**
     * Runs on its own thread and splits rawBuffer into ASCII frames of at most 128 data bytes;
     * e.g. 300 queued bytes with no line breaks at chunk starts go out as 128, 128 and 44.
     */
    private Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            // drain the buffer
            while (rawBuffer.available() > 0) {
                // peek one byte
                byte c = rawBuffer.getByte(0);
                // CR and LF are dropped only where a chunk would begin; line breaks inside a chunk
                // are sent.
                if (c == '\r' || c == '\n') {
                    rawBuffer.skip(1);
                    continue;
                }
                // determine the next sending length
                int size = rawBuffer.available();
                if (size >= 128) {
                    size = 128;
                }
                byte[] temp = new byte[size];
                // read out
                int read = rawBuffer.read(temp, size);
                // A failed read ends the thread and marks it idle so the next onData can start
                // another.
                if (read <= 0) {
                    threadIdle = true;
                    return;
                }
                // package dispatch
                byte[] packets = wrapAsciiFrame(size, temp);
                if (dataListener != null) {
                    dataListener.write(packets.length, packets);
                }
            }
            threadIdle = true;
        }
    };

    /**
     * gga timer
     */
    Runnable gpsTimer = new Runnable() {
        @Override
        public void run() {
            if (!requestSourceTable) {
                // send GGA statement
                if (fixedPosition)
                    updateGgaSentence();
                // GGA goes out when ggaCounter exceeds 5: after a send the counter restarts at 0,
                // and the sixth following tick sends again, so once every 6 seconds.
                if (pendingGga.length() > 0 && ggaCounter > 5) {
                    ggaCounter = 0;
                    connection.send(pendingGga);
                }
            }
            ggaCounter += 1;
            idleCounter += 1;
            // GPRS timeout processing
            if (requestSourceTable && idleCounter > 4) {
                // In source table mode 5 ticks without data force a disconnect; otherwise 31 are
                // needed. Either way the timer reschedules itself below.
                idleCounter = 0;
                connection.disconnect();
            } else if (idleCounter > 30) {
                idleCounter = 0;
                connection.disconnect();
            }

            // schedule the next tick
            handler.postDelayed(this, 1000);
        }
    };

    public boolean getReconnectEnabled() {
        return reconnectEnabled;
    }

    public void setReconnectEnabled(boolean enabled) {
        reconnectEnabled = enabled;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Encapsulate the data packet sent to the server
     */
    public String buildNtripRequest() {
        // Basic authorization is user and password joined by a colon, Base64-encoded with NO_WRAP
        // so no line break enters the header; e.g. user u and password p give dTpw.
        String auth = userName + ":" + password;
        String encodedString = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        String request = "GET / HTTP/1.0\r\n";
        // The source table is requested from the root path; a stream request names the mount
        // point.
        if (!requestSourceTable)
            request = "GET /" + mountPoint + " HTTP/1.0\r\n";

        request += Formats.format("User-Agent: NTRIP ExampleRover/%s\r\n", AppHelper.version);
        request += "Accept: */*\r\n";
        request += "Connection: close\r\n";
        request += "Authorization: Basic " + encodedString;
        request += "\r\n\r\n";
        return request;
    }

    /**
     * Check if connected
     */
    public boolean isConnected() {
        if (connection == null)
            return false;
        return connection.isConnected();
    }

    /**
     * disconnect
     */
    public void disconnect() {
        closeDumpFile();
        if (connection == null)
            return;
        connection.disconnect();
    }

    /**
     * request source table
     */
    public void requestSourceTableConnect() {

        // Source tables are requested only in NTRIP mode, and any open connection is dropped
        // first.
        if (connection == null || mode != CorsConnectMode.CORS_CONNECT_MODE_NTRIP)
            return;

        if (connection.isConnected())
            connection.disconnect();

        if (host.length() < 0 || port <= 0)
            return;

        // The flag switches the listener to table parsing before data can arrive, and the table is
        // cleared so only this reply fills it.
        requestSourceTable = true;
        connection.setAddress(host, port);
        SourceTable.getInstance().clear();
        // The result comes back through the listener, ending with postEnabled(true) or
        // postEnabled(false).
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection.connect();
            }
        }).start();
    }

    /**
     * Connect to a mount point (TCP, ZHD or HUACE can also use this function)
     */
    public void connectMountPoint() {
        closeDumpFile();
        if (connection == null || mountPoint.length() == 0)
            return;

        if (connection.isConnected())
            connection.disconnect();

        if (host.length() < 0 || port <= 0)
            return;

        // Leaving source table mode and resetting responseReceived makes onData classify the first
        // reply of this connection.
        requestSourceTable = false;
        connection.setAddress(host, port);
        responseReceived = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * XORs every character after a leading '$' (or all characters if there is none), then appends
     * '*' and two uppercase hex digits, adding the '$' when absent. The input must be non-empty,
     * and no line ending is added.
     */
    private static String appendNmeaChecksum(String nmea) {
        int sum = 0;
        int start = nmea.charAt(0) == '$' ? 1 : 0;
        for (int i = start; i < nmea.length(); i++) {
            sum ^= nmea.charAt(i);
        }
        sum &= 0xFF;
        if (nmea.charAt(0) == '$') {
            return Formats.format(Locale.ENGLISH, "%s*%02X", nmea, sum);
        } else {
            return Formats.format(Locale.ENGLISH, "$%s*%02X", nmea, sum);
        }
    }


    /**
     * Set up GGA differential message
     */
    public void setGga(String gga) {
        // A supplied sentence is stored only while no fixed position is set, and gpsTimer sends it
        // unchanged.
        if (!fixedPosition) {
            pendingGga = gga;
        }
    }

    /**
     * Build the GGA sentence from the fixed position
     */
    private void updateGgaSentence() {
        // Each failure point returns early and leaves pendingGga unchanged.
        try {
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            try {
                Date d1 = new Date();
                // getTimezoneOffset gives UTC minus local time in minutes, so adding it makes the
                // local getters read UTC; e.g. at UTC+8 the offset is -480, and local 14:05:30
                // becomes 060530.00.
                Date d2 = new Date(d1.getTime() + (d1.getTimezoneOffset() * 60 * 1000));
                hours = d2.getHours();
                minutes = d2.getMinutes();
                // Seconds are held in hundredths and capped at 5900, so a reading of 60 is written
                // as 59.00.
                seconds = d2.getSeconds() * 100;
                if (seconds >= 0 * 100 + 60 * 100)
                    seconds = 5900;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            int latitudeSeconds = 0;
            double latitude0;
            double latitudeMinutes = 0.0;
            String latitudeUnit = "";
            String longitudeUnit;
            int longitudeSeconds = 0;
            double longitude0;
            double longitudeMinutes = 0.0;
            try {
                latitudeUnit = latitude >= 0.0 ? "N" : "S";
                latitude0 = Math.abs(latitude);
                // latitudeSeconds holds the whole degrees and latitudeMinutes the remainder in
                // minutes; e.g. 31.5 gives 31 and 30.0, written as 3130.00000000,N, and -31.5
                // gives the same digits with S.
                latitudeSeconds = (int) Math.floor(latitude0);
                latitudeMinutes = (latitude0 - latitudeSeconds) * 60.0;
                // Minutes that reach exactly 60.0 with the 1e-8 margin are written as 59.99999999,
                // keeping the field below 60.
                if (latitudeMinutes + 0.00000001 == 60.0) {
                    latitudeMinutes = 59.99999999;
                }

                longitudeUnit = longitude >= 0.0 ? "E" : "W";
                longitude0 = Math.abs(longitude);
                longitudeSeconds = (int) Math.floor(longitude0);
                longitudeMinutes = (longitude0 - longitudeSeconds) * 60.0;
                if (longitudeMinutes + 0.00000001 == 60.0) {
                    longitudeMinutes = 59.99999999;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // normal GPGGA
            String gga;
            try {
                gga = "GPGGA,";
                gga += Formats.format(Locale.ENGLISH, "%02d%02d%05.2f,",
                        hours, minutes, seconds / 100.0);
                gga += Formats.format(Locale.ENGLISH, "%02d%011.8f,%s,", latitudeSeconds,
                        latitudeMinutes, latitudeUnit);
                // Longitude uses three degree digits, e.g. 121.25 gives 12115.00000000,E.
                gga += Formats.format(Locale.ENGLISH, "%03d%011.8f,%s,", longitudeSeconds,
                        longitudeMinutes, longitudeUnit);
                // The remaining GGA fields are fixed: fix quality 1, 12 satellites, HDOP 1.0, zero
                // altitude and geoid separation in metres, and empty correction age and station
                // fields.
                gga += "1,12,1.0,0.000,M,0.000,M,,";
                pendingGga = appendNmeaChecksum(gga);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open data dump file
     */
    private boolean openDumpFile() {
        // Runs under dumpLock, which writeDump already holds when it calls this; Java monitors are
        // reentrant.
        synchronized (dumpLock) {
            if (dumpStream != null) {
                try {
                    dumpStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dumpStream = null;
            }
            dumpFile = null;
            try {
                Date date = new Date();
                // The name is the mount point, the local time as yyyyMMdd_HHmmss, and the .dmp
                // extension; getYear counts from 1900 and getMonth from 0, hence the additions.
                String dt = Formats.format("%04d%02d%02d_%02d%02d%02d", date.getYear() + 1900,
                        date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes(),
                        date.getSeconds());

                // An empty mount point is replaced in the field itself, not only in the file name.
                if (mountPoint == null || mountPoint.isEmpty())
                    mountPoint = "UNKMNTPT";
                String fname = Formats
                        .format("%s_%s", mountPoint, dt);
                fname = fname.replaceAll("[ .*?|\\/]]", "_");
                fname = fname + ".dmp";

                String fullName = ProjectManager.getInstance().getLogDir() + fname;
                if (!AppHelper.isValidPath(fullName))
                    return true;
                dumpFile = new File(fullName);
                if (dumpFile.exists())
                    dumpFile.delete();
                // On failure both dump fields are left null; writeDump checks those fields rather
                // than the return value.
                if (dumpFile.createNewFile())
                    dumpStream = new FileOutputStream(dumpFile);
                else {
                    dumpFile = null;
                    return false;
                }
                return true;
            } catch (Exception e) {
                dumpStream = null;
                dumpFile = null;
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * keep data dump
     */
    private void writeDump(int length, byte[] buffer) {

        synchronized (dumpLock) {

            // file no longer exists
            if (dumpFile != null) {
                // If the file is deleted while open, it is closed here so the code below opens a
                // new one.
                if (!dumpFile.exists())
                    closeDumpFile();
            }

            if (dumpFile == null) {
                lastDumpKey = mountPoint;
                // re-open file
                this.openDumpFile();
                // check again
                if (dumpFile == null || dumpStream == null)
                    return;
            } else {
                // the account has changed. Reopen the file to write the new account differential data
                if (mountPoint.compareToIgnoreCase(lastDumpKey) != 0) {
                    // A change of mount point, compared ignoring case, starts a new file, so data
                    // from different mount points is not mixed in one file.
                    closeDumpFile();
                    lastDumpKey = mountPoint;
                    this.openDumpFile();
                    // check again
                    if (dumpFile == null || dumpStream == null)
                        return;
                }
            }

            if (dumpStream != null) {
                try {
                    dumpStream.write(buffer, 0, length);
                    dumpStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Close data dump file
     */
    private void closeDumpFile() {
        synchronized (dumpLock) {
            if (dumpStream != null) {
                try {
                    dumpStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dumpStream = null;
            }
            // The closed file is passed to AppHelper.setFileIndexed with false; clearing
            // lastDumpKey lets the next writeDump open a fresh file.
            if (dumpFile != null)
                AppHelper.setFileIndexed(dumpFile.getAbsolutePath(), false);
            dumpFile = null;
            lastDumpKey = "";
        }
    }

    /**
     * The mount point the open dump file was created for.
     */
    private String lastDumpKey = "";
    private File dumpFile = null;
    private FileOutputStream dumpStream = null;
    /**
     * Monitor for dumpStream, dumpFile and lastDumpKey, which are used both by the socket listener
     * and by callers of connectMountPoint and disconnect.
     */
    private String dumpLock = "dumpFileLock";

}
