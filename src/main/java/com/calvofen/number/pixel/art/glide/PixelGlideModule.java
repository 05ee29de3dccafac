package com.calvofen.number.pixel.art.glide;

import android.content.Context;

import com.b.a.j;

import java.nio.ByteBuffer;

/**
 * Registers the String-to-ByteBuffer loader with the registry.
 */
public final class PixelGlideModule extends com.b.a.e.a_2 {
    @Override
    public void a(Context context, com.b.a.e_2 glide, j registry) {
        // Lets String models load as ByteBuffer data through PixelModelLoaderFactory.
        registry.b(String.class, ByteBuffer.class, new PixelModelLoaderFactory());
    }
}
