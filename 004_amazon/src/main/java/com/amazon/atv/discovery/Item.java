/*
 * Abstract base for item models. The protected constructor checks version and type on the Builder
 * and wraps analytics in an Optional. equals and hashCode cover just these three fields.
 */
package com.amazon.atv.discovery;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Base of the item models held by a collection, filled from its Builder.
 */
public abstract class Item {
    public final int version;
    public final Optional<Analytics> analytics;
    public final ItemType type;

    protected Item(final Builder builder) {
        // A null version throws NullPointerException with this message. Otherwise the Integer is
        // unboxed into the int field.
        this.version = Preconditions.checkNotNull(builder.version, "Unexpected null field: version");
        this.analytics = Optional.fromNullable(builder.analytics);
        this.type = Preconditions.checkNotNull(builder.type, "Unexpected null field: type");
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        final Item other = (Item) obj;
        return version == other.version
                && Objects.equal(analytics, other.analytics)
                && Objects.equal(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version, analytics, type);
    }

    /**
     * Builder of the shared state; the parsers set the fields directly.
     */
    public abstract static class Builder {
        /**
         * Boxed so that an unset version stays null rather than reading as 0.
         */
        public Integer version;
        public Analytics analytics;
        public ItemType type;

        public abstract Item build();
    }
}
