/*
 * Callback a dialog runs for a clicked button or item, with two shared ready-made actions: one
 * that does nothing and one that cancels.
 */
package com.amazon.avod.client.dialog;

import android.content.DialogInterface;

import javax.annotation.Nonnull;

/**
 * What a dialog button or list item does when clicked.
 */
public interface DialogClickAction {
    /**
     * Does nothing; the dialog closes as the platform closes it.
     */
    DialogClickAction NULL_ACTION = new DialogClickAction() {
        @Override
        public void executeAction(@Nonnull final DialogInterface dialog) {
        }
    };

    /**
     * Cancels the dialog, so its cancel listener runs.
     */
    DialogClickAction CANCEL_ACTION = new DialogClickAction() {
        @Override
        public void executeAction(@Nonnull final DialogInterface dialog) {
            dialog.cancel();
        }
    };

    /**
     * Receives the dialog that was clicked, so an action such as CANCEL_ACTION can act on it
     * without holding a reference of its own.
     */
    void executeAction(@Nonnull DialogInterface dialog);
}
