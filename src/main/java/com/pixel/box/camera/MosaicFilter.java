/*
 * Extends GPUImage's pixelation filter so that its shader's imageWidthFactor and imageHeightFactor
 * uniforms come from a stored input size rather than the output size. onInit looks up the uniform
 * locations, and setPreview stores the size and queues the upload for the GL thread.
 * onOutputSizeChanged queues that upload again after the base class has written factors based on
 * the output.
 */
package com.pixel.box.camera;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Mosaic of square blocks, setPixel(px) pixels of the input image wide. Blocks are measured in the
 * input's own pixels (setPreview: the camera preview size or the still's size) rather than the
 * output's, so they stay square when the camera frame is drawn rotated or scaled.
 */
public class MosaicFilter extends GPUImagePixelationFilter {

    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    private int previewWidth;
    private int previewHeight;

    @Override
    public void onInit() {
        // super.onInit builds the program first, so getProgram is valid for the lookups.
        super.onInit();
        imageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    /**
     * Until setPreview is called, blocks are measured in output pixels.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Both fields stay 0 until setPreview has run.
        if (previewWidth > 0 && previewHeight > 0) {
            setPreview(previewWidth, previewHeight);
        }
    }

    public void setPreview(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        // runOnDraw defers the GL calls to the next draw on the GL thread; the runnable reads the
        // fields when it runs, so it always uploads the latest size set.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(imageWidthFactorLocation, 1.0f / previewWidth);
                GLES20.glUniform1f(imageHeightFactorLocation, 1.0f / previewHeight);
            }
        });
    }
}
