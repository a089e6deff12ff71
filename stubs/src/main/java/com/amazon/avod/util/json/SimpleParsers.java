// Stand-in for the video app's shared JSON parsing library: parsers of JSON scalars.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;

public final class SimpleParsers {
    private SimpleParsers() {
    }

    public static int parsePrimitiveInt(final JsonParser jp) throws IOException, JsonContractException {
        JsonValidator.checkEqual(JsonToken.VALUE_NUMBER_INT, jp.getCurrentToken(), jp);
        return jp.getIntValue();
    }

    public static int parsePrimitiveInt(final JsonNode node) throws JsonContractException {
        if (node == null || !node.isInt()) {
            throw new JsonContractException("Expected an int but found " + node);
        }
        return node.getIntValue();
    }

    public static class StringParser extends JacksonJsonParserBase<String> {
        public static final StringParser INSTANCE = new StringParser();

        private StringParser() {
            super(null);
        }

        @Override
        public String parse(final JsonParser jp) throws IOException, JsonContractException {
            JsonValidator.checkEqual(JsonToken.VALUE_STRING, jp.getCurrentToken(), jp);
            return jp.getText();
        }

        @Override
        public String parse(final JsonNode node) throws JsonContractException {
            if (node == null || !node.isTextual()) {
                throw new JsonContractException("Expected a string but found " + node);
            }
            return node.getTextValue();
        }
    }
}
