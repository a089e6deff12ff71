/*
 * Maps a JSON object onto an immutable SeededGridPreview value that adds a required Seed to the
 * fields inherited from Collection. The nested Parser reads either a streaming JsonParser or a
 * JsonNode tree. In both paths each JSON key is looked up in a table of FieldParser objects, and
 * the matching one converts the value with a delegate parser and stores it on a shared Builder.
 * Keys not in the table are passed over, and a field whose value breaks its contract is logged and
 * left as it was. After all keys are read, version, seed and type are checked before build()
 * creates the object.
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
import javax.annotation.Nullable;

/**
 * A Java mapping of the SeededGridPreview model: a {@link Collection} built around a {@link Seed}.
 */
public class SeededGridPreview extends Collection {

    /**
     * Required: the constructor rejects a null seed, so every built instance holds one; it also
     * takes part in equals, hashCode and toString.
     */
    @Nonnull public final Seed seed;

    /**
     * Reached only through Builder.build(). The builder goes to the Collection constructor first
     * for the inherited fields, and the seed is checked after that.
     */
    private SeededGridPreview(@Nonnull final SeededGridPreview.Builder builder) {
        super(builder);
        // A null seed here throws NullPointerException with this message. Parser checks
        // builder.seed with JsonParsingUtils.checkNotNull before it calls build(), so a missing
        // seed is reported there first.
        this.seed = Preconditions.<Seed>checkNotNull(builder.seed, "Unexpected null field: seed");
    }

    /**
     * Builder for {@link SeededGridPreview}
     */
    public static class Builder extends Collection.Builder {
        /**
         * Public and mutable so the field converters can assign it directly; it stays null until a
         * seed key is parsed, and build() fails if it is still null.
         */
        public Seed seed;

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * build more than one object.
         */
        @Override
        public SeededGridPreview build() {
            return new SeededGridPreview(this);
        }
    }

