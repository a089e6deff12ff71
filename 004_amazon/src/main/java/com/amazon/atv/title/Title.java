/*
 * Holds a title's required id and optional display name, read from JSON. Parser.parse rejects
 * non-object nodes, copies titleId and title into a Builder, treating missing keys and JSON nulls
 * alike, checks titleId and builds. The private constructor wraps a null title in an absent
 * Optional, so built instances never hold null fields.
 */
package com.amazon.atv.title;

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
 * A title as the discovery service decorates it: its id and, where given, its name.
 */
public class Title {
    /**
     * Never null: the constructor throws NullPointerException with the field name if the Builder's
     * titleId is null.
     */
    public final String titleId;
    /**
     * Absent when the JSON had no title or a null one.
     */
    public final Optional<String> title;

    private Title(final Builder builder) {
        this.titleId = Preconditions.checkNotNull(builder.titleId, "Unexpected null field: titleId");
        this.title = Optional.fromNullable(builder.title);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Title)) {
            return false;
        }
        final Title other = (Title) obj;
        // Compares both fields; {"titleId":"a"} and {"titleId":"a","title":null} give equal titles
        // because both leave title absent.
        return Objects.equal(titleId, other.titleId) && Objects.equal(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(titleId, title);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("titleId", titleId).add("title", title).toString();
    }

    /**
     * Builder class for Title
     */
    public static class Builder {
        /**
         * Plain public fields with no checks; build rejects a null titleId with
         * NullPointerException.
         */
        public String titleId;
        public String title;

        public Title build() {
            return new Title(this);
        }
    }

    /**
     * Reads a Title object; titleId is required, a null title leaves it absent. The streaming form reads the
     * object as a tree and leaves the parser on its END_OBJECT.
     */
    public static class Parser extends JacksonJsonParserBase<Title> {
        public Parser(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Title parse(final JsonParser jp) throws IOException, JsonContractException {
            // Consumes the current value as a tree, so the stream form and the tree form share one
            // path.
            return parse(mObjectMapper.readTree(jp));
        }

        @Override
        public Title parse(final JsonNode node) throws IOException, JsonContractException {
            JsonParsingUtils.throwIfNotObject(node, "Title");
            final Builder builder = new Builder();
            // A missing key yields null and a JSON null yields a NullNode; neither sets titleId.
            final JsonNode required = node.get("titleId");
            if (required != null && !required.isNull()) {
                builder.titleId = SimpleParsers.StringParser.INSTANCE.parse(required);
            }
            final JsonNode optional = node.get("title");
            if (optional != null && !optional.isNull()) {
                builder.title = SimpleParsers.StringParser.INSTANCE.parse(optional);
            }
            // Checked here before build, so a title without a usable titleId is reported through
            // JsonParsingUtils rather than by the constructor's Preconditions check.
            JsonParsingUtils.checkNotNull(builder.titleId, this, "titleId");
            return builder.build();
        }
    }
}
