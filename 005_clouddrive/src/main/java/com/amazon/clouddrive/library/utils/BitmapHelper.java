/*
 * Creates, decodes, crops, resizes and overlays text on Android bitmaps, and counts their memory
 * against a shared semaphore whose permits are bytes, with a budget of 32 MB. Before each
 * allocation a method reserves permits with a non-blocking tryAcquire, which throws
 * TrackedBitmapOutOfMemory when the budget is short. Where the real size is only known afterwards,
 * acquireOrReleaseExtraLocks settles the estimate against the actual size. TrackedBitmap.recycle
 * gives the permits back. Methods that take a TrackedBitmap and return a new one recycle the
 * input, so callers must use only the returned object.
 */
package com.amazon.clouddrive.library.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.opengl.GLUtils;
import android.os.Debug;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Surface;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.local.LocalImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

public final class BitmapHelper {
    private static final String TAG = "BitmapHelper";

    /**
     * Largest side in pixels wanted after decoding: computeSampleSize backs off a halving that
     * would exceed it, and decodeStream redraws any bitmap with a side above it.
     */
    private static final int BITMAP_DECODE_UPPER_BOUND = 2048;

    private static final int BYTE_PER_PIXEL = 4;
    /**
     * One permit per byte, so 33,554,432 permits; a 1024x1024 ARGB_8888 bitmap takes 4,194,304 of
     * them, so eight such bitmaps fill the budget.
     */
    private static final int MEMORY_USE_UPPER_BOUND = 32 * 1024 * 1024;
    private final Semaphore semaphore = new Semaphore(MEMORY_USE_UPPER_BOUND, false);

    /**
     * Only wraps the bitmap and reserves nothing, and the config argument is ignored, so the
     * caller must already hold the permits that recycle will later release.
     */
    public TrackedBitmap createTrackedBitmap(Bitmap bitmap, Bitmap.Config config) {
        return new TrackedBitmap(bitmap);
    }

    /**
     * The reservation is made before allocating, so a shortage throws without allocating anything;
     * a null result hands the whole reservation back and returns null.
     */
    public TrackedBitmap createBitmap(int width, int height, Bitmap.Config config) throws TrackedBitmapOutOfMemory {
        int numLocksReqd = numLocks(width, height, config);
        acquireSilently(semaphore, numLocksReqd);
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        TrackedBitmap trackedBitmap;
        if (bitmap == null) {
            this.acquireOrReleaseExtraLocks(semaphore, numLocksReqd, 0);
            trackedBitmap = null;
        } else {
            trackedBitmap = createTrackedBitmap(bitmap, config);
        }
        return trackedBitmap;
    }

