/*
 * Enum of the two item kinds. getValue gives the service's spelling, so HERO_TITLE returns
 * "HeroTitle".
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.NamedEnum;

/**
 * The kinds of item in a collection; each constant maps to the string the service sends.
 */
public enum ItemType implements NamedEnum {

    HERO_TITLE("HeroTitle"),
    TEXT_LINK("TextLink");

    /**
     * Fixed per constant by the constructor.
     */
    private final String strValue;

    private ItemType(final String value) {
        this.strValue = value;
    }

    @Override
    public String getValue() {
        return this.strValue;
    }
}
