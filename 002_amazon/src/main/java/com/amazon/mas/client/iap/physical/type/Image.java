/*
 * Immutable record of an image's height and width with their units, its type and its URL, all
 * fixed by the constructor. The two unit fields have no getters and are read only by toString.
 */
package com.amazon.mas.client.iap.physical.type;

/**
 * A class which holds the image data
 *
 */
public class Image {

    /**
     * Height and width carry no unit themselves. The matching unit strings are kept separately and
     * never checked against them.
     */
    private final double height;
    private final String heightUnit;
    private final double width;
    private final String widthUnit;
    private final String imageType;
    private final String url;

    /**
     * @param height
     * @param heightUnit
     * @param width
     * @param widthUnit
     * @param imageType
     * @param url
     */
    public Image(final double height, final String heightUnit, final double width, final String widthUnit, final String imageType,
            final String url) {
        super();
        this.height = height;
        this.heightUnit = heightUnit;
        this.width = width;
        this.widthUnit = widthUnit;
        this.imageType = imageType;
        this.url = url;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public String getImageType() {
        return imageType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Prints all six fields in declaration order as name=value pairs joined by commas with no
     * spaces, for example height=100.0,heightUnit=...
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("height=").append(height);
        builder.append(",heightUnit=").append(heightUnit);
        builder.append(",width=").append(width);
        builder.append(",widthUnit=").append(widthUnit);
        builder.append(",imageType=").append(imageType);
        builder.append(",url=").append(url);

        return builder.toString();
    }
}
