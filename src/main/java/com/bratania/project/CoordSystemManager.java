/*
 * Holds the app's single active coordinate system and moves it between a password-aware grid file,
 * a semicolon/pipe text encoding, project configuration and two coordinate converters. The
 * inherited parameter groups are the working copy: Initialize, applyParameter and
 * parseEncodedString fill them, updateConverter copies them into the geodetic converter, and save
 * or pushToFile hand them to the file store. Latitude/longitude/height to grid x/y/h conversions
 * go through either that converter or an RTCM-fed converter, chosen by systemType. Several setters
 * flag the device connector for a pending local check, and save always recalculates stored survey
 * points but exports the system to project data only when it differs from the stored copy.
 */
package com.bratania.project;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.base.AppId;
import com.bratania.base.TokenList;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.GeoidCoordinateConverter;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.GridCoordinateSystem;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.Rtcm31Converter;
import com.bratania.device.data.DeviceConnector;
import com.bratania.project.data.PointRecalculator;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.CoordinateSystemExporter;

import java.util.Locale;

/**
 * Extends ParameterProxy, so this object itself carries the live parameter groups through the
 * inherited getters and setters, and it can be handed directly to the file store (pushToFile) or
 * the exporter (applyParameter).
 */
public class CoordSystemManager extends ParameterProxy
{
    /**
     * Lazily created by getInstance on first call and reused after that.
     */
    private static CoordSystemManager instance;
    private static CoordSystemManager backupInstance;

    /**
     * Scratch converter shared by blhToXyhAtMeridian and xyhToBlhAtMeridian;
     * prepareSourceConverter overwrites its projection on every call.
     */
    private GeoidCoordinateConverter sourceConverter = new GeoidCoordinateConverter();
    /**
     * Selects which converter blhToXyhInto and xyhToBlh use; changed only through setSystemType.
     */
    private SystemType systemType = SystemType.SYSTEM_TYPE_LOCAL;
    /**
     * File-backed store for the coordinate system; it holds the passwords, the limit date and the
     * last saved parameters used by isCoordSystemChanged.
     */
    private GridCoordinateSystem coordSystemFile = new GridCoordinateSystem();
    /**
     * Main converter for the local system; it only sees new parameters after updateConverter
     * copies them in.
     */
    private GeoidCoordinateConverter converter = new GeoidCoordinateConverter();
    /**
     * Converter driven by incoming RTCM data; its input parameters come from
     * loadParametersFromConfig and go back through saveParametersToConfig.
     */
    private Rtcm31Converter rtkConverter = new Rtcm31Converter();

    /**
     * Returns the shared manager, creating it with the private constructor the first time it is
     * called.
     */
    public static CoordSystemManager getInstance()
    {
        if (instance == null)
            instance = new CoordSystemManager();
        return instance;
    }

    private CoordSystemManager()
    {
    }

    /**
     * Switches to another coordinate-system file and loads it; returns false and falls back to
     * defaults when the file cannot be read.
     */
    public boolean changeFileName(String strFileName)
    {
        // Both passwords are cleared before reading so a password set by an earlier unlockAndSave
        // is not reused on the new file.
        coordSystemFile.SetPassword("");
        coordSystemFile.SetPassword_Advance("");
        coordSystemFile.SetFileName(strFileName);
        boolean bOk = coordSystemFile.Read();
        if (!bOk)
        {
            // A failed read resets the manager through Initialize, so the working parameters never
            // keep values from the previous file.
            Initialize();
            return false;
        }
        // applyParameter also rebuilds the converter, pushes the values back into the store and
        // exports them to project data.
        applyParameter(coordSystemFile.GetCoordinateSystemPar());
        DeviceConnector.getInstance().setLocalCheckPending(true);
        return bOk;
    }

    /**
     * Retries reading the current file with the given password for both the normal and advanced
     * levels; the return value reflects the read, not the later Save.
     */
    public boolean unlockAndSave(String strPassword)
    {
        coordSystemFile.SetPassword(strPassword);
        coordSystemFile.SetPassword_Advance(strPassword);
        boolean bOk = coordSystemFile.Read();
        if (bOk)
        {
            applyParameter(coordSystemFile.GetCoordinateSystemPar());
            // The converter is refreshed before the check flag is raised, so a check that runs
            // next already sees the unlocked parameters.
            updateConverter();
            DeviceConnector.getInstance().setLocalCheckPending(true);
            // Only the advanced password is cleared before saving; the normal password stays set
            // on the store.
            coordSystemFile.SetPassword_Advance("");
            coordSystemFile.Save();
        }
        return bOk;
    }

    /**
     * Reports whether the given year, month and day fall on or before the file's limit date; files
     * that are not encrypted have no limit and always pass.
     */
    public boolean isWithinLimitDate(int nYear, int nMonth, int nDay)
    {
        if (!coordSystemFile.IsEncrypt())
            return true;

        // Compared field by field from year down to day: a later limit year passes at once, and
        // month and day are only compared when the higher fields are equal.
        if (coordSystemFile.GetLimitYear() > nYear)
            return true;
        else if (coordSystemFile.GetLimitYear() == nYear && coordSystemFile.GetLimitMonth() > nMonth)
            return true;
        else if (coordSystemFile.GetLimitYear() == nYear && coordSystemFile.GetLimitMonth() == nMonth && coordSystemFile.GetLimitDay() >= nDay)
            return true;
        return false;
    }

    /**
     * Builds the limit date as year-month-day, with month and day padded to two digits.
     */
    public String getLimitDateString()
    {
        String str = "";
        // Locale.ENGLISH keeps the digits and separators fixed whatever the device locale is.
        str += Formats.format(Locale.ENGLISH, "%d-%02d-%02d", coordSystemFile.GetLimitYear(), coordSystemFile.GetLimitMonth(), coordSystemFile.GetLimitDay());

        return str;
    }

