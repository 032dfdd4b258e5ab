/*
 * Manages one project database and the CAD editing state built on top of it, as a lazily created
 * singleton. openDatabase or reopenDatabase closes any previous database, ensures every data table
 * exists and records the schema version. At authorisation level 4 or above it also builds the
 * coordinate reference context and the CAD database, which are both kept in the static
 * CachedState. The editing methods (activateCube, addPoint, removePoint, resetCurrentSession) then
 * work on the CAD database's open entity, and closeDatabase clears all of this cached state again.
 */
package com.bratania.project.data;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.base.FileUtils;
import com.bratania.format.Coord3;
import com.bratania.format.SqlDatabase;
import com.bratania.format.Vector3;
import com.bratania.geodesy.ContextConfig;
import com.bratania.geodesy.GeodesyContext;
import com.bratania.geodesy.GeodesyContextImpl;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.CadSchema;
import com.bratania.cube.cad.OpenEntityStore;
import com.bratania.cube.cad.Vertex;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordinateSystemNames;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.database.AntennaDao;
import com.bratania.project.data.database.CalcPointDao;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.CovarianceTable;
import com.bratania.project.data.database.GpsBackupTable;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.data.database.PointTable;
import com.bratania.project.data.database.StakeoutTable;
import com.bratania.project.data.database.VersionTable;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyPoint;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SelectionFlags;
import com.bratania.survey.record.SurveyRecordRow;
import com.bratania.survey.stakeout.StakeoutData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 项目中数据的读写与操作的管理器
 */
public class ProjectDataManager {

    /**
     * 缓存的全局状态
     * */
    public static class CachedState {
        /**
         * Set only by initRefSys, which runs only at authorisation level 4 or above; it stays null
         * below that level and after reset.
         */
        private static GeodesyContext refSys = null;              //全局对象:坐标系统管理类
        private static CadDatabase cube = null;                   //全局对象:cube管理类
        /**
         * -1 means no editing mode has been chosen yet; activateCube and setCubeState store the
         * mode and index, and reactivateCube reads them back.
         */
        private static int cubeMode = -1;
        private static int cubeIndex = -1;

        /**
         * 复位
         */
        public static void reset() {
            // Runs both before the singleton is first created and on every closeDatabase, so a
            // newly opened database never sees the reference context, CAD database or editing mode
            // of the previous one.
            refSys = null;
            cube = null;
            cubeMode= -1;
            cubeIndex= -1;
        }
    }

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static ProjectDataManager instance;
    /** 
     * 测量点记录列表
     */
    public ArrayList<com.bratania.survey.record.PointRecord> records = new ArrayList<>();
    /**
     * 当前打开的数据库
     */
    private SqlDatabase database = null;

    /**
     * 获取单例,首次创建前先重置缓存
     *
     */
    public static ProjectDataManager getInstance() {
        // The column reader cache, the cached state and the antenna id are reset before the first
        // instance is built, so no leftover static values from an earlier run reach the new
        // manager.
        if (null == instance) {
            //== 先尝试重置，以防初始化不完整
            //=== 重置ColumnReader
            ColumnReaderCache.reset();
            //=== 重置缓存状态
            CachedState.reset();
            //=== 重置AntennaDao
            AntennaDao.resetLastSavedId();
            //== 重新生成manager
            instance = new ProjectDataManager();
        }
        return (instance);
    }

