package com.amazon.clouddrive.library.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * A utility class to facilitate simpler image metadata reading.
 * <p>Throughout this class, the terms "Exif," "Extended Image File Format", and "EXIF"
 * are used to refer generically to the image metadata format, with the term used changing based on the context.</p>
 */
public class ExifUtils {
    public static final String TAG = "ExifUtils";

    /**
     * Gets the rotation degree for an image
     * @param path
     *      The path of the image.
     * @return
     *      The rotation degree which would orient image to a standard top-left-right-right-bottom orientation.
     */
    public static int getOrientation(String path) {
        // Returns 0 when the file cannot be read; the IOException is logged, not thrown.
        int rotationDegree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag is read as ORIENTATION_NORMAL, which gives 0 degrees.
            final int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotationDegree = (int)exifOrientationToDegrees(exifOrientation);
        } catch (IOException e) {
            Log.wx(TAG, "IO Exception", e);
        }
        return rotationDegree;
    }

    /**
     * Gets the EXIF orientation degree for an image
     * @param exifOrientation
     *     The EXIF orientation of the image.
     * @return
     *      The integer degree of the standard top-left-right-right-bottom orientation.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        // Only the three pure rotations map to non-zero angles. Flipped, transposed and undefined
        // orientations all give 0.
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Gets the EXIF orientation based on the rotate degrees provide.
     * @param rotation
     *      The rotation degrees of the image to convert to EXIF orientation.
     * @return The EXIF orientation of the image provided.
     */
    public static int getEXIFOrientation(int rotation) {
        // Starts at 1, the value of ORIENTATION_NORMAL, so any angle other than 0, 90, 180 or 270
        // (for example -90 or 360) gives normal orientation.
        int orientation = 1;
        switch (rotation) {
        case 0:
            orientation = ExifInterface.ORIENTATION_NORMAL;
            break;
        case 90:
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
            break;
        case 180:
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
            break;
        case 270:
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
            break;
        }

        return orientation;
    }

    /**
     * Gets the contents of the thumbnail EXIF the JPEG file.
     * Note: This method can have really bad performance.  Use only as last resort
     * @param jpegFile
     *      The JPEG file that potentially contains a thumbnail (as part of its EXIF data)
     * @return
     *      The byte array of the contents of the thumbnail (which can be directly converted
     *      into a Bitmap or written to disk).
     * @throws IOException
     *      If I/O error occurs during thumbnail loading from the file.
     */
    public static byte[] getExifThumbnail(File jpegFile) throws IOException {
        ExifInterface oldexif = new ExifInterface(jpegFile.getAbsolutePath());
        // Returns null rather than throwing when the file has no embedded thumbnail.
        if (oldexif.hasThumbnail()) {
            return oldexif.getThumbnail();
        } else {
            return null;
        }
    }
}
