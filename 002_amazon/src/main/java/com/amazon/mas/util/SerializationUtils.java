/*
 * Turns Serializable objects into byte arrays and back with Java object streams, and writes
 * Android Intents to URI strings while keeping extras that Intent.toUri cannot carry.
 * serializeIntentToURI packs every extra that isPrimitiveType rejects into a BundleMap. It stores
 * that map's GZIP-compressed Base64 blob under the "_NonPrimitiveExtras_" key just long enough to
 * build the URI, then removes the key again. deserializeIntentFromURI is the matching reader: it
 * parses the URI, unpacks that blob into the Intent's extras and drops the key once restoring
 * succeeds.
 */
package com.amazon.mas.util;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Set;

import org.iharder.encoders.Base64;

@SuppressWarnings("PMD.MissingStaticMethodInNonInstantiatableClass") // it's effectively impossible to instantiate
public final class SerializationUtils {

    private static final Logger LOG = Logger.getLogger(SerializationUtils.class);

    /**
     * Not even this class can make an instance of this.
     */
    private SerializationUtils() {
    }

    /**
     * Serializes the object to a byte[]
     * @param o object to serialize
     * @param <T> The type of the object
     * @return byte[] that is the serialized object
     * @throws IOException if problem serializing or flushing,
     * in which case this will only close the stream once
     */
    public static <T extends Serializable> byte[] serialize(T o) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        try {
            oos.writeObject(o);
            // The object stream buffers data, so flush pushes it into bos; without it the bytes
            // returned next could be incomplete. The array is taken before close runs in finally,
            // so closing does not change the result.
            oos.flush();
            return bos.toByteArray();
        } finally {
            oos.close();
        }
    }


    /**
     * Deserializes the byte[] to an object
     * @param serialialized byte[] that was serialized object
     * @return deserialized object
     * @throws IOException if problem deserializing or if the byte[] actually contained
     * non-serialized stuff, or
     * ClassNotFoundException if the byte[] contained an object that doesn't have an implementation
     * in this classpath.
     */
    public static Object deserialize(byte[] serialialized) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(serialialized);
        // The constructor reads and checks the stream header at once, so an empty array fails here
        // with EOFException and bytes that are not a serialization stream fail with
        // StreamCorruptedException, both IOExceptions.
        ObjectInputStream ois = new ObjectInputStream(bais);
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * True for String and the boxed primitive types, whose extras travel in the URI itself; any
     * other value, and null, yields false and is treated as non-primitive.
     */
    static boolean isPrimitiveType(Object object) {
        return object instanceof String || object instanceof Boolean || object instanceof Byte
                || object instanceof Character || object instanceof Double
                || object instanceof Float || object instanceof Integer
                || object instanceof Long || object instanceof Short;
    }

    /**
     * This encodes Intent like a normal intent.toURI, but has better support for parcelables and
     * serializables in the intent. toUri is always called with flags 0.
     * If non-primitive extras exist in the Intent, they will be serialized into a BundleBlob.
     * A bundleBlob is a serialized form of all non-primitives, Base64 encoded and stored in
     * the String extra "_NonPrimitiveExtras_", which is removed from the Intent again after encoding.
     * @param intent Intent with Serializable and/or Parcelable, String, int, long, boolean type extra fields.
     * @return the resultant URI string.
     */
    public static String serializeIntentToURI(Intent intent) {
        // Doubles as a flag: a value above zero means the marker extra was added to intent and
        // must be removed after toUri.
        int nonPrimitiveExtrasSize = 0;

        Bundle extras = intent.getExtras();

        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object value = extras.get(key);
                if (!isPrimitiveType(value)) {
                    nonPrimitiveExtrasSize++;
                }
            }

            if (nonPrimitiveExtrasSize > 0) {
                // The capacity is one and a half times the count, truncated, so 4 non-primitive
                // extras give 6.
                BundleMap bundleMap = new BundleMap((int) (1.5 * nonPrimitiveExtrasSize));
                for (String key : keys) {
                    Object value = extras.get(key);
                    if (!isPrimitiveType(value)) {
                        // A value the map refuses is only logged and left out of the blob; the
                        // remaining extras are still added.
                        if (!bundleMap.putObject(key, value)) {
                            LOG.e("Intent extras contained non-parcelable object. Key=" + key
                                    + "Value class=" + value.getClass());
                        }
                    }
                }
                try {
                    String encodedString = Base64.encodeBytes(bundleMap.toBlob(), Base64.GZIP);
                    intent.putExtra("_NonPrimitiveExtras_", encodedString);
                } catch (IOException e) {
                    LOG.w("Error serializing non-primitive extras.\n" + e);
                    // Reset so the removal below is skipped, since putExtra was never reached.
                    nonPrimitiveExtrasSize = 0;
                }
            }
        }
        // toUri runs while the marker is present, so its Base64 text is written into the URI; the
        // original extras all remain in the Intent.
        String uriString = intent.toUri(0);

        if (nonPrimitiveExtrasSize > 0) {
            // Afterwards the caller's Intent holds the same extras it came in with.
            intent.removeExtra("_NonPrimitiveExtras_");
        }
        return uriString;
    }

    /**
     * Converts a String URI to an Intent, restoring any non-primitive extras that were
     * encoded by {@link #serializeIntentToURI(Intent)}.
     * @param intentURI the intent URI represented as a string
     * @return the Intent extracted from the URI
     * @throws URISyntaxException if the format is not understood.
     */
    public static Intent deserializeIntentFromURI(String intentURI) throws URISyntaxException {
        Intent intent = Intent.parseUri(intentURI, 0);

        if (intent == null) {
            throw new URISyntaxException(intentURI, "Intent.parseUri returned null.");
        }

        if (intent.hasExtra("_NonPrimitiveExtras_")) {
            String encodedString = intent.getStringExtra("_NonPrimitiveExtras_");
            if (encodedString != null) {
                Exception ex = null;
                try {
                    byte[] serialialized = Base64.decode(encodedString);
                    BundleMap bundleMap = BundleMap.newBundleMapFromBlob(serialialized);
                    // Puts the restored values into intent's own extras, next to the primitive
                    // ones read from the URI.
                    bundleMap.populateIntentWithExtras(intent);
                } catch (IOException e) {
                    ex = e;
                } catch (ClassNotFoundException e) {
                    ex = e;
                }

                // On failure the marker string stays in the Intent, so the caller still holds the
                // raw blob; it is removed only when decoding and restoring all succeeded.
                if (ex != null) {
                    LOG.e("Skipping non-primitive extras.\n" + ex);
                } else {
                    intent.removeExtra("_NonPrimitiveExtras_");
                }
            }
        }

        return intent;
    }
}
