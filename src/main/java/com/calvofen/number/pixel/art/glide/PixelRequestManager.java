/*
 * A RequestManager whose builder factories return PixelRequestBuilder and whose stored options are
 * always PixelRequestOptions. asType is where builders are constructed, and as() routes to it. The
 * bitmap, drawable and load variants cast whatever the base class returns, which assumes the base
 * creates its builders through the overridden as().
 */
package com.calvofen.number.pixel.art.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class PixelRequestManager extends RequestManager {

    public PixelRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    public <ResourceType> PixelRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Each call creates a new builder bound to this manager, using the base class's glide and
        // context fields.
        return new PixelRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public PixelRequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    public PixelRequestBuilder<Bitmap> asBitmapBuilder() {
        return (PixelRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public PixelRequestBuilder<Bitmap> asBitmap() {
        return asBitmapBuilder();
    }

    public PixelRequestBuilder<Drawable> asDrawableBuilder() {
        return (PixelRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public PixelRequestBuilder<Drawable> asDrawable() {
        return asDrawableBuilder();
    }

    public PixelRequestBuilder<Drawable> loadDrawable(Object model) {
        return (PixelRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public PixelRequestBuilder<Drawable> load(Object model) {
        return loadDrawable(model);
    }

    @Override
    public PixelRequestBuilder<Drawable> load(String string) {
        return (PixelRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public PixelRequestBuilder<Drawable> load(Integer resourceId) {
        return (PixelRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Options that are already the custom type are stored as given. Any other options are
        // copied into a new PixelRequestOptions, so the base class never holds plain
        // RequestOptions.
        if (toSet instanceof PixelRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new PixelRequestOptions().applyRequestOptions(toSet));
        }
    }
}
