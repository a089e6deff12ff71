/*
 * Defines a carousel value that adds no state of its own beyond what it inherits from Collection,
 * plus a Jackson-based parser that builds it from JSON. The parser accepts either a whole JsonNode
 * tree or a streaming JsonParser on the object's opening brace. Both paths look each field name up
 * in one table of ten per-field handlers, which write into a Carousel.Builder local to that call.
 * Unknown names are ignored, and a JsonContractException from a single field is logged and parsing
 * goes on, so one bad optional field does not fail the whole object. After all fields are read,
 * version and type go through JsonParsingUtils.checkNotNull, and only then is the builder built.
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
 * A Collection subtype whose only added behaviour is its own equality, hashing and string form;
 * all data lives in inherited fields filled from a Carousel.Builder.
 */
public class Carousel extends Collection {
    /**
     * Private, so a Carousel is only made through Builder.build(), which hands the filled builder
     * to the Collection constructor.
     */
    private Carousel(Carousel.Builder builder) {
        super(builder);
    }

    /**
     * Equal only to itself or to another Carousel that Collection.equals accepts; a plain
     * Collection that is not a Carousel compares unequal here because of the instanceof check,
     * even with the same field values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Carousel)) {
            return false;
        } else {
            Carousel other = (Carousel) obj;
            return super.equals(other);
        }
    }

    /**
     * Guava's Objects.hashCode hashes a one-element array holding the inherited hash, giving 31 +
     * super.hashCode(); for example, a super hash of 5 yields 36, with normal int wraparound on
     * overflow.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode());
    }

    /**
     * toStringHelper is given no fields, so this returns the simple class name with empty braces,
     * "Carousel{}", whatever the inherited values are.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).toString();
    }

    /**
     * Adds only a build() that returns Carousel; the fields the handlers assign (version, type,
     * items and the rest) are declared in Collection.Builder.
     */
    public static class Builder extends Collection.Builder {

        @Override
        public Carousel build() {
            // Builds from whatever the builder holds at this moment; both parse methods run their
            // version and type checks before calling this.
            return new Carousel(this);
        }
    }

