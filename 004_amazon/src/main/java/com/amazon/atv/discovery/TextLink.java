/*
 * Models a discovery item that carries a display string and a navigation action, and turns JSON
 * into it. The nested Parser has two entry points, one over a parsed JsonNode tree and one over a
 * streaming JsonParser. Both send each recognised key through a table of per-field handlers that
 * fill one Builder, log and skip handler failures, check the required fields, and then call
 * build(). The Builder inherits the common item fields (type, analytics, version) from
 * Item.Builder. The private constructor checks text and link again, so a TextLink can only be made
 * through Builder.build().
 */
package com.amazon.atv.discovery;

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
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;

import javax.annotation.Nonnull;

/**
 * Both fields are final and are set only in the constructor, from a Builder.
 */
public class TextLink extends Item {
    public final String text;

    public final NavigationalAction link;

    /**
     * Copies values out of the builder. Guava's checkNotNull throws NullPointerException with the
     * given message when text or link is null, so a Builder missing either one fails even when
     * build() is called directly, without the Parser.
     */
    private TextLink(@Nonnull final Builder builder) {
        super(builder);

        text = Preconditions.checkNotNull(builder.text, "Unexpected null field: text");

        link = Preconditions.checkNotNull(builder.link, "Unexpected null field: link");
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TextLink)) {
            return false;
        }

        final TextLink that = (TextLink)obj;

        // Equality combines the inherited Item comparison with text and link. hashCode below
        // hashes the same three parts, so equal objects hash alike.
        return super.equals(obj)
            && Objects.equal(this.text, that.text)
            && Objects.equal(this.link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), this.text, this.link);
    }

    @Override
    public String toString() {
        // Only text and link are printed; inherited Item fields such as type and version do not
        // appear.
        return Objects.toStringHelper(this)
            .add("text", this.text)
            .add("link", this.link)
            .toString();
    }

    /**
     * Mutable holder with no checks of its own. Fields may be set in any order, and null checks
     * happen only when build() constructs the TextLink.
     */
    public static class Builder extends Item.Builder {
        public String text;

        public NavigationalAction link;

        @Nonnull
        @Override
        public TextLink build() {

            return new TextLink(this);
        }
    }

    public static class Parser extends JacksonJsonParserBase<TextLink> {
        /**
         * Each handler has two forms. The tree form reads the named child of an object node. The
         * streaming form is called while the parser sits on the FIELD_NAME token. Both write the
         * decoded value into the builder.
         */
        private static interface FieldParser {
            public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException;
            public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException;
        }

        private final Analytics.Parser mAnalyticsParser;

        private final EnumParser<ItemType> mItemTypeParser;

        private final SimpleParsers.StringParser mStringParser;

        private final NavigationalAction.Parser mNavigationalActionParser;

        /**
         * Dispatch table from JSON key to handler; both parse methods ignore keys that are not in
         * it.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        public Parser(@Nonnull final ObjectMapper objectMapper) {
            super(objectMapper);
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mItemTypeParser = EnumParser.newParser(ItemType.class);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mNavigationalActionParser = new NavigationalAction.Parser(objectMapper);

            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode node = parent.get(fieldName);
                    // A JSON null stores null instead of failing here, and the required-field
                    // check in parse reports the missing type later. When called from parse,
                    // parent.get cannot return null, because the name came from the same node's
                    // field names.
                    final ItemType field = node.isNull() ? null : mItemTypeParser.parse(node);
                    builder.type = field;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // Moves from the FIELD_NAME token to the value, so the null check and the
                    // nested parser see the value itself. Leaving the parser on the value's last
                    // token lets the outer loop's nextToken land on the next key.
                    parent.nextToken();
                    final ItemType field = parent.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemTypeParser.parse(parent);
                    builder.type = field;
                }
            });
            fieldParserBuilder.put("text", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode node = parent.get(fieldName);
                    // Same null handling as type: a null text is left null and is caught by the
                    // required check after the loop.
                    final String field = node.isNull() ? null : mStringParser.parse(node);
                    builder.text = field;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parent.nextToken();
                    final String field = parent.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parent);
                    builder.text = field;
                }
            });
            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode node = parent.get(fieldName);
                    final Analytics field = node.isNull() ? null : mAnalyticsParser.parse(node);
                    builder.analytics = field;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parent.nextToken();
                    // No required check follows for analytics, so a null or absent analytics value
                    // just leaves the builder field unset.
                    final Analytics field = parent.getCurrentToken() == JsonToken.VALUE_NULL ? null : mAnalyticsParser.parse(parent);
                    builder.analytics = field;
                }
            });
            fieldParserBuilder.put("link", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode node = parent.get(fieldName);
                    final NavigationalAction field = node.isNull() ? null : mNavigationalActionParser.parse(node);
                    builder.link = field;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parent.nextToken();
                    // The nested NavigationalAction parser receives the parser already positioned
                    // on the value token, which for an object is START_OBJECT.
                    final NavigationalAction field = parent.getCurrentToken() == JsonToken.VALUE_NULL ? null : mNavigationalActionParser.parse(parent);
                    builder.link = field;
                }
            });
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode node = parent.get(fieldName);
                    // A null cannot be stored in the primitive int, so unlike the object fields it
                    // is rejected as a contract error. parse catches and logs that error, and
                    // version keeps whatever value the builder started with.
                    if (node.isNull()) {
                    	throw new JsonContractException("primitive field version can't be null");
                    }
                    
                    final int field = SimpleParsers.parsePrimitiveInt(node);
                    builder.version = field;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parent, @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parent, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parent.nextToken();
                    if (parent.getCurrentToken() == JsonToken.VALUE_NULL) {
                    	throw new JsonContractException("primitive field version can't be null");
                    } 
                    
                    final int field = SimpleParsers.parsePrimitiveInt(parent);
                    builder.version = field;
                }
            });
            
            // Guava's ImmutableMap builder rejects duplicate keys at build(), so each JSON name
            // maps to exactly one handler.
            mFieldParsers = fieldParserBuilder.build();
        }

        @Nonnull
        @Override
        public TextLink parse(@Nonnull final JsonNode node) throws IOException, JsonContractException {
            // Rejects input that is not an object before any field is read.
            JsonParsingUtils.throwIfNotObject(node, "TextLink");
            final Builder builder = new Builder();
            // Walks only the keys present in the node, so absent fields are never visited and keep
            // the builder's initial values.
            for (final Iterator<String> iterator = node.getFieldNames(); iterator.hasNext();) {
                final String fieldName = iterator.next();
                final FieldParser fieldParser = mFieldParsers.get(fieldName);
                if (fieldParser != null) {
                	// When a handler reports a contract failure, the error is logged and parsing
                	// goes on with the next key. The failed field keeps its prior builder value,
                	// so for a required field the problem shows up at the checks after the loop.
                	try {
                		fieldParser.parse(fieldName, node, builder);
                	} catch (JsonContractException exception) {
                		DLog.exception(exception, fieldName
                				+ " failed to parse when parsing TextLink"
                				+ " so we may drop this from the response (if field was required)."
                				+ " Will try to continue parsing.");
                	}
                }
            }
            // Required fields are checked only after every key has been read, so the order of keys
            // in the JSON does not matter.
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            JsonParsingUtils.checkNotNull(builder.text, this, "text");
            JsonParsingUtils.checkNotNull(builder.link, this, "link");
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            return builder.build();
        }

        @Nonnull
        @Override
        public TextLink parse(@Nonnull final JsonParser parser) throws IOException, JsonParseException, JsonContractException {
            // The trace is closed in the finally block, so it ends even when parsing throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "TextLink:Parse");
            try {
                // The caller must position the parser on this object's START_OBJECT token before
                // calling.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
                final Builder builder = new Builder();
                // Each pass reads one token. The loop stops once isInsideObject rejects a token,
                // which leaves the parser on that token for the caller.
                for (JsonToken currentToken = parser.nextToken(); JsonValidator.isInsideObject(currentToken); currentToken = parser.nextToken()) {
                    if (currentToken == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = mFieldParsers.get(fieldName);
                        // Unknown keys are skipped whole: nextToken moves to the value, and
                        // skipChildren jumps past a nested object or array or leaves a scalar as
                        // it is. For example, with {"text":"Play","extra":[1,2]} the parser moves
                        // to the START_ARRAY of extra, skips to its END_ARRAY, and the next pass
                        // reads whatever follows.
                        if (fieldParser == null) {
                            parser.nextToken();
                            parser.skipChildren();
                            continue;
                        }
                        try {
                        	// A key seen twice in the stream runs its handler twice, and the later
                        	// value overwrites the earlier one.
                        	fieldParser.parse(fieldName, parser, builder);
                        } catch (JsonContractException exception) {
                        	DLog.exception(exception, fieldName
                    				+ " failed to parse when parsing TextLink"
                    				+ " so we may drop this from the response (if field was required)."
                    				+ " Will try to continue parsing.");
                        }
                    }
                }
                // Unlike the tree form, these checks also receive the parser's current location.
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.text, this, "text", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.link, this, "link", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                return builder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }
    }
}
