package com.bratania.cube;

import android.content.Context;
import android.net.Uri;

import com.a.a.e_2;
import com.a.a.g.d;

/**
 * Same pattern as AppRequestOptions: single-letter overrides forward to named methods, which call
 * super and cast back to AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends com.a.a.k<TranscodeType> implements Cloneable {
    @Override
    public com.a.a.k a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public com.a.a.k a(d target) {
        return intoTarget(target);
    }

    @Override
    public com.a.a.k a(com.a.a.g.e options) {
        return applyOptions(options);
    }

    @Override
    public com.a.a.k a(com.a.a.k builder) {
        return applyBuilder(builder);
    }

    @Override
    public com.a.a.k a(Object object) {
        return loadObject(object);
    }

    @Override
    public com.a.a.k b() {
        return cloneBuilder();
    }

    @Override
    public com.a.a.k b(d target) {
        return intoTargetCopy(target);
    }

    /**
     * clone and b() both go through cloneBuilder, so they return the same kind of copy.
     */
    @Override
    public Object clone() {
        return cloneBuilder();
    }

    /**
     * Package-private. AppRequestManager.asType creates builders through this constructor.
     */
    AppRequestBuilder(e_2 glide, com.a.a.l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> setTranscodeOptions(Class<?> transcodeClass) {
        // Wrap foreign options so the resource class can be set on our own options type
        if (a() instanceof AppRequestOptions) {
            // b is reassigned to the returned options rather than keeping the old reference.
            b = ((AppRequestOptions)a()).setResourceClass(transcodeClass);
        } else {
            // The fresh AppRequestOptions is combined with the current b through a(b) before the
            // resource class is set.
            b = new AppRequestOptions().a(b).setResourceClass(transcodeClass);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> applyOptions(com.a.a.g.e options) {
        return (AppRequestBuilder<TranscodeType>)super.a(options);
    }

    public AppRequestBuilder<TranscodeType> intoTarget(d<TranscodeType> target) {
        return (AppRequestBuilder<TranscodeType>)super.a(target);
    }

    public AppRequestBuilder<TranscodeType> intoTargetCopy(d<TranscodeType> target) {
        return (AppRequestBuilder<TranscodeType>)super.b(target);
    }

    public AppRequestBuilder<TranscodeType> applyBuilder(com.a.a.k<TranscodeType> builder) {
        return (AppRequestBuilder<TranscodeType>)super.a(builder);
    }

    public AppRequestBuilder<TranscodeType> loadObject(Object object) {
        return (AppRequestBuilder<TranscodeType>)super.a(object);
    }

    public AppRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (AppRequestBuilder<TranscodeType>)super.a(uri);
    }

    public AppRequestBuilder<TranscodeType> cloneBuilder() {
        return (AppRequestBuilder<TranscodeType>)super.b();
    }
}
