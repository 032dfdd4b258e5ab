/*
 * Keeps one shared, in-memory list of connection entries (type, id, state, group, name, IP, port)
 * and stores each type in its own file: NTRIP, TCPIP, or OTHER for any other value. getConfigs and
 * indexOf both reload the list for the given type first, so after either call the list holds that
 * type's entries. When the type's file is missing, loading falls back to a shared comma-format
 * file. A legacy or empty result is saved to the type's own file, and an empty list is first
 * filled from a bundled asset. Every load sorts the list by group, then name.
 */
package com.bratania.device.rtk_setting;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.util.FileUtils;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class CorsConfigManager {
	public static class CorsConfig {
        public String type;
        public String id;
        public String state;
        public String group;
        public String name;
        public String ip;
        public int port;

        public CorsConfig(String type, String id) {
            this.type = "";
            this.id = "";
            state = "";
            group = "";
            name = "";
            ip = "0.0.0.0";
            port = 2101;
            this.type = type;
            this.id = id;
        }
	}

	private static CorsConfigManager instance;

	private List<CorsConfig> configs = new ArrayList<CorsConfig>();

	public static CorsConfigManager getInstance() {
		if (null == instance) {
			instance = new CorsConfigManager();
		}

		return instance;
	}

	public void addConfig(CorsConfig config) {
		configs.add(config);
	}

	public void setConfig(int index, CorsConfig config) {
		configs.set(index, config);
	}

	public int getCount() {
		return configs.size();
	}

	public CorsConfig getConfig(int index) {
		if (index < configs.size()) {
			return configs.get(index);
		}
		return null;
	}

	public boolean removeConfig(int index) {
		configs.remove(index);
		return true;
	}

	public void clearConfigs() {
		configs.clear();
	}

	/**
	 * Returns a new list of the same entry objects, so editing an entry's fields changes the
	 * shared entry.
	 */
	public ArrayList<CorsConfig> getConfigs(String type) {
		loadConfigs(type);

		ArrayList<CorsConfig> acquiredConfigs = new ArrayList<CorsConfig>();
		for (CorsConfig config : configs) {
			acquiredConfigs.add(config);
		}

		return acquiredConfigs;
	}

	/**
	 * The reload replaces whatever type was in memory, so the returned position indexes this
	 * type's list. Matching is an exact string compare on IP plus an equal port.
	 */
	public int indexOf(String type, String ip, int port) {
		loadConfigs(type);
		int count = getCount();
		for (int i = 0; i < count; ++i) {
			CorsConfig config = getConfig(i);
			if (config.ip.equals(ip) && config.port == port) {
                return i;
            }
		}

		return -1;
	}

	public String getFilePath(String type) {
		String path;

		path = ProjectManager.getInstance().getConfigPath();
		// Matching is case-insensitive, so "ntrip" and "NTRIP" share a file. The name is appended
		// to the config path with no separator added.
		if (type.equalsIgnoreCase("NTRIP")) {
			path += "CorsConfigNTRIP.dat";
		} else if (type.equalsIgnoreCase("TCPIP")) {
			path += "CorsConfigTCPIP.dat";
		} else {
			path += "CorsConfigOTHER.dat";
		}

		return path;
	}

	public void loadConfigs(String type) {
		String path = getFilePath(type);
		boolean isNewFormat = true;
		if (!new File(path).exists()) {
			path = ProjectManager.getInstance().getConfigPath() + "CorsConfigArray.dat";
			isNewFormat = false;
		}

		loadFromFile(isNewFormat, type, path, false);

		// Legacy entries are saved to the kind's own file, and an empty list is replaced by the
		// defaults for the kind and saved. For OTHER there are no defaults, so an empty file is written on every load.
		if (!isNewFormat || getCount() == 0) {
			// Non-empty legacy entries are kept as read and only re-saved, because loadDefaults
			// would clear them.
			if (getCount() == 0) {
				loadDefaults(type);
			}
			saveConfigs(type);
		}
	}

	public void saveConfigs(String type) {
		String path = getFilePath(type);
		saveToFile(type, path);
	}

	public boolean saveToFile(String type, String path) {
		ArrayList<String> lines = new ArrayList<String>(getCount());
		for (int index = 0; index < getCount(); ++index) {
			CorsConfig config = configs.get(index);
			String line = Formats.format("%s|%s|%s|%s|%s|%s|%d|",
					config.type,
					config.id,
					config.state,
					config.group,
					config.name,
					config.ip,
					config.port);
			lines.add(line);
		}

		return FileUtils.writeLines(AppHelper.getActiveGeoActivity(), lines, path, null);
	}

	public boolean loadFromFile(boolean isNewFormat, String type, String path, boolean attachTo) {
		if (!attachTo) {
			configs.clear();
		}

		ArrayList<String> lines = FileUtils.readLines(AppHelper.getActiveGeoActivity(), path, ';', null);

		int minCount = (isNewFormat) ? 7 : 3;
		for (String line : lines) {
			String[] items = (!isNewFormat) ? line.split(",", 3) : line.split("\\|", -1);
			if (null == items || items.length < minCount) {
                continue;
            }

			CorsConfig config;
			if (!isNewFormat) {
				config = new CorsConfig(type, UUID.randomUUID().toString());
				config.group = "";
				config.name = items[0];
				config.ip = items[1];
				config.port = NumberUtils.parseInt(items[2]);
			} else {
				// In pipe format, the type stored in items[0] is used rather than the type
				// argument, so an entry keeps the type it was saved with.
				config = new CorsConfig(items[0], items[1]);
				config.state = items[2];
				config.group = items[3];
				config.name = items[4];
				config.ip = items[5];
				config.port = NumberUtils.parseInt(items[6]);
			}

			configs.add(config);
		}

		Collections.sort(configs, new Comparator<CorsConfig>() {
			@Override
			public int compare(CorsConfig o1, CorsConfig o2) {
				return compareConfigs(o1, o2);
			}

			// Ties are broken only by group and name. Collections.sort is stable, so fully equal
			// entries keep their file order.
			public int compareConfigs(CorsConfig config1, CorsConfig config2) {
				int compared = config1.group.compareToIgnoreCase(config2.group);
				if (0 == compared) {
					compared = config1.name.compareToIgnoreCase(config2.name);
				}
				return compared;
			}
		});

		return true;
	}

	/**
	 * Only NTRIP and TCPIP have bundled assets; any other type leaves the list empty. The asset is
	 * read in pipe format and appended to the cleared list.
	 */
	private void loadDefaults(String type) {
		configs.clear();

		GeoBaseActivity activity = AppHelper.getActiveGeoActivity();
		String filePath = "file:///android_asset/";
		if (type.equalsIgnoreCase("NTRIP")) {
			filePath += "cors_list_ntrip.dat";
			if (FileUtils.assetExists(activity, filePath)) {
                loadFromFile(true, "NTRIP", filePath, true);
            }
		} else if (type.equalsIgnoreCase("TCPIP")) {
			filePath += "cors_list_tcpip.dat";
			if (FileUtils.assetExists(activity, filePath)) {
                loadFromFile(true, "TCPIP", filePath, true);
            }
		}
	}
}
