/*
 * Subclasses supply the times, the photo count and the name; getDisplayName just returns getName,
 * so the two agree unless a subclass overrides it.
 */
package com.amazon.clouddrive.library.model;

/**
 * An album of photos and videos.
 */
public abstract class Album implements Metadata {

    public abstract long getModifiedTime();

    public abstract long getCreationDate();

    public abstract long getPhotoCount();

    @Override
    public String getDisplayName() {
        return getName();
    }
}