    /**
     * 在指定的路径上打开数据库,若该数据库文件不存在,则先创建该文件。
     *
     * @param path 数据库文件路径
     * @return 数据库操作状态
     */
    public SqlDatabase.DbStatus openDatabase(String path) {
        // initRefSys later reads the application context from the active activity, so without one
        // nothing is done and the current database stays as it is.
        if (null == AppHelper.getActiveGeoActivity()) {
            return (SqlDatabase.DbStatus.DBOpenFailed);
        }
        // closeDatabase runs first and resets CachedState, so a failure anywhere below leaves no
        // database and no cube rather than the previous ones.
        try {
            //== 关闭原数据库
            closeDatabase();
            //== 检查是否存在数据库文件
            File file = new File(path);
            // A missing path gets an empty file before opening; if creating it fails, the
            // exception is only printed and SqlDatabase.open is still tried.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //== 打开数据库文件
            database = SqlDatabase.open(AppHelper.getAppContext(), path);
            //== 确认数据库是否打开,如未打开,则不处理
            if ((null != database) && database.isOpen()) {
                //== 表初始化
                initDataTables();
                //== 授权等级4及以上时打开cube
                if (AppHelper.isAuthLevelAtLeast(4)) {
                    //== 坐标系统
                    initRefSys();
                    //== 在数据库中创建cube所需要的表
                    CadSchema.ensureSchema(database);
                    //== cube
                    if (isDatabaseOpen()) {
                        // The CAD database is only built on an open connection, because its
                        // constructor takes this database.
                        initCube();
                    }
                }
                //=== 标记新打开的数据库文件
                AppHelper.setFileIndexed(path, false);
            }
        } catch (Exception e) {
            // Exceptions are only printed; the caller learns the outcome solely from the returned
            // status.
            e.printStackTrace();
        }
        // Example: if SqlDatabase.open returns null, this yields DBOpenFailed; otherwise the
        // database reports its own status, even if a later initialisation step threw.
        return ((null == database) ? SqlDatabase.DbStatus.DBOpenFailed : database.getStatus());
    }

    /**
     * 重新打开指定路径上的数据库,若该数据库文件不存在,则先通过openDatabase()创建并返回其状态。
     *
     * @param file 数据库文件全路径
     * @return 数据库操作状态
     */
    public SqlDatabase.DbStatus reopenDatabase(String file) {
        //== 本地变量
        SqlDatabase.DbStatus dbStatus = SqlDatabase.DbStatus.None;
        //== 检查是否存在数据库文件
        File dbFile = new File(file);
        // When the file is missing, openDatabase creates and opens it, and its status is kept in
        // dbStatus.
        if (!dbFile.exists()) {
            dbStatus = openDatabase(file);
        }
        //== 关闭数据库
        closeDatabase();
        // In that case the database just opened by openDatabase has been closed again above, and
        // its status is returned without opening it a second time.
        if (SqlDatabase.DbStatus.None != dbStatus) {
            return (dbStatus);
        }
        //== 打开数据库文件
        database = SqlDatabase.open(AppHelper.getAppContext(), file);
        // Same initialisation as openDatabase, except that CadSchema.ensureSchema is reached only
        // through initDataTables and the cube is built without a second open check.
        if ((null != database) && isDatabaseOpen()) {
            //== 表初始化
            initDataTables();
            //== 打开cube文件
            if (AppHelper.isAuthLevelAtLeast(4)) {
                //== 坐标系统
                initRefSys();
                //== cube
                initCube();
            }
        }
        // Returns DBOpenFailed only when SqlDatabase.open gave null; otherwise the database's own
        // status.
        return ((null == database) ? SqlDatabase.DbStatus.DBOpenFailed : database.getStatus());
    }

    /**
     * 表格初始化同时,需要将所有表的Schema都确保设置正确
     *
     * */
    private void initDataTables() {
        //=== 确保db含有version table
        VersionTable.ensureTable(database);
        //=== 确保db含有antenna
        AntennaDao.createTable(database);
        //=== 确保db含有point
        PointTable.ensureSchema(database);
        //=== 确保db含有gpspoint
        GpsCoordinateTable.createOrUpgradeTable(database);
        //=== 确保db含有gps_backup
        GpsBackupTable.createOrUpgradeTable(database);
        //=== 确保db含有Covariance
        CovarianceTable.createTable(database);
        //=== 确保db含有stakeout
        StakeoutTable.ensureTable(database);
        //=== 确保db含有calcpoint
        CalcPointDao.createCalcPointTable(database);
        //==== 在数据库中创建cube所需要的表
        if (AppHelper.isAuthLevelAtLeast(4)) {
            // At level 4 openDatabase calls this again after initRefSys, so the cube schema is
            // ensured twice per open. The version row is updated only after every table above has
            // been ensured.
            CadSchema.ensureSchema(database);
        }

        //== 设置版本
        VersionTable.updateVersion(database);
    }

