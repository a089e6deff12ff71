/*
 * Orders settings groups by ascending getPosition. Equal positions compare as 0, so a TreeSet
 * using this comparator keeps only one group per position.
 */
package com.amazon.mas.bamberg.settings;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares the SettingsGroups based on {@link SettingsGroup#getPosition()}
 */
public class SettingsGroupComparator implements Serializable, Comparator<SettingsGroup> {

    @Override
    public int compare(final SettingsGroup sga, final SettingsGroup sgb) {
        // Comparing instead of subtracting keeps extreme positions ordered correctly. For example,
        // Integer.MIN_VALUE against 1 gives -1, where subtraction would overflow.
        return ((sga.getPosition() < sgb.getPosition()) ? -1 : ((sga.getPosition() == sgb.getPosition()) ? 0 : 1));
    }

    @Override
    public boolean equals(final Object object) {
        // Any two instances count as equal, since the comparator has no state.
        return object instanceof SettingsGroupComparator;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
