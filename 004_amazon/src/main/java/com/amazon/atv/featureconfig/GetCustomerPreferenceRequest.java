/*
 * Represents an immutable customer-preference request and builds one from JSON. A Parser reads
 * either a prebuilt Jackson tree or a token stream. It looks up each JSON field name in a map of
 * per-field handlers, and each handler writes the decoded value into a mutable Builder. After the
 * fields are read, the parser checks the seven required fields and calls Builder.build, whose
 * private constructor wraps the two optional values in Optional and rejects any remaining null.
 * Unknown fields are ignored, and a field whose value fails to decode is logged and left unset, so
 * a single bad field does not by itself stop the parse.
 */
package com.amazon.atv.featureconfig;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.avod.util.json.JsonParsingUtils;
import com.amazon.avod.util.json.JsonValidator;
import com.amazon.avod.util.json.ListParser;
import com.amazon.avod.util.json.SimpleParsers;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParseException;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.JsonToken;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;

/**
 * Instances come only from Builder.build, since the constructor is private. All fields are final
 * and the list is an ImmutableList, so a built request cannot change.
 */
public class GetCustomerPreferenceRequest {
    /**
     * featureName, marketPlaceId, clientId, requestId, preferenceKeyList, sessionId and customerId
     * are required and are never null on a built instance; deviceTypeId and deviceId are the only
     * optional fields.
     */
    public final String featureName;

    public final String marketPlaceId;

    /**
     * Absent when the builder held null, which includes the case where the JSON gave an explicit
     * null for deviceTypeId.
     */
    public final Optional<String> deviceTypeId;

    public final String clientId;

    public final String requestId;

    /**
     * Only a null list is rejected; the code places no lower bound on its size.
     */
    public final ImmutableList<String> preferenceKeyList;

    /**
     * Absent when the builder held null, in the same way as deviceTypeId.
     */
    public final Optional<String> deviceId;

    public final String sessionId;

    public final String customerId;

    /**
     * Reads the builder once. Later changes to the builder's public fields do not affect this
     * instance, because each value reference is stored in a final field and the shared list is
     * immutable.
     */
    private GetCustomerPreferenceRequest(Builder builder) {
        // The checks run in this order, so when several required fields are null the
        // NullPointerException names the first one; for example, featureName is reported before
        // marketPlaceId.
        featureName = Preconditions.checkNotNull(builder.featureName, "Unexpected null field: featureName");
        marketPlaceId = Preconditions.checkNotNull(builder.marketPlaceId, "Unexpected null field: marketPlaceId");
        // Optional.fromNullable maps null to Optional.absent() instead of failing, which is what
        // lets deviceTypeId and deviceId be missing.
        deviceTypeId = Optional.fromNullable(builder.deviceTypeId);
        clientId = Preconditions.checkNotNull(builder.clientId, "Unexpected null field: clientId");
        requestId = Preconditions.checkNotNull(builder.requestId, "Unexpected null field: requestId");
        preferenceKeyList = Preconditions.checkNotNull(builder.preferenceKeyList, "Unexpected null field: preferenceKeyList");
        deviceId = Optional.fromNullable(builder.deviceId);
        sessionId = Preconditions.checkNotNull(builder.sessionId, "Unexpected null field: sessionId");
        customerId = Preconditions.checkNotNull(builder.customerId, "Unexpected null field: customerId");
    }

    /**
     * Compares all nine fields. The optional fields compare as Optional values, so absent equals
     * absent, and Optional.of("x") equals only another present "x".
     */
    @Override
    public boolean equals(@javax.annotation.Nullable Object that) {
        if (that == this) {
            return true;
        }

        // The instanceof test is also false for null, so equals(null) returns false without a
        // separate check.
        if (!(that instanceof GetCustomerPreferenceRequest)) {
            return false;
        }

        GetCustomerPreferenceRequest thatGetCustomerPreferenceRequest = (GetCustomerPreferenceRequest) that;
        // Objects.equal tolerates nulls, although on a built instance no field is null: the
        // required ones are checked and the optional ones are Optional objects.
        return Objects.equal(featureName, thatGetCustomerPreferenceRequest.featureName) && 
            Objects.equal(marketPlaceId, thatGetCustomerPreferenceRequest.marketPlaceId) &&
            Objects.equal(deviceTypeId, thatGetCustomerPreferenceRequest.deviceTypeId) &&
            Objects.equal(clientId, thatGetCustomerPreferenceRequest.clientId) &&
            Objects.equal(requestId, thatGetCustomerPreferenceRequest.requestId) &&
            Objects.equal(preferenceKeyList, thatGetCustomerPreferenceRequest.preferenceKeyList) &&
            Objects.equal(deviceId, thatGetCustomerPreferenceRequest.deviceId) &&
            Objects.equal(sessionId, thatGetCustomerPreferenceRequest.sessionId) &&
            Objects.equal(customerId, thatGetCustomerPreferenceRequest.customerId);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal requests get equal hash codes and
     * behave correctly as map keys or set members.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(featureName,
            marketPlaceId,
            deviceTypeId,
            clientId,
            requestId,
            preferenceKeyList,
            deviceId,
            sessionId,
            customerId);
    }