    /**
     * Resets to a default system named "Default"; the file store is initialised with this manager
     * as its parameter object.
     */
    @Override
    public void Initialize()
    {
        coordSystemFile.Initialize(this);

        setStrName("Default");
        // Only for this app id are the ellipsoid values replaced; in other cases the ellipsoid
        // left by coordSystemFile.Initialize stays in place.
        if (AppHelper.appId == AppId.APP_ID_BRATANIA)
        {
            CoordinateSystem_EllipsoidParameter ellipsoidPar = new CoordinateSystem_EllipsoidParameter();
            ellipsoidPar.setStrName("WGS-84");
            ellipsoidPar.setDf(298.257223563);
            ellipsoidPar.setDa(6378137.0);
            setEllipsoidPar(ellipsoidPar);
        }

        // The converter is rebuilt so conversions made right after a reset use the default
        // parameters.
        updateConverter();

        DeviceConnector.getInstance().setLocalCheckPending(true);
    }

    /**
     * Re-reads the current file with whatever passwords the store already holds and applies the
     * result; on a failed read the working parameters stay as they were.
     */
    public boolean reloadFromFile()
    {
        if (!coordSystemFile.Read())
            return false;
        applyParameter(coordSystemFile.getParameterProxy());
        return true;
    }

    /**
     * Commits the working parameters to the file store, rebuilds conversions and stored points,
     * and returns whether the file write succeeded.
     */
    public boolean save()
    {
        // The change check runs first, before toParameter writes the current values into the proxy
        // it gets from the file store, so that it compares against the stored state.
        boolean bChanged = isCoordSystemChanged();
        ParameterProxy par = toParameter();

        coordSystemFile.SetCoordinateSystemPar(par);

        updateConverter();

        // Stored points are recalculated even when the later Save fails, because the file write is
        // the last step.
        refreshDataStore();

        // The exporter runs only when isCoordSystemChanged found a difference, so saving an
        // unchanged system does not re-export it.
        if (bChanged)
            CoordinateSystemExporter.exportCoordinateSystem(ProjectDataManager.getInstance(), par);

        DeviceConnector.getInstance().setLocalCheckPending(true);

        return coordSystemFile.Save();
    }

    /**
     * Compares the working parameters with the store's proxy and returns true at the first
     * difference found; names are compared case-insensitively and all numbers with exact equality.
     */
    private boolean isCoordSystemChanged()
    {
        ParameterProxy par = coordSystemFile.getParameterProxy();
        if (!getStrName().equalsIgnoreCase(par.getStrName()))
            return true;

        CoordinateSystem_EllipsoidParameter ellipsoid = getEllipsoidPar();
        CoordinateSystem_EllipsoidParameter ellipsoid1 = par.getEllipsoidPar();
        // An ellipsoid counts as changed if its name, semi-major axis or flattening differs.
        if (!ellipsoid.getStrName().equalsIgnoreCase(ellipsoid1.getStrName()) || ellipsoid.getDa() != ellipsoid1.getDa() || ellipsoid.getDf() != ellipsoid1.getDf())
            return true;

        CoordinateSystem_ProjectParameter proj = getProjectPar();
        CoordinateSystem_ProjectParameter proj1 = par.getProjectPar();

        // All projection fields are compared, including the false offsets, scale, azimuth and grid
        // angle, and also the projection type.
        if (proj.getDCentralMeridian() != proj1.getDCentralMeridian() || proj.getBSouth() != proj1.getBSouth() || proj.getDAzimuth() != proj1.getDAzimuth() || proj.getDGridAngle() != proj1.getDGridAngle()
            || proj.getDParallel1() != proj1.getDParallel1() || proj.getDParallel2() != proj1.getDParallel2() || proj.getDProjectionHeight() != proj1.getDProjectionHeight() || proj.getDReferenceLatitude() != proj1.getDReferenceLatitude()
            || proj.getDTK() != proj1.getDTK() || proj.getDTx() != proj1.getDTx() || proj.getDTy() != proj1.getDTy() || proj.getNType() != proj1.getNType())
            return true;

        CoordinateSystem_SevenParameter seven = getSevenPar();
        CoordinateSystem_SevenParameter seven1 = par.getSevenPar();
        // The seven-parameter use flag is compared as well, so switching the group on or off
        // counts as a change even when its values stay the same.
        if (seven.getBUse() != seven1.getBUse() || seven.getDdX() != seven1.getDdX() || seven.getDdY() != seven1.getDdY() || seven.getDdZ() != seven1.getDdZ() || seven.getDK() != seven1.getDK() || seven.getDRX() != seven1.getDRX() || seven.getDRY() != seven1.getDRY() || seven.getDRZ() != seven1.getDRZ()
            || seven.getNMode() != seven1.getNMode())
            return true;

        CoordinateSystem_FourParameter four = getFourPar();
        CoordinateSystem_FourParameter four1 = par.getFourPar();
        if (four.getBUse() != four1.getBUse() || four.getDCa() != four1.getDCa() || four.getDCk() != four1.getDCk() || four.getDCx() != four1.getDCx() || four.getDCy() != four1.getDCy() || four.getDOrgx() != four1.getDOrgx() || four.getDOrgy() != four1.getDOrgy())
            return true;

        CoordinateSystem_HeightFittingParameter height = getHeightFittingPar();
        CoordinateSystem_HeightFittingParameter height1 = par.getHeightFittingPar();
        if (height.getBUse() != height1.getBUse() || height.getA0() != height1.getA0() || height.getA1() != height1.getA1() || height.getA2() != height1.getA2() || height.getA3() != height1.getA3() || height.getA4() != height1.getA4() || height.getA5() != height1.getA5() || height.getX0() != height1.getX0() || height.getY0() != height1.getY0())
            return true;

        CoordinateSystem_CorrectParameter correct = getCorrectPar();
        CoordinateSystem_CorrectParameter correct1 = par.getCorrectPar();
        if (correct.getBUse() != correct1.getBUse() || correct.getDdh() != correct1.getDdh() || correct.getDdx() != correct1.getDdx() || correct.getDdy() != correct1.getDdy())
            return true;

        CoordinateSystem_VerticalBalancingParameter ver = getVerPar();
        CoordinateSystem_VerticalBalancingParameter ver1 = par.getVerPar();
        if (ver.getBUse() != ver1.getBUse() || ver.getDdH() != ver1.getDdH() || ver.getDEastSlope() != ver1.getDEastSlope() || ver.getDNorthSlope() != ver1.getDNorthSlope() || ver.getDOrgx() != ver1.getDOrgx() || ver.getDOrgy() != ver1.getDOrgy() || ver.getNMode() != ver1.getNMode())
            return true;

        GeoidParProxy geoid = getGeoidParProxy();
        GeoidParProxy geoid1 = par.getGeoidParProxy();
        // The geoid file name is compared case-insensitively, like the other names.
        if (geoid.getBUse() != geoid1.getBUse() || geoid.getDHeightOffset() != geoid1.getDHeightOffset() || geoid.getNGeoidMode() != geoid1.getNGeoidMode() || !geoid.getSzGeoidFile().equalsIgnoreCase(geoid1.getSzGeoidFile()))
            return true;

        CoordinateSystem_ITRFParameter itrf = getITRFPar();
        CoordinateSystem_ITRFParameter itrf1 = par.getITRFPar();
        if (itrf.getBUse() != itrf1.getBUse() || itrf.getBInputVelocity() != itrf1.getBInputVelocity() || itrf.getDSrcEph() != itrf1.getDSrcEph() || itrf.getDVelocityX() != itrf1.getDVelocityX() || itrf.getDVelocityY() != itrf1.getDVelocityY() || itrf.getDVelocityZ() != itrf1.getDVelocityZ() || itrf.getNType() != itrf1.getNType())
            return true;

        return false;
    }

