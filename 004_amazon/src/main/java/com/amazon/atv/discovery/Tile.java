/*
 * Turns a JSON object into an immutable Tile, a Collection subtype whose equality, hash and string
 * form add nothing beyond its parent. Both parse entry points share one table of per-field
 * handlers keyed by JSON field name. Each handler reads one value and writes it onto a
 * Tile.Builder, whose fields come from Collection.Builder. The tree variant walks an already-built
 * JsonNode, while the streaming variant moves a JsonParser forward token by token under a profiler
 * trace. In both, a field that breaks its contract is logged and skipped, and after every field is
 * read, version and type are checked before build() is called.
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
 * A {@link Collection} that adds no fields of its own.
 */
public class Tile extends Collection {
    /**
     * Private so that instances come only from Tile.Builder.build(); all state is handed to the
     * Collection constructor.
     */
    private Tile(final Tile.Builder builder) {
        super(builder);
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity is checked first. Otherwise the other object must be a Tile, so a plain
        // Collection with the same contents is never equal from this side, and the inherited
        // comparison decides.
        return  obj == this
                || ((obj instanceof Tile)
                    && super.equals(obj));
    }

    /**
     * Guava's varargs hashCode wraps the parent hash in a one-element array, which gives 31 plus
     * the parent hash; for example, a parent hash of 10 becomes 41. This stays consistent with
     * equals as long as the parent's hashCode is.
     */
    @Override
    public int hashCode() { return Objects.hashCode(super.hashCode()); }

    @Override
    public String toString() {
        // No fields are added to the helper, so the result is only the simple class name with
        // empty braces, "Tile{}", and it shows none of the inherited values.
        return Objects.toStringHelper(this).toString();
    }

    /**
     * All settable fields, such as version, type, items and text, are inherited; the parser writes
     * them directly before calling build().
     */
    public static class Builder extends Collection.Builder {
        /**
         * Covariant override, so a caller holding a Tile.Builder gets a Tile back without a cast.
         */
        @Override
        public Tile build() { return new Tile(this); }
    }

    /**
     * Parses a {@link Tile} from JSON.
     */
    public static class Parser extends JacksonJsonParserBase<Tile> {
        /**
         * Tree-based entry point; unlike the streaming one, it runs without a profiler trace.
         */
        @Override
        public Tile parse(final JsonNode node) throws IOException, JsonContractException {
            // Rejects anything other than a JSON object before field iteration and names "Tile" in
            // the failure.
            JsonParsingUtils.throwIfNotObject(node, "Tile");

            // A fresh builder is made on each call, which keeps per-parse state out of the parser
            // instance.
            final Tile.Builder objectBuilder = new Tile.Builder();

            // Walks only the field names present in the node, so fields absent from the JSON leave
            // the builder at its defaults.
            for (Iterator<String> fieldNameIterator = node.getFieldNames(); fieldNameIterator.hasNext(); ) {
                final String field = fieldNameIterator.next();

                // Field names without a handler are ignored, so extra keys in the response do not
                // fail the parse.
                final Tile.Parser.FieldParser fieldParser = mFieldParsers.get(field);
                if (fieldParser != null) {
                    try {
                        // The handler looks the value up again by name in the same node, so it
                        // always finds an entry here.
                        fieldParser.parse(field, node, objectBuilder);
                    } catch (final JsonContractException e) {
                        // Swallowing the error keeps one bad optional field from discarding the
                        // whole Tile. The failed field keeps whatever value the builder already
                        // had, and for version or type that value is what the required-field
                        // checks below examine.
                        DLog.exception(e, field
                            + " failed to parse when parsing Tile so we may drop this from the response"
                            + " (if field was required). Will try to continue parsing.");
                    }
                }
            }

            // version and type are the two required fields. They are checked only after every
            // field has been visited, because JSON field order is not fixed.
            JsonParsingUtils.checkNotNull(objectBuilder.version, this, "version");
            JsonParsingUtils.checkNotNull(objectBuilder.type, this, "type");
            return objectBuilder.build();
        }

