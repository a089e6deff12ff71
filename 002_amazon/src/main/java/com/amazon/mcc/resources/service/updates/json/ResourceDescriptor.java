/*
 * Parses a resource descriptor JSON object with a streaming Jackson parser into lists of
 * ResourceVariation grouped by ResourceType. parseResources walks the top-level keys: Timestamp
 * and VersionFilterInstance are captured and returned to the constructor, a key matching a
 * requested type name (case-insensitive) goes to parseVariations, and any other key is skipped.
 * parseVariations turns each resource id's array of objects into one variation per object, reading
 * the p, d, h and v fields. An empty top-level object, or a requested type that never appears,
 * makes construction fail.
 */
package com.amazon.mcc.resources.service.updates.json;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONException;

/**
 * static-content.json file structure.
 *
 * <pre>
 {
 "Timestamp": 1349385678,
 "VersionFilterInstance": "d50d96beaf1cb172a70bd914856cf67a",
 "strings": {
     "id123": [
         {
             "p":[
                 "marketplace|it",
                 "screensize|mini"
             ],
         "v":"string with param %d"
         },
         {
             "d":
             "mfsm|www|download.example",
             "h":"hexstring"
         }
     ]
     "id456": [
        {
            "p": [
                "devicefamily|weebles"
            ],
            v: "I wobble and I wont fall down!"
        }
     ],
     "idN": [
     ]
 }
 }
 * </pre>
 *
 */
