/*
 * Holds dialog settings in plain fields until create() turns them into an Android AlertDialog. The
 * setters only record values and return this, so their order among themselves does not matter, but
 * a subclass reading getPageInfo() sees whatever page info is set at that moment. create() builds
 * on a context wrapper carrying the current PageInfo, picks one of three title modes, and adds
 * buttons only for options with non-empty text. It also passes the list items to the
 * DialogTransformer and wires an optional close button to the cancel option. The button and cancel
 * listeners forward to DialogClickAction instances and do nothing when given null.
 */
package com.amazon.avod.client.dialog.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageInfoSource;
import com.amazon.avod.clickstream.annotate.SuppressClickstreamReason;
import com.amazon.avod.clickstream.page.PageInfoSourceContextWrapper;
import com.amazon.avod.client.dialog.DialogBuilder;
import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogOption;
import com.amazon.avod.util.CastUtils;
import com.amazon.avod.util.ProfiledLayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A non-customizable dialog builder based on {@link AlertDialog.Builder} without clickstream support.
 *
 */
class DefaultDialogBuilder extends PartialDialogBuilder {
    @Nonnull
    private final Activity mActivity;
    @Nonnull
    private final List<DialogOption> mListItems;
    /**
     * Keyed by DialogInterface.BUTTON_* constants; a setter given null stores null, which reads
     * back as null in create(), so that button is left off.
     */
    @Nonnull
    private final Map<Integer, DialogOption> mButtons;
    @Nonnull
    private final DialogTransformer mTransformer;
    /**
     * Defaults from the activity in the constructor, and setPageInfo replaces it.
     * ClickstreamDialogBuilder captures getPageInfo() when a button is set, so a later setPageInfo
     * does not reach buttons already wrapped.
     */
    @Nullable
    private PageInfo mPageInfo;

    @Nullable
    private CharSequence mTitle;

    private boolean mTitleShowCloseButton;

    @LayoutRes
    private int mTitleLayoutResId;

    @IdRes
    private int mTitleViewId;

    @IdRes
    private int mTitleCloseButtonViewId;

    /**
     * A ready-made title view; when non-null, create() uses it and ignores mTitleShowCloseButton
     * and the title layout ids.
     */
    @Nullable
    private View mTitleView;

    @Nullable
    private CharSequence mMessage;
    @Nullable
    private View mView;
    /**
     * create() passes the negation to setCancelable, so the default false leaves the dialog
     * cancelable.
     */
    private boolean mUserMustAcknowledge = false;

    /**
     * Constructs an default dialog builder based on the provided parameters.
     * @param activity Activity for the current dialog.
     * @param transformer Transformer for working with a list of dialog options.
     * @param titleLayoutResId
     *         Layout id for a title view that would include a close button as well.
     * @param titleViewId
     *         Title text view inside the title layout.
     * @param titleCloseButtonViewId
     *         Close button view.
     */
    DefaultDialogBuilder(
            @Nonnull final Activity activity,
            @Nonnull final DialogTransformer transformer,
            @LayoutRes final int titleLayoutResId,
            @IdRes final int titleViewId,
            @IdRes final int titleCloseButtonViewId) {
        super(activity);
        mActivity = activity;
        mTransformer = transformer;
        mListItems = new ArrayList<>();
        mButtons = new HashMap<>();

        // If the activity yields no PageInfoSource, page info stays null until setPageInfo is
        // called, and create() then wraps a null PageInfo.
        final PageInfoSource pageInfoSource = CastUtils.castTo(mActivity, PageInfoSource.class);
        mPageInfo = pageInfoSource != null ? pageInfoSource.getPageInfo() : null;

        mTitleLayoutResId = titleLayoutResId;
        mTitleViewId = titleViewId;
        mTitleCloseButtonViewId = titleCloseButtonViewId;
    }

