/*
 * Decides whether an image format may be requested, e.g. whether PKMZ is allowed.
 */
package com.amazon.mas.client.images;

public interface ImageFormatPolicy {
    public boolean isImageFormatSupported(ImageFormat imageformat);
}
