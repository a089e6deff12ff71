/*
 * Holds a carousel value that adds a required seed to the fields of its Collection superclass, and
 * parses it from JSON either as a Jackson tree node or as a streaming token parser. Parsing fills
 * a mutable Builder one field at a time through a table of per-field handlers keyed by JSON name,
 * and each handler has a tree overload and a streaming overload. A handler that throws a contract
 * error is logged and skipped, so parsing goes on with the next field. After all fields are read,
 * version, seed and type are checked for presence, and only then does build() create the object.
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
 * Instances come only from Builder.build(), because the constructor is private; the superclass
 * constructor receives the same builder and takes the shared fields from it.
 */
public class SeededCarousel extends Collection {

    /**
     * Never null once an instance exists, because the constructor rejects a null seed.
     */
    public final Seed seed;
    
    /**
     * Runs the superclass constructor first, so any failure there happens before the seed check.
     */
    private SeededCarousel(final Builder builder) {
        super(builder);
                                         
        // Throws NullPointerException with this message when the builder's seed is unset, for
        // example when Builder.build() is called directly without the parser's required-field
        // checks.
        this.seed = Preconditions.checkNotNull(builder.seed, "Unexpected null field: seed");
        
    }

    /**
     * Equal only to another SeededCarousel whose superclass state and seed are both equal.
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut, which also skips the superclass comparison for the same instance.
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SeededCarousel)) {
            return false;
        }

        final SeededCarousel other = (SeededCarousel)obj;
        // super.equals receives the original object, so superclass fields are compared by the
        // superclass's own rules before the seed is compared with Objects.equal.
        return super.equals(obj)
        && Objects.equal(this.seed, other.seed);
    }

    /**
     * Combines the superclass hash with the seed hash, matching equals, so equal carousels always
     * produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects
       .hashCode( super.hashCode(), 
seed);
    }

    /**
     * The output names the class and lists only the seed; superclass fields are not included.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
        .add("seed", seed).toString();
    }

    /**
     * Converts JSON into SeededCarousel through two entry points that share one handler table:
     * parse(JsonNode) walks an already-built tree, and parse(JsonParser) reads tokens from a
     * stream. The state set up in this class is the immutable table and the sub-parsers made in
     * the constructor, and each parse call uses a fresh builder.
     */
    public static class Parser extends JacksonJsonParserBase<SeededCarousel> {

        /**
         * One handler per JSON field name; both overloads write the parsed value into the matching
         * builder field and store null when the JSON value is null, except for version, which
         * rejects null.
         */
        private interface FieldParser {
            /**
             * Tree form: reads the value under fieldName from the object node that contains the
             * field, not from the field's own node.
             */
            void parse(@Nonnull final String fieldName,
                   @Nonnull final JsonNode node,
                   @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                JsonContractException;
            
            /**
             * Streaming form: called while the parser sits on the field's FIELD_NAME token; the
             * handler itself advances onto the value.
             */
            void parse(@Nonnull final String fieldName,
                    @Nonnull final JsonParser parser,
                    @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                    JsonContractException;
        }
        
        /**
         * Creates the sub-parsers before the handler table; the anonymous handlers read these
         * fields each time they run, not when they are created.
         */
        public Parser(@Nonnull final ObjectMapper objectMapper) {
            super(objectMapper);
            
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mSeedParser = new Seed.Parser(objectMapper);
            // Parses the type field into a CollectionType constant.
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(objectMapper);
            // The action list for collectionActionList and the values of the item-type map each
            // get their own Action.Parser built from the same ObjectMapper.
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            // Parses a map from string keys to lists of actions, used for itemTypeToActionMap.
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE,
                                      ListParser.newParser(new Action.Parser(objectMapper)));

            // Keys are the exact JSON field names; Guava's ImmutableMap.Builder throws
            // IllegalArgumentException on build() if the same key is put twice, so a new handler
            // needs a new name.
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();

            // version is the only primitive field here: a JSON null is a contract error, not an
            // unset value.
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName,
                   @Nonnull final JsonNode node,
                   @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    // node.get finds the field here because fieldName was taken from this same
                    // node's field names by parse(JsonNode).
                    final JsonNode fieldNode = node.get(fieldName);
                    // Throwing lets parse(JsonNode) log the failure and continue; builder.version
                    // is not assigned, and the required-field check after the loop decides the
                    // outcome.
                    if (fieldNode.isNull()) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    final int value = SimpleParsers.parsePrimitiveInt(fieldNode);
                    builder.version = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                     JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // Moves from the FIELD_NAME token onto the value token, which the null test
                    // and parsePrimitiveInt then read.
                    parser.nextToken();
                    final JsonToken fieldToken = parser.getCurrentToken();
                    // For {"version": null} the parser stays on VALUE_NULL and this throws; the
                    // object loop's next nextToken call moves past the null.
                    if (fieldToken == JsonToken.VALUE_NULL) {
                        throw new JsonContractException("primitive field version can't be null");
                    }
                    final int value = SimpleParsers.parsePrimitiveInt(parser);
                    builder.version = value;
                }
            });

