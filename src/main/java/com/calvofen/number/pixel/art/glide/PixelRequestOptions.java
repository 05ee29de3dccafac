package com.calvofen.number.pixel.art.glide;

import android.graphics.Bitmap;

import com.b.a.c.d.a.j;
import com.b.a.c.i;
import com.b.a.c.m;
import com.b.a.i_2;

/**
 * Every inherited setter is overridden to go through a final, named wrapper that casts the result
 * back to PixelRequestOptions. This lets chained calls keep this type. The casts hold only while
 * the superclass methods return an instance of this class.
 */
public final class PixelRequestOptions extends com.b.a.g.e_2 implements Cloneable {

    @Override
    public com.b.a.g.e_2 a() {
        return cloneOptions();
    }

    @Override
    public com.b.a.g.e_2 a(float sizeMultiplier) {
        return setSizeMultiplier2(sizeMultiplier);
    }

    @Override
    public com.b.a.g.e_2 a(int width, int height) {
        return setOverrideSize2(width, height);
    }

    @Override
    public com.b.a.g.e_2 a(j downsampleStrategy) {
        return setDownsample2(downsampleStrategy);
    }

    @Override
    public com.b.a.g.e_2 a(i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public com.b.a.g.e_2 a(com.b.a.g.e_2 other) {
        return applyRequestOptions2(other);
    }

    @Override
    public com.b.a.g.e_2 a(i_2 priority) {
        return setPriority2(priority);
    }

    @Override
    public com.b.a.g.e_2 a(boolean flag) {
        return setAnimated2(flag);
    }

    @Override
    public com.b.a.g.e_2 b(com.b.a.c.b.h strategy) {
        return setDiskCacheStrategy2(strategy);
    }

    @Override
    public com.b.a.g.e_2 b(com.b.a.c.h decodeFormat) {
        return setDecodeFormat2(decodeFormat);
    }

    @Override
    public com.b.a.g.e_2 b(m transformation) {
        return setTransformation2(transformation);
    }

    @Override
    public com.b.a.g.e_2 b(Class resourceClass) {
        return setResourceClass2(resourceClass);
    }

    @Override
    public com.b.a.g.e_2 b(boolean useUnlimitedSourceGeneratorsPool) {
        return setUseCache2(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Object.clone() returns the same result as cloneOptions(), so both copy paths yield this
     * type.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public com.b.a.g.e_2 d() {
        return cloneCenterCrop();
    }

    @Override
    public com.b.a.g.e_2 e() {
        return cloneCenterInside();
    }

    @Override
    public com.b.a.g.e_2 f() {
        return cloneFitCenter();
    }

    @Override
    public com.b.a.g.e_2 g() {
        return cloneCircleCrop();
    }

    @Override
    public com.b.a.g.e_2 h() {
        return cloneDontTransform();
    }

    public final PixelRequestOptions setSizeMultiplier2(float sizeMultiplier) {
        return (PixelRequestOptions) super.a(sizeMultiplier);
    }

    public final PixelRequestOptions setAnimated2(boolean flag) {
        return (PixelRequestOptions) super.a(flag);
    }

    public final PixelRequestOptions setDiskCacheStrategy2(com.b.a.c.b.h strategy) {
        return (PixelRequestOptions) super.b(strategy);
    }

    public final PixelRequestOptions setPriority2(i_2 priority) {
        return (PixelRequestOptions) super.a(priority);
    }

    public final PixelRequestOptions setUseCache2(boolean useUnlimitedSourceGeneratorsPool) {
        return (PixelRequestOptions) super.b(useUnlimitedSourceGeneratorsPool);
    }

    public final PixelRequestOptions setOverrideSize2(int width, int height) {
        return (PixelRequestOptions) super.a(width, height);
    }

    public final PixelRequestOptions setDecodeFormat2(com.b.a.c.h decodeFormat) {
        return (PixelRequestOptions) super.b(decodeFormat);
    }

    /**
     * Produces a copy through the inherited copy method. It throws ClassCastException if that
     * method does not return this class.
     */
    public final PixelRequestOptions cloneOptions() {
        return (PixelRequestOptions) super.a();
    }

    /**
     * The type parameter forces value to match the option's declared type.
     */
    public final <T> PixelRequestOptions setOption(i<T> option, T value) {
        return (PixelRequestOptions) super.a(option, value);
    }

    public final PixelRequestOptions setResourceClass2(Class<?> resourceClass) {
        return (PixelRequestOptions) super.b(resourceClass);
    }

    public final PixelRequestOptions setDownsample2(j downsampleStrategy) {
        return (PixelRequestOptions) super.a(downsampleStrategy);
    }

    public final PixelRequestOptions cloneCenterCrop() {
        return (PixelRequestOptions) super.d();
    }

    public final PixelRequestOptions cloneCenterInside() {
        return (PixelRequestOptions) super.e();
    }

    public final PixelRequestOptions cloneFitCenter() {
        return (PixelRequestOptions) super.f();
    }

    public final PixelRequestOptions setTransformation2(m<Bitmap> transformation) {
        return (PixelRequestOptions) super.b(transformation);
    }

    /**
     * Copies the settings of other onto this instance. PixelRequestBuilder and PixelRequestManager
     * call it on a new instance to turn base options into this type.
     */
    public final PixelRequestOptions applyRequestOptions2(com.b.a.g.e_2 other) {
        return (PixelRequestOptions) super.a(other);
    }

    public final PixelRequestOptions cloneCircleCrop() {
        return (PixelRequestOptions) super.g();
    }

    public final PixelRequestOptions cloneDontTransform() {
        return (PixelRequestOptions) super.h();
    }
}
