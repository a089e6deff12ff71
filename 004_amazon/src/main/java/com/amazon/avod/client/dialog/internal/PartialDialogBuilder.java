package com.amazon.avod.client.dialog.internal;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.amazon.avod.clickstream.PageAction;
import com.amazon.avod.client.dialog.DialogBuilder;
import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogOption;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base dialog builder that contains the common logic
 *
 */
abstract class PartialDialogBuilder implements DialogBuilder {

    @Nonnull
    private final Context mContext;

    @Nonnull
    private final Map<Integer, DialogClickableButton> mButtons;

    PartialDialogBuilder(@Nonnull final Context context) {
        mContext = context;
        mButtons = new HashMap<>();

        // Update the defaults for each button position
        mButtons.put(DialogInterface.BUTTON_POSITIVE, new DialogClickableButton());
        mButtons.put(DialogInterface.BUTTON_NEUTRAL, new DialogClickableButton());
        mButtons.put(DialogInterface.BUTTON_NEGATIVE, new DialogClickableButton());
    }

    @Nonnull
    public DialogBuilder setTitle(@StringRes final int titleResourceId) {
        // getText keeps styled spans, where getString would flatten them.
        setTitle(mContext.getText(titleResourceId));
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setMessage(@StringRes final int messageResourceId) {
        setMessage(mContext.getText(messageResourceId));
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptButtonText(@StringRes final int acceptButtonTextResourceId) {
        setAcceptButtonText(mContext.getText(acceptButtonTextResourceId));
        return this;
    }

    /**
     * Sets the accept button text, keeping any currently set accept button action.
     * @param displayText Text to display with the button.
     * @return this builder
     */
    @Nonnull
    public DialogBuilder setAcceptButtonText(
            @Nonnull final CharSequence displayText) {
        // The same instance is re-registered on every call, so a subclass's setAcceptButton sees
        // it each time. Calling setAcceptButton directly with another option, then this, replaces
        // that option with the internal button.
        final DialogClickableButton button = mButtons.get(DialogInterface.BUTTON_POSITIVE);
        button.setDisplayText(displayText);
        // ClickstreamDialogBuilder re-wraps on each such call, so the latest wrapper carries the
        // PageInfo current at that moment.
        setAcceptButton(button);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptAction(@Nonnull final DialogClickAction action) {
        final DialogClickableButton button = mButtons.get(DialogInterface.BUTTON_POSITIVE);
        button.setAction(action);
        setAcceptButton(button);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelButtonText(@StringRes final int cancelButtonTextResourceId) {
        setCancelButtonText(mContext.getText(cancelButtonTextResourceId));
        return this;
    }

    /**
     * Sets the cancel button text, keeping any currently set cancel button action.
     * @param displayText Text to display with the button.
     * @return this builder
     */
    @Nonnull
    public DialogBuilder setCancelButtonText(
            @Nonnull final CharSequence displayText) {
        final DialogClickableButton button = mButtons.get(DialogInterface.BUTTON_NEGATIVE);
        button.setDisplayText(displayText);
        setCancelButton(button);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelAction(@Nonnull final DialogClickAction action) {
        final DialogClickableButton button = mButtons.get(DialogInterface.BUTTON_NEGATIVE);
        button.setAction(action);
        setCancelButton(button);
        return this;
    }

    /**
     * Simple and naive implementation of {@link DialogOption}. As such, this
     * class is not intended to be pooled or re-used after mutation. Its primary
     * use is to coalesce all of the separate inputs into one object.
     */
    private static class DialogClickableButton implements DialogOption {
        @Nullable
        private CharSequence mDisplayText;
        @Nullable
        private DialogClickAction mAction;
        @Nullable
        private String mRefMarker;
        /**
         * Fixed at CLICK; this class offers no way to change it.
         */
        @Nonnull
        private PageAction mPageAction = PageAction.CLICK;

        @Nullable
        @Override
        public CharSequence getDisplayText() {
            return mDisplayText;
        }

        @Nullable
        @Override
        public String getRefMarker() {
            return mRefMarker;
        }

        @Override
        public void executeAction(@Nonnull final DialogInterface dialog) {
            // A button with text but no action only lets the dialog close.
            if (mAction != null) {
                mAction.executeAction(dialog);
            }
        }

        public void setDisplayText(@Nullable final CharSequence displayText) {
            mDisplayText = displayText;
        }

        public void setAction(@Nullable final DialogClickAction action) {
            mAction = action;
        }

        @Nonnull
        @Override
        public PageAction getPageAction() {
            return mPageAction;
        }
    }
}
