package com.bratania.cube.export;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.cad.CadSchema;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.database.VersionTable;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens a project database, brings its tables up to the expected columns, prefills entity fields
 * from the data dictionary, and writes the export configuration and the .hdm companion file.
 */
public class PointExporter {
    protected String projectPath;

    private String exportFolder;
    private SqlDatabase database;
    private EntityDefinitions cache;
    private ExportSettings exportSettings = new ExportSettings();
    public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
    /**
     * Each option is grouped by its limit within 1e-4 when the .hdm file is written.
     */
    protected ArrayList<ExportOptions> items = new ArrayList<ExportOptions>();
    protected RangeConfig settings = new RangeConfig();

    /**
     * Writes the HDM file that belongs to the given export file.
     */
    protected boolean exportHdm(String fullName) throws IOException
    {
        // The last three characters are swapped for "hdm", so "survey.dat" becomes "survey.hdm".
        // This relies on the export name ending in a three-character extension.
        String hdmFile = fullName.substring(0, fullName.length()-3) + "hdm";
        FileOutputStream outputFile = null;
        try {
            outputFile= new FileOutputStream(hdmFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        ArrayList<ExportOptions> highestPrecision  = new ArrayList<ExportOptions>();
        highestPrecision.clear();
        ExportOptions highestMode = new ExportOptions();

        //获取模式集中的高程标号
        ArrayList<Double> labels = new ArrayList<Double>();
        boolean labelExists = false;
        for ( int i=0; i<items.size(); i++ )
        {
            ExportOptions model = items.get(i);
            labelExists = false;
            for ( int j=0; j<labels.size(); j++ )
            {
                // Limits within 1e-4 of each other count as one label, and the first value seen is
                // the one stored. For example, 12.00001 and 12.00005 form a single label 12.00001.
                if (Math.abs(labels.get(j) - model.getLimit()) < 1e-4) {
                    labelExists = true;
                    break;
                }
            }
            if ( !labelExists )
            {
                labels.add(model.getLimit());
            }
        }
        // With no items, the .hdm file has already been created and truncated to empty, and the
        // method reports false.
        if ( labels.size() == 0 )
        {
            outputFile.close();
            AppHelper.setFileIndexed(hdmFile, false);
            return false;
        }
        for ( int i=0; i<labels.size(); i++ )
        {
            double label = labels.get(i);
            //找出该标号下精度最高的模式
            boolean exists = false;
            for ( int j=0; j<items.size(); j++ )
            {
                ExportOptions model = items.get(j);
                //与当前模式的标号不一样
                if ( Math.abs(model.getLimit()-label) > 1e-4 )
                {
                    continue;
                }
                //第一次运行时
                if ( !exists )
                {
                    exists = true;
                    highestMode = model;
                }
                //找出精度最高的模式
                else if ( Math.abs(highestMode.getInterval()) - Math.abs(model.getInterval()) > 1e-4 )
                {
                    highestMode = model;
                }
            }
            if ( exists )
            {
                //保存精度最高的模式
                highestPrecision.add(highestMode);
            }
        }
        ArrayList<ExportOptions> secondPrecision = new ArrayList<ExportOptions>();
        ArrayList<ExportOptions> enabledMode = new ArrayList<ExportOptions>();
        ArrayList<ExportOptions> modelsAtLastLabel = new ArrayList<ExportOptions>();
        int count = 1;
        for ( int h=0; h<highestPrecision.size(); h++ )
        {
            ExportOptions lastMode = highestPrecision.get(h);
            secondPrecision.clear();
            enabledMode.clear();
            modelsAtLastLabel.clear();
            String content = "";
            for ( int j=0; j<items.size(); j++ )
            {
                ExportOptions model = items.get(j);
                if ( Math.abs(model.getLimit()-lastMode.getLimit()) < 1e-4 )
                {
                    if ( model.isEnabled() )
                    {
                        enabledMode.add(model);
                    }
                    else
                    {
                        secondPrecision.add(model);
                    }
                    modelsAtLastLabel.add(model);
                }
            }
            if ( modelsAtLastLabel.size() < 1 )
            {
                continue;
            }
            // Blocks are numbered from 1 in the order labels were first seen, and count advances
            // only when a block is actually written. Locale.CHINESE keeps '.' as the decimal
            // separator whatever the device locale is.
            content += Formats.format(Locale.CHINESE, "BEGIN,%.3f:%d\r\n", lastMode.getLimit(), count++);
            if ( secondPrecision.size() > 0 )
            {
                //按增量从大到小排序
                for ( int i=0; i<secondPrecision.size()-1; i++ )
                {
                    for ( int j=i+1; j<secondPrecision.size(); j++ )
                    {
                        if ( Math.abs(secondPrecision.get(j).getInterval()) > Math.abs(secondPrecision.get(i).getInterval()) )
                        {
                            ExportOptions t1 = secondPrecision.get(i);
                            secondPrecision.set(i, secondPrecision.get(j));
                            secondPrecision.set(j, t1);
                        }
                    }
                }
                for ( int i=0; i<secondPrecision.size(); i++ )
                {
                    // Disabled intervals keep their sign but are ordered by absolute value,
                    // descending. For example, -0.5 and 2.0 are written as 2.000 and then -0.500.
                    content += Formats.format(Locale.CHINESE, "%.3f,%.3f\r\n", secondPrecision.get(i).getInterval(), secondPrecision.get(i).getConfig().tolerance.value);
                }
                outputFile.write(content.getBytes());
            }
            else
            {
                outputFile.write(content.getBytes());
            }
            // This separator line always carries the tolerance of the highest-precision mode for
            // the label. That mode is also listed again in its enabled or disabled group.
            content = Formats.format(Locale.CHINESE, "0.000,%.3f\r\n",lastMode.getConfig().tolerance.value );
            outputFile.write(content.getBytes());
            if ( enabledMode.size() > 0 )
            {
                //按标称精度的绝对值递增来排序
                for ( int i=0; i<enabledMode.size()-1; i++ )
                {
                    for ( int j=i+1; j<enabledMode.size(); j++ )
                    {
                        if ( Math.abs(enabledMode.get(j).getInterval()) < Math.abs(enabledMode.get(i).getInterval()) )
                        {
                            ExportOptions t1 = enabledMode.get(i);
                            enabledMode.set(i, enabledMode.get(j));
                            enabledMode.set(j, t1);
                        }
                    }
                }
                content = "";
                for ( int i=0; i<enabledMode.size(); i++ )
                {
                    // Enabled intervals are written as absolute values, sorted ascending. For
                    // example, -1.0 and 0.2 are written as 0.200 and then 1.000.
                    content += Formats.format( Locale.CHINESE, "%.3f,%.3f\r\n", Math.abs(enabledMode.get(i).getInterval()), enabledMode.get(i).getConfig().tolerance.value );
                }
                outputFile.write(content.getBytes());
            }
            else
            {
                // With no enabled mode, the block still ends with an empty line so that the file
                // layout stays the same for every label.
                content = "";
                content += "\r\n";
                outputFile.write(content.getBytes());
            }
        }
        outputFile.close();
        AppHelper.setFileIndexed(hdmFile, false);
        return true;
    }

    /**
     * Copies column 1 of every DataDictionary row into a temporary file, one line per row, and
     * parses that file. Returns null if the database is closed, the table is absent, an SQLite
     * error occurs, or parsing fails.
     */
    EntityDefinitions loadDataDictionary() throws IOException
    {
        EntityDefinitions droidEntities = new EntityDefinitions();
        if ( database == null || !database.isOpen() )
        {
            return null;
        }

        //生成临时文件
        String filePath = ProjectManager.getInstance().getProjectPath() + "/TempDataDictionary.tmp";
        File tempFile = new File(filePath);
        if ( !tempFile.exists() )
        {
            tempFile.createNewFile();
        }
        // The temporary file is overwritten on each call and is left in the project folder
        // afterwards.
        FileOutputStream outputFile = new FileOutputStream(tempFile, false);

        Cursor cursor = null;
        try
        {
            // The table name is matched case-insensitively, so any capitalisation of
            // DataDictionary is accepted.
            String sql = "select count(*) from sqlite_master where type='table' and UPPER(name)='DATADICTIONARY';";
            cursor = database.rawQuery(sql, null);
            if ( cursor == null )
            {
                // Returning from inside the try still runs the finally block, which closes the
                // temporary file.
                return null;
            }
            cursor.moveToFirst();
            if (cursor.getInt(0) <= 0)
            {
                cursor.close();
                return null;
            }
            cursor.close();

            sql = Formats.format(Locale.CHINESE, "select * from DataDictionary;");
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                String content = cursor.getString(1);
                outputFile.write(Formats.format(Locale.CHINESE, "%s\r\n", content).getBytes());
            }
        }
        catch (SQLiteException e)
        {
            return null;
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            outputFile.close();
        }
        if ( !droidEntities.parseDocument(filePath) )
        {
            return null;
        }
        return droidEntities;
    }

    public boolean setFilterOptions(ExportSettings m)
    {
        // The new settings are kept even when saving them fails.
        exportSettings = m;
        return saveExportConfig();
    }

    public boolean saveExportConfig()
    {
        String pathFileName = exportFolder + "\\Export.cfg";
        try
        {
            org.a.f doc = new org.a.b.g().a(new File(pathFileName));
            org.a.k root = doc.a("HEAD").a("DefineFileFormat");
            root.a("Ver", "1.0.1.1");

            org.a.k settings = root.a("PointTypeFilterPar");
            settings.a("Assistant").h(""+exportSettings.assistant);
            settings.a("Calculate").h(""+exportSettings.calculate);
            settings.a("Control").h(""+exportSettings.control);
            settings.a("Input").h(""+exportSettings.input);
            settings.a("Stakeout").h(""+exportSettings.stakeout);
            settings.a("Survey").h(""+exportSettings.survey);

            // The range settings are stored under these keys: min as FileType, max as SortMode,
            // step as DHMode, and scale, to three decimals, as MaxMidOff.
            settings = root.a("Point_Export_TransectPar");
            settings.a("FileType").h("" + this.settings.getMin());
            settings.a("SortMode").h("" + this.settings.getMax());
            settings.a("DHMode").h("" + this.settings.getStep());
            String text = Formats.format(Locale.CHINESE, "%.3f", this.settings.getScale());
            settings.a("MaxMidOff").h(text);

            FileWriter output = new FileWriter(pathFileName);
            org.a.b.d outf = org.a.b.d.l();
            org.a.b.h serializer = new org.a.b.h(System.out, outf);
            serializer.a(output);
            serializer.a(doc);
            serializer.c();
            output.close();
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    public void closeDatabase()
    {
        // Errors while closing are ignored. The field is cleared either way, so a later
        // openProject starts from a fresh handle.
        if ( database != null && database.isOpen() )
        {
            try {
                database.close();
                AppHelper.setFileIndexed(database.getPath(), false);
            }
            catch (Exception e) {
            }
            database = null;
        }
    }

    public boolean openProject(String project)
    {
        project.trim();
        if ( project.isEmpty() )
        {
            return false;
        }
        projectPath = ProjectManager.getInstance().getDataDir() + "/" + project;
        try
        {
            Cursor cursor;
            database = SqlDatabase.open(AppHelper.getAppContext(), projectPath);
            if ( !database.isOpen() )
            {
                return false;
            }
            cursor = database.rawQuery("select * from Point;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 14 )
                {
                    // Columns are added by comparing against the current column count, and the
                    // checks are cumulative. A Point table with 13 columns gets all three columns
                    // here. Order matters because new columns are appended at the end, and "select
                    // *" readers depend on their position.
                    database.execSql("ALTER TABLE Point ADD EntityID INT64;");
                }
                if ( columns < 15 )
                {
                    database.execSql("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
                }
                if ( columns < 16 )
                {
                    database.execSql("ALTER TABLE Point ADD [HostIMEI] CHAR;");
                }
                cursor.close();
            }
            // The table is queried again so the count includes the columns just added. For
            // example, 16 columns after the first group means every column from TotalxyhDis to
            // EndTime is added, reaching 23.
            cursor = database.rawQuery("select * from Point;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 17 )
                {
                    database.execSql("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 18 )
                {
                    database.execSql("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 19 )
                {
                    database.execSql("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 20 )
                {
                    database.execSql("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
                }
                if ( columns < 21 )
                {
                    database.execSql("ALTER TABLE Point ADD [ElevMask] INT;");
                }
                if ( columns < 22 )
                {
                    database.execSql("ALTER TABLE Point ADD [StartTime] CHAR;");
                }
                if ( columns < 23 )
                {
                    database.execSql("ALTER TABLE Point ADD [EndTime] CHAR;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                // This group is all-or-nothing. A table with 36 columns gains 18 and has 54, then
                // the next checks bring it to 57 and then 58.
                if ( columns < 37 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 55 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 58 )
                {
                    database.execSql("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;");
                }
                cursor.close();
                cursor = null;
            }
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 37 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
                    database.execSql("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 55 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
                }
                cursor.close();
            }
            cursor = database.rawQuery("select * from GPSBackup;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 58 )
                {
                    database.execSql("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR;");
                }
                cursor.close();
                cursor = null;
            }
            cursor = database.rawQuery("select * from Stakeout;", null);
            if ( cursor != null )
            {
                int columns = cursor.getColumnCount();
                if ( columns < 17 )
                {
                    database.execSql("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                    database.execSql("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                    database.execSql("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
                }
                cursor.close();
                cursor = null;
            }
            if ( !tableExists("CalcPtInfo") )
            {
                database.execSql("CREATE TABLE CalcPtInfo (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,PointID INTEGER DEFAULT (-1),CalcMode INTEGER DEFAULT (-1),ParamS1 CHAR DEFAULT '',ParamS2 CHAR DEFAULT '',ParamS3 CHAR DEFAULT '',ParamS4 CHAR DEFAULT '',ParamS5 CHAR DEFAULT '',ParamS6 CHAR DEFAULT '',ParamF1 DOUBLE DEFAULT 0,ParamF2 DOUBLE DEFAULT 0,ParamF3 DOUBLE DEFAULT 0,ParamF4 DOUBLE DEFAULT 0,ParamF5 DOUBLE DEFAULT 0,ParamF6 DOUBLE DEFAULT 0,ParamF7 DOUBLE DEFAULT 0,ParamF8 DOUBLE DEFAULT 0,ParamF9 DOUBLE DEFAULT 0,ParamF10 DOUBLE DEFAULT 0,ParamI1 INTEGER DEFAULT 0,ParamI2 INTEGER DEFAULT 0,ParamI3 INTEGER DEFAULT 0,ParamI4 INTEGER DEFAULT 0,ParamI5 INTEGER DEFAULT 0,ParamI6 INTEGER DEFAULT 0);");
            }
            if ( !tableExists("Version") )
            {
                database.execSql(VersionTable.createSql);
            }
            // The CAD schema is only ensured when the authorisation level is at least 4.
            if (AppHelper.isAuthLevelAtLeast(4))
            {
                CadSchema.ensureSchema(database);
            }
        }
        catch (SQLException e)
        {
            return false;
        }
        try
        {
            // A null dictionary is not an error here; only an IOException makes the open fail.
            cache = loadDataDictionary();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        if ( cache != null )
        {
            Cursor cursor = null;
            try
            {
                for ( int i=0; i<cache.entities.size(); i++ )
                {
                    SymbolStyle symbol = cache.entities.get(i);
                    if ( symbol == null )
                    {
                        continue;
                    }
                    String tableName = Formats.format(Locale.ENGLISH, "Entity_%s", symbol.marker.getName());
                    // Only the row with the highest [Index] is read, so fields are prefilled from
                    // the most recently stored entity. An empty table leaves them untouched.
                    String sql = Formats.format(Locale.ENGLISH, "select * from %s where [Index]=(select max([Index]) from %s);", tableName, tableName);
                    cursor = database.rawQuery(sql, null);
                    if ( cursor != null )
                    {
                        if ( cursor.moveToFirst() )
                        {
                            String value;
                            // the first two columns hold no child values
                            for ( int k=2,j=0; j<symbol.children.size(); j++ )
                            {
                                LayoutItem item = symbol.children.get(j);
                                if ( item == null )
                                {
                                    continue;
                                }
                                if ( k >= cursor.getColumnCount() )
                                {
                                    break;
                                }
                                value = cursor.getString(k++);
                                item.viewHolder.getField().setModified(true);
                                item.viewHolder.getField().setText(value);
                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if ( cursor != null )
                {
                    cursor.close();
                }
            }
        }
        // On success projectPath holds the name passed in, not the data-directory path built
        // above.
        projectPath = project;
        return true;
    }
}