        @Override
        public Tile parse(final JsonParser parser) throws IOException, JsonParseException, JsonContractException {
            // The trace wraps the whole streaming parse and is closed in the finally block, so it
            // ends even when parsing throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "Tile:Parse");
            try {
                // The caller must already have the parser on the object's opening brace; this
                // method does not advance to it.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);

                final Tile.Builder objectBuilder = new Tile.Builder();

                // Moves to the first field name. For an empty object it moves to the closing brace
                // instead, the loop body never runs, and control goes straight to the
                // required-field checks.
                JsonToken token = parser.nextToken();

                // At the top of each pass the current token is a field name. Each handler or skip
                // leaves the parser on the last token of that field's value, so the nextToken at
                // the bottom lands on the next name or on the object's end.
                while (JsonValidator.isInsideObject(token)) {
                    if (token == JsonToken.FIELD_NAME) {
                        final String field = parser.getCurrentName();
                        final Tile.Parser.FieldParser fieldParser = mFieldParsers.get(field);

                        // The value of an unknown field must still be consumed. Otherwise the next
                        // pass would read its tokens as if they were field names.
                        if (fieldParser == null) {
                            // Steps onto the unknown field's value. skipChildren then jumps to the
                            // matching close token of an object or array and leaves a scalar where
                            // it is, so nested content is never interpreted.
                            parser.nextToken();
                            parser.skipChildren();
                        } else {
                            try {
                                // Each handler calls nextToken itself to reach the value, so it is
                                // given the parser while it still sits on the field name.
                                fieldParser.parse(field, parser, objectBuilder);
                            } catch (final JsonContractException e) {
                                DLog.exception(e, field
                                    + " failed to parse when parsing Tile so we may drop this from the response"
                                    + " (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                    // Moves past the value just consumed or skipped, onto the next field name or
                    // the object's end.
                    token = parser.nextToken();
                }

                // The parser location is passed so a failure from this check can point at the
                // input position, which at this point is where the field loop stopped.
                JsonParsingUtils.checkNotNull(objectBuilder.version, this, "version",
                        parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(objectBuilder.type, this, "type", parser.getCurrentLocation());
                return objectBuilder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }

        /**
         * Parses a single field of a {@link Tile} into its builder.
         */
        private interface FieldParser {

            /**
             * Tree form: reads the value stored under field in the given object node.
             */
            void parse(String field, JsonNode node, Tile.Builder objectBuilder)
                throws IOException, JsonParseException, JsonContractException;

            /**
             * Streaming form: called with the parser on the field name, and it must leave the
             * parser on the last token of that field's value.
             */
            void parse(String field, JsonParser parser, Tile.Builder objectBuilder)
                throws IOException, JsonParseException, JsonContractException;
        }

        /**
         * Sub-parsers for nested values are built once in the constructor and shared by every
         * parse call on this instance.
         */
        private final Analytics.Parser mAnalyticsParser;
        private final SimpleParsers.StringParser mStringParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Items.Parser mItemsParser;
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        private final ListParser<Action> mActionListParser;
        /**
         * Parses a JSON object whose string keys map to arrays of Action; for example, {"a":[...]}
         * becomes a map from "a" to a list of Action.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;

        /**
         * Dispatch table from JSON field name to handler. It is the one place that decides which
         * keys are recognised, and it is immutable after construction.
         */
        private final ImmutableMap<String, Tile.Parser.FieldParser> mFieldParsers;


        /**
         * All nested parsers receive the same ObjectMapper that is passed to the base class.
         */
        public Parser(final ObjectMapper objectMapper) {
            super(objectMapper);
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(objectMapper);
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            // Builds its own Action.Parser for the list values instead of reusing the one inside
            // mActionListParser, so the two are separate instances.
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE, ListParser.newParser(new Action.Parser(objectMapper)));

            // Guava's ImmutableMap builder rejects duplicate keys when build() runs, so
            // registering the same field name twice fails at construction instead of silently
            // replacing a handler.
            final ImmutableMap.Builder<String, Tile.Parser.FieldParser> mapBuilder = ImmutableMap.builder();
            // version is read as a primitive int, so unlike every other handler here, a JSON null
            // is an error instead of clearing the field.
            mapBuilder.put("version",  new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    // The name came from the node's own field iteration, so get returns a node
                    // here; a JSON null arrives as a node whose isNull() is true.
                    final JsonNode fieldNode = node.get(field);

                    if (fieldNode.isNull()) {
                        // The caller catches and logs this exception, which leaves version as the
                        // builder had it for the required-field check.
                        throw new JsonContractException("primitive field version can't be null");
                    }

                    // Any other JSON type is handed to SimpleParsers to convert or reject.
                    final int value = SimpleParsers.parsePrimitiveInt(fieldNode);
                    objectBuilder.version = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    // Moves from the field name onto its value. Every streaming handler starts
                    // this way, which matches the contract of the outer loop.
                    parser.nextToken();

                    // The null test uses the current token instead of a node, because the
                    // streaming path builds no tree.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    }

                    final int value = SimpleParsers.parsePrimitiveInt(parser);
                    objectBuilder.version = value;
                }
            });

            // Optional nested object: an explicit JSON null clears the builder field, and anything
            // else goes to the Analytics parser.
            mapBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final Analytics value;
                    // Separates an explicit null from a value; a key that is absent never reaches
                    // this handler at all.
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mAnalyticsParser.parse(fieldNode);
                    }

                    objectBuilder.analytics = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final Analytics value;
                    // Same null rule as the tree form. On a non-null token, the Analytics parser
                    // starts on that token and must consume through the value's end.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mAnalyticsParser.parse(parser);
                    }

                    objectBuilder.analytics = value;
                }
            });
            // Plain string field: null clears it, and any other value goes through the shared
            // StringParser instance.
            mapBuilder.put("subtext", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }

