package com.bratania.cube;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Same pattern as AppRequestOptions: the overrides forward to named methods, which call super and
 * cast back to AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return setListener(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> builder) {
        return setThumbnail(builder);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object object) {
        return loadObject(object);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return addRequestListener(listener);
    }

    /**
     * clone goes through cloneBuilder, so it returns the same kind of copy.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * Package-private. AppRequestManager.asType creates builders through this constructor.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> setResourceClass(Class<?> transcodeClass) {
        // Wrap foreign options so the resource class can be set on our own options type
        if (getMutableOptions() instanceof AppRequestOptions) {
            // requestOptions is reassigned to the returned options rather than keeping the old reference.
            requestOptions = ((AppRequestOptions)getMutableOptions()).setResourceClass(transcodeClass);
        } else {
            // The fresh AppRequestOptions is combined with the current options through apply before the
            // resource class is set.
            requestOptions = new AppRequestOptions().apply(requestOptions).setResourceClass(transcodeClass);
        }
        return this;
    }

    public AppRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        return (AppRequestBuilder<TranscodeType>)super.apply(options);
    }

    public AppRequestBuilder<TranscodeType> setListener(RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>)super.listener(listener);
    }

    public AppRequestBuilder<TranscodeType> addRequestListener(RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>)super.addListener(listener);
    }

    public AppRequestBuilder<TranscodeType> setThumbnail(RequestBuilder<TranscodeType> builder) {
        return (AppRequestBuilder<TranscodeType>)super.thumbnail(builder);
    }

    public AppRequestBuilder<TranscodeType> loadObject(Object object) {
        return (AppRequestBuilder<TranscodeType>)super.load(object);
    }

    public AppRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (AppRequestBuilder<TranscodeType>)super.load(uri);
    }

    public AppRequestBuilder<TranscodeType> cloneBuilder() {
        return (AppRequestBuilder<TranscodeType>)super.clone();
    }
}
