/*
 * A RequestOptions whose setters return PixelRequestOptions, so code in this package can chain
 * calls without casting. Each overridden base method forwards to a final helper that calls the
 * base implementation with super and casts the result. The cast assumes the base returns this
 * object or a copy of the same class. The overrides keep the base return type RequestOptions,
 * while the helpers expose the narrower type. PixelRequestBuilder and PixelRequestManager use
 * applyRequestOptions and these setters to convert options and update them.
 */
package com.calvofen.number.pixel.art.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class PixelRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return setDownsample(downsampleStrategy);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        // The raw Option and value go to the generic setOption without a type check, so a value of
        // the wrong type is not caught here.
        return setOption(option, value);
    }

    @Override
    public RequestOptions apply(RequestOptions other) {
        return applyRequestOptions(other);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public RequestOptions useAnimationPool(boolean flag) {
        return setUseAnimationPool(flag);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions format(DecodeFormat decodeFormat) {
        return setDecodeFormat(decodeFormat);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        // The raw Transformation is passed on as Transformation<Bitmap> without a check, so the
        // helper is typed for bitmap transformations only.
        return setTransformation(transformation);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return setUseUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * clone() returns the same result as cloneOptions(), so both copy paths yield this
     * type.
     */
    @Override
    public PixelRequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        // centerCrop, centerInside, fitCenter, circleCrop and dontTransform each forward to their
        // helper below, which calls the matching base method.
        return cloneCenterCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return cloneCenterInside();
    }

    @Override
    public RequestOptions fitCenter() {
        return cloneFitCenter();
    }

    @Override
    public RequestOptions circleCrop() {
        return cloneCircleCrop();
    }

    @Override
    public RequestOptions dontTransform() {
        return cloneDontTransform();
    }

    public final PixelRequestOptions setSizeMultiplier(float sizeMultiplier) {
        // The explicit super call matters here: calling sizeMultiplier instead would dispatch back
        // to the override above and recurse without end, and the same holds for every helper.
        return (PixelRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final PixelRequestOptions setUseAnimationPool(boolean flag) {
        return (PixelRequestOptions) super.useAnimationPool(flag);
    }

    public final PixelRequestOptions setDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (PixelRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final PixelRequestOptions setPriority(Priority priority) {
        return (PixelRequestOptions) super.priority(priority);
    }

    public final PixelRequestOptions setUseUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (PixelRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    public final PixelRequestOptions setOverrideSize(int width, int height) {
        return (PixelRequestOptions) super.override(width, height);
    }

    public final PixelRequestOptions setDecodeFormat(DecodeFormat decodeFormat) {
        return (PixelRequestOptions) super.format(decodeFormat);
    }

    public final PixelRequestOptions cloneOptions() {
        // The cast relies on the base clone keeping this object's runtime class.
        return (PixelRequestOptions) super.clone();
    }

    public final <T> PixelRequestOptions setOption(Option<T> option, T value) {
        return (PixelRequestOptions) super.set(option, value);
    }

    public final PixelRequestOptions setResourceClass(Class<?> resourceClass) {
        return (PixelRequestOptions) super.decode(resourceClass);
    }

    public final PixelRequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
        return (PixelRequestOptions) super.downsample(downsampleStrategy);
    }

    public final PixelRequestOptions cloneCenterCrop() {
        return (PixelRequestOptions) super.centerCrop();
    }

    public final PixelRequestOptions cloneCenterInside() {
        return (PixelRequestOptions) super.centerInside();
    }

    public final PixelRequestOptions cloneFitCenter() {
        return (PixelRequestOptions) super.fitCenter();
    }

    public final PixelRequestOptions setTransformation(Transformation<Bitmap> transformation) {
        return (PixelRequestOptions) super.transform(transformation);
    }

    public final PixelRequestOptions applyRequestOptions(RequestOptions other) {
        // A plain RequestOptions is turned into this type by creating a new PixelRequestOptions
        // and applying the other object's settings onto it.
        return (PixelRequestOptions) super.apply(other);
    }

    public final PixelRequestOptions cloneCircleCrop() {
        return (PixelRequestOptions) super.circleCrop();
    }

    public final PixelRequestOptions cloneDontTransform() {
        return (PixelRequestOptions) super.dontTransform();
    }
}
