/*
 * Keeps one shared, in-memory list of APN entries and stores it as pipe-separated lines in a
 * config file. Callers usually go through getConfigs, which reloads the list from disk before
 * returning a copy; the other accessors work on whatever is loaded at that moment. Loading prefers
 * the pipe-format file and falls back to a comma-format file. A legacy or empty result is replaced
 * by entries from a bundled asset when the asset exists, then saved in pipe format so later loads
 * take the first path. Every load leaves the list sorted by group, name and APN.
 */
package com.bratania.device.rtk_setting;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.format.Formats;
import com.bratania.util.FileUtils;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class ApnConfigManager {

	public static class ApnConfig {
        public String id;
        public String state;
        public String group;
        public String name;
        public String apn;
        public String userName;
        public String password;

        /**
         * Every field starts as an empty string, so comparing, sorting and saving see no null
         * unless a caller assigns one later.
         */
        public ApnConfig(String id) {
            this.id = "";
            state = "";
            group = "";
            name = "";
            apn = "";
            userName = "";
            password = "";
            this.id = id;
        }
	}

	// 单例模式
	private static ApnConfigManager instance;

	private List<ApnConfig> configs = new ArrayList<ApnConfig>();

	public static ApnConfigManager getInstance() {
		if (null == instance) {
			instance = new ApnConfigManager();
		}

		return instance;
	}

	public void addConfig(ApnConfig config) {
		configs.add(config);
	}

	public void setConfig(int index, ApnConfig config) {
		configs.set(index, config);
	}

	public int getCount() {
		return configs.size();
	}

	/**
	 * Only the upper bound is checked: an index at or past the end returns null, while a negative
	 * index reaches List.get and throws.
	 */
	public ApnConfig getConfig(int index) {
		if (index < configs.size()) {
			return configs.get(index);
		}
		return null;
	}

	public boolean removeConfig(int index) {
		configs.remove(index);
		return true;
	}

	public boolean clearConfigs() {
		configs.clear();
		return true;
	}

	/**
	 * The result is a new list holding the same entry objects. Adding or removing in it leaves the
	 * manager's list alone, but editing an entry's fields changes the shared entry.
	 */
	public ArrayList<ApnConfig> getConfigs() {
		loadConfigs();

		ArrayList<ApnConfig> acquiredConfigs = new ArrayList<ApnConfig>();
		for (ApnConfig config : configs) {
			acquiredConfigs.add(config);
		}

		return acquiredConfigs;
	}

	/**
	 * Compares APN, user name and password exactly and case-sensitively against the list as
	 * loaded, with no reload, and returns the first match's position or -1.
	 */
	public int indexOf(String APN, String userName, String password) {
		int count = getCount();
		for (int i = 0; i < count; ++i) {
			ApnConfig config = configs.get(i);
			if (config.apn.equals(APN)
                    && config.userName.equals(userName)
                    && config.password.equals(password)) {
                return i;
            }
		}

		return -1;
	}

	// 默认获取的是OTHER
	public String getOtherFilePath() {
		return ProjectManager.getInstance().getConfigPath() + "/" + "APNConfig" + "OTHER.dat";
	}

	public void loadConfigs() {
		// 默认获取的是OTHER
		String Path = getOtherFilePath();
		boolean isNewFormat = true;

		// 文件不存在则用老式格式
		if (!new File(Path).exists()) {
			Path = ProjectManager.getInstance().getConfigPath() + "ApnConfigArray.dat";
			isNewFormat = false;
		}

		loadFromFile(isNewFormat, Path, false);

		// 老式格式或内容为空则加载默认配置
		if (!isNewFormat || getCount() == 0) {
			loadDefaults();
			saveToFile(getOtherFilePath());
		}
	}

	public void saveConfigs() {
		saveToFile(getOtherFilePath());
	}

	public boolean saveToFile(String fileName) {
		ArrayList<String> lines = new ArrayList<String>(getCount());
		for (int index = 0; index < getCount(); ++index) {
            ApnConfig config = configs.get(index);
			String line = Formats.format("%s|%s|%s|%s|%s|%s|%s|", config.id, // guid
					config.state, // 打开状态
					config.group, // 分组
					config.name, // 名称
					config.apn, // APN
					config.userName, // 用户名
					config.password); // 密码
			lines.add(line);
		}

		boolean wrote = FileUtils.writeLines(
                AppHelper.getActiveGeoActivity(),
                lines,
                fileName,
                null);
		return wrote;
	}

	public boolean loadFromFile(boolean isNewFormat, String filename, boolean attachTo) {
		if (!attachTo) {
			configs.clear();
		}

		ArrayList<String> lines = FileUtils.readLines(
                AppHelper.getActiveGeoActivity(),
                filename,
                ';',
				null);
		// split with limit -1 keeps empty fields, so the trailing pipe written by saveToFile gives
		// eight items. For example, "g1|on|grp|Home|net|u|p|" fills items[0..6] and leaves an
		// empty eighth item.
		int minCount = (isNewFormat) ? 7 : 4;
		for (String line : lines) {
			String[] items = (!isNewFormat)
					? line.split(",", 3)
					: line.split("\\|", -1);
			if (null == items || items.length < minCount) {
				continue;
			}

			ApnConfig config;
			if (!isNewFormat) {
				config = new ApnConfig(UUID.randomUUID().toString());
				config.state = "";
				config.group = "";
				config.name = items[0];
				config.apn = items[1];
				config.userName = items[2];
				config.password = items[3];
			} else {
				config = new ApnConfig(items[0]);
				config.state = items[1];
				config.group = items[2];
				config.name = items[3];
				config.apn = items[4];
				config.userName = items[5];
				config.password = items[6];
			}

			configs.add(config);
		}

		// Sorting after every load, including loads that append asset entries, keeps positions
		// consistent between getConfig, indexOf and the UI. Ties fall through group, then name,
		// then APN, all case-insensitive, so group "a" sorts before "B".
		Collections.sort(configs, new Comparator<ApnConfig>() {
			@Override
			public int compare(ApnConfig o1, ApnConfig o2) {
				return compareConfigs(o1, o2);
			}

			public int compareConfigs(ApnConfig config1, ApnConfig config2) {
				int compared = config1.group.compareToIgnoreCase(config2.group);
				if (0 == compared) {
					compared = config1.name.compareToIgnoreCase(config2.name);
					if (0 == compared) {
						compared = config1.apn.compareToIgnoreCase(config2.apn);
					}
				}
				return compared;
			}
		});

		return true;
	}

	private void loadDefaults() {
		configs.clear();

		GeoBaseActivity activity = AppHelper.getActiveGeoActivity();
		String filename;

		boolean assetExists;
		// OTHER
		filename = "file:///android_asset/apn_list_other.dat";
		assetExists = FileUtils.assetExists(activity, filename);
		if (assetExists) {
			// attachTo is true, so the asset entries are appended to the just-cleared list. If the
			// asset is missing, the list stays empty.
			loadFromFile(true, filename, true);
		}
	}

}
