package com.amazon.avod.client.dialog.internal;

import android.content.DialogInterface;

import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogOption;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import javax.annotation.Nonnull;

/**
 * A class that implements the logic needed to translate a list of {@link DialogOption} instances into structures that
 * {@link DefaultDialogBuilder} can consume.
 *
 * This class performs several functions simultaneously:
 * - Creates an array display names
 * - Creates an onClick callback.
 * - Creates data type that can be passed along and unpacked at different times in the
 *   {@link com.amazon.avod.client.dialog.DialogBuilder}'s life cycle.
 *
 */
public class DialogTransformer {
    /**
     * Zero-length template for toArray, which then allocates an array of exactly the list's size.
     */
    private static final CharSequence[] EMPTY_TEXT_ARRAY = new CharSequence[]{};
    private static final Function<DialogOption, CharSequence> DIALOG_OPTION_TO_DISPLAY_TEXT = new Function<DialogOption, CharSequence>() {
        @Override
        public CharSequence apply(@Nonnull final DialogOption option) {
            return option.getDisplayText();
        }
    };

    /**
     * Consolidated {@link DialogInterface.OnClickListener} to dispatch onClick calls to the correct
     * {@link DialogClickAction} instance. This implementation uses an index based lookup.
     */
    private static class ExecuteActionOnClickListener implements DialogInterface.OnClickListener {
        /** Used to retrieve a list of actions to run at a later time based on the supplied action index. */
        @Nonnull
        private final List<? extends DialogClickAction> mListActions;

        ExecuteActionOnClickListener(@Nonnull final List<? extends DialogClickAction> listActions) {
            // A list that is not random-access is copied, so get(which) stays constant time. A
            // RandomAccess list is only wrapped, so later changes the caller makes to it are seen
            // here.
            mListActions = Collections.unmodifiableList(listActions instanceof RandomAccess ?
                    listActions :
                    Lists.newArrayList(listActions));
        }

        @Override
        public void onClick(@Nonnull final DialogInterface dialog, final int which) {
            // Ignores indexes outside the list, including the negative BUTTON_* constants, rather
            // than throwing.
            if (which >= 0 && which < mListActions.size()) {
                final DialogClickAction action = mListActions.get(which);
                if (action != null) {
                    action.executeAction(dialog);
                }
            }
        }
    }

    @Nonnull
    public DialogData createDialogData(@Nonnull final List<DialogOption> listItems) {
        // Display texts are read once, here. Every element must be non-null, because the transform
        // function dereferences each option. Example: 3 options give a 3-element array.
        final CharSequence[] displayableListItems = Lists.transform(listItems, DIALOG_OPTION_TO_DISPLAY_TEXT)
                .toArray(EMPTY_TEXT_ARRAY);
        // Click index i maps to listItems[i], the same order as displayableListItems.
        final DialogInterface.OnClickListener clickListener = new ExecuteActionOnClickListener(listItems);
        return new DialogData() {
            @Nonnull
            @Override
            public CharSequence[] getListItems() {
                return displayableListItems;
            }

            @Nonnull
            @Override
            public DialogInterface.OnClickListener getClickListener() {
                return clickListener;
            }
        };
    }

    /**
     * A convenience data structure meant to hold the displayable component of a list of {@link DialogOption} instances
     * and a {@link DialogInterface.OnClickListener} that can execute the appropriate {@link DialogClickAction}, which,
     * for every {@link DialogOption}, always comes in pairs.
     */
    public interface DialogData {
        /**
         * Get the list of items that can be used as a data source via
         * {@link android.app.AlertDialog.Builder#setItems(CharSequence[], DialogInterface.OnClickListener)}.
         * @return a non-<code>null</code> array of {@link CharSequence}.
         */
        @Nonnull
        CharSequence[] getListItems();

        /**
         * Get the {@link DialogInterface.OnClickListener} matching the
         * {@link #getListItems()} contents of this instance. Clicking an item executes the
         * {@link DialogOption#executeAction(DialogInterface)} of the option at the same index.
         * @return a {@link DialogInterface.OnClickListener}.
         */
        @Nonnull
        DialogInterface.OnClickListener getClickListener();
    }
}
