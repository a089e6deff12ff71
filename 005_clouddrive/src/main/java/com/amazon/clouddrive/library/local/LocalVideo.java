package com.amazon.clouddrive.library.local;

import com.amazon.clouddrive.library.model.MediaType;

/**
 * Implementes a simple video type, that is a descendent of a photo with a orientation of 0 and a duration field
 * 
 */
public class LocalVideo extends LocalPhoto {
    private final long durationInMs;

    /**
     * The rotation is stored but getOrientation always reports 0 for videos.
     */
    public LocalVideo(long objectId, long createdDate, int width, int height, int rotation, String videoPath,
            long durationInMs) {
        super(objectId, createdDate, width, height, rotation, videoPath);
        this.durationInMs = durationInMs;
    }

    @Override
    public long getDurationInMs() {
        return this.durationInMs;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.VIDEO;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

}
