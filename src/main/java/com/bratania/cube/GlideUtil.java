package com.bratania.cube;

import android.app.Activity;

import com.a.a.e_2;

public final class GlideUtil {
    public static AppRequestManager getRequestManager(Activity activity){
        // Throws ClassCastException if e_2.a returns anything other than an AppRequestManager.
        return (AppRequestManager)e_2.a(activity);
    }
}
