/*
 * Supplies Glide with a ByteBufferModelLoader for String-to-ByteBuffer requests.
 */
package com.calvofen.number.pixel.art.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public class PixelModelLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {

    @Override
    public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        // The loader keeps no state, so a new one per build call is enough, and teardown has
        // nothing to release.
        return new ByteBufferModelLoader();
    }

    @Override
    public void teardown() {
    }

}
