/*
 * Keeps a single project session on external storage: the constructor lays out shared folders
 * under one root, and each project lives in its own folder with a .GSW settings file plus Data,
 * Config, Log, Photos and RawData subfolders. createProject and openProject first close the
 * previous session with resetProjectState, then write or read the .GSW file through inherited
 * WorkSettings methods, open the .PD database through ProjectDataManager, point CoordSystemManager
 * at the parameter file and make every configuration module reload. The last project's name and
 * folder go to forProject.dat, which openLastProject reads back; projectOpen gates the data-file
 * methods.
 */
package com.bratania.project;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.bratania.base.AppHelper;
import com.bratania.base.FileUtils;
import com.bratania.base.GeoBaseActivity;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase.DbStatus;
import com.bratania.cube.CoordinateConvertManager;
import com.bratania.cube.config.AdminConfig;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CoordinateConvertConfig;
import com.bratania.cube.config.CorrectConfig;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.ExtAntennaConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.MapConvertConfig;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.config.StakeoutRoadSettings;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveyRangeStore;
import com.bratania.cube.config.SystemConfig;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.survey.activity_road.RoadLibraryManager;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.curve.CurveLibrary;
import com.bratania.survey.electric.ElectricLibrary;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.road.PegRecordStore;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.triangle.TriangleStore;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Inherits the project fields (name, data file name, coordinate system type) and the .GSW read and
 * write in saveToFile and loadFromFile; this class adds the paths and the session around them.
 */
public class ProjectManager extends WorkSettings {

	// <editor-fold defaultstate="collapsed" desc="变量">
	private static ProjectManager instance;
	/**
	 * Set only after a create or open finishes; cleared by resetProjectState and by a failed
	 * create, and checked by the data-file methods before they touch the database.
	 */
	private boolean projectOpen = false;

	/**
	 * 工程文件所在的路径
	 */
	private String projectPath = "";

	/**
	 * 固定路径
	 */
	private String baseDir = "";

    /**
     * 对外接口
     */
    public boolean isProjectOpen() {
        return projectOpen;
    }

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="构造">
	private ProjectManager() {
		// baseDir is the external storage root plus the app's folder prefix; the shared Config,
		// Debug, Input, Export, Map, Coordinate, Geoid and ItalyIGM folders below all hang off it.
		baseDir = getDefaultRootPath();
		FileUtils.createDirectory(baseDir);
		// getInitialProjectPath returns this same field, which still holds its initial empty
		// string at this point, so the check below sets baseDir + "Project".
		projectPath = getInitialProjectPath();
		if (projectPath.equals("")) {
			projectPath = baseDir + "Project";
		}
		File f = new File(projectPath);
		if (!f.exists() || !f.isDirectory()) {
			// 工程文件存放路径不存在
			projectPath = baseDir + "Project";
		}
		// The trailing slash is relied on wherever a name is appended, as in projectPath + name in
		// getProjectFolder.
		if (!projectPath.endsWith("/"))
			projectPath += "/";
		FileUtils.createDirectory(projectPath);
		FileUtils.indexDirectory(projectPath);

		// Config /////////////////////////////////
		FileUtils.createDirectory(getConfigPath());

		// Debug /////////////////////////////////
		FileUtils.createDirectory(getDebugDir());
		FileUtils.indexDirectory(getDebugDir());

		// Input /////////////////////////////////
		FileUtils.createDirectory(getInputDir());
		FileUtils.indexDirectory(getInputDir());

		// Export /////////////////////////////////
		FileUtils.createDirectory(getExportDir());
		FileUtils.indexDirectory(getExportDir());

		// Map /////////////////////////////////
		FileUtils.createDirectory(getMapDir());
		FileUtils.indexDirectory(getMapDir());

		// Coordinate ////////////////////////
		FileUtils.createDirectory(getCoordinateDir());
		FileUtils.indexDirectory(getCoordinateDir());

		// Geoid /////////////////////////////
		FileUtils.createDirectory(getGeoidDir());
		FileUtils.indexDirectory(getGeoidDir());

		FileUtils.createDirectory(baseDir + "ItalyIGM");
		FileUtils.indexDirectory(baseDir + "ItalyIGM");
	}

