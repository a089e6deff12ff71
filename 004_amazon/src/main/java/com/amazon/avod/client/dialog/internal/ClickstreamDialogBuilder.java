package com.amazon.avod.client.dialog.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.amazon.avod.clickstream.PageAction;
import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.ui.ClickstreamUILogger;
import com.amazon.avod.client.dialog.DialogBuilder;
import com.amazon.avod.client.dialog.DialogOption;
import com.google.common.base.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Clickstream enabling decorator for {@link DialogBuilder}. If the button is non-<code>null</code>
 * then it is wrapped to enable clickstream before being passed along. When the dialog is shown, if a
 * PageInfo has been set directly on this builder, it reports a navigate clickstream event for the
 * dialog's first visit.
 *
 */
public class ClickstreamDialogBuilder extends DefaultDialogBuilder {
    /** Was a PageInfo supplied directly to this facade? */
    private boolean mCustomPageInfoChange = false;

    /**
     * Apply the function that creates {@link DialogClickstreamOption} instances as necessary.
     */
    private final Function<DialogOption, DialogOption> mApplyClickstreamActionToItem =
            new Function<DialogOption, DialogOption>() {
                // Each call builds a new wrapper and takes getPageInfo() at that moment, so a
                // later setPageInfo does not reach buttons that are already wrapped.
                @Override
                public DialogOption apply(@Nullable final DialogOption dialogOption) {
                    // A null option stays null, so clearing a button still works through this
                    // builder.
                    return dialogOption == null ? null : new DialogClickstreamOption(
                            dialogOption, getPageInfo(), mClickstreamLogger);
                }
            };

    @Nonnull
    private final ClickstreamUILogger mClickstreamLogger;

    @Nonnull
    private final String mFirstVisitRefMarker;

    /**
     * Constructs a clickstream dialog builder based on the provided parameters.
     * @param activity Activity for the current dialog.
     * @param transformer Transformer for working with a list of dialog options.
     * @param clickstreamLogger Logger to use.
     * @param firstVisitRefMarkerResId Id of the string resource that contains the dialog's first visit refMarker.
     * @param titleLayoutResId
     *         Layout id for a title view that would include a close button as well.
     * @param titleViewId
     *         Title text view inside the title layout.
     * @param titleCloseButtonViewId
     *         Close button view.
     */
    public ClickstreamDialogBuilder(
            @Nonnull final Activity activity,
            @Nonnull final DialogTransformer transformer,
            @Nonnull final ClickstreamUILogger clickstreamLogger,
            @StringRes final int firstVisitRefMarkerResId,
            @LayoutRes final int titleLayoutResId,
            @IdRes final int titleViewId,
            @IdRes final int titleCloseButtonViewId) {
        super(activity, transformer, titleLayoutResId, titleViewId, titleCloseButtonViewId);
        mClickstreamLogger = clickstreamLogger;
        mFirstVisitRefMarker = activity.getString(firstVisitRefMarkerResId);
    }

    @Nonnull
    @Override
    public DialogBuilder setAcceptButton(@Nullable final DialogOption dialogOption) {
        return super.setAcceptButton(mApplyClickstreamActionToItem.apply(dialogOption));
    }

    @Nonnull
    @Override
    public DialogBuilder setCancelButton(@Nullable final DialogOption dialogOption) {
        return super.setCancelButton(mApplyClickstreamActionToItem.apply(dialogOption));
    }

    @Nonnull
    @Override
    public DialogBuilder setNeutralButton(@Nullable final DialogOption dialogOption) {
        return super.setNeutralButton(mApplyClickstreamActionToItem.apply(dialogOption));
    }

    @Nonnull
    @Override
    public DialogBuilder setPageInfo(@Nonnull final PageInfo pageInfo) {
        // Set before delegating and never reset, so once any setPageInfo call happens, every show
        // reports a navigate event. A PageInfo taken from the Activity alone does not set it.
        mCustomPageInfoChange = true;
        return super.setPageInfo(pageInfo);
    }

    @Nonnull
    @Override
    public AlertDialog create() {
        final AlertDialog alertDialog = super.create();

        // This replaces any show listener set earlier. Android calls it on every show(), so a
        // dialog shown twice reports twice.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                reportClickstreamEventIfNeeded();
            }
        });

        return alertDialog;
    }

    /**
     * Report clickstream event if this dialog has custom page info.
     */
    protected void reportClickstreamEventIfNeeded() {
        if (mCustomPageInfoChange) {
            // Uses the PageInfo current at show time, which may differ from the one captured by
            // buttons wrapped earlier.
            mClickstreamLogger.reportEvent(mFirstVisitRefMarker, getPageInfo(), PageAction.NAVIGATE);
        }
    }

    /**
     * Logs the button's ref marker and page action against the PageInfo captured when the button
     * was set, then runs the wrapped option.
     */
    private static class DialogClickstreamOption extends ForwardingDialogOption {
        @Nonnull
        private final PageInfo mPageInfo;

        @Nonnull
        private final ClickstreamUILogger mClickstreamLogger;

        DialogClickstreamOption(
                @Nonnull final DialogOption innerItem,
                @Nonnull final PageInfo pageInfo,
                @Nonnull final ClickstreamUILogger clickstreamLogger) {
            super(innerItem);
            mPageInfo = pageInfo;
            mClickstreamLogger = clickstreamLogger;
        }

        @Override
        public void executeAction(@Nonnull final DialogInterface dialog) {
            // Logs before the action runs, so the event is still recorded if the action dismisses
            // the dialog or throws.
            mClickstreamLogger.reportEvent(getRefMarker(), mPageInfo, getPageAction());
            super.executeAction(dialog);
        }
    }
}
