/*
 * Builds HeroCarousel values from JSON, reusing the Collection base class and its builder for
 * storage, equality and construction. Parser accepts either a Jackson tree node or a streaming
 * Jackson parser that sits on an object's opening brace, and fills a HeroCarousel.Builder as it
 * goes. It looks up each JSON field name in a fixed table of per-field handlers, and build is
 * called once the object has been consumed. Each handler has a tree variant and a streaming
 * variant that write the same builder field, so both entry points accept the same ten fields.
 * Unknown fields are ignored, a handler's JsonContractException is logged and skipped, and version
 * and type are checked only after every field has been seen.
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
import com.amazon.avod.util.json.ListParser;
import com.amazon.avod.util.json.MapParser;
import com.amazon.avod.util.json.SimpleParsers;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParseException;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.JsonToken;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;

import javax.annotation.Nonnull;

/**
 * Declares no state of its own; Builder declares no fields either, so every value lives in the
 * inherited Collection builder fields. This class mainly fixes the concrete type for equality and
 * parsing.
 */
public class HeroCarousel extends Collection {
    
    /**
     * Private, so instances come only from Builder.build, which passes the filled-in builder up to
     * the Collection constructor.
     */
    private HeroCarousel(final Builder builder) {
        super(builder);
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity short-circuits. Otherwise the other object must be a HeroCarousel (or a
        // subclass) before the base-class comparison of the shared fields is consulted.
        return (obj == this) || (obj instanceof HeroCarousel && super.equals(obj));
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode hashes a one-element array, so the result is 31 plus the base
        // hash; for example, a base hash of 10 gives 41. It depends only on base state, as equals
        // does.
        return Objects.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        // No fields are added to the helper, so this prints only the simple class name with empty
        // braces, as HeroCarousel{}, and shows none of the base-class values.
        return Objects.toStringHelper(this).toString();
    }

    /**
     * Adds no setters or fields; the parser below writes the inherited builder fields directly and
     * then calls build.
     */
    public static class Builder
            extends Collection.Builder {
        public Builder() {
        }

        @Override
        public HeroCarousel build() {
            // The covariant return type lets callers get a HeroCarousel rather than a Collection
            // without casting.
            return new HeroCarousel(this);
        }
    }

    

    /**
     * Holds one delegate parser per nested value type, created once in the constructor from the
     * shared ObjectMapper and reused for every parse call. It also holds the name-to-handler table
     * that both parse methods consult.
     */
    public static class Parser
        extends JacksonJsonParserBase<HeroCarousel>
    {

        private final Analytics.Parser mAnalyticsParser;
        
        /**
         * Shared by subtext, debugAttributes and text, the three plain string fields.
         */
        private final SimpleParsers.StringParser mStringParser;
        
        /**
         * Turns the type field's value into a CollectionType constant.
         */
        private final EnumParser<CollectionType> mCollectionTypeParser;
        
        private final Items.Parser mItemsParser;
        
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        
        private final ListParser<Action> mActionListParser;
        
        /**
         * Reads itemTypeToActionMap as an object whose keys go through the string parser and whose
         * values each go through a list-of-Action parser.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;
        
        /**
         * Keyed by the exact JSON field name. Both parse methods skip a name with no entry, so
         * supporting a new field means adding an entry here.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Each handler exposes one method per parsing mode. For a given JSON value, both methods
         * must set the same builder field to the same result, so tree and streaming parses agree.
         */
        private interface FieldParser
        {
            /**
             * Tree mode: node is the enclosing object, not the field's value, and the handler
             * looks the value up by fieldName itself.
             */
            void parse(@Nonnull String fieldName, @Nonnull JsonNode node, @Nonnull HeroCarousel.Builder builder)
                throws IOException, JsonParseException, JsonContractException;

            /**
             * Streaming mode: called while the parser sits on the FIELD_NAME token. The handler
             * must advance to the value and consume it fully, so the caller's next nextToken lands
             * on the following field or the closing brace.
             */
            void parse(@Nonnull String fieldName, @Nonnull JsonParser parser, @Nonnull HeroCarousel.Builder builder)
                throws IOException, JsonParseException, JsonContractException;
        }

        /**
         * All delegates are created and mFieldParsers is filled before the constructor returns, so
         * a Parser is fully usable once constructed.
         */
        public Parser(@Nonnull final ObjectMapper mapper) {
            super(mapper);

            mAnalyticsParser = new Analytics.Parser(mapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(mapper);
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(mapper));
            mActionListParser = ListParser.newParser(new Action.Parser(mapper));
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE, ListParser.newParser(new Action.Parser(mapper)));

            
            // Guava's ImmutableMap builder rejects duplicate keys at build time, so registering
            // the same field name twice makes this constructor throw.
            ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            
            // version is read as a primitive int, so unlike the other handlers it rejects an
            // explicit JSON null with JsonContractException instead of storing null.
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    // Guava's checkNotNull throws NullPointerException carrying the given name
                    // when an argument is null; every handler below opens with the same three
                    // guards.
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    // Not Java null when fieldName came from this node's own field names, which is
                    // how parse(JsonNode) calls it; isNull below tests for a JSON null literal,
                    // not for a missing field.
                    final JsonNode valueNode = node.get(fieldName);
                    if (valueNode.isNull()) {
                        throw new JsonContractException("primitive field version can't be null");
                    } else {
                        // The int conversion is left to SimpleParsers; any JsonContractException
                        // it raises reaches the catch in the parse loop.
                        final int value = SimpleParsers.parsePrimitiveInt(valueNode);
                        builder.version = value;
                    }
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    // Moves from the FIELD_NAME token onto the value token. Every streaming
                    // handler does this first, and the checks that follow read that value token.
                    parser.nextToken();
                    // A literal null fails here before any assignment. The parse loop catches the
                    // exception, so version keeps whatever the builder already held when the check
                    // after the loop reads it.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    } else {
                        final int value = SimpleParsers.parsePrimitiveInt(parser);
                        builder.version = value;
                    }
                }
            });
            // Nullable object fields follow this pattern: a JSON null stores null in the builder,
            // and any other value goes to the matching delegate parser, here the nested Analytics
            // parser.
            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    // The delegate receives the value node itself, not the enclosing object.
                    final Analytics value = valueNode.isNull() ? null : mAnalyticsParser.parse(valueNode);
                    builder.analytics = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    // Checking for VALUE_NULL first means the nested parser is called only when a
                    // real value is present. The null token itself was already consumed by this
                    // handler's nextToken.
                    final Analytics value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mAnalyticsParser.parse(parser);
                    builder.analytics = value;
                }
            });
            // subtext, debugAttributes and text all use mStringParser and differ only in which
            // builder field they write.
            fieldParserBuilder.put("subtext", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                    builder.subtext = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                    builder.subtext = value;
                }
            });
            // A JSON null leaves this builder field null rather than an empty list; any other
            // value is parsed element by element into an immutable Action list.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final ImmutableList<Action> value = valueNode.isNull() ? null : mActionListParser.parse(valueNode);
                    builder.collectionActionList = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final ImmutableList<Action> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mActionListParser.parse(parser);
                    builder.collectionActionList = value;
                }
            });
            // Read as a single string value, the same way as subtext.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                    builder.debugAttributes = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                    builder.debugAttributes = value;
                }
            });
            // A nested Items object is handed to mItemsParser; only a JSON null yields a null
            // builder field.
            fieldParserBuilder.put("items", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final Items value = valueNode.isNull() ? null : mItemsParser.parse(valueNode);
                    builder.items = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final Items value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemsParser.parse(parser);
                    builder.items = value;
                }
            });
            // Example: {"k": [a1, a2]} yields a map with one key, k, whose value is the two parsed
            // actions in order. A JSON null yields a null map.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final ImmutableMap<String, ImmutableList<Action>> value = valueNode.isNull() ? null : mItemTypeToActionMapParser.parse(valueNode);
                    builder.itemTypeToActionMap = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final ImmutableMap<String, ImmutableList<Action>> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemTypeToActionMapParser.parse(parser);
                    builder.itemTypeToActionMap = value;
                }
            });
            // A JSON null stores null here, and the check on type after the field loop then
            // reports it. Any other value is converted by mCollectionTypeParser.
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final CollectionType value = valueNode.isNull() ? null : mCollectionTypeParser.parse(valueNode);
                    builder.type = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final CollectionType value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mCollectionTypeParser.parse(parser);
                    builder.type = value;
                }
            });
            // Each array element is parsed by ActionConsequence.Parser through the list wrapper.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final ImmutableList<ActionConsequence> value = valueNode.isNull() ? null : mActionConsequencesParser.parse(valueNode);
                    builder.actionConsequences = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final ImmutableList<ActionConsequence> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mActionConsequencesParser.parse(parser);
                    builder.actionConsequences = value;
                }
            });
            // Parsed exactly like subtext and debugAttributes, into the text builder field.
            fieldParserBuilder.put("text", new FieldParser() {
                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");


                    final JsonNode valueNode = node.get(fieldName);
                    final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                    builder.text = value;
                }

                @Override
                public void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final HeroCarousel.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");


                    parser.nextToken();
                    final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                    builder.text = value;
                }
            });

            // Built once; the parse methods only read it afterwards.
            mFieldParsers = fieldParserBuilder.build();
        }

        /**
         * Visits only the fields present in the node, so fields absent from the JSON leave their
         * builder values untouched. Required fields are checked once, at the end.
         */
        @Nonnull
        @Override
        public HeroCarousel parse(@Nonnull final JsonNode node)
                throws IOException, JsonContractException
        {
            // Rejects non-object input up front, naming HeroCarousel in the error, before a
            // builder is created.
            JsonParsingUtils.throwIfNotObject(node, "HeroCarousel");
            final HeroCarousel.Builder builder = new HeroCarousel.Builder();

            Iterator<String> fieldNames = node.getFieldNames();
            while (fieldNames.hasNext()) {
                String fieldName = fieldNames.next();
                // Field names are matched exactly, including case, against the table; a name with
                // no entry is ignored.
                FieldParser fieldParser = mFieldParsers.get(fieldName);

                if (fieldParser != null) {
                    // A JsonContractException from one field is logged and swallowed, so one bad
                    // field does not discard the whole carousel. IOException and unchecked
                    // exceptions still propagate.
                    try {
                        fieldParser.parse(fieldName, node, builder);
                    }
                    catch (JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing HeroCarousel so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }
            // Required fields are checked only here because handler failures above were only
            // logged; this is where a missing type, or one given as JSON null, is reported.
            // version is checked the same way.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            return builder.build();
        }

        /**
         * Precondition: the parser's current token must already be START_OBJECT. On return, the
         * parser has advanced through the object to the token where JsonValidator.isInsideObject
         * stops the loop.
         */
        @Nonnull
        @Override
        public HeroCarousel parse(@Nonnull final JsonParser parser)
                throws IOException, JsonParseException, JsonContractException
        {
            // The trace is ended in the finally block, so it closes even when validation or a
            // field handler throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "HeroCarousel:Parse");
            try {
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);

                final HeroCarousel.Builder builder = new HeroCarousel.Builder();

                // Non-FIELD_NAME tokens fall through to the next iteration. Example: for
                // {"version":3,"foo":[1,2],"text":null}, the loop sets version to 3, skips the foo
                // array, stores null in text, then stops; type was never set, so the check after
                // the loop reports it.
                for (JsonToken token = parser.nextToken(); JsonValidator.isInsideObject(token); token = parser.nextToken()) {
                    if (token == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = mFieldParsers.get(fieldName);
                        // Unknown field: its value must still be consumed, or the next iteration
                        // would read parts of that value as if they were further fields.
                        if (fieldParser == null) {
                            // Steps from the field name onto its value token.
                            parser.nextToken();
                            // For an object or array value, this jumps to the matching closing
                            // token; for a scalar it does nothing. Either way, the loop's next
                            // nextToken lands on the following field.
                            parser.skipChildren();
                        }
                        else {
                            try {
                                fieldParser.parse(fieldName, parser, builder);
                            }
                            catch (JsonContractException e) {
                                // Same log-and-continue policy as the tree path; the builder field
                                // the handler would have set stays unchanged.
                                DLog.exception(e, fieldName + " failed to parse when parsing HeroCarousel so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                }
                // The parser's current location is passed so a failure can point to where in the
                // input this object ended.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());
                return builder.build();
            }
            finally {
                Profiler.endTrace(traceKey);
            }
        }
        
    }
}
