/*
 * Image format policy that answers yes only for GIF, JPEG and PNG, so with this policy
 * AmazonImageBuilder never adds the PKMZ format tag.
 */
package com.amazon.mas.client.images;

import java.util.Arrays;
import java.util.HashSet;

public class BasicImageFormatPolicy implements ImageFormatPolicy {
    private static final ImageFormat[] DEFAUL_IMAGE_FORMATS = { ImageFormat.GIF, ImageFormat.JPEG, ImageFormat.PNG };
    private final static HashSet<ImageFormat> DEFAUL_IMAGE_FORMAT_SET = new HashSet<ImageFormat>(Arrays.asList(DEFAUL_IMAGE_FORMATS));


    public BasicImageFormatPolicy() {
    }

    @Override
    public boolean isImageFormatSupported(final ImageFormat imageFormat) {
        // Compares enum constants, so a null argument just gives false.
        return DEFAUL_IMAGE_FORMAT_SET.contains(imageFormat);
    }
}
