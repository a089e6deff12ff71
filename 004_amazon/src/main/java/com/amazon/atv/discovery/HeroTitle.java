/*
 * Defines an immutable promoted-title item and builds it from JSON, either from a Jackson token
 * stream or from an already-read tree. Both parse paths look up each JSON field name in one shared
 * map of field parsers, which write into a fresh Builder. Unknown fields are skipped, and a field
 * whose parser throws JsonContractException is logged and left unset. After the loop, type,
 * titleId, heroImage and version are checked. build() then hands the Builder to the private
 * constructor, which rejects a null titleId or heroImage and wraps decoratedTitle in an Optional.
 */
package com.amazon.atv.discovery;

import com.amazon.atv.title.Title;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.json.EnumParser;
import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.avod.util.json.JsonParsingUtils;
import com.amazon.avod.util.json.JsonValidator;
import com.amazon.avod.util.json.SimpleParsers;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParseException;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.JsonToken;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;

/**
 * Model class representing a HeroTitle.
 */
public class HeroTitle extends Item {
    /**
     * Only Builder.build() reaches this constructor, and the super call copies Item's own fields
     * first. A null titleId or heroImage throws NullPointerException with the given message. A
     * null decoratedTitle becomes an absent Optional, so callers test presence rather than null.
     */
    private HeroTitle(final Builder builder) {
        super(builder);
        this.titleId = Preconditions.checkNotNull(builder.titleId, "Unexpected null field: titleId");
        this.decoratedTitle = Optional.fromNullable(builder.decoratedTitle);
        this.heroImage = Preconditions.checkNotNull(builder.heroImage, "Unexpected null field: heroImage");
    }

    /**
     * Builder class for HeroTitle
     */
    public static class Builder extends Item.Builder {
        /**
         * Public mutable fields, filled by the Parser's field parsers or by callers; nothing is
         * checked until build().
         */
        public String titleId;
        public Title decoratedTitle;
        public String heroImage;

        /**
         * {@inheritDoc}
         */
        @Override
        public HeroTitle build() {
            return new HeroTitle(this);
        }
    }

    /**
     * The id of the Title that is being promoted by this HeroTitle.
     */
    public final String titleId;

    /**
     * Decorated copy of the promoted Title, if present.
     */
    public final Optional<Title> decoratedTitle;

