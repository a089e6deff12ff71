/*
 * Turns JSON into Grid objects, a Collection subtype that adds no state of its own. Grid.Parser
 * reads either a streaming JsonParser or a JsonNode tree. For each field name it looks up a
 * FieldParser in a fixed table, and that FieldParser writes the converted value straight into a
 * Grid.Builder. Unknown fields are skipped. A JsonContractException from one field is logged and
 * parsing goes on with the next field. Once all fields are read, version and type are passed to
 * JsonParsingUtils.checkNotNull before Grid.Builder.build creates the Grid.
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
 * A pojo representation of a Grid.
 */
public class Grid extends Collection {

    /**
     * All values come from the Collection.Builder fields that the parser filled in, because Grid
     * declares no fields of its own.
     */
    private Grid(final Grid.Builder builder) {
        super(builder);
    }
    
    /**
     * Equality is identity first, then a Grid-only type check, then Collection.equals for the
     * inherited values.
     */
    @Override
    public boolean equals(final Object object) {
        if (object == this) { return true; }
        // A plain Collection, or any other subtype, is unequal here even if Collection.equals
        // would match its fields.
        if (! (object instanceof Grid) ) { return false; }
        Grid rhs = (Grid)object;
        return super.equals(object);
    }

    /**
     * Wrapping super.hashCode in Objects.hashCode keeps the hash tied only to inherited state. Two
     * Grids that pass equals therefore also share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
            super.hashCode()
        );
    }

    /**
     * No fields are added to the helper, so the output is only the simple class name with empty
     * braces, "Grid{}", whatever the inherited values are.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .toString();
    }
    
    /**
     * One instance holds the sub-parsers and the field table, and both parse entry points share
     * them. Each call builds its own Grid.Builder, so no per-document state is kept between calls.
     */
    public static class Parser extends JacksonJsonParserBase<Grid> {
        private final Analytics.Parser mAnalyticsParser;
        private final SimpleParsers.StringParser mStringParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Items.Parser mItemsParser;
        /**
         * Wraps an ActionConsequence.Parser so that a JSON array becomes an ImmutableList of
         * ActionConsequence.
         */
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        /**
         * Turns a JSON array of actions into an ImmutableList of Action, used for
         * collectionActionList.
         */
        private final ListParser<Action> mActionListParser;
        /**
         * Keys are read as strings and each value as a list of actions, so a JSON object shaped
         * like {"k": [ ... ]} becomes an ImmutableMap of lists.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;

        /**
         * Keyed by the exact JSON field name. Any name missing from this table is ignored by both
         * parse methods.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;
    
        /**
         * Every sub-parser is created from the same ObjectMapper. The anonymous FieldParsers below
         * read these final fields only when parse runs, not while the constructor is still going.
         */
        public Parser(final ObjectMapper objectMapper) {
            super(objectMapper);
            this.mAnalyticsParser = new Analytics.Parser(objectMapper);
            this.mStringParser = SimpleParsers.StringParser.INSTANCE;
            this.mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            this.mItemsParser = new Items.Parser(objectMapper);
            this.mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            this.mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            // Builds its own Action.Parser inside a new ListParser instead of reusing
            // mActionListParser, so the two action readers are separate objects.
            this.mItemTypeToActionMapParser = MapParser.newParser(
                SimpleParsers.StringParser.INSTANCE,
                ListParser.newParser(new Action.Parser(objectMapper))
            );

            // Guava's ImmutableMap.Builder fails at build() if a key was put twice, so each field
            // name may be registered only once.
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            // Of all the entries, only version treats a JSON null as an error, because its value
            // is read as a primitive int. The thrown JsonContractException is caught and logged by
            // the caller, which leaves version unset for the later check.
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    // This is reached only with names taken from the node's own field iterator, so
                    // get finds the field and fieldNode is not the null that Jackson returns for a
                    // missing name.
                    JsonNode fieldNode = node.get(fieldName);
                    if (fieldNode.isNull()) {
                        throw new JsonContractException(
                            "primitive field version can't be null");
                    } else {
                        final int value = SimpleParsers.parsePrimitiveInt(fieldNode);
                        builder.version = value;
                    }
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    // On entry the parser sits on the FIELD_NAME token, so nextToken moves it to
                    // the value. The outer loop calls nextToken again afterwards, so the value
                    // must be fully consumed here, ending on its last token.
                    parser.nextToken();
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException(
                            "primitive field version can't be null");
                    } else {
                        final int value = SimpleParsers.parsePrimitiveInt(parser);
                        builder.version = value;
                    }
                }
            });
            // Optional field: a JSON null stores null in the builder and never reaches
            // mAnalyticsParser.
            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final Analytics value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mAnalyticsParser.parse(fieldNode);
                    }
                    builder.analytics = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final Analytics value;
                    // In the streaming form, null is detected by the VALUE_NULL token, which plays
                    // the role of isNull in the tree form above.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mAnalyticsParser.parse(parser);
                    }
                    builder.analytics = value;
                }
            });
            // Optional string: a JSON null becomes a Java null. Every other value is handed to the
            // shared StringParser.
            fieldParserBuilder.put("subtext", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }
                    builder.subtext = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }
                    builder.subtext = value;
                }
            });
            // Optional list of actions. A JSON null leaves the builder field null rather than an
            // empty list.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final ImmutableList<Action> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mActionListParser.parse(fieldNode);
                    }
                    builder.collectionActionList = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final ImmutableList<Action> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mActionListParser.parse(parser);
                    }
                    builder.collectionActionList = value;
                }
            });
            // Read the same way as subtext and text, with null kept as null.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }
                    builder.debugAttributes = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }
                    builder.debugAttributes = value;
                }
            });
            // The nested items object is handed to Items.Parser. The JsonNode or JsonParser
            // overload is chosen to match the input style.
            fieldParserBuilder.put("items", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final Items value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mItemsParser.parse(fieldNode);
                    }
                    builder.items = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final Items value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mItemsParser.parse(parser);
                    }
                    builder.items = value;
                }
            });
            // Uses the map parser from the constructor, so each key's array is parsed by that
            // parser's own Action.Parser.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final ImmutableMap<String, ImmutableList<Action>> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mItemTypeToActionMapParser.parse(fieldNode);
                    }
                    builder.itemTypeToActionMap = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final ImmutableMap<String, ImmutableList<Action>> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mItemTypeToActionMapParser.parse(parser);
                    }
                    builder.itemTypeToActionMap = value;
                }
            });
            // A JSON null is accepted at this step and stored as null. Because type is required,
            // the checkNotNull after the field loop then reports it.
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final CollectionType value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mCollectionTypeParser.parse(fieldNode);
                    }
                    builder.type = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final CollectionType value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mCollectionTypeParser.parse(parser);
                    }
                    builder.type = value;
                }
            });
            // Optional list of action consequences. The null handling is the same as for the other
            // list fields.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final ImmutableList<ActionConsequence> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mActionConsequencesParser.parse(fieldNode);
                    }
                    builder.actionConsequences = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final ImmutableList<ActionConsequence> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mActionConsequencesParser.parse(parser);
                    }
                    builder.actionConsequences = value;
                }
            });
            // The last table entry. Adding a field means adding a put with both overloads before
            // build() below.
            fieldParserBuilder.put("text", new FieldParser() {
                @Override
                public final void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }
                    builder.text = value;
                }

                @Override
                public final void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }
                    builder.text = value;
                }
            });
            // Frozen once per Parser. Lookups from later parse calls only read it.
            this.mFieldParsers = fieldParserBuilder.build();
        }

        /**
         * Streaming entry point. The caller must already have the parser on the object's
         * START_OBJECT token, since this method checks that token before advancing.
         */
        @Override
        public Grid parse(final JsonParser parser) throws IOException, JsonParseException, JsonContractException {
            // The trace starts before the try, so the finally block ends it even when validation
            // or a sub-parser throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "Grid:Parse");
            try {
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);

                final Grid.Builder builder = new Grid.Builder();
                
                JsonToken currentToken = parser.nextToken();
                // Only FIELD_NAME tokens are acted on. Any other token inside the object is just
                // stepped over by the nextToken at the bottom of the loop.
                while (JsonValidator.isInsideObject(currentToken)) {
                    if (currentToken == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = mFieldParsers.get(fieldName);
                        if (null == fieldParser) {
                            // For an unknown field, move onto its value, then skipChildren jumps
                            // past a whole nested object or array. For example, in
                            // {"foo":{"a":1},"version":2}, skipChildren lands on foo's END_OBJECT,
                            // and the loop's nextToken then reaches the FIELD_NAME version. For a
                            // scalar value, skipChildren does nothing.
                            parser.nextToken();
                            parser.skipChildren();
                        } else {
                            try {
                                // If a name appears twice in the stream, each occurrence is
                                // parsed, and the later value overwrites the builder field.
                                fieldParser.parse(fieldName, parser, builder);
                            } catch (final JsonContractException e) {
                                DLog.exception(e, fieldName + " failed to parse when parsing Grid so we may drop this " +
                                               "from the response (if field was required). " +
                                               "Will try to continue parsing.");
                            }
                        }
                    }
                    currentToken = parser.nextToken();
                }

                // Runs after the loop has consumed the object, so a failed or null version or
                // type, even though it was only logged above, is caught here. The current location
                // is passed along for the error report.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());

                return builder.build();
            } finally {
              Profiler.endTrace(traceKey);
            }
        }

        /**
         * Tree entry point. Unlike the streaming form, it records no profiler trace, and unknown
         * fields need no skipping because the whole tree is already in memory.
         */
        @Override
        public Grid parse(final JsonNode node) throws IOException, JsonContractException {
            // A node that is not a JSON object is rejected with "Grid" as the label before any
            // field is read.
            JsonParsingUtils.throwIfNotObject(node, "Grid");

            final Grid.Builder builder = new Grid.Builder();

            // Visits only the fields present in this node, in the node's order. Each name found in
            // the table is dispatched to the JsonNode overload.
            final Iterator<String> fieldNames = node.getFieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                final FieldParser fieldParser = mFieldParsers.get(fieldName);
                if (null != fieldParser) {
                    try {
                        fieldParser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing Grid so we may drop this " +
                                       "from the response (if field was required). " +
                                       "Will try to continue parsing.");
                    }
                }
            }

            // Same required-field checks as the streaming path, but with no parser location to
            // report.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");

            return builder.build();
        }

        /**
         * Each table entry must implement both overloads, so the streaming and tree paths
         * recognise the same set of fields.
         */
        private interface FieldParser {
            void parse(final String fieldName, final JsonNode node, final Grid.Builder builder)
               throws IOException, JsonParseException, JsonContractException;
            void parse(final String fieldName, final JsonParser parser, final Grid.Builder builder)
               throws IOException, JsonParseException, JsonContractException;
        }
    }

    /**
     * Adds no fields. The FieldParsers write straight into the fields inherited from
     * Collection.Builder, and build wraps this builder in a new Grid.
     */
    public static class Builder extends Collection.Builder {
        @Override
        public Grid build() {
            return new Grid(this);
        }
    }
}
