/*
 * Holds the item being bought and its icon for the purchase screen's fragments. Both fields start
 * null and stay null until a class in this package calls the package-private setters. Every
 * accessor locks the same instance, so a value set on one thread is seen by a later read on
 * another.
 */
package com.amazon.mas.client.iap.purchase;

import android.graphics.Bitmap;

import com.amazon.mas.client.iap.type.CatalogItem;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the native purchase screen's fragments share: the item being bought and its icon, loaded
 * once by the PurchaseFragmentNativeController.
 */
@Singleton
public class PurchaseFragmentResources {

    private CatalogItem itemInfo;
    private Bitmap bitmap;

    @Inject
    public PurchaseFragmentResources() {
    }

    public synchronized CatalogItem getItemInfo() {
        return itemInfo;
    }

    synchronized void setItemInfo(CatalogItem itemInfo) {
        this.itemInfo = itemInfo;
    }

    /** Null when the item has no icon or it could not be read. */
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
