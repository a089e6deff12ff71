/*
 * Holds a navigational action's required target and optional text, read from JSON. Parser.parse
 * checks that the node is an object, copies target and text into a mutable Builder, checks target,
 * then calls build. A missing key and a JSON null are treated alike. The private constructor
 * copies the Builder's fields and wraps text in an Optional, so an instance can only come from
 * Builder.build.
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
 * An action that navigates: its target and, where it has one, its text.
 */
public class NavigationalAction {
    /**
     * Never null: the constructor throws NullPointerException with the field name when the
     * Builder's target is null.
     */
    public final String target;
    /**
     * Absent, never null, when the Builder's text was null.
     */
    public final Optional<String> text;

    private NavigationalAction(final Builder builder) {
        this.target = Preconditions.checkNotNull(builder.target, "Unexpected null field: target");
        this.text = Optional.fromNullable(builder.text);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof NavigationalAction)) {
            return false;
        }
        final NavigationalAction other = (NavigationalAction) obj;
        // Optional compares by content, so two actions with target "home" and no text are equal,
        // and hashCode agrees because it hashes the same two values.
        return Objects.equal(target, other.target) && Objects.equal(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(target, text);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("target", target).add("text", text).toString();
    }

    /**
     * Builder class for NavigationalAction
     */
    public static class Builder {
        /**
         * Public and mutable with no checks until build, which throws NullPointerException if
         * target is still null.
         */
        public String target;
        public String text;

        public NavigationalAction build() {
            return new NavigationalAction(this);
        }
    }

    /**
     * Reads a NavigationalAction object; target is required, a null text leaves it absent. The streaming form reads the
     * object as a tree and leaves the parser on its END_OBJECT.
     */
    public static class Parser extends JacksonJsonParserBase<NavigationalAction> {
        public Parser(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public NavigationalAction parse(final JsonParser jp) throws IOException, JsonContractException {
            // Reads the whole current value into a tree first, so field order in the stream does
            // not matter and both entry points share one set of rules.
            return parse(mObjectMapper.readTree(jp));
        }

        @Override
        public NavigationalAction parse(final JsonNode node) throws IOException, JsonContractException {
            JsonParsingUtils.throwIfNotObject(node, "NavigationalAction");
            final Builder builder = new Builder();
            // node.get returns null for a missing key and a NullNode for JSON null, and both leave
            // the field unset, so {"target": null} and {} reach the same check below.
            final JsonNode required = node.get("target");
            if (required != null && !required.isNull()) {
                builder.target = SimpleParsers.StringParser.INSTANCE.parse(required);
            }
            final JsonNode optional = node.get("text");
            if (optional != null && !optional.isNull()) {
                builder.text = SimpleParsers.StringParser.INSTANCE.parse(optional);
            }
            // JsonParsingUtils checks target against this parser before building, so a missing
            // target is reported there rather than by the constructor's Preconditions check.
            JsonParsingUtils.checkNotNull(builder.target, this, "target");
            return builder.build();
        }
    }
}
