package com.calvofen.number.pixel.art.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.d.m;
import com.b.a.k;
import com.b.a.l;

/**
 * Request manager that hands out PixelRequestBuilder instances and stores only
 * PixelRequestOptions.
 */
public class PixelRequestManager extends l {

    public PixelRequestManager(com.b.a.e_2 glide, com.b.a.d.h lifecycle, m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Builds the builder directly, so a(Class) always yields this builder type.
     */
    public <ResourceType> PixelRequestBuilder<ResourceType> asType2(Class<ResourceType> resourceClass) {
        return new PixelRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public k a(Class resourceClass) {
        return asType2(resourceClass);
    }

    public PixelRequestBuilder<Bitmap> asBitmapBuilder() {
        // The cast holds only if the inherited method returns a PixelRequestBuilder.
        return (PixelRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public k f() {
        return asBitmapBuilder();
    }

    public PixelRequestBuilder<Drawable> asDrawableBuilder() {
        return (PixelRequestBuilder<Drawable>) super.g();
    }

    @Override
    public k g() {
        return asDrawableBuilder();
    }

    public PixelRequestBuilder<Drawable> loadDrawable(Object model) {
        return (PixelRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    public k a(Object model) {
        return loadDrawable(model);
    }

    /**
     * Options of another class are copied into a new PixelRequestOptions before being stored, so
     * the stored options are always of this class.
     */
    @Override
    protected void a(com.b.a.g.e_2 toSet) {
        if (toSet instanceof PixelRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new PixelRequestOptions().applyRequestOptions2(toSet));
        }
    }
}