	/**
	 * Created lazily on the first call, so the directory setup in the constructor runs once per
	 * process.
	 */
	public static ProjectManager getInstance() {
		if (instance == null)
			instance = new ProjectManager();
		return instance;
	}

	public DbStatus openLastProject() {
		// Besides returning the stored name, this replaces projectPath with the folder stored next
		// to it, so the path built below uses that folder.
		String fileName = loadLastProjectName();
		if (fileName.length() <= 0)
			return DbStatus.FileNotFound;
		// A project named P is expected at <projectPath>P/P.GSW; if that file is missing,
		// FileNotFound is returned before any state is reset.
		File f = new File(getProjectPath() + fileName + "/" + fileName + ".GSW");
		if (!f.exists())
			return DbStatus.FileNotFound;
		return openProject(fileName);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="工程管理">

	/**
	 * 工程文件所在的路径
	 * 
	 * @return
	 */
	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String value) {
		// An empty value ends up as "/".
		projectPath = value;
		if (!projectPath.endsWith("/"))
			projectPath += "/";
	}

	/**
	 * 新建工程
	 * 
	 * @param name
	 *            工程名称
	 * @param coordType
	 *            坐标系统类型
	 * @param surveyor
	 *            测量人员
	 * @param instrument
	 *            仪器
	 * @param memo
	 *            说明
	 * @param dateTime
	 *            创建日期
	 * @return boolean
	 */
	public boolean createProject(String name, int coordType, String surveyor,
			String instrument, String memo, String dateTime) {
		try {
			// 判断工程是否存在
			File file = new File(projectPath + name);
			// An existing folder with this name, with or without a .GSW file, makes creation fail
			// before the current project is touched.
			if (file.exists())
				return false;

			// 创建新的工程
			FileUtils.createDirectory(projectPath + name);

			// 清理原来的工程
			resetProjectState();

			// 基础属性
			setName(name);
			setOperator(surveyor);
			setInstrument(instrument);
			setRemark(memo);
			setCreateDateTime(dateTime);

			// 数据文件
			setDataFileName(name + ".PD");

			// 坐标属性
			setCoordinateSystemType(SystemType.fromValue(coordType));
			// The type setter just above is overridden in this class and already writes the .GSW
			// file under the new name; new projects start with the unencrypted .SP parameter file.
			setCoordinateSystemParEncrypt(false);

			// 保存文件
			if (!saveToFile(getProjectFolder() + name + ".GSW"))
				return false;

			// 打开数据文件
			ProjectDataManager.getInstance().openDatabase(
					getDataDir() + getDataFileName());

			// 坐标转换参数文件
			CoordSystemManager.getInstance().setFileName(
					getProjectFolder() + name + ".SP");

			// 重新加载坐标系统参数
			CoordSystemManager.getInstance().loadParametersFromConfig();

			// 设置GPS0配置
			GpsConfigManager.getInstance().reset();

			// 设置默认坐标转换配置
			CoordinateConvertConfig.getInstance().resetDefaults();

			// 设置天线高配置
			AntennaConfig.getInstance().resetDefaults();

			// 坐标显示配置
			DisplayConfig.getInstance().reset();

			// 设置储存配置
			StoreConfig.getInstance().resetDefaults();

			// 系统配置
			SystemConfig.getInstance().resetDefaults();

			// 内置坐标系
			CoordinateConvertManager.getInstance().resetDefault();

			// 放样设置
			StakeoutPointSettings.getInstance().reset();
			// Each config is put back to its defaults first; resetModules further down then loads
			// every module for the new project.
			StakeoutLineConfig.getInstance().reset();
			StakeoutRoadSettings.getInstance().reset();

			// 其他模块
			resetModules();

			// Data /////////////////////////////////////////
			FileUtils.createDirectory(getDataDir());

			// Config ///////////////////////////////////////
			FileUtils.createDirectory(getConfigDir());

			// Log ///////////////////////////////////////
			FileUtils.createDirectory(getLogDir());

			// Raw /////////////////////////////////////////
			FileUtils.createDirectory(getRawDataDir());

			// 保存工程信息
			writeProjectConfig();

			// 完成
			projectOpen = true;

			// Reached only when every step succeeded; any exception leaves projectOpen false and
			// returns false.
			return true;
		} catch (Exception e) {
			projectOpen = false;
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 打开工程
	 * 
	 * @param name
	 *            工程名称
	 * @return DbStatus
	 */
	public DbStatus openProject(String name) {
		// Returns DBOpenFailed while the .GSW file is missing, before the current project is
		// closed.
		String path = getProjectPath() + name + "/" + name + ".GSW";
		File B = new File(path);
		if (!B.exists()) {
			return DbStatus.DBOpenFailed;
		}

		// 清理原来的工程
		resetProjectState();

		// The previous project is already closed at this point, so a load failure leaves no
		// project open.
		if (!loadFromFile(path)) {
			return DbStatus.SecondaryFileLoadError;
		}
		else {
			// The name comes from the argument, after the file has been loaded.
			setName(name);
			
			// A .GSW file with no recorded data file falls back to <name>.PD.
			if(getDataFileName().isEmpty())
			{
				setDataFileName(name + ".PD");
			}

			// 创建必要的目录
			FileUtils.createDirectory(getDataDir());
			String fileName = getDataDir() + getDataFileName();
			

			// 加载数据库
			DbStatus result = ProjectDataManager.getInstance().reopenDatabase(fileName);
			// Only a None status finishes the open: the .GSW file is rewritten, the parameter file
			// is chosen from the stored encryption flag and the modules reload. Any other status
			// is returned with projectOpen still false.
			if (result == DbStatus.None) {

				// 保存工程文件
				saveProject(isCoordinateSystemParEncrypt());

				// 加载其他模块的数据
				resetModules();

				// 设置转换参数 之后重新加载
				com.bratania.cube.config.BaseChangeConfig.getInstance().load();
				// The coordinate system type goes to CoordSystemManager before its parameters are
				// reloaded.
				CoordSystemManager.getInstance().setSystemType(
						getCoordinateSystemType());
				CoordSystemManager.getInstance().loadParametersFromConfig();

				// 创建必要的目录
				FileUtils.createDirectory(getConfigDir());
				FileUtils.createDirectory(getLogDir());
				FileUtils.createDirectory(getPhotosDir());

				// 保存工程信息
				writeProjectConfig();

				// 标示打开完成
				projectOpen = true;
			}

			return result;
		}
	}

	/**
	 * 保存工程
	 */
	public void saveProject(boolean isEncrypt) {
		// The flag is stored before saving so the written .GSW file records it; it also picks the
		// parameter file, so project Road1 uses Road1.EP when encrypted and Road1.SP otherwise,
		// both in its folder.
		setCoordinateSystemParEncrypt(isEncrypt);

		saveProjectFile();

		if (isEncrypt)
			CoordSystemManager.getInstance()
					.changeFileName(
							getProjectFolder() + getName()
									+ ".EP");
		else
			CoordSystemManager.getInstance()
					.changeFileName(
							getProjectFolder() + getName()
									+ ".SP");
	}

	/**
	 * 更改坐标系统
	 * 
	 * @param type
	 *            类型
	 */
	@Override
    public void setCoordinateSystemType(SystemType type) {
		// Each type change is written to the .GSW file at once and passed to CoordSystemManager.
		super.setCoordinateSystemType(type);
		saveProjectFile();

		CoordSystemManager.getInstance().setSystemType(type);
	}

	/**
	 * 删除坐标系统参数文件
	 * 
	 * @param path
	 *            文件路径
	 * @return boolean
	 */
	public boolean removeData(String path) {
		return CoordSystemManager.getInstance().unlockAndSave(path);
	}

	/**
	 * True while the coordinate system file is password protected.
	 */
	public boolean isCoordSystemLocked() {
		return CoordSystemManager.getInstance().getFileStore().IsEncrypt();
	}

	/**
	 * 添加数据文件
	 * 
	 * @param filename
	 *            文件名
	 * @return boolean
	 */
	public boolean addDataFile(String filename) {
		if (!isProjectOpen())
			return false;

		// The caller passes a bare name and ".PD" is added; a name that differs from an existing
		// file only in case counts as a duplicate, so "site" clashes with "SITE.PD".
		filename = filename + ".PD";

		List<String> list = ProjectManager.getInstance().listDataFiles();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equalsIgnoreCase(filename))
				return false;
		}

		AppHelper.getActiveGeoActivity();

		// 先关闭原来的文件
		if (ProjectDataManager.getInstance().isDatabaseOpen())
			ProjectDataManager.getInstance().closeDatabase();

		// After the old database closes, the new name is stored and the database opened at
		// Data/<name>.PD. Survey points are then reloaded from it, and the .GSW file is saved so
		// the next open uses this file.
		setDataFileName(filename);

		// 加载数据库
		String fileName = getDataDir() + getDataFileName();
		ProjectDataManager.getInstance().openDatabase(fileName);

		SurveyPointManager.getInstance().reloadPoints();

		saveProjectFile();
		return true;
	}