    /**
     * Recalculates stored survey points with the current system, then reloads the point manager so
     * in-memory points reflect the new coordinates; recalculation must come first or the reload
     * would read old values.
     */
    public void refreshDataStore()
    {
        PointRecalculator recalculator = new PointRecalculator();
        recalculator.recalculate();

        SurveyPointManager.getInstance().reloadPoints();
    }

    /**
     * Writes each of the ten working parameter groups into the store's proxy object and returns
     * that proxy; the store is not saved here.
     */
    public ParameterProxy toParameter()
    {
        ParameterProxy par = coordSystemFile.getParameterProxy();

        par.setStrName(getStrName());
        par.setEllipsoidPar(getEllipsoidPar());
        par.setProjectPar(getProjectPar());
        par.setSevenPar(getSevenPar());
        par.setFourPar(getFourPar());
        par.setHeightFittingPar(getHeightFittingPar());
        par.setCorrectPar(getCorrectPar());
        par.setVerPar(getVerPar());
        par.setGeoidPar(getGeoidPar());
        par.setITRFPar(getITRFPar());

        return par;
    }

    /**
     * Copies all ten groups from par into this manager, rebuilds the converter, hands this object
     * to the file store and exports it. Unlike save, the export here is unconditional and nothing
     * is written to disk.
     */
    public void applyParameter(CoordinateSystem_Parameter par)
    {
        setStrName(par.getStrName());
        setEllipsoidPar(par.getEllipsoidPar());
        setProjectPar(par.getProjectPar());
        setSevenPar(par.getSevenPar());
        setFourPar(par.getFourPar());
        setHeightFittingPar(par.getHeightFittingPar());
        setCorrectPar(par.getCorrectPar());
        setVerPar(par.getVerPar());
        setGeoidPar(par.getGeoidPar());
        setITRFPar(par.getITRFPar());
        updateConverter();
        pushToFile();

        CoordinateSystemExporter.exportCoordinateSystem(ProjectDataManager.getInstance(), this);
    }

    // 格式如下：
    // GEOCOORDSYSTEM;<名称>;椭球参数;投影参数;转换七参数;转换四参数;测高拟合;垂直平差参数;大地水准面参数;修正参数;地心地固参数
    public String toEncodedString()
    {
        // Builds the string in the field order of the header comment, one ';' field per group and
        // '|' between values inside a group.
        String str = Formats.format("GEOCOORDSYSTEM;%s", getStrName());

        CoordinateSystem_EllipsoidParameter ellipsoid = getEllipsoidPar();
        // Example: an ellipsoid named WGS-84 with a = 6378137.0 and f = 298.257223563 becomes
        // ";WGS-84|6378137|298.257223563", because formatDouble drops trailing zeros.
        str += Formats.format(";%s|%s|%s", ellipsoid.getStrName(), formatDouble(ellipsoid.getDa(), 4), formatDouble(ellipsoid.getDf(), 9));

        CoordinateSystem_ProjectParameter proj = getProjectPar();
        // The projection group is always written, so field 3 is never empty; the order is type,
        // central meridian, Tx, Ty, scale, projection height, reference latitude, both parallels,
        // azimuth and grid angle.
        str += Formats.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", proj.getNType(), formatDouble(proj.getDCentralMeridian(), 10),
            formatDouble(proj.getDTx(), 4), formatDouble(proj.getDTy(), 4), formatDouble(proj.getDTK(), 10),
            formatDouble(proj.getDProjectionHeight(), 4), formatDouble(proj.getDReferenceLatitude(), 9),
            formatDouble(proj.getDParallel1(), 10), formatDouble(proj.getDParallel2(), 10),
            formatDouble(proj.getDAzimuth(), 6), formatDouble(proj.getDGridAngle(), 6)
        );

        CoordinateSystem_SevenParameter seven = getSevenPar();
        // An unused group still adds a ';', so every group keeps its fixed position and
        // parseEncodedString can address fields by index.
        if (seven.getBUse())
            str += Formats.format(";%d|%s|%s|%s|%s|%s|%s|%s", seven.getNMode(), formatDouble(seven.getDdX(), 10), formatDouble(seven.getDdY(), 10), formatDouble(seven.getDdZ(), 10),
                formatDouble(seven.getDRX(), 18), formatDouble(seven.getDRY(), 18), formatDouble(seven.getDRZ(), 18), formatDouble(seven.getDK(), 18));
        else
            str += ";";

