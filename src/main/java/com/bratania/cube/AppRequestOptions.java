package com.bratania.cube;

import android.graphics.Bitmap;

import com.a.a.i_2;

/**
 * Each single-letter override forwards to a named setter. Each setter calls the superclass and
 * casts the result back, so chained calls keep the AppRequestOptions type.
 */
public final class AppRequestOptions extends com.a.a.g.e implements Cloneable {
    @Override
    public com.a.a.g.e a(float f) {
        return setSizeMultiplier(f);
    }

    @Override
    public com.a.a.g.e a(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public com.a.a.g.e a(i_2 transitionOptions) {
        return setTransition(transitionOptions);
    }

    @Override
    public com.a.a.g.e a(boolean f) {
        return setSkipMemoryCache(f);
    }

    @Override
    public com.a.a.g.e b(com.a.a.c.b.i cacheStrategy) {
        return setDiskCacheStrategy(cacheStrategy);
    }

    @Override
    public com.a.a.g.e b(com.a.a.c.h decodeFormat) {
        return setDecodeFormat2(decodeFormat);
    }

    @Override
    public com.a.a.g.e b(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public com.a.a.g.e b(boolean f) {
        return setOnlyRetrieveFromCache(f);
    }

    @Override
    public Object clone() {
        // Returns whatever the inherited a() returns, so clone follows a() rather than
        // Object.clone. The result is not cast here.
        return super.a();
    }

    /**
     * The setters must call super, never this. The overrides call the setters, so calling through
     * this would recurse until the stack overflows.
     */
    public final AppRequestOptions setSizeMultiplier(float f) {
        return (AppRequestOptions)super.a(f);
    }

    /**
     * Shares the name a with the float setter. The boolean argument type selects super.a(boolean).
     */
    public final AppRequestOptions setSkipMemoryCache(boolean f) {
        return (AppRequestOptions)super.a(f);
    }

    public final AppRequestOptions setDiskCacheStrategy(com.a.a.c.b.i cacheStrategy) {
        return (AppRequestOptions)super.b(cacheStrategy);
    }

    public final AppRequestOptions setTransition(i_2 transitionOptions) {
        return (AppRequestOptions)super.a(transitionOptions);
    }

    public final AppRequestOptions setOnlyRetrieveFromCache(boolean f) {
        return (AppRequestOptions)super.b(f);
    }

    public final AppRequestOptions setOverrideSize(int width, int height) {
        return (AppRequestOptions)super.a(width, height);
    }

    /**
     * Called by the b(com.a.a.c.h) override; keep the name as it stands.
     */
    public final AppRequestOptions setDecodeFormat2(com.a.a.c.h decodeFormat) {
        return (AppRequestOptions)super.b(decodeFormat);
    }

    public final AppRequestOptions setResourceClass(Class<?> resourceClass) {
        return (AppRequestOptions)super.b(resourceClass);
    }

    @Override
    public final AppRequestOptions a() {
        return (AppRequestOptions)super.a();
    }

    @Override
    public final <T> AppRequestOptions a(com.a.a.c.i<T> option, T value) {
        return (AppRequestOptions)super.a(option, value);
    }

    @Override
    public final AppRequestOptions a(com.a.a.c.d.a.j downsampleStrategy) {
        return (AppRequestOptions)super.a(downsampleStrategy);
    }

    @Override
    public final AppRequestOptions d() {
        return (AppRequestOptions)super.d();
    }

    @Override
    public final AppRequestOptions e() {
        return (AppRequestOptions)super.e();
    }

    @Override
    public final AppRequestOptions f() {
        return (AppRequestOptions)super.f();
    }

    @Override
    public final AppRequestOptions a(com.a.a.c.m<Bitmap> transformation) {
        return (AppRequestOptions)super.a(transformation);
    }

    @Override
    public final AppRequestOptions a(com.a.a.g.e o) {
        return (AppRequestOptions)super.a(o);
    }

    @Override
    public final AppRequestOptions g() {
        return (AppRequestOptions)super.g();
    }

    @Override
    public final AppRequestOptions h() {
        return (AppRequestOptions)super.h();
    }
}
