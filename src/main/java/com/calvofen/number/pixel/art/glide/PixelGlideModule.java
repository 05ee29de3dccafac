/*
 * Registers PixelModelLoaderFactory with Glide so that String models load as ByteBuffers through
 * ByteBufferModelLoader.
 */
package com.calvofen.number.pixel.art.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.nio.ByteBuffer;

@GlideModule
public final class PixelGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend places this factory ahead of the String loaders already registered.
        registry.prepend(String.class, ByteBuffer.class, new PixelModelLoaderFactory());
    }
}
