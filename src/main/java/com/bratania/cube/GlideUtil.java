package com.bratania.cube;

import android.app.Activity;

import com.bumptech.glide.Glide;

public final class GlideUtil {
    public static AppRequestManager getRequestManager(Activity activity){
        // Throws ClassCastException if Glide.with returns anything other than an AppRequestManager.
        return (AppRequestManager)Glide.with(activity);
    }
}
