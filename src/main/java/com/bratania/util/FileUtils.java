/*
 * Static helpers for file work on Android: notifying the media scanner, creating empty files,
 * splitting and changing file names and extensions, walking directories breadth-first, checking
 * bundled assets, and reading or writing text line by line. readLines returns a StringLines. It
 * reads either a normal file or an asset addressed by a "file:/android_asset" style path, which it
 * recognizes with isAssetPath and checks with assetExists. writeLines and createFileInDirectory
 * delete any existing file first, create it anew and then pass it to scanMediaFile. Many methods
 * catch exceptions, print them and report failure only through their return value.
 */
package com.bratania.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class FileUtils 
{
    
    /**
     * Acts only below KitKat, sending a scan broadcast for the path; on KitKat and later it does
     * nothing.
     */
    public static void broadcastMediaScan(Context context, String filePathName) 
    {
        try {
            File file = new File(filePathName);

            file.getCanonicalPath();

            Uri uri = null;

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
            {
                uri = Uri.fromFile(file);
                
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);   
            } 

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below KitKat it broadcasts a scan request for the file; on KitKat and later it passes the
     * canonical path to MediaScanner.scheduleScan with a generic binary MIME type.
     */
    public static void scanMediaFile(Context context, String filePathName) 
    {
        try {
            File file = new File(filePathName);

            // The canonical path resolves "." and ".." segments; it throws IOException if
            // resolution fails, and the catch below handles that.
            String path = file.getCanonicalPath();

            Uri uri = null;

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
            {
                uri = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);   
            } 
            else 
            {

                MediaScanner.scheduleScan(context, path, "application/octet-stream");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static final String sanitizeFileName(String fileName) 
    {
        // Every character other than an ASCII letter, a digit, '.' or '-' becomes '_', so "my file
        // (1).txt" turns into "my_file__1_.txt"; non-ASCII letters are replaced as well.
        return fileName.replaceAll("[^a-zA-Z0-9.-]", "_");
    }
    
    /**
     * Creates the folder chain if it is missing, then an empty file, replacing any existing one.
     * It returns true whenever the folder ends up as a directory, even if creating the file
     * failed. An empty fileName only creates the folder.
     */
    public static boolean createFileInDirectory(Context context, String directoryPath, String fileName) 
    {
        File folder = new File(directoryPath);
        
        if (folder.exists() == false) 
            if (folder.mkdirs() == false) 
                return false;
            
        if (folder.isDirectory() == true) 
        {
            
            File file = null;
            
            if (!"".equals(fileName))
            {
            
                try 
                {
                    File newFile = new File(folder.getAbsolutePath() + File.separator + fileName);

                    // Deleting first makes createNewFile produce a fresh empty file instead of
                    // keeping old content.
                    if (newFile.exists() == true)
                        newFile.delete();

                    newFile.createNewFile();

                    file = newFile;
                } 
                catch (Exception ex) 
                {
                    ex.printStackTrace();

                }
            
            }

            // Runs even when no file was made; it only has an effect below KitKat.
            broadcastMediaScan(context, folder.getAbsolutePath());
            
            // A file is scanned only if it was created and still exists.
            if (file != null)
                if (file.exists() == true)
                    scanMediaFile(context, file.getAbsolutePath());

            return true;
        }
        
        return false;
        
    }
    
    /**
     * Returns the lowercased, trimmed text from the last '.' on, or an empty string. That '.' must
     * come after the last separator, so "dir.v2/readme" gives "". "Photo.JPG" gives ".jpg" with
     * the period and "jpg" without it, and "a.tar.gz" gives ".gz".
     */
    public final static String getExtension(String fileName, boolean withPeriod) 
    {
            if (fileName.isEmpty() == false) 
            {
                int periodIndex = fileName.lastIndexOf('.');
                int slashIndex = fileName.lastIndexOf(File.separator);

                if (periodIndex >= 0)
                    if (periodIndex > slashIndex) 
                    {
                        int start;

                        if (withPeriod == true) 
                            start = periodIndex;
                        else 
                            start = periodIndex + 1;

                        return fileName.substring(start).trim().toLowerCase();
                    }
            }
        
        return ""; //empty
    }
    
    public static String getExtension(File fileName, boolean withPeriod) 
    {
        // Only the last name segment is examined, so dots in parent folder names never count.
        return getExtension(fileName.getName(), withPeriod);
    }
    
    /**
     * Swaps or adds an extension, with or without a leading dot. For example, "notes.txt" with
     * "md" gives "notes.md", and "a.b/c" with ".txt" gives "a.b/c.txt". An empty newExtension
     * leaves a trailing "." ("notes."). An empty fileName comes back unchanged, with no extension
     * added.
     */
    public final static String replaceExtension(String fileName, String newExtension) 
    {
        if (fileName.isEmpty() == false) 
        {
            int periodIndex = fileName.lastIndexOf('.');
            int slashIndex = fileName.lastIndexOf(File.separator);

            if (periodIndex >= 0) {  // "matched last '.'+x, but not in directory"
                if (periodIndex > slashIndex) {
                    fileName = fileName.substring(0, periodIndex);
                }
            }

            if (newExtension.startsWith(".") == false) {
                fileName += ".";
            }

            fileName += newExtension;
        
        }
        
        return fileName;
    }
    
    public static File replaceExtension(File fileName, String newExtension) 
    {
        return new File(replaceExtension(fileName.getPath(), newExtension));
    }
    
    public final static String getFileName(String fileName) 
    {
        if (fileName.isEmpty() == false) 
        {
            // Keeps the text after the last separator, so "a/b/c.txt" gives "c.txt", a name with
            // no separator is returned as is, and a trailing separator gives "".
            int slashIndex = fileName.lastIndexOf(File.separator);
            
            if (slashIndex >= 0) 
                fileName = fileName.substring(slashIndex + 1);
        }
        
        return fileName;
    }
    
    public static List<File> listFilesByExtension(String rootDirectory, List<String> extensions, boolean recursive)
    {
        
        return listFilesByExtension(new File(rootDirectory), extensions, recursive);
        
    }
    
    /**
     * Walks breadth-first through a queue seeded with the root's direct children; folders are
     * expanded only when recursive is true. Each file's extension is compared with its period and
     * in lowercase, so extensions must hold entries such as ".txt".
     */
    public static List<File> listFilesByExtension(File rootDirectory, List<String> extensions, boolean recursive)
    {
        
        List<File> result = new ArrayList<File>();
        
        try
        {
            Queue<File> directoryList = new LinkedList<File>();

            // If rootDirectory is not a readable directory, listFiles returns null, Arrays.asList
            // throws, and the method returns an empty list through the code after the catch.
            directoryList.addAll( Arrays.asList(rootDirectory.listFiles()) );
            
            while (directoryList.isEmpty() == false)
            {
                File dir = directoryList.remove();
                
                if (dir.isDirectory() == true) 
                {
                    if (recursive == true) 
                    {
                        File[] children = dir.listFiles();

                        // A subfolder that cannot be read lists as null and is skipped, so the
                        // rest of the listing goes on.
                        if (children != null)
                            directoryList.addAll( Arrays.asList(children) );
                    }
                } 
                else 
                {
                    if (extensions.contains( getExtension(dir, true) ) == true) 
                        result.add(dir);
                }
            }

            // On success the files come back in traversal order, which depends on listFiles and is
            // not sorted.
            return result;
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }

        // reached only when the listing failed
        
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) 
        {
            // Collections.sort works at every API level; List.sort, used in the other branch,
            // needs Android N.
            Collections.sort(result, new Comparator<File>() 
            {
                
                @Override
                public int compare(File f1, File f2) 
                {
                  return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } 
        else 
        {
            
            result.sort(new Comparator<File>() 
            {
                
                @Override
                public int compare(File f1, File f2) 
                {
                  return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        }
        

        return result;
    }
    
    /**
     * Uses the same breadth-first walk as listFilesByExtension but keeps every file, with no
     * extension filter.
     */
    public static List<File> listAllFiles(File rootDirectory, boolean recursive)
    {
        
        List<File> result = new ArrayList<File>();
        
        try
        {
            Queue<File> directoryList = new LinkedList<File>();

            // A root that cannot be listed makes this line throw, so the caller gets an empty
            // list.
            directoryList.addAll( Arrays.asList(rootDirectory.listFiles()) );
            
            while (directoryList.isEmpty() == false)
            {
                File dir = directoryList.remove();
                
                if (dir.isDirectory() == true) 
                {
                    if (recursive == true) 
                    {
                        File[] children = dir.listFiles();

                        // A subfolder that cannot be read lists as null and is skipped, so the
                        // rest of the listing goes on.
                        if (children != null)
                            directoryList.addAll( Arrays.asList(children) );
                    }
                } 
                else 
                {
                    result.add(dir);
                }
            }

            return result;
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }

        // reached only when the listing failed
        
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) 
        {
            Collections.sort(result, new Comparator<File>() 
            {
                
                @Override
                public int compare(File f1, File f2) 
                {
                  return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } 
        else 
        {
            
            result.sort(new Comparator<File>() 
            {
                
                @Override
                public int compare(File f1, File f2) 
                {
                  return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        }
        

        return result;
    }

    //ASSETS
    
    private static boolean isAssetPath(String path) 
    {
        return new File(path).getPath().toLowerCase().startsWith("file:/android_asset");
    }
    
    /**
     * Lists the asset folder through AssetManager and looks for the file name in it, ignoring
     * case; an IOException from the listing counts as not found.
     */
    public static boolean assetExists(Context applicationContext, String path) 
    {
        try {

            File file = new File(path);

            String parent = null;

            final String par = file.getParent();
            
            if (par == null) 
            {
                parent = "";
            }
            else if ( isAssetPath(par) ) 
            {
                parent = par.substring("file:/android_asset".length()).replaceFirst("^/+", "");
            }
            else
            {
                // A parent without the asset prefix is used directly as an asset-relative folder.
                parent = par;
            }

            final String assetname = file.getName();

            String[] assetsInFolder = applicationContext.getAssets().list(parent);

            if (assetsInFolder != null) 
            {
                if ( assetsInFolder.length > 0 )
                {
                    for ( String fileasset : assetsInFolder ) 
                    {
                        if (assetname.equalsIgnoreCase(fileasset) == true) 
                            return true;
                    }
                }
            }
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }

        return false;
    }
    
    // TEXT I/O
    
    public static StringLines readLines(Context applicationContext, String filePathName, char commentNL, String charSet)
    {
        
        InputStream stream = null;
        
        // A null charSet defaults to UTF-8 here and in writeLines.
        if (charSet == null)
            charSet = "UTF-8";

        // The list is returned empty when the file or asset does not exist.
        StringLines lines = new StringLines(64);
        
        boolean isAssetsFile = isAssetPath(filePathName); //look for "file:/android_asset"
        
        File file = new File(filePathName);

        if (isAssetsFile == true ? assetExists(applicationContext, filePathName) : file.exists() == true) 
        {
            
            try
            {

                if ( isAssetsFile )
                {

                    filePathName = filePathName.replace("file:///android_asset/", "");
                    stream = applicationContext.getAssets().open(filePathName);
                } 
                else 
                {
                    stream = new FileInputStream(file);
                }

                InputStreamReader streamReader = new InputStreamReader(stream, charSet); 
                BufferedReader reader = new BufferedReader(streamReader);

                String line;
                
                while  ((line = reader.readLine()) != null) 
                {
                    // A commentNL of zero keeps every line. Otherwise empty lines and lines whose
                    // first character is commentNL are dropped, so with '#' the lines "#x" and ""
                    // go and " #x" stays.
                    if ( ( commentNL == (char)0 ) || ( (line.length() > 0) && (line.charAt(0) != commentNL) == true) )
                    {
                        lines.add(line);
                    }
                }

                reader.close();

                streamReader.close();

                stream.close();
            }
            catch (Exception ex) 
            {
                // Lines read before the failure stay in the returned list.
                ex.printStackTrace();
                
                if (stream != null)
                    try 
                    {
                        stream.close();
                    } 
                    catch (Exception ex2) 
                    {
                        ex2.printStackTrace();
                    }
                
            }
        }
        
        return lines;
                
    }
    
    
    public static boolean writeLines(Context applicationContext, List<String> lines, String fileName, String charSet) 
    {
        if (charSet == null)
            charSet = "UTF-8";

        File file = new File(fileName);

        // A path that names a directory fails at once.
        boolean success = (file.isDirectory() == false);

        if ( (success == true) && (file.exists() == true) ) 
        {
            // Success depends on the old file actually being gone, checked again after the delete.
            file.delete();

            success = (file.exists() == false);
        }


        if (success == true) 
        {
            try 
            {
                file.createNewFile();
            }
            catch (Exception ex) 
            {
                success = false;

                ex.printStackTrace();
            }
            
            if (success == true) 
            {

                FileOutputStream stream = null;

                try 
                {
                    stream = new FileOutputStream(file);

                    final OutputStreamWriter streamWriter = new OutputStreamWriter(stream, charSet); 
                    BufferedWriter streamReader = new BufferedWriter(streamWriter);

                    if ( (lines != null) && (lines.size() > 0) )
                    {
                        for ( String line : lines ) 
                        {
                            streamReader.write(line);
                            // Each line, the last included, ends with CRLF; a null or empty list
                            // leaves an empty file.
                            streamReader.write("\r\n");
                        }
                    }

                    streamReader.close();
                    streamWriter.close();

                    stream.close();

                    success = true;
                }
                catch (Exception ex) 
                {   
                    success = false;

                    ex.printStackTrace();

                    if (stream != null)
                        try 
                        {
                            stream.close();

                        } 
                        catch (Exception inner) 
                        {
                            inner.printStackTrace();
                        }

                }
                
                // The media scan runs only after a complete write.
                if ( (success == true) && (file.exists() == true) ) 
                    scanMediaFile(applicationContext, fileName); //this method handles exceptions
                
            }
            
        }
        
        return success;
    }
    
}
