/*
 * Image formats, each printing as its dotted extension; PKMZ prints ".pkmz".
 */
package com.amazon.mas.client.images;

public enum ImageFormat {
    PNG(".png"), JPEG(".jpg"), GIF(".gif"), PKMZ(".pkmz");

    private final String format;

    private ImageFormat(final String format) {
        this.format = format;
    }

    /**
     * The builder compares this string with a URI extension and uses it as an override.
     */
    @Override
    public String toString() {
        return format;
    }
}
