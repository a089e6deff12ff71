/*
 * Defines the lookups the library uses to read album and media metadata, with photos and videos
 * both returned as Photo.
 */
package com.amazon.clouddrive.library.local;

import com.amazon.clouddrive.library.model.Album;
import com.amazon.clouddrive.library.model.CursorList;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;

/**
 * Base class for sources of album, photo and video metadata.
 **/
public abstract class MetadataDB {
    public abstract Album getAlbum(final ObjectID albumId);

    public abstract Photo getPhoto(final ObjectID objectId);

    /**
     * Any media type other than PHOTO is fetched as a video. LocalMetadataDB's getPhoto also falls
     * back to video on its own.
     */
    public Photo getMedia(final ObjectID objectId, final MediaType mediaType) {
        return (mediaType == MediaType.PHOTO) ? getPhoto(objectId) : getVideo(objectId);
    }

    public abstract Photo getVideo(final ObjectID objectId);

    public abstract long getAlbumPhotoCount(final ObjectID albumId);

    public abstract CursorList<Photo> getAlbumPhotos(final ObjectID albumId);

    public abstract Album getRootAlbum();

    public abstract ObjectID getAlbumIdFromPhotoId(ObjectID photoId);

    public abstract void onAccountChanged();
}
