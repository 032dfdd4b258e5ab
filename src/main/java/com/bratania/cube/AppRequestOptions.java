/*
 * Gives Glide's RequestOptions a subclass whose chainable calls hand back AppRequestOptions, so
 * AppRequestBuilder and AppRequestManager can store this type and cast to it.
 * AppRequestManager.setRequestOptions folds any other options into a fresh instance through apply.
 * AppRequestBuilder.setResourceClass reaches decode through setResourceClass here. The named
 * setters call super directly, so an override and its setter never call each other in a loop.
 */
package com.bratania.cube;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override forwards to a named setter. Each setter calls the superclass and
 * casts the result back, so chained calls keep the AppRequestOptions type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * These eight overrides keep RequestOptions as their declared return type, so a caller holding
     * the result sees only RequestOptions. Code that must keep chaining on AppRequestOptions
     * should call the named setter instead.
     */
    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return setSkipMemoryCache(skip);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return setDiskCacheStrategy(cacheStrategy);
    }

    @Override
    public RequestOptions format(DecodeFormat decodeFormat) {
        return setDecodeFormat(decodeFormat);
    }

    /**
     * The raw Class parameter is handed to setResourceClass(Class<?>), the same setter that
     * AppRequestBuilder.setResourceClass calls.
     */
    @Override
    public RequestOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Calling super.sizeMultiplier rather than sizeMultiplier is required, because the overriding
     * sizeMultiplier forwards here; dispatching through this would recurse until the stack
     * overflows. The same holds for every named setter below.
     */
    public final AppRequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    public final AppRequestOptions setSkipMemoryCache(boolean skip) {
        return (AppRequestOptions)super.skipMemoryCache(skip);
    }

    public final AppRequestOptions setDiskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return (AppRequestOptions)super.diskCacheStrategy(cacheStrategy);
    }

    public final AppRequestOptions setPriority(Priority priority) {
        return (AppRequestOptions)super.priority(priority);
    }

    public final AppRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions)super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public final AppRequestOptions setOverrideSize(int width, int height) {
        return (AppRequestOptions)super.override(width, height);
    }

    /**
     * Called by the format override.
     */
    public final AppRequestOptions setDecodeFormat(DecodeFormat decodeFormat) {
        return (AppRequestOptions)super.format(decodeFormat);
    }

    public final AppRequestOptions setResourceClass(Class<?> resourceClass) {
        return (AppRequestOptions)super.decode(resourceClass);
    }

    /**
     * The remaining methods override with a covariant AppRequestOptions return type. Each cast
     * throws ClassCastException if the superclass call returns an object of another class.
     */
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions)super.clone();
    }

    @Override
    public final <T> AppRequestOptions set(Option<T> option, T value) {
        return (AppRequestOptions)super.set(option, value);
    }

    @Override
    public final AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions)super.downsample(downsampleStrategy);
    }

    @Override
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions)super.centerCrop();
    }

    @Override
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions)super.fitCenter();
    }

    @Override
    public final AppRequestOptions centerInside() {
        return (AppRequestOptions)super.centerInside();
    }

    @Override
    public final AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions)super.transform(transformation);
    }

    /**
     * Both AppRequestManager.setRequestOptions and AppRequestBuilder.setResourceClass call this on
     * a new instance to carry foreign options over into the AppRequestOptions type.
     */
    @Override
    public final AppRequestOptions apply(RequestOptions o) {
        return (AppRequestOptions)super.apply(o);
    }

    @Override
    public final AppRequestOptions lock() {
        return (AppRequestOptions)super.lock();
    }

    @Override
    public final AppRequestOptions autoClone() {
        return (AppRequestOptions)super.autoClone();
    }
}
