/*
 * Holds one shared set of tilt-correction state on top of CInclinePosition: two magnetic
 * correction parameter sets, a translation set and two bias angles. loadParameters parses an
 * '@'-separated string into these objects, passes them to the base class and decides whether a
 * correction exists. saveCorrection needs those loaded objects; it passes new bias angles to the
 * base class and, when the device is connected, queues all values back as one sensor command.
 * Callers reach it through getInstance, so every caller works on the same loaded state.
 */
package com.bratania.device.connection;

import com.bratania.base.NumberUtils;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DeviceListener;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;

/**
 * 功  能： 倾斜测量时的磁场补偿参数、返回当水平校正参数
 * 类  名： InclineCorrection
 */
public class InclineCorrection extends CInclinePosition {
    /**
     * Created lazily by getInstance and replaced by resetInstance.
     */
    private static InclineCorrection instance;
    private Incline_MagneticCorrectParameter correctA = null;// 磁场校正参数
    private Incline_MagneticCorrectParameter correctB = null;// 磁场校正参数
    private Incline_MagneticTranslationParameter translation = null;// 基线参数
    private double biasAngleA = 0.0;// 校正时流动基线相对轴线方位
    private double biasAngleB = 0.0;// 校正时流动基线相对轴线方位
    /**
     * Set only by loadParameters, so it stays false on a fresh instance.
     */
    private boolean hasCorrection = false;// 是否校正过

    public static InclineCorrection getInstance() {
        if (instance == null) {
            instance = new InclineCorrection();
        }
        return instance;
    }

    /**
     * 重置类对象
     */
    public void resetInstance() {
        // Replaces the shared object with one that has no parameters and hasCorrection false.
        // Later getInstance calls return the new object, while references already held keep the
        // old one.
        instance = new InclineCorrection();
    }

    /**
     * 加载校正参数（以“@”分隔）
     */
    public void loadParameters(String parameters) {
        // Needs at least 21 fields in the order read below: 8 for A, 8 for B, 3 for translation
        // and 2 bias angles. Fewer fields make the index access throw
        // ArrayIndexOutOfBoundsException. The trailing '@' that saveCorrection writes produces an
        // empty last token, which split drops.
        String[] items = parameters.split("@");

        // New objects are created on each call, so parameter objects returned earlier by the
        // getters do not change when parameters are reloaded.
        translation = new Incline_MagneticTranslationParameter();
        correctA = new Incline_MagneticCorrectParameter();
        correctB = new Incline_MagneticCorrectParameter();

        correctA.seta(NumberUtils.parseDouble(items[0]));
        correctA.setb(NumberUtils.parseDouble(items[1]));
        correctA.setc(NumberUtils.parseDouble(items[2]));
        correctA.setd(NumberUtils.parseDouble(items[3]));
        correctA.sete(NumberUtils.parseDouble(items[4]));
        correctA.setx0(NumberUtils.parseDouble(items[5]));
        correctA.sety0(NumberUtils.parseDouble(items[6]));
        correctA.setz0(NumberUtils.parseDouble(items[7]));

        correctB.seta(NumberUtils.parseDouble(items[8]));
        correctB.setb(NumberUtils.parseDouble(items[9]));
        correctB.setc(NumberUtils.parseDouble(items[10]));
        correctB.setd(NumberUtils.parseDouble(items[11]));
        correctB.sete(NumberUtils.parseDouble(items[12]));
        correctB.setx0(NumberUtils.parseDouble(items[13]));
        correctB.sety0(NumberUtils.parseDouble(items[14]));
        correctB.setz0(NumberUtils.parseDouble(items[15]));

        translation.setX(NumberUtils.parseDouble(items[16]));
        translation.setY(NumberUtils.parseDouble(items[17]));
        translation.setZ(NumberUtils.parseDouble(items[18]));
        biasAngleA = NumberUtils.parseDouble(items[19]);
        biasAngleB = NumberUtils.parseDouble(items[20]);
        // 恢复磁场校正、基线校正参数
        SetMagneticCorrectPar_A(correctA);
        SetMagneticCorrectPar_B(correctB);
        SetMagneticTranslationPar(translation);
        SetMagneticBiasAngle_A(biasAngleA);
        SetMagneticBiasAngle_B(biasAngleB);

        // 参数A全部接近零时视为未校正
        if (Math.abs(correctA.geta()) < 1e-06 &&
                Math.abs(correctA.getb()) < 1e-06 &&
                Math.abs(correctA.getc()) < 1e-06 &&
                Math.abs(correctA.getd()) < 1e-06 &&
                Math.abs(correctA.gete()) < 1e-06 &&
                Math.abs(correctA.getx0()) < 1e-06 &&
                Math.abs(correctA.gety0()) < 1e-06 &&
                Math.abs(correctA.getz0()) < 1e-06) {
            // Only set A is tested. If all of A is zero and B is not, the instance still counts as
            // uncorrected. Any A field of 0.000002 makes it count as corrected.
            hasCorrection = false;
        } else {
            hasCorrection = true;
        }
    }

    /**
     * 设置偏差角，并在连接成功时发送校正参数指令
     *
     * @return 校正参数未加载时返回 false
     */
    public boolean saveCorrection(double biasAngleA, double biasAngleB) {
        // Returns false until loadParameters has run, because the three objects start as null.
        if (correctA == null || correctB == null || translation == null) {
            return false;
        }
        // 保存到内部变量
        SetMagneticBiasAngle_A(biasAngleA);
        SetMagneticBiasAngle_B(biasAngleB);

        // 发送校正参数指令
        if (DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.SUCCESS) {
            // Values are written in the same order that loadParameters reads them, each followed
            // by '@', so the joined string carries the 21 fields it expects. Coefficients a to e
            // use 12 decimals and the x0/y0/z0 offsets use 6.
            String strParameterA = Formats.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@" , correctA.geta(), correctA.getb(), correctA.getc(), correctA.getd(), correctA.gete(), correctA.getx0(), correctA.gety0(), correctA.getz0());
            String strParameterB = Formats.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@" , correctB.geta(), correctB.getb(), correctB.getc(), correctB.getd(), correctB.gete(), correctB.getx0(), correctB.gety0(), correctB.getz0());
            String strTranslation = Formats.format(Locale.CHINESE, "%.6f@%.6f@%.6f@" , translation.getX(), translation.getY(), translation.getZ());
            // Uses the method arguments, not the angles stored by loadParameters.
            String strBias = Formats.format(Locale.CHINESE, "%.6f@%.6f@" , biasAngleA, biasAngleB);
            String strTotal = Formats.format(Locale.CHINESE, "%s%s%s%s" , strParameterA, strParameterB, strTranslation, strBias);
            // The whole '@'-terminated string becomes a sensor command for the shared command
            // queue.
            ArrayList commands = CommandFactory.getInstance().buildSensorCommand(strTotal, true);
            CommandQueue.getInstance().setCommands(commands);
        }
        // true means the parameters were loaded, not that a command was queued; while disconnected
        // nothing is sent.
        return true;
    }

    public Incline_MagneticCorrectParameter getCorrectA() {
        return correctA;
    }

    public Incline_MagneticCorrectParameter getCorrectB() {
        return correctB;
    }

    public Incline_MagneticTranslationParameter getTranslation() {
        return translation;
    }

    public double getBiasAngleA() {
        return biasAngleA;
    }

    public boolean hasCorrection() {
        return hasCorrection;
    }
}
