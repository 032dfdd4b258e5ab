/*
 * Stores survey points in one "Point" table through the SqlDatabase wrapper, using static methods
 * that share no state besides the table itself. ensureSchema is meant to run first: it creates the
 * table from createTableSql or appends missing columns to an older table. Writers take either a
 * PointRecord (buildInsertSql) or a SurveyPoint (insertPoint, updatePoint). Readers turn cursor
 * rows back into those types, usually through a PointRecordReader taken from ColumnReaderCache.
 * Deletion is soft: DeleteSign is set to 1, and most listing and lookup queries filter on
 * DeleteSign = 0.
 */
package com.bratania.project.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.format.Formats;
import com.bratania.format.PageLabel;
import com.bratania.format.SqlDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SelectionFlags;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 点数据表 数据操作类
 *
 */
public final class PointTable {

    /**
     * Column order here is relied on elsewhere. ensureSchema infers missing columns from the
     * column count, and copyPointWithName and shiftHeight read values by position, for example
     * index 12 for GPSID. ID is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves
     * it null or omits it.
     */
    public static String createTableSql = "CREATE TABLE Point ( "
            + "ID INTEGER PRIMARY KEY,"
            + "NAME CHAR,"
            + "CODE CHAR,"
            + "Latitude DOUBLE,"
            + "Longitude DOUBLE,"
            + "Altitude DOUBLE,"
            + "North DOUBLE,"
            + "East DOUBLE,"
            + "Height DOUBLE,"
            + "CoordinateType INT,"
            + "PointType INT,"
            + "DeleteSign INT,"
            + "GPSID CHAR,"
            + "EntityID INT64,"
            + "NetConvertType INT,"
            + "HostIMEI CHAR,"
            + "TotalxyhDis DOUBLE DEFAULT 0,"
            + "LastxyhDis DOUBLE DEFAULT 0,"
            + "TotalspaceDis DOUBLE DEFAULT 0,"
            + "LastspaceDis DOUBLE DEFAULT 0,"
            + "ElevMask INT,"
            + "StartTime CHAR,"
            + "EndTime CHAR,"
            + "ScanGoR DOUBLE DEFAULT 0,"
            + "CODEMode INT DEFAULT -1"
            + ");";

