/*
 * Static file helpers: copy one file to another in 10240-byte chunks and then mark the copy
 * through AppHelper.setFileIndexed, create a file when it is absent, and read up to a given number
 * of leading lines joined by a separator. Errors while reading or writing are printed or swallowed
 * rather than thrown, so callers can get a partial copy or a shorter string instead of an
 * exception.
 */
package com.bratania.cube.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import com.bratania.base.AppHelper;

public class FileUtils {
    /**
     * Platform file separator. readLines takes a parameter with the same name, which hides this
     * field inside that method.
     */
    private static final String separator = System.getProperty("file.separator");

    /**
     * Creates the destination first, and FileOutputStream then truncates any existing content. An
     * IOException from opening either stream reaches the caller. A read or write failure partway
     * through is only printed, and setFileIndexed still runs on the partial copy.
     */
    public static void copyFile(String source, String destination) throws IOException {
        int len;
        File sourceFile = new File(source);
        File destFile = new File(destination);
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        // If the source cannot be opened, the exception leaves here after the destination may
        // already exist as an empty file.
        FileInputStream input = new FileInputStream(sourceFile);
        FileOutputStream output = new FileOutputStream(destFile);
        byte[] buffer = new byte[10240];
        try {
            // Loops until read returns -1. Writing only len bytes keeps a short last chunk from
            // carrying stale bytes left in the buffer from the previous read.
            while (true) {
                len = input.read(buffer);
                if (len == -1) {
                    break;
                }
                output.write(buffer, 0, len);
            }
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            try {
                input.close();
                output.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable t) {
            // Any other Throwable closes both streams and is rethrown, so setFileIndexed is
            // skipped on that path.
            try {
                input.close();
                output.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            throw t;
        }
        AppHelper.setFileIndexed(destFile.getAbsolutePath(), false);
    }

    /**
     * Returns the File even when creation fails, because that exception is swallowed, so callers
     * should check exists(). The result is null only when new File itself throws, as it does for a
     * null name.
     */
    public static File ensureFile(String name) {
        File file = null;
        try {
            file = new File(name);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
        }
        return file;
    }

    public static String readLines(String path, String separator, int lines) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new FileReader(path));
                int count = 0;
                while (true) {
                    // Tests the old count before reading, so reads happen only for counts 0
                    // through lines-1.
                    int current = count;
                    count = current + 1;
                    if (current >= lines) {
                        break;
                    }
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    sb.append(separator);
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                    }
                }
            }
            return sb.toString();
        } catch (Throwable t) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                }
            }
            throw t;
        }
    }
}
