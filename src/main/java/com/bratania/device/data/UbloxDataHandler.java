/*
 * Decodes UBX binary frames from the receiver. decode appends incoming bytes to frameBuffer,
 * parses complete frames in a loop, skips ahead after sync or checksum errors, and passes each
 * good frame to dispatchMessage. dispatchMessage routes frames by category and subcategory: some
 * go to CommandQueue, a version reply fills deviceInfo, and raw frames are appended to a log file
 * in rover mode while logging is on. An EventBus handler turns logging on or off when a
 * SetRawxOnOffCommand event arrives. frameBuffer and logFileName are shared between decode and
 * that handler, both of which synchronize on this, and decode relies on reset having created
 * frameBuffer.
 */
package com.bratania.device.data;

import android.os.Build;

import com.bratania.base.AppHelper;
import com.bratania.base.ByteQueue;
import com.bratania.format.Formats;
import com.bratania.device.event.PoseEvents.PoseDataEvent;
import com.bratania.gnss.Frame;
import com.bratania.gnss.Frame.ParseResult;
import com.bratania.gnss.Message2;
import com.bratania.gnss.PagedReply;
import com.bratania.gnss.SetRawxOnOffCommand;
import com.bratania.project.ProjectManager;
import com.bratania.utils.PlugInControlReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协议处理器
 */
@SuppressWarnings("unused")
public class UbloxDataHandler extends ReceiverProtocol {
    //region Fields
    private static final String TAG = "ab";

    private ByteQueue frameBuffer;
    private String lastName;
    private String logFileName;

    //endregion

    //region Constructor

    public UbloxDataHandler() {
        // After onSelected runs, the handler registers with EventBus so that onEventMainThread
        // receives PoseDataEvent.
        onSelected();
        EventBus.getDefault().register(this);
    }

    @Override
    public void reset() {
        super.reset();

        // A new buffer discards any partial frame, and the empty logFileName makes the next logged
        // frame start a new file.
        this.frameBuffer = new ByteQueue();
        this.lastName = "";
        this.logFileName = "";
    }

    @Override
    protected void finalize() throws Throwable {
        // The handler is removed from EventBus only when the object is finalized.
        EventBus.getDefault().unregister(this);

        super.finalize();
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.Ublox;
    }

    @Override
    public void parseSentence(String sentence) {

    }

    @Override
    public String getStatusText(int statusCode) {
        return "";
    }

    //endregion

    //region 解码函数

