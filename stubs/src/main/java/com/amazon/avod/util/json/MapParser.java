// Stand-in for the video app's shared JSON parsing library: parses a JSON object into a map, the
// field names through the key parser and the values through the value parser.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.node.TextNode;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class MapParser<K, V> extends JacksonJsonParserBase<ImmutableMap<K, V>> {
    private final JacksonJsonParserBase<K> mKeyParser;
    private final JacksonJsonParserBase<V> mValueParser;

    private MapParser(final JacksonJsonParserBase<K> keyParser, final JacksonJsonParserBase<V> valueParser) {
        super(null);
        mKeyParser = keyParser;
        mValueParser = valueParser;
    }

    public static <K, V> MapParser<K, V> newParser(final JacksonJsonParserBase<K> keyParser,
            final JacksonJsonParserBase<V> valueParser) {
        return new MapParser<K, V>(keyParser, valueParser);
    }

    @Override
    public ImmutableMap<K, V> parse(final JsonParser jp) throws IOException, JsonContractException {
        JsonValidator.checkEqual(JsonToken.START_OBJECT, jp.getCurrentToken(), jp);
        final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        JsonToken token = jp.nextToken();
        while (JsonValidator.isInsideObject(token)) {
            final K key = mKeyParser.parse(TextNode.valueOf(jp.getCurrentName()));
            if (jp.nextToken() == JsonToken.VALUE_NULL) {
                throw new JsonContractException("null map value at " + jp.getCurrentLocation());
            }
            builder.put(key, mValueParser.parse(jp));
            token = jp.nextToken();
        }
        return builder.build();
    }

    @Override
    public ImmutableMap<K, V> parse(final JsonNode node) throws IOException, JsonContractException {
        if (node == null || !node.isObject()) {
            throw new JsonContractException("Expected an object but found " + node);
        }
        final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        for (final Iterator<Map.Entry<String, JsonNode>> fields = node.getFields(); fields.hasNext(); ) {
            final Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isNull()) {
                throw new JsonContractException("null map value for " + field.getKey());
            }
            builder.put(mKeyParser.parse(TextNode.valueOf(field.getKey())), mValueParser.parse(field.getValue()));
        }
        return builder.build();
    }
}
