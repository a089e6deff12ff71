/*
 * Decorates another DialogBuilder, wrapping the accept and cancel options so that a ticked check
 * box saves a DisableSimpleDialogPref under the dialog's key in UserConfig. The check box is made
 * at construction, labelled by setDismissForeverText and handed to the wrapped builder as its view
 * in create. The two save values stay on the builder and are read only when a button is clicked.
 * They may be set before or after the buttons, but a click saves nothing until one is set.
 */
package com.amazon.avod.client.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.annotation.StringRes;

import com.amazon.avod.client.dialog.internal.ForwardingDialogOption;
import com.amazon.avod.client.dialog.internal.ForwardingDialogBuilder;
import com.amazon.avod.config.UserConfig;
import com.amazon.avod.config.UserConfig.DisableSimpleDialogPref;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A dialog with a "don't show again" check box: when the box is ticked, the accept or cancel
 * button saves its value for the dialog's key in the user config before running its action.
 */
public class SimpleDismissibleDialogBuilder extends ForwardingDialogBuilder {
    private final Context mContext;
    private final UserConfig mUserConfig;
    private final UserConfig.Key mKey;
    /**
     * Created once per builder and read by every DismissForeverOption it makes, so all the wrapped
     * buttons see the same ticked state.
     */
    private final CheckBox mDismissForeverCheckBox;
    /**
     * Null until its setter runs, and while null the matching button saves nothing even when the
     * box is ticked.
     */
    private DisableSimpleDialogPref mAcceptSaveValue;
    private DisableSimpleDialogPref mCancelSaveValue;

    SimpleDismissibleDialogBuilder(@Nonnull final Context context, @Nonnull final DialogBuilder wrappedDialogBuilder,
            @Nonnull final UserConfig userConfig, @Nonnull final UserConfig.Key key) {
        super(context, wrappedDialogBuilder);
        mContext = context;
        mUserConfig = userConfig;
        mKey = key;
        mDismissForeverCheckBox = new CheckBox(context);
    }

    @Nonnull
    public SimpleDismissibleDialogBuilder setDismissForeverText(@StringRes final int textResourceId) {
        mDismissForeverCheckBox.setText(mContext.getText(textResourceId));
        return this;
    }

    @Nonnull
    public SimpleDismissibleDialogBuilder setAcceptButtonDismissForeverSaveValue(@Nonnull final DisableSimpleDialogPref value) {
        mAcceptSaveValue = value;
        return this;
    }

    @Nonnull
    public SimpleDismissibleDialogBuilder setCancelButtonDismissForeverSaveValue(@Nonnull final DisableSimpleDialogPref value) {
        mCancelSaveValue = value;
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptButton(@Nullable final DialogOption dialogOption) {
        // Accept options are wrapped with isAccept true so they save mAcceptSaveValue; a null
        // option passes through unwrapped.
        return super.setAcceptButton(dialogOption == null ? null : new DismissForeverOption(dialogOption, true));
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelButton(@Nullable final DialogOption dialogOption) {
        // Cancel options are wrapped with isAccept false, so clicking cancel saves
        // mCancelSaveValue instead.
        return super.setCancelButton(dialogOption == null ? null : new DismissForeverOption(dialogOption, false));
    }

    @Nonnull
    @Override
    public AlertDialog create() {
        // Set on the wrapped builder just before it creates the dialog, so the check box is the
        // last view it is given.
        getDelegate().setView(mDismissForeverCheckBox);
        return super.create();
    }

    /**
     * Saves the accept or cancel value, read when clicked, if the box is ticked; then runs the option.
     */
    private class DismissForeverOption extends ForwardingDialogOption
            implements DismissibleDialogOption<DisableSimpleDialogPref> {
        private final boolean mIsAccept;

        DismissForeverOption(@Nonnull final DialogOption innerItem, final boolean isAccept) {
            super(innerItem);
            mIsAccept = isAccept;
        }

        @Nullable
        @Override
        public CharSequence getDisplayDescription() {
            return null;
        }

        @Override
        public DisableSimpleDialogPref getDismissForeverSaveValue() {
            // Read from the outer builder on each call, not captured when the option is wrapped:
            // calling setAcceptButtonDismissForeverSaveValue after setAcceptButton still takes
            // effect.
            return mIsAccept ? mAcceptSaveValue : mCancelSaveValue;
        }

        @Override
        public void executeAction(@Nonnull final DialogInterface dialog) {
            final DisableSimpleDialogPref saveValue = getDismissForeverSaveValue();
            // Saves only when the box is ticked and this button has a value; unticked, or with a
            // null value, the user config is left unchanged.
            if (mDismissForeverCheckBox.isChecked() && saveValue != null) {
                mUserConfig.setSimpleDialogPref(mKey, saveValue);
            }
            // The wrapped option's action runs after any save, and it runs whether or not anything
            // was saved.
            super.executeAction(dialog);
        }
    }
}
