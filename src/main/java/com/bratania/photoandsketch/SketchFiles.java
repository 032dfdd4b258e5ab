/*
 * Thin helpers that pass sketch file names and extensions straight through to FileUtils for
 * reading or replacing extensions and sanitising names.
 */
package com.bratania.photoandsketch;

import com.bratania.util.FileUtils;

import java.io.File;

public class SketchFiles {
	
	public static final String resolvePath(String baseName)
	{
		return FileUtils.getExtension(baseName, false);
	}
	
	public static final String resolvePathWithExt(String baseName, String ext)
	{
		return FileUtils.replaceExtension(baseName, ext);
	}
	
	public static final File withSuffix(File fileName, String suffix)
	{
		return FileUtils.replaceExtension(fileName, suffix);
	}
	
	public static final String normalizeName(String fileName)
	{
		return FileUtils.sanitizeFileName(fileName);
	}
}
