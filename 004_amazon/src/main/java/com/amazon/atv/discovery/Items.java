/*
 * Immutable ordered list of items read from a JSON array. The constructor builds one EnumParser
 * for the "type" key and one sub-parser per item type, all on the same ObjectMapper. For each
 * element the parser reads the type, picks the matching sub-parser and adds its result in array
 * order. equals and hashCode delegate to the ImmutableList, so order counts.
 */
package com.amazon.atv.discovery;

import com.amazon.avod.util.json.EnumParser;
import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.org.codehaus.jackson.JsonNode;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

/**
 * The items of a collection, in order; each is parsed by the model its "type" names.
 */
public class Items {
    public final ImmutableList<Item> items;

    private Items(final ImmutableList<Item> items) {
        this.items = items;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Items && Objects.equal(items, ((Items) obj).items);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(items);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("items", items).toString();
    }

    /**
     * Reads a JSON array of items. The streaming form reads the array as a tree and leaves the
     * parser on its END_ARRAY.
     */
    public static class Parser extends JacksonJsonParserBase<Items> {
        /**
         * Shared across all elements and all calls of this Parser.
         */
        private final EnumParser<ItemType> mItemTypeParser = EnumParser.newParser(ItemType.class);
        private final HeroTitle.Parser mHeroTitleParser;
        private final TextLink.Parser mTextLinkParser;

        public Parser(final ObjectMapper mapper) {
            super(mapper);
            mHeroTitleParser = new HeroTitle.Parser(mapper);
            mTextLinkParser = new TextLink.Parser(mapper);
        }

        @Override
        public Items parse(final JsonParser jp) throws IOException, JsonContractException {
            return parse(mObjectMapper.readTree(jp));
        }

        @Override
        public Items parse(final JsonNode node) throws IOException, JsonContractException {
            // A null node or any non-array JSON fails at once. An empty array gives an empty list.
            if (node == null || !node.isArray()) {
                throw new JsonContractException("Items must be a JSON array");
            }
            final ImmutableList.Builder<Item> items = ImmutableList.builder();
            for (final JsonNode itemNode : node) {
                final JsonNode typeNode = itemNode.get("type");
                // get returns null for an element without the key, and also for an element that is
                // not an object, so both fail here.
                if (typeNode == null) {
                    throw new JsonContractException("Item without a type");
                }
                // Every type except HERO_TITLE goes to the TextLink parser. With only two ItemType
                // constants, that default is TEXT_LINK, and a constant added to ItemType would
                // land there too unless a case is added.
                switch (mItemTypeParser.parse(typeNode)) {
                    case HERO_TITLE:
                        items.add(mHeroTitleParser.parse(itemNode));
                        break;
                    default:
                        items.add(mTextLinkParser.parse(itemNode));
                        break;
                }
            }
            // ImmutableList.Builder keeps insertion order, which is the array order.
            return new Items(items.build());
        }
    }
}