	/**
	 * 重命名数据文件
	 * 
	 * @param newName
	 *            新名称
	 * @return boolean
	 */
	public boolean renameDataFile(String newName) {
		if (!isProjectOpen())
			return false;

		// Unlike addDataFile, newName is used exactly as given, so it must carry its own
		// extension.
		GeoBaseActivity activity = AppHelper.getActiveGeoActivity();

		// 先关闭当前文件
		ProjectDataManager.getInstance().closeDatabase();
		// The media scanner is given the old path once the database is closed.
		MediaScannerConnection.scanFile(activity, new String[] { getDataDir()
				+ getDataFileName() }, null, null);
		// The database is then reopened at the path built from newName, and points are reloaded
		// from it.
		setDataFileName(newName);
		// 重新打开新的文件
		ProjectDataManager.getInstance().reopenDatabase(
				getDataDir() + getDataFileName());

		SurveyPointManager.getInstance().reloadPoints();

		saveProjectFile();

		return true;
	}

	/**
	 * 删除数据文件
	 * 
	 * @param filename
	 *            文件名
	 * @return boolean
	 */
	public boolean deleteDataFile(String filename) {
		if (!isProjectOpen())
			return false;

		// filename is relative to the Data folder and includes its extension; true means the file
		// existed before the delete call.
		String name = getDataDir() + filename;
		File f = new File(name);
		if (f.exists()) {
			f.delete();
			return true;
		} else
			return false;
	}

