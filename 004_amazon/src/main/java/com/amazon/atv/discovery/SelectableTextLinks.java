/*
 * Turns a JSON object into an immutable SelectableTextLinks value, which adds a selected number to
 * the fields its Collection base carries. Parser keeps one FieldParser per known JSON key, and
 * each FieldParser can read its value either from a Jackson tree node or from a streaming parser.
 * Both parse methods walk the object's fields, look up the matching FieldParser and let it write
 * into one mutable Builder per call. A JsonContractException from a single field is logged and
 * skipped, so the rest of the object is still read. Version and type are checked after the loop,
 * and Builder.build() then creates the final object from the collected values.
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

/**
 * The constructor is private, so instances are created only through Builder.build(); the one field
 * added at this level is final.
 */
public class SelectableTextLinks extends Collection {

    /**
     * Holds the value read from the "selected" JSON key. When that key is missing, or is null (the
     * parser rejects a null, logs it and moves on), it stays at the Builder's default of 0.
     */
    public final int selected;

    /**
     * Lets the Collection constructor take the shared fields from the same builder, then copies
     * selected; later changes to builder.selected do not reach this instance.
     */
    private SelectableTextLinks(final Builder builder) {
        super(builder);
        this.selected = builder.selected;
    }

    /**
     * Returns true for the same reference; otherwise obj must be a SelectableTextLinks (or a
     * subclass), its inherited fields must pass super.equals, and selected must match.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        if (obj != this) {
            if (!(obj instanceof SelectableTextLinks)) {
                result = false;
            } else {
                final SelectableTextLinks target = (SelectableTextLinks)obj;
                // Objects.equal boxes both ints, so this is a plain value comparison: selected 2
                // against 2 passes, while 2 against 3 makes the result false even when every
                // inherited field matches.
                if (!super.equals(obj) ||
                    !Objects.equal(this.selected, target.selected)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Mixes the inherited hash with selected, so objects that equals treats as equal, which also
     * compares both parts, get the same hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(),
                                this.selected);
    }

    /**
     * Only selected is printed; the inherited Collection fields do not appear in this string.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                      .add("selected", this.selected)
                      .toString();
    }

    /**
     * Reads SelectableTextLinks from JSON in two forms: an already built JsonNode tree, or a
     * JsonParser positioned on the object's opening token. The child parsers and the field table
     * are built once in the constructor and not changed afterwards, and each parse call works on
     * its own new Builder.
     */
    public static class Parser extends JacksonJsonParserBase<SelectableTextLinks> {
        /**
         * The anonymous FieldParsers below read these child parsers through the enclosing Parser
         * only when parsing runs, so all of them are set before any parse call can use them.
         */
        private final Analytics.Parser mAnalyticsParser;
        private final SimpleParsers.StringParser mStringParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Items.Parser mItemsParser;
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        private final ListParser<Action> mActionListParser;

        /**
         * Reads a JSON object whose keys are strings and whose values are arrays of Action, giving
         * an immutable map from each key to its action list.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;

        /**
         * Dispatch table from JSON key to the FieldParser that fills the matching Builder field;
         * keys not listed here are never looked up successfully and so are ignored by both parse
         * methods.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Every FieldParser below keeps the same contract: the tree variant reads
         * node.get(fieldName), and the streaming variant first advances from the FIELD_NAME token
         * onto the value. A JSON null either sets the Builder field to null or, for the int fields
         * version and selected, throws JsonContractException.
         */
        public Parser(final ObjectMapper objectMapper) {
            super(objectMapper);

            this.mAnalyticsParser = new Analytics.Parser(objectMapper);
            this.mStringParser = SimpleParsers.StringParser.INSTANCE;
            this.mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            this.mItemsParser = new Items.Parser(objectMapper);
            this.mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            this.mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            this.mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE,
                                                                  ListParser.newParser(new Action.Parser(objectMapper)));

            // Guava's ImmutableMap.Builder.build() rejects duplicate keys, so each JSON key can be
            // registered only once in this table.
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();