    @Nonnull
    @Override
    public DialogBuilder setTitle(@Nonnull final CharSequence title) {
        mTitle = title;
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setMessage(@Nonnull final CharSequence message) {
        mMessage = message;
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setView(@Nullable final View view) {
        mView = view;
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptButton(@Nullable final DialogOption dialogOption) {
        mButtons.put(DialogInterface.BUTTON_POSITIVE, dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelButton(@Nullable final DialogOption dialogOption) {
        mButtons.put(DialogInterface.BUTTON_NEGATIVE, dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setNeutralButton(@Nullable final DialogOption dialogOption) {
        mButtons.put(DialogInterface.BUTTON_NEUTRAL, dialogOption);
        return this;
    }

    @Nonnull
    @Override
    public DialogBuilder setPageInfo(@Nonnull final PageInfo pageInfo) {
        mPageInfo = pageInfo;
        return this;
    }

    /**
     * Returns the currently set PageInfo to use with this dialog.
     * @return
     *      Currently set PageInfo to use with this dialog.
     */
    @Nullable
    protected PageInfo getPageInfo() {
        return mPageInfo;
    }

    @Nonnull
    @Override
    public AlertDialog create() {
        // Both the AlertDialog.Builder and the inflated title layout use this wrapper, so the
        // dialog sees mPageInfo as of this call, not later changes.
        final PageInfoSourceContextWrapper builderContext = new PageInfoSourceContextWrapper(mActivity, mPageInfo);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builderContext);

        View alertDialogTitleView = null;
        if (null != mTitleView) {
            dialogBuilder.setCustomTitle(mTitleView);
        } else if (mTitleShowCloseButton) {
            final ProfiledLayoutInflater inflater = ProfiledLayoutInflater.from(builderContext);
            alertDialogTitleView = inflater.inflate(mTitleLayoutResId, null);
            dialogBuilder.setCustomTitle(alertDialogTitleView);
            final TextView titleTextView = (TextView) alertDialogTitleView.findViewById(mTitleViewId);
            titleTextView.setText(mTitle);
            alertDialogTitleView = alertDialogTitleView.findViewById(mTitleCloseButtonViewId);
        } else {
            if (mTitle != null) {
                dialogBuilder.setTitle(mTitle);
            }
        }

        if (mMessage != null) {
            dialogBuilder.setMessage(mMessage);
        }

        if (mView != null) {
            dialogBuilder.setView(mView);
        }

        // Positive
        final DialogOption acceptItem = mButtons.get(DialogInterface.BUTTON_POSITIVE);
        // Null or empty text means no positive button even when an action exists, e.g. after
        // setAcceptAction alone, whose DialogClickableButton still has null text.
        if (acceptItem != null && !TextUtils.isEmpty(acceptItem.getDisplayText())) {
            dialogBuilder.setPositiveButton(acceptItem.getDisplayText(), new ExecuteActionOnClickListener(acceptItem));
        }

        // Negative
        final DialogOption cancelItem = mButtons.get(DialogInterface.BUTTON_NEGATIVE);
        if (cancelItem != null) {
            if (!TextUtils.isEmpty(cancelItem.getDisplayText())) {
                // The negative button runs the shared CANCEL_ACTION, not cancelItem. cancelItem's
                // own action is attached to the cancel listener below, which is set even when the
                // option has no text.
                dialogBuilder.setNegativeButton(cancelItem.getDisplayText(),
                        new ExecuteActionOnClickListener(DialogClickAction.CANCEL_ACTION));
            }
            dialogBuilder.setOnCancelListener(new OnCancelListener(cancelItem));
        }

        // Neutral
        final DialogOption neutralItem = mButtons.get(DialogInterface.BUTTON_NEUTRAL);
        if (neutralItem != null) {
            if (!TextUtils.isEmpty(neutralItem.getDisplayText())) {
                dialogBuilder.setNeutralButton(neutralItem.getDisplayText(), new ExecuteActionOnClickListener(neutralItem));
            }
        }

        // Items
        final DialogTransformer.DialogData dialogData = mTransformer.createDialogData(mListItems);
        if (dialogData.getListItems().length > 0) {
            dialogBuilder.setItems(dialogData.getListItems(), dialogData.getClickListener());
        }

        dialogBuilder.setCancelable(!mUserMustAcknowledge);

        final AlertDialog dialog = dialogBuilder.create();

        if (null != alertDialogTitleView) {
            alertDialogTitleView.setOnClickListener(new View.OnClickListener() {
                @SuppressClickstreamReason("Suppress clickstream as it is performed during the action itself.")
                @Override
                public void onClick(final View v) {
                    // dismiss() does not fire the OnCancelListener, so cancelItem's action runs
                    // once here, through the explicit call below.
                    dialog.dismiss();
                    if (null != cancelItem) {
                        cancelItem.executeAction(dialog);
                    }
                }
            });
        }

        // Applied to the created dialog whenever a title exists, in all three title modes,
        // including the custom-title ones.
        if (null != mTitle) {
            dialog.setTitle(mTitle);
        }

        return dialog;
    }

    /**
     * Ignores which: each click runs the single action it holds, and a null action makes the click
     * a no-op.
     */
    private static class ExecuteActionOnClickListener implements DialogInterface.OnClickListener {
        @Nullable
        private final DialogClickAction mAction;

        ExecuteActionOnClickListener(@Nullable final DialogClickAction action) {
            mAction = action;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (mAction != null) {
                mAction.executeAction(dialog);
            }
        }
    }

    /**
     * Runs the cancel option's action when the dialog is cancelled; a null action does nothing.
     */
    private static class OnCancelListener implements DialogInterface.OnCancelListener {
        @Nullable
        private final DialogClickAction mAction;

        OnCancelListener(@Nullable final DialogClickAction action) {
            mAction = action;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            if (mAction != null) {
                mAction.executeAction(dialog);
            }
        }
    }
}
