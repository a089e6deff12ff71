/*
 * Represents one device media bucket as an album, holding a fixed id, a settable name and two
 * timestamps that default to 0. Photo lists and counts are not stored here; each call fetches them
 * from the library's local metadata database, keyed by this album's id.
 */
package com.amazon.clouddrive.library.local;

import android.content.Context;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.model.Album;
import com.amazon.clouddrive.library.model.CursorList;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;

/**
 * Implementation to provide the local album view and behavior.
 */
public class LocalAlbum extends Album {

    private final Context context;

    private final ObjectID id;

    private final long modifiedTime;

    private final long creationDate;

    private String name;

    /**
     * The root bucket id maps to the shared root ObjectID, so the album compares equal to
     * ObjectID.getRoot(). Every other bucket id becomes the second ObjectID argument, with 0 as
     * the first. Both times are left at 0.
     */
    public LocalAlbum(Context context, long albumId, String name) {
        this.context = context;
        if (albumId == LocalMetadataDB.ROOT_ALBUM_ID) {
            this.id = ObjectID.getRoot();
        } else {
            this.id = new ObjectID(0, albumId);
        }
        this.name = name;
        this.modifiedTime = 0;
        this.creationDate = 0;
    }

    /**
     * Uses the same id mapping as the three-argument constructor but keeps the supplied modified
     * and creation times.
     */
    public LocalAlbum(Context context, long albumId, String name, long mediaModifiedTime, long mediaCreationDate) {
        this.context = context;
        if (albumId == LocalMetadataDB.ROOT_ALBUM_ID) {
            this.id = ObjectID.getRoot();
        } else {
            this.id = new ObjectID(0, albumId);
        }
        this.name = name;
        this.modifiedTime = mediaModifiedTime;
        this.creationDate = mediaCreationDate;
    }

    @Override
    public void close() {
    }

    @Override
    public ObjectID getId() {
        return id;
    }

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * The database comes from the library singleton on each call, not from the stored context.
     */
    private MetadataDB getMetadataDB() {
        return CloudDriveLibrary.getInstance().getLocalMetadataDB();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The root album yields an empty list, because the database answers the root id without
     * querying.
     */
    public CursorList<Photo> getPhotos() {
        return getMetadataDB().getAlbumPhotos(getId());
    }

    @Override
    public long getPhotoCount() {
        return getMetadataDB().getAlbumPhotoCount(getId());
    }

    /**
     * Uses the same three fields as equals and ignores both timestamps. Because setName changes
     * name, renaming an album that sits in a hash set changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + context.hashCode();
        result = prime * result + id.hashCode();
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalAlbum other = (LocalAlbum) obj;
        if (context == null) {
            if (other.context != null)
                return false;
        } else if (!context.equals(other.context))
            return false;
        if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
}
