/*
 * Saves bitmaps as JPEG files and turns image files into bitmaps by one of four routes:
 * BitmapFactory, a native TIFF decoder for .tif names, the rapid decoder for other files, or a
 * blocking request through the Fresco image pipeline. Each loader returns null instead of throwing
 * when the file is missing or decoding fails. The TIFF route depends on calling the native decoder
 * in the order open, query, read, close.
 */
package com.bratania.photoandsketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.bratania.tiffdecoder.TIFFDecoder;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public class ImageLoader
{
    /**
     * Names the decoding routes; defaultDecoder picks the rapid decoder.
     */
    public enum DecoderType { ilAndroid, ilFresco, ilRapidDecoder };
    
    public static final DecoderType defaultDecoder = DecoderType.ilRapidDecoder;
    
    public static boolean saveBitmap(Context context, Bitmap bitmap, String baseName)
    {
        int jpegQuality = 90;
        
        // The path is the base name with a jpg extension. Any existing file is deleted first, and
        // the method returns false if that deletion or the write fails.
        File destFile = new File(SketchFiles.resolvePathWithExt(baseName,"jpg"));
        
        if(destFile.exists() && !destFile.delete())
            return false;
        
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    public static Bitmap loadBitmap(Context context, String fileName)
    {
        return loadBitmap(context, new File(fileName));
    }
    
    public static Bitmap loadBitmap(Context context, File imageFile)
    {
        Bitmap imageBmp = null;
        if(imageFile != null && imageFile.exists()) {
            try {
                // BitmapFactory returns null for data it cannot decode, so null covers both a
                // missing file and an unreadable one.
                imageBmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageBmp;
    }

    public static Bitmap decodeImage(Context context, String imageFileName)
    {
        return decodeImage(context, new File(imageFileName));
    }
    
    public static Bitmap decodeImage(Context context, File imageFile)
    {
        Bitmap imageBmp = null;
        
        if(imageFile != null && imageFile.exists())
        {
            // The test lowercases the path, so .TIF also matches, while names ending in .tiff go
            // to the rapid decoder.
            if(imageFile.getAbsolutePath().toLowerCase().endsWith(".tif"))
            {
                // The native calls take no handle, so width, height and pixels all refer to the
                // file opened here. A return value of 0 is treated as success, and close runs only
                // on that branch.
                if(0 == TIFFDecoder.nativeTiffOpen(imageFile.getAbsolutePath()))
                {
                    Log.i("ContentValues", "width = " + TIFFDecoder.nativeTiffGetWidth() + " height = " + TIFFDecoder.nativeTiffGetHeight());
                    
                    long start = System.currentTimeMillis();
                    int[] pixels = TIFFDecoder.nativeTiffGetBytes();
                    long end = System.currentTimeMillis();
                    if(pixels != null) {
                        Log.i("ContentValues", "the cost time is " + (end - start));
                        // The int array is read as one packed ARGB_8888 colour per pixel, row by
                        // row, for width by height pixels.
                        imageBmp = Bitmap.createBitmap(pixels, TIFFDecoder.nativeTiffGetWidth(), TIFFDecoder.nativeTiffGetHeight(), Bitmap.Config.ARGB_8888);
                    }
                    
                    TIFFDecoder.nativeTiffClose();
                }
            }
            else
            {
                try {
                    rapid.decoder.BitmapDecoder decoder = rapid.decoder.BitmapDecoder.from(imageFile.getAbsolutePath());
                    if(decoder != null)
                        imageBmp = decoder.decode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return imageBmp;
    }
    
    /**
     * Asks Fresco for the full image at high priority and waits until the request has finished.
     * The result is whatever the callback stored by then, or null if the load failed.
     */
    public static CloseableReference<CloseableImage> loadFrescoBitmap(Context context, File iconFile)
    {
        // A single-element array lets the anonymous subscriber store the result, since a captured
        // local must be effectively final.
        final CloseableReference[] imageBmp = new CloseableReference[1];
        final CountDownLatch finished = new CountDownLatch(1);
        if(iconFile != null && iconFile.exists())
        {
            try {
                Uri imgUri = Uri.fromFile(iconFile);
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                        .fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(imgUri).setRequestPriority(Priority.HIGH)
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build(), context);
                try {
                    // Callbacks run on CallerThreadExecutor, which means on whichever thread the
                    // pipeline delivers them. The latch releases await only once the source
                    // reports finished or failed, so the calling thread blocks until then.
                    dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                        @Override
                        public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            if (dataSource == null) {
                                Log.d("ContentValues", "Data source returned success, but it is null.");
                                return;
                            }
                            
                            imageBmp[0] = dataSource.getResult();
                            if(imageBmp[0] != null)
                                imageBmp[0] = imageBmp[0].clone();
                            if (dataSource.isFinished())
                                finished.countDown();
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            Log.i("ContentValues", "Load of image has failed (using Fresco).");
                            finished.countDown();
                        }
                    }, CallerThreadExecutor.getInstance());
                    finished.await();
                } finally {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupted await, gives a null result.
                imageBmp[0] = null;
                e.printStackTrace();
            }
        }
        return imageBmp[0];
    }
}
