/*
 * Supplies the resource ids that ClickstreamDialogBuilderFactory reads on each newBuilder call:
 * one string, one layout and two view ids, as the annotations mark.
 */
package com.amazon.avod.client.dialog;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * The host's resources for the dialogs: the first-visit ref marker and the title layout with a
 * close button.
 */
public interface DialogResourceProvider {
    @StringRes
    int getFirstVisitRefMarker();

    @LayoutRes
    int getTitleLayout();

    @IdRes
    int getTitleViewId();

    @IdRes
    int getTitleCloseButtonViewId();
}
