// Stand-in for the video app's shared JSON parsing library: parses a JSON string into an enum
// constant, by its NamedEnum value where the enum has one, else by its name.
package com.amazon.avod.util.json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import java.io.IOException;

public final class EnumParser<E extends Enum<E>> extends JacksonJsonParserBase<E> {
    private final Class<E> mEnumClass;

    private EnumParser(final Class<E> enumClass) {
        super(null);
        mEnumClass = enumClass;
    }

    public static <E extends Enum<E>> EnumParser<E> newParser(final Class<E> enumClass) {
        return new EnumParser<E>(enumClass);
    }

    @Override
    public E parse(final JsonParser jp) throws IOException, JsonContractException {
        return lookup(SimpleParsers.StringParser.INSTANCE.parse(jp));
    }

    @Override
    public E parse(final JsonNode node) throws JsonContractException {
        return lookup(SimpleParsers.StringParser.INSTANCE.parse(node));
    }

    private E lookup(final String value) throws JsonContractException {
        for (final E constant : mEnumClass.getEnumConstants()) {
            final String name = constant instanceof NamedEnum ? ((NamedEnum) constant).getValue() : constant.name();
            if (name.equals(value)) {
                return constant;
            }
        }
        throw new JsonContractException(String.format("%s has no value %s", mEnumClass.getSimpleName(), value));
    }
}
