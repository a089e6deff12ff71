/*
 * Answers each DialogResourceProvider query with a fixed resource from this module's R class, for
 * passing to the dialog factories' initialize methods.
 */
package com.amazon.avod.client.dialog;

import com.amazon.avod.mShop.R;

/**
 * The dialog resources of the shopping app's video part.
 */
public class MShopDialogResourceProvider implements DialogResourceProvider {
    @Override
    public int getFirstVisitRefMarker() {
        return R.string.dialog_first_visit_ref_marker;
    }

    @Override
    public int getTitleLayout() {
        return R.layout.dialog_title_close;
    }

    @Override
    public int getTitleViewId() {
        return R.id.dialog_title;
    }

    @Override
    public int getTitleCloseButtonViewId() {
        return R.id.dialog_close;
    }
}