    @Override
    public boolean equals(@Nullable final Object obj) {
        if (obj == this) {
            return true;
        }
        // The instanceof test also returns false when obj is null.
        if (!(obj instanceof SeededGridPreview)) {
            return false;
        }
        SeededGridPreview other = (SeededGridPreview) obj;
        // Inherited fields must match first; the seed is compared only when they do.
        boolean superResult = super.equals(obj);
        if (!superResult) {
            return false;
        }
        // Objects.equal treats two null seeds as equal, though the constructor keeps seed from
        // being null.
        return Objects.equal(this.seed, other.seed);
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash with the seed, so objects that equals accepts (it compares
        // both parts) get the same hash.
        return Objects.hashCode(super.hashCode(), this.seed);
    }

    @Override
    public String toString() {
        // Only the seed is printed; inherited Collection fields do not appear in this output.
        return Objects.toStringHelper(this)
                .add("seed", this.seed)
                .toString();
    }

    /**
     * A parser for {@link SeededGridPreview}
     */
    public static class Parser extends JacksonJsonParserBase<SeededGridPreview> {

        /**
         * Each field has one converter for both input forms. The JsonNode overload receives the
         * whole parent object and pulls the child out by name. The JsonParser overload is called
         * with the parser on the FIELD_NAME token and must advance to the value itself.
         */
        private interface FieldParser {

            void parse(String fieldName, JsonNode node, SeededGridPreview.Builder builder)
                    throws IOException, JsonParseException, JsonContractException;
            void parse(String fieldName, JsonParser parser, SeededGridPreview.Builder builder)
                    throws IOException, JsonParseException, JsonContractException;
        }

        /**
         * Maps each JSON key to the converter that writes it into the builder; filled once in the
         * constructor and only read by the parse methods.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;
        /**
         * Delegate parsers for the value types. The field converters reach them through
         * Parser.this at parse time, so they are all assigned in the constructor before the table
         * is built.
         */
        private final SimpleParsers.StringParser mStringParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Analytics.Parser mAnalyticsParser;
        private final Seed.Parser mSeedParser;
        private final ListParser<Action> mActionListParser;
        private final Items.Parser mItemsParser;
        /**
         * Parses an object whose keys are strings and whose values are lists of Action.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;
        private final ListParser<ActionConsequence> mActionConsequencesParser;

        /**
         * Creates every delegate from the same ObjectMapper, then fills the field table. Per-parse
         * state lives only in the Builder each parse call creates, so one Parser can serve many
         * documents.
         */
        public Parser(@Nonnull final ObjectMapper objectMapper) {
            super(objectMapper);
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mSeedParser = new Seed.Parser(objectMapper);
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(objectMapper);
            // Wraps an ActionConsequence.Parser in a ListParser, so the field gets the
            // ImmutableList<ActionConsequence> its builder type declares.
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            // The map's values use their own Action.Parser inside a separate ListParser rather
            // than mActionListParser; both are built from the same ObjectMapper.
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE, ListParser.newParser(new Action.Parser(objectMapper)));

            // ImmutableMap.Builder throws at build() if a key is put twice, so each of the eleven
            // field names below must stay unique.
            ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
                        // version is the only field that rejects a JSON null: its value is an int,
                        // so null throws JsonContractException instead of being stored.
                        fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    // In the tree path the key always exists, because parse(JsonNode) passes only
                    // names taken from this same node, so child is not null here.
                    JsonNode child = node.get(fieldName);
                    if (child.isNull()) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    // A non-null value is converted by SimpleParsers.parsePrimitiveInt; for
                    // example {"version": 3} stores 3 on the builder.
                    int value = SimpleParsers.parsePrimitiveInt(child);
                    builder.version = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // Moves from the FIELD_NAME token onto the value token; every streaming
                    // converter does this first. The main loop relies on the parser being left on
                    // the value's last token, so its next nextToken() lands on the following key.
                    parser.nextToken();
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        // parse(JsonParser) catches and logs this exception, so version keeps
                        // whatever the builder held before and is then judged by the
                        // required-field check after the loop.
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    int value = SimpleParsers.parsePrimitiveInt(parser);
                    builder.version = value;
                }

            });
            // Optional field: a JSON null stores null, and any other value goes to the Analytics
            // parser as the child node or as the parser positioned on the value.
            fieldParserBuilder.put("analytics", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    Analytics value;
                    // The null-or-delegate pattern used here is shared by every converter except
                    // the one for version: a JSON null becomes null on the builder instead of
                    // going to the delegate.
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mAnalyticsParser.parse(child);
                    }
                    builder.analytics = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    Analytics value;
                    // In the streaming path a key repeated in the JSON is parsed again, and this
                    // assignment makes the last occurrence win.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mAnalyticsParser.parse(parser);
                    }
                    builder.analytics = value;
                }

            });
            // subtext, debugAttributes and text all go through the same shared StringParser
            // instance.
            fieldParserBuilder.put("subtext", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    String value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(child);
                    }
                    builder.subtext = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(parser);
                    }
                    builder.subtext = value;
                }

            });
            // Stores the ImmutableList<Action> built by mActionListParser; a JSON null leaves the
            // field null rather than an empty list.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    ImmutableList<Action> value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mActionListParser.parse(child);
                    }
                    builder.collectionActionList = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    ImmutableList<Action> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mActionListParser.parse(parser);
                    }
                    builder.collectionActionList = value;
                }

            });
            // Read as a plain string through the shared StringParser; a JSON null stores null.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    String value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(child);
                    }
                    builder.debugAttributes = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(parser);
                    }
                    builder.debugAttributes = value;
                }

            });
            // A null items value is accepted here, and nothing after the loop checks items, unlike
            // seed and type.
            fieldParserBuilder.put("items", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    Items value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mItemsParser.parse(child);
                    }
                    builder.items = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    Items value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mItemsParser.parse(parser);
                    }
                    builder.items = value;
                }

            });
            // For example {"itemTypeToActionMap": {"a": [...]}} produces a one-entry map from "a"
            // to the list of actions parsed from that array.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    ImmutableMap<String, ImmutableList<Action>> value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mItemTypeToActionMapParser.parse(child);
                    }
                    builder.itemTypeToActionMap = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    ImmutableMap<String, ImmutableList<Action>> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mItemTypeToActionMapParser.parse(parser);
                    }
                    builder.itemTypeToActionMap = value;
                }

            });
            // seed accepts a JSON null at this stage. A null seed is reported by the check after
            // the loop and would also be rejected by the SeededGridPreview constructor.
            fieldParserBuilder.put("seed", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    Seed value;
                    // Storing null here rather than throwing lets the rest of the object finish
                    // parsing before the required check reports the seed.
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mSeedParser.parse(child);
                    }
                    builder.seed = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    Seed value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mSeedParser.parse(parser);
                    }
                    builder.seed = value;
                }

            });
            // The EnumParser converts the value to a CollectionType constant. Like seed, type may
            // be stored as null here but is required after the loop.
            fieldParserBuilder.put("type", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    CollectionType value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mCollectionTypeParser.parse(child);
                    }
                    builder.type = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    CollectionType value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mCollectionTypeParser.parse(parser);
                    }
                    builder.type = value;
                }

            });
            // Stores the list from mActionConsequencesParser; a JSON null keeps it null.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    ImmutableList<ActionConsequence> value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mActionConsequencesParser.parse(child);
                    }
                    builder.actionConsequences = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    ImmutableList<ActionConsequence> value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mActionConsequencesParser.parse(parser);
                    }
                    builder.actionConsequences = value;
                }

            });
            // The order of the put calls only fixes the map's iteration order. Parsing never
            // relies on it, since every lookup is by key.
            fieldParserBuilder.put("text", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    JsonNode child = node.get(fieldName);
                    String value;
                    if (child.isNull()) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(child);
                    }
                    builder.text = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final SeededGridPreview.Builder builder)
                        throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    }
                    else {
                        value = SeededGridPreview.Parser.this.mStringParser.parse(parser);
                    }
                    builder.text = value;
                }

            });
            // From here on the table is fixed at eleven keys. A JSON key outside it is skipped by
            // the streaming path and never visited by the tree path.
            mFieldParsers = fieldParserBuilder.build();
        }

        /**
         * Precondition: the parser's current token is the START_OBJECT of this value. The loop
         * stops at the first token that JsonValidator.isInsideObject rejects, and the parser is
         * left there on return.
         */
        @Override
        public SeededGridPreview parse(@Nonnull final JsonParser parser)
            throws IOException, JsonParseException, JsonContractException {
            // The trace is ended in the finally block, so it is closed even when a delegate or a
            // required-field check throws.
            TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "SeededGridPreview:Parse");
            try {
                // Fails before any builder is created if the caller has not positioned the parser
                // on the object's opening token.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
                SeededGridPreview.Builder builder = new SeededGridPreview.Builder();
                // Steps past START_OBJECT. For an empty object {} the loop body never runs, and
                // seed and type are still null when the checks below run.
                JsonToken token = parser.nextToken();
                // Only FIELD_NAME tokens are acted on. Value tokens are consumed either by a
                // converter or by skipChildren, so each pass starts on a key or on the token that
                // ends the object.
                while (JsonValidator.isInsideObject(token)) {
                    if (token == JsonToken.FIELD_NAME) {
                        String fieldName = parser.getCurrentName();
                        // Lookup is by exact, case-sensitive key, so "Seed" would be treated as an
                        // unknown key.
                        FieldParser fieldParser = mFieldParsers.get(fieldName);
                        if (fieldParser == null) {
                            // For an unknown key, this moves onto its value. skipChildren then
                            // jumps to the matching end token of an object or array and does
                            // nothing for a scalar, so the whole value is passed over.
                            parser.nextToken();
                            parser.skipChildren();
                        }
                        else {
                            try {
                                fieldParser.parse(fieldName, parser, builder);
                            }
                            catch (JsonContractException e) {
                                // A contract failure in one field is logged and parsing goes on,
                                // leaving that builder field as it was; the required checks after
                                // the loop decide whether the whole object is accepted.
                                DLog.exception(e, fieldName + " failed to parse when parsing SeededGridPreview so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                    // Advances from the last token of the value just handled to the next key or to
                    // the token that ends the object.
                    token = parser.nextToken();
                }
                // Required fields are checked only after the whole object has been read, in the
                // order version, seed, type, with the parser's current location for the report;
                // the other eight fields may stay null.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.seed, this, "seed", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());
                return builder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }

        /**
         * Tree form of the same contract: it uses the same converters, logs failed fields the same
         * way and requires the same fields. It opens no profiler trace and passes no location to
         * the checks.
         */
        @Override
        public SeededGridPreview parse(@Nonnull final JsonNode node)
            throws IOException, JsonContractException {
            // Rejects input that is not a JSON object before any field is read, naming
            // SeededGridPreview in the report.
            JsonParsingUtils.throwIfNotObject(node, "SeededGridPreview");
            SeededGridPreview.Builder builder = new SeededGridPreview.Builder();
            // Iterates only the keys present in this node, which is why each tree converter can
            // call node.get(fieldName) without checking for a missing child.
            for (Iterator<String> fieldNameIt = node.getFieldNames(); fieldNameIt.hasNext(); ) {
                String fieldName = fieldNameIt.next();
                FieldParser fieldParser = mFieldParsers.get(fieldName);
                // Unknown keys need no skipping here because the tree is already fully built; they
                // are simply not handed to any converter.
                if (fieldParser != null) {
                    try {
                        fieldParser.parse(fieldName, node, builder);
                    }
                    catch (JsonContractException e) {
                        // Handled the same way as in the streaming path: for example {"version":
                        // null} is logged here, and version is left as the builder had it.
                        DLog.exception(e, fieldName + " failed to parse when parsing SeededGridPreview so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }
            // A tree carries no parser location, so these checks use the overload without one.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.seed, this, "seed");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            return builder.build();
        }

    }

}
