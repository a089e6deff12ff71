/*
 * Turns a JSON object into a VerticalList, either from a JSON tree node that is already built or
 * from a streaming token parser. The Parser constructor builds one immutable table that maps each
 * known JSON field name to a handler with two methods, one for each input style. Both parse
 * methods look up each incoming field in that table and let the handler write into a shared
 * Builder. Unknown fields are skipped, and a field whose handler throws a contract error is logged
 * and left as it was. Afterwards version and type are checked as required before the Builder
 * produces the result. VerticalList declares no fields of its own and relies on its Collection
 * base for the parsed values.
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
 * A vertical list of Items.
 */
public class VerticalList extends Collection {

    /**
     * Deserializer of instances of this class from JSON
     **/
    public static class Parser extends JacksonJsonParserBase<VerticalList> {
        /*
         * Member variables
         */

        private final Items.Parser mItemsParser;
        /**
         * A shared singleton string parser, reused by the subtext, debugAttributes and text
         * handlers.
         */
        private final SimpleParsers.StringParser mStringParser;
        /**
         * Maps the "type" value onto a CollectionType constant; type is one of the two fields
         * checked as required after the field loop.
         */
        private final EnumParser<CollectionType> mCollectionTypeParser;
        /**
         * Turns a JSON array into an immutable list of ActionConsequence values for the
         * actionConsequences field.
         */
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        private final ListParser<Action> mActionListParser;
        private final Analytics.Parser mAnalyticsParser;
        /**
         * Parses a JSON object with string keys and action-array values into an immutable map; it
         * wraps its own Action.Parser instance rather than sharing mActionListParser.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;
        /**
         * Lookup table from JSON field name to handler, filled once in the constructor and only
         * read by the two parse methods.
         */
        private final ImmutableMap<String, Parser.FieldParser> mFieldParsers;

        /*
         * Member functions
         */
        public Parser(@Nonnull final ObjectMapper objectMapper) {
            super(objectMapper);

            // The nested parsers are built once per Parser and reused for every document; the
            // anonymous handlers below reach them through the enclosing instance when they run.
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(objectMapper);
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE, ListParser.newParser(new Action.Parser(objectMapper)));

