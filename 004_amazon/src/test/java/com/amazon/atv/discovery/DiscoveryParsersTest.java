/*
 * Checks the discovery collection parsers and the customer preference request parser against
 * shared JSON fixtures. Each collection type is parsed twice, once from a streaming JsonParser and
 * once from a readTree node, and the two results must be equal and hold the expected values. Other
 * tests break the contract with a missing required field, a null type, or a wrong root token and
 * expect JsonContractException from both paths, while a mistyped optional field must only be
 * dropped.
 */
package com.amazon.atv.discovery;

import com.amazon.atv.featureconfig.GetCustomerPreferenceRequest;
import com.amazon.avod.util.json.JacksonJsonParserBase;
import com.amazon.avod.util.json.JsonContractException;
import com.amazon.org.codehaus.jackson.JsonParser;
import com.amazon.org.codehaus.jackson.map.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryParsersTest {
    /**
     * One mapper serves both paths, supplying the streaming factory and readTree.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Two items of different types; the first test casts index 0 to HeroTitle and index 1 to
     * TextLink, so their order matters.
     */
    private static final String ITEMS = "[{\"type\":\"HeroTitle\",\"version\":1,\"titleId\":\"B0T\","
            + "\"heroImage\":\"http://127.0.0.1/h.jpg\",\"decoratedTitle\":{\"titleId\":\"B0T\",\"title\":\"A Film\"}},"
            + "{\"type\":\"TextLink\",\"version\":1,\"text\":\"All films\",\"link\":{\"target\":\"/films\"}}]";

    /**
     * Builds a collection of the given type from one template: a null subtext for an absent
     * optional, an unknown nested field the parsers must skip, and extra appended after items,
     * which must start with a comma to stay valid JSON.
     */
    private static String collection(final String type, final String extra) {
        return "{\"version\":2,\"type\":\"" + type + "\",\"text\":\"Top picks\",\"subtext\":null,"
                + "\"analytics\":{\"refMarker\":\"atv_top\"},"
                + "\"collectionActionList\":[{\"type\":\"seeMore\",\"target\":\"/more\"}],"
                + "\"itemTypeToActionMap\":{\"HeroTitle\":[{\"type\":\"play\"}]},"
                + "\"actionConsequences\":[{\"type\":\"refresh\"}],"
                + "\"unknownField\":{\"nested\":[1,2,{\"a\":null}]},"
                + "\"items\":" + ITEMS + extra + "}";
    }

    /**
     * Pairs each parser with JSON of its own type, plus the seed or selected field the seeded and
     * selectable types add; insertion order fixes the loop order.
     */
    private static Map<JacksonJsonParserBase<? extends Collection>, String> collectionParsers() {
        final Map<JacksonJsonParserBase<? extends Collection>, String> parsers = new LinkedHashMap<>();
        parsers.put(new Carousel.Parser(MAPPER), collection("Carousel", ""));
        parsers.put(new Grid.Parser(MAPPER), collection("Grid", ""));
        parsers.put(new GridPreview.Parser(MAPPER), collection("GridPreview", ""));
        parsers.put(new HeroCarousel.Parser(MAPPER), collection("HeroCarousel", ""));
        parsers.put(new SeededCarousel.Parser(MAPPER), collection("SeededCarousel", ",\"seed\":{\"titleId\":\"B0S\"}"));
        parsers.put(new SeededGridPreview.Parser(MAPPER), collection("SeededGridPreview", ",\"seed\":{\"titleId\":\"B0S\"}"));
        parsers.put(new SelectableTextLinks.Parser(MAPPER), collection("SelectableTextLinks", ",\"selected\":1"));
        parsers.put(new Tile.Parser(MAPPER), collection("Tile", ""));
        parsers.put(new VerticalList.Parser(MAPPER), collection("VerticalList", ""));
        return parsers;
    }

    private static <T> T parseStreaming(final JacksonJsonParserBase<T> parser, final String json) throws Exception {
        final JsonParser jp = MAPPER.getJsonFactory().createJsonParser(json);
        // Moves a fresh parser onto the first token, START_OBJECT for the fixtures, before parse
        // reads from it.
        jp.nextToken();
        return parser.parse(jp);
    }

    @Test
    public void everyCollectionParserReadsStreamingAndTreeJsonIntoTheSameModel() throws Exception {
        for (final Map.Entry<JacksonJsonParserBase<? extends Collection>, String> entry : collectionParsers().entrySet()) {
            final Collection streamed = parseStreaming(entry.getKey(), entry.getValue());
            final Collection tree = entry.getKey().parse(MAPPER.readTree(entry.getValue()));
            final String name = entry.getKey().getClass().getName();

            // Model equality is the core check that both input paths agree; the later asserts
            // check values on the streamed one.
            assertEquals(name, streamed, tree);
            assertEquals(name, 2, streamed.version);
            assertEquals(name, "Top picks", streamed.text.get());
            // The fixture's null subtext must come back as absent.
            assertFalse(name, streamed.subtext.isPresent());
            assertEquals(name, "atv_top", streamed.analytics.get().values.get("refMarker"));
            assertEquals(name, "/more", streamed.collectionActionList.get().get(0).target.get());
            assertEquals(name, "play", streamed.itemTypeToActionMap.get().get("HeroTitle").get(0).type);
            assertEquals(name, "refresh", streamed.actionConsequences.get().get(0).type);

            final HeroTitle hero = (HeroTitle) streamed.items.get().items.get(0);
            assertEquals(name, "B0T", hero.titleId);
            assertEquals(name, "A Film", hero.decoratedTitle.get().title.get());
            final TextLink link = (TextLink) streamed.items.get().items.get(1);
            assertEquals(name, "/films", link.link.target);
        }
        // Read through the concrete SelectableTextLinks type, since the loop sees only Collection.
        final SelectableTextLinks links = new SelectableTextLinks.Parser(MAPPER)
                .parse(MAPPER.readTree(collection("SelectableTextLinks", ",\"selected\":1")));
        assertEquals(1, links.selected);
    }

    @Test
    public void missingRequiredFieldOrWrongTokenBreaksTheContract() throws Exception {
        for (final Map.Entry<JacksonJsonParserBase<? extends Collection>, String> entry : collectionParsers().entrySet()) {
            final String name = entry.getKey().getClass().getName();
            // Removing the trailing comma along with the pair keeps the JSON valid, so only the
            // missing field can fail.
            final String withoutVersion = entry.getValue().replace("\"version\":2,", "");
            // replaceFirst hits the collection's own type, since it precedes the action and item
            // objects that also have type keys.
            final String nullType = entry.getValue().replaceFirst("\"type\":\"[A-Za-z]*\"", "\"type\":null");
            for (final String json : Arrays.asList(withoutVersion, nullType)) {
                try {
                    parseStreaming(entry.getKey(), json);
                    fail(name + " streamed " + json);
                } catch (final JsonContractException expected) {
                    // expected
                }
                try {
                    entry.getKey().parse(MAPPER.readTree(json));
                    fail(name + " tree " + json);
                } catch (final JsonContractException expected) {
                    // expected
                }
            }
            try {
                // An array root gives the streaming parser the wrong first token.
                parseStreaming(entry.getKey(), "[" + entry.getValue() + "]");
                fail(name + " streamed an array");
            } catch (final JsonContractException expected) {
                // expected
            }
            try {
                // A string root node tests the same rule on the tree path.
                entry.getKey().parse(MAPPER.readTree("\"Carousel\""));
                fail(name + " parsed a string");
            } catch (final JsonContractException expected) {
                // expected
            }
        }
    }

    @Test
    public void badOptionalFieldIsDroppedAndParsingGoesOn() throws Exception {
        // Text becomes the number 7, a wrong type for an optional field.
        final String json = collection("Carousel", "").replace("\"text\":\"Top picks\"", "\"text\":7");
        final Carousel streamed = parseStreaming(new Carousel.Parser(MAPPER), json);
        final Carousel tree = new Carousel.Parser(MAPPER).parse(MAPPER.readTree(json));
        assertFalse(streamed.text.isPresent());
        assertEquals(streamed, tree);
        // Both items still parse after the dropped field.
        assertEquals(2, streamed.items.get().items.size());
    }

    @Test
    public void customerPreferenceRequestParsesAndChecksItsRequiredFields() throws Exception {
        final String json = "{\"featureName\":\"autoplay\",\"marketPlaceId\":\"M1\",\"clientId\":\"c\","
                + "\"requestId\":\"r\",\"preferenceKeyList\":[\"k1\",\"k2\"],\"sessionId\":\"s\","
                + "\"customerId\":\"cu\",\"deviceId\":null}";
        final GetCustomerPreferenceRequest.Parser parser = new GetCustomerPreferenceRequest.Parser(MAPPER);
        final GetCustomerPreferenceRequest streamed = parseStreaming(parser, json);
        assertEquals(streamed, parser.parse(MAPPER.readTree(json)));
        assertEquals(Arrays.asList("k1", "k2"), streamed.preferenceKeyList);
        assertEquals("cu", streamed.customerId);
        // deviceId was JSON null and must read as absent.
        assertFalse(streamed.deviceId.isPresent());

        // Dropping customerId, a required field, must fail, and the message must name it.
        final String withoutCustomer = json.replace("\"customerId\":\"cu\",", "");
        try {
            parseStreaming(parser, withoutCustomer);
            fail("no customerId");
        } catch (final JsonContractException expected) {
            assertTrue(expected.getMessage().contains("customerId"));
        }
    }
}
