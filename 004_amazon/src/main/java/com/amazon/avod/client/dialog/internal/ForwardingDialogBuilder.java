package com.amazon.avod.client.dialog.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.client.dialog.DialogBuilder;
import com.amazon.avod.client.dialog.DialogOption;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link DialogBuilder} that just wraps an existing instance; all invocations of
 * this facade are just forwarded to the underlying {@link DialogBuilder} instance.
 *
 * This is useful when you want to only override specific methods of the {@link DialogBuilder}
 * instance; otherwise you would have to write in a lot of duplicated forwarding.
 *
 */
public abstract class ForwardingDialogBuilder extends PartialDialogBuilder {
    @Nonnull
    private final DialogBuilder mDelegate;

    /**
     * The int-resource setters inherited from PartialDialogBuilder resolve text here and then call
     * this class's forwarding setters. Their button objects live in this wrapper, not in the
     * delegate.
     */
    public ForwardingDialogBuilder(@Nonnull final Context context,
                                   @Nonnull final DialogBuilder wrappedDialogBuilder) {
        super(context);
        // Checked explicitly despite @Nonnull, so a bad wrapper fails at construction and not on
        // first use.
        if (wrappedDialogBuilder == null) {
            throw new NullPointerException("Wrapped instance must be non-null");
        }
        mDelegate = wrappedDialogBuilder;
    }

    @Nonnull
    protected DialogBuilder getDelegate() {
        return mDelegate;
    }

    @Nonnull
    @Override
    public DialogBuilder setTitle(@Nonnull final CharSequence title) {
        getDelegate().setTitle(title);
        // Returns this, not the delegate's result, so chained calls keep passing through any
        // overrides in the subclass.
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setMessage(@Nonnull final CharSequence message) {
        getDelegate().setMessage(message);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setView(@Nullable final View view) {
        getDelegate().setView(view);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptButton(@Nullable final DialogOption dialogOption) {
        getDelegate().setAcceptButton(dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelButton(@Nullable final DialogOption dialogOption) {
        getDelegate().setCancelButton(dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setNeutralButton(@Nullable final DialogOption dialogOption) {
        getDelegate().setNeutralButton(dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public AlertDialog create() {
        // The delegate builds the dialog; this wrapper adds nothing at create time.
        return getDelegate().create();
    }

    @Nonnull
    @Override
    public DialogBuilder setPageInfo(@Nonnull final PageInfo pageInfo) {
        getDelegate().setPageInfo(pageInfo);
        return this;
    }
}