            // Optional field: a JSON null leaves builder.analytics null instead of failing the
            // parse.
            fieldParserBuilder.put("analytics", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final Analytics value;
                       // For example {"analytics": null} gives isNull() true and stores null
                       // without calling the Analytics parser.
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mAnalyticsParser.parse(fieldNode);
                           
                       }
                       builder.analytics = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       // Advances onto the value so the sub-parser starts on its first token, such
                       // as START_OBJECT when the value is an object.
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final Analytics value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           // The object loop resumes from the token where this sub-parser leaves
                           // the stream, so the sub-parser must stop on the last token of its own
                           // value.
                           value = mAnalyticsParser.parse(parser);
                       }
                       builder.analytics = value;
                }
            } );
                    

            // Same null-to-null handling as analytics, reading a plain string with the shared
            // StringParser instance.
            fieldParserBuilder.put("subtext", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final String value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mStringParser.parse(fieldNode);
                           
                       }
                       builder.subtext = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final String value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mStringParser.parse(parser);
                       }
                       builder.subtext = value;
                }
            } );
                    

            // Parses the list of actions with mActionListParser; a JSON null leaves the builder
            // list null rather than empty.
            fieldParserBuilder.put("collectionActionList", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final ImmutableList<Action> value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mActionListParser.parse(fieldNode);
                           
                       }
                       builder.collectionActionList = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final ImmutableList<Action> value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mActionListParser.parse(parser);
                       }
                       builder.collectionActionList = value;
                }
            } );
                    

            // This handler accepts a JSON null and stores null, but the required-field checks
            // after the loop and the SeededCarousel constructor both reject a missing seed.
            fieldParserBuilder.put("seed", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final Seed value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mSeedParser.parse(fieldNode);
                           
                       }
                       builder.seed = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final Seed value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mSeedParser.parse(parser);
                       }
                       // With the streaming parser a repeated key calls this handler again, so the
                       // last occurrence wins, a trailing null included.
                       builder.seed = value;
                }
            } );
                    

            // debugAttributes is read as a single string through the shared StringParser, with
            // null kept as null.
            fieldParserBuilder.put("debugAttributes", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final String value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mStringParser.parse(fieldNode);
                           
                       }
                       builder.debugAttributes = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final String value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mStringParser.parse(parser);
                       }
                       builder.debugAttributes = value;
                }
            } );
                    

            // items has its own parser; null is allowed because items is not among the fields
            // checked after the loop.
            fieldParserBuilder.put("items", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final Items value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mItemsParser.parse(fieldNode);
                           
                       }
                       builder.items = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final Items value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mItemsParser.parse(parser);
                       }
                       builder.items = value;
                }
            } );
                    

            // Keys go through StringParser and each value through a list-of-Action parser, giving
            // an ImmutableMap whose values are ImmutableLists.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final ImmutableMap<String, ImmutableList<Action>> value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mItemTypeToActionMapParser.parse(fieldNode);
                           
                       }
                       builder.itemTypeToActionMap = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final ImmutableMap<String, ImmutableList<Action>> value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mItemTypeToActionMapParser.parse(parser);
                       }
                       builder.itemTypeToActionMap = value;
                }
            } );
                    

            // type is required: this handler accepts null, but the checkNotNull on builder.type
            // after the loop rejects it.
            fieldParserBuilder.put("type", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final CollectionType value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           // If the enum parser throws JsonContractException, the caller logs it,
                           // builder.type is not assigned, and the required check on type after
                           // the loop applies.
                           value = mCollectionTypeParser.parse(fieldNode);
                           
                       }
                       builder.type = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final CollectionType value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mCollectionTypeParser.parse(parser);
                       }
                       builder.type = value;
                }
            } );
                    

            // Parses a list of ActionConsequence values; null keeps the builder field null.
            fieldParserBuilder.put("actionConsequences", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final ImmutableList<ActionConsequence> value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mActionConsequencesParser.parse(fieldNode);
                           
                       }
                       builder.actionConsequences = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final ImmutableList<ActionConsequence> value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mActionConsequencesParser.parse(parser);
                       }
                       builder.actionConsequences = value;
                }
            } );
                    

            // text uses the same string handling as subtext and debugAttributes.
            fieldParserBuilder.put("text", new FieldParser(){
                @Override
                public final void parse(@Nonnull final String fieldName,
                        @Nonnull final JsonNode node,
                        @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(node, "node");
                       Preconditions.checkNotNull(builder, "builder");
                       final JsonNode fieldNode = node.get(fieldName);
                       final String value;
                       if (fieldNode.isNull()) {
                           value = null;
                       } else {
                           value = mStringParser.parse(fieldNode);
                           
                       }
                       builder.text = value;
                }

                @Override
                public final void parse(@Nonnull final String fieldName,
                 @Nonnull final JsonParser parser,
                 @Nonnull final SeededCarousel.Builder builder) throws IOException, JsonParseException,
                        JsonContractException{
                    Preconditions.checkNotNull(fieldName, "fieldName");
                       Preconditions.checkNotNull(parser, "parser");
                       Preconditions.checkNotNull(builder, "builder");
                       parser.nextToken();
                       final JsonToken fieldToken = parser.getCurrentToken();
                       final String value;
                       if (fieldToken == JsonToken.VALUE_NULL) {
                           value = null;
                       } else {
                           value = mStringParser.parse(parser);
                       }
                       builder.text = value;
                }
            } );
                    
            // Built once per Parser; afterwards lookups only read the table, so all parse calls
            // share it.
            mFieldParsers = fieldParserBuilder.build();
        }
        
        /**
         * Tree entry point: iterates the node's own field names and ignores names with no handler,
         * so unknown fields need no skipping.
         */
        @Override
        public SeededCarousel parse(@Nonnull final JsonNode node) throws IOException, JsonContractException {
            // Any node that is not a JSON object is rejected here, before a builder is made.
            JsonParsingUtils.throwIfNotObject(node, "SeededCarousel");
            
            // A fresh builder per call keeps separate parses from sharing values.
            final Builder builder = new Builder();
            final Iterator<String> fieldNames = node.getFieldNames();
            while (fieldNames.hasNext()){
                final String fieldName = fieldNames.next();
                // Unknown names map to null and are passed over, so an extra "foo" key leaves the
                // builder unchanged.
                final FieldParser fieldParser = mFieldParsers.get(fieldName);
                if (fieldParser != null) {
                    try {
                        // Only JsonContractException is caught per field; an IOException from a
                        // handler ends the whole parse.
                        fieldParser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        // Logging and continuing means one bad optional field, such as a malformed
                        // analytics value, does not lose the rest of the carousel.
                        DLog.exception(e, fieldName + " failed to parse when parsing SeededCarousel so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }
            
            // Required fields: one that was absent, null, or failed above is reported here, before
            // build() runs.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.seed, this, "seed");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");
            
            // build() hands the builder to the constructor, which checks seed again.
            return builder.build();
        }
        
        /**
         * Streaming entry point: the caller must leave the parser on the object's START_OBJECT
         * token; the method then reads tokens while JsonValidator.isInsideObject accepts them.
         */
        @Override
        public SeededCarousel parse(@Nonnull final JsonParser parser) throws IOException,
        JsonParseException, JsonContractException {
        // The trace starts before the try, so the finally block always has a key to end, even when
        // parsing throws.
        final TraceKey seededCarouselTraceKey =
                Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "SeededCarousel:Parse");
        
          try {
          
            // Fails unless the current token is START_OBJECT; no token is consumed before this
            // check.
            JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
            
            final Builder builder = new Builder();
            
            // Each pass must start on a top-level token of this object: handlers and skipChildren
            // leave the parser on the last token of a value, so nextToken lands on the next
            // FIELD_NAME or the closing token.
            for (JsonToken currentToken = parser.nextToken(); JsonValidator.isInsideObject(currentToken);
            currentToken = parser.nextToken()) {
                // Tokens other than FIELD_NAME at this level are passed over without action.
                if (currentToken == JsonToken.FIELD_NAME) {
                    final String fieldName = parser.getCurrentName();
                    final FieldParser fieldParser = mFieldParsers.get(fieldName);
                
                    if (fieldParser == null) {
                        // Skip all child tokens without parsing
                        parser.nextToken();
                        // For "extra": [1, [2]] the previous call moves to START_ARRAY and
                        // skipChildren jumps to its matching END_ARRAY, so the nested values are
                        // never read; for a scalar value skipChildren does nothing.
                        parser.skipChildren();
                
                    } else {
                        try {
                            // The handler advances past FIELD_NAME itself, so the loop must not
                            // call nextToken before calling it.
                            fieldParser.parse(fieldName, parser, builder);
                        } catch (final JsonContractException e) {
                            // As in the tree path, a contract error drops only this field;
                            // IOException and JsonParseException still end the parse.
                            DLog.exception(e, fieldName + " failed to parse when parsing SeededCarousel so we may drop this from the response (if field was required). Will try to continue parsing.");
                        }
                    }
                }
            }

            // Same required checks as the tree path, with the parser's current location added for
            // error reporting.
            JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
            JsonParsingUtils.checkNotNull(builder.seed, this, "seed", parser.getCurrentLocation());
            JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());
            
            return builder.build();
        } finally {
            // Runs on success and on any exception, closing the trace begun above.
            Profiler.endTrace(seededCarouselTraceKey);
        }
}
        

        
        /**
         * Maps each JSON field name to its handler; filled once in the constructor.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;        
        /**
         * Sub-parsers shared by every handler and by every parse call on this Parser.
         */
        private final Analytics.Parser mAnalyticsParser;
        private final SimpleParsers.StringParser mStringParser;
        private final Seed.Parser mSeedParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Items.Parser mItemsParser;
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        /**
         * Used only for collectionActionList; the map parser holds its own list parser.
         */
        private final ListParser<Action> mActionListParser;
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;
        
        
    }
    
    
    /**
     * Mutable builder that adds seed to the superclass builder; the handlers above write its
     * public fields directly, and every field they set other than seed comes from
     * Collection.Builder.
     */
    public static class Builder extends Collection.Builder {
    /**
     * Stays null until set; build() fails with NullPointerException while it is null.
     */
    public Seed seed;
        
        @Override
        public SeededCarousel build() {
            // Makes a new SeededCarousel from the builder's current values, running the superclass
            // and seed checks in the constructor.
            return new SeededCarousel(this);
        }
    }
}
