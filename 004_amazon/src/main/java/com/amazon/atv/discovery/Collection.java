/*
 * Abstract base for the collection models. Each concrete Builder's build() calls the protected
 * constructor, which turns the ten shared fields into final values. version and type are required
 * and checked at construction. Every other field may be null on the Builder and becomes an
 * Optional. equals and hashCode cover these shared fields, comparing version as an int and the
 * rest with Objects.equal.
 */
package com.amazon.atv.discovery;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/**
 * Base of the collection models: the state every collection shares, filled from its Builder.
 */
public abstract class Collection {
    /**
     * Never null: the constructor unboxes the Builder's Integer into it.
     */
    public final int version;
    public final Optional<Analytics> analytics;
    public final Optional<String> subtext;
    public final Optional<ImmutableList<Action>> collectionActionList;
    public final Optional<String> debugAttributes;
    public final Optional<Items> items;
    public final Optional<ImmutableMap<String, ImmutableList<Action>>> itemTypeToActionMap;
    public final CollectionType type;
    public final Optional<ImmutableList<ActionConsequence>> actionConsequences;
    public final Optional<String> text;

    protected Collection(final Builder builder) {
        // A null version throws NullPointerException with this message before unboxing is reached.
        // Otherwise the Integer is unboxed into the int field.
        this.version = Preconditions.checkNotNull(builder.version, "Unexpected null field: version");
        this.analytics = Optional.fromNullable(builder.analytics);
        this.subtext = Optional.fromNullable(builder.subtext);
        this.collectionActionList = Optional.fromNullable(builder.collectionActionList);
        this.debugAttributes = Optional.fromNullable(builder.debugAttributes);
        this.items = Optional.fromNullable(builder.items);
        this.itemTypeToActionMap = Optional.fromNullable(builder.itemTypeToActionMap);
        this.type = Preconditions.checkNotNull(builder.type, "Unexpected null field: type");
        this.actionConsequences = Optional.fromNullable(builder.actionConsequences);
        this.text = Optional.fromNullable(builder.text);
    }

    @Override
    public boolean equals(final Object obj) {
        // The same instance skips the field comparisons.
        if (obj == this) {
            return true;
        }
        // instanceof also rejects null.
        if (!(obj instanceof Collection)) {
            return false;
        }
        final Collection other = (Collection) obj;
        return version == other.version
                && Objects.equal(analytics, other.analytics)
                && Objects.equal(subtext, other.subtext)
                && Objects.equal(collectionActionList, other.collectionActionList)
                && Objects.equal(debugAttributes, other.debugAttributes)
                && Objects.equal(items, other.items)
                && Objects.equal(itemTypeToActionMap, other.itemTypeToActionMap)
                && Objects.equal(type, other.type)
                && Objects.equal(actionConsequences, other.actionConsequences)
                && Objects.equal(text, other.text);
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal collections get equal hash codes.
        return Objects.hashCode(version, analytics, subtext, collectionActionList, debugAttributes, items,
                itemTypeToActionMap, type, actionConsequences, text);
    }

    /**
     * Builder of the shared state; the parsers set the fields directly.
     */
    public abstract static class Builder {
        /**
         * Boxed so that an unset version stays null and is not taken for 0.
         */
        public Integer version;
        public Analytics analytics;
        public String subtext;
        public ImmutableList<Action> collectionActionList;
        public String debugAttributes;
        public Items items;
        public ImmutableMap<String, ImmutableList<Action>> itemTypeToActionMap;
        public CollectionType type;
        public ImmutableList<ActionConsequence> actionConsequences;
        public String text;

        /**
         * Each concrete Builder returns its own Collection subclass here.
         */
        public abstract Collection build();
    }
}