public final class ResourceDescriptor {
    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceDescriptor.class);

    /**
     * Filled by parseResources during construction; a type becomes a key only if it was requested
     * and its section was present.
     */
    private final Map<ResourceType, List<ResourceVariation>> resources = new HashMap<ResourceType, List<ResourceVariation>>();

    private final Long timestamp;
    private final String staticContentVersion;

    private static final JsonFactory JSON_FACTORY = new JsonFactory();

    /**
     * Parsing runs inside the constructor, so a descriptor exists only if the JSON parsed and
     * every requested type was found.
     */
    private ResourceDescriptor(final Reader resourceReader, int offset, EnumSet<ResourceType> types)
            throws JSONException, InvalidTypeException, EmptyResourceDescriptorException, IOException {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "<init>");
        try {

            // Fills resources as a side effect and returns the timestamp at index 0 and the
            // version string at index 1.
            Object[] parsed = parseResources(resourceReader, types);
            LOG.v("Keys in resources: " + resources.keySet());

            // all resources parsed, now for some additional fields
            ProfilerScope scope = Profiler.scopeStart("parseRemainder");
                // Null when the JSON has no Timestamp key.
                this.timestamp = (Long) parsed[0];
                // Null when VersionFilterInstance is absent, in which case getResourceVersion
                // returns null.
                this.staticContentVersion = (String) parsed[1];
            Profiler.scopeEnd(scope);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    public static ResourceDescriptor ofBytesAndOffset(byte[] originalBytes, int offset, EnumSet<ResourceType> types)
            throws JSONException, InvalidTypeException, EmptyResourceDescriptorException, IOException {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "ofBytesAndOffset");
        try {
            // Decodes only the bytes from offset to the end as UTF-8, so the parser never sees
            // header bytes; an offset of 0 reads the whole array.
            Reader resourceReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(originalBytes, offset,
                    originalBytes.length - offset), "UTF-8"));
            
            return new ResourceDescriptor(resourceReader, offset, types);
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    private Object[] parseResources(Reader resourceReader, EnumSet<ResourceType> types) throws InvalidTypeException,
            JSONException, IOException, EmptyResourceDescriptorException {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "parseResources");
        try {
            Long parsedtimestamp = null;
            String parsedStaticContentVersion = null;

            boolean emptyObject = true;
            // Works on a copy so removing found types leaves the caller's set unchanged; whatever
            // remains at the end was never found.
            EnumSet<ResourceType> remainingTypes = EnumSet.copyOf(types);

            JsonParser parser = JSON_FACTORY.createJsonParser(resourceReader);
            // Throws IllegalStateException unless the text begins with an object.
            expect(parser, JsonToken.START_OBJECT);
            // Each pass starts on a FIELD_NAME token; the nextToken call below moves onto its
            // value.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                // Set for any key, so an object holding only unknown keys still counts as
                // non-empty.
                emptyObject = false;
                LOG.v("Still looking for ResourceTypes: " + remainingTypes);
                String key = parser.getCurrentName();
                LOG.v("Parsing key: " + key);
                parser.nextToken();
                if ("Timestamp".equals(key)) {
                    parsedtimestamp = parser.getLongValue();
                }
                else if ("VersionFilterInstance".equals(key)) {
                    parsedStaticContentVersion = parser.getText();
                }
                else {
                    boolean found = false;
                    // A found type is removed from the set, so a second section with the same name
                    // no longer matches and is skipped with a warning; the first section wins.
                    for (ResourceType type : remainingTypes) {
                        if (type.name().equalsIgnoreCase(key)) {
                            found = true;

                            List<ResourceVariation> variations = parseVariations(parser, type);
                            LOG.v("Found " + variations.size() + " variations.");
                            resources.put(type, variations);
                            remainingTypes.remove(type);

                            break;
                        }
                    }
                    if (!found) {
                        LOG.w("Could not handle: " + key);
                        ProfilerScope scope = Profiler.scopeStart("skipChildren(" + key + ")");
                        // Skips an object or array value entirely; on a scalar it leaves the token
                        // in place, and the next nextToken moves past it.
                        parser.skipChildren();
                        Profiler.scopeEnd(scope);
                    }
                }
            }
            parser.close();

            if (emptyObject) {
                LOG.w("Resource descriptor JSON was empty object.");
                // Checked before the missing-type check, so an empty object reports emptiness
                // rather than a missing type.
                throw new EmptyResourceDescriptorException();
            }
            // Throws on the first missing type, naming only that one.
            for (ResourceType type : remainingTypes) {
                throw new InvalidTypeException("Resource JSON does not contain the type " + type + " expected from json.");
            }

            return new Object[] { parsedtimestamp, parsedStaticContentVersion };
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    private static List<ResourceVariation> parseVariations(JsonParser parser, ResourceType type) throws InvalidTypeException,
            JSONException, IOException {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "parseVariations(" + type + ")");
        try {
            // estimate number of expected values
            List<ResourceVariation> resourcesMap = new ArrayList<ResourceVariation>(800);
            // Entered with the parser on the type's START_OBJECT. Each field is a resource id
            // whose value must be an array, or expect throws IllegalStateException.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String resourceId = parser.getCurrentName();
    
                // START_ARRAY
                expect(parser, JsonToken.START_ARRAY);
    
                // Each array element is read as one variation object; an empty array, like idN in
                // the sample, adds nothing.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    // START_OBJECT
                    String destination = null;
                    // Fields missing from the object stay null and properties stays empty, and the
                    // variation is still added.
                    String hash = null;
                    String value = null;
    
                    // estimate ~3 properties per resource variation
                    List<String> properties = new ArrayList<String>(3);
    
                    // parse all the variations
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        // FIELD_NAME
                        String variationKey = parser.getCurrentName();
                        parser.nextToken();
                        // Each of p, d, h and v is read only when its value has the expected token
                        // type; any other value is skipped and the field keeps its default.
                        if ("p".equals(variationKey)) {
                            if (!skipOtherTokens(parser, JsonToken.START_ARRAY)) {
                                // The text of every element is taken, e.g. marketplace|it and
                                // screensize|mini from the sample in the class comment.
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    properties.add(parser.getText());
                                }
                            }
                        }
                        else if ("d".equals(variationKey)) {
                            if (!skipOtherTokens(parser, JsonToken.VALUE_STRING)) {
                                destination = parser.getText();
                            }
                        }
                        else if ("h".equals(variationKey)) {
                            if (!skipOtherTokens(parser, JsonToken.VALUE_STRING)) {
                                hash = parser.getText();
                            }
                        }
                        else if ("v".equals(variationKey)) {
                            if (!skipOtherTokens(parser, JsonToken.VALUE_STRING)) {
                                value = parser.getText();
                            }
                        }
                        else {
                            // Unknown keys are skipped whether their value is a scalar, an object
                            // or an array.
                            parser.skipChildren();
                        }
                    }
    
                    // create the new object
                    resourcesMap.add(new ResourceVariation(resourceId, value, properties, type, destination, hash));
                }
            }
            // Variations from all resource ids share one flat list in document order. For example,
            // id123 in the sample gives two entries: the first has two properties and a value, the
            // second has a destination, a hash and a null value.
            return resourcesMap;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    private static void expect(JsonParser parser, JsonToken expected) throws IOException {
        // Advances one token before comparing, so the caller must be positioned just before the
        // expected token.
        if (parser.nextToken() != expected) {
            throw new IllegalStateException("Expected: " + expected + ", instead: " + parser.getCurrentToken() + " ("
                    + parser.getText() + ")");
        }
    }

    // skip the current value if it is not the expected token; returns true if it was skipped
    private static boolean skipOtherTokens(JsonParser parser, JsonToken expected) throws IOException {
        // Compares the token that is already current, unlike expect, which advances first.
        if (parser.getCurrentToken() != expected) {
            // skip the unexpected value
            parser.skipChildren();
            // True tells the caller to leave its field at the default.
            return true;
        }
        return false;
    }

    public String getResourceVersion() {
        return staticContentVersion;
    }

    public List<ResourceVariation> getResources(ResourceType type) {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "getResources");
        try {
            List<ResourceVariation> resourceVariations = resources.get(type);
            if (resourceVariations == null) {
                // Returns an empty list rather than null for a type that was not parsed.
                return Collections.emptyList();
            }
            return resourceVariations;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    public List<ResourceVariation> getAllResources() {
        ProfilerScope methodScope = Profiler.methodScopeStart(ResourceDescriptor.class, "getAllResources");
        try {
            // Concatenation order follows the map's key iteration, which HashMap does not define.
            List<ResourceVariation> ret = new ArrayList<ResourceVariation>();

            for (ResourceType type : getAvailableResourceTypes()) {
                ret.addAll(getResources(type));
            }

            return ret;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    public Set<ResourceType> getAvailableResourceTypes() {
        // Returns a view of the map's keys, not a copy.
        return resources.keySet();
    }

    /**
     * Thrown when a requested resource type has no section in the JSON.
     */
    public static class InvalidTypeException extends Exception {
        public InvalidTypeException(String string) {
            super(string);
        }
    }
}
