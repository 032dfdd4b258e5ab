/*
 * Keeps an in-memory list of CurveParams records and stores it as a comma-separated text file, one
 * curve per CRLF-terminated line with 29 fields. saveToFile writes the fields in a fixed order and
 * loadFromFile reads them back by the same indices, so adding a field means changing both
 * together. getInstance supplies a lazily created shared library. loadDefault and saveDefault tie
 * the library to CurveLibrary.SC in the current project's data directory. Loading appends to the
 * list rather than replacing it, so the list must be cleared first for it to hold only the file's
 * contents.
 */
package com.bratania.survey.curve;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 【类名】   CurveLibrary
 * 【功能】   曲线库
 */
public class CurveLibrary {
    /**
     * Curve records in insertion order; the indexes used by get, replace and remove are positions
     * in this list.
     */
    private ArrayList<CurveParams> curves;
    /**
     * Shared library created on the first getInstance call; the constructor stays public, so
     * separate libraries can also be built.
     */
    private static CurveLibrary instance = null;

    /**
     * 【函数】   CurveLibrary
     * 【功能】   构造函数
     */
    public CurveLibrary() {
        curves = new ArrayList<CurveParams>();
    }

    /**
     * The instance is created on the first call and the same one is returned on every later call.
     */
    public static CurveLibrary getInstance() {
        if (instance == null)
            instance = new CurveLibrary();
        return instance;
    }

    public void add(CurveParams item) {
        curves.add(item);
    }

    /**
     * Unlike get, replace does no range check, so an index outside 0..size()-1 makes ArrayList
     * throw IndexOutOfBoundsException.
     */
    public void replace(int index, CurveParams item) {
        curves.set(index, item);
    }

    public int size() {
        return curves.size();
    }

    /**
     * Out-of-range indexes, including negatives, yield null instead of throwing.
     */
    public CurveParams get(int index)
    {
        if( index < 0 || index >= this.size() )
            return null;
        return curves.get(index);
    }

    /**
     * 【函数】   remove
     * 【功能】   根据索引删除项
     * 【参数】   index -> 要删除的项目的索引
     */
    public boolean remove(int index)
    {
        // There is no range check here either: a bad index throws from ArrayList, so a true result
        // always follows an actual removal.
        curves.remove(index);
        return true;
    }

    public boolean clear()
    {
        // Empties the list and always reports true.
        curves.clear();
        return true;
    }

    /**
     * 【函数】   loadDefault
     * 【功能】   加载当前工程下的默认曲线库
     */
    public void loadDefault()
    {
        // Loads into the existing list, adding to any curves already present.
        String defaultPath = ProjectManager.getInstance().getDataDir() + "CurveLibrary.SC";
        this.loadFromFile(defaultPath);
    }

    /**
     * 将当前对象保存到当前工程下的默认位置
     */
    public void saveDefault() {
        String defaultPath = ProjectManager.getInstance().getDataDir() + "CurveLibrary.SC";
        File file = new File(defaultPath);
        // The old file is deleted first because saveToFile refuses to write to a path that exists.
        if( file.exists() )
            file.delete();
        this.saveToFile(defaultPath);
    }

