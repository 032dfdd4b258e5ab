/*
 * Appends raw received bytes to a per-day text file in the project's log directory, but only when
 * NMEA logging is enabled in the system configuration. The file name is built from the current
 * date. Under a static lock, the file is created if missing, opened in append mode, written and
 * closed on every call, so concurrent writers do not interleave. Afterwards
 * AppHelper.setFileIndexed is called with false for that file.
 */
package com.bratania.device.demo;

import com.bratania.base.AppHelper;
import com.bratania.cube.config.FileUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

public final class NmeaLogger {
    private static String writeLock = new String("");
    private static volatile NmeaLogger instance = null;
    public static NmeaLogger getInstance()
    {
        if(instance == null)
            instance = new NmeaLogger();
        return instance;
    }
    public void appendNmea(int size, byte[] data){
        // The setting is checked on every call, so logging can be switched on or off at any time.
        if(!SystemConfig.getInstance().isLogNmeaData())
            return;
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 used in the file name.
        int month = currentDate.get(Calendar.MONTH) + 1;
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        String logDir = ProjectManager.getInstance().getLogDir() + "/";
        String dstFile = logDir + Formats.format(Locale.ENGLISH, "%04d-%02d-%02d-NMEA.txt", year, month, day );
        synchronized (writeLock)
        {
            try
            {
                File log = new File(dstFile);
                if(!log.exists()) {
                    // Called only for a missing file; an existing file is appended to as is.
                    FileUtils.ensureFile(dstFile);
                }
                // If the file still cannot be written, the block is dropped without an error.
                if(log.canWrite()){
                    FileOutputStream writer = null;
                    try{
                        writer = new FileOutputStream(log, true);
                        writer.write(data, 0, size);
                        // On a write failure, the catch closes the stream and the block is lost.
                        writer.close();
                    }catch(Exception ex){
                        ex.printStackTrace();
                        if(writer != null)
                        {
                            try{writer.close();} catch(Exception ex2){ex2.printStackTrace();}
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Runs outside the lock and also when nothing was written.
        AppHelper.setFileIndexed(dstFile, false);
    }

}
