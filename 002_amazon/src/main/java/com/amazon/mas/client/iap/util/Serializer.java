/*
 * Converts Serializable objects to Java serialization bytes and Base64 text, and converts them
 * back. The string methods wrap the byte methods. Every failure is logged and returned as null
 * rather than thrown, so null means either no input or a failed step.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.iharder.encoders.Base64;

public class Serializer {

    private static final Logger Log = Logger.getLogger(Serializer.class);

    /**
     * Returns null for a null object or when serialization fails; otherwise returns the Base64
     * text of the bytes from getSerializedBytes.
     */
    public static String getSerialized(final Serializable object) {
        String result = null;

        if (object != null) {
            final byte[] serBytes = getSerializedBytes(object);

            if (serBytes != null) {
                result = Base64.encodeBytes(serBytes);
            }
        }
        return result;
    }

    public static byte[] getSerializedBytes(final Serializable object) {
        byte[] bytes = null;

        if (object != null) {
            ObjectOutputStream oos = null;

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // An IOException, such as NotSerializableException for a field that cannot be
            // serialized, is logged and leaves the result null.
            try {
                // stream closed in the finally
                oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                bytes = baos.toByteArray();
            } catch (IOException ex) {
                Log.e("Could not serialize object", ex);
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException ex) {
                        Log.e("Could not close stream", ex);
                    }
                }
            }
        }
        return bytes;
    }

    public static <T extends Serializable> T getDeserialized(final String serialized) {
        T result = null;

        // A null or empty string returns null without decoding.
        if (serialized != null && serialized.length() != 0) {
            byte[] bytes = null;
            try {
                // String.getBytes uses the platform default charset, which covers Base64's ASCII
                // alphabet.
                bytes = Base64.decode(serialized.getBytes());
            } catch (IOException ex) {
                Log.e("Could not decode serialized content", ex);
                return null;
            }

            result = getDeserializedBytes(bytes);
        }

        return result;
    }

    /**
     * The cast is unchecked: a stored object of the wrong type is not caught here and fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getDeserializedBytes(byte[] bytes) {
        T result = null;

        if (bytes != null) {
            ObjectInputStream ois = null;

            try {
                // stream closed in finally
                ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                result = (T) ois.readObject();
            } catch (StreamCorruptedException ex) {
                Log.e("Could not read object from string", ex);
            } catch (IOException ex) {
                Log.e("Could not read object from string", ex);
            } catch (ClassNotFoundException ex) {
                Log.e("Could not read object from string", ex);
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException ex) {
                        Log.e("Could not close object stream", ex);
                    }
                }
            }
        }
        return result;
    }
}
