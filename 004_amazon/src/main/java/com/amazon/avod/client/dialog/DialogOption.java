/*
 * Bundles a button's text, clickstream ref marker and page action with the click behaviour it
 * inherits from DialogClickAction; only getPageAction is marked non-null.
 */
package com.amazon.avod.client.dialog;

import com.amazon.avod.clickstream.PageAction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A dialog button or list item: its text, the ref marker and page action it logs, and its action.
 */
public interface DialogOption extends DialogClickAction {
    @Nullable
    CharSequence getDisplayText();

    @Nullable
    String getRefMarker();

    @Nonnull
    PageAction getPageAction();
}
