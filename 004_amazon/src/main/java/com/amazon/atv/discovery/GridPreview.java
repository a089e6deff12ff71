/*
 * Models a grid preview as a subtype of Collection that adds no fields of its own, and builds one
 * from JSON through the nested Parser. Parser keeps one FieldParser per known JSON field name in
 * an immutable map. Both of its entry points, one walking a Jackson tree node and one reading a
 * streaming token parser, look up each field name there and let the matching handler write the
 * parsed value into a fresh Builder. A JsonContractException from a single field is logged and
 * parsing moves on. After the loop, version and type go through the required-field check and the
 * Builder produces the GridPreview.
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
 * A class used to represent the GridPreview object.
 */
public class GridPreview extends Collection {

    /**
     * Private, so instances come only from Builder.build(); all state is held by the superclass,
     * which is handed the builder.
     */
    private GridPreview(Builder builder) {
        super(builder);
    }

    /**
     * Identity short-circuits to true. Any object that is not a GridPreview, including null and a
     * plain Collection, is unequal. Otherwise equality rests entirely on the superclass
     * comparison, since this class declares no fields of its own.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (!(o instanceof GridPreview)) {
            result = false;
        } else {
            final GridPreview other = (GridPreview) o;
            result = super.equals(o);
        }

        return result;
    }

    /**
     * Wraps the superclass hash in Guava's varargs Objects.hashCode, which for one element yields
     * 31 plus that hash; a super hash of 10 gives 41. The value differs from the superclass hash
     * but stays consistent with equals as long as the superclass pair is.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode());
    }

    /**
     * No fields are added to the helper, so this prints only the simple class name with empty
     * braces, as GridPreview{}; none of the inherited values appear.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).toString();
    }

    /**
     * A builder for the GridPreview class.
     */
    public static class Builder extends Collection.Builder {
        /**
         * Builds a GridPreview object.
         */
        public GridPreview build() {
            // Passes this builder to the private constructor; the fields that the Parser's
            // handlers assign, such as version and type, are inherited from the superclass
            // builder.
            return new GridPreview(this);
        }
    }

    /**
     * Holds only final fields set in the constructor, and each parse call makes its own Builder,
     * so one instance can parse many documents in turn without carrying state between them.
     */
    public static class Parser extends JacksonJsonParserBase<GridPreview> {
        /**
         * Each handler fills one Builder field from one JSON field, and both overloads exist so
         * the tree and streaming paths share one field table. The tree overload reads the value
         * from the enclosing object node. The streaming overload is entered with the parser on the
         * FIELD_NAME token and must leave it on the last token of that field's value.
         */
        private interface FieldParser {
            void parse(@Nonnull final String fieldName,
                       @Nonnull final JsonNode node,
                       @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException;
            void parse(@Nonnull final String fieldName,
                       @Nonnull final JsonParser parser,
                       @Nonnull final Builder builder) throws IOException, JsonParseException, JsonContractException;
        }

