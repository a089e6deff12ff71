/*
 * Holds the title id and optional text a seeded collection starts from, read from JSON.
 * Parser.parse rejects a non-object node, copies titleId and text into a mutable Builder, checks
 * titleId, then calls build. The private constructor wraps a null text in an absent Optional, so
 * fields are never null once built.
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.avod.util.json.JsonParsingUtils;
import com.amazon.avod.util.json.SimpleParsers;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.IOException;

/**
 * The title a seeded collection is built around.
 */
public class Seed {
    /**
     * Never null: the constructor throws NullPointerException with the field name when the
     * Builder's titleId is null.
     */
    public final String titleId;
    /**
     * Absent rather than null when no text was set.
     */
    public final Optional<String> text;

    private Seed(final Builder builder) {
        this.titleId = Preconditions.checkNotNull(builder.titleId, "Unexpected null field: titleId");
        this.text = Optional.fromNullable(builder.text);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Seed)) {
            return false;
        }
        final Seed other = (Seed) obj;
        // Equality and hashCode both use titleId and text, so {"titleId":"t1"} parsed twice gives
        // two equal seeds.
        return Objects.equal(titleId, other.titleId) && Objects.equal(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(titleId, text);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("titleId", titleId).add("text", text).toString();
    }

    /**
     * Builder class for Seed
     */
    public static class Builder {
        /**
         * Unchecked until build; a Builder with only text set fails in build with
         * NullPointerException.
         */
        public String titleId;
        public String text;

        public Seed build() {
            return new Seed(this);
        }
    }

    /**
     * Reads a Seed object; titleId is required, a null text leaves it absent. The streaming form reads the
     * object as a tree and leaves the parser on its END_OBJECT.
     */
    public static class Parser extends JacksonJsonParserBase<Seed> {
        public Parser(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Seed parse(final JsonParser jp) throws IOException, JsonContractException {
            // Reads the current value as a tree and hands it to the JsonNode form, so both entry
            // points apply the same rules.
            return parse(mObjectMapper.readTree(jp));
        }

        @Override
        public Seed parse(final JsonNode node) throws IOException, JsonContractException {
            JsonParsingUtils.throwIfNotObject(node, "Seed");
            final Builder builder = new Builder();
            // A missing key gives null and an explicit JSON null gives a NullNode; either leaves
            // titleId unset for the check below.
            final JsonNode required = node.get("titleId");
            if (required != null && !required.isNull()) {
                builder.titleId = SimpleParsers.StringParser.INSTANCE.parse(required);
            }
            final JsonNode optional = node.get("text");
            if (optional != null && !optional.isNull()) {
                builder.text = SimpleParsers.StringParser.INSTANCE.parse(optional);
            }
            // Runs before build, so a seed without a usable titleId is reported by
            // JsonParsingUtils with this parser named, not by the constructor's Preconditions
            // check.
            JsonParsingUtils.checkNotNull(builder.titleId, this, "titleId");
            return builder.build();
        }
    }
}
