package com.amazon.clouddrive.library.model;

/**
 * Kind of media a node holds.
 */
public enum MediaType {
    PHOTO,
    VIDEO,
    ;

    /**
     * Gets a MediaType instance for the given name; anything other than PHOTO yields VIDEO.
     *
     * @param name
     *              the name for the desired MediaType
     *
     * @return the MediaType instance with the given name
     */
    public static MediaType getValue(final String name) {
        // The match ignores case. Null, empty or any other name yields VIDEO, never null.
        return PHOTO.name().equalsIgnoreCase(name) ? PHOTO : VIDEO;
    }
}
