/*
 * Splits a manifest byte array into a header and a JSON resource descriptor, then parses the
 * descriptor. The constructor uses findDelimiter to find where a run of six delimiter bytes ends
 * within roughly the first 128 bytes. It then hands the bytes after that run to
 * ResourceDescriptor.ofBytesAndOffset, asking only for string resources; if no run is found,
 * parsing starts at byte 0. readAssetsManifest builds a seed manifest from a bundled asset file.
 * I/O failures are rethrown unchecked, while JSON and descriptor errors propagate as the declared
 * checked exceptions.
 */
package com.amazon.mcc.resources.service.updates.json;

import android.content.Context;
import android.content.res.AssetManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.db.ResourceType;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;

/**
 * Manifest contents:
 * Header bytes
 * Delimiter
 * JSON resource descriptor
 *
 */
public class Manifest {
    private static final Logger LOG = Logger.getLogger("DynamicResources", Manifest.class);

    private static final byte DELIMITER_BYTE = (byte)"::::::".charAt(0);
    private static final int DELIMITER_COUNT = "::::::".length();
    
    /**
     * Only string resources are requested, so a descriptor without a strings section fails with
     * InvalidTypeException.
     */
    private static final EnumSet<ResourceType> SUPPORTED_RESOURCE_TYPES = EnumSet.of(ResourceType.STRING);

    private final boolean isSeed;
    private ResourceDescriptor resources;

    public Manifest(byte[] contents, boolean isSeed) throws JSONException, ResourceDescriptor.InvalidTypeException, EmptyResourceDescriptorException {
        ProfilerScope methodScope = Profiler.methodScopeStart(Manifest.class, "<init>");
        try {
            this.isSeed = isSeed;

            try {
                ProfilerScope scope = Profiler.scopeStart("createResourceDescriptor");
                // find the JSON
                int descriptorStart = Manifest.findDelimiter(contents);
                
                LOG.i("Found descriptor at: " + descriptorStart);
                resources = ResourceDescriptor.ofBytesAndOffset(contents, descriptorStart, SUPPORTED_RESOURCE_TYPES);
                Profiler.scopeEnd(scope);
            }
            // TODO handle thrown exception properly
            catch (IOException e) {
                // Wraps I/O failures from the parser as unchecked, so callers only handle the
                // declared JSON and descriptor exceptions.
                throw new RuntimeException(e);
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }
    
    private static int findDelimiter(byte[] array) {
        ProfilerScope methodScope = Profiler.methodScopeStart(Manifest.class, "indexOfRepeatedByte");
        try {
            // search for start of JSON to start parsing after
            // only the first 128 bytes are searched
            int i = 0;
            // Probes every sixth byte while the index is below 128. A run of six delimiter bytes
            // covers six consecutive indices, so one probe falls inside it whenever the run covers
            // a probed index in that range.
            while(i < 128 && i < array.length) {
                if (array[i] == DELIMITER_BYTE) {
                    int start = i;
                    // walk backward to the start of this run of delimiter bytes
                    while (start >= 0 && array[start] == DELIMITER_BYTE) {
                        --start;
                    }
                    // step forward onto the first delimiter byte
                    int delimiterStart = start + 1;

                    start = delimiterStart;
                    
                    int end = start;
                    while (end < array.length 
                            && array[end] == DELIMITER_BYTE) {
                        // we found the delimiter. The following byte is
                        // the start of the descriptor.
                        if (end >= start + DELIMITER_COUNT - 1) {
                            return end + 1;
                        }
                        ++end;
                    }
                }
                // A run shorter than six falls through to here, and scanning resumes at the next
                // probe.
                i+=DELIMITER_COUNT;
            }
            // With no delimiter found, the whole array is parsed as the descriptor.
            return 0;
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }
    
    public ResourceDescriptor getResourceDescriptor() {
        return resources;
    }

    public static Manifest readAssetsManifest(Context context) throws JSONException, ResourceDescriptor.InvalidTypeException, EmptyResourceDescriptorException {
        ProfilerScope methodScopeStart = Profiler.methodScopeStart(Manifest.class, "readAssetsManifest");
        try {
            InputStream is;
            try {
                AssetManager am = context.getAssets();
                is = am.open("dynamic_resources.json");
            } catch (IOException e) {
                throw new RuntimeException("Could not read default json file", e);
            }

            try {
                byte[] bytes = IOUtils.toByteArray(is);
                // Manifests read from assets are marked as seeds.
                return new Manifest(bytes, true);
            } catch (IOException e) {
                throw new RuntimeException("Error while reading json file", e);
            }
        } finally {
            Profiler.scopeEnd(methodScopeStart);
        }
    }
}
