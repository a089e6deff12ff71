/*
 * Lists the kinds of video title with a name lookup and null-tolerant kind checks.
 */
package com.amazon.avod.core.constants;

/**
 * The kinds of video title.
 */
public enum ContentType {
    MOVIE,
    EPISODE,
    SEASON,
    SERIES;

    /**
     * Case-insensitive lookup by name; null for null or an unknown name.
     */
    public static ContentType lookup(final String name) {
        // Example: "episode" and "Episode" both give EPISODE; "clip" gives null.
        if (name != null) {
            for (final ContentType contentType : values()) {
                if (contentType.name().equalsIgnoreCase(name)) {
                    return contentType;
                }
            }
        }
        return null;
    }

    /**
     * The checks compare by identity, so a null kind yields false rather than throwing.
     */
    public static boolean isEpisode(final ContentType contentType) {
        return contentType == EPISODE;
    }

    public static boolean isSeason(final ContentType contentType) {
        return contentType == SEASON;
    }

    public static boolean isSeries(final ContentType contentType) {
        return contentType == SERIES;
    }
}
