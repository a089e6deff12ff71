/*
 * Singleton that builds SimpleDismissibleDialogBuilder instances on top of clickstream dialog
 * builders. It holds its own ClickstreamDialogBuilderFactory, separate from that class's shared
 * instance, so this class's initialize must be called too; initializing
 * ClickstreamDialogBuilderFactory.getInstance() does not cover it.
 */
package com.amazon.avod.client.dialog;

import android.app.Activity;

import com.amazon.avod.config.UserConfig;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Makes dialog builders with a "don't show again" choice kept in the user config; initialize it
 * with the host's dialog resources first.
 */
public class DismissibleDialogBuilderFactory {
    private static final DismissibleDialogBuilderFactory INSTANCE = new DismissibleDialogBuilderFactory();

    private final ClickstreamDialogBuilderFactory mClickstreamDialogBuilderFactory = new ClickstreamDialogBuilderFactory();

    public static DismissibleDialogBuilderFactory getInstance() {
        return INSTANCE;
    }

    public void initialize(@Nonnull final DialogResourceProvider resourceProvider) {
        mClickstreamDialogBuilderFactory.initialize(resourceProvider);
    }

    @Nonnull
    public SimpleDismissibleDialogBuilder newSimpleBuilder(@Nonnull final Activity activity,
            @Nonnull final UserConfig userConfig, @Nonnull final UserConfig.Key key) {
        // The wrapped builder is made first, so an uninitialized factory fails before userConfig
        // and key are null-checked.
        return new SimpleDismissibleDialogBuilder(activity, mClickstreamDialogBuilderFactory.newBuilder(activity),
                Preconditions.checkNotNull(userConfig), Preconditions.checkNotNull(key));
    }
}