	/**
	 * 列出当前工程的数据文件名
	 * 
	 * @return List
	 */
	public List<String> listDataFiles() {
		// Returns null rather than an empty list when no project is open.
		if (!isProjectOpen())
			return null;

		return FileUtils.listFilesByExtension(getDataDir(), "PD");
	}

	/**
	 * 列出当前工程的其他数据文件名，除当前使用的“*.PD”文件。
	 * 
	 * @return List
	 */
	public List<String> listOtherDataFiles() {
		if (!isProjectOpen())
			return null;

		// Same as listDataFiles, but leaves out the file currently in use.
		return FileUtils.listFilesByExtensionExcept(getDataDir(), "PD",
				getDataFileName());
	}

	/**
	 * 保存工程文件
	 */
	public void saveProjectFile() {
		String fileName = getProjectFolder() + getName() + ".GSW";
		// A failed write is tried once more; the method reports nothing either way.
		if (!saveToFile(fileName)) {
			// 保存失败，再保存一次文件
			saveToFile(fileName);
		}
	}

	/**
	 * 加载其他模块
	 */
	public synchronized void resetModules() {
		// 改正模型
		CorrectConfig.getInstance().load();

		// GPS0
		GpsConfigManager.getInstance().loadGpsConfig();

		// 常用坐标系
		CoordinateConvertConfig.getInstance().load();

		// 坐标显示
		DisplayConfig.getInstance().load();

		// 储存
		StoreConfig.getInstance().load();

		// 天线高
		AntennaConfig.getInstance().load();

		// 系统
		SystemConfig.getInstance().loadConfig();

		// 高斯投影
		MapConvertConfig.getInstance().load();

		// 放样
		StakeoutPointSettings.getInstance().load();
		StakeoutLineConfig.getInstance().load();
		StakeoutRoadSettings.getInstance().load();

		// 蓝牙模块
		RtkConfig.getInstance().loadConfig();

		// 管理员模块
		AdminConfig.getInstance().loadConfig();

		// 外置天线
		ExtAntennaConfig.getInstance();
		// The instance is fetched before the static antenna database load, and the external
		// antenna settings are read after it.
		ExtAntennaConfig.loadAntennaDatabase();
		ExtAntennaConfig.getInstance().loadExtAntennaConfig();

		// 编码库
		CodeLibraryManager.getInstance().load();

		// NTRIP
		NtripConfig.getInstance().load();

		// 状态栏
		StatusBarConfig.getInstance().loadStatusBarConfig();

		// 测量范围
		SurveyRangeStore.getInstance().loadDefault();

		// 内置坐标系
		CoordinateConvertManager.getInstance().loadDefault();

		// 放样偏距点和线
		com.bratania.survey.stakeout.GeologyLineStakeout.getInstance()
				.reloadLibrary();
		com.bratania.survey.stakeout.StakeoutManager.getInstance()
				.loadDefaultFile();
		com.bratania.survey.stakeout.ExistingLineStakeout.getInstance()
				.reloadLibrary();

		// 电力工程
		ElectricLineStakeout.getInstance().saveDefault();

		// 道路设计
		RoadLibraryManager.getInstance().loadDefault();
		RoadStakeoutActivity.getInstance().reset();

		// 三角形
		TriangleStore.getInstance().loadDefault();

		// 曲线
		CurveLibrary.getInstance().loadDefault();

		// 桩记录库
		PegRecordStore.getInstance().loadDefault();

		//架空输电线施工放样
        ElectricConfig.getInstance().loadElectricConfig();
        ElectricLibrary.getInstance().load();
	}

