package com.bratania.cube;

/**
 * Declares no members; everything is inherited from Glide's AppGlideModule.
 */
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