    /**
     * Hero image for this HeroTitle
     */
    public final String heroImage;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity short-circuits. Otherwise the other object must be a HeroTitle, pass Item's
        // equality via super.equals, and match titleId, decoratedTitle and heroImage. Two
        // Optionals are equal when both are absent or both hold equal Titles. Anything else,
        // including null, leaves retval false.
        boolean retval = false;
        if (obj == this) {
            retval = true;
        } else if (obj instanceof HeroTitle) {
            final HeroTitle rhs = (HeroTitle)obj;
            retval = super.equals(obj)
                && Objects.equal(titleId, rhs.titleId)
                && Objects.equal(decoratedTitle, rhs.decoratedTitle)
                && Objects.equal(heroImage, rhs.heroImage);
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Mixes the Item hash with the same three fields that equals compares, so equal instances
        // hash alike.
        return Objects.hashCode(super.hashCode(), titleId, decoratedTitle, heroImage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Lists only this class's three fields; decoratedTitle prints in its Optional form.
        return Objects.toStringHelper(this)
            .add("titleId", titleId)
            .add("decoratedTitle", decoratedTitle)
             .add("heroImage", heroImage)
            .toString();
    }

    /**
     * Parser implementation to create immutable model from JSON.
     */
    public static class Parser extends JacksonJsonParserBase<HeroTitle> {
        /**
         * Sub-parsers for nested values are created once per Parser and reused by every field
         * parser below.
         */
        private final Title.Parser mTitleParser;

        private final EnumParser<ItemType> mItemTypeParser;
        private final SimpleParsers.StringParser mStringParser;
        private final Analytics.Parser mAnalyticsParser;

        /**
         * Keyed by exact JSON field name; both parse methods ignore any name missing from this
         * map. It is built once in the constructor and not changed afterwards, so each parse call
         * keeps its state only in a local Builder.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Each field has two entry points, one for each parse path. The streaming one is called
         * while the parser sits on the FIELD_NAME token. It must advance onto the value itself and
         * leave the stream on the value's last token. The tree one is given the whole enclosing
         * object and looks up its own field by name.
         */
        private interface FieldParser {
            void parse(final String fieldName,
                       final JsonParser parser,
                       final Builder builder)
                throws IOException, JsonParseException, JsonContractException;
            void parse(final String fieldName,
                       final JsonNode node,
                       final Builder builder)
                throws IOException, JsonParseException, JsonContractException;
        }

        /**
         * Constructor that injects the {@link ObjectMapper} to use for JSON parsing
         *
         * @param mapper the mapper to use
         */
        public Parser(final ObjectMapper mapper) {
            super(mapper);

            // The analytics and title sub-parsers share the mapper injected into this parser.
            mAnalyticsParser = new Analytics.Parser(mapper);
            mItemTypeParser = EnumParser.newParser(ItemType.class);
            mStringParser = SimpleParsers.StringParser.INSTANCE;

            mTitleParser = new Title.Parser(mapper);

            // Populate an immutable map of the fields we will parse for efficiency
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            // Fills Item's type field through the enum parser.
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // Moves from the field name onto its value. An explicit JSON null is stored as
                    // null instead of being passed to the enum parser, so "type": null is then
                    // rejected by the required-field check after the loop.
                    parser.nextToken();
                    builder.type = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemTypeParser.parse(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    // The field name came from this node's own field list, so get returns a node
                    // here, though it may be a JSON null node.
                    final JsonNode subnode = node.get(fieldName);
                    builder.type = subnode.isNull() ? null : mItemTypeParser.parse(subnode);

                }
            });
            fieldParserBuilder.put("titleId", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    // Same pattern for the string id: a JSON null leaves titleId null, and the
                    // later required check rejects it.
                    builder.titleId = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode subnode = node.get(fieldName);
                    builder.titleId = subnode.isNull() ? null : mStringParser.parse(subnode);

                }
            });
            fieldParserBuilder.put("decoratedTitle", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    // decoratedTitle is optional: a null here is not checked after the loop and
                    // becomes an absent Optional in the constructor. The parse loop relies on the
                    // nested Title parser ending on the last token of that nested value.
                    builder.decoratedTitle = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mTitleParser.parse(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode subnode = node.get(fieldName);
                    // Tree form of the same optional field: a JSON null or a failed parse leaves
                    // decoratedTitle unset.
                    builder.decoratedTitle = subnode.isNull() ? null : mTitleParser.parse(subnode);

                }
            });
            fieldParserBuilder.put("heroImage", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    // heroImage follows the same null rule but is required, so a null here fails
                    // the check after the loop.
                    builder.heroImage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode subnode = node.get(fieldName);
                    builder.heroImage = subnode.isNull() ? null : mStringParser.parse(subnode);

                }
            });
            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    // analytics belongs to Item.Builder and is not among the required checks, so a
                    // null or failed value is simply left unset.
                    builder.analytics = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mAnalyticsParser.parse(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode subnode = node.get(fieldName);
                    builder.analytics = subnode.isNull() ? null : mAnalyticsParser.parse(subnode);

                }
            });
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(final String fieldName,
                              final JsonParser parser,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    // version is parsed as a primitive int, which has no null. A JSON null
                    // therefore raises JsonContractException, which the parse loops catch and log,
                    // and version is not assigned.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    builder.version = SimpleParsers.parsePrimitiveInt(parser);
                }
                @Override
                public final void parse(final String fieldName,
                              final JsonNode node,
                              final Builder builder)
                    throws IOException, JsonParseException, JsonContractException
                {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode subnode = node.get(fieldName);
                    // Tree counterpart of the same rule: a null node for a primitive field is a
                    // contract error.
                    if (subnode.isNull()) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    builder.version = SimpleParsers.parsePrimitiveInt(subnode);

                }
            });
            mFieldParsers = fieldParserBuilder.build();
        }

        @Override
        public HeroTitle parse(final JsonNode node)
            throws IOException, JsonContractException
        {
            // Rejects anything that is not a JSON object before any field is read.
            JsonParsingUtils.throwIfNotObject(node, "HeroTitle");
            final Builder builder = new Builder();
            final Iterator<String> fieldNames = node.getFieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                final FieldParser fieldParser = mFieldParsers.get(fieldName);
                if (fieldParser != null) {
                    // A contract failure in one field is logged and parsing goes on, so a bad
                    // optional field does not lose the whole item. A bad required field stays
                    // unset and fails the checks below.
                    try {
                        fieldParser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing HeroTitle so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }
            // Required fields are checked only after every field has been read, so field order in
            // the JSON does not matter. For example, an object holding type, titleId "t1" and
            // version 2 but no heroImage fails at the heroImage check, and build() is never
            // reached.
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            JsonParsingUtils.checkNotNull(builder.titleId, this, "titleId");
            JsonParsingUtils.checkNotNull(builder.heroImage, this, "heroImage");
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            return builder.build();
        }

        @Override
        public HeroTitle parse(final JsonParser parser)
            throws IOException, JsonParseException, JsonContractException
        {
            // The trace is closed in finally, so it ends even when parsing throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "HeroTitle:Parse");
            try {
                // The caller must leave the stream on the object's START_OBJECT token; anything
                // else fails here.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
                final Builder builder = new Builder();
                // Steps onto the first token inside the object. Each later step happens at the
                // bottom of the loop, after a field parser has left the stream on the last token
                // of its value. The loop ends when JsonValidator.isInsideObject reports the stream
                // has left the object.
                JsonToken currentToken = parser.nextToken();
                while (JsonValidator.isInsideObject(currentToken)) {
                    // Tokens other than field names are passed over by the advance at the bottom
                    // of the loop.
                    if (currentToken == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = mFieldParsers.get(fieldName);
                        if (fieldParser == null) {
                            // For an unknown field such as "extra": {"a": [1, 2]}, this moves onto
                            // START_OBJECT, and skipChildren jumps to the matching END_OBJECT, so
                            // nested names are never mistaken for HeroTitle fields. A scalar value
                            // is left as it is by skipChildren.
                            parser.nextToken(); // Advance the stream to the value
                            parser.skipChildren();
                        } else {
                            try {
                                fieldParser.parse(fieldName, parser, builder);
                            } catch (final JsonContractException e) {
                                DLog.exception(e, fieldName + " failed to parse when parsing HeroTitle so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                    currentToken = parser.nextToken();
                }
                // Same required checks as the tree path, with the stream's current location added
                // to any failure.
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.titleId, this, "titleId", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.heroImage, this, "heroImage", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                return builder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }
    }
}
