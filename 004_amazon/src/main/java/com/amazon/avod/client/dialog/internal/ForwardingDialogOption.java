/*
 * Base class for decorating a DialogOption: SimpleDismissibleDialogBuilder subclasses it and
 * overrides only executeAction, to save a preference before calling through to the wrapped option.
 */
package com.amazon.avod.client.dialog.internal;

import android.content.DialogInterface;

import com.amazon.avod.clickstream.PageAction;
import com.amazon.avod.client.dialog.DialogOption;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link DialogOption} that forwards every call to the option it wraps; subclasses override
 * only what they change.
 */
public class ForwardingDialogOption implements DialogOption {
    @Nonnull
    private final DialogOption mDelegate;

    /**
     * The delegate is not null-checked here, so a null one fails with NullPointerException on the
     * first forwarded call.
     */
    public ForwardingDialogOption(@Nonnull final DialogOption delegate) {
        mDelegate = delegate;
    }

    @Nullable
    @Override
    public CharSequence getDisplayText() {
        return mDelegate.getDisplayText();
    }

    @Nullable
    @Override
    public String getRefMarker() {
        return mDelegate.getRefMarker();
    }

    @Nonnull
    @Override
    public PageAction getPageAction() {
        return mDelegate.getPageAction();
    }

    @Override
    public void executeAction(@Nonnull final DialogInterface dialog) {
        mDelegate.executeAction(dialog);
    }
}
