/*
 * Immutable wrapper around a string-to-string map read from JSON. Both parse forms pass their
 * input to one MapParser built from a key string parser and a value string parser, then wrap the
 * map it returns. equals and hashCode delegate to the map, so two Analytics with the same entries
 * are equal in any order.
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.avod.util.json.MapParser;
import com.amazon.avod.util.json.SimpleParsers;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;

/**
 * The analytics values (ref markers and the like) the service attaches to a collection or item.
 */
public class Analytics {
    public final ImmutableMap<String, String> values;

    /**
     * Private, so instances come only from the nested Parser.
     */
    private Analytics(final ImmutableMap<String, String> values) {
        this.values = values;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Analytics && Objects.equal(values, ((Analytics) obj).values);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(values);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("values", values).toString();
    }

    /**
     * Reads a JSON object of string values.
     */
    public static class Parser extends JacksonJsonParserBase<Analytics> {
        /**
         * Created once per Parser and reused for every parse.
         */
        private final MapParser<String, String> mValuesParser =
                MapParser.newParser(SimpleParsers.StringParser.INSTANCE, SimpleParsers.StringParser.INSTANCE);

        public Parser(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Analytics parse(final JsonParser jp) throws IOException, JsonContractException {
            // Reads straight from the stream, unlike the tree-first parsers of Action and Items.
            return new Analytics(mValuesParser.parse(jp));
        }

        @Override
        public Analytics parse(final JsonNode node) throws IOException, JsonContractException {
            return new Analytics(mValuesParser.parse(node));
        }
    }
}