        CoordinateSystem_FourParameter four = getFourPar();
        if (four.getBUse())
            str += Formats.format(";%s|%s|%s|%s|%s|%s", formatDouble(four.getDCx(), 6), formatDouble(four.getDCy(), 6), formatDouble(four.getDCa(), 12),
                formatDouble(four.getDCk(), 18), formatDouble(four.getDOrgx(), 6), formatDouble(four.getDOrgy(), 6));
        else
            str += ";";

        CoordinateSystem_HeightFittingParameter height = getHeightFittingPar();
        if (height.getBUse())
            str += Formats.format(";%s|%s|%s|%s|%s|%s|%s|%s", formatDouble(height.getA0(), 6), formatDouble(height.getA1(), 10),
                formatDouble(height.getA2(), 10), formatDouble(height.getA3(), 15), formatDouble(height.getA4(), 15),
                formatDouble(height.getA5(), 15), formatDouble(height.getX0(), 6), formatDouble(height.getY0(), 6));
        else
            str += ";";

        CoordinateSystem_VerticalBalancingParameter ver = getVerPar();
        if (ver.getBUse())
            str += Formats.format(";%s|%s|%s|%s|%s", formatDouble(ver.getDdH(), 6), formatDouble(ver.getDNorthSlope(), 6), formatDouble(ver.getDEastSlope(), 6),
                formatDouble(ver.getDOrgx(), 6), formatDouble(ver.getDOrgy(), 6));
        else
            str += ";";

        GeoidParProxy geoid = getGeoidParProxy();
        if (geoid.getBUse())
            str += Formats.format(";%d|%s", geoid.getNGeoidMode(), geoid.getSzGeoidFile());
        else
            str += ";";

        CoordinateSystem_CorrectParameter correct = getCorrectPar();
        if (correct.getBUse())
            str += Formats.format(";%s|%s|%s", formatDouble(correct.getDdx(), 6), formatDouble(correct.getDdy(), 6), formatDouble(correct.getDdh(), 6));
        else
            str += ";";

        CoordinateSystem_ITRFParameter itrf = getITRFPar();
        if (itrf.getBUse())
            str += Formats.format(";%d|%s|%d|%s|%s|%s", itrf.getNType(), formatDouble(itrf.getDSrcEph(), 6),
                itrf.getBInputVelocity() ? 1 : 0, formatDouble(itrf.getDVelocityX(), 6),
                formatDouble(itrf.getDVelocityY(), 6), formatDouble(itrf.getDVelocityZ(), 6));
        else
            str += ";";