    @Override
    public String toString() {
        // Prints every field by name; the optional fields print as their Optional wrapper, for
        // example Optional.absent(), rather than as a bare string.
        return Objects.toStringHelper(this)
            .add("featureName", featureName)
            .add("marketPlaceId", marketPlaceId)
            .add("deviceTypeId", deviceTypeId)
            .add("clientId", clientId)
            .add("requestId", requestId)
            .add("preferenceKeyList", preferenceKeyList)
            .add("deviceId", deviceId)
            .add("sessionId", sessionId)
            .add("customerId", customerId)
            .toString();
    }

    /**
     * Both parse overloads share the mFieldParsers map and the Builder flow; they differ only in
     * whether they read a JsonNode tree or pull tokens from a JsonParser. The map is filled in the
     * constructor and never changed afterwards, so one Parser instance can handle many documents.
     */
    public static class Parser extends JacksonJsonParserBase<GetCustomerPreferenceRequest> {
        /**
         * Each string field has its own reference, but all of them point to the shared
         * StringParser.INSTANCE.
         */
        private final SimpleParsers.StringParser mcustomerIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser msessionIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mdeviceIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mrequestIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mclientIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mdeviceTypeIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mmarketPlaceIdParser = SimpleParsers.StringParser.INSTANCE;
        private final SimpleParsers.StringParser mfeatureNameParser = SimpleParsers.StringParser.INSTANCE;
        /**
         * Decodes a JSON array by reading each element with the string parser, which yields the
         * ImmutableList stored in Builder.preferenceKeyList.
         */
        private final ListParser<String> mpreferenceKeyListParser = ListParser.newParser(SimpleParsers.StringParser.INSTANCE);

        /**
         * Maps exact JSON field names to their handlers. The lookup is case-sensitive, so a key
         * such as "customerID" counts as unknown and is ignored.
         */
        private final ImmutableMap<String, FieldParser> mFieldParsers;