    /**
     * 【函数】   saveToFile
     * 【功能】   将曲线库保存到指定路径，文件已存在时返回 false
     */
    public boolean saveToFile(String path)
    {
        File outFile = new File(path);
        // Returns false without writing when the target already exists.
        if (outFile.exists()) {
            return false;
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            for( int i=0; i<this.size(); i++ ) {
                CurveParams curve = curves.get(i);
                // The field order here defines the file format, and indices 0 to 28 match
                // loadFromFile. Offset angle and reference azimuth use 16 decimals and other
                // numbers use 6. The trailing comma before CRLF adds an empty last field, which
                // String.split drops on reading. Text fields are written as they are, so they read
                // back correctly only if they hold no comma.
                String str = Formats.format( Locale.CHINESE, "%s,%d,%s,%.6f,%.6f,%.6f,%s,%s,%.6f,%.6f,%.6f,%s,%.6f,%d,%.6f,%.6f,%.16f,%d,%d,%.16f,%s,%.6f,%.6f,%.6f,%s,%.6f,%.6f,%d,%d,\r\n",
                        curve.name,
                        curve.curveType,
                        curve.startPoint.name,
                        curve.startPoint.position.north,
                        curve.startPoint.position.east,
                        curve.startPoint.position.height,
                        curve.startPoint.code,
                        curve.endPoint.name,
                        curve.endPoint.position.north,
                        curve.endPoint.position.east,
                        curve.endPoint.position.height,
                        curve.endPoint.code,
                        
                        curve.mileage,
                        curve.mileageType,
                        curve.radius,
                        curve.transitionLength,
                        curve.offsetAngle,
                        curve.offsetAngleType,
                        curve.refMode,
                        curve.refAzimuth,
                        curve.refPoint.name,
                        curve.refPoint.position.north,
                        curve.refPoint.position.east,
                        curve.refPoint.position.height,
                        curve.refPoint.code,

                        curve.startMileage,
                        curve.totalLength,

                        curve.circleMethod,
                        curve.twoPointTurnRight );

                // Bytes come from the platform default charset, the same one loadFromFile uses to
                // decode them.
                outputStream.write(str.getBytes());
            }

            outputStream.close();
            // Reached only after a complete write and close.
            AppHelper.setFileIndexed(outFile.getAbsolutePath(), false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 【函数】   loadFromFile
     * 【功能】   从指定路径下加载曲线库
     */
    public boolean loadFromFile(String path)
    {
        path.trim();
        // An empty path or a missing file returns false and leaves the list unchanged.
        if( path.isEmpty() )
            return false;
        File file = new File(path);
        if( !file.exists() )
            return false;

        try {
            FileInputStream inputStream = new FileInputStream(path);
            byte[] byBuffer = new byte[1024];
            int len = -1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole file is collected in memory in 1024-byte chunks before any parsing starts.
            while ((len = inputStream.read(byBuffer)) != -1) {
                stream.write(byBuffer, 0, len);
            }
            inputStream.close();
            stream.close();

            String allData = null;
            allData = new String(stream.toByteArray());

            // Records are split on CRLF, the terminator saveToFile writes.
            String[] items = allData.split("\r\n");
            for( int i=0; i<items.length; i++ ) {
                String[] params = items[i].split(",");
                // Lines with fewer than 29 fields are skipped silently; any fields past index 28
                // are ignored.
                if( params == null || params.length < 29 )
                    continue;
                
                // Fields are read by fixed index in the write order of saveToFile; the stored
                // startMileage and totalLength are taken as saved, not recalculated.
                CurveParams curve = new CurveParams();
                curve.name = params[0];
                curve.curveType = NumberUtils.parseInt(params[1]);
                curve.startPoint.name = params[2];
                curve.startPoint.position.north = NumberUtils.parseDouble(params[3]);
                curve.startPoint.position.east = NumberUtils.parseDouble(params[4]);
                curve.startPoint.position.height = NumberUtils.parseDouble(params[5]);
                curve.startPoint.code = params[6];
                curve.endPoint.name = params[7];
                curve.endPoint.position.north = NumberUtils.parseDouble(params[8]);
                curve.endPoint.position.east = NumberUtils.parseDouble(params[9]);
                curve.endPoint.position.height = NumberUtils.parseDouble(params[10]);
                curve.endPoint.code = params[11];
                
                curve.mileage = NumberUtils.parseDouble(params[12]);
                curve.mileageType = NumberUtils.parseInt(params[13]);
                curve.radius = NumberUtils.parseDouble(params[14]);
                curve.transitionLength = NumberUtils.parseDouble(params[15]);
                curve.offsetAngle = NumberUtils.parseDouble(params[16]);
                curve.offsetAngleType = NumberUtils.parseInt(params[17]);
                curve.refMode = NumberUtils.parseInt(params[18]);
                curve.refAzimuth = NumberUtils.parseDouble(params[19]);
                curve.refPoint.name = params[20];
                curve.refPoint.position.north = NumberUtils.parseDouble(params[21]);
                curve.refPoint.position.east = NumberUtils.parseDouble(params[22]);
                curve.refPoint.position.height = NumberUtils.parseDouble(params[23]);
                curve.refPoint.code = params[24];

                curve.startMileage = NumberUtils.parseDouble(params[25]);
                curve.totalLength = NumberUtils.parseDouble(params[26]);
                
                curve.circleMethod = NumberUtils.parseInt(params[27]);
                curve.twoPointTurnRight = NumberUtils.parseInt(params[28]);
                this.add(curve);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True means only that the path was non-empty and existed; a read error is printed, ends
        // up here, and adds nothing from the file.
        return true;
    }
    
}
