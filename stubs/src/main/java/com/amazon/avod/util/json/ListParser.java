// Stand-in for the video app's shared JSON parsing library: parses a JSON array with an element parser.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

public final class ListParser<T> extends JacksonJsonParserBase<ImmutableList<T>> {
    private final JacksonJsonParserBase<T> mElementParser;

    private ListParser(final JacksonJsonParserBase<T> elementParser) {
        super(null);
        mElementParser = elementParser;
    }

    public static <T> ListParser<T> newParser(final JacksonJsonParserBase<T> elementParser) {
        return new ListParser<T>(elementParser);
    }

    @Override
    public ImmutableList<T> parse(final JsonParser jp) throws IOException, JsonContractException {
        JsonValidator.checkEqual(JsonToken.START_ARRAY, jp.getCurrentToken(), jp);
        final ImmutableList.Builder<T> builder = ImmutableList.builder();
        JsonToken token = jp.nextToken();
        while (token != null && token != JsonToken.END_ARRAY) {
            if (token == JsonToken.VALUE_NULL) {
                throw new JsonContractException("null element in list at " + jp.getCurrentLocation());
            }
            builder.add(mElementParser.parse(jp));
            token = jp.nextToken();
        }
        return builder.build();
    }

    @Override
    public ImmutableList<T> parse(final JsonNode node) throws IOException, JsonContractException {
        if (node == null || !node.isArray()) {
            throw new JsonContractException("Expected an array but found " + node);
        }
        final ImmutableList.Builder<T> builder = ImmutableList.builder();
        for (final JsonNode element : node) {
            if (element.isNull()) {
                throw new JsonContractException("null element in list");
            }
            builder.add(mElementParser.parse(element));
        }
        return builder.build();
    }
}
