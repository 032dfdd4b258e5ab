package com.bratania.cube.export;

import static com.bratania.base.GeoCalc.toDisplayUnit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoCalc;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.GeoidParProxy;
import com.bratania.cube.ParameterProxy;
import com.bratania.cube.v4.R;
import com.bratania.device.data.RefStationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.CoordinateSystemNames;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.database.GpsBackupQueries;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// Declared elsewhere in this class:
//   public void deleteFile(String filePath)
//   private com.bratania.survey.record.SurveyRecordRow findGpsRecord(String pointName)
//   public static String stripExtension(String path)
public class PointExporter {
    /**
     * The report uses this path twice: without its extension as the project name, and its last
     * segment as the data file name. A null value makes new File(...) throw, so the export fails
     * and the file is deleted.
     */
    protected String projectPath;
    /**
     * Must be open. The report reads the Point table and the GPS backup queries through it.
     */
    private SqlDatabase database;

    /**
     * Writes a survey report as HTML to path and then opens it in an external viewer. The report
     * has the project details, the current coordinate system and one row per surveyed point that
     * has a GPS record. path must not be null: a null path throws before the try block. A blank
     * path, or a database that is null or closed, returns false before anything is written. Any
     * failure that reaches the outer catch deletes the file and returns false. True means the file
     * was written and the viewer intent was started.
     */
    public boolean exportHtml(String path, String encoding) {

        if (path.trim().isEmpty()||this.database == null ||!this.database.isOpen()) return false;

        boolean exportSuccess = false;
        String ls = "";

        PointRecord point;
        Cursor pointCursor = null;
        FileOutputStream fos = null;
        try {
            Context cxt = AppHelper.getAppContext();
            // Any existing file at path is overwritten. From here on, every failure must end with
            // the file deleted, as the catches below do.
            fos = new FileOutputStream(path);


            String time;
            Calendar calendar;
            SimpleDateFormat dateFormat;

            calendar = Calendar.getInstance();
            // This stamp is the report generation time, not a survey time. It uses the device's
            // default time zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = dateFormat.format(calendar.getTime());


            CoordSystemManager cm = CoordSystemManager.getInstance();
            ParameterProxy par = cm.toParameter();

            CoordinateSystem_EllipsoidParameter ellipsoidPar = par.getEllipsoidPar();

            // Seven parameters.
            CoordinateSystem_SevenParameter sevenPar = par.getSevenPar();

            CoordinateSystem_ProjectParameter projectPar = par.getProjectPar();

            GeoidParProxy geoidPar = par.getGeoidPar();

            String coordName_html = par.getStrName();
            String ellipsoidName_htmnl = ellipsoidPar.getStrName();
            // A fixed locale keeps the decimal point in the axis and flattening values, whatever
            // the device language.
            String a_html = Formats.format(Locale.ENGLISH, "%.3f", ellipsoidPar.getDa());
            String f_html = Formats.format(Locale.ENGLISH, "%.7f", ellipsoidPar.getDf());


            String projectType_html = "";
            String zyj_html = "";
            String projectHeight_html = "";
            String projectLat_html = "";
            String unionFactor_html = "";
            String xjhk_html = "";
            String tx_html = "";
            String ty_html = "";
            String projectParaHead_html = "";
            String projectZldzb_html = "";

            // Projection rows are built only when isValid rejects the type. Otherwise
            // projectParaHead_html stays empty and the table has no projection section.
            int type = projectPar.getNType();
            if (!CoordinateSystemNames.isValid(type)) {
                switch (CoordinateSystem_ProjectType.swigToEnum(type)) {
                    case ProjectType_GAUSS:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_gaussian);
                        // The angle is written in the dd.mmsss form that the row header names.
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(),6);
                        projectLat_html = AngleConverter.format(projectPar.getDReferenceLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        // X is northing and Y is easting here. That is why Tx fills False Northing
                        // and Ty fills False Easting, the same pairing used for the point columns
                        // further down.
                        xjhk_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTx()));
                        tx_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTy()));
                        unionFactor_html = Formats.format("%.6f", projectPar.getDTK());
                        zyj_html = Formats.format("%.2f", toDisplayUnit(0));
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td></tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Northing</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + xjhk_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Easting</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + tx_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Scale Factor</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + unionFactor_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Height</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + zyj_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectLat_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    // UTM and south TM show only the mode and the central meridian. The zone and
                    // scale are not part of this table.
                    case PRJ_UTM:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_utm);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_TRANSVERSE_MERCATOR:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_tm);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectLat_html = AngleConverter.format(projectPar.getDReferenceLatitude(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        xjhk_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTx()));
                        tx_html = Formats.format("%.3f", toDisplayUnit(projectPar.getDTy()));
                        unionFactor_html = Formats.format("%.6f", projectPar.getDTK());
                        zyj_html = Formats.format("%.2f", toDisplayUnit(0));
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Northing</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + xjhk_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr >\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>False Easting</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + tx_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Scale Factor</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + unionFactor_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Height</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + zyj_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Latitude of Origin (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectLat_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_tm_south);
                        projectHeight_html = AngleConverter.format(projectPar.getDCentralMeridian(), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode(), 6);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Central Meridian (dd.mmsss)</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectHeight_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    // The projection types below print only their name, with no parameter rows.
                    case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_Lambert_1);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_Lambert_2);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_STERE:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_stereo);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_STEREA:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_stereoa);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_CASSINI:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_cassini_soldner);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_SOMERC:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_oblique_mercator);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_OMERC:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    case PRJ_KROVAK:
                        projectType_html = cxt.getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>" + projectType_html + "</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                        break;
                    // A type the enum knows but not listed above still gets a mode row, showing
                    // n/a.
                    default:
                        projectParaHead_html = projectParaHead_html + "<tr>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th rowspan=\"7\">Projection Parameters</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<th>Projection Mode</th>\r\n";
                        projectParaHead_html = projectParaHead_html + "<td>n/a</td>\r\n";
                        projectParaHead_html = projectParaHead_html + "</tr>\r\n";
                }

            }
            String sevenPar_html = "";
            // The seven-parameter rows appear only when the transform is enabled. Otherwise
            // sevenPar_html stays empty and nothing is added to the table.
            if (sevenPar.getBUse()){
                sevenPar_html = "";
                String string7Mode;
                // Mode 0 and 1 are the two Bursa-Wolf variants. Every other value, including
                // negative ones, is labelled Helmert.
                switch (sevenPar.getNMode()) {
                    case 0:
                        string7Mode = "Bursa-Wolf";
                        break;
                    case 1:
                        string7Mode = "Bursa-Wolf (strict)";
                        break;
                    default:
                        string7Mode = "Helmert";
                        break;
                }
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th rowspan=\"8\">Seven Parameter</th>\r\n";
                sevenPar_html = sevenPar_html + "<th>Mode</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + string7Mode + "</td></tr>\r\n";

                String[] sevenParStr = new String[7];
                // The translations are converted to display units and rounded to one decimal.
                sevenParStr[0] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdX()));
                sevenParStr[1] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdY()));
                sevenParStr[2] = Formats.format("%.1f", toDisplayUnit(sevenPar.getDdZ()));
                // Multiplying by 3600 turns degrees into arc seconds to match the (s) headers. For
                // example, 0.0001 × 3600 = 0.36. Ten decimals keep very small rotations from
                // printing as zero.
                sevenParStr[3] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRX() * 3600.0);
                sevenParStr[4] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRY() * 3600.0);
                sevenParStr[5] = Formats.format(Locale.CHINESE, "%.10f", sevenPar.getDRZ() * 3600.0);
                // The scale is shown in parts per million. For example, 0.0000025 × 1,000,000 =
                // 2.5.
                sevenParStr[6] = Formats.format(Locale.CHINESE, "%.1f", 1000000 * sevenPar.getDK());

                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394X</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[0] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394Y</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[1] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394Z</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[2] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B1(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[3] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B2(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[4] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>\u0394\u03B3(s)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[5] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>\r\n";
                sevenPar_html = sevenPar_html + "<th>Scale(ppm)</th>\r\n";
                sevenPar_html = sevenPar_html + "<td>" + sevenParStr[6] + "</td>\r\n";
                sevenPar_html = sevenPar_html + "</tr>\r\n";
                sevenPar_html = sevenPar_html + "<tr>";
            }

            // When no geoid is in use, both cells read "(none)".
            String geoidModel_html = "(none)";
            String geoidFile_html = "(none)";

            if (geoidPar.getBUse()) {
                // The default branch is listed first but still catches every value other than 1
                // and 2, including 0. All of these show as bilinear.
                switch (geoidPar.getNGeoidMode()) {
                    default:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_bilinear);
                        break;
                    case 1:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_biquadratic);
                        break;
                    case 2:
                        geoidModel_html = cxt.getString(R.string.spinner_item_geoid_mode_double_spline);
                        break;
                }
                geoidFile_html = geoidPar.getSzGeoidFile();
            }
            String geoidPar_html = "";
            geoidPar_html = geoidPar_html + "<tr>\r\n";
            geoidPar_html = geoidPar_html + "<th rowspan=\"2\">Geoid File</th>\r\n";
            geoidPar_html = geoidPar_html + "<th>Mode</th>\r\n";
            geoidPar_html = geoidPar_html + "<td>" + geoidModel_html + "</td></tr>\r\n";
            geoidPar_html = geoidPar_html + "<tr>\r\n";
            geoidPar_html = geoidPar_html + "<th>File</th>\r\n";
            // The geoid file is a user-chosen path, so it is escaped before it goes into markup.
            geoidPar_html = geoidPar_html + "<td>" + escapeHtml(geoidFile_html) + "</td>\r\n";
            geoidPar_html = geoidPar_html + "</tr>\r\n";

            // The head block is written before any body content. Each block is encoded with the
            // caller's encoding.
            ls = "<head>\r\n";
            ls += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            ls += "<title>GPS measurement report</title>\r\n";
            ls += "<style type=\"text/css\">\r\n";
            ls += "<!--\n";
            ls += ".STYLE4 {color: #FF0000}\r\n";
            ls += ".STYLE5 {color: #225AD9}\r\n";
            ls += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            ls += "-->\r\n";
            ls += "</style>\r\n";
            ls += "</head>\r\n";
            // An unknown encoding name makes getBytes throw here. That reaches the outer catch, so
            // the file is deleted and false is returned.
            fos.write((ls + "\r\n").getBytes(encoding));
            ls = "<body>\r\n";
            ls += "<h3 align=\"center\" class=\"STYLE5\">DOL file format(html)</h2>\r\n";
            ls += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Basic Information</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Project Name</th>\r\n";
            // The project name, file name and operator come from user input, so they are escaped.
            ls += "<td>" + escapeHtml(stripExtension(projectPath)) + "</td>\r\n";

            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Current Data File:</th>\r\n";
            ls += "<td>" + escapeHtml(new File(projectPath).getName()) + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Operator</th>\r\n";
            ls += "<td>" + escapeHtml(ProjectManager.getInstance().getOperator())+ "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th >Report Time</th>\r\n";
            // time is produced locally by the date format, so it needs no escaping.
            ls += "<td>" + time + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "</table>\r\n";
            ls += "</br>\r\n";
            fos.write((ls + "</br>\r\n").getBytes(encoding));

            ls = "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Coordinate System</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>Coordinate system name</th>\r\n";
            // The names of the coordinate system and ellipsoid can hold user text, so they are
            // escaped.
            ls += "<td colspan=\"2\">" + escapeHtml(coordName_html) + "</td></tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th rowspan=\"3\">Ellipsoid Parameter</th>\r\n";
            ls += "<th>Ellipsoid Name</th>\r\n";
            ls += "<td>" + escapeHtml(ellipsoidName_htmnl) + "</td></tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>Semimajor axis</th>\r\n";
            ls += "<td>" + a_html + "</td>\r\n";
            ls += "</tr>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>1/f</th>\r\n";
            ls += "<td>" + f_html + "</td>\r\n";
            ls += "</tr>\r\n";

            // The projection, seven-parameter and geoid fragments are placed in this order inside
            // the Coordinate System table. Any of them can be empty.
            ls += projectParaHead_html;
            ls += sevenPar_html;
            ls += geoidPar_html;
            ls += "</table>\r\n";
            fos.write((ls + "</br></br>\r\n").getBytes(encoding));

            // The order of these header cells must match the order of the cells in each point row
            // below. A column added, removed or moved here must be changed there too.
            ls = "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            ls += "<caption class=\"STYLE_CAPTION\">Survey Point</caption>\r\n";
            ls += "<tr>\r\n";
            ls += "<th>No.</th>\r\n";
            ls += "<th>PointName</th>\r\n";
            ls += "<th>Code</th>\r\n";
            ls += "<th>Data Type</th>\r\n";
            ls += "<th>Northing</th>\r\n";
            ls += "<th>Easting</th>\r\n";
            ls += "<th>Elevation</th>\r\n";
            ls += "<th>Latitude</th>\r\n";
            ls += "<th>Longitude</th>\r\n";
            ls += "<th>Altitude</th>\r\n";
            ls += "<th>Base ID</th>\r\n";
            ls += "<th>Base Latitude</th>\r\n";
            ls += "<th>Base Longitude</th>\r\n";
            ls += "<th>Base Altitude</th>\r\n";
            ls += "<th>Base Northing</th>\r\n";
            ls += "<th>Base Easting</th>\r\n";
            ls += "<th>Base Height</th>\r\n";
            ls += "<th>Base Distance</th>\r\n";
            ls += "<th>Receiver S/N</th>\r\n";
            ls += "<th>Measured Height</th>\r\n";
            ls += "<th>Measurement Type</th>\r\n";
            ls += "<th>Antenna Height</th>\r\n";
            ls += "<th>Epoch</th>\r\n";
            ls += "<th>Start Time</th>\r\n";
            ls += "<th>End Time</th>\r\n";
            ls += "<th>Solution State</th>\r\n";
            ls += "<th>PDOP</th>\r\n";
            ls += "<th>HDOP</th>\r\n";
            ls += "<th>VDOP</th>\r\n";
            ls += "<th>Satellites tracked</th>\r\n";
            ls += "<th>Satellites in solution</th>\r\n";
            ls += "<th>HRMS</th>\r\n";
            ls += "<th>VRMS</th>\r\n";
            ls += "<th>Cut-off Angle</th>\r\n";
            // Best age is filled from minAge and worst age from maxAge. That is why the row below
            // writes ls11 before ls10.
            ls += "<th>AGE(Best)</th>\r\n";
            ls += "<th>AGE(Worst)</th>\r\n";
            fos.write((ls + "</tr>\r\n").getBytes(encoding));

            // A database error discards the report; any other error here still opens what was written.
            try {
                // Every column is read by position from select *, so the Point table's column
                // order is part of this contract. Columns 14 to 19 are not read.
                pointCursor = database.rawQuery("select * from Point;",null);
                if (pointCursor != null) {

                    // i3 counts every row the cursor returns, including the deleted, non-survey
                    // and unmatched rows skipped below. The No. column can therefore have gaps,
                    // for example 1, 2, 5.
                    int i3 = 0;
                    while (pointCursor.moveToNext()) {
                        i3++;
                        point = new PointRecord();
                        point.id = pointCursor.getInt(0);
                        point.name = pointCursor.getString(1);
                        point.code = pointCursor.getString(2);
                        point.blh.setDLatitude(pointCursor.getDouble(3));
                        point.blh.setDLongitude(pointCursor.getDouble(4));
                        point.blh.setDAltitude(pointCursor.getDouble(5));
                        point.xyh.setDx(pointCursor.getDouble(6));
                        point.xyh.setDy(pointCursor.getDouble(7));
                        point.xyh.setDh(pointCursor.getDouble(8));
                        point.category = pointCursor.getInt(9);
                        point.type = pointCursor.getInt(10);
                        // Any stored value other than the string "0" marks the point as deleted.
                        if (!pointCursor.getString(11).equals("0")) {
                            point.deleted = true;
                        } else {
                            point.deleted = false;
                        }
                        point.recordKey = pointCursor.getString(12);
                        point.status = pointCursor.getInt(13);
                        point.cutoffAngle = pointCursor.getInt(20);
                        point.startTime = pointCursor.getString(21);
                        point.endTime = pointCursor.getString(22);

                        // The filters run after the whole record is read. Only rows that are not
                        // deleted, have type 1 and have a matching GPS record produce output.
                        if (point.deleted) {
                            continue;
                        }
                        if (point.type != 1) {
                            continue;
                        }
                        // Points with an empty record key have no GPS data and are left out of the
                        // report.
                        if (!point.recordKey.isEmpty()) {
                            // A key with no matching GPS record also leaves the point out, rather
                            // than writing a row of blanks.
                            SurveyRecordRow rekord = findGpsRecord(point.recordKey);
                            if (rekord == null) {
                                continue;
                            }

                            RefStationInfo refStationInfo = rekord.gnssStatus.getBaseStation();

                            // This is the number of backup records stored under this key. It fills
                            // the Epoch column.
                            int count = GpsBackupQueries.countRecords(this.database, point.recordKey);
                            GpsBackupQueries.DelayRange delayRange=GpsBackupQueries.queryDelayRange(this.database,point.recordKey);

                            String pointType = "NULL";
                            switch (point.type) {
                                case 0:
                                    pointType = "Assistant";
                                    break;
                                case 1:
                                    pointType = "Survey";
                                    break;
                                case 2:
                                    pointType = "Control";
                                    break;
                                case 3:
                                    pointType = "Input";
                                    break;
                                case 4:
                                    pointType = "Calculate";
                                    break;
                                case 5:
                                    pointType = "Stakeout";
                                    break;
                                case 6:
                                    pointType = "Screen";
                                    break;
                                default:
                                    pointType = "Survey";
                                    break;
                            }


                            // The degree, minute and second symbols are replaced with ASCII
                            // letters. For example, 30°15′20.5″ becomes 30d15m20.5s.
                            String latitude = AngleConverter.format(point.blh.getDLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String longitude = AngleConverter.format(point.blh.getDLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");

                            String html_x = Formats.format("%.4f", toDisplayUnit(point.xyh.getDx()));
                            String html_y = Formats.format("%.4f", toDisplayUnit(point.xyh.getDy()));
                            String html_h = Formats.format("%.4f", toDisplayUnit(point.xyh.getDh()));
                            String cqlatitude = AngleConverter.format(refStationInfo.getLatitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String cqlongitude = AngleConverter.format(refStationInfo.getLongitude(), 2, 10).replace("°", "d").replace("′", "m").replace("″", "s");
                            String cqaltitude = Formats.format("%.3f", toDisplayUnit(refStationInfo.getAltitude()));
                            String cqid = String.valueOf(rekord.gnssStatus.getBaseStation().getId());

                            xyhCoord cqxyh=new xyhCoord();
                            // The base station's geodetic position is projected through the
                            // current coordinate system. Its grid values therefore follow the same
                            // projection as the point's own Northing and Easting.
                            cm.blhToXyhInto(refStationInfo.getLatitude(),refStationInfo.getLongitude(),refStationInfo.getAltitude(),cqxyh,null);



                            String cqX = Formats.format("%.4f", toDisplayUnit(cqxyh.getDx()));
                            String cqY = Formats.format("%.4f", toDisplayUnit(cqxyh.getDy()));
                            String cqH = Formats.format("%.4f", toDisplayUnit(cqxyh.getDh()));

                            // This is the distance from the point to its base station, computed
                            // from both geodetic positions, heights included. It is written in
                            // display units.
                            double distance = GeoCalc.distance(point.blh.getDLatitude(), point.blh.getDLongitude(), point.blh.getDAltitude(), refStationInfo.getLatitude(), refStationInfo.getLongitude(), refStationInfo.getAltitude());
                            String devicesn = rekord.receiverSn;
                            String slantange =Formats.format(Locale.ENGLISH,"%.3f",toDisplayUnit(rekord.antenna.getMeasuredHeight()));

                            String lsfs = "";
                            // The labels depend on the enum's ordinal: 0 is Pole, 2 is Slant, 3 is
                            // Slant to altimetry piece, and 1 or any other value is Upright.
                            // Reordering that enum changes what the report prints.
                            switch (rekord.antenna.getMeasureType().ordinal()) {
                                case 0:
                                    lsfs = "Pole";
                                    break;
                                case 3:
                                    lsfs = "Slant to altimetry piece";
                                    break;
                                case 2:
                                    lsfs = "Slant";
                                    break;
                                default:
                                    lsfs = "Upright";
                                    break;
                            }

                            String gpsHeight =Formats.format(Locale.ENGLISH,"%.3f",toDisplayUnit(rekord.antenna.getAntennaHeight()));
                            String gpsCount = "" + count;
                            String startTime = point.startTime;
                            String endTime = point.endTime;

                            // The solution state is free text from the record, so it is escaped
                            // when written.
                            String ls1 = rekord.gnssStatus.getSolutionState();
                            String ls2 = Formats.format("%.3f", rekord.gnssStatus.getPdop());
                            String ls3 = Formats.format("%.3f", rekord.gnssStatus.getHdop());
                            String ls4 = Formats.format("%.3f", rekord.gnssStatus.getVdop());
                            String ls5 = String.valueOf(rekord.gnssStatus.getTrackedSatellites());
                            String ls6 =  String.valueOf(rekord.gnssStatus.getUsedSatellites());

                            String ls7 = Formats.format(Locale.ENGLISH,"%.4f", rekord.gnssStatus.getHrms());
                            String ls8 = Formats.format(Locale.ENGLISH,"%.4f", rekord.gnssStatus.getVrms());

                            String ls9 = "" + String.valueOf(point.cutoffAngle);
                            String ls10 = String.valueOf(delayRange.maxAge);
                            String ls11 = String.valueOf(delayRange.minAge);

                            // Each point row is written to the file as soon as it is built, so
                            // memory use does not grow with the number of points.
                            ls = "<tr>\r\n";
                            ls += "<td>" + i3 + "</td>\r\n";
                            // The name, code, serial number and time strings are escaped. The
                            // numeric cells come from format calls and are written as they are.
                            ls += "<td>" + escapeHtml(point.name) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(point.code) + "</td>\r\n";
                            ls += "<td>" + pointType + "</td>\r\n";
                            ls += "<td>" + html_x + "</td>\r\n";
                            ls += "<td>" + html_y + "</td>\r\n";
                            ls += "<td>" + html_h + "</td>\r\n";
                            ls += "<td>" + latitude + "</td>\r\n";
                            ls += "<td>" + longitude + "</td>\r\n";
                            ls += "<td>" + Formats.format("%.3f", toDisplayUnit(point.blh.getDAltitude())) + "</td>\r\n";
                            ls += "<td>" + cqid + "</td>\r\n";
                            ls += "<td>" + cqlatitude + "</td>\r\n";
                            ls += "<td>" + cqlongitude + "</td>\r\n";
                            ls += "<td>" + cqaltitude + "</td>\r\n";
                            ls += "<td>" + cqX + "</td>\r\n";
                            ls += "<td>" + cqY + "</td>\r\n";
                            ls += "<td>" + cqH+"</td>\r\n";
                            ls += "<td>" + Formats.format(Locale.ENGLISH, "%.3f", toDisplayUnit(distance))+"</td>\r\n";
                            ls += "<td>" + escapeHtml(devicesn) + "</td>\r\n";
                            ls += "<td>" +slantange+ "</td>\r\n";
                            ls += "<td>" + lsfs + "</td>\r\n";
                            ls += "<td>" + gpsHeight + "</td>\r\n";
                            ls += "<td>" + gpsCount + "</td>\r\n";
                            ls += "<td>" + escapeHtml(startTime) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(endTime) + "</td>\r\n";
                            ls += "<td>" + escapeHtml(ls1)+ "</td>\r\n";
                            ls += "<td>" + ls2+ "</td>\r\n";
                            ls += "<td>" + ls3+ "</td>\r\n";
                            ls += "<td>" + ls4+ "</td>\r\n";
                            ls += "<td>" + ls5+ "</td>\r\n";
                            ls += "<td>" + ls6+ "</td>\r\n";
                            ls += "<td>" + ls7+ "</td>\r\n";
                            ls += "<td>" + ls8+ "</td>\r\n";
                            ls += "<td>" + ls9+ "</td>\r\n";
                            ls += "<td>" + ls11+ "</td>\r\n";
                            ls += "<td>" + ls10 + "</td>\r\n";

                            ls += "</tr>\r\n";
                            fos.write(ls.getBytes(encoding));
                            continue;
                        }
                    }

                    // The closing tags are written only after the cursor has been read to the end.
                    ls = "</table>";
                    ls += "<p> &nbsp; </p>\r\n";
                    ls += "</body>\r\n";
                    ls += "</html>\r\n";
                    fos.write(ls.getBytes(encoding));
                    // The cursor is nulled after closing so that the finally block does not close
                    // it a second time.
                    pointCursor.close();
                    pointCursor = null;

                }

                fos.close();
            } catch (SQLiteException e) {
                fos.close();
                deleteFile(path);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This closes the cursor when the loop was interrupted, because the normal path
                // has already set it to null.
                if (pointCursor != null) {
                    pointCursor.close();
                }
            }

            AppHelper.setFileIndexed(path, false);
            if (Build.VERSION.SDK_INT < 24) {
                Intent intent =  new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + path.toString()), "text/html");
                // The context comes from AppHelper.getAppContext(), and starting an activity from
                // outside an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app handles text/html, this throws. The outer catch then deletes
                // the report and returns false.
                cxt.startActivity(intent);
            } else {
                // The authority must match the provider declared in the manifest, or getUriForFile
                // throws. The file must also sit under one of that provider's configured paths.
                Uri contentUri = FileProvider.getUriForFile(cxt, "com.bratania.cube.v4.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "text/html");
                // The read grant lets the viewer open the content URI without storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cxt.startActivity(intent);
            }
            // Success is recorded only after the viewer intent was started without throwing.
            exportSuccess = true;

        } catch (Exception e) {
            // the unfinished file is deleted below
        }

        if (!exportSuccess) {
            deleteFile(path);
            return false;
        }
        return true;
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a missing field shows as that
     * word instead of throwing. htmlEncode escapes the characters that would otherwise break
     * markup, such as angle brackets, ampersands and quotes.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

}