            // Version is read as a primitive int, so a JSON null has nowhere to go and is rejected
            // instead of stored.
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    // The only caller passes names taken from this node's own field names, so
                    // get() finds the entry; the isNull() test catches an explicit JSON null
                    // value, not a missing key.
                    final JsonNode fieldNode = node.get(fieldName);
                    if (fieldNode.isNull()) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    final int fieldValue = SimpleParsers.parsePrimitiveInt(fieldNode);
                    builder.version = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // On entry the parser sits on the FIELD_NAME token; this step moves it onto
                    // the value, so the null test and the int reader see the value itself.
                    parser.nextToken();
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    // An exception thrown while reading propagates to the parse loop, where a
                    // JsonContractException is logged; the assignment is then skipped and
                    // builder.version keeps its earlier value.
                    final int fieldValue = SimpleParsers.parsePrimitiveInt(parser);
                    builder.version = fieldValue;
                }
            });

            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final Analytics fieldValue;
                    // Unlike version and selected, a null here is an accepted value and is stored
                    // as null.
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mAnalyticsParser.parse(fieldNode);
                    }
                    builder.analytics = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final Analytics fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        // In the streaming path the nested parser starts with the current token on
                        // the value's first token, for example START_OBJECT for an object value.
                        fieldValue = mAnalyticsParser.parse(parser);
                    }
                    builder.analytics = fieldValue;
                }
            });

            // Subtext, debugAttributes and text share this shape: a JSON string read by the shared
            // StringParser, or null.
            fieldParserBuilder.put("subtext", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(fieldNode);
                    }
                    builder.subtext = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(parser);
                    }
                    builder.subtext = fieldValue;
                }
            });

            // CollectionActionList is read as a JSON array of Action objects; an explicit null
            // stores null, not an empty list.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final ImmutableList<Action> fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mActionListParser.parse(fieldNode);
                    }
                    builder.collectionActionList = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final ImmutableList<Action> fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mActionListParser.parse(parser);
                    }
                    builder.collectionActionList = fieldValue;
                }
            });

            // Selected follows the same rule as version. For example, {"selected": null} throws
            // here, the loop logs the exception and continues, and Builder.selected stays 0.
            fieldParserBuilder.put("selected", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    if (fieldNode.isNull()) {
                        throw new JsonContractException("primitive field selected can't be null");
                    }
                    final int fieldValue = SimpleParsers.parsePrimitiveInt(fieldNode);
                    builder.selected = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field selected can't be null");
                    }
                    final int fieldValue = SimpleParsers.parsePrimitiveInt(parser);
                    builder.selected = fieldValue;
                }
            });

            // Uses the same string reader as subtext and text.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(fieldNode);
                    }
                    builder.debugAttributes = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(parser);
                    }
                    builder.debugAttributes = fieldValue;
                }
            });

            // Items goes through Items.Parser in both paths; an explicit null stays null.
            fieldParserBuilder.put("items", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final Items fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mItemsParser.parse(fieldNode);
                    }
                    builder.items = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final Items fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mItemsParser.parse(parser);
                    }
                    builder.items = fieldValue;
                }
            });

            // Uses the map parser set up above: each JSON key becomes a map key, and its array
            // becomes an ImmutableList of Action.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final ImmutableMap<String, ImmutableList<Action>> fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mItemTypeToActionMapParser.parse(fieldNode);
                    }
                    builder.itemTypeToActionMap = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final ImmutableMap<String, ImmutableList<Action>> fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mItemTypeToActionMapParser.parse(parser);
                    }
                    builder.itemTypeToActionMap = fieldValue;
                }
            });

            // Type is read through an EnumParser over CollectionType. A null value stores null
            // here and is then examined by the check on type that follows the field loop.
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final CollectionType fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mCollectionTypeParser.parse(fieldNode);
                    }
                    builder.type = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final CollectionType fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mCollectionTypeParser.parse(parser);
                    }
                    builder.type = fieldValue;
                }
            });

            // ActionConsequences is a JSON array whose elements are each read with
            // ActionConsequence.Parser.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final ImmutableList<ActionConsequence> fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mActionConsequencesParser.parse(fieldNode);
                    }
                    builder.actionConsequences = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final ImmutableList<ActionConsequence> fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mActionConsequencesParser.parse(parser);
                    }
                    builder.actionConsequences = fieldValue;
                }
            });

            fieldParserBuilder.put("text", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String fieldValue;
                    if (fieldNode.isNull()) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(fieldNode);
                    }
                    builder.text = fieldValue;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String fieldValue;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        fieldValue = null;
                    } else {
                        fieldValue = mStringParser.parse(parser);
                    }
                    builder.text = fieldValue;
                }
            });

            // Built once and immutable, so later parse calls cannot change which FieldParser
            // handles which key.
            this.mFieldParsers = fieldParserBuilder.build();

        }

        /**
         * Tree path: the whole object is already in memory, so unknown keys need no skipping and
         * are simply passed over.
         */
        @Override
        public SelectableTextLinks parse(final JsonNode node)
                throws IOException, JsonContractException {
            JsonParsingUtils.throwIfNotObject(node, "SelectableTextLinks");
            final SelectableTextLinks.Builder builder = new SelectableTextLinks.Builder();
            // Each key is visited once in the node's order, and each FieldParser writes only its
            // own Builder field, so the order of keys in the JSON does not change the result.
            final Iterator<String> fieldNames = node.getFieldNames();

            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                final FieldParser fieldParser = this.mFieldParsers.get(fieldName);
                // A key missing from the table gets null from the map and is ignored.
                if (fieldParser != null) {
                    try {
                        // Only JsonContractException is caught here, so one bad field is logged
                        // and dropped while any other exception propagates out of parse.
                        fieldParser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing SelectableTextLinks so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }

            // The checks on version and type run only after every field has been visited, so where
            // those keys appear in the object does not matter.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");

            JsonParsingUtils.checkNotNull(builder.type, this, "type");

            // Builds from whatever the loop gathered; fields that were absent or failed keep their
            // Builder values.
            return builder.build();
        }

        /**
         * Streaming path: requires the parser to be on START_OBJECT. On return it leaves the
         * parser on the token for which isInsideObject returned false, and a caller reading an
         * enclosing document continues from there.
         */
        @Override
        public SelectableTextLinks parse(final JsonParser parser)
                throws IOException, JsonParseException, JsonContractException {
            // The trace is closed in the finally block, so it ends both on normal return and when
            // any exception escapes.
            TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "SelectableTextLinks:Parse");
            try {
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
                final SelectableTextLinks.Builder builder = new SelectableTextLinks.Builder();
                JsonToken currentToken = parser.nextToken();

                while (JsonValidator.isInsideObject(currentToken)) {
                    // Only FIELD_NAME tokens start work. The loop relies on each field step
                    // leaving the current token on the last token of that field's value, so the
                    // nextToken at the bottom lands on the next name or the object's closing
                    // token.
                    if (currentToken == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = this.mFieldParsers.get(fieldName);
                        if (fieldParser == null) {
                            //skip unknown field and its associated value
                            parser.nextToken();
                            // For an object or array value, skipChildren jumps to the matching end
                            // token; for a scalar it leaves the parser where it is. For example,
                            // in {"k":{"a":1},"selected":2} it moves to the inner closing brace,
                            // and the loop's nextToken then reaches "selected".
                            parser.skipChildren();
                        } else {
                            try {
                                // If this throws JsonContractException, the exception is logged
                                // and the loop goes on from the current token; any other exception
                                // leaves the method, and the finally block still ends the trace.
                                fieldParser.parse(fieldName, parser, builder);
                            } catch (final JsonContractException e) {
                                DLog.exception(e, fieldName + " failed to parse when parsing SelectableTextLinks so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                    currentToken = parser.nextToken();
                }

                // Unlike the tree path, these checks also receive the parser's current location,
                // which at this point is past the field loop.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());

                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());

                return builder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }

        /**
         * Each key needs both variants because the tree and streaming parse methods share one
         * dispatch table; each implementation writes one Builder field and throws
         * JsonContractException for values it rejects.
         */
        private static interface FieldParser {
            void parse(String fieldName, JsonNode node, Builder builder)
                    throws IOException, JsonParseException, JsonContractException;
            
            void parse(String fieldName, JsonParser parser, Builder builder)
                    throws IOException, JsonParseException, JsonContractException;
        }
    }

    /**
     * Mutable holder filled field by field during parsing; it inherits the other fields from
     * Collection.Builder and adds selected.
     */
    public static class Builder extends Collection.Builder {
        /**
         * Stays 0 when no selected value is parsed.
         */
        public int selected;

        /**
         * Hands this builder to the private constructor; each call returns a new instance, so one
         * builder can be built more than once.
         */
        @Override
        public SelectableTextLinks build() {
            return new SelectableTextLinks(this);
        }
    }
}