    /**
     * 测试数据库是否打开
     * @return 数据库是否打开
     */
    public boolean isDatabaseOpen() {
        // Every query and close in this class goes through this check, so a database object that
        // exists but is closed counts as not open.
        return ((null != database) && database.isOpen());
    }

    /**
     * 关闭数据库
     *
     */
    public void closeDatabase() {
        //== 关闭数据库连接
        if (isDatabaseOpen()) {
            // The database reference is still read after close() for its path, which is marked as
            // not indexed.
            database.close();
            AppHelper.setFileIndexed(database.getPath(), false);
        }
        //== 重置其他值
        ColumnReaderCache.reset();          //重置ColumnReader
        // The caches are reset even when no database was open, so calling this twice is harmless.
        CachedState.reset();                //重置缓存状态
        AntennaDao.resetLastSavedId();      //重置AntennaDao
        //== 释放对象
        database = null;
        // Asks the runtime to run pending finalizers right after the database reference has been
        // dropped.
        System.runFinalization();               //运行待终结对象的finalize
    }

    /**
     * 保存坐标:先写入point表,再把原始数据写入gps_point表
     *
     * @param measureMode 量高方式
     * @param measureHeight 量取的天线高
     * @param antennaHeight 计算的天线高
     * @param deltaHeight 高程变化量
     * @param pointId 点id
     */
    public void saveCoordinate(int measureMode, double measureHeight, double antennaHeight, double deltaHeight, int pointId) {
        //=== 先存入point表
        final String shapeId = PointTable.shiftHeight(database, measureMode, measureHeight, antennaHeight, deltaHeight, pointId);
        //=== 再把原始数据入gps_point表
        GpsCoordinateTable.updateAntennaMeasure(database, measureMode, measureHeight, antennaHeight, deltaHeight, shapeId);
    }

    /**
     * 按照用户的selectFlag设置查询项目对象
     *
     * @return 所有的符合条件的Array
     */
    public ArrayList<com.bratania.project.data.SurveyPoint> queryRecords() {
        //== 按照用户的selectFlag设置查询项目对象
        final SelectionFlags selectionFlags = SelectionFlags.getInstance();
        // The seven SelectionFlags are passed in this fixed order (fixed, float, DGPS, single,
        // SBAS, IRTK, dead reckoning); PointTable decides which solution types to return from
        // them.
        return (PointTable.listPointsByTypes(database, selectionFlags.includeFixed, selectionFlags.includeFloat,
                selectionFlags.includeDgps, selectionFlags.includeSingle, selectionFlags.includeSbas, selectionFlags.includeIrtk,
                selectionFlags.includeDeadReckoning));
    }


    /**
     * 获取当前数据库的连接
     * 需要在程序中确保数据库已打开
     *
     * @return 当前打开的数据库
     */
    public SqlDatabase getDatabase() {
        return (database);
    }