                    objectBuilder.subtext = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }

                    objectBuilder.subtext = value;
                }
            });
            // An array of Action objects is parsed through a ListParser; a JSON null gives a null
            // list, not an empty one.
            mapBuilder.put("collectionActionList", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final ImmutableList<Action> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mActionListParser.parse(fieldNode);
                    }

                    objectBuilder.collectionActionList = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final ImmutableList<Action> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mActionListParser.parse(parser);
                    }

                    objectBuilder.collectionActionList = value;
                }
            });
            // Same pattern as subtext and text, with the result stored in debugAttributes.
            mapBuilder.put("debugAttributes", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }

                    objectBuilder.debugAttributes = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }

                    objectBuilder.debugAttributes = value;
                }
            });
            // Hands the items value to Items.Parser; a JSON null clears the field.
            mapBuilder.put("items", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final com.amazon.atv.discovery.Items value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mItemsParser.parse(fieldNode);
                    }

                    objectBuilder.items = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final com.amazon.atv.discovery.Items value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mItemsParser.parse(parser);
                    }

                    objectBuilder.items = value;
                }
            });
            // String-keyed map of Action lists. A JSON null clears the builder field, and this
            // field is not among the two checked after parsing.
            mapBuilder.put("itemTypeToActionMap", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final ImmutableMap<String,ImmutableList<Action>> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mItemTypeToActionMapParser.parse(fieldNode);
                    }

                    objectBuilder.itemTypeToActionMap = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final ImmutableMap<String,ImmutableList<Action>> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mItemTypeToActionMapParser.parse(parser);
                    }

                    objectBuilder.itemTypeToActionMap = value;
                }
            });
            // type is one of the two required fields, yet an explicit null is accepted here
            // without error; only the check after the field loop looks at it.
            mapBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final CollectionType value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mCollectionTypeParser.parse(fieldNode);
                    }

                    objectBuilder.type = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final CollectionType value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mCollectionTypeParser.parse(parser);
                    }

                    objectBuilder.type = value;
                }
            });
            // An array of ActionConsequence objects is parsed through its ListParser; a JSON null
            // clears the field.
            mapBuilder.put("actionConsequences", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final ImmutableList<ActionConsequence> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mActionConsequencesParser.parse(fieldNode);
                    }

                    objectBuilder.actionConsequences = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final ImmutableList<ActionConsequence> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mActionConsequencesParser.parse(parser);
                    }

                    objectBuilder.actionConsequences = value;
                }
            });
            // Last registered handler, another optional string that uses the shared StringParser.
            mapBuilder.put("text", new FieldParser() {
                @Override
                public final void parse(final String field, final JsonNode node, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    final JsonNode fieldNode = node.get(field);

                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mStringParser.parse(fieldNode);
                    }

                    objectBuilder.text = value;
                }

                @Override
                public final void parse(final String field, final JsonParser parser, final Tile.Builder objectBuilder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(field, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(objectBuilder, "builder");

                    parser.nextToken();

                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mStringParser.parse(parser);
                    }

                    objectBuilder.text = value;
                }
            });

            // Freezes the table. After this the constructor has set every final field, and parse
            // calls only read them.
            mFieldParsers = mapBuilder.build();
        }
    }
}
