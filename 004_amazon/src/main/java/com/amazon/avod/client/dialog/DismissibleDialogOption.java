/*
 * Extends a dialog option with a nullable description and the enum value that is stored when the
 * user chooses never to see the dialog again.
 */
package com.amazon.avod.client.dialog;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A dialog option that, when chosen, also saves a "don't show again" value.
 *
 * @param <T> the type of the saved value
 */
public interface DismissibleDialogOption<T extends Enum<T>> extends DialogOption {
    @Nullable
    CharSequence getDisplayDescription();

    @Nonnull
    T getDismissForeverSaveValue();
}