    /**
     * 获取投影类型的名称
     *
     * @param projectionType 投影类型代码
     * @return 投影类型名称
     */
    public String getProjectionTypeName(int projectionType) {
        String projectionTypeName = "";
        // Codes known to CoordinateSystemNames take priority; only the remaining codes are mapped
        // through the native enum to localized strings.
        if (CoordinateSystemNames.isValid(projectionType)) {
            projectionTypeName = CoordinateSystemNames.getFullName(projectionType);
        } else {
            // A projection type not listed in the cases falls to default and leaves the empty
            // string as the result.
            switch (CoordinateSystem_ProjectType.swigToEnum(projectionType)) {
                default:
                    break;
                case ProjectType_GAUSS:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_gaussian);
                    break;
                case PRJ_UTM:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_utm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_tm);
                    break;
                case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_tm_south);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_Lambert_1);
                    break;
                case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_Lambert_2);
                    break;
                case PRJ_STERE:
                    projectionTypeName = AppHelper.getResString((R.string.spinner_item_projection_type_stereo));
                    break;
                case PRJ_STEREA:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_stereoa);
                    break;
                case PRJ_CASSINI:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_cassini_soldner);
                    break;
                case PRJ_SOMERC:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_oblique_mercator);
                    break;
                case PRJ_OMERC:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                    break;
                case PRJ_KROVAK:
                    projectionTypeName = AppHelper.getResString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                    break;
            }
        }
        return (projectionTypeName);
    }

    /**
     * 将assets下面的文件复制到手机的文件目录中
     *
     * @param filename assets下的文件名
     * @param path 文件输出路径
     * @param bSeqOverwrite true-仅在输出文件不存在时复制,false-总是覆盖
     */
    private static void copyAssetIfMissing(String filename, String path, boolean bSeqOverwrite) {
        try {
            // When bSeqOverwrite is false the copy always happens and replaces any existing file
            // at path.
            boolean bOverwrite = true;
            if (bSeqOverwrite) {
                final File file = new File(path);
                bOverwrite = !file.exists();
            }
            if (bOverwrite) {
                // The asset name is lowercased before lookup, e.g. "csc/WW15MGH.GGF" is opened as
                // "csc/ww15mgh.ggf".
                InputStream is = AppHelper.getAppContext().getAssets().open(filename.toLowerCase()); //文件以小写的形式传参
                OutputStream fos = new FileOutputStream(path);
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only
                // the n bytes actually read each time.
                int n = is.read(buffer);
                while (n != -1) {
                    fos.write(buffer, 0, n);
                    n = is.read(buffer);
                }
                fos.close();
                is.close();
                //=== 标记新复制的文件
                AppHelper.setFileIndexed(path, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝似大地水准面文件
     *
     * @param config 当前坐标系统配置文件
     * */
    public static void copyGeoidFiles(ContextConfig config) {
        //== 拷贝全球似大地水准面文件
        String geoidFileName = "WW15MGH.GGF";
        // Both files are copied only when missing, so a file already present in the target
        // directory is left untouched.
        String ggfPath = "csc/" + geoidFileName;
        // The target is a plain concatenation, so geoidSysDir must end in "/". With
        // ".../RefSys/Geoids/System/" the file becomes ".../RefSys/Geoids/System/WW15MGH.GGF".
        String ggfFile = config.geoidSysDir + geoidFileName;
        copyAssetIfMissing(ggfPath, ggfFile, true);
        //== 拷贝EOV-VITEL2009文件
        geoidFileName = "EOV-VITEL2009.prn";
        ggfPath = "csc/" + geoidFileName;
        // This file goes into the directory held in cscSysDir, which initRefSys sets to CSC/System.
        ggfFile = config.cscSysDir + geoidFileName;
        copyAssetIfMissing(ggfPath, ggfFile, true);
    }

    /**
     * 初始化坐标系统参数
     *
     * @return 是否初始化成功
     */
    private boolean initRefSys() {
        //== 检查授权等级
        if (AppHelper.isAuthLevelBelow(4))
            return (false);

        //== 初始化模块设置
        ProjectManager.getInstance();
        final String databaseName = "refsys.db3";
        // The layout under the project root is RefSys/ with refsys.db3, Geoids/System,
        // Geoids/User, CSC/System and CSC/User; each directory path ends in "/" so file names can
        // be appended directly.
        final String refSysPath = ProjectManager.getDefaultRootPath() + "RefSys/";
        FileUtils.createDirectory(refSysPath);
        //== 1.Geoids目录
        String basePath = refSysPath + "Geoids/";
        FileUtils.createDirectory(basePath);
        final String geoidSysPath = basePath + "System/";
        FileUtils.createDirectory(geoidSysPath);
        final String geoidUserPath = basePath + "User/";
        FileUtils.createDirectory(geoidUserPath);
        //== 2.csc
        basePath = refSysPath + "CSC/";
        FileUtils.createDirectory(basePath);
        final String cscSysPath = basePath + "System/";
        FileUtils.createDirectory(cscSysPath);
        final String cscUserPath = basePath + "User/";
        FileUtils.createDirectory(cscUserPath);
        // 整合坐标系统参数
        ContextConfig refsysConfig = new ContextConfig();
        // The geoid and CSC files must be copied before GeodesyContextImpl is created from this
        // config, so that they are already in the system directories.
        refsysConfig.context = AppHelper.getActiveGeoActivity().getApplicationContext();
        refsysConfig.databasePath = refSysPath + databaseName;
        refsysConfig.geoidSysDir = geoidSysPath;
        refsysConfig.geoidUserDir = geoidUserPath;
        refsysConfig.cscSysDir = cscSysPath;
        refsysConfig.cscUserDir = cscUserPath;
        //== 拷贝文件
        copyGeoidFiles(refsysConfig);
        //== 系统参考系
        CachedState.refSys = new GeodesyContextImpl(refsysConfig);
        // Returns true regardless of the result of creating the context.
        return (true);
    }

    /**
     * 返回系统设置的参考系
     *
     * @return 系统设置的参考系
     */
    public static GeodesyContext getRefSys() {
        // Null until initRefSys has run for the current database, and null again after
        // closeDatabase.
        return (CachedState.refSys);
    }

    /**
     * 初始化cube,需要在数据库打开后调用
     *
     * */
    private void initCube() {
        try {
            // The CAD database is built on the connection currently open in this manager, so it
            // must be rebuilt whenever the database changes, as openDatabase and reopenDatabase
            // do.
            CachedState.cube = new CadDatabase(AppHelper.getAppContext(), database, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure leaves the cube null, which every CAD method in this class treats as no CAD
            // support.
            CachedState.cube = null;
        }
    }

    /**
     * 返回全局cube管理类
     *
     * @return cube管理类
     */
    public CadDatabase getCube() {
        return (CachedState.cube);
    }

    // 获取当前的cube工作模式
    public int getCubeMode() {
        return CachedState.cubeMode;
    }

    // 获取与当前cube工作模式绑定的cube index
    public int getCubeIndex() {
        return (CachedState.cubeIndex);
    }

    // 返回当前活动的entity记录
    public OpenEntityStore.OpenEntityState getCurrentSession() {
        CadDatabase cube = getCube();
        // Null either when there is no CAD database or when it has no open entity.
        return ((null != cube) ? cube.getOpenEntityState() : null);
    }

    // 清除当前活动的entity记录
    public void clearCurrentSession() {
        CadDatabase cube = getCube();
        if (null != cube) {
            // Only ends the editing session; the entity itself stays in the CAD database.
            cube.clearOpenEntity();
        }
    }

    // 重置当前活动的entity记录
    public void resetCurrentSession() {
        // Unlike clearCurrentSession, this also deletes the entity that was being edited.
        CadDatabase cube = getCube();
        if (null != cube) {
            //== 先获取当前Session存储的对象
            final OpenEntityStore.OpenEntityState entityState = cube.getOpenEntityState();

            //== 清除当前Entity的Session
            if (null != entityState) {
                // The entity reference is read before clearOpenEntity clears the session, so it can
                // still be deleted afterwards.
                cube.clearOpenEntity();
                //== 删除此entity
                if (null != entityState.entityRef.get()) {
                    // The weak reference is read a second time here, so an entity collected in
                    // between is simply not deleted.
                    cube.deleteEntity(entityState.entityRef.get());
                }
            }
        }
    }

    // 当前是否可以撤销
    public boolean isCubeActive() {
        CadDatabase cube = getCube();
        // Despite its name, this reports whether the CAD database can undo, and false when there
        // is no CAD database.
        return (((null != cube) && cube.canUndo()));
    }

    /**
     * 获取CAD中的Undo和Redo状态
     * @param redo 是否是重做操作
     * @return Undo和Redo状态
     * */
    public boolean isReady(boolean redo) {
        // Example: isReady(false) returns canUndo and isReady(true) returns canRedo; both are
        // false with no CAD database.
        if (!redo)
            return isCubeActive();
        CadDatabase cube = getCube();
        return ((null != cube) && cube.canRedo());
    }

    /**
     * 激活一个编辑对象
     *
     * @param mode 工作模式,为1时仅清除未暂停的当前entity,不新建entity
     * @param index 对象索引
     * @return 新的CadEntity或者为null
     */
    public com.bratania.cube.cad.CadEntity activateCube(int mode, int index) {
        // Returns null when there is no CAD database, when mode is 1, or when createEntity gives
        // null.
        CadEntity cadEntity = null;

        // 检测cube数据库是否开启了
        if (null == getCube()) return (cadEntity);

        //== 检查正在处理的Session
        final OpenEntityStore.OpenEntityState session = getCurrentSession();
        // Without a session or a live entity, nothing needs clearing before a new entity is
        // created.
        if (null != session) {
            if (null != session.entityRef.get()) {
                // Mode 1 keeps a paused entity open; any other mode, or an unpaused entity, ends
                // the session. Example: mode 1 with paused=true leaves the session as is.
                boolean needClear = (mode != 1) || !session.paused;
                if (needClear) {
                    // 清除当前活动的entity记录
                    clearCurrentSession();
                }
            }
        }
        // Mode 1 creates no entity, so after an unpaused session was cleared above there is no
        // open entity at all.
        if (1 != mode) {
            //== 新建一个entity
            cadEntity = getCube().createEntity(mode, index);
            if (null != cadEntity) {
                // The new entity becomes the open entity, which getCurrentSession and addPoint use
                // afterwards.
                cadEntity.supportsVertexType(index);
                getCube().setOpenEntity(cadEntity);
            }
        }
        // Mode and index are stored even when no entity was created, so reactivateCube repeats the
        // same request later.
        CachedState.cubeMode = mode;
        CachedState.cubeIndex = index;
        return (cadEntity);
    }

    /**
     * 设置cube状态
     *
     * @param mode 测量模式
     * @param index 测量索引
     * */
    public void setCubeState(int mode, int index) {
        // Stores mode and index without touching the session, so they take effect at the next
        // reactivateCube.
        CachedState.cubeMode = mode;
        CachedState.cubeIndex = index;
    }
    /**
     * 按缓存的模式和索引重新激活编辑对象
     */
    public com.bratania.cube.cad.CadEntity reactivateCube() {
        // With the initial cached values of -1, createEntity is called with mode -1 and index -1.
        return (activateCube(CachedState.cubeMode, CachedState.cubeIndex));
    }

    /**
     * 往活动的entity中添加一个点
     *
     * @param point 待添加的点
     */
    public void addPoint(com.bratania.survey.record.PointRecord point) {
        //== 检查是否需要增加Vertex实体
        try {
            OpenEntityStore.OpenEntityState session = getCurrentSession();
            CadEntity activeEntity = null;
            // A missing session counts as not paused.
            final boolean paused = (null == session) ? false : session.paused;
            if (null != session) {
                activeEntity = session.entityRef.get();
            }
            // A paused live entity receives no vertices; points go either to an unpaused entity or
            // to a newly activated one.
            if ((null == activeEntity) || !paused) {
                if (null == activeEntity) {
                    // When the cached mode is 1, reactivateCube returns null and the point is not
                    // added.
                    activeEntity = reactivateCube();
                }
                if (null != activeEntity) {
                    // Each vertex is linked to the point's database row id, which removePoint
                    // later uses to find it again.
                    Vertex vertex = activeEntity.createVertex(0);     //创建顶点模板
                    vertex.setPointId(point.getRowId());
                    vertex.setPosX(point.getXyhPosition().getDx());
                    vertex.setPosY(point.getXyhPosition().getDy());
                    vertex.setPosZ(point.getXyhPosition().getDh());
                    // After adding, the entity's two vertex counts are compared; once they match,
                    // the session is cleared so the next point reaches reactivateCube and starts a
                    // new entity.
                    activeEntity.addVertex(vertex);
                    //== 判断是否添加完毕
                    if (activeEntity.countVertices() == activeEntity.getVertexCount()) {
                        //==== 已经添加完毕,清空创建缓存
                        clearCurrentSession();
                        // With the scHints feature on, the completion message is shown as a toast;
                        // otherwise SurveyController shows hint 1 if that is enabled.
                        if (SurveyController.isEnabled(SurveyController.Feature.scHints)) {
                            AppHelper.getActiveGeoActivity().showToastById(R.string.currententitycompleted_nextptstartsnewentity, false);
                        } else {
                            SurveyController.getInstance().hintIfEnabled(1);
                        }
                    } else {
                        //==== 还没有添加完毕，仅给个提示
                        AppHelper.getActiveGeoActivity().showToastById(R.string.pointaddedasvtxtocurrentity, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 往活动的entity中移除一个点
     *
     * @param point 被用户从列表中选中并删除的点
     */
    public void removePoint(com.bratania.survey.record.PointRecord point) {
        //== 检查是否需要删除Vertex实体
        try {
            OpenEntityStore.OpenEntityState session = getCurrentSession();
            CadEntity activeEntity;
            // Only the open entity is searched; vertices of the point in other entities are left
            // alone.
            if (null != session) {
                activeEntity = session.entityRef.get();
                if (null != activeEntity) {
                    // Removes the vertices linked to this row id from the open entity.
                    activeEntity.deleteVerticesOfPoint(point.getRowId());
                    //== 显示用户提示信息
                    AppHelper.getActiveGeoActivity().showToastById(R.string.vtxremovedbypointfromcurrentity, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当测量一个点后，会调用到此接口，仅对于WORK_MODE_SURVEY起作用
     *
     * @param mode            工作模式
     * @param point           测量点记录
     * @param row             测量点记录
     * @param stakeoutSetting 放样设置
     */
    public void onSurveyPoint(WorkMode mode, com.bratania.survey.record.PointRecord point, SurveyRecordRow row, StakeoutData stakeoutSetting) {
        // Points measured in any other work mode do not reach the CAD entity.
        if (WorkMode.WORK_MODE_SURVEY == mode) {
            addPoint(point);
        }
    }

    /**
     * 当测量一个点后，会调用到此接口，将其转为PointRecord并加入活动的entity
     *
     * @param point 测量点记录
     */
    public void addCollectedPoint(SurveyPoint point) {
        //== 转为PointRecord
        PointRecord record = new PointRecord();
        // The survey point is copied into a fresh PointRecord, so addPoint reads its row id and
        // xyh position from that record.
        point.toRecord(record);
        addPoint(record);
    }

    /**
     * 更新数据库值
     *
     * @param flags 事件标志
     * @param surveyPoint 事件数据
     */
    public void updateCubePoint(int flags, com.bratania.survey.record.PointRecord surveyPoint) {
        CadDatabase cube = getCube();
        if (null != cube) {
            final BLHCoord blh = surveyPoint.getBlhPosition();
            final xyhCoord xyh = surveyPoint.getXyhPosition();
            // The geodetic position is passed in latitude, longitude, altitude order, while the
            // plane vector gets dy first, then dx, then dh.
            cube.forwardEvent(flags, new Coord3(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude()),
                    new Vector3(xyh.getDy(), xyh.getDx(), xyh.getDh()));
        }
    }

    public String getTransformName(int chosen) {
        String projectionTypeName = "";
        // Indices 0 to 12 map to fixed frame-transformation labels; any other value returns an
        // empty string.
        switch (chosen) {
            default:
                break;
            case 0:
                projectionTypeName = "ITRF2014->ITRF2008";
                break;
            case 1:
                projectionTypeName = "ITRF2014->ITRF2005";
                break;
            case 2:
                projectionTypeName = "ITRF2014->ITRF2000";
                break;
            case 3:
                projectionTypeName = "ITRF2014->ITRF1997";
                break;
            case 4:
                projectionTypeName = "ITRF2008->ITRF2005";
                break;
            case 5:
                projectionTypeName = "ITRF2008->ITRF2000";
                break;
            case 6:
                projectionTypeName = "ITRF2008->ITRF1997";
                break;
            case 7:
                projectionTypeName = "ITRF2008->ITRF1989";
                break;
            case 8:
                projectionTypeName = "ITRF2005->ITRF2000";
                break;
            case 9:
                projectionTypeName = "ITRF2000->ITRF1997";
                break;
            case 10:
                projectionTypeName = "ITRF2014->ETRF2000";
                break;
            case 11:
                projectionTypeName = "ITRF2008->ETRF2000";
                break;
            case 12:
                projectionTypeName = "ITRF2008->ETRF1989";
                break;
        }
        return (projectionTypeName);
    }
}