            // ImmutableMap.Builder rejects duplicate keys when build() runs, so registering the
            // same field name twice makes this constructor throw.
            final ImmutableMap.Builder<String, Parser.FieldParser> fieldParserBuilder = ImmutableMap.builder();
            // Unlike the other fields, version is read as a primitive int, so a JSON null is
            // rejected with a contract error instead of being stored as null; the field loop
            // catches that error and the later required check decides the outcome.
            fieldParserBuilder.put("version", new Parser.FieldParser() {
                                       @Override
                                       public final void parse(final String fieldName,
                                                               final JsonNode node,
                                                               final Builder builder) throws IOException,
                                               JsonParseException, JsonContractException {
                                           Preconditions.checkNotNull(fieldName, "fieldName");
                                           Preconditions.checkNotNull(node, "node");
                                           Preconditions.checkNotNull(builder, "builder");

                                           // In the tree path fieldName comes from the node's own
                                           // member names, so this lookup finds the member, and
                                           // isNull tests for a JSON null literal rather than a
                                           // missing key.
                                           final JsonNode valueNode = node.get(fieldName);
                                           if (valueNode.isNull()) {
                                               throw new JsonContractException("primitive field version can't be null");
                                           }
                                           // For example, {"version": 3} stores 3 in the builder.
                                           final int value = SimpleParsers.parsePrimitiveInt(valueNode);
                                           builder.version = value;
                                       }

                                       @Override
                                       public final void parse(final String fieldName,
                                                               final JsonParser parser,
                                                               final Builder builder) throws IOException,
                                               JsonParseException, JsonContractException {
                                           Preconditions.checkNotNull(fieldName, "fieldName");
                                           Preconditions.checkNotNull(parser, "parser");
                                           Preconditions.checkNotNull(builder, "builder");

                                           // Moves from the FIELD_NAME token onto the value's
                                           // first token, which is where both the null check and
                                           // the int parser expect the parser to be.
                                           parser.nextToken();
                                           if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                                               throw new JsonContractException("primitive field version can't be null");
                                           }
                                           final int value = SimpleParsers.parsePrimitiveInt(parser);
                                           builder.version = value;
                                       }
                                   }
            );
            // An optional nested object: a JSON null sets builder.analytics to null, and any other
            // value is handed to the Analytics parser.
            fieldParserBuilder
                    .put("analytics", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final Analytics value = valueNode.isNull() ? null : mAnalyticsParser.parse(valueNode);
                            builder.analytics = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            // Every streaming handler advances exactly once before reading, so the
                            // value parser starts on the value token and consumes the value
                            // itself.
                            parser.nextToken();
                            final Analytics value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mAnalyticsParser.parse(parser);
                            builder.analytics = value;
                        }
                    }
                    );
            // An optional string; a JSON null stores null instead of calling the string parser.
            fieldParserBuilder
                    .put("subtext", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                            builder.subtext = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                            builder.subtext = value;
                        }
                    }
                    );
            // A JSON array of actions becomes an ImmutableList, while a JSON null stores null
            // rather than an empty list, so null and [] stay distinct.
            fieldParserBuilder
                    .put("collectionActionList", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final ImmutableList<Action> value = valueNode.isNull() ? null : mActionListParser.parse(valueNode);
                            builder.collectionActionList = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final ImmutableList<Action> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mActionListParser.parse(parser);
                            builder.collectionActionList = value;
                        }
                    }
                    );
            // Kept as one raw string; its content is not parsed any further here.
            fieldParserBuilder
                    .put("debugAttributes", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                            builder.debugAttributes = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                            builder.debugAttributes = value;
                        }
                    }
                    );
            // The whole item payload is delegated to Items.Parser; a JSON null stores null.
            fieldParserBuilder
                    .put("items", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final Items value = valueNode.isNull() ? null : mItemsParser.parse(valueNode);
                            builder.items = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final Items value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemsParser.parse(parser);
                            builder.items = value;
                        }
                    }
                    );
            // For example, {"itemTypeToActionMap": {"movie": [ ... ]}} yields a map from "movie"
            // to the parsed list of actions.
            fieldParserBuilder
                    .put("itemTypeToActionMap", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final ImmutableMap<String, ImmutableList<Action>> value = valueNode.isNull() ? null : mItemTypeToActionMapParser.parse(valueNode);
                            builder.itemTypeToActionMap = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final ImmutableMap<String, ImmutableList<Action>> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mItemTypeToActionMapParser.parse(parser);
                            builder.itemTypeToActionMap = value;
                        }
                    }
                    );
            // Parsed through EnumParser into CollectionType. A JSON null is stored as null here
            // and then reaches the required-field check for type with no value.
            fieldParserBuilder
                    .put("type", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final CollectionType value = valueNode.isNull() ? null : mCollectionTypeParser.parse(valueNode);
                            builder.type = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final CollectionType value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mCollectionTypeParser.parse(parser);
                            builder.type = value;
                        }
                    }
                    );
            // A JSON array of action consequences becomes an ImmutableList; a JSON null stores
            // null.
            fieldParserBuilder
                    .put("actionConsequences", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final ImmutableList<ActionConsequence> value = valueNode.isNull() ? null : mActionConsequencesParser.parse(valueNode);
                            builder.actionConsequences = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final ImmutableList<ActionConsequence> value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mActionConsequencesParser.parse(parser);
                            builder.actionConsequences = value;
                        }
                    }
                    );
            // An optional string handled the same way as subtext; a JSON null stores null.
            fieldParserBuilder
                    .put("text", new Parser.FieldParser() {
                        @Override
                        public final void parse(final String fieldName,
                                                final JsonNode node,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(node, "node");
                            Preconditions.checkNotNull(builder, "builder");

                            final JsonNode valueNode = node.get(fieldName);
                            final String value = valueNode.isNull() ? null : mStringParser.parse(valueNode);
                            builder.text = value;
                        }

                        @Override
                        public final void parse(final String fieldName,
                                                final JsonParser parser,
                                                final Builder builder) throws IOException,
                                JsonParseException, JsonContractException {
                            Preconditions.checkNotNull(fieldName, "fieldName");
                            Preconditions.checkNotNull(parser, "parser");
                            Preconditions.checkNotNull(builder, "builder");

                            parser.nextToken();
                            final String value = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : mStringParser.parse(parser);
                            builder.text = value;
                        }
                    }
                    );
            // The table is frozen here and never changes afterwards, so each later parse call sees
            // the same set of field names.
            mFieldParsers = fieldParserBuilder.build();
        }

        @Override
        @Nonnull
        public VerticalList parse(@Nonnull final JsonNode node) throws IOException, JsonContractException {
            // Checks that the node is a JSON object, the shape the field loop below relies on,
            // before any field is read.
            JsonParsingUtils.throwIfNotObject(node, "VerticalList");
            final Builder builder = new Builder();
            // Walks the object's member names in the node's own order; each known name dispatches
            // to its handler, which reads the value back out of node by that name.
            final Iterator<String> iter = node.getFieldNames();

            while (iter.hasNext()) {
                final String fieldName = iter.next();
                final Parser.FieldParser fieldParser = mFieldParsers.get(fieldName);
                /* Ignore unknown fields */
                if (fieldParser != null) {
                    try{
                        fieldParser.parse(fieldName, node, builder);
                    } catch (JsonContractException e){
                        // A contract failure in one field is logged and the loop moves on, so that
                        // field keeps whatever the Builder held before; only version and type are
                        // enforced below.
                        DLog.exception(e, fieldName + " failed to parse when parsing VerticalList so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }

            // These run only after every field has been visited, so a missing key, a JSON null, or
            // a logged failure for version or type all end up here. For example, an object with
            // type and items but no version reaches this check with no version assigned.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");

            // Builds through the protected constructor, which passes the filled Builder to
            // Collection.
            return builder.build();
        }

        @Nonnull
        @Override
        public VerticalList parse(@Nonnull final JsonParser p)
                throws IOException, JsonParseException, JsonContractException {
            // The profiling trace covers the whole streaming parse, and the finally block ends it
            // on both normal return and exception.
            final TraceKey beginKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "VerticalList:Parse");
            try {
                // Precondition: the caller has already advanced the parser onto the object's
                // START_OBJECT token, because this method checks the current token before calling
                // nextToken.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, p.getCurrentToken(), p);
                final Builder builder = new Builder();
                // Each pass reads one token; tokens other than FIELD_NAME are passed over, and the
                // loop stops as soon as isInsideObject rejects a token.
                for (JsonToken token = p.nextToken(); JsonValidator.isInsideObject(token); token = p.nextToken()) {
                    if (token == JsonToken.FIELD_NAME) {
                        final String fieldName = p.getCurrentName();
                        final Parser.FieldParser fieldParser = mFieldParsers.get(fieldName);
                        /* Ignore unknown fields */
                        if (fieldParser == null) {
                            // For an unknown field the parser moves onto its value, and
                            // skipChildren consumes a whole object or array value (a scalar needs
                            // nothing more), so the next nextToken lands on the following field
                            // name.
                            p.nextToken();
                            p.skipChildren();
                        } else {
                            try {
                                // The handler advances onto the value itself, and its value parser
                                // consumes the value, so the loop's next token follows that value.
                                fieldParser.parse(fieldName, p, builder);
                            } catch (JsonContractException e){
                                DLog.exception(e, fieldName + " failed to parse when parsing VerticalList so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                }

                // The same required-field checks as in the tree path, with the parser's current
                // location also passed in.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", p.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.type, this, "type", p.getCurrentLocation());

                return builder.build();
            } finally {
                Profiler.endTrace(beginKey);
            }
        }
        /**
         * Every known field supplies both methods so one table serves the tree and the streaming
         * paths. The tree method reads node.get(fieldName), and the streaming method must first
         * step past the FIELD_NAME token.
         */
        private interface FieldParser {
            void parse(@Nonnull String fieldName, @Nonnull JsonNode node, @Nonnull Builder builder) throws IOException,
                    JsonParseException, JsonContractException;

            void parse(@Nonnull String fieldName, @Nonnull JsonParser parser, @Nonnull Builder builder) throws IOException,
                    JsonParseException, JsonContractException;
        }
    }
    /**
     * A builder for instances of {@link VerticalList}
     **/
    public static class Builder extends Collection.Builder{

        @Override
        @Nonnull
        public VerticalList build() {
            // Hands the Builder to the protected constructor; VerticalList keeps no copy of the
            // values itself.
            return new VerticalList(this);
        }
    }
    protected VerticalList(@Nonnull final VerticalList.Builder builder) {
        // All parsed state is passed on to the Collection constructor; nothing extra is stored at
        // this level.
        super(builder);
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check comes first; otherwise the other object must be a VerticalList, and
        // every further comparison is left to Collection.equals.
        return o == this || (o instanceof VerticalList && super.equals(o));
    }

    @Override
    public int hashCode() {
        // Wraps the base hash in a one-element Objects.hashCode call, which gives 31 plus the base
        // hash; for example, a base hash of 5 gives 36.
        return Objects.hashCode(super.hashCode());
    }

    @Override
    @Nonnull
    public String toString() {
        // toStringHelper with no added fields prints only the simple class name and empty braces,
        // VerticalList{}, so none of the parsed fields appear in the output.
        return Objects.toStringHelper(this)
       .toString();
    }
}