    /**
     * 建立点表，或为旧版点表补齐缺少的字段
     */
    public static boolean ensureSchema(SqlDatabase database) {
        // Starts as true and becomes false only when an upgrade step throws, so a missing table on
        // a closed database still reports true even though nothing was created.
        boolean retval = true;
        // 内部是否存在 Point 表，若无则建立此表
        if (!database.tableExists("Point")) {
            if (database.isOpen())
                database.execSql(createTableSql);
        } else {
            // 若点表已经存在，则按列数检查其表结构是否为最新版（老版本没有EntityID 字段）
            Cursor pointCur = null;
            try {
                pointCur = database.rawQuery("select * from Point;", null);
                // The count is read once, before any ALTER runs, so each check below compares
                // against the original width. A 16-column table, for example, passes the first
                // three checks and then gets all nine columns from TotalxyhDis through CODEMode,
                // added in createTableSql order.
                int count = pointCur.getColumnCount();
                // Fewer than 14 columns means the table stops before EntityID, the 14th column in
                // createTableSql. Each later threshold likewise matches that column's position, up
                // to CODEMode at 25.
                if (count < 14) {
                    database.execSql("ALTER TABLE Point ADD EntityID INT64;");
                }
                if (count < 15) {
                    database.execSql("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
                }
                if (count < 16) {
                    database.execSql("ALTER TABLE Point ADD [HostIMEI] CHAR DEFAULT '';");
                }
                if (count < 17) {
                    database.execSql("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
                }
                if (count < 18) {
                    database.execSql("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
                }
                if (count < 19) {
                    database.execSql("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
                }
                if (count < 20) {
                    database.execSql("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
                }
                if (count < 21) {
                    database.execSql("ALTER TABLE Point ADD [ElevMask] INT;");
                }
                if (count < 22) {
                    database.execSql("ALTER TABLE Point ADD [StartTime] CHAR;");
                }
                if (count < 23) {
                    database.execSql("ALTER TABLE Point ADD [EndTime] CHAR;");
                }
                if (count < 24) {
                    database.execSql("ALTER TABLE Point ADD [ScanGoR] DOUBLE DEFAULT 0;");
                }
                if (count < 25) {
                    database.execSql("ALTER TABLE Point ADD [CODEMode] INT DEFAULT -1;");
                }
            } catch (Exception ex) {
                // A failed ALTER ends the upgrade at that step, and any later columns stay missing
                // until the next call.
                ex.printStackTrace();
                retval = false;
            } finally {
                if (pointCur != null) {
                    pointCur.close();
                }
            }
        }
        return retval;
    }

    /**
     * 生成点插入的sql字符串
     */
    public static String buildInsertSql(SqlDatabase database, PointRecord record) {

        if (!database.isOpen())
            return null;
        // Heights outside ±10000 are written back as 0 on the caller's record itself, so the
        // caller sees the change after the call returns.
        if (record.xyhPosition.getDh() > 10000 || record.xyhPosition.getDh() < -10000)
            record.xyhPosition.setDh(0);
        try {
            // Holds 23 placeholders, one for each argument passed below from name through
            // codeMode. Strings are wrapped in quotes, doubles use 16, 6 or 10 decimals, and
            // DeleteSign is passed as 0 or 1.
            String fmt = "'%s','%s',%.16f,%.16f,%.16f,%.6f,%.6f,%.6f,%d,%d,%d,'%s',%d,%d,'%s',%.10f,%.10f,%.10f,%.10f,%d,'%s','%s',%d";

            int delSign = 0;
            if (record.deleteFlag)
                delSign = 1;

            // The text built here only goes into the returned SQL string. The row that is actually
            // stored comes from record.toContentValues() below.
            String ptBody = Formats.format(
                            Locale.CHINESE,
                            fmt,
                            record.name,
                            record.code,
                            record.blhPosition.getDLatitude(),
                            record.blhPosition.getDLongitude(),
                            record.blhPosition.getDAltitude(),
                            record.xyhPosition.getDx(),
                            record.xyhPosition.getDy(),
                            record.xyhPosition.getDh(),
                            record.coordinateType,
                            record.pointType,
                            delSign, // DeleteSign
                            record.gpsId,
                            record.entityId,
                            record.netConvertType,
                            record.hostImei,
                            record.totalXyhDistance,
                            record.lastXyhDistance,
                            record.totalSpaceDistance,
                            record.lastSpaceDistance,
                            record.elevMask,
                            record.startTime,
                            record.endTime,
                            record.codeMode);

            // The table columns
            String columns = "[ID],[NAME],[CODE],[Latitude],[Longitude],[Altitude],"
                    + "[North],[East],[Height],[CoordinateType],[PointType],[DeleteSign],[GPSID],[EntityID],[NetConvertType],[HostIMEI],"
                    + "[TotalxyhDis],[LastxyhDis],[TotalspaceDis],[LastspaceDis],[ElevMask],[StartTime],[EndTime],[CODEMode]";
            // The ID column is given a literal null so SQLite assigns the next key. The column
            // list has 24 names, which is the body's 23 values plus ID, and it leaves out ScanGoR.
            String sql = Formats.format(Locale.CHINESE,
                    "insert into Point(%s) values(null,%s);", columns, ptBody);
            // 插入并获取自增ID号
            record.rowId = (int) database.insert("Point", null, record.toContentValues());
            return sql;
        } catch (Exception ex) {
            // Any failure, including the insert, yields null. record.rowId may or may not already be
            // set at that point.
            return null;
        }
    }

    /**
     * 用点编号ID返回点数据
     */
    public static PointRecord getPointById(SqlDatabase database, long pegID,
                                    PointRecordReader reader) {
        // Returns null for a closed database, and an empty PointRecord when no row has the ID. A
        // caller has to tell those two apart.
        if (!database.isOpen())
            return null;
        PointRecord record = new PointRecord();
        try {
            // The lookup is by ID alone, so rows with DeleteSign = 1 are returned as well.
            Cursor cursor = database.rawQuery(Formats.format(Locale.CHINESE, "select * from Point where ID = %d;", pegID), null);
            if (cursor.moveToFirst()) {
                // Callers reading many rows can pass in one reader. Otherwise one is taken from
                // ColumnReaderCache for this cursor's columns.
                if (reader == null)
                    reader = ColumnReaderCache.getBackupColumns(cursor);
                record.loadFromCursor(cursor, reader);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Null here means the query or the row mapping threw, which is a different outcome
            // from finding no row.
            record = null;
        }
        return record;
    }

    /**
     * <p>Description:得到库中最后一个点,由于ID直息增长,最后ID即代表表中最后一个点</p>
     */
    public static PointRecord getLastPointOfType(SqlDatabase database, int type)
    {
        if (!database.isOpen())
            return null;
        PointRecord record = new PointRecord();
        Cursor pointCur = null;
        try {
            String sql;
            // 99 selects the last live point of any type. Every other value filters on PointType,
            // and both branches skip DeleteSign = 1 rows and names that match 'BASE_%' after
            // upper-casing.
            if (type == 99) // ID号最大
                sql = "select * from Point where DeleteSign=0 and UPPER(NAME) not like 'BASE_%' order by ID ;";
            else
                // 指定点类型的最后一个点
                sql = Formats.format(Locale.CHINESE,
                        "select * from Point where PointType == %d and DeleteSign=0 and UPPER(NAME) not like 'BASE_%%' order by ID;",
                        type);
            pointCur = database.rawQuery(sql, null);
            // Rows come sorted by ascending ID, so the last row has the highest ID. With no rows,
            // moveToLast fails and the empty record made above is returned instead of null.
            if (pointCur.moveToLast() && pointCur.isLast()) {
                record = new PointRecord();
                // A null reader is passed here, unlike getPointById, which first fetches one from
                // ColumnReaderCache.
                record.loadFromCursor(pointCur, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            record = null;
        } finally {
            if (pointCur != null) {
                pointCur.close();
            }
        }
        return record;
    }

    /**
     * Reports whether a live point has this name, compared case-insensitively by upper-casing both
     * sides. A null name throws inside the try and yields false.
     */
    public static boolean existsByName(SqlDatabase database, String name) {
        boolean isExist = false;
        Cursor c = null;
        try {
            c = database.query("Point", null, "(UPPER(NAME) = ?) AND (DELETESIGN = 0)", new String[]{name.toUpperCase()},
                    null, null, null);
            if ((c != null) && (c.moveToFirst())) {
                int count = c.getCount(); // 得到查询结果的行数
                // moveToFirst succeeding already means at least one row, so this check only
                // repeats that condition.
                if (count >= 1) {
                    isExist = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isExist = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return isExist;
    }

    /**
     * Returns the ID of the first live point whose name matches case-insensitively. It returns -1
     * when there is no match or the query throws.
     */
    public static long getIdByName(SqlDatabase database, String name) {
        long id = -1;
        Cursor c = null;
        try {
            c = database.query("Point", null, "(UPPER(NAME) = ?) AND (DELETESIGN = 0)", new String[]{name.toUpperCase()},
                    null, null, null);
            if ((c != null) && (c.moveToFirst())) {
                int count = c.getCount(); // 得到查询结果的行数
                if (count > 0) {
                    // With duplicate live names, which row comes first is left to SQLite, because
                    // the query has no ORDER BY.
                    id = c.getLong(c.getColumnIndex("ID"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return id;
    }

    /**
     * 返回具有唯一名称的PageLabel
     */
    public static PageLabel generateUniqueName(SqlDatabase database,
                                        int pageType) {
        // 得到表中最后一个点
        String defaultName = "";
        // Seeds the label from the live point with the highest ID, skipping BASE_ names, so a new
        // name follows on from the most recently stored point.
        PointRecord record = getLastPointOfType(database, 99);
        if (record != null)
            defaultName = record.name;
        // Covers an empty table and a last point with an empty name. In both cases the label
        // starts from "P1".
        if (defaultName.isEmpty())
            defaultName = "P1";
        PageLabel label = new PageLabel(defaultName);
        // The label is advanced once before the first check, so the seed name itself is never
        // returned, even when no point uses it.
        label.advance(pageType);
        // Keeps stepping the label until no live point has that name. Soft-deleted points do not
        // block a name.
        while (existsByName(database, label.toString())) {
            label.advance(pageType);
        }
        return label;
    }

    /**
     * 更新坐标点的属性
     */
    public static void updatePoint(SqlDatabase database, SurveyPoint point) {
        // Rewrites the row's editable columns from the SurveyPoint. PointType, HostIMEI, the four
        // distance columns and ScanGoR are not included, so they keep their stored values.
        ContentValues contentValues = new ContentValues();
        String id = point.getPointId() + "";
        contentValues.put("NAME", point.getName());
        contentValues.put("CODE", point.getCode());
        contentValues.put("Latitude", point.getLatitude());
        contentValues.put("Longitude", point.getLongitude());
        contentValues.put("Altitude", point.getAltitude());
        contentValues.put("North", point.getNorthing());
        contentValues.put("East", point.getEasting());
        contentValues.put("Height", point.getElevation());
        contentValues.put("CoordinateType", point.getCoordinateType());
        contentValues.put("DeleteSign", point.getDeleteSign());
        contentValues.put("GPSID", point.getGpsId());
        contentValues.put("EntityID", point.getEntityId());
        contentValues.put("NetConvertType", point.getNetConvertType());
        contentValues.put("ElevMask", point.getElevMask());
        contentValues.put("StartTime", point.getStartTime());
        contentValues.put("EndTime", point.getEndTime());
        contentValues.put("CODEMode", point.getCodeMode());

        // The ID comes from point.getPointId(), so a point that was never inserted, or whose
        // insert failed, updates no row.
        database.update("Point", contentValues, "ID = ?", new String[]{id});
    }

    /**
     * 计算点属性的复制
     *
     * @param database
     * @param pegID    要复制的点ID
     * @param oldName  旧点名，若不为空，按id+点号查询点数据，若为空则按id查询点数据
     * @param name     赋给新点的点名
     * @param code     赋给新点的编码
     * @param cams     赋给新点的编码模式
     * @return 更新结果，失败返回-1
     */
    public static int copyPointWithName(SqlDatabase database, int pegID, String oldName, String name, String code, int cams) {
        ContentValues contentValues = new ContentValues();
        Cursor cursor = null;
        try {
            // With oldName given, the name must match exactly (case-sensitive), unlike the
            // upper-cased name lookups elsewhere in this class.
            if (oldName == null)
                cursor = database.query("Point", null, "ID = ?", new String[]{"" + pegID}, null, null, null);
            else
                cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[]{"" + pegID, oldName}, null,
                        null, null);
            // -1 means no matching row. Otherwise the method returns the count from
            // database.update.
            if ((cursor == null) || !cursor.moveToFirst() || cursor.getCount() < 1) {
                return -1;
            }
            // Values are read by column position in createTableSql order, for example 3 for
            // Latitude and 12 for GPSID. They are written back to the same row under that row's
            // own ID, so only NAME, CODE and CODEMode actually change.
            contentValues.put("ID", cursor.getString(0));
            contentValues.put("NAME", name);
            contentValues.put("CODE", code);
            contentValues.put("Latitude", cursor.getDouble(3));
            contentValues.put("Longitude", cursor.getDouble(4));
            contentValues.put("Altitude", cursor.getDouble(5));
            contentValues.put("North", cursor.getDouble(6));
            contentValues.put("East", cursor.getDouble(7));
            contentValues.put("Height", cursor.getDouble(8));
            contentValues.put("CoordinateType", cursor.getString(9));
            contentValues.put("PointType", cursor.getString(10));
            contentValues.put("DeleteSign", cursor.getString(11));
            contentValues.put("GPSID", cursor.getString(12));
            contentValues.put("EntityID", cursor.getString(13));
            contentValues.put("NetConvertType", cursor.getString(14));
            contentValues.put("HostIMEI", cursor.getString(15));
            contentValues.put("TotalxyhDis", cursor.getString(16));
            contentValues.put("LastxyhDis", cursor.getString(17));
            contentValues.put("TotalspaceDis", cursor.getString(18));
            contentValues.put("LastspaceDis", cursor.getString(19));
            contentValues.put("ElevMask", cursor.getInt(20));
            contentValues.put("StartTime", cursor.getString(21));
            contentValues.put("EndTime", cursor.getString(22));
            // The stored CODEMode at position 24 is not read. The cams argument always replaces
            // it, and ScanGoR (position 23) is not included, so it stays as it is.
            contentValues.put("CODEMode", cams);

            // Updates the row that was read, in place. No new row is created, despite the copy
            // wording.
            return database.update("Point", contentValues, "ID = ?", new String[]{"" + pegID});
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * @param database
     * @return 当前点数量
     */
    public static int countPoints(SqlDatabase database) {
        int count = 0;
        Cursor s = null;
        try {
            // 用全表行数（含已删除的点）
            s = database.queryDistinct(true, "Point", null, "ID", null, null, null,
                    null, null);
            if (s != null) {
                // The count includes soft-deleted rows, so insertPoint's generated names keep
                // increasing after deletions.
                count = s.getCount();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return count;
    }

    /**
     * 方法的功能:添加新点
     */
    public static void insertPoint(SqlDatabase database, SurveyPoint point) {
        ContentValues contentValues = new ContentValues();
        // A missing name becomes "pt" plus the current row count. For example, with 12 rows
        // already stored, including deleted ones, the name is "pt12".
        if (point.getName() == null) // 点名为空时自动生成点名
            point.setName("pt" + countPoints(database));
        contentValues.put("NAME", point.getName());

        // A null code is stored as "" with code mode -1, the same value as the column's default.
        // The SurveyPoint is changed too, so it matches the row.
        if (point.getCode() == null) {
            point.setCode("");
            point.setCodeMode(-1);
        }
        contentValues.put("CODE", point.getCode());
        contentValues.put("Latitude", point.getLatitude());
        contentValues.put("Longitude", point.getLongitude());
        contentValues.put("Altitude", point.getAltitude());
        contentValues.put("North", point.getNorthing());
        contentValues.put("East", point.getEasting());
        contentValues.put("Height", point.getElevation());
        contentValues.put("CoordinateType", point.getCoordinateType());
        contentValues.put("PointType", point.getPointType());
        contentValues.put("DeleteSign", point.getDeleteSign());
        contentValues.put("GPSID", point.getGpsId());
        contentValues.put("EntityID", point.getEntityId());
        contentValues.put("NetConvertType", point.getNetConvertType());
        contentValues.put("HostIMEI", point.getHostImei());
        contentValues.put("TotalxyhDis", point.getTotalXyhDistance());
        contentValues.put("LastxyhDis", point.getLastXyhDistance());
        contentValues.put("TotalspaceDis", point.getTotalSpaceDistance());
        contentValues.put("LastspaceDis", point.getLastSpaceDistance());
        contentValues.put("ElevMask", point.getElevMask());
        contentValues.put("StartTime", point.getStartTime());
        contentValues.put("EndTime", point.getEndTime());
        contentValues.put("CODEMode", point.getCodeMode());

        // ID is not put into the values, so SQLite assigns it, and the result is written back as
        // the point's ID for later updatePoint calls.
        point.setPointId((int) database.insert("Point", null, contentValues));
    }

    /**
     * 更新坐标
     */
    public static boolean updateCoordinates(SqlDatabase database, int pegID, xyhCoord xyh) {
        if (!database.isOpen())
            return false;
        try {
            // Only the planar coordinates change. Latitude, Longitude and Altitude keep their old
            // values, so the two coordinate sets can disagree after this call.
            String fmt = "update Point set North=%.6f,East=%.6f,Height=%.6f where ID==%d;";
            // North takes getDx and East takes getDy, the same pairing buildInsertSql uses when it
            // formats a PointRecord.
            String sql = Formats.format(Locale.CHINESE, fmt, xyh.getDx(), xyh.getDy(), xyh.getDh(), pegID);
            database.execSql(sql);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 遍历数据库把所有点读出来,放进数组中
     * 方法的功能:将点顺序读出,放到数组里便于用户程序使用 使用说明：请传入点数据列表
     *
     * @param database
     * @param pointData
     * @param bShieldBackutPoint 未使用
     * @return 数据库可用时返回true
     */
    public static boolean loadAllPoints(SqlDatabase database,
                                 ArrayList<PointRecord> pointData, int bShieldBackutPoint) {
        boolean isOk = true;
        // The only false result. Once the database is open, the method returns true even when the
        // query throws and the list is left empty.
        if (database == null || !database.isOpen())
            return false;
        // Locking the caller's list keeps the clear-and-refill atomic for other code that
        // synchronizes on the same list.
        synchronized (pointData) {
            pointData.clear();
            Cursor cursor = null;
            try {
                String format = "select * from Point;";
                // Every row is loaded, soft-deleted ones included, in whatever order SQLite
                // returns them.
                cursor = database.rawQuery(Formats.format(Locale.CHINESE, format), null);
                if (cursor != null) {
                    // One reader is built for this cursor and reused for every row, instead of
                    // being fetched from ColumnReaderCache.
                    PointRecordReader reader = new PointRecordReader(cursor);
                    while (cursor.moveToNext()) {
                        PointRecord ptrecord = new PointRecord();
                        ptrecord.loadFromCursor(cursor, reader);
                        pointData.add(ptrecord);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return isOk;
        }
    }

    /**
     * 将点的高程上下浮动一个固定值->high:下浮的高度值 newpid:要调整的点的ID
     * pid、north、east 未使用
     *
     * @return 调整后点的GPSID
     */
    public static String shiftHeight(SqlDatabase database, int pid, double north,
                              double east, // 用不到
                              double high, int newpid) {
        String str = "";
        String sql;
        // Both branches lower Altitude and Height by high. For a positive value it is subtracted
        // directly, and for a negative value its magnitude is added. With high = -2.5, for
        // example, both columns rise by 2.5.
        if (high > 0) {
            sql = "Update Point set Altitude=Altitude -" + high + ","
                    + "Height= Height -" + high + " where  ID=" + newpid;
            // Runs outside the try, so an error here reaches the caller instead of being turned
            // into an empty result.
            database.execSql(sql);
        } else {
            sql = "Update Point set Altitude=Altitude + " + Math.abs(high) + ","
                    + "Height = Height +" + Math.abs(high) + " where  ID="
                    + newpid;
            database.execSql(sql);
        }

        // 得到新的点
        Cursor cursor = null;
        try {
            String format = "ID =?";
            // Re-reads the adjusted row by newpid to fetch its GPSID. The pid parameter plays no
            // part.
            cursor = database.query("Point", null, format, new String[]{String.valueOf(newpid)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Position 12 is GPSID in createTableSql order. If no row has newpid, moveToFirst
                // fails, getString throws, and the catch returns "".
                str = cursor.getString(12);
            }

        } catch (Exception ex) {
            str = "";
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return str;
    }

    /**
     * 方法的功能:通过点名点号查点
     *
     * @param database
     * @param pegID
     * @param name     为空时只按ID查询
     * @return 未找到时返回null
     */
    public static PointRecord getPointByIdAndName(SqlDatabase database, int pegID, String name) {
        Cursor cursor = null;
        try {
            // Neither branch filters on DeleteSign, so soft-deleted points can be returned. With a
            // name, the comparison is case-insensitive.
            if (name == null)
                cursor = database.query("Point", null, "ID = ?", new String[]{"" + pegID}, null, null, null);
            else
                cursor = database.query(
                        "Point",
                        null,
                        "ID = ? and UPPER(NAME) = ?",
                        new String[]{"" + pegID,
                                name.toUpperCase()
                        }, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {

                // Fills the record through the cached reader's fillRecord, whereas the other
                // single-point readers call PointRecord.loadFromCursor.
                PointRecordReader ptRecdorReader = ColumnReaderCache.getBackupColumns(cursor);
                PointRecord pt = new PointRecord();

                // 得到列索引，读数据到点数据结构变量
                ptRecdorReader.fillRecord(cursor, pt);
                return pt;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 方法的功能:过滤查找点
     */
    public static ArrayList<SurveyPoint> searchPoints(SqlDatabase database, String name) {
        ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
        Cursor cursor = null;

        try {
            int count;
            // Finds live points whose name or code contains the text. The pattern is passed as a
            // bound argument, so quotes in the text do not change the SQL. SQLite's LIKE ignores
            // ASCII case.
            String format = "Select * From Point where DeleteSign = 0 and (NAME like ? or CODE like ?);";
            String pattern = "%" + name + "%";
            cursor = database.rawQuery(format, new String[]{pattern, pattern});
            if (cursor != null && cursor.moveToFirst()) {

                PointRecordReader reader = ColumnReaderCache
                        .getBackupColumns(cursor);

                SurveyPoint ptInfo;

                count = cursor.getCount();
                // Walks the rows by count after moveToFirst, building each SurveyPoint from the
                // current row and then stepping forward.
                for (int i = 0; i < count; ++i) {

                    ptInfo = new SurveyPoint(cursor, reader);
                    points.add(ptInfo);
                    cursor.moveToNext();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return points;
    }

    /**
     * 过滤控制点(PointType = 1)
     */
    public static ArrayList<SurveyPoint> searchControlPoints(SqlDatabase database, String name) {
        ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
        Cursor cursor = null;

        try {
            // A null or empty name selects every live control point. Otherwise it applies the same
            // substring match on name or code as searchPoints.
            if((name !=null) && !name.isEmpty()){
                String format = "Select * From Point where PointType = 1 and DeleteSign = 0 and (NAME like ? or CODE like ?);";
                String pattern = "%" + name + "%";
                cursor = database.rawQuery(format, new String[]{pattern, pattern});
            }
            else{
                cursor = database.rawQuery("Select * From Point where PointType = 1 and DeleteSign = 0;", null);
            }
            if ((cursor != null) && cursor.moveToFirst()) {

                PointRecordReader reader = ColumnReaderCache
                        .getBackupColumns(cursor);

                SurveyPoint ptInfo;
                int count = cursor.getCount();
                for (int i = 0; i < count; ++i) {
                    ptInfo = new SurveyPoint(cursor, reader);
                    points.add(ptInfo);
                    cursor.moveToNext();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return points;
    }

    /**
     * <p>Description:获得所有有效点（非删除标记的点）</p>
     */
    public static ArrayList<SurveyPoint> listActivePoints(SqlDatabase database) {
        ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
        Cursor cursor = null;

        try {
            // Takes every live point in table order, with no name or type filter.
            String format = "Select * From Point where DeleteSign = 0;";
            cursor = database.rawQuery(format, null);
            if (cursor != null && cursor.moveToFirst()) {
                PointRecordReader reader = ColumnReaderCache
                        .getBackupColumns(cursor);

                SurveyPoint ptInfo;
                int count = cursor.getCount();
                for (int i = 0; i < count; ++i) {

                    ptInfo = new SurveyPoint(cursor, reader);
                    points.add(ptInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return points;
    }

    /**
     * 按点类型获取点，各参数依次表示是否包含PointType为0到6的点
     */
    public static ArrayList<SurveyPoint> listPointsByTypes(SqlDatabase database,
                                                    boolean includeType0, boolean includeType1, boolean includeType2,
                                                    boolean includeType3, boolean includeType4,
                                                    boolean includeType5, boolean includeType6) {
        ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
        Cursor cursor = null;

        try {
            // The always-false seed lets every selected type be appended as an "or" term. Picking
            // types 1 and 3, for example, gives "( 1 = 0 or PointType = 1 or PointType = 3 ) and
            // DeleteSign = 0". With no type selected, nothing matches and the list is empty.
            String format = "Select * From Point where ( 1 = 0 ";
            if (includeType0)
                format = format + "or PointType = 0 ";
            if (includeType1)
                format = format + "or PointType = 1 ";
            if (includeType2)
                format = format + "or PointType = 2 ";
            if (includeType3)
                format = format + "or PointType = 3 ";
            if (includeType4)
                format = format + "or PointType = 4 ";
            if (includeType5)
                format = format + "or PointType = 5 ";
            if (includeType6)
                format = format + "or PointType = 6 ";

            format = format + ") and  DeleteSign = 0";

            cursor = database.rawQuery(format, null);
            if (cursor != null && cursor.moveToFirst()) {
                PointRecordReader reader = ColumnReaderCache
                        .getBackupColumns(cursor);

                SurveyPoint ptInfo;
                int count = cursor.getCount();
                for (int i = 0; i < count; ++i) {

                    ptInfo = new SurveyPoint(cursor, reader);
                    points.add(ptInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return points;
    }

    /**
     * <p>Description: 根据选中的按PointType分类的复选框集合，获取对应类型的点数量</p>
     */
    public static int countPointsByTypes(SqlDatabase database, SelectionFlags selectFlag) {
        // Counts rows of the selected types with no DeleteSign filter, so soft-deleted points are
        // included in the total.
        String sql = "select count(*) as delCount from Point where";
        int delCount = 0;
        if (selectFlag != null) {
            String whereStr = "";
            // Each enabled index is used as a PointType value. For indices 0 and 2 the query
            // becomes "select count(*) as delCount from Point where (PointType = 0) or (PointType
            // = 2);".
            int[] types = selectFlag.getEnabledIndices();
            for (int type : types) {
                if (whereStr != "")
                    whereStr += " or ";
                whereStr += "(PointType = " + type + ")";
            }
            if (!whereStr.isEmpty()) {
                sql += " " + whereStr;
            } else
                sql = "";
        }
        if (!sql.isEmpty()) {
            sql += ";";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    delCount = cursor.getInt(cursor.getColumnIndex("delCount"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return delCount;
    }

    /**
     * 根据id和点名删除一个点（设置删除标记）
     */
    public static boolean markDeleted(SqlDatabase database, int pegID, String name) {
        // Marks the row as deleted instead of removing it, so the ID stays taken and countPoints
        // still counts it.
        String cmd = "";
        // With a null name only the ID has to match. Otherwise NAME must also match exactly
        // (case-sensitive). Either way the method returns true, whether or not any row was marked.
        if (name == null) {
            cmd = "Update Point set DeleteSign = 1 Where ID = " + pegID;
            database.execSql(cmd);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("DeleteSign", 1);
            database.update("Point", contentValues, "ID = ? and NAME = ?", new String[]{"" + pegID, name});
        }

        return true;
    }

    /**
     * 按点的类型删除点（设置删除标记）
     */
    public static boolean markDeletedByTypes(SqlDatabase database, SelectionFlags selectFlag) {
        // With null flags or no types, only the always-false seed is left, so no row is marked.
        String sql = "Update Point set DeleteSign = 1 where (1 = 0)";
        if (selectFlag != null) {
            String whereStr = "";
            int[] types = selectFlag.getEnabledIndices();
            for (int type : types) {
                // Every type adds an "or" term to the always-false seed.
                whereStr += " or (PointType = " + type + ")";
            }
            // With types 1 and 4 enabled, this gives "Update Point set DeleteSign = 1 where (1 =
            // 0) or (PointType = 1) or (PointType = 4);". Rows that are already marked are set to
            // 1 again.
            sql += whereStr;
        }
        sql += ";";
        database.execSql(sql);
        // Returns true even when no row matched. A failure inside execSql is not caught here and
        // reaches the caller.
        return true;
    }

}
