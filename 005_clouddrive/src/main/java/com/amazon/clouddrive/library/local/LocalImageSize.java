/*
 * id holds the MediaStore thumbnail kind constant, while the sizes are fixed here rather than read
 * from MediaStore: MINI is 512 by 384 pixels, and MICRO is a 96 pixel square.
 */
package com.amazon.clouddrive.library.local;

import android.provider.MediaStore;

/**
 * The MediaStore thumbnail kinds, with their pixel sizes.
 */
public enum LocalImageSize {
    MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
    MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96);

    public final int id;
    public final int width;
    public final int height;

    LocalImageSize(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
