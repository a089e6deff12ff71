/*
 * Models one locally stored image as a File plus an id built from the value passed as createdDate
 * and the MediaStore row id. Width and height may be given as 0, in which case the first call to
 * getWidth or getHeight decodes just the image bounds from the file. Both getters report
 * dimensions as displayed, swapping them for rotated landscape images. Fields the store does not
 * supply, such as dates, MIME type and asset hash, return 0 or null.
 */
package com.amazon.clouddrive.library.local;

import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;
import com.amazon.clouddrive.library.utils.Log;

import java.io.File;

/**
 * Local Photo Implementation. This class will be the model for local photo media types
 */
public class LocalPhoto implements Photo {

    private static final String TAG = "LocalPhoto";
    private final File photoFile;
    private final ObjectID id;

    private int orientation;

    protected int width;

    protected int height;

    public LocalPhoto(long objectId, long createdDate, int width, int height, int orientation, String imagePath) {
        this.id = new ObjectID(createdDate, objectId);
        this.photoFile = new File(imagePath);
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    /**
     * Only the image header is decoded, so no pixel memory is allocated. If decoding fails,
     * BitmapFactory leaves both sizes at -1.
     */
    protected void calculateDimensions() {
        long startTime = System.currentTimeMillis();
        Options opts = getDimensions (photoFile);
        this.width = opts.outWidth;
        this.height = opts.outHeight;
        long endTime = System.currentTimeMillis();
        Log.d (TAG, "calculateDimentions took " + (endTime - startTime) + " ms");
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public ObjectID getId() {
        return id;
    }

    @Override
    public long getCreatedDate() {
        // Not supported for local photos
        return 0;
    }

    @Override
    public long getMediaCreationDate() {
        // Not supported for local photos
        return 0;
    }

    @Override
    public long getUploadedDate() {
        // Not supported for local photos
        return 0;
    }

    @Override
    public String getName() {
        return photoFile.getName();
    }

    @Override
    public void setName(String name) {
        // Not supported for local photos
    }

    
    @Override
    public String getDisplayName() {
        String result = getName();
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public String getMimeType() {
        // Not supported for local photos
        return null;
    }


    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getWidth() {
        if (width ==0 || height == 0) {
            calculateDimensions();
        }
        boolean isLandscapeRaw = width > height;
        // Dimensions are swapped only when the stored image is landscape and rotated a quarter
        // turn. Example: 4000x3000 at orientation 90 reports width 3000 and height 4000, while
        // 3000x4000 at 90 is returned unchanged.
        boolean isRotatedDisplay = isLandscapeRaw && (orientation == 90 || orientation == 270);
        if (isRotatedDisplay) {
            return height;
        } else {
            return width;
        }
    }

    @Override
    public int getHeight() {
        if (width ==0 || height == 0) {
            calculateDimensions();
        }
        boolean isLandscapeRaw = width > height;
        boolean isRotatedDisplay = isLandscapeRaw && (orientation == 90 || orientation == 270);
        if (isRotatedDisplay) { 
            return width;
        }
        else {
            return height;
        }
    }

    @Override
    public int getAssetHash() {
        // Not supported for local photos
        return 0;
    }

    public File getFullPhoto() {
        return photoFile;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.PHOTO;
    }

    @Override
    public long getDurationInMs() {
        // A duration is available only through LocalVideo, which overrides this method.
        throw new UnsupportedOperationException("Cannot get duration for a photo");
    }

    
    /**
     * With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without returning
     * pixels.
     */
    public static Options getDimensions (File photoFile) {
      Options o = new Options();
      o.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o);
      return o;
    }
}
