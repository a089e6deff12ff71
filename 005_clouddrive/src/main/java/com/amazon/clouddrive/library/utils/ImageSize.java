/*
 * There is one bounding size, 256 pixels, read through getBoundingSize.
 */
package com.amazon.clouddrive.library.utils;

/**
 * The square bounds, in pixels, an image is decoded to fit.
 */
public enum ImageSize {
    SIZE_256(256);

    private final int boundingSize;

    ImageSize(int boundingSize) {
        this.boundingSize = boundingSize;
    }

    public int getBoundingSize() {
        return boundingSize;
    }
}
