/*
 * Immutable value for one collection action, built through a mutable Builder and read from JSON by
 * its Parser. The parser copies "type" and "target" into a Builder, skipping keys that are missing
 * or JSON null, then checks type. build() then passes the Builder to the private constructor,
 * which wraps target in an Optional. equals and hashCode cover both fields, so actions read from
 * equal JSON are equal.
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
 * An action a collection offers: its type and, where it has one, its target.
 */
public class Action {
    public final String type;
    public final Optional<String> target;

    /**
     * A Builder built directly with no type throws NullPointerException with this message. A null
     * target becomes Optional.absent().
     */
    private Action(final Builder builder) {
        this.type = Preconditions.checkNotNull(builder.type, "Unexpected null field: type");
        this.target = Optional.fromNullable(builder.target);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Action)) {
            return false;
        }
        final Action other = (Action) obj;
        return Objects.equal(type, other.type) && Objects.equal(target, other.target);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, target);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("type", type).add("target", target).toString();
    }

    /**
     * Builder class for Action
     */
    public static class Builder {
        /**
         * Public and mutable. build() reads them when it is called, so one Builder can be changed
         * and built again.
         */
        public String type;
        public String target;

        public Action build() {
            return new Action(this);
        }
    }

    /**
     * Reads a Action object; type is required, a null target leaves it absent. The streaming form reads the
     * object as a tree and leaves the parser on its END_OBJECT.
     */
    public static class Parser extends JacksonJsonParserBase<Action> {
        public Parser(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Action parse(final JsonParser jp) throws IOException, JsonContractException {
            return parse(mObjectMapper.readTree(jp));
        }

        @Override
        public Action parse(final JsonNode node) throws IOException, JsonContractException {
            // A non-object node, such as an array or a string, is rejected before any field is
            // read.
            JsonParsingUtils.throwIfNotObject(node, "Action");
            final Builder builder = new Builder();
            final JsonNode required = node.get("type");
            // get returns null for a missing key and a NullNode for JSON null; both leave type
            // null.
            if (required != null && !required.isNull()) {
                builder.type = SimpleParsers.StringParser.INSTANCE.parse(required);
            }
            final JsonNode optional = node.get("target");
            if (optional != null && !optional.isNull()) {
                builder.target = SimpleParsers.StringParser.INSTANCE.parse(optional);
            }
            // Checks type before build(), whose Preconditions would otherwise throw
            // NullPointerException for a missing type.
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            return builder.build();
        }
    }
}
