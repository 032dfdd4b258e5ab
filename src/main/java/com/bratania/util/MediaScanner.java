package com.bratania.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Rescans one file with the media scanner. Each instance is its own connection client and handles
 * exactly one path.
 */
public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient 
{
	/**
	 * Static and overwritten by every constructor, so callbacks use the context passed to the most
	 * recent instance.
	 */
	private static Context 			context;
	private static final String 	TAG = "e";
	private static Handler 			handler;
	private MediaScannerConnection 	connection;
	private String 					path;
	private String 					mimeType;

	public MediaScanner(Context context, String path, String mimeType) 
	{
		MediaScanner.context = context;
		this.path = path;
		this.mimeType = mimeType;    
	}

	public void connect() 
	{
		connection = new MediaScannerConnection(MediaScanner.context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() 
	{
		// First remove file from media DB
		ContentResolver cr = context.getContentResolver();
		// Runs before scanFile, so any existing row for this path is gone when the scan adds the
		// file.
		deleteFromMediaDb(cr, path);
		// Then call scanFile()
		connection.scanFile(path, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) 
	{
		// Each connection scans one file, so it is closed here whether or not the scan produced a
		// uri.
		connection.disconnect();
		// uri is null when the scan failed
		Log.i("Scan", "URI type = " + (uri != null ? context.getContentResolver().getType(uri) : null));
	}  

	/**
	 * Initiates a file scan with Android media scanner service, posted to the main thread
	 * after a delay of two seconds.
	 *
	 * @param 	context  A Context used to access the Android MediaScanner service
	 * @param 	path     The local file path specifying the file to scan
	 * @param 	mimeType The Mime type of the file to scan
	 */
	public static final void scheduleScan(Context context, String path, String mimeType)
	{
		// Created once and shared by all later calls, so every scheduled scan runs on the main
		// thread.
		if( handler == null) handler = new Handler( Looper.getMainLooper() );
		final Context ctx = context;
		final String filePath = path;
		final String fileMime = mimeType;
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					// Failures while connecting are only printed; the caller is never told.
					MediaScanner scanner = new MediaScanner(ctx, filePath, fileMime);
					scanner.connect();
				} catch (Exception e) { e.printStackTrace(); }
			}
		}, 2000);
	}

	private static void deleteFromMediaDb(ContentResolver cr, String path)
	{
		try
		{
			File file = new File(path);
			String filePath 		= file.getAbsolutePath();
			String canonicalPath 	= "";
			try { 
				// The canonical path resolves links and "..", so it can differ from the absolute
				// path. If resolving fails, both query arguments hold the absolute path.
				canonicalPath = file.getCanonicalPath();
			} catch (Exception e) {
				canonicalPath = file.getAbsolutePath();
			}
			// Only rows on the "external" volume are matched.
			Uri uri = MediaStore.Files.getContentUri("external");
			int countDeleted = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=? or "
					+ MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath, filePath});
			// Zero rows is normal for a file the database has not seen yet.
			if (countDeleted != 0) {
				Log.d(TAG, "Deleted " + filePath + " from media DB");
			}			
		} catch (Exception e) { e.printStackTrace(); }
	}

}
