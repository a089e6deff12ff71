package com.amazon.clouddrive.library.model;

/**
 * Photo node metadata.
 */
public interface Photo extends Metadata {

	/**
	 * Returns the width of this photo.
	 * 
	 * @return the width of the photo.
	 */
    int getWidth();

    /**
     * Returns the height of this photo.
     *
     * @return the height of the photo.
     */
    int getHeight();

    /**
     * Returns the file duration.
     * This is the duration of the audio and/or video file in milliseconds.
     *
     * @return the file duration.
     */
    long getDurationInMs();

    /**
     * Returns the asset hash of the photo.
     *
     * @return the asset hash of the photo.
     */
    int getAssetHash();

    /**
     * Returns Uploaded Date
     *
     * @return
     *     the uploaded date of the photo.
     */
    long getUploadedDate();

    /**
     * Returns Created Date for the photo.
     *
     * @return the created date of the photo
     */
    long getCreatedDate();

    /**
     * When the media was actually created in the most general sense of that.
     *
     * @return the date the media was created.
     */
    long getMediaCreationDate();

    /**
     * Media type as defined in these primary values:
     * <ul>
     *     <li>PHOTO</li>
     *     <li>VIDEO</li>
     * </ul>
     *
     * @return the MediaType, either PHOTO or VIDEO
     */
    MediaType getMediaType();

    /**
     * Returns the MIME type for the photo.
     *
     * @return the MIME type.
     */
    String getMimeType();
}