	// </editor-fold>

	/**
	 * 重设工程状态，关闭状态
	 */
	public void resetProjectState() {
		// Only an open session has a database to close; the data file path is built from the old
		// name, so AppHelper must be called before the name is cleared below.
		if (projectOpen) {
			ProjectDataManager.getInstance().closeDatabase();

			AppHelper.setFileIndexed(getDataDir() + getDataFileName(), true);
		}

		projectOpen = false;

		// Only the identity fields and the data file name are cleared here; no other inherited
		// setting is touched.
		setName("");
		setOperator("");
		setInstrument("");
		setRemark("");
		setCreateDateTime("");

		setDataFileName("");
	}

	/**
	 * 列出目录下含有工程文件（*.GSW）的可写子目录名
	 * 
	 * @param path
	 *            目录
	 * @return ArrayList
	 */
	public ArrayList<String> listProjects(String path) {
		// Each writable subfolder is added once for every entry whose name contains ".GSW", so a
		// folder holding both A.GSW and A.GSW.bak appears twice; the folder name is added, not the
		// file name.
		ArrayList<String> list = new ArrayList<String>();
		try {
			File dir = new File(path);
			if (!dir.exists() || dir.isFile())
				return list;

			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].canWrite() && files[i].isDirectory()) {
					String[] names = files[i].list();
					for (int j = 0; j < names.length; j++) {
						if (names[j].contains(".GSW"))
							list.add(files[i].getName());
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, including one from a null listing, ends the scan and returns the
			// names gathered so far.
			ex.printStackTrace();
		}
		return list;
	}