    /**
     * Turns JSON into Carousel instances by sending each field name to a FieldParser from
     * mFieldParsers. The child parsers are created once in the constructor and reused on every
     * call, and each call keeps its own builder.
     */
    public static class Parser extends
            JacksonJsonParserBase<Carousel> {

        /**
         * Handles the nested object under "analytics".
         */
        private final Analytics.Parser mAnalyticsParser;

        /**
         * One string parser shared by the "subtext", "debugAttributes" and "text" handlers.
         */
        private final SimpleParsers.StringParser mStringParser;

        /**
         * Turns the "type" value into a CollectionType constant.
         */
        private final EnumParser<CollectionType> mCollectionTypeParser;

        /**
         * Handles the nested "items" value.
         */
        private final Items.Parser mItemsParser;

        /**
         * Reads "actionConsequences" as a list, each element through ActionConsequence.Parser.
         */
        private final ListParser<ActionConsequence> mActionConsequencesParser;

        /**
         * Reads "collectionActionList" as a list, each element through Action.Parser.
         */
        private final ListParser<Action> mActionListParser;

        /**
         * Reads "itemTypeToActionMap": string keys, each mapped to a list parsed like
         * collectionActionList.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;

        /**
         * Maps each JSON field name to its handler; it is fixed once built, and names not in it
         * are ignored by both parse methods.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Each handler below is an anonymous class with two forms. The tree form looks its value
         * up by field name in the enclosing object node; the streaming form first moves the parser
         * one token, from the field name onto its value.
         */
        public Parser(ObjectMapper mapper) {
            super(mapper);
            mAnalyticsParser = new Analytics.Parser(mapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mCollectionTypeParser =
                    EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(mapper);
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(mapper));
            mActionListParser = ListParser.newParser(new Action.Parser(mapper));
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE,
                    ListParser.newParser(new Action.Parser(mapper)));
            ImmutableMap.Builder<String, FieldParser> fieldParserBuilder =
                    ImmutableMap.builder();
            // version is the only field whose explicit JSON null throws instead of being stored as
            // null; the enclosing parse loop catches and logs that exception, so the builder keeps
            // its prior version and the check after the loop decides.
            fieldParserBuilder.put("version", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // The caller leaves the parser on the FIELD_NAME token, so this moves onto the
                    // value; every streaming handler starts the same way.
                    jp.nextToken();
                    if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    } else {
                        int value = SimpleParsers.parsePrimitiveInt(jp);
                        builder.version = value;
                    }
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    // The name comes from the object's own field list in parse(JsonNode), so the
                    // lookup finds a node; an explicit JSON null arrives as a node whose isNull()
                    // is true, not as a Java null.
                    JsonNode node = tree.get(fieldName);
                if (node.isNull()) {
                    throw new JsonContractException("primitive field version can't be null");
                } else {
                    int value = SimpleParsers.parsePrimitiveInt(node);
                        builder.version = value;
                    }
                }
            });
            // Optional nested object: JSON null stores null in the builder, and anything else goes
            // to Analytics.Parser; the two forms mirror each other, as in every handler below.
            fieldParserBuilder.put("analytics", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    Analytics value = null;
                    // Only a non-null token reaches the child parser; for null, nothing more is
                    // read, and the outer loop's next call to nextToken steps past the null value.
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mAnalyticsParser.parse(jp);
                    }
                    // Assigned even when null, so when the stream repeats a field name, a later
                    // explicit null overwrites an earlier value; the last occurrence of a name
                    // wins.
                    builder.analytics = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    Analytics value = null;
                    if (!node.isNull()) {
                        value = mAnalyticsParser.parse(node);
                    }
                    builder.analytics = value;
                }
            });
            // Optional string: JSON null gives null, and any other token is read by the shared
            // StringParser.
            fieldParserBuilder.put("subtext", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    String value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mStringParser.parse(jp);
                    }
                    builder.subtext = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    String value = null;
                    if (!node.isNull()) {
                        value = mStringParser.parse(node);
                    }
                    builder.subtext = value;
                }
            });
            // Optional list of Actions; null stays null rather than becoming an empty list, so
            // callers must tell the two apart.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    ImmutableList<Action> value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mActionListParser.parse(jp);
                    }
                    builder.collectionActionList = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    ImmutableList<Action> value = null;
                    if (!node.isNull()) {
                        value = mActionListParser.parse(node);
                    }
                    builder.collectionActionList = value;
                }
            });
            // Kept as a single string, with JSON null passed through as null.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    String value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mStringParser.parse(jp);
                    }
                    builder.debugAttributes = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    String value = null;
                    if (!node.isNull()) {
                        value = mStringParser.parse(node);
                    }
                    builder.debugAttributes = value;
                }
            });
            // Optional; the whole nested value is handed to Items.Parser, and JSON null leaves
            // items null.
            fieldParserBuilder.put("items", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    Items value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mItemsParser.parse(jp);
                    }
                    builder.items = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    Items value = null;
                    if (!node.isNull()) {
                        value = mItemsParser.parse(node);
                    }
                    builder.items = value;
                }
            });
            // Optional map; JSON null stores null rather than an empty map.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    ImmutableMap<String, ImmutableList<Action>> value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mItemTypeToActionMapParser.parse(jp);
                    }
                    builder.itemTypeToActionMap = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    ImmutableMap<String, ImmutableList<Action>> value = null;
                    if (!node.isNull()) {
                        value = mItemTypeToActionMapParser.parse(node);
                    }
                    builder.itemTypeToActionMap = value;
                }
            });
            // type is checked after the loop. A JSON null here sets it to null, which then fails
            // that check, and a JsonContractException from EnumParser is logged and leaves type as
            // it was, which also fails unless type was set earlier.
            fieldParserBuilder.put("type", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    CollectionType value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mCollectionTypeParser.parse(jp);
                    }
                    builder.type = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    CollectionType value = null;
                    if (!node.isNull()) {
                        value = mCollectionTypeParser
                                .parse(node);
                    }
                    builder.type = value;
                }
            });
            // Optional list of ActionConsequences, null when the JSON value is null.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    ImmutableList<ActionConsequence> value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mActionConsequencesParser.parse(jp);
                    }
                    builder.actionConsequences = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    ImmutableList<ActionConsequence> value = null;
                    if (!node.isNull()) {
                        value = mActionConsequencesParser.parse(node);
                    }
                    builder.actionConsequences = value;
                }
            });
            // Optional string, handled like subtext.
            fieldParserBuilder.put("text", new FieldParser() {

                @Override
                public final void parse(String fieldName, JsonParser jp,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(jp, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    jp.nextToken();
                    String value = null;
                    if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                        value = mStringParser.parse(jp);
                    }
                    builder.text = value;
                }

                @Override
                public final void parse(String fieldName, JsonNode tree,
                        Carousel.Builder builder) throws IOException,
                        JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(tree, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode node = tree.get(fieldName);
                    String value = null;
                    if (!node.isNull()) {
                        value = mStringParser.parse(node);
                    }
                    builder.text = value;
                }
            });
            // ImmutableMap.Builder.build rejects duplicate keys, so the ten names above must stay
            // distinct; the finished map is shared by every later parse call.
            mFieldParsers = fieldParserBuilder.build();
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public Carousel parse(JsonNode tree) throws IOException, JsonContractException {
            // The tree must be a JSON object; the type name is passed for the error message.
            JsonParsingUtils.throwIfNotObject(tree, "Carousel");
            Carousel.Builder carouselBuilder = new Carousel.Builder();
            // Iterates only the names actually present, so absent fields are never visited and
            // keep the Builder's defaults.
            Iterator<String> fieldNameIter = tree.getFieldNames();
            while (fieldNameIter.hasNext()) {
                final String fieldName = fieldNameIter.next();
                FieldParser fieldParser = mFieldParsers.get(fieldName);
                // Names with no handler are ignored with no log.
                if (fieldParser != null) {
                    // Only JsonContractException is caught per field: it is logged, earlier fields
                    // stay set, and the loop moves on; IOException or JsonParseException still end
                    // the whole parse.
                    try {
                        fieldParser.parse(fieldName, tree, carouselBuilder);
                    } catch (JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing Carousel " +
                                "so we may drop this from the response (if field was required). " +
                                "Will try to continue parsing.");
                    }
                }
            }
            // Required checks run after every field, so field order in the JSON does not matter: a
            // type field before or after version passes the same way.
            JsonParsingUtils.checkNotNull(carouselBuilder.version, this, "version");
            JsonParsingUtils.checkNotNull(carouselBuilder.type, this, "type");
            return carouselBuilder.build();
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public Carousel parse(JsonParser jp) throws IOException,
                JsonParseException, JsonContractException {
            // Opens a DEBUG-level profiler trace named Carousel:Parse; the finally block ends it
            // whether parsing returns or throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG,
                    "Carousel:Parse");
            try {
                JsonParser parser = jp;
                // Precondition: the caller has already moved jp onto START_OBJECT, since this
                // method checks the current token before any nextToken call.
                JsonValidator.checkEqual(JsonToken.START_OBJECT,
                        jp.getCurrentToken(), parser);
                Carousel.Builder carouselBuilder = new Builder();
                // The first token inside the object: a field name, or END_OBJECT for {}, in which
                // case version and type stay unset for the checks below.
                JsonToken currentToken = jp.nextToken();
                // Each pass handles one field: the handler or the skip step consumes the value,
                // and the nextToken at the bottom moves on to the next field name or the closing
                // brace.
                while (JsonValidator.isInsideObject(currentToken)) {
                    if (currentToken == JsonToken.FIELD_NAME) {
                        final String fieldName = jp.getCurrentName();
                        FieldParser fieldParser = mFieldParsers.get(fieldName);
                        if (fieldParser == null) {
                            // Unknown field: step onto its value, then skipChildren jumps to the
                            // end token of a nested object or array and does nothing for a scalar;
                            // for {"x":[1,2],"version":3} this goes FIELD_NAME x, START_ARRAY,
                            // END_ARRAY, and the bottom nextToken reaches FIELD_NAME version.
                            jp.nextToken();
                            jp.skipChildren();
                        } else {
                            // Same policy as the tree form: a JsonContractException from one field
                            // is logged and parsing continues with the next token.
                            try {
                            fieldParser.parse(fieldName, jp, carouselBuilder);
                        } catch (JsonContractException e) {
                                DLog.exception(e, fieldName + " failed to parse when parsing " +
                                        "Carousel so we may drop this from the response (if field" +
                                        " was required). Will try to continue parsing.");
                            }
                        }
                    }
                    currentToken = jp.nextToken();
                }
                // The same required checks as the tree form, with the parser's current location
                // passed along for the error report.
                JsonParsingUtils.checkNotNull(carouselBuilder.version, this,
                        "version", jp.getCurrentLocation());
                JsonParsingUtils.checkNotNull(carouselBuilder.type, this, "type",
                        jp.getCurrentLocation());
                return carouselBuilder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }

        /**
         * Two forms per field, so one table serves both parse methods; the tree form gets the
         * enclosing object and the field name, and the streaming form gets the parser still on the
         * field name token.
         */
        private interface FieldParser {

            void parse(String fieldName, JsonNode tree, Builder builder)
                    throws IOException, JsonParseException, JsonContractException;

            void parse(String fieldName, JsonParser jp, Builder builder)
                    throws IOException, JsonParseException, JsonContractException;
        }
    }
}
