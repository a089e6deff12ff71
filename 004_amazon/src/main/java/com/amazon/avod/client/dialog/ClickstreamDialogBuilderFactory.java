/*
 * Singleton that turns the host's DialogResourceProvider into ClickstreamDialogBuilder instances.
 * initialize must run before newBuilder. Each newBuilder call reads the provider's first-visit ref
 * marker, title layout and view ids afresh and pairs them with a new DialogTransformer and the
 * shared ClickstreamUILogger.
 */
package com.amazon.avod.client.dialog;

import android.app.Activity;

import com.amazon.avod.clickstream.ui.ClickstreamUILogger;
import com.amazon.avod.client.dialog.internal.ClickstreamDialogBuilder;
import com.amazon.avod.client.dialog.internal.DialogTransformer;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Makes dialog builders that log their buttons to clickstream; initialize it with the host's
 * dialog resources first.
 */
public class ClickstreamDialogBuilderFactory {
    private static final ClickstreamDialogBuilderFactory INSTANCE = new ClickstreamDialogBuilderFactory();

    /**
     * volatile so a provider set on a setup thread is seen by the UI thread calling newBuilder;
     * null until initialize runs.
     */
    private volatile DialogResourceProvider mResourceProvider;

    public static ClickstreamDialogBuilderFactory getInstance() {
        return INSTANCE;
    }

    public void initialize(@Nonnull final DialogResourceProvider resourceProvider) {
        mResourceProvider = Preconditions.checkNotNull(resourceProvider);
    }

    @Nonnull
    public DialogBuilder newBuilder(@Nonnull final Activity activity) {
        // Fails fast with NullPointerException and this message when initialize has not run.
        final DialogResourceProvider resources = Preconditions.checkNotNull(mResourceProvider,
                "ClickstreamDialogBuilderFactory is not initialized");
        return new ClickstreamDialogBuilder(activity, new DialogTransformer(), ClickstreamUILogger.getInstance(),
                resources.getFirstVisitRefMarker(), resources.getTitleLayout(), resources.getTitleViewId(),
                resources.getTitleCloseButtonViewId());
    }
}
