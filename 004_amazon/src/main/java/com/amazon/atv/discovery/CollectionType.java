/*
 * Enum of collection kinds. getValue gives the service's spelling, not the constant name:
 * SEEDED_GRID_PREVIEW returns "SeededGridPreview", while name() returns "SEEDED_GRID_PREVIEW".
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.NamedEnum;

/**
 * The kinds of collection; each constant maps to the string the service sends.
 */
public enum CollectionType implements NamedEnum {

    CAROUSEL("Carousel"),
    GRID("Grid"),
    GRID_PREVIEW("GridPreview"),
    HERO_CAROUSEL("HeroCarousel"),
    SEEDED_CAROUSEL("SeededCarousel"),
    SEEDED_GRID_PREVIEW("SeededGridPreview"),
    SELECTABLE_TEXT_LINKS("SelectableTextLinks"),
    TILE("Tile"),
    VERTICAL_LIST("VerticalList");

    /**
     * Set once per constant by the constructor and never changed.
     */
    private final String strValue;

    private CollectionType(final String value) {
        this.strValue = value;
    }

    @Override
    public String getValue() {
        return this.strValue;
    }
}
