/*
 * Maps each locker attribute to a column name and four flags, which the constructor takes in this
 * order: numeric, in apps, in entitlements, in content metadata. The column string comes from the
 * matching LockerContract table constant. The flag getters are package-private, so only code in
 * this package can read which tables hold an attribute or whether it is numeric.
 */
package com.amazon.mas.client.locker.view;

import com.amazon.mas.client.locker.LockerContract;

/**
 * A value that the locker query API reads from the locker: its column, whether it is stored as a
 * number, and which of the locker's tables (apps, entitlements, content metadata) hold it.
 * toString() and getValue() give the column name, so an attribute can stand in a selection.
 */
public enum Attribute {
    /**
     * ASIN and PACKAGE_NAME are the only constants flagged for all three tables, so they are the
     * only attributes every table can be matched on.
     */
    ASIN(LockerContract.Apps.ASIN.toString(), false, true, true, true),
    CONTENT_ID(LockerContract.ContentMetadata.CONTENT_ID.toString(), false, false, false, true),
    DELIVERY_TYPE(LockerContract.Apps.DELIVERY_TYPE.toString(), false, true, false, false),
    /**
     * ECID is the only constant flagged for the entitlements table alone. CONTENT_ID,
     * KIWI_VERSION, PRODUCT_VERSION and SIGNATURE are flagged for content metadata alone.
     */
    ECID(LockerContract.Entitlements.ECID.toString(), false, false, true, false),
    ICON_IMAGE_URL(LockerContract.Apps.ICON_IMG_URL.toString(), false, true, false, false),
    INSTALLED_CONTENT_ID(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), false, true, false, false),
    INSTALLED_VERSION(LockerContract.Apps.INSTALLED_VERSION.toString(), false, true, false, false),
    /**
     * IS_COMPATIBLE and IS_INSTALLED are the only constants whose numeric flag is true.
     */
    IS_COMPATIBLE(LockerContract.Apps.IS_COMPATIBLE.toString(), true, true, false, false),
    IS_INSTALLED(LockerContract.Apps.IS_INSTALLED.toString(), true, true, false, false),
    KIWI_VERSION(LockerContract.ContentMetadata.KIWI_VERSION.toString(), false, false, false, true),
    LATEST_CONTENT_ID(LockerContract.Apps.LATEST_CONTENT_ID.toString(), false, true, false, false),
    LATEST_VERSION(LockerContract.Apps.LATEST_VERSION.toString(), false, true, false, false),
    LOCAL_STATE(LockerContract.Apps.LOCAL_STATE.toString(), false, true, false, false),
    NAME(LockerContract.Apps.APP_NAME.toString(), false, true, false, false),
    PACKAGE_NAME(LockerContract.Apps.PACKAGE_NAME.toString(), false, true, true, true),
    PRODUCT_VERSION(LockerContract.ContentMetadata.PRODUCT_VERSION.toString(), false, false, false, true),
    /**
     * REMOTE_DATA takes its column from the Apps contract but is flagged for both apps and content
     * metadata.
     */
    REMOTE_DATA(LockerContract.Apps.REMOTE_DATA.toString(), false, true, false, true),
    SIGNATURE(LockerContract.ContentMetadata.SIGNATURE.toString(), false, false, false, true),
    UPDATE_STUCK_REASONS(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), false, true, false, false);

    private final String column;
    private final boolean numeric;
    private final boolean inApps;
    private final boolean inEntitlements;
    private final boolean inContentMetadata;

    private Attribute(final String column, final boolean numeric, final boolean inApps,
            final boolean inEntitlements, final boolean inContentMetadata) {
        this.column = column;
        this.numeric = numeric;
        this.inApps = inApps;
        this.inEntitlements = inEntitlements;
        this.inContentMetadata = inContentMetadata;
    }

    public String getValue() {
        return column;
    }

    boolean isNumeric() {
        return numeric;
    }

    boolean isInApps() {
        return inApps;
    }

    boolean isInEntitlements() {
        return inEntitlements;
    }

    boolean isInContentMetadata() {
        return inContentMetadata;
    }

    /**
     * This returns the same string as getValue, so concatenating an attribute gives its column
     * name, not the constant name. For example, NAME gives the Apps.APP_NAME column.
     */
    @Override
    public String toString() {
        return column;
    }
}
