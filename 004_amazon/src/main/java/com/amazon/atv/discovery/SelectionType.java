/*
 * Maps each selection kind to the lowercase string used for it in JSON, and back again through
 * forValue.
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.NamedEnum;
import com.google.common.base.Preconditions;

public enum SelectionType implements NamedEnum {

    EXCLUSIVE("exclusive"),
    INCLUSIVE("inclusive");

    private final String strValue;

    private SelectionType(final String value) {
        this.strValue = value;
    }

    /* (non-Javadoc)
     * @see com.amazon.avod.util.json.NamedEnum#getValue()
     */
    @Override
    public String getValue() {
        return this.strValue;
    }

    /**
     * Runs a linear, case-sensitive match against each constant's string. Unmatched input returns
     * null, and null input fails Guava's null check.
     */
    public static SelectionType forValue(final String value) {
        Preconditions.checkNotNull(value);
        for (final SelectionType forValue : SelectionType.values()) {
            if (forValue.strValue.equals(value)) {
                return forValue;
            }
        }
        return null;
    }

}
