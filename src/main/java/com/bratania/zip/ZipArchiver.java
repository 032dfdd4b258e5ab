/*
 * Packs files, plus an optional text entry written first, into a zip file placed in a folder under
 * external storage. The caller constructs it, optionally calls setEntry, addDirectory, setBasePath
 * and setListener, then calls run, possibly on another thread. run resolves the output file and
 * calls writeZip. Each file's progress goes to the listener, which can abort, and onComplete
 * receives the result and the zip path.
 */
package com.bratania.zip;

import android.os.Environment;

import com.bratania.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a list of files, plus an optional text entry, into a zip file
 * under the external storage directory.
 */
public final class ZipArchiver implements Runnable 
{
	public static enum ZipResult {AbortedByUser, IOError, Succeeded};
	public interface ZipCallback 
	{
		/**
		 * Called before each file is added; returning false stops the loop with AbortedByUser.
		 */
		boolean onProgress(int progressPercent); // true - continue; false - abort
		void onComplete(ZipResult result, String zipFilePath);
	} 

	private String 				zipName, outputDir, basePath;
	private String				entryName;    // zip entry file name (optional)
	private String              entryContent; // zip entry content (optional)
	private ArrayList<String>   entries;      // paths of files to add
	private ZipCallback			listener;
	/**
	 * Stays null when no files were added, because run then skips writeZip and passes null to
	 * onComplete.
	 */
	private ZipResult			result;

	public ZipArchiver(String outputDir, String zipName)
	{
		this.outputDir 		= outputDir;
		this.entries   		= new ArrayList<String>();
		this.basePath   	= "";
		this.listener		= null;
		this.zipName 		= FileUtils.replaceExtension(zipName, ".zip");
		this.entryName 		= "";
		this.entryContent 	= "";

	}

	/**
	 * Returns null when the folder cannot be created, and run maps that to IOError.
	 */
	protected File getOutputFile(String fileName)
	{
		String path =  Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(path, this.outputDir); 
		if (!dir.exists()) {
			if (!dir.mkdirs()) return null;
		}

		return new File(dir.getAbsolutePath() + File.separator + fileName);
	}	

	public void setEntry(String name, String content)
	{
		entryName 		= name;
		entryContent 	= content;
	}
	
	/**
	 * Paths are appended, so adding the same directory twice repeats entry names; ZipOutputStream
	 * rejects a duplicate entry, which writeZip reports as IOError.
	 */
	public void addDirectory(String path, boolean recursive)
	{
		File top = new File(path);
		List<File> files = FileUtils.listAllFiles(top, recursive);
		for (File file : files) {
			entries.add(file.getAbsolutePath());
		}
	}

	/**
	 * The prefix is removed from entry names; with the default empty string every path matches and
	 * entries keep their full absolute path.
	 */
	public void setBasePath(String path)
	{
		basePath = path;
	}

	public void setListener(ZipCallback listener)
	{
		this.listener = listener;
	}
	
	private ZipResult writeZip(String path)
	{
		ZipResult result = ZipResult.Succeeded;
		
		try {  
			// create a buffer to improve copy performance later.
			final int BUFFER_SIZE = 2048;
			FileOutputStream  dest = new FileOutputStream(path);
			ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(dest));
			// The text entry is written only when a name was set, and it is encoded as UTF-8.
			if (!entryName.isEmpty()) {
				ZipEntry e = new ZipEntry(entryName);
				zipOut.putNextEntry(e);
				zipOut.write(entryContent.getBytes("UTF-8"));
			}
			byte data[] = new byte[BUFFER_SIZE];
			int  i, len;
			String entry;
			for(i = 0, len = entries.size(); i < len; i++) {
				if (listener != null) {
					// With four files the reports are 25, 50, 75 and 100. The value is sent before
					// each file is written, so 100 arrives before the last file.
					int progress = 100 * (i + 1) / len;
					if (!listener.onProgress(progress)) {
						result = ZipResult.AbortedByUser;
						break;
					}
				}
				entry = entries.get(i);
				// For example, base "/sdcard/app/" turns "/sdcard/app/logs/a.txt" into the entry
				// "logs/a.txt".
				if (entry.startsWith(this.basePath)) {
					entry = entry.substring(basePath.length());
				} 
				// The file itself is read from its full stored path, not from the shortened entry
				// name.
				FileInputStream 	fi = new FileInputStream(entries.get(i));
				BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
				ZipEntry ze = new ZipEntry(entry);
				zipOut.putNextEntry(ze);
				int count;
				while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) { 
					zipOut.write(data, 0, count); 
				} 
				origin.close(); 
			}       
			// Also reached after an abort, so the archive keeps the entries written so far.
			zipOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = ZipResult.IOError;
		}
		return result;
	}

	@Override
	public void run() 
	{
		File file = getOutputFile(this.zipName);
		if (file != null) {
			String path = file.getAbsolutePath();
			if (entries.size() > 0) result = writeZip(path);
		} else {
			result = ZipResult.IOError;
		}
		if (listener != null) {
			if (file != null) {
				listener.onComplete(result, file.getAbsolutePath());				
			} else {
				// A null path tells the listener that no output file could be resolved.
				listener.onComplete(result, null);
			}
		}
	}
}// end of ZipArchiver
