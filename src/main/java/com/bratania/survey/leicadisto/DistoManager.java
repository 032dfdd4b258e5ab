/*
 * Wraps one shared connection to a laser distance meter. It loads the device command set, creates
 * the SDK device manager and relays discovery, connection-state, message and payload callbacks to
 * listeners the UI registers. A device passed to setDevice gets this object as its state, payload
 * and message listener. isConnected then gates both measuring and opening the measure screen.
 * measure dispatches on the connection type: over BLE it sends a distance command, waits for the
 * reply and converts the reported length to meters in a MeasureResult.
 */
package com.bratania.survey.leicadisto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.ble.packet.Payload;
import app.ble.packet.MeasuredValue;
import app.ble.packet.records.AngleRecord;
import app.callback.MessageListener;
import app.callback.PayloadListener;
import app.connection.BaseConnection;
import disto.sdk.core.connection.DeviceManager;
import app.error.FormatException;
import app.error.Message2;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;

import disto.protocol.DistoProtocol;
import disto.sdk.core.RoadLibraryManager;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public class DistoManager implements DeviceManager.DiscoveryListener, PayloadListener, MessageListener, BaseConnection.StateListener {
    private final String tag = DistoManager.class.getSimpleName();

    /*****************  枚举  *****************/
    /**
     * Leica disto 测量参数类，包括单位和距离
     */
    public class MeasureResult
    {
        /**
         * Tells which of the value fields below hold a reading; fields not used by that type stay
         * NaN.
         */
        public MeasureType type;

        public double sdva;
        public double ha;
        public double va;
        public double hd;

        public MeasureResult()
        {
            // A fresh result is invalid with every value NaN, so a caller that gets it back
            // unfilled sees no reading.
            reset();
        }

        public void reset()
        {
            type = MeasureType.dmtInvalid;
            sdva = Double.NaN;
            ha   = Double.NaN;
            va   = Double.NaN;
            hd   = Double.NaN;
        }

        /**
         * Records a horizontal-distance-only reading: the type becomes dmtHD and the other three
         * values are cleared to NaN, so no stale angle or slope value survives from an earlier
         * use.
         */
        public void setHdValue(double value)
        {
            this.type = MeasureType.dmtHD;
            this.sdva = Double.NaN;
            this.ha   = Double.NaN;
            this.va   = Double.NaN;
            this.hd   = value;
        }
    }

    /**
     * Leica disto 测量类型
     */
    public enum MeasureType
    {
        dmtInvalid,  // 无效
        dmtSDVA,     // 斜距，垂直角
        dmtSDVAHA,   // 斜距，垂直角，水平角
        dmtHD;       // 水平距

        /**
         * Linear search over values(): 3 gives dmtHD, while a negative or out-of-range number such
         * as 7 gives dmtInvalid instead of throwing.
         */
        public static MeasureType fromOrdinal(int value)
        {
            for (MeasureType enumInstance : MeasureType.values())
            {
                if (enumInstance.ordinal() == value)
                {
                    return enumInstance;
                }
            }
            return MeasureType.dmtInvalid;
        }
    }

    private enum LengthUnit
    {
        luInvalid(-9999),     // 无效
        luMeter_0(0),         // 米
        liMeter_1(1),         // 米+分米
        luMeter_2(2),         // 米+分米+厘米
        luMillimeter_3(3),    // 毫米
        luFeet_4(4),          // 英尺
        luFeet_5(5),          // 英尺+分数1/16
        luFeet_6(6),          // 英尺+分数1/8
        luFeet_7(7),          // 英尺+分数1/4
        luFeet_8(8),          // 英尺+分数1/2
        luInch_9(9),          // 英寸
        luInch_10(10),        // 英寸+分数1/16
        luInch_11(11),        // 英寸+分数1/8
        luInch_12(12),        // 英寸+分数1/4
        luInch_13(13),        // 英寸+分数1/2
        luYard_14(14),        // 码

        /*以下是面积单位*/
        luAreaMeter(100),    // 米
        luAreaMeter2(101),   // 平方米
        luAreaMeter3(102),   // 立方米
        luAreaMillimeter(103),  // 毫米
        luAreaFeet(104),     // 英尺
        luAreaFeet2(105),    // 平方英尺
        luAreaFeet3(106),    // 立方英尺
        luAreaFeet4(107),    // 4位小数法保持表达
        luAreaFeet5(108),    // 5位小数法保持表达
        luAreaInch(109),     // 英寸方式
        luAreaInch2(110),    // 平方英寸
        luAreaInch3(111),    // 立方英寸
        luAreaInch4(112),    // 4位小数法保持表达
        luAreaInch5(113),    // 5位小数法保持表达
        luAreaYard(114),     // 码

        /*以下是体积单位*/
        luVolumeMeter(100),    // 米
        luVolumeMeter2(101),   // 平方米
        luVolumeMeter3(102),   // 立方米
        luVolumeMillimeter(103),  // 毫米
        luVolumeFeet(104),     // 英尺
        luVolumeFeet2(105),    // 平方英尺
        luVolumeFeet3(106),    // 立方英尺
        luVolumeFeet4(107),    // 4位小数法保持表达
        luVolumeFeet5(108),    // 5位小数法保持表达
        luVolumeInch(109),     // 英寸方式
        luVolumeInch2(110),    // 平方英寸
        luVolumeInch3(111),    // 立方英寸
        luVolumeInch4(112),    // 4位小数法保持表达
        luVolumeInch5(113),    // 5位小数法保持表达
        luVolumeYard(114);     // 码

        /**
         * Unit code as reported by the device in a measured value; luInvalid uses -9999, which
         * matches none of the other constants' codes.
         */
        private int code;

        LengthUnit(int code)
        {
            this.code = code;
        }

        /**
         * Scans in declaration order and returns the first constant whose code matches, e.g. 3
         * gives luMillimeter_3; a code with no match gives luInvalid.
         */
        public static LengthUnit fromCode(int code)
        {
            for (LengthUnit item : LengthUnit.values())
            {
                if (item.code == code)
                {
                    return item;
                }
            }

            return LengthUnit.luInvalid;
        }
    }

    /*************** Listeners ****************/
    public interface DeviceFoundListener
    {
        void onAvailableDeviceFound(BaseConnection device);
    }

    public interface ConnectionStateListener
    {
        void onConnectionStateChanged(BaseConnection device, BaseConnection.State state);
    }

    public interface ErrorListener
    {
        void onDistoError(Message2 error);
    }

    /*************** 单例 ****************/
    private static DistoManager instance = null;
    /**
     * Creates the single instance lazily on the first call; construction runs init, so that first
     * call also loads the command set and creates the device manager.
     */
    public static DistoManager getInstance()
    {
        if (instance == null)
        {
            instance = new DistoManager();
        }

        return instance;
    }

    private PayloadListener dataListener;
    private DeviceFoundListener deviceFoundListener;
    private ConnectionStateListener connectionStateListener;
    private ErrorListener errorListener;
    /**
     * Currently selected device; only setDevice changes it, and it does so in a way that keeps
     * this device's listeners pointing at this object.
     */
    private BaseConnection device;        // 相应的仪器
    private DeviceManager deviceManager;  // 管理仪器的链接操作

    // 构造函数
    private DistoManager()
    {
        init();
    }

    @Override
    protected void finalize() throws Throwable {
        // On collection, disconnects every device the manager knows of and detaches this object
        // from the manager's discovery and message callbacks.
        synchronized (this) {

            this.device = null;

            if (this.deviceManager != null)
            {
                for (BaseConnection device : this.deviceManager.getDevices())
                {
                    device.disconnect();

                    Log.d(tag, ".finalize()Disconnected Device: " + device.address);
                }

                this.deviceManager.setDiscoveryListener(null);
                this.deviceManager.setMessageListener(null);
                this.deviceManager = null;
            }
        }

        super.finalize();
    }

    void init()
    {
        Context context = AppHelper.getAppContext();

        // load disto command set
        RoadLibraryManager.FileSource cmdSource = new RoadLibraryManager.FileSource("distocommands.json");
        try
        {
            // Each load failure below is shown as a toast and logged, but execution carries on.
            // The device manager is therefore created and listeners attached even when the command
            // set failed to load.
            RoadLibraryManager.load(context, cmdSource);
        }
        catch (JSONException e)
        {
            Toast.makeText(context, "Error in the structure of the disto JSON File.", Toast.LENGTH_LONG).show();
            Log.e(tag, "." + "init" + ": Error in the structure of the disto JSON File.", e);
        }
        catch (FormatException e)
        {
            Toast.makeText(context, "Error in the data of the JSON File.", Toast.LENGTH_LONG).show();
            Log.e(tag, "." + "init" + ": Error in the data of the JSON File.", e);
        }
        catch (IOException e)
        {
            Toast.makeText(context, "Error reading JSON File.", Toast.LENGTH_LONG).show();
            Log.e(tag, "." + "init" + ": Error reading JSON File.", e);
        }

        deviceManager = DeviceManager.create(context);
        // This object receives both manager messages and discovery results, relayed onward via
        // onMessage and onAvailableDeviceFound.
        deviceManager.setMessageListener(this);
        deviceManager.setDiscoveryListener(this);

        Log.i(tag, "." + "init" + ": activity initialization was finished completely");
    }

    public DeviceManager getDeviceManager()
    {
        return this.deviceManager;
    }

    public synchronized void setConnectionStateListener(ConnectionStateListener listener)
    {
        this.connectionStateListener = listener;
    }

    public synchronized void setErrorListener(ErrorListener listener)
    {
        this.errorListener = listener;
    }

    public synchronized void setDeviceFoundListener(DeviceFoundListener listener)
    {
        this.deviceFoundListener = listener;
    }

    public synchronized BaseConnection getDevice()
    {
        return this.device;
    }

    /**
     * Detaches this object from the previous device before attaching it to the new one, so
     * callbacks from a replaced device no longer reach the listeners; passing null only detaches.
     */
    public synchronized void setDevice(BaseConnection newDevice)
    {
        if (this.device != null)
        {
            this.device.setStateListener(null);
            this.device.setPayloadListener(null);
            this.device.setMessageListener(null);
        }

        this.device = newDevice;

        if (this.device != null)
        {
            this.device.setStateListener(this);
            this.device.setPayloadListener(this);
            this.device.setMessageListener(this);
        }
    }

    @Override
    public void onAvailableDeviceFound(BaseConnection feasibleDevice)
    {
        // Logs the found device, then forwards it to the registered listener if any; an exception
        // the listener throws is printed and swallowed, so it does not propagate back into the SDK
        // callback.
        Log.i(tag, "." + "onAvailableDeviceFound" + ": deviceId: " + feasibleDevice.getDeviceId() + ", deviceName: " + feasibleDevice.getDeviceName());

        try
        {
            if (deviceFoundListener != null)
            {
                deviceFoundListener.onAvailableDeviceFound(feasibleDevice);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设备状态回调
     */
    @Override
    public void onConnectionStateChanged(BaseConnection device, BaseConnection.State state)
    {
        // Logs every state change, then forwards it to the connection-state listener if set;
        // listener exceptions are printed and swallowed.
        Log.d(tag, "." + "onConnectionStateChanged" + ": onConnectionStateChanged: " + device.getDeviceId() + ", state: " + state);

        try
        {
            if (connectionStateListener != null)
                connectionStateListener.onConnectionStateChanged(device, state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Message2 error)
    {
        // Notifies the error listener first, then always shows a message on screen. Codes 201 and
        // 302 use the text that asks to retry, and any other code uses the plain error text; each
        // is formatted with the message and its code.
        Activity activity = AppHelper.getActiveGeoActivity();

        Log.i(tag, "." + "onDistoError" + ": " + error.getMessage() + ", errorCode: " + error.getErrorCode());

        try
        {
            if (errorListener != null)
            {
                errorListener.onDistoError(error);
            }

            if (error.getErrorCode() == 201)
            {
                AppHelper.showMessage(String.format(Locale.ENGLISH, activity.getString(R.string.distosetup_errinfoandretry), error.getMessage(), error.getErrorCode()));
            }
            else if (error.getErrorCode() == 302)
            {
                AppHelper.showMessage(String.format(Locale.ENGLISH, activity.getString(R.string.distosetup_errinfoandretry), error.getMessage(), error.getErrorCode()));
            }
            else
            {
                AppHelper.showMessage(String.format(Locale.ENGLISH, activity.getString(R.string.distosetup_errinfo), error.getMessage(), error.getErrorCode()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayload(Payload payload) {
        try {
            if (dataListener != null) {
                dataListener.onPayload(payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connected means a device is selected and its state is State.connected; an exception while
     * reading the state counts as not connected.
     */
    public synchronized boolean isConnected()
    {
        try
        {
            return (device != null && device.getState() == BaseConnection.State.connected);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens the setup screen from the active activity without expecting a result; the extras use
     * -1 and an empty string as their not-used values.
     */
    public void startSetupActivity()
    {
        Activity curActivity = AppHelper.getActiveGeoActivity();
        Intent callIntent = new Intent(curActivity, LeicaDistoSetupActivity.class);
        callIntent.putExtra("IsForResult", false);
        callIntent.putExtra("ReqCode", -1);
        callIntent.putExtra("StrParam", "");
        callIntent.putExtra("IntParam", -1);
        curActivity.startActivity(callIntent);
    }

    /**
     * Uses the same extras as startSetupActivity, but IsForResult is true and the caller's request
     * code is passed both as an extra and to startActivityForResult, so the result returns to the
     * given activity.
     */
    public void startSetupActivityForResult(Activity activity, int requestCode, final String strParam, final int intParam)
    {
        Intent callIntent = new Intent(activity, LeicaDistoSetupActivity.class);
        callIntent.putExtra("IsForResult", true);
        callIntent.putExtra("ReqCode", requestCode);
        callIntent.putExtra("StrParam", strParam);
        callIntent.putExtra("IntParam", intParam);
        activity.startActivityForResult(callIntent, requestCode);
    }

    /**
     * Returns false and starts nothing when no connected device is selected; otherwise opens the
     * measure screen for a result and returns true.
     */
    public boolean startMeasureActivityForResult(Activity activity, int requestCode, final String strParam, final int intParam)
    {
        if (!isConnected())
        {
            return false;
        }

        Intent callIntent = new Intent(activity, LeicaDistoMeasureActivity.class);
        callIntent.putExtra("IsForResult", true);
        callIntent.putExtra("ReqCode", requestCode);
        callIntent.putExtra("StrParam", strParam);
        callIntent.putExtra("IntParam", intParam);
        activity.startActivityForResult(callIntent, requestCode);
        return true;
    }

    // --------------------------------------------------------------------
    private double convertToMeters(LengthUnit unit, double value)
    {
        // Divides by the unit's per-meter factor. Units not listed, including the meter codes 0 to
        // 2 and all area and volume codes, return the value unchanged. E.g. 1500 with
        // luMillimeter_3 gives 1.5, and 10 with luFeet_4 gives about 3.048.
        double ret = value;
        switch (unit)
        {
            case luMillimeter_3:
                ret = value / 1000.0;
                break;

            case luFeet_4:
                ret = value / 3.28083989501312;
                break;

            case luInch_9:
            case luInch_10:
            case luInch_11:
            case luInch_12:
            case luInch_13:
                ret = value / 39.370079040527344;
                break;

            case luYard_14:
                // Yards are turned into feet (times 3), then into meters: 2 yards gives 2 /
                // 3.28084 * 3, about 1.829.
                ret = value / 3.28083989501312 * 3.0;
                break;

            // The fractional-feet codes 5–8 are scaled from feet, the same as code 4.
            case luFeet_5:
            case luFeet_6:
            case luFeet_7:
            case luFeet_8:
                ret = value / 3.28083989501312;
                break;

            default:
                break;
        }

        return ret;
    }

    private MeasureResult measureDistanceBle(MeasureResult result)
    {
        try
        {
            // waitForData is called before the handler or the distance is read, so both are read
            // only after it returns; measure holds the manager's lock for this whole exchange.
            AngleRecord response = (AngleRecord)device.sendCommand(DistoProtocol.DistoCommand.Distance);
            response.waitForData();

            // A non-null handler on the response is treated as an error: its message is logged and
            // the result is reset to invalid.
            if (response.getHandler() != null)
            {
                Log.e(tag, "." + "DoMeasure_Distance_BLE" + ": response has error: " + response.getHandler().getMessage());
                result.reset();
            }
            else
            {
                MeasuredValue reading = response.getDistance();
                // The reading's unit code picks the conversion; an unknown code resets the result
                // instead of storing an unconverted value.
                LengthUnit unit = LengthUnit.fromCode(reading.getUnitCode());
                if (unit != LengthUnit.luInvalid)
                {
                    double hdValue = convertToMeters(unit, reading.getValue());
                    result.setHdValue(hdValue);
                }
                else
                {
                    result.reset();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including the cast to AngleRecord, marks the result invalid. The value
            // fields are left as they were, which for a result coming from measure is NaN.
            e.printStackTrace();
            result.type = MeasureType.dmtInvalid;
        }

        return result;
    }

    private MeasureResult measureWifiAp(MeasureResult result)
    {
        return result;
    }

    private MeasureResult measureWifiHotspot(MeasureResult result)
    {
        return result;
    }

    public synchronized MeasureResult measure()
    {
        // Always returns a result. It starts invalid with NaN values and is filled only when a
        // device is connected and its connection type has a measuring path.
        MeasureResult result = new MeasureResult();

        if (isConnected())
        {
            switch (device.getConnectionType())
            {
                case ble:
                    result = measureDistanceBle(result);
                    break;

                case wifiAP:
                    result = measureWifiAp(result);
                    break;

                case wifiHotspot:
                    result = measureWifiHotspot(result);
                    break;

                default:
                    break;
            }
        }

        return result;
    }
}
