/*
 * A RequestBuilder whose fluent calls return PixelRequestBuilder, so chains keep access to the
 * setters defined here. Each overridden base method forwards to a named helper that calls the base
 * implementation and casts the result. That cast holds only while the base returns this builder or
 * an object of the same class. The three option setters leave requestOptions as a
 * PixelRequestOptions.
 */
package com.calvofen.number.pixel.art.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PixelRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public PixelRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public PixelRequestBuilder<TranscodeType> transition(TransitionOptions transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public PixelRequestBuilder<TranscodeType> load(Object object) {
        return loadObject(object);
    }

    @Override
    public PixelRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * Package-private: instances come from PixelRequestManager.asType.
     */
    PixelRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public PixelRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // If the mutable options are already PixelRequestOptions, the strategy is set on them.
        // Otherwise a new PixelRequestOptions first copies requestOptions, so earlier settings
        // carry over before the strategy is applied.
        if (getMutableOptions() instanceof PixelRequestOptions) {
            requestOptions = ((PixelRequestOptions) getMutableOptions()).setDiskCacheStrategy(strategy);
        } else {
            requestOptions = new PixelRequestOptions().applyRequestOptions(requestOptions).setDiskCacheStrategy(strategy);
        }

        return this;
    }

    public PixelRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        // Uses the same conversion as diskCacheStrategy, here for the unlimited source-generator
        // pool flag.
        if (getMutableOptions() instanceof PixelRequestOptions) {
            requestOptions = ((PixelRequestOptions) getMutableOptions()).setUseUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
        } else {
            requestOptions = new PixelRequestOptions().applyRequestOptions(requestOptions).setUseUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
        }

        return this;
    }

    public PixelRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // Uses the same conversion again; passing true keeps loaded results out of the memory
        // cache.
        if (getMutableOptions() instanceof PixelRequestOptions) {
            requestOptions = ((PixelRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new PixelRequestOptions().applyRequestOptions(requestOptions).skipMemoryCache(skip);
        }

        return this;
    }

    public PixelRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        return (PixelRequestBuilder<TranscodeType>) super.apply(options);
    }

    public PixelRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (PixelRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public PixelRequestBuilder<TranscodeType> loadObject(Object model) {
        return (PixelRequestBuilder<TranscodeType>) super.load(model);
    }

    public PixelRequestBuilder<TranscodeType> cloneBuilder() {
        // The cast relies on the base clone keeping this builder's runtime class.
        return (PixelRequestBuilder<TranscodeType>) super.clone();
    }
}
