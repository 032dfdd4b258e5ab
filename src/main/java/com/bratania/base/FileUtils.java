package com.bratania.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder and file helpers of the project manager. Failures are reported by the result, never
 * thrown.
 */
public final class FileUtils
{
    /**
     * Creates the folder and its missing parents
     */
    public static boolean createDirectory(String path)
    {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Lets the media scanner index the folder, so it shows up over USB
     */
    public static void indexDirectory(String path)
    {
        AppHelper.setFileIndexed(path, true);
    }

    /**
     * @return the sorted names of the files in dir whose extension is ext (case ignored)
     */
    public static List<String> listFilesByExtension(String dir, String ext)
    {
        return listFilesByExtensionExcept(dir, ext, null);
    }

    /**
     * @return as listFilesByExtension, without the file named except
     */
    public static List<String> listFilesByExtensionExcept(String dir, String ext, String except)
    {
        List<String> names = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files == null)
            return names;
        String suffix = "." + ext.toLowerCase();
        for (File file : files)
        {
            String name = file.getName();
            if (file.isFile() && name.toLowerCase().endsWith(suffix) && !name.equalsIgnoreCase(except))
                names.add(name);
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * Copies source over destination; a missing source leaves destination untouched
     */
    public static boolean copyFile(String source, String destination)
    {
        if (!new File(source).isFile())
            return false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination))
        {
            byte[] buffer = new byte[10240];
            int len;
            while ((len = in.read(buffer)) > 0)
                out.write(buffer, 0, len);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
