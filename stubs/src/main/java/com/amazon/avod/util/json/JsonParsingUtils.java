// Stand-in for the video app's shared JSON parsing library: checks of required fields and node kinds.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonNode;

public final class JsonParsingUtils {
    private JsonParsingUtils() {
    }

    public static void throwIfNotObject(final JsonNode node, final String name) throws JsonContractException {
        if (node == null || !node.isObject()) {
            throw new JsonContractException(name + " must be a JSON object");
        }
    }

    public static void checkNotNull(final Object value, final JacksonJsonParserBase<?> parser, final String field)
            throws JsonContractException {
        if (value == null) {
            throw new JsonContractException(String.format("%s: required field %s is missing",
                    parser.getClass().getName(), field));
        }
    }

    public static void checkNotNull(final Object value, final JacksonJsonParserBase<?> parser, final String field,
            final JsonLocation location) throws JsonContractException {
        if (value == null) {
            throw new JsonContractException(String.format("%s: required field %s is missing at %s",
                    parser.getClass().getName(), field, location));
        }
    }
}
