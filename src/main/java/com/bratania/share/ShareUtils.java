/*
 * Builds an ACTION_SEND_MULTIPLE share intent for one file or for every entry of a directory, and
 * starts it through the caller's context. Callers fill a ShareParams and pass it to shareFiles.
 * Below Android N the streams are plain file URIs; from N on they are content URIs from
 * FileProvider, with read permission granted. Any exception is printed and swallowed, so the
 * caller gets no failure signal.
 */
package com.bratania.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public final class ShareUtils
{
    
    public final static class ShareParams 
    {
        /**
         * Must be set: every branch starts the activity through it, and from Android N on it also
         * resolves the content URIs.
         */
        public Context context = null;
        /**
         * Names a directory whose entries are all shared when multiple is true; otherwise it names
         * the single file to share.
         */
        public String path;
        /**
         * FileProvider authority, read only on Android N and later; it must match a provider the
         * app declares.
         */
        public String authority;
        public String subject = "";
        public boolean multiple = false;
    }
    
    public static void shareFiles(ShareParams params) 
    {
        
        try {
            
            Intent intent = new Intent();
            
            // All four branches use the send-multiple action, so a single file is still sent as a
            // one-element stream list.
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);

            intent.putExtra(Intent.EXTRA_SUBJECT, params.subject);

            if (params.multiple == true)
            {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    intent.setType("*/*");

                    // Each direct entry, subfolders included, becomes a stream, and nothing is
                    // recursed. If path is not a readable directory, listFiles returns null, the
                    // loop throws, and the final catch prints the exception without starting
                    // anything.
                    File[] directoryFile = new File(params.path).listFiles();

                    ArrayList<Uri> uris = new ArrayList<>();
                    for (File file : directoryFile) {
                        uris.add(Uri.fromFile(file));
                    }              

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    params.context.startActivity(intent);
                }
                else
                {
                    intent.setType("*/*");

                    File[] directoryFile = new File(params.path).listFiles();

                    ArrayList<Uri> uris = new ArrayList<>();
                    for (File file : directoryFile) {
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // paths configured for the authority, and that also ends in the catch.
                        uris.add(
                                FileProvider.getUriForFile(params.context, params.authority, file.getAbsoluteFile())
                                );
                    }              

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    // Read permission lets the receiving app open the content URIs; NEW_TASK
                    // allows starting from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                    params.context.startActivity(intent);
                }
            }
            else
            {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    intent.setType("*/*");

                    ArrayList<Uri> uris = new ArrayList<>();

                    File file = new File(params.path).getAbsoluteFile();

                    uris.add(Uri.fromFile(file));      

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    params.context.startActivity(intent);
                }
                else
                {
                    intent.setType("*/*");

                    ArrayList<Uri> uris = new ArrayList<>();

                    File file = new File(params.path).getAbsoluteFile();

                    uris.add(
                            FileProvider.getUriForFile(params.context, params.authority, file)
                            );      

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                    params.context.startActivity(intent);
                }
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