	// <editor-fold defaultstate="collapsed" desc="公共路径">
	public String getProjectFolder() {
		// Built from projectPath and the current name, and created on disk when missing. Every
		// per-project directory getter below builds on it, so each call may create folders; with
		// an empty name the result is projectPath plus a separator.
		String path = projectPath + getName() + File.separator;
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public String getDataDir() {
		// Holds the .PD database files of the project.
		String path = getProjectFolder() + "Data/";
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public String getConfigDir() {
		String path = getProjectFolder() + "Config/";
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public String getLogDir() {
		String path = getProjectFolder() + "Log/";
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public String getPhotosDir() {
		String path = getProjectFolder() + "Photos/";
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	/**
	 * 原始数据存放目录
	 * 
	 * @return String
	 */
	public String getRawDataDir() {
		String path = getProjectFolder() + "RawData/";
		try {
			File file = new File(path);
			if (!file.exists()) {
				FileUtils.createDirectory(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	public static String getExternalRoot() {
		String rtn = "";
		String state = Environment.getExternalStorageState();
		// Both branches read the same external storage directory and differ only in getPath versus
		// getAbsolutePath; a trailing separator is added afterwards.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			rtn = dir.getPath();
		} else {
			File dir = Environment.getExternalStorageDirectory();
			rtn = dir.getAbsolutePath();
		}
		if (!rtn.endsWith(File.separator))
			rtn = rtn + File.separator;
		return rtn;
	}

	public static String getDefaultRootPath() {
		return getExternalRoot() + AppHelper.appId.getFolderPrefix();
	}

	/**
	 * 上次工程文件位置
	 * 
	 * @return String
	 */
	public String getInitialProjectPath() {
		// Returns the current projectPath; during construction that is still the empty initial
		// value.
		return projectPath;
	}

	public String getConfigPath() {
		return baseDir + "Config/";
	}

	public String getDebugDir() {
		return baseDir + "Debug/";
	}

	/**
	 * 系统默认的支持文件存放路径
	 * 
	 * @return String
	 */
	public String getInputDir() {
		return baseDir + "Input/";
	}

	public String getExportDir() {
		return baseDir + "Export/";
	}

	public String getMapDir() {
		return baseDir + "Map/";
	}

	public String getGeoidDir() {
		return baseDir + "Geoid/";
	}

	/**
	 * 内置坐标系存放路径
	 * 
	 * @return String
	 */
	public String getCoordinateDir() {
		return baseDir + "Coordinate/";
	}

	private String loadLastProjectName() {
		String name = "";
		// forProject.dat lives in the shared Config folder. When it is absent, a copy is taken
		// from baseDir; an empty file is deleted so the next step can copy one from the external
		// storage root.
		String path = getConfigPath() + "forProject.dat";

		File f = new File(path);
		if (!f.exists()) {
			String copyPath = baseDir + "forProject.dat";
			FileUtils.copyFile(copyPath, path);
		} else if (f.exists() && f.length() == 0) {
			f.delete();
		}
		if (!new File(path).exists()) {
			String storePath = android.os.Environment
					.getExternalStorageDirectory().getPath()
					+ "/";
			String copyPath = storePath + "forProject.dat";
			FileUtils.copyFile(copyPath, path);
		}

		f = new File(path);
		// With no file from any of these places, the last project is unknown and an empty name is
		// returned.
		if (!f.exists())
			return "";

		String value = "";
		try {
			// 用流方式读取
			FileInputStream fis = new FileInputStream(f);
			// The whole file is read into memory and decoded with the platform default charset.
			byte[] buffer = new byte[1024];
			int countR;
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			while ((countR = fis.read(buffer)) != -1)
				outstream.write(buffer, 0, countR);

			fis.close();
			outstream.close();

			// 内容
			String content = new String(outstream.toByteArray());

			// 解析
			String[] list = content.split("\r\n");
			// The record is two CRLF-separated lines, name and then folder, as writeProjectConfig
			// writes it; "Road1\r\n/root/Project/\r\n" yields name Road1 and folder
			// /root/Project/. With fewer than two lines both stay empty.
			if (list != null && list.length >= 2) {
				value = list[1];
				name = list[0];
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return "";
		} catch (IOException ex) {
			ex.printStackTrace();
			return "";
		}

		// The stored folder becomes projectPath, with a trailing slash added when missing.
		setProjectPath(value);

		return name;
	}

	private void writeProjectConfig() {
		String path = getConfigPath() + "forProject.dat";
		File tempF = new File(path);

		// Writes the same two-line name and folder record that loadLastProjectName reads,
		// replacing any existing file.
		String content = Formats.format(Locale.CHINESE, "%s\r\n%s\r\n",
				getName(), getProjectPath());
		if (tempF.exists()) {
			tempF.delete();
		}
		try {
			tempF.createNewFile();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tempF)));
			bw.write(content);
			bw.flush();
			bw.close();
			AppHelper.setFileIndexed(tempF.getAbsolutePath(), false);
		} catch (IOException ex) {
		}
	}
	// </editor-fold>
}
