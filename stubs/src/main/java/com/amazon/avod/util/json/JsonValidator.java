// Stand-in for the video app's shared JSON parsing library: token checks for streaming parsers.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class JsonValidator {
    private JsonValidator() {
    }

    public static void checkEqual(final JsonToken expected, final JsonToken actual, final JsonParser jp)
            throws JsonContractException {
        if (expected != actual) {
            throw new JsonContractException(String.format("Expected %s but found %s at %s",
                    expected, actual, jp.getCurrentLocation()));
        }
    }

    public static boolean isInsideObject(final JsonToken token) {
        return token != null && token != JsonToken.END_OBJECT;
    }
}
