package com.bratania.cube.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratania.cube.AppRequestBuilder;
import com.bratania.cube.GlideUtil;

/**
 * 加载图片进某个ImageView，并记录当前加载的GifDrawable对象
 */
public class ImageLoader {
    /**
     * Used for findViewById and as the context for each Glide request.
     */
    private Activity activity;
    /**
     * Set by the listener on each successful load: the GifDrawable, or null when the resource is
     * not a GIF. It keeps the previous value when a load fails.
     */
    private GifDrawable loadedDrawable;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Must run on the main thread, because Glide's into(ImageView) requires it. Any exception
     * while building or starting the request is printed and not rethrown.
     */
    public void loadAssetInto(String assetFilename, int imageViewId) {
        try {
            Uri uri = Uri.parse("file:///android_asset/" + assetFilename);
            ImageView imageView = (ImageView)activity.findViewById(imageViewId);
            // A second request for the same URI with resource class Bitmap, passed below as the
            // thumbnail of the main request.
            AppRequestBuilder<Drawable> reqBuilder = GlideUtil.getRequestManager(activity)
                    .load(uri)
                    .setResourceClass(Bitmap.class);
            GlideUtil.getRequestManager(activity)
                    .load(uri)
                    .setThumbnail(reqBuilder)
                    .setListener(new RequestListener<Drawable>() {
                        // Returning false lets Glide handle the failure on the target as usual.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false below still lets Glide set the drawable on the view;
                            // the listener only records what was loaded.
                            if (resource instanceof GifDrawable) {
                                loadedDrawable = (GifDrawable)resource;
                            }
                            else {
                                loadedDrawable = null;
                            }
                            return false;
                        }
                    }).into(imageView);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
