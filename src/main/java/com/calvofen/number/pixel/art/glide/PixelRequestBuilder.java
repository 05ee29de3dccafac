package com.calvofen.number.pixel.art.glide;

import android.content.Context;

import com.b.a.k;
import com.b.a.l;
import com.b.a.m;

/**
 * Builder whose overrides cast the inherited results back to PixelRequestBuilder, so chained calls
 * keep the typed helpers below.
 */
public class PixelRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {

    @Override
    public k a(com.b.a.g.e_2 options) {
        return applyOptions(options);
    }

    @Override
    public k a(m transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public k a(Object object) {
        return loadObject(object);
    }

    @Override
    public k b() {
        return cloneBuilder();
    }

    @Override
    public Object clone() {
        return cloneBuilder();
    }

    /**
     * Package-private: instances come from PixelRequestManager.asType2.
     */
    PixelRequestBuilder(com.b.a.e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Existing options of this class are updated directly. Any other options are first copied into
     * a new PixelRequestOptions, so earlier settings survive before the strategy is applied.
     */
    public PixelRequestBuilder<TranscodeType> diskCacheStrategy(com.b.a.c.b.h strategy) {
        if (a() instanceof PixelRequestOptions) {
            b = ((PixelRequestOptions) a()).setDiskCacheStrategy2(strategy);
        } else {
            b = new PixelRequestOptions().applyRequestOptions2(b).setDiskCacheStrategy2(strategy);
        }

        return this;
    }

    /**
     * Follows the same convert-then-set rule as diskCacheStrategy.
     */
    public PixelRequestBuilder<TranscodeType> useCache(boolean useUnlimitedSourceGeneratorsPool) {
        if (a() instanceof PixelRequestOptions) {
            b = ((PixelRequestOptions) a()).setUseCache2(useUnlimitedSourceGeneratorsPool);
        } else {
            b = new PixelRequestOptions().applyRequestOptions2(b).setUseCache2(useUnlimitedSourceGeneratorsPool);
        }

        return this;
    }

    public PixelRequestBuilder<TranscodeType> applyOptions(com.b.a.g.e_2 options) {
        // Each cast below assumes the inherited method returns a PixelRequestBuilder.
        return (PixelRequestBuilder<TranscodeType>) super.a(options);
    }

    public PixelRequestBuilder<TranscodeType> transitionOptions(m<?, ? super TranscodeType> transitionOptions) {
        return (PixelRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public PixelRequestBuilder<TranscodeType> loadObject(Object model) {
        return (PixelRequestBuilder<TranscodeType>) super.a(model);
    }

    public PixelRequestBuilder<TranscodeType> cloneBuilder() {
        return (PixelRequestBuilder<TranscodeType>) super.b();
    }
}
