/*
 * Immutable holder pairing a star rating with a URL. Only the rating has a getter; the URL is
 * reachable only through toString.
 */
package com.amazon.mas.client.iap.physical.type;

/**
 * A class which contains customer reviews data.
 *
 */
public class CustomerReviews {

    private final double starRating;
    private final String url;

    public CustomerReviews(final double starRating, final String url) {
        this.starRating = starRating;
        this.url = url;
    }

    public double getStarRating() {
        return starRating;
    }

    /**
     * The rating prints as a Java double, so 4 shows as 4.0.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("starRating=").append(starRating);
        builder.append(",url=").append(url);

        return builder.toString();
    }
}
