// Stand-in for the video app's shared JSON parsing library: the base of every model parser, which
// reads one value either from a streaming Jackson 1.9 parser (positioned on the value's first
// token) or from a tree node.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public abstract class JacksonJsonParserBase<T> {
    protected final ObjectMapper mObjectMapper;

    protected JacksonJsonParserBase(final ObjectMapper objectMapper) {
        mObjectMapper = objectMapper;
    }

    public abstract T parse(JsonParser jp) throws IOException, JsonContractException;

    public abstract T parse(JsonNode node) throws IOException, JsonContractException;
}