        /**
         * Sub-parsers used by the handlers below, created once per Parser rather than once per
         * field occurrence.
         */
        private final Analytics.Parser mAnalyticsParser;
        private final SimpleParsers.StringParser mStringParser;
        private final EnumParser<CollectionType> mCollectionTypeParser;
        private final Items.Parser mItemsParser;
        private final ListParser<ActionConsequence> mActionConsequencesParser;
        private final ListParser<Action> mActionListParser;
        /**
         * Parses a JSON object whose string keys each map to an array of actions, giving an
         * immutable map of immutable lists.
         */
        private final MapParser<String, ImmutableList<Action>> mItemTypeToActionMapParser;
        /**
         * Dispatch table from exact, case-sensitive JSON field name to its handler; names absent
         * from it are ignored by both parse methods.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Every sub-parser receives the same ObjectMapper that the base class gets; the anonymous
         * handlers reach these final fields through the enclosing Parser when they run.
         */
        public Parser(@Nonnull final ObjectMapper objectMapper) {
            super(objectMapper);
            mAnalyticsParser = new Analytics.Parser(objectMapper);
            mStringParser = SimpleParsers.StringParser.INSTANCE;
            mCollectionTypeParser = EnumParser.newParser(CollectionType.class);
            mItemsParser = new Items.Parser(objectMapper);
            mActionConsequencesParser = ListParser.newParser(new ActionConsequence.Parser(objectMapper));
            mActionListParser = ListParser.newParser(new Action.Parser(objectMapper));
            mItemTypeToActionMapParser = MapParser.newParser(SimpleParsers.StringParser.INSTANCE, ListParser.newParser(new Action.Parser(objectMapper)));

            // ImmutableMap.Builder rejects a repeated key when build() runs, so each field name
            // can be registered only once; ten distinct names are registered below.
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            // version is the one primitive field. An explicit JSON null here is a contract error
            // rather than a stored null, so the builder keeps whatever value it already held for
            // version.
            fieldParserBuilder.put("version", new FieldParser() {
                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    // The name came from this node's own field list, so get() finds the member;
                    // isNull() therefore tests for an explicit JSON null, not a missing key.
                    final JsonNode fieldNode = node.get(fieldName);
                    if (fieldNode.isNull()) {
                        throw new JsonContractException("primitive field " + fieldName + " can't be null");
                    } else {
                        // For {"version": 3} this stores 3 in builder.version; handling of
                        // non-integer values is left to parsePrimitiveInt.
                        final int value = SimpleParsers.parsePrimitiveInt(fieldNode);

                        builder.version = value;
                    }
                }

                @Override
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    // Moves from the FIELD_NAME token onto the value token; without this the value
                    // check and parser would see the field name instead of the value.
                    parser.nextToken();

                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        // Thrown rather than stored; the caller's field loop catches it, logs it
                        // and continues with the next field.
                        throw new JsonContractException("primitive field " + fieldName + " can't be null");
                    } else {
                        final int value = SimpleParsers.parsePrimitiveInt(parser);

                        builder.version = value;
                    }
                }
            });
            // Nullable object fields all follow one pattern: an explicit JSON null stores null in
            // the builder, and any other value goes to the sub-parser.
            fieldParserBuilder.put("analytics", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode fieldNode = node.get(fieldName);

                    final Analytics value;

                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        // A JsonContractException from the nested parser propagates before the
                        // assignment below, leaving builder.analytics as it was.
                        value = mAnalyticsParser.parse(fieldNode);
                    }

