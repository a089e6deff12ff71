/*
 * Fluent interface for assembling an AlertDialog: each setter returns a builder so calls chain,
 * and create produces the dialog. Buttons can be given whole as DialogOption objects, or piecewise
 * as a text resource plus a DialogClickAction. setPageInfo supplies the clickstream page the
 * dialog belongs to.
 */
package com.amazon.avod.client.dialog;

import android.app.AlertDialog;
import android.view.View;

import androidx.annotation.StringRes;

import com.amazon.avod.clickstream.PageInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds an AlertDialog whose buttons are DialogOptions.
 */
public interface DialogBuilder {
    @Nonnull
    DialogBuilder setTitle(@StringRes int titleResourceId);

    @Nonnull
    DialogBuilder setTitle(@Nonnull CharSequence title);

    @Nonnull
    DialogBuilder setMessage(@StringRes int messageResourceId);

    @Nonnull
    DialogBuilder setMessage(@Nonnull CharSequence message);

    @Nonnull
    DialogBuilder setView(@Nullable View view);

    /**
     * The option is nullable; SimpleDismissibleDialogBuilder passes a null here through unwrapped
     * instead of wrapping it.
     */
    @Nonnull
    DialogBuilder setAcceptButton(@Nullable DialogOption dialogOption);

    @Nonnull
    DialogBuilder setAcceptButtonText(@StringRes int acceptButtonTextResourceId);

    @Nonnull
    DialogBuilder setAcceptAction(@Nonnull DialogClickAction action);

    @Nonnull
    DialogBuilder setCancelButton(@Nullable DialogOption dialogOption);

    @Nonnull
    DialogBuilder setCancelButtonText(@StringRes int cancelButtonTextResourceId);

    @Nonnull
    DialogBuilder setCancelAction(@Nonnull DialogClickAction action);

    @Nonnull
    DialogBuilder setNeutralButton(@Nullable DialogOption dialogOption);

    @Nonnull
    DialogBuilder setPageInfo(@Nonnull PageInfo pageInfo);

    /**
     * Ends the chain; every setter above returns a builder, so the calls can be chained before
     * this one.
     */
    @Nonnull
    AlertDialog create();
}