    /**
     * The reservation is sized from the source's dimensions and config, while the returned wrapper
     * releases the size of the transformed result when it is recycled.
     */
    public TrackedBitmap createBitmap(TrackedBitmap originalBitmap, Matrix matrix) throws TrackedBitmapOutOfMemory {
        try {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            int numLocksReqd = numLocks(width, height, originalBitmap.getBitmap().getConfig());
            acquireSilently(semaphore, numLocksReqd);
            Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getBitmap(), 0, 0, width, height, matrix, true);
            if (bitmap == null) {
                this.acquireOrReleaseExtraLocks(semaphore, numLocksReqd, 0);
                return null;
            }
            return createTrackedBitmap(bitmap, bitmap.getConfig());
        } finally {
            // Runs on every path, including a failed reservation, so the caller's bitmap is always
            // released and must not be used afterwards.
            originalBitmap.recycle();
        }
    }

    /**
     * Returns null when the path is missing, is a directory, cannot be opened or fails to decode.
     * It throws only when the up-front estimate or a later top-up cannot be reserved.
     */
    public TrackedBitmap decodeWithinBounds(File photoFile, ImageSize toSize) throws TrackedBitmapOutOfMemory {
        TrackedBitmap bitmap = null;
        if (photoFile.exists() && !photoFile.isDirectory()) {
            BitmapFactory.Options outOpts = getDimensions(photoFile);
            // Estimate for a square of the bounding size, e.g. a bounding size of 512 gives
            // 262,144 pixels, or 1,048,576 permits at 4 bytes each.
            int pixelsRequired = toSize.getBoundingSize() * toSize.getBoundingSize();
            int estimatedLocksReqd = numLocks(pixelsRequired, Bitmap.Config.ARGB_8888);
            // optimistically assume we need to allocate what we would need if it
            // was a bitmap of toSize resolution.
            acquireSilently(semaphore, estimatedLocksReqd);
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(photoFile);
                int actualReqdLocks = 0;
                Bitmap decoded;
                try {
                    // A null decode result makes getWidth throw NullPointerException, which is
                    // caught below; actualReqdLocks then stays 0, so the finally gives back the
                    // whole estimate.
                    decoded = decodeStream(inputStream, outOpts.outWidth, outOpts.outHeight, toSize);
                    actualReqdLocks = numLocks(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
                    Log.d(TAG, "Decoding '%s'; original:[%d,%d], to:%s, decoded:[%d,%d]",
                            photoFile.getName(), outOpts.outWidth, outOpts.outHeight, toSize, decoded.getWidth(), decoded.getHeight());
                } catch (OutOfMemoryError | NullPointerException e) {
                    throw new BitmapNullException(e.toString());
                } finally {
                    // settle the reservation against what the decoded bitmap actually needs
                    // (all of it is released if decoding failed)
                    acquireOrReleaseExtraLocks(semaphore, estimatedLocksReqd, actualReqdLocks);
                }
                bitmap = new TrackedBitmap(decoded);
            } catch (BitmapNullException e) {
                bitmap = null;
            } catch (IOException e) {
                // the stream could not be opened, so give back the whole reservation
                acquireOrReleaseExtraLocks(semaphore, estimatedLocksReqd, 0);
                bitmap = null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    // do nothing. If we could not close stream, nothing we can do here.
                }
            }
        }
        return bitmap;
    }

    /**
     * Sample size is chosen from the file's real dimensions against a square of the bounding size;
     * the result may be null when the stream cannot be decoded.
     */
    private Bitmap decodeStream(final InputStream inputStream,
                                final int imageWidth, final int imageHeight, ImageSize toSize) {
        int inSample = computeSampleSize(imageWidth, imageHeight, toSize.getBoundingSize(), toSize.getBoundingSize());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = inSample;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        if (bitmap != null) {
            boolean reformatRequired = (bitmap.getWidth() > BITMAP_DECODE_UPPER_BOUND ||
                    bitmap.getHeight() > BITMAP_DECODE_UPPER_BOUND);
            try {
                // GLUtils.getType throws IllegalArgumentException for bitmaps whose config it
                // cannot map to a GL type; such bitmaps are redrawn into ARGB_8888 as well.
                GLUtils.getType(bitmap);
            } catch (IllegalArgumentException e) {
                reformatRequired = true;
            }
            if (reformatRequired) {
                // Fitting with upscaling prevented keeps the aspect ratio, e.g. a 4096x2048 bitmap
                // with bounding size 1024 becomes 1024x512, while a smaller bitmap keeps its size.
                RectF rect = scaleToFit(bitmap.getWidth(), bitmap.getHeight(),
                        new RectF(0, 0, toSize.getBoundingSize(), toSize.getBoundingSize()), true);
                int scaledWidth = (int) rect.width();
                int scaledHeight = (int) rect.height();
                Log.v(TAG, String.format("reformat required: [iw:%d,ih:%d] [sw:%d,sh:%d]",
                        imageWidth, imageHeight, scaledWidth, scaledHeight));
                Bitmap reformatted = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(reformatted);
                // A null source rect draws the whole decoded bitmap, stretched into the full
                // target rectangle.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, scaledWidth, scaledHeight), new Paint());
                bitmap = reformatted;
            } else {
                Log.v(TAG, "reformat not required");
            }
        }
        return bitmap;
    }


    /**
     * With inJustDecodeBounds only outWidth, outHeight and the MIME type are filled in; no pixel
     * memory is allocated and the returned bitmap is discarded.
     */
    public static BitmapFactory.Options getDimensions(final File photoFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), opts);
        return opts;
    }

    /**
     * The third argument acts as bytes per pixel, e.g. 2000x1500 at 4 needs 12,000,000 bytes. A
     * pad of at least 4 MB or 10% of the max heap is added to the allocated native heap, and the
     * result is true only if the sum stays under the runtime's max memory. The permit budget plays
     * no part here.
     */
    public static boolean checkBitmapFitsInMemory(int width, int height, int density) {
        long reqsize = (long) width * height * density; // Bitmap width, height and density
        long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
        long heapPad = (long) Math.max(4 * 1024 * 1024, Runtime.getRuntime().maxMemory() * 0.1);

        Log.i(TAG, "Requested Bitmap %s x %s", width, height);
        Log.i(TAG, "Required Memory: %.1f KB | Allocated Heap: %.1f KB  | Free Memory: %.1f KB | Max Memory: %.1f KB",
                reqsize / 1024f,
                allocNativeHeap / 1024f,
                heapPad / 1024f,
                Runtime.getRuntime().maxMemory() / 1024f);
        return (reqsize + allocNativeHeap + heapPad) < Runtime.getRuntime().maxMemory();
    }

    public TrackedBitmap cropBitmap(TrackedBitmap bm, int desiredWidth, int desiredHeight) throws TrackedBitmapOutOfMemory {
        Log.d(TAG, "cropFile");
        try {
            // Reserved at the target size using the source's config; ThumbnailUtils centre-crops
            // and scales, and option 0 leaves the source for the finally below to recycle.
            acquireSilently(semaphore, numLocks(desiredWidth, desiredHeight, bm.getBitmap().getConfig()));
            return new TrackedBitmap(ThumbnailUtils.extractThumbnail(bm.bitmap, desiredWidth, desiredHeight, 0));
        } finally {
            bm.recycle();
        }
    }

    /**
     * LEFT has no case of its own and is handled by the default branch.
     */
    public static enum TextAlign {LEFT, LEFT_MID, CENTER}

    public TrackedBitmap addOverlayTextToBitmap(TrackedBitmap bm, String text, Paint backgroundRectPaint, Rect backgroundRect,
                                                TextPaint textPaint, Rect textRect, TextAlign alignment) throws TrackedBitmapOutOfMemory {

        Log.d(TAG, "addOverLayTextToBitmap");

        // May recycle bm and return a copy, so callers must use the returned bitmap from then on.
        TrackedBitmap mutableBitmap = getMutable(bm, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mutableBitmap.getBitmap());

        // Drawing Rectangle as background for the text
        canvas.drawRect(backgroundRect, backgroundRectPaint);

        // Configure Text canvas
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Measured on the full text, not the ellipsized one, and used only for the CENTER
        // position.
        float textWidth = textPaint.measureText(text);

        //Use to Ellipsize the text if too long
        String s = TextUtils.ellipsize(text, textPaint, textRect.width(),
                TextUtils.TruncateAt.END).toString();

        //Draw the Text
        Rect textBounds = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), textBounds);

        // Calculating Padding to be subtracted from canvas.drawText coordinate inorder to vertically align the text for varying textsizes.
        Paint heightPaint = new Paint();
        heightPaint.setTextSize(textPaint.getTextSize());
        Rect heightBounds = new Rect();
        heightPaint.getTextBounds("SAMPLE", 0, 6, heightBounds);
        // Height of "SAMPLE" at the same size minus the height of the actual string, e.g. 30 minus
        // 20 for "ace" gives 10, so text without tall letters is moved down to share a common
        // line.
        int offset = heightBounds.height() - textBounds.height();

        // Alignments
        switch (alignment) {
            case LEFT_MID: {
                // Baseline is textRect.bottom plus half the offset, minus half the space left in
                // the background, e.g. 100 + 5 - (60 - 20) / 2 = 85; all divisions are integer.
                canvas.drawText(s, textRect.left,
                        textRect.bottom + offset / 2 - (backgroundRect.height() - textBounds.height()) / 2, textPaint);
                break;
            }
            case CENTER: {
                // Centres the unellipsized text width across the background width measured from x
                // = 0, not from backgroundRect.left.
                canvas.drawText(s, (backgroundRect.width() - textWidth) / 2,
                        textRect.bottom + offset / 2 - (backgroundRect.height() - textBounds.height()) / 2, textPaint);
                break;
            }
            default: {
                // Baseline sits directly on the bottom of textRect, with no vertical adjustment.
                canvas.drawText(s, textRect.left, textRect.bottom, textPaint);
                break;
            }
        }
        return mutableBitmap;
    }

    /**
     * An already mutable bitmap is returned as is, reserving nothing and ignoring config.
     * Otherwise permits are reserved for the copy in the requested config, and the original is
     * recycled even if the reservation throws.
     */
    public TrackedBitmap getMutable(TrackedBitmap bm, Bitmap.Config config) throws TrackedBitmapOutOfMemory {
        TrackedBitmap mutable = bm;
        Bitmap bitmap = bm.getBitmap();
        if (!bitmap.isMutable()) {
            Bitmap mutableBitmap;
            try {
                acquireSilently(semaphore, numLocks(bm.getWidth(), bm.getHeight(), config));
                mutableBitmap = bitmap.copy(config, true);
            } finally {
                bm.recycle();
            }
            mutable = new TrackedBitmap(mutableBitmap);
        }
        return mutable;
    }

    public TrackedBitmap getMediaStoreThumbnail(ContentResolver cr, long photoId, LocalImageSize size, BitmapFactory.Options opts) throws TrackedBitmapOutOfMemory {
        Log.d(TAG, "getMediaStoreThumbnail");
        TrackedBitmap trackedBitmap;
        // Estimate from the requested thumbnail kind's nominal size at 4 bytes per pixel, settled
        // below against the bitmap MediaStore actually returns.
        int initialLocks = numLocks(size.width, size.height, Bitmap.Config.ARGB_8888);
        acquireSilently(semaphore, initialLocks);
        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(cr, photoId, size.id, opts);
        if (bm == null) {
            this.acquireOrReleaseExtraLocks(semaphore, initialLocks, 0);
            trackedBitmap = null;
        } else {
            int resultingLocks = numLocks(bm.getWidth(), bm.getHeight(), bm.getConfig());
            try {
                this.acquireOrReleaseExtraLocks(semaphore, initialLocks, resultingLocks);
            } catch (TrackedBitmapOutOfMemory outOfMemory) {
                // The settle step only throws when it fails to top up, so the initial reservation
                // is still held and is returned here before rethrowing.
                semaphore.release(initialLocks);
                throw outOfMemory;
            }
            trackedBitmap = new TrackedBitmap(bm);
        }
        return trackedBitmap;
    }

    public TrackedBitmap decodeBitmapResource(int resource, int width, int height) throws TrackedBitmapOutOfMemory {
        return decodeBitmapResource(resource, width, height, false);
    }

    public TrackedBitmap decodeBitmapResource(int resource, int width, int height, boolean mutable) throws TrackedBitmapOutOfMemory {
        if (width <= 0 || height <= 0) {
            // Non-positive targets are rejected because they are divisors in the sample-size step
            // below.
            throw new RuntimeException();
        }
        Log.d(TAG, "getBitmapResource");
        try {
            final Resources res = CloudDriveLibrary.getInstance().getAppContext().getResources();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Disables density scaling so outWidth and outHeight are the resource's own pixel
            // dimensions rather than values scaled for the screen.
            opts.inScaled = false;
            BitmapFactory.decodeResource(res, resource, opts);
            int bitmapWidth = opts.outWidth;
            int bitmapHeight = opts.outHeight;
            int estimatedReqdLocks = numLocks(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // Reserves for the full-size image at 4 bytes per pixel before the sample size is
            // known, then settles against the decoded size.
            acquireSilently(semaphore, estimatedReqdLocks);
            // Integer ratio on the tighter side, e.g. 1000x600 into 200x200 gives min(5, 3) = 3; a
            // resource smaller than the target gives 0, which BitmapFactory treats as 1.
            opts.inSampleSize = Math.min((bitmapWidth / width), (bitmapHeight / height));
            opts.inJustDecodeBounds = false;
            opts.inMutable = mutable;
            opts.inScaled = false;
            TrackedBitmap bm = new TrackedBitmap(BitmapFactory.decodeResource(res, resource, opts));
            int actualReqdLocks = numLocks(bm.getWidth(), bm.getHeight(), bm.getBitmap().getConfig());
            this.acquireOrReleaseExtraLocks(semaphore, estimatedReqdLocks, actualReqdLocks);
            return bm;
        } catch (OutOfMemoryError e) {
            // Decoding running out of heap is reported as the same checked exception that budget
            // shortages use.
            throw new TrackedBitmapOutOfMemory();
        }
    }

    /**
     * Returns the input untouched when it already has the requested size. Otherwise it reserves
     * for the scaled copy in the source's config, scales with filtering, and recycles the original
     * even if the reservation throws.
     */
    public TrackedBitmap resizeBitmap(TrackedBitmap bm, int desiredWidth, int desiredHeight) throws TrackedBitmapOutOfMemory {
        TrackedBitmap trackedBitmap = bm;
        if (bm.getWidth() != desiredWidth || bm.getHeight() != desiredHeight) {
            try {
                acquireSilently(semaphore, numLocks(desiredWidth, desiredHeight, bm.getBitmap().getConfig()));
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm.getBitmap(), desiredWidth, desiredHeight, true);
                trackedBitmap = new TrackedBitmap(scaledBitmap);
            } finally {
                bm.recycle();
            }
        }
        return trackedBitmap;
    }


    /**
     * Calculate how much the image of a particular size needs to be
     * downsampled overall for it to best fit the target size. We ensure that
     * the result is a power of two as that can be downscaled efficiently by
     * BitmapFactory. The sampled size never exceeds 2048 along either dimension.
     *
     * @param srcWidth    the width of the source bitmap
     * @param srcHeight   the height of the source bitmap
     * @param targetWidth the target width to aim for
     * @param targetHeight the target height to aim for
     * @return 1 for no subsampling, 2 for 2x subsampling along each dimension of
     * the image, 4 for downsampling of 4 etc
     */
    public static int computeSampleSize(int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
        // Starts at 8 and halves while both divided sides stay below the target, e.g. 4000x3000 to
        // 1024: 500x375, then 1000x750, then 2000x1500, which ends the loop with 2. When dividing
        // by 8 already reaches the target, 8 is returned whatever size that leaves.
        int hyp = 8;
        int newWidth = srcWidth / hyp;
        int newHeight = srcHeight / hyp;

        while (newWidth < targetWidth && newHeight < targetHeight && hyp > 1) {
            hyp /= 2;
            newWidth = srcWidth / hyp;
            newHeight = srcHeight / hyp;
            // Undoes the last halving if it pushed a side past the bound, e.g. 5000x5000 to a
            // target of 3000: 625, 1250, then 2500 exceeds 2048, so 4 is returned.
            if (newWidth > BITMAP_DECODE_UPPER_BOUND || newHeight > BITMAP_DECODE_UPPER_BOUND) {
                hyp *= 2;
                break;
            }
        }
        return hyp;
    }

    /**
     * Permits equal bytes, width times height times bytes per pixel, e.g. 1920x1080 in ARGB_8888
     * gives 8,294,400.
     */
    public int numLocks(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Width or Height cannot be <= 0");
        return numLocks(width * height, config);
    }

    public int numLocks(int numPixels, Bitmap.Config config) {
        return numPixels * getBytesPerPixel(config);
    }

    /**
     * ALPHA_8 counts 1 byte, ARGB_4444 and RGB_565 count 2, and ARGB_8888, a null config and any
     * other config count 4.
     */
    private int getBytesPerPixel(Bitmap.Config config) {
        int bytesPerPixel = BYTE_PER_PIXEL;
        if (config != null) {
            if (config != Bitmap.Config.ARGB_8888) {
                if (config == Bitmap.Config.ALPHA_8) {
                    bytesPerPixel = 1;
                } else if (config == Bitmap.Config.ARGB_4444 ||
                        config == Bitmap.Config.RGB_565) {
                    bytesPerPixel = 2;
                }
            }
        }
        return bytesPerPixel;
    }

    private void acquireSilently(Semaphore semaphore, int locks) throws TrackedBitmapOutOfMemory {
        Log.d(TAG, "Trying to Acquire %s semaphores. Current Available: %s", locks, semaphore.availablePermits());
        // tryAcquire never waits for other bitmaps to be recycled; a shortfall fails at once and
        // leaves the permits already held as they were.
        if (!semaphore.tryAcquire(locks)) {
            throw new TrackedBitmapOutOfMemory("Failed to acquire " + locks + " ");
        }
    }

    /**
     * Settles a reservation: a surplus is released, a shortfall is acquired, e.g. 1,048,576 held
     * and 786,432 needed releases 262,144. Passing 0 as needed releases everything.
     */
    private void acquireOrReleaseExtraLocks(Semaphore semaphore, int locksAcqd, int locksNeeded) throws TrackedBitmapOutOfMemory {
        final int diffInPixels = locksAcqd - locksNeeded;
        if (diffInPixels < 0) {
            Log.d(TAG, "Acquiring %s due to lesser allocation", diffInPixels);
            // subtract more locks than initially estimated
            acquireSilently(semaphore, Math.abs(diffInPixels));
        } else if (diffInPixels > 0) {
            Log.d(TAG, "Releasing: %s from bitmap due to extra allocation", diffInPixels);
            // release extra locks
            semaphore.release(diffInPixels);
        }
    }

    /**
     * Fits a width by height box inside boundingBox, keeping its aspect ratio and centring it. The
     * width ratio is tried first and the height ratio is used if that overflows; each side is at
     * least 1. E.g. 400x300 into (0,0,200,200) gives (0,25,200,175). An empty box is returned
     * unchanged.
     */
    public static RectF scaleToFit(float width, float height, RectF boundingBox, boolean preventUpscale) {
        if (!boundingBox.isEmpty()) {
            float scaleRatioByWidth = boundingBox.width() / width;
            float scaleRatioByHeight = boundingBox.height() / height;
            float scale = scaleRatioByWidth;
            int scaledWidth = (int) (scale * width);
            int scaledHeight = (int) (scale * height);
            if (scaledWidth > boundingBox.width() || scaledHeight > boundingBox.height()) {
                scale = scaleRatioByHeight;
            }
            if (preventUpscale) {
                scale = Math.min(scale, 1.0f);
            }
            scaledWidth = (int) Math.max(scale * width, 1);
            scaledHeight = (int) Math.max(scale * height, 1);
            RectF rect = new RectF();
            rect.left = boundingBox.left + (boundingBox.width() - scaledWidth) / 2f;
            rect.top = boundingBox.top + (boundingBox.height() - scaledHeight) / 2f;
            rect.right = rect.left + scaledWidth;
            rect.bottom = rect.top + scaledHeight;
            boundingBox = rect;
        }
        return boundingBox;
    }

    /**
     * Extends a checked exception, so every method that reserves permits must declare it and
     * callers must handle it.
     */
    public static class TrackedBitmapOutOfMemory extends Surface.OutOfResourcesException {
        private static final long serialVersionUID = 1135791404275494696L;

        public TrackedBitmapOutOfMemory(String string) {
            super(string);
        }

        public TrackedBitmapOutOfMemory() {
            super();
        }
    }

    /**
     * Inner class so recycle can reach the enclosing helper's semaphore; the release amount comes
     * from the width, height and config captured at construction.
     */
    public class TrackedBitmap {
        private final Bitmap.Config config;
        private final int width;
        private final int height;
        private Bitmap bitmap;
        private boolean isRecycled = false;

        public String name = "";

        public TrackedBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.config = bitmap.getConfig();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Read from the live bitmap, so after recycle nulls the field this throws
         * NullPointerException.
         */
        public int getWidth() {
            return this.bitmap.getWidth();
        }

        public int getHeight() {
            return this.bitmap.getHeight();
        }

        public boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            if (this.bitmap != null) {
                return this.bitmap.compress(format, quality, stream);
            } else {
                return false;
            }
        }

        /**
         * The flag and synchronized together mean the permits are returned only once, even when
         * explicit code and finalize both call this.
         */
        public synchronized void recycle() {
            if (this.bitmap != null && !isRecycled) {
                this.isRecycled = true;
                int numLocks = numLocks(width, height, config);
                this.bitmap = null;
                Log.d(TAG, "Releasing: %s from bitmap %s", numLocks, this.name);
                semaphore.release(numLocks);
                Log.d(TAG, "Available Semaphores: %s/%s", semaphore.availablePermits(), MEMORY_USE_UPPER_BOUND);
            }
        }

        public synchronized boolean isRecycled() {
            return this.isRecycled;
        }

        @Override
        public boolean equals(Object trackedBitmap) {
            // Compares the wrapped bitmaps; once recycled, a wrapper equals nothing, not even
            // itself.
            if (trackedBitmap != null && (getClass() == trackedBitmap.getClass())) {
                if (bitmap != null) {
                    return bitmap.equals(((TrackedBitmap) trackedBitmap).getBitmap());
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Throws NullPointerException after recycle, because the wrapped bitmap is then null.
            return this.bitmap.hashCode();
        }

        @Override
        protected void finalize() {
            // Backstop so a wrapper collected without an explicit recycle still returns its
            // permits.
            recycle();
        }
    }

    /**
     * Logs the message instead of passing it to super, so getMessage returns null;
     * decodeWithinBounds uses it to turn decode failures into a null result.
     */
    static class BitmapNullException extends Exception {
        public BitmapNullException(String message) {
            super();
            Log.d(TAG, message);
        }
    }
}
