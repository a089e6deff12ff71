/*
 * Turns a DialogOption into an inflated row whose button shows the option's text. For a
 * DismissibleDialogOption with a non-empty description, the row also shows a visible description
 * line. A click first reports the option's dismiss-forever value to the optional callback, then
 * runs the option's action against the dialog stored by setDialog. Both the dialog and the
 * callback are read when the button is clicked, so they may be set after apply() but need to be
 * set before the user clicks.
 */
package com.amazon.avod.client.dialog.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.amazon.avod.clickstream.Clickstream;
import com.amazon.avod.clickstream.util.RefMarkerUtils;
import com.amazon.avod.client.dialog.DialogOption;
import com.amazon.avod.client.dialog.DismissibleDialogOption;
import com.amazon.avod.util.CastUtils;
import com.amazon.avod.util.ProfiledLayoutInflater;
import com.google.common.base.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates a view for the dismissable dialog option
 */
public class DismissibleDialogOptionViewCreator<T extends Enum<T>> implements Function<DialogOption, View> {

    private final Context mContext;
    @LayoutRes
    private final int mDismissibleOptionLayoutResId;
    @IdRes
    private final int mDismissibleOptionButtonViewId;
    @IdRes
    private final int mDismissibleOptionDescriptionViewId;

    /**
     * Optional; when null, a click goes straight to the option's action.
     */
    private OnDismissibleDialogOptionCallback<T> mOnDismissibleDialogOptionCallback;
    /**
     * Passed to executeAction on click; stays null if setDialog was never called.
     */
    private DialogInterface mDialog;

    public DismissibleDialogOptionViewCreator(@Nonnull final Context context,
            @LayoutRes final int dismissibleOptionLayoutResId,
            @IdRes final int dismissibleOptionButtonViewId,
            @IdRes final int dismissibleOptionDescriptionViewId) {

        mContext = context;
        mDismissibleOptionLayoutResId = dismissibleOptionLayoutResId;
        mDismissibleOptionButtonViewId = dismissibleOptionButtonViewId;
        mDismissibleOptionDescriptionViewId = dismissibleOptionDescriptionViewId;
    }

    public void setDialog(@Nonnull final DialogInterface dialog) {
        mDialog = dialog;
    }

    public void setOnDismissibleDialogOptionCallback(
            @Nonnull final OnDismissibleDialogOptionCallback<T> onDismissibleDialogOptionCallback) {
        mOnDismissibleDialogOptionCallback = onDismissibleDialogOptionCallback;
    }

    @Nonnull
    @Override
    public View apply(@Nullable final DialogOption dialogOption) {
        // Function permits a null input, but a row needs an option, so null is rejected at once.
        if (dialogOption == null) {
            throw new NullPointerException("Must have a dialog option.");
        }
        // When this is null, the row still gets a working button; only the description and the
        // callback are skipped.
        @SuppressWarnings("unchecked")
        final DismissibleDialogOption<T> dismissibleDialogOption =
                CastUtils.castTo(dialogOption, (Class<DismissibleDialogOption<T>>) (Class<?>) DismissibleDialogOption.class);

        final ProfiledLayoutInflater layoutInflater = ProfiledLayoutInflater.from(mContext);
        // A new view is inflated without a parent on each call; the layout root must be a
        // LinearLayout, and both ids must name TextViews inside it.
        final LinearLayout view = (LinearLayout) layoutInflater.inflate(mDismissibleOptionLayoutResId, null);

        final TextView dismissibleOptionButtonView = (TextView) view.findViewById(mDismissibleOptionButtonViewId);
        final TextView dismissibleOptionDescriptionView = (TextView) view.findViewById(mDismissibleOptionDescriptionViewId);

        dismissibleOptionButtonView.setText(dialogOption.getDisplayText());
        RefMarkerUtils.setRefMarker(dismissibleOptionButtonView, dialogOption.getRefMarker());
        RefMarkerUtils.setPageAction(dismissibleOptionButtonView, dialogOption.getPageAction());
        dismissibleOptionButtonView.setOnClickListener(Clickstream.newOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull final View view) {
                // The callback gets the save value first, then the option's action runs with
                // whatever dialog is stored at click time.
                invokeCallback(dismissibleDialogOption);
                dialogOption.executeAction(mDialog);
            }
        }));

        // Otherwise the description view keeps the visibility the layout gives it.
        if (dismissibleDialogOption != null && !TextUtils.isEmpty(dismissibleDialogOption.getDisplayDescription())) {
            dismissibleOptionDescriptionView.setVisibility(View.VISIBLE);
            dismissibleOptionDescriptionView.setText(dismissibleDialogOption.getDisplayDescription());
        }

        return view;
    }

    private void invokeCallback(@Nullable final DismissibleDialogOption<T> dismissibleDialogOption) {
        if (mOnDismissibleDialogOptionCallback != null && dismissibleDialogOption != null) {
            mOnDismissibleDialogOptionCallback.onExecute(dismissibleDialogOption.getDismissForeverSaveValue());
        }
    }

    /**
     * Callback interface that is used when the dismissable dialog option is pressed
     * @param <T> save value
     */
    public interface OnDismissibleDialogOptionCallback<T extends Enum<T>> {
        void onExecute(@Nonnull T dismissForeverSaveValue);
    }
}