        return str;
    }

    // 按给定小数位格式化，并去掉末尾多余的零和小数点
    private String formatDouble(double d, int prec)
    {
        // Builds a pattern such as "%.6f" from the requested precision.
        String strFormat = "%." + Formats.format("%d", prec) + "f";
        // Locale.ENGLISH makes '.' the decimal separator, which the trimming below looks for.
        String str = Formats.format(Locale.ENGLISH, strFormat, d);
        // Only strings that contain a decimal point are trimmed, so with prec 0 an integer such as
        // "500000" keeps its zeros.
        if (str.indexOf('.') > 0)
        {
            int pos = str.length();
            while (pos > 0 && str.charAt(pos - 1) == '0')
                pos--;
            // Once all fraction digits are removed the dangling '.' is dropped too, so whole
            // numbers come out without a decimal point.
            if (str.charAt(pos - 1) == '.')
                pos--;
            str = str.substring(0, pos);
        }
        return str;
    }

    /**
     * Reads a string in the toEncodedString layout into the working parameters; returns false only
     * when there are fewer than three fields or the tag is wrong, and true otherwise.
     */
    public boolean parseEncodedString(String strEncodedCoord)
    {
        TokenList tokenList = new TokenList();
        int count = tokenList.split(strEncodedCoord, ";");
        if (count < 3)
            return false;

        // The tag comparison is case-sensitive, unlike the name comparisons in
        // isCoordSystemChanged.
        if (!tokenList.getString(0).equals("GEOCOORDSYSTEM"))
            return false;

        setStrName(tokenList.getString(1));

        TokenList tokenList1 = new TokenList();
        // The second TokenList is reused for every group below, and each split replaces the
        // previous group's tokens.
        tokenList1.split(tokenList.getString(2), "\\|");

        CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
        ellipsoid.setStrName(tokenList1.getString(0));
        ellipsoid.setDa((tokenList1.getDouble(1)));
        ellipsoid.setDf((tokenList1.getDouble(2)));
        setEllipsoidPar(ellipsoid);

        // <投影类型>|<中央经线>|<北坐标增加值>|<东坐标增加值>|<投影比例尺>|<投影面高>|<基准纬度>|<第一标准纬线>|<第二标准纬线>|<方位角>|<格网角>

        tokenList1.split(tokenList.getString(3), "\\|");
        CoordinateSystem_ProjectParameter proj = new CoordinateSystem_ProjectParameter();
        proj.setNType(tokenList1.getInt(0));
        proj.setDCentralMeridian((tokenList1.getDouble(1)));
        proj.setDTx((tokenList1.getDouble(2)));
        proj.setDTy((tokenList1.getDouble(3)));
        proj.setDTK((tokenList1.getDouble(4)));
        proj.setDProjectionHeight((tokenList1.getDouble(5)));
        proj.setDReferenceLatitude((tokenList1.getDouble(6)));
        proj.setDParallel1((tokenList1.getDouble(7)));
        proj.setDParallel2((tokenList1.getDouble(8)));
        proj.setDAzimuth((tokenList1.getDouble(9)));
        proj.setDGridAngle((tokenList1.getDouble(10)));
        setProjectPar(proj);

        // <Mode>|<dx>|<dy>|<dz>|<rx>|<ry>|<rz>|<k>
        count = tokenList1.split(tokenList.getString(4),  "\\|");
        CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
        // A group is marked used only when its field splits into more than one token;
        // toEncodedString writes an empty field for an unused group, which leaves the group's
        // values at their new-object defaults.
        seven.setBUse(false);
        if (count > 1)
        {
            seven.setBUse(true);
            seven.setNMode(tokenList1.getInt(0));
            seven.setDdX((tokenList1.getDouble(1)));
            seven.setDdY((tokenList1.getDouble(2)));
            seven.setDdZ((tokenList1.getDouble(3)));
            seven.setDRX((tokenList1.getDouble(4)));
            seven.setDRY((tokenList1.getDouble(5)));
            seven.setDRZ((tokenList1.getDouble(6)));
            seven.setDK((tokenList1.getDouble(7)));
        }
        // Each group is replaced by a new object, so values from the previous system never survive
        // into an unused group.
        setSevenPar(seven);

        // <Cx>|<Cy>|<Ca>|<Ck>|<Orgx>|<Orgy>
        count = tokenList1.split(tokenList.getString(5),  "\\|");
        CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
        four.setBUse(false);
        if (count > 1)
        {
            four.setBUse(true);
            four.setDCx((tokenList1.getDouble(0)));
            four.setDCy((tokenList1.getDouble(1)));
            four.setDCa((tokenList1.getDouble(2)));
            four.setDCk((tokenList1.getDouble(3)));
            four.setDOrgx((tokenList1.getDouble(4)));
            four.setDOrgy((tokenList1.getDouble(5)));
        }
        setFourPar(four);

        // <a0>|<a1>|<a2>|<a3>|<a4>|<a5>|<x0>|<y0>
        count = tokenList1.split(tokenList.getString(6),  "\\|");
        CoordinateSystem_HeightFittingParameter height = new CoordinateSystem_HeightFittingParameter();
        height.setBUse(false);
        if (count > 1)
        {
            height.setBUse(true);
            height.setA0((tokenList1.getDouble(0)));
            height.setA1((tokenList1.getDouble(1)));
            height.setA2((tokenList1.getDouble(2)));
            height.setA3((tokenList1.getDouble(3)));
            height.setA4((tokenList1.getDouble(4)));
            height.setA5((tokenList1.getDouble(5)));
            height.setX0((tokenList1.getDouble(6)));
            height.setY0((tokenList1.getDouble(7)));
        }
        setHeightFittingPar(height);

        // <H>|<北坡度>|<东坡度>|<x0>|<y0>
        count  = tokenList1.split(tokenList.getString(7),  "\\|");
        CoordinateSystem_VerticalBalancingParameter ver = new CoordinateSystem_VerticalBalancingParameter();
        ver.setBUse(false);
        if (count > 1)
        {
            ver.setBUse(true);
            ver.setDdH((tokenList1.getDouble(0)));
            ver.setDNorthSlope((tokenList1.getDouble(1)));
            ver.setDEastSlope((tokenList1.getDouble(2)));
            ver.setDOrgx((tokenList1.getDouble(3)));
            ver.setDOrgy((tokenList1.getDouble(4)));
        }
        setVerPar(ver);

        // <mode>|<file>
        count = tokenList1.split(tokenList.getString(8),  "\\|");
        GeoidParProxy geoid = new GeoidParProxy();
        geoid.setBUse(false);
        if (count > 1)
        {
            geoid.setBUse(true);
            geoid.setNGeoidMode(tokenList1.getInt(0));
            geoid.setSzGeoidFile(tokenList1.getString(1));
        }
        setGeoidPar(geoid);

        // <dx>|<dy>|<dh>
        count = tokenList1.split(tokenList.getString(9),  "\\|");
        CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
        correct.setBUse(false);
        if (count > 1)
        {
            correct.setBUse(true);
            correct.setDdx((tokenList1.getDouble(0)));
            correct.setDdy((tokenList1.getDouble(1)));
            correct.setDdh((tokenList1.getDouble(2)));
        }
        setCorrectPar(correct);

        // <类型>|<历元>|<输入速度>|<x速度>|<y速度>|<z速度>
        count = tokenList1.split(tokenList.getString(10),  "\\|");
        CoordinateSystem_ITRFParameter itrf = new CoordinateSystem_ITRFParameter();
        itrf.setBUse(false);
        if (count > 1)
        {
            itrf.setBUse(true);
            itrf.setNType((tokenList1.getInt(0)));
            itrf.setDSrcEph(tokenList1.getDouble(1));
            // Only the exact value 1 turns the velocity input on; any other number reads as false.
            itrf.setBInputVelocity((tokenList1.getInt(2)) == 1);
            itrf.setDVelocityX(tokenList1.getDouble(3));
            itrf.setDVelocityY(tokenList1.getDouble(4));
            itrf.setDVelocityZ(tokenList1.getDouble(5));
        }
        setITRFPar(itrf);

        // The converter is not rebuilt here, so conversions keep the earlier parameters until
        // updateConverter, save or applyParameter runs.
        return true;
    }

    /**
     * Copies the working ellipsoid (as the destination), projection and the six correction groups
     * into the main converter; call it after any change to the groups before converting.
     */
    public void updateConverter()
    {
        converter.SetDestinationEllipsoid(getEllipsoidPar());
        converter.SetProjection(getProjectPar());
        converter.SetSevenParameter(getSevenPar());
        converter.SetFourParameter(getFourPar());
        converter.SetHeightFittingPar(getHeightFittingPar());
        converter.SetCorrectPar(getCorrectPar());
        converter.SetVerticalBalancingPar(getVerPar());
        converter.SetGeoidPar(getGeoidPar());
    }

    /**
     * Hands this manager to the file store as its parameter set; nothing is written to disk until
     * the store's Save runs.
     */
    public void pushToFile()
    {
        coordSystemFile.SetCoordinateSystemPar(this);
    }

    /**
     * Convenience form of blhToXyhInto that allocates and returns a new result.
     */
    public xyhCoord blhToXyh(double dx, double dy, double dh, KeyValueStore preferences)
    {
        xyhCoord coord = new xyhCoord();
        blhToXyhInto(dx, dy, dh, coord, preferences);
        return coord;
    }

    /**
     * Despite their names, dx, dy and dh are read as latitude, longitude and altitude.
     */
    public void blhToXyhInto(double dx, double dy, double dh, xyhCoord coord, KeyValueStore preferences)
    {
        BLHCoord blh = new BLHCoord();
        blh.setDLatitude(dx);
        blh.setDLongitude(dy);
        blh.setDAltitude(dh);

        // For SYSTEM_TYPE_NETWORD_ZHD neither converter runs and coord keeps whatever values it
        // already held.
        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
        }
        else if (systemType == SystemType.SYSTEM_TYPE_RTCM)
        {
            // In RTCM mode the preferences argument is not used; only the local converter's
            // callback path receives it.
            rtkConverter.BLHToxyh(blh, coord);
        }
        else
        {
            converter.blhToXyhWithCallback(blh, coord, preferences);
        }
    }

    /**
     * Mirror of blhToXyhInto from grid x/y/h to latitude/longitude/height; the returned BLHCoord
     * stays as newly constructed when the system type is SYSTEM_TYPE_NETWORD_ZHD.
     */
    public BLHCoord xyhToBlh(double dx, double dy, double dh, KeyValueStore preferences)
    {
        BLHCoord coord = new BLHCoord();
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(dx);
        xyh.setDy(dy);
        xyh.setDh(dh);

        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
        {
        }
        else if (systemType == SystemType.SYSTEM_TYPE_RTCM)
        {
            rtkConverter.xyhToBLH(xyh, coord);
        }
        else
        {
            converter.xyhToBlhWithCallback(xyh, coord, preferences);
        }

        return coord;
    }

    /**
     * Configures the shared sourceConverter for a fixed projection at the given central meridian
     * and returns it, so the result is only valid until the next call reconfigures it.
     */
    private GeoidCoordinateConverter prepareSourceConverter(double dCentralMeridian)
    {
        CoordinateSystem_ProjectParameter proj = sourceConverter.GetProjection();
        // Projection type 0 with scale 0.9996; per the projection field layout in
        // parseEncodedString, DTx is the north offset (0) and DTy the east offset (500000).
        proj.setNType(0);
        proj.setDCentralMeridian(dCentralMeridian);
        proj.setDTx(0.0);
        proj.setDTy(500000.0);
        proj.setDTK(0.9996);

        proj.setDProjectionHeight(0.0);
        proj.setDReferenceLatitude(0.0);
        proj.setDParallel1(0.0);
        proj.setDParallel2(0.0);

        sourceConverter.SetProjection(proj);

        // Source and destination get equal ellipsoid values, the same ones Initialize names
        // WGS-84, so no change of ellipsoid happens between the two sides.
        CoordinateSystem_EllipsoidParameter ell = new CoordinateSystem_EllipsoidParameter();
        ell.setDa(6378137.0);
        ell.setDf(298.257223563);
        sourceConverter.SetSouceEllipsoid(ell);

        ell = new CoordinateSystem_EllipsoidParameter();
        ell.setDa(6378137.0);
        ell.setDf(298.257223563);
        sourceConverter.SetDestinationEllipsoid(ell);

        return sourceConverter;
    }

    /**
     * Projects a latitude/longitude/height onto the fixed projection at dCentralMeridian,
     * independent of the active system and systemType.
     */
    public xyhCoord blhToXyhAtMeridian(BLHCoord blh, double dCentralMeridian)
    {
        xyhCoord xyh = new xyhCoord();
        prepareSourceConverter(dCentralMeridian).BLHToxyh(blh, xyh);
        return xyh;
    }

    /**
     * Inverse of blhToXyhAtMeridian on the same shared converter and fixed projection.
     */
    public BLHCoord xyhToBlhAtMeridian(xyhCoord xyh, double dCentralMeridian)
    {
        BLHCoord blh = new BLHCoord();
        prepareSourceConverter(dCentralMeridian).xyhToBLH(xyh, blh);
        return blh;
    }

    /**
     * Only sets the path on the store; changeFileName or reloadFromFile performs the read.
     */
    public void setFileName(String szFileName)
    {
        coordSystemFile.SetFileName(szFileName);
    }

    /**
     * The device connector is flagged because the switch changes which converter produces
     * coordinates.
     */
    public void setSystemType(SystemType systemType)
    {
        this.systemType = systemType;
        DeviceConnector.getInstance().setLocalCheckPending(true);
    }

    /**
     * Raw bytes are forwarded only in RTCM mode; in any other mode they are dropped.
     */
    public void processRtk(byte[] bytes, int length)
    {
        if (systemType == SystemType.SYSTEM_TYPE_RTCM)
            rtkConverter.ProcessRTK(bytes, length);
    }

    /**
     * Same gating as processRtk, but the bytes go to the converter's Process entry point.
     */
    public void feedRtcm(byte[] bytes, int length)
    {
        if (systemType == SystemType.SYSTEM_TYPE_RTCM)
            rtkConverter.Process(bytes, length);
    }

    /**
     * Rotation of the local grid from the projection grid (the four-parameter angle) in radians;
     * 0 without four parameters.
     */
    public double getAzimuthOffset() {
        CoordinateSystem_FourParameter four = getFourPar();
        // DCa is taken as degrees and converted; for example 90 degrees gives about 1.5708
        // radians.
        return four != null && four.getBUse() ? Math.toRadians(four.getDCa()) : 0;
    }

    public Rtcm31Converter getRtkConverter() {
        return rtkConverter;
    }

    /**
     * Configures the RTCM converter's input groups from project settings. Each setting is a '|'
     * string whose first token 1 means "use these values"; any other first token resets that group
     * to a new default object with the flag false.
     */
    public void loadParametersFromConfig()
    {
        TokenList tokenList = new TokenList();

        // 目标椭球
        tokenList.split(ProjectManager.getInstance().getRtcmInputEllipsoid(),  "\\|");
        // The ellipsoid string has no separate use flag: 1|name|a|f.
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
            ellipsoid.setStrName(tokenList.getString(1));
            ellipsoid.setDa(tokenList.getDouble(2));
            ellipsoid.setDf(tokenList.getDouble(3));
            rtkConverter.setDestEllipsoid(true, ellipsoid);
        }
        else
            rtkConverter.setDestEllipsoid(false, new CoordinateSystem_EllipsoidParameter());

        // 投影
        tokenList.split(ProjectManager.getInstance().getRtcmInputProjectPar(),  "\\|");
        // The projection string carries nine values after the flag and omits azimuth and grid
        // angle.
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_ProjectParameter proj = new CoordinateSystem_ProjectParameter();
            proj.setNType(tokenList.getInt(1));
            proj.setDCentralMeridian(tokenList.getDouble(2));
            proj.setDTx(tokenList.getDouble(3));
            proj.setDTy(tokenList.getDouble(4));
            proj.setDTK(tokenList.getDouble(5));
            proj.setDProjectionHeight(tokenList.getDouble(6));
            proj.setDReferenceLatitude(tokenList.getDouble(7));
            proj.setDParallel1(tokenList.getDouble(8));
            proj.setDParallel2(tokenList.getDouble(9));
            rtkConverter.setProjectPar(true, proj);
        }
        else
            rtkConverter.setProjectPar(false, new CoordinateSystem_ProjectParameter());

        // 七参数
        tokenList.split(ProjectManager.getInstance().getRtcmInputSevenPar(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
            // From the seven parameters on, the second token is the group's own enable flag,
            // separate from the leading 1 that says the stored values should be used at all.
            seven.setBUse(tokenList.getInt(1) == 1);
            seven.setNMode(tokenList.getInt(2));
            seven.setDdX(tokenList.getDouble(3));
            seven.setDdY(tokenList.getDouble(4));
            seven.setDdZ(tokenList.getDouble(5));
            seven.setDRX(tokenList.getDouble(6));
            seven.setDRY(tokenList.getDouble(7));
            seven.setDRZ(tokenList.getDouble(8));
            seven.setDK(tokenList.getDouble(9));
            rtkConverter.setSevenPar(true, seven);
        }
        else
            rtkConverter.setSevenPar(false, new CoordinateSystem_SevenParameter());

        // 平面四参数
        tokenList.split(ProjectManager.getInstance().getRtcmInputFourPar(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
            four.setBUse(tokenList.getInt(1) == 1);
            four.setDCx(tokenList.getDouble(2));
            four.setDCy(tokenList.getDouble(3));
            four.setDCa(tokenList.getDouble(4));
            four.setDCk(tokenList.getDouble(5));
            four.setDOrgx(tokenList.getDouble(6));
            four.setDOrgy(tokenList.getDouble(7));
            rtkConverter.setFourPar(true, four);
        }
        else
            rtkConverter.setFourPar(false, new CoordinateSystem_FourParameter());

        // 高程拟合
        tokenList.split(ProjectManager.getInstance().getRtcmInputHeightFitting(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_HeightFittingParameter height = new CoordinateSystem_HeightFittingParameter();
            height.setBUse(tokenList.getInt(1) == 1);
            height.setA0(tokenList.getDouble(2));
            height.setA1(tokenList.getDouble(3));
            height.setA2(tokenList.getDouble(4));
            height.setA3(tokenList.getDouble(5));
            height.setA4(tokenList.getDouble(6));
            height.setA5(tokenList.getDouble(7));
            height.setX0(tokenList.getDouble(8));
            height.setY0(tokenList.getDouble(9));
            rtkConverter.setHeightFittingPar(true, height);
        }
        else
            rtkConverter.setHeightFittingPar(false, new CoordinateSystem_HeightFittingParameter());

        // 垂直平差
        tokenList.split(ProjectManager.getInstance().getRtcmInputVerticalPar(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_VerticalBalancingParameter ver = new CoordinateSystem_VerticalBalancingParameter();
            ver.setBUse(tokenList.getInt(1) == 1);
            ver.setDdH(tokenList.getDouble(2));
            ver.setDNorthSlope(tokenList.getDouble(3));
            ver.setDEastSlope(tokenList.getDouble(4));
            // The vertical balancing string ends with x0 and y0 and carries no mode value.
            ver.setDOrgx(tokenList.getDouble(5));
            ver.setDOrgy(tokenList.getDouble(6));
            rtkConverter.setVerticalBalancingPar(true, ver);
        }
        else
            rtkConverter.setVerticalBalancingPar(false, new CoordinateSystem_VerticalBalancingParameter());

        // 大地水准面
        tokenList.split(ProjectManager.getInstance().getRtcmInputGeoidPar(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            GeoidParProxy geoid = new GeoidParProxy();
            geoid.setBUse(tokenList.getInt(1) == 1);
            geoid.setNGeoidMode(tokenList.getInt(2));
            geoid.setSzGeoidFile(tokenList.getString(3));
            rtkConverter.setGeoidPar(true, geoid);
        }
        else
            rtkConverter.setGeoidPar(false, new GeoidParProxy());


        // 改正参数
        tokenList.split(ProjectManager.getInstance().getRtcmInputCorrectPar(),  "\\|");
        if (tokenList.getInt(0) == 1)
        {
            CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
            correct.setBUse(tokenList.getInt(1) == 1);
            correct.setDdx(tokenList.getDouble(2));
            correct.setDdy(tokenList.getDouble(3));
            correct.setDdh(tokenList.getDouble(4));
            rtkConverter.setCorrectPar(true, correct);
        }
        else
            rtkConverter.setCorrectPar(false, new CoordinateSystem_CorrectParameter());
    }

    /**
     * Writes the RTCM converter's input groups back to project settings in the layout
     * loadParametersFromConfig reads, then saves the project file once at the end.
     */
    public void saveParametersToConfig()
    {
        String text;

        // 目标椭球：1|ellipsoidName|da|df
        text = "";
        if (rtkConverter.isUseInputDestEllipsoid())
        {
            CoordinateSystem_EllipsoidParameter ellipsoid = rtkConverter.getDestinationEllipsoid();
            // Uses the same precisions as toEncodedString, so both text forms give identical
            // digits for the same values.
            text = Formats.format("1|%s|%s|%s", ellipsoid.getStrName(), formatDouble(ellipsoid.getDa(), 4), formatDouble(ellipsoid.getDf(), 9));
        }
        ProjectManager.getInstance().setRtcmInputEllipsoid(text);

        // 改正的投影参数
        text = "";
        if (rtkConverter.isUseInputProjectPar())
        {
            CoordinateSystem_ProjectParameter proj = rtkConverter.getProjectionPar();
            // 1|<类型>|<中央经线>|<北坐标增加值>|<东坐标增加值>|<投影比例尺>|<投影面高>|<基准纬度>|<第一标准纬线>|<第二标准纬线>
            text = Formats.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s", proj.getNType(), formatDouble(proj.getDCentralMeridian(), 10),
                    formatDouble(proj.getDTx(), 4), formatDouble(proj.getDTy(), 4), formatDouble(proj.getDTK(), 10),
                    formatDouble(proj.getDProjectionHeight(), 4), formatDouble(proj.getDReferenceLatitude(), 9),
                    formatDouble(proj.getDParallel1(), 10), formatDouble(proj.getDParallel2(), 10));
        }
        ProjectManager.getInstance().setRtcmInputProjectPar(text);

        // 改正的七参数：1|isUse|mode|dx|dy|dz|rx|ry|rz|k
        text = "";
        if (rtkConverter.isUseInputSevenPar())
        {
            CoordinateSystem_SevenParameter seven = rtkConverter.getSevenPar();
            text = Formats.format("1|%d|%d|%s|%s|%s|%s|%s|%s|%s", seven.getBUse() ? 1 : 0, seven.getNMode(), formatDouble(seven.getDdX(), 10), formatDouble(seven.getDdY(), 10), formatDouble(seven.getDdZ(), 10),
                    formatDouble(seven.getDRX(), 18), formatDouble(seven.getDRY(), 18), formatDouble(seven.getDRZ(), 18), formatDouble(seven.getDK(), 18));
        }
        ProjectManager.getInstance().setRtcmInputSevenPar(text);

        // 平面四参数:1|isUse|dx|dy|da|dk|orgx|orgy
        text = "";
        if (rtkConverter.isUseInputFourPar())
        {
            CoordinateSystem_FourParameter four = rtkConverter.getFourPar();
            text = Formats.format("1|%d|%s|%s|%s|%s|%s|%s", four.getBUse() ? 1 : 0, formatDouble(four.getDCx(), 6), formatDouble(four.getDCy(), 6), formatDouble(four.getDCa(), 12),
                    formatDouble(four.getDCk(), 18), formatDouble(four.getDOrgx(), 6), formatDouble(four.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputFourPar(text);

        // 高程拟合:1|flag【0-禁用  1-启用】|a0|a1|a2|a3|a4|a5|x0|y0
        text = "";
        if (rtkConverter.isUseInputHeightFittingPar())
        {
            CoordinateSystem_HeightFittingParameter height = rtkConverter.getHeightFittingPar();
            text = Formats.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s", height.getBUse() ? 1 : 0,
                    formatDouble(height.getA0(), 6), formatDouble(height.getA1(), 10), formatDouble(height.getA2(), 10), formatDouble(height.getA3(), 15),
                    formatDouble(height.getA4(), 15), formatDouble(height.getA5(), 15), formatDouble(height.getX0(), 6), formatDouble(height.getY0(), 6));
        }
        ProjectManager.getInstance().setRtcmInputHeightFitting(text);

        // 垂直平差:1|flag【0-禁用  1-启用】|dh|north|east|x0|y0
        text = "";
        if (rtkConverter.isUseInputVerticalBalancingPar())
        {
            CoordinateSystem_VerticalBalancingParameter ver = rtkConverter.getVerticalBalancingPar();
            text = Formats.format("1|%d|%s|%s|%s|%s|%s", ver.getBUse() ? 1 : 0, formatDouble(ver.getDdH(), 6), formatDouble(ver.getDNorthSlope(), 6),
                    formatDouble(ver.getDEastSlope(), 6), formatDouble(ver.getDOrgx(), 6), formatDouble(ver.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputVerticalPar(text);

        // 大地水准面:1|<使用=1,不使用=0>|<模式>|<文件名>
        text = "";
        if (rtkConverter.isUseInputGeoidPar())
        {
            CoordinateSystem_GeoidPar geoid = rtkConverter.getGeoidPar();
            text = Formats.format("1|%d|%d|%s", geoid.getBUse() ? 1 : 0, geoid.getNGeoidMode(), geoid.getSzGeoidFile());
        }
        ProjectManager.getInstance().setRtcmInputGeoidPar(text);


        // 改正参数:1|flag|dx|dy|dh
        text = "";
        if (rtkConverter.isUseInputCorrectPar())
        {
            CoordinateSystem_CorrectParameter correct = rtkConverter.getCorrectPar();
            text = Formats.format("1|%d|%s|%s|%s", correct.getBUse() ? 1 : 0, formatDouble(correct.getDdx(), 6), formatDouble(correct.getDdy(), 6), formatDouble(correct.getDdh(), 6));
        }
        ProjectManager.getInstance().setRtcmInputCorrectPar(text);

        // A single project-file save after all eight settings are set, so they are persisted
        // together.
        ProjectManager.getInstance().saveProjectFile();
    }

    /**
     * Exposes the file store itself; changes made through it bypass the converter update and the
     * check flag.
     */
    public GridCoordinateSystem getFileStore()
    {
        return coordSystemFile;
    }

    /**
     * Returns the live converter, which holds only the parameters from the last updateConverter
     * call.
     */
    public GeoidCoordinateConverter getConverter() {
        return converter;
    }
}
