package com.calvofen.number.pixel.art.glide;

import com.b.a.c.c.n;
import com.b.a.c.c.o;
import com.b.a.c.c.r;

import java.nio.ByteBuffer;

public class PixelModelLoaderFactory implements o<String, ByteBuffer> {

    @Override
    public n<String, ByteBuffer> a(r multiFactory) {
        // Returns a new ByteBufferModelLoader on every call.
        return new ByteBufferModelLoader();
    }

}