                    builder.analytics = value;
                }

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");

                    // Same advance onto the value token as in the version handler; each streaming
                    // overload below repeats it for the same reason.
                    parser.nextToken();

                    final Analytics value;

                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mAnalyticsParser.parse(parser);
                    }

                    builder.analytics = value;
                }
            });
            // The subtext, debugAttributes and text handlers are identical apart from the builder
            // field they write, and all use the shared string parser.
            fieldParserBuilder.put("subtext", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // A JSON null stores a null list, not an empty one; element parsing is delegated to
            // ListParser wrapping Action.Parser.
            fieldParserBuilder.put("collectionActionList", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // Parsed with the same string parser as subtext and text, with the same rule that JSON
            // null gives null.
            fieldParserBuilder.put("debugAttributes", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // The whole items value goes to Items.Parser as one unit rather than through a
            // ListParser.
            fieldParserBuilder.put("items", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // The value is an object whose members hold action arrays; {"a": [...], "b": []} gives
            // a map with two entries, each holding a list of parsed Actions.
            fieldParserBuilder.put("itemTypeToActionMap", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // type is one of the two fields checked after the loop, so a JSON null stored here, or
            // a parse failure that leaves it unset, is seen by that check.
            fieldParserBuilder.put("type", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");

                    final JsonNode fieldNode = node.get(fieldName);

                    final CollectionType value;

                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mCollectionTypeParser.parse(fieldNode);
                    }

                    builder.type = value;
                }

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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
            // Same nullable-list rule as collectionActionList, with each element parsed by
            // ActionConsequence.Parser.
            fieldParserBuilder.put("actionConsequences", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {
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
            // Final registration; together with the nine above it fixes the full set of field
            // names either parse path will read.
            fieldParserBuilder.put("text", new FieldParser() {
                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonNode node, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

                public final void parse(@Nonnull final String fieldName, @Nonnull final JsonParser parser, @Nonnull final Builder builder) throws IOException,
                        JsonParseException,
                        JsonContractException {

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

            // Frozen here, so lookups during parsing read a map that cannot change after
            // construction.
            mFieldParsers = fieldParserBuilder.build();
        }

        /**
         * Walks the tree node's field names and dispatches each known one; unknown names need no
         * skipping because the tree is already fully read.
         */
        @Override
        public GridPreview parse(@Nonnull final JsonNode node) throws IOException, JsonContractException {
            // A node that is not a JSON object is refused here, before any builder is made or any
            // field is read.
            JsonParsingUtils.throwIfNotObject(node, "GridPreview");

            // A new Builder per call keeps repeated parses from sharing partly filled state.
            final Builder builder = new Builder();
            final Iterator<String> fieldListIter = node.getFieldNames();

            while (fieldListIter.hasNext()) {
                final String fieldName = fieldListIter.next();
                final FieldParser parser = mFieldParsers.get(fieldName);

                if (parser != null) {
                    try {
                        // Only JsonContractException is caught below; IOException and other
                        // failures abort the whole parse.
                        parser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        // The failed field keeps whatever the builder already held, so a bad
                        // optional field is simply dropped while a bad version or type is left for
                        // the checks below.
                        DLog.exception(e, fieldName + " failed to parse when parsing GridPreview so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }

            // Runs after every field is seen, so field order in the JSON does not matter; {"type":
            // ..., "version": 2} and the reverse order both arrive here with both fields set.
            JsonParsingUtils.checkNotNull(builder.version, this, "version");
            JsonParsingUtils.checkNotNull(builder.type, this, "type");

            return builder.build();
        }

        /**
         * Expects the parser already on the object's START_OBJECT and reads tokens until that
         * object closes, with the profiler trace spanning the whole read.
         */
        @Override
        public GridPreview parse(@Nonnull final JsonParser parser) throws IOException, JsonParseException, JsonContractException {
            // Ended in the finally block, so the trace closes even when a field, the token check
            // or the required-field check throws.
            final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "GridPreview:Parse");
            try {
                // The caller must already have advanced onto START_OBJECT; this method does not
                // call nextToken before checking.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);

                final Builder builder = new Builder();

                // Each pass lands on a FIELD_NAME or, once the object closes, on a token that ends
                // the loop. Handlers and the skip branch must leave the parser on the last token
                // of the field's value, so the next nextToken() reaches the following field.
                for (JsonToken jsonToken = parser.nextToken(); JsonValidator.isInsideObject(jsonToken); jsonToken = parser.nextToken()) {
                    // A field name that appears twice runs its handler twice, so the last
                    // occurrence wins.
                    if (jsonToken == JsonToken.FIELD_NAME) {
                        final String fieldName = parser.getCurrentName();
                        final FieldParser fieldParser = mFieldParsers.get(fieldName);

                        if (fieldParser == null) {
                            // For an unknown field, nextToken moves onto its value and
                            // skipChildren jumps to the matching END_OBJECT or END_ARRAY for a
                            // container, or does nothing for a scalar, so {"extra": {"a": 1}} is
                            // consumed whole.
                            parser.nextToken();
                            parser.skipChildren();
                        } else {
                            try {
                                fieldParser.parse(fieldName, parser, builder);
                            } catch (final JsonContractException e) {
                                // As in the tree path, only the failing field is given up and the
                                // loop keeps reading.
                                DLog.exception(e, fieldName + " failed to parse when parsing GridPreview so we may drop this from the response (if field was required). Will try to continue parsing.");
                            }
                        }
                    }
                }

                // Same required checks as the tree path, with the parser's current location, the
                // object's closing position, supplied alongside each one.
                JsonParsingUtils.checkNotNull(builder.version, this, "version", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.type, this, "type", parser.getCurrentLocation());

                // Reached only after both checks return, and the Builder is not used again once
                // the object is built.
                return builder.build();
            } finally {
                Profiler.endTrace(traceKey);
            }
        }
    }
}