        /**
         * Registers nine handlers, one per field. Each handler stores null in the Builder for an
         * explicit JSON null and otherwise delegates to that field's value parser.
         */
        public Parser(final ObjectMapper objectMapper) {
            // The mapper goes only to the base class; nothing else in this class reads it.
            super(objectMapper);

            // ImmutableMap.Builder.build throws if the same key was put twice, so each field name
            // must be registered exactly once below.
            final ImmutableMap.Builder<String, FieldParser> fieldParserBuilder = ImmutableMap.builder();
            // The customerId handler shows the pattern that every handler below follows; only the
            // Builder field it writes and the value parser it uses differ.
            fieldParserBuilder.put("customerId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    // In the tree form, fieldName is a key that the caller took from this same
                    // node. node.get therefore returns a non-null JsonNode, and isNull tests for a
                    // JSON null literal rather than a missing key.
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mcustomerIdParser.parse(fieldNode);
                    }
                    // The assignment happens only after the value parser returns. If that parser
                    // throws JsonContractException, the Builder keeps whatever value it already
                    // held for this field.
                    builder.customerId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    // Moves from the FIELD_NAME token onto the value. Without this step the null
                    // test and the value parser would see the field name instead of its value.
                    parser.nextToken();
                    final String value;
                    // For {"customerId": null} the current token becomes VALUE_NULL, so null is
                    // stored and the required-field check after the loop fails for customerId.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mcustomerIdParser.parse(parser);
                    }
                    // When a key appears twice in the stream, as in
                    // {"customerId":"a","customerId":"b"}, the second assignment wins and the
                    // Builder holds "b".
                    builder.customerId = value;
                }
            });
            // Follows the customerId pattern and writes Builder.sessionId. Because sessionId is
            // required, a JSON null here leads to a failed check after the loop.
            fieldParserBuilder.put("sessionId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = msessionIdParser.parse(fieldNode);
                    }
                    builder.sessionId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = msessionIdParser.parse(parser);
                    }
                    builder.sessionId = value;
                }
            });
            // Follows the same pattern, but deviceId is optional. A null stored here is not
            // checked after the loop and becomes Optional.absent() in the built request.
            fieldParserBuilder.put("deviceId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mdeviceIdParser.parse(fieldNode);
                    }
                    builder.deviceId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mdeviceIdParser.parse(parser);
                    }
                    builder.deviceId = value;
                }
            });
            // Follows the same pattern, but the value is an ImmutableList from the list parser
            // rather than a single string.
            fieldParserBuilder.put("preferenceKeyList", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final ImmutableList<String> value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        // Each array element goes through the string parser. The decoded list
                        // replaces any earlier value for this field as a whole; it is not merged
                        // with it.
                        value = mpreferenceKeyListParser.parse(fieldNode);
                    }
                    builder.preferenceKeyList = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final ImmutableList<String> value;
                    // A JSON null stores a null list, which then fails the preferenceKeyList check
                    // after the loop.
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mpreferenceKeyListParser.parse(parser);
                    }
                    builder.preferenceKeyList = value;
                }
            });
            // A required string field, handled the same way as customerId.
            fieldParserBuilder.put("requestId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mrequestIdParser.parse(fieldNode);
                    }
                    builder.requestId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mrequestIdParser.parse(parser);
                    }
                    builder.requestId = value;
                }
            });
            // A required string field, handled the same way as customerId.
            fieldParserBuilder.put("clientId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mclientIdParser.parse(fieldNode);
                    }
                    builder.clientId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mclientIdParser.parse(parser);
                    }
                    builder.clientId = value;
                }
            });
            // Optional like deviceId: a JSON null, or a key that never appears, leaves the field
            // null, and build() then wraps it as Optional.absent().
            fieldParserBuilder.put("deviceTypeId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mdeviceTypeIdParser.parse(fieldNode);
                    }
                    builder.deviceTypeId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mdeviceTypeIdParser.parse(parser);
                    }
                    builder.deviceTypeId = value;
                }
            });
            // A required string field, handled the same way as customerId.
            fieldParserBuilder.put("marketPlaceId", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mmarketPlaceIdParser.parse(fieldNode);
                    }
                    builder.marketPlaceId = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mmarketPlaceIdParser.parse(parser);
                    }
                    builder.marketPlaceId = value;
                }
            });
            // A required string field. It is also the first field examined by both the post-loop
            // checks and the constructor.
            fieldParserBuilder.put("featureName", new FieldParser() {
                @Override
                public void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(node, "node");
                    Preconditions.checkNotNull(builder, "builder");
                    final JsonNode fieldNode = node.get(fieldName);
                    final String value;
                    if (fieldNode.isNull()) {
                        value = null;
                    } else {
                        value = mfeatureNameParser.parse(fieldNode);
                    }
                    builder.featureName = value;
                }

                @Override
                public void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException {
                    Preconditions.checkNotNull(fieldName, "fieldName");
                    Preconditions.checkNotNull(parser, "parser");
                    Preconditions.checkNotNull(builder, "builder");
                    parser.nextToken();
                    final String value;
                    if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        value = null;
                    } else {
                        value = mfeatureNameParser.parse(parser);
                    }
                    builder.featureName = value;
                }
            });

            // Built once per Parser; its nine keys match the nine Builder fields one to one.
            mFieldParsers = fieldParserBuilder.build();
        }

        /**
         * Walks the object's field names in the node's own order and hands each one to its
         * handler. Handlers for fields missing from the JSON never run, so those Builder fields
         * stay null.
         */
        @Override
        public GetCustomerPreferenceRequest parse(final JsonNode node) throws IOException, JsonContractException {
            // Runs before the walk below, which expects an object node.
            JsonParsingUtils.throwIfNotObject(node, "GetCustomerPreferenceRequest");
            // A fresh Builder is created on each call, so no values carry over from an earlier
            // parse.
            final Builder builder = new GetCustomerPreferenceRequest.Builder();
            for (Iterator<String> itr = node.getFieldNames(); itr.hasNext();) {
                final String fieldName = itr.next();

                final FieldParser fieldParser = mFieldParsers.get(fieldName);

                // A name with no handler is skipped and leaves the Builder untouched.
                if (fieldParser != null) {
                    // Only JsonContractException is caught here. It is logged and the loop goes on
                    // to the remaining fields; IOException and other exceptions propagate and end
                    // the parse.
                    try {
                        fieldParser.parse(fieldName, node, builder);
                    } catch (final JsonContractException e) {
                        DLog.exception(e, fieldName + " failed to parse when parsing GetCustomerPreferenceRequest so we may drop this from the response (if field was required). Will try to continue parsing.");
                    }
                }
            }

            // These checks run after every field has been read, so the order of keys in the JSON
            // does not matter. deviceTypeId and deviceId are not checked because build() accepts
            // them as null. For {"featureName":"f"} alone, marketPlaceId is the first check to see
            // null.
            JsonParsingUtils.checkNotNull(builder.featureName, this, "featureName");
            JsonParsingUtils.checkNotNull(builder.marketPlaceId, this, "marketPlaceId");
            JsonParsingUtils.checkNotNull(builder.requestId, this, "requestId");
            JsonParsingUtils.checkNotNull(builder.clientId, this, "clientId");
            JsonParsingUtils.checkNotNull(builder.preferenceKeyList, this, "preferenceKeyList");
            JsonParsingUtils.checkNotNull(builder.sessionId, this, "sessionId");
            JsonParsingUtils.checkNotNull(builder.customerId, this, "customerId");
            // build() repeats the required-field null checks with Preconditions, so a Builder that
            // still has a null required field cannot become an instance.
            return builder.build();
        }

        /**
         * Reads the object from its START_OBJECT token to its end and handles each FIELD_NAME in
         * stream order, using the same handler map as the tree overload.
         */
        @Override
        public GetCustomerPreferenceRequest parse(final JsonParser parser) throws IOException, JsonParseException, JsonContractException {
            // The trace is ended in the finally block, so it closes whether the parse returns
            // normally or throws.
            final TraceKey key = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "GetCustomerPreferenceRequest:Parse");
            try {
                // The caller must already have moved the parser onto START_OBJECT; this method
                // checks the current token without calling nextToken first.
                JsonValidator.checkEqual(JsonToken.START_OBJECT, parser.getCurrentToken(), parser);
                final Builder builder = new GetCustomerPreferenceRequest.Builder();
                // Each iteration advances by one token. Because the handlers and the skip branch
                // consume each field's value, the next token is normally another FIELD_NAME or the
                // end of the object.
                for (JsonToken token = parser.nextToken(); JsonValidator.isInsideObject(token); token = parser.nextToken()) {
                    // Keeps any token that is not a field name away from the map lookup.
                    if (token != JsonToken.FIELD_NAME) continue;
                    final String fieldName = parser.getCurrentName();

                    final FieldParser fieldParser = mFieldParsers.get(fieldName);

                    // For an unknown field, nextToken moves onto its value and skipChildren passes
                    // over a whole nested object or array. For "extra":{"a":[1,2]}, none of the
                    // inner tokens are taken as fields of this request; for a scalar value,
                    // skipChildren does nothing.
                    if (fieldParser == null) {
                        parser.nextToken();
                        parser.skipChildren();
                    } else {
                        try {
                            // The handler starts on the FIELD_NAME token and advances the parser
                            // itself.
                            fieldParser.parse(fieldName, parser, builder);
                        } catch (final JsonContractException e) {
                            // Logged and skipped, as in the tree overload, so one undecodable
                            // field does not stop the reading of the others.
                            DLog.exception(e, fieldName + " failed to parse when parsing GetCustomerPreferenceRequest so we may drop this from the response (if field was required). Will try to continue parsing.");
                        }
                    }
                }

                // The same seven checks as the tree overload, plus the parser's current location,
                // which by this point is past the last field read rather than at any particular
                // field.
                JsonParsingUtils.checkNotNull(builder.featureName, this, "featureName", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.marketPlaceId, this, "marketPlaceId", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.requestId, this, "requestId", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.clientId, this, "clientId", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.preferenceKeyList, this, "preferenceKeyList", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.sessionId, this, "sessionId", parser.getCurrentLocation());
                JsonParsingUtils.checkNotNull(builder.customerId, this, "customerId", parser.getCurrentLocation());
                return builder.build();
            } finally {
                Profiler.endTrace(key);
            }
        }

        /**
         * Each handler has one overload per input form, which lets a single name-keyed map serve
         * both parse paths.
         */
        private interface FieldParser {

            /**
             * Tree form: reads the value stored under fieldName in the given object node.
             */
            void parse(final String fieldName, final JsonNode node, final Builder builder) throws IOException, JsonParseException, JsonContractException;

            /**
             * Streaming form: called with the parser on the field's FIELD_NAME token; it moves
             * onto the value and reads it.
             */
            void parse(final String fieldName, final JsonParser parser, final Builder builder) throws IOException, JsonParseException, JsonContractException;
        }
    }

    /**
     * A mutable holder whose public fields the handlers fill in. Nothing is validated until
     * build(), and the same Builder can be built more than once, each call creating a new request
     * from its current values.
     */
    public static class Builder {
        public String featureName;

        public String marketPlaceId;

        /**
         * Leave this null for an absent value; build() turns null into Optional.absent() for this
         * field and for deviceId.
         */
        public String deviceTypeId;

        public String clientId;

        public String requestId;

        /**
         * Must be non-null before build(); no size is enforced.
         */
        public ImmutableList<String> preferenceKeyList;

        public String deviceId;

        public String sessionId;

        public String customerId;

        /**
         * Throws NullPointerException naming the first null required field, in the order the
         * constructor checks them.
         */
        public GetCustomerPreferenceRequest build() {
            return new GetCustomerPreferenceRequest(this);
        }
    }
}
