/*
 * Namespace for the Format and Type enums and their case-insensitive lookups; the constructor is
 * private so it is never instantiated.
 */
package com.amazon.avod.core.purchase;

/**
 * The offer types and video formats an offer can have.
 */
public final class ContentOffer {
    private ContentOffer() {
    }

    /**
     * Video formats, lowest quality first.
     */
    public enum Format {
        /**
         * The comparators use ordinal() as the rank, so declaration order is the quality order: SD
         * 0, HD 1, UHD 2. Reordering or inserting values changes which offer wins.
         */
        SD,
        HD,
        UHD;

        /** Case-insensitive; null for null or an unknown name. */
        public static Format lookup(final String name) {
            if (name != null) {
                for (final Format format : values()) {
                    if (format.name().equalsIgnoreCase(name)) {
                        return format;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Offer types.
     */
    public enum Type {
        /**
         * Also ranked by ordinal, FREE 0 up to PURCHASE 4.
         */
        FREE,
        AD_SUPPORTED,
        SUBSCRIPTION,
        RENTAL,
        PURCHASE;

        /** Case-insensitive; null for null or an unknown name. */
        public static Type lookup(final String name) {
            if (name != null) {
                for (final Type type : values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }
}
