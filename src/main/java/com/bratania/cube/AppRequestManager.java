package com.bratania.cube;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.e_2;

public class AppRequestManager extends com.a.a.l {
    @Override
    public com.a.a.k a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public com.a.a.k a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public com.a.a.k f() {
        return asBitmap();
    }

    @Override
    public com.a.a.k g() {
        return asDrawable();
    }

    public AppRequestManager(e_2 glide, com.a.a.d.h lifecycle, com.a.a.d.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Keeps the stored options an AppRequestOptions. Any other options type is first passed
     * through a(requestOptions) on a fresh AppRequestOptions.
     */
    @Override
    protected void a(com.a.a.g.e requestOptions) {
        if (requestOptions instanceof AppRequestOptions)
            super.a(requestOptions);
        else
            super.a(new AppRequestOptions().a(requestOptions));
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the builder directly from the inherited a and b, so every typed request from
        // asType is an AppRequestBuilder.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    public AppRequestBuilder<Bitmap> asBitmap() {
        // Throws ClassCastException if super.f() returns a builder of another class.
        return (AppRequestBuilder<Bitmap>)super.f();
    }

    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>)super.g();
    }

    public AppRequestBuilder<Drawable> loadUri(Uri uri) {
        return (AppRequestBuilder<Drawable>)super.a(uri);
    }
}
