/*
 * Registers grid files listed in the static GeoidList table and gathers grid files from a
 * directory. registerAll skips entries whose code is already registered or whose file the registry
 * does not report as existing. loadDirectory collects .ggf and .gsf files through FileUtils and
 * hands each one to probeFile.
 */
package com.bratania.geodesy;

import com.bratania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GridRegistrar {
	public static void registerAll(FileRegistryImpl registry) {
		// An exception ends the loop at that entry, and registrations made before it remain.
		try
		{
			GeoidList.GeoidEntry geoid;
			
			for (int i = 0, cnt = GeoidList.geoids.length; i < cnt; i++)
			{
				geoid = GeoidList.geoids[i];
				if (registry.contains(geoid.code)) continue;
				if (!registry.fileExists(false, geoid.fileName)) continue;
				registry.createFile(geoid.format, geoid.fileName, geoid.displayName, true, geoid.code);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public static void loadDirectory(FileRegistryImpl registry, String projDir) {
		try
		{
			List<String> list = new ArrayList<String>(2);
			list.add(".ggf");
			list.add(".gsf");
			List<File> files = FileUtils.listFilesByExtension(projDir, list, false);
			for (File file : files) probeFile(file);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private static boolean probeFile(File file) {
		String path = file.getPath();
		String name = file.getName();
		return false;
	}
}