    /**
     * 解码Ublox应答数据
     */
    @Override
    public boolean decode(int length, byte[] buffer) {

        // result is never assigned true, so this method returns false on every path.
        boolean result = false;

        try {
            // This lock is shared with onEventMainThread, which can reset frameBuffer while
            // logging is being turned off.
            synchronized (this) {
                this.frameBuffer.write(buffer, length);
                int bufferLength = this.frameBuffer.available();
                int startPos = this.frameBuffer.getReadPos();
                boolean finished = false;

                // Parsing needs more than 8 buffered bytes, so a buffer holding exactly 8 bytes
                // waits for more data. startPos is an absolute index into the backing array, which
                // is why errorIndex values are reduced by startPos before skipping.
                while (bufferLength > 8 && !finished) {
                    ParseResult parseResult = Frame.parseFrame(startPos, bufferLength, this.frameBuffer.getBuffer());

                    if (parseResult.status == ParseResult.ParseStatus.NoSyncBytes) {
                        // Without sync bytes, the scanned length is dropped, or, when an error
                        // index is given, everything before it. For example, with startPos 100 and
                        // errorIndex 130, 30 bytes are skipped.
                        int k = parseResult.consumedLength;
                        if (parseResult.errorIndex > 0) {
                            k = parseResult.errorIndex - startPos;
                        }
                        frameBuffer.skip(k);
                    } else if (parseResult.status == ParseResult.ParseStatus.Success) {
                        // The frame's bytes are consumed before dispatching, so an exception
                        // thrown by a handler does not cause the same frame to be parsed again.
                        frameBuffer.skip(parseResult.consumedLength);
                        dispatchMessage(parseResult.frame);
                    } else {
                        switch (parseResult.status) {
                            case TooFewData:
                                // A partial frame stays in the buffer until the next call adds
                                // more bytes.
                                finished = true;
                                break;

                            case TooFewDataForResultingPayload:
                                // An incomplete payload is waited for only while 4096 bytes or
                                // fewer are buffered. Beyond that, bytes are dropped up to the
                                // error index, or the whole buffer is cleared if none is given, so
                                // a frame whose payload never completes cannot keep the buffer
                                // growing.
                                if (bufferLength > 4096) {
                                    if (parseResult.errorIndex >= 1) {
                                        frameBuffer.skip(parseResult.errorIndex - startPos);
                                    } else {
                                        frameBuffer.reset();
                                        finished = true;
                                    }
                                } else {
                                    finished = true;
                                }
                                break;

                            case WrongCheksum:
                                // After a checksum mismatch the scanned bytes are skipped, or only
                                // those before the error index, so the search can resync on the
                                // next frame.
                                if (parseResult.errorIndex < 1) {
                                    frameBuffer.skip(parseResult.consumedLength);
                                } else {
                                    frameBuffer.skip(parseResult.errorIndex - startPos);
                                }
                                break;
                        }
                    }

                    // The position and length are read again after every step, because each skip
                    // moves the read position.
                    startPos = frameBuffer.getReadPos();
                    bufferLength = frameBuffer.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 处理消息
     *
     * @param frame 帧解析器
     */
    protected void dispatchMessage(Frame frame) {
        // Frames whose category or subcategory matches no case are consumed without further
        // action.
        byte category = frame.getCategory();
        byte subcategory = frame.getSubcategory();

        switch (category) {
            case (byte) 0x05: {
                switch (subcategory) {
                    case (byte) 0x00:
                        this.handleInfoMessage(frame);
                        break;

                    case (byte) 0x01:
                        this.handleStatusMessage(frame);
                        break;
                }
            }
            break;

            //记录数据
            case (byte) 0x0d: {
                if (subcategory == 0x03) {
                    // The three logged frame kinds share one file, in the order they arrive.
                    this.logRawMessage(frame);
                }
            }
            break;

            //记录数据
            case (byte) 0x02: {
                switch (subcategory) {
                    case 0x15:
                        this.logRawMessage(frame);
                        break;

                    case 0x13:
                        this.logRawMessage(frame);
                        break;
                }
            }
            break;

            case (byte) 0x0a: {
                //版本信息
                if (subcategory == 0x04) {
                    this.handleVersionMessage(frame);
                }
            }
            break;
        }
    }

    /**
     * The whole frame and its length go to the CommandQueue singleton.
     */
    protected void handleStatusMessage(Frame frame) {
        // 交给命令队列处理
        CommandQueue.getInstance().onBytesReceived(frame.toBytes(), frame.getFrameLength());
    }

    protected void handleInfoMessage(Frame frame) {
        // 交给命令队列处理
        CommandQueue.getInstance().onBytesReceived(frame.toBytes(), frame.getFrameLength());
    }

    /**
     * 处理版本信息消息
     *
     * @param frame 消息
     */
    protected void handleVersionMessage(Frame frame) {
        // Whether or not the reply parses, a frame built by createFrame(true, ...) with the same
        // category and subcategory is passed to handleStatusMessage once this handler finishes.
        PagedReply reply = (PagedReply) frame.createHandler(false);
        if (reply != null) {
            //更新设备信息
            this.deviceInfo.model = Build.MODEL;
            this.deviceInfo.modelCode = "";
            this.deviceInfo.firmwareVersion = reply.getHeader();
            this.deviceInfo.biosVersion = "";

            this.deviceInfo.gpsModule.model = "";
            this.deviceInfo.gpsModule.firmwareVersion = "";
            this.deviceInfo.gpsModule.biosVersion = "";
            this.deviceInfo.sysMode = "ROVER";
            this.deviceInfo.powerSource = PlugInControlReceiver.isPluggedIn() ? "CHARGER" : "BATTERY";

            // Galileo support is reset for every version reply and set again only if some line
            // lists the token GAL.
            supportsGalileo = false;

            String[] lines = reply.getPages();
            if (lines != null) {
                for (String str : lines) {
                    // Prefixes are matched in any letter case, and the first matching rule wins
                    // for each line. For example, header "X" followed by a line "MOD=ABC" gives
                    // firmwareVersion "X/ABC" and modelCode "ABC".
                    if (str.toLowerCase().startsWith("rom ") || str.toLowerCase().startsWith("ext ")) {
                        this.deviceInfo.biosVersion = str;
                        this.deviceInfo.gpsModule.biosVersion = str;
                        continue;
                    }

                    if (str.toLowerCase().startsWith("mod=")) {
                        this.deviceInfo.firmwareVersion = this.deviceInfo.firmwareVersion + "/" + str.substring(4);
                        this.deviceInfo.modelCode = str.substring(4);
                        this.deviceInfo.gpsModule.model = this.deviceInfo.modelCode;
                        continue;
                    }

                    if (str.toLowerCase().startsWith("fwver=")) {
                        this.deviceInfo.gpsModule.firmwareVersion = str.substring(6);
                        continue;
                    }

                    // Lines containing ';' are split into tokens and checked for GAL, then
                    // appended to functionality with a ';' separator. functionality is not cleared
                    // here, so each new reply adds to the text already there.
                    if (str.contains(";")) {
                        String[] comps = str.toUpperCase().split(";");

                        if (comps != null) {
                            for (String comp : comps) {
                                if (comp.equals("GAL")) {
                                    supportsGalileo = true;
                                }
                            }
                        }

                        if (!this.deviceInfo.gpsModule.functionality.isEmpty()) {
                            this.deviceInfo.gpsModule.functionality = this.deviceInfo.gpsModule.functionality + ";";
                        }
                        this.deviceInfo.gpsModule.functionality = this.deviceInfo.gpsModule.functionality + str;
                        continue;
                    }
                }
            }
        }

        //发队列去清除
        this.handleStatusMessage(Frame.createFrame(true, frame.getCategory(), frame.getSubcategory()));
    }

    //endregion

    //region 记录数据

    protected void logRawMessage(Frame frame) {
        // Only Rover mode logs frames; in every other mode the frame is dropped.
        switch (settings.workingMode) {
            case Rover:
                if (settings.nmeaLogger.logEnabled) {

                    //检查文件名是否改变
                    if (this.logFileName.isEmpty() || !this.lastName.equalsIgnoreCase(settings.nmeaLogger.prefix)) {
                        if (settings.nmeaLogger.prefix == null || settings.nmeaLogger.prefix.isEmpty()) {
                            settings.nmeaLogger.prefix = "P1";
                        }

                        //重新生成文件名
                        String baseName = settings.nmeaLogger.prefix + "_";
                        this.lastName = settings.nmeaLogger.prefix;

                        Calendar calendar = Calendar.getInstance();

                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so 1 is added to get the usual month
                        // number.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        int second = calendar.get(Calendar.SECOND);

                        baseName += Formats.format("%04d-%02d-%02d-%02d-%02d-%02d", year, month, day, hour, minute, second);
                        this.logFileName = baseName + ".log";
                    }

                    //尝试打开
                    String filePath = AppHelper.joinPath(ProjectManager.getInstance().getRawDataDir(), this.logFileName, false);
                    try {
                        File file = new File(filePath);
                        // A new file is marked as not indexed as soon as it is created, and again
                        // after every write in the finally block below.
                        if (!file.exists()) {
                            file.createNewFile();
                            AppHelper.setFileIndexed(filePath, false);
                        }

                        if (file.exists()) {
                            FileOutputStream stream = null;

                            try {
                                // The file is opened in append mode and closed again for every
                                // frame, so each write is flushed to the file right away.
                                stream = new FileOutputStream(file, true);
                                stream.write(frame.toBytes());
                                stream.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (stream != null) {
                                    stream.close();
                                }

                                AppHelper.setFileIndexed(filePath, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseDataEvent event) {
        // Events whose flag is false are ignored.
        if (!event.getFlag()) {
            return;
        }

        BaseCommand command = event.getData();
        // Only a CommandMessage wrapping a SetRawxOnOffCommand changes the logging state; every
        // other event returns here.
        if (command == null || !(command instanceof CommandMessage)) {
            return;
        }

        Message2 message = ((CommandMessage) command).getCommand();
        if (message == null || !(message instanceof SetRawxOnOffCommand)) {
            return;
        }

        SetRawxOnOffCommand logCommand = (SetRawxOnOffCommand) message;

        // Turning logging off clears logFileName, so the next time it is turned on a new file with
        // a new timestamp is started. It also drops any buffered partial frame.
        synchronized (this) {
            this.settings.nmeaLogger.logEnabled = logCommand.isEnabled();
            if (!this.settings.nmeaLogger.logEnabled) {
                this.logFileName = "";
                this.frameBuffer.reset();
            }
        }
    }
    //endregion
}
