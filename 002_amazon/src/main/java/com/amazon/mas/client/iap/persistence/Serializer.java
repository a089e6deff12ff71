package com.amazon.mas.client.iap.persistence;

import com.amazon.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.iharder.encoders.Base64;

/**
 * Turns objects into Base64 text with Java serialization so that they fit in string-valued maps
 * such as PersistentData's.
 */
public class Serializer
{
    private static final Logger Log = Logger.getLogger(Serializer.class);

    /**
     * Serializes the given data and returns as a Base64 string.
     * 
     * @param serializable
     *            may be null
     * @return the Base64 of the serializable, or null if it is null or there's an error
     */
    public static String getSerialized(final Serializable serializable)
    {
        String s = null;
        if (serializable != null)
        {
            byte[] bytes = getSerializedBytes(serializable);
            if (bytes != null)
            {
                s = Base64.encodeBytes(bytes);
            }
        }
        return s;
    }

    /**
     * Serializes the given object as an array of bytes.
     * 
     * @param serializable
     *            may be null
     * @return the serialized bytes, or null if it is null or there's an error
     */
    public static byte[] getSerializedBytes(final Serializable serializable)
    {
        byte[] bytes = null;
        if (serializable != null)
        {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try
            {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(serializable);
                bytes = baos.toByteArray();
            }
            catch (final IOException ioe)
            {
                // This includes NotSerializableException for an object graph with a
                // non-serializable member. The result is null, not a partial array.
                Log.e("Could not serialize object", ioe);
            }
            finally
            {
                if (oos != null)
                {
                    try
                    {
                        // A close failure is only logged; bytes already captured are still
                        // returned.
                        oos.close();
                    }
                    catch (final IOException ioe)
                    {
                        Log.e("Could not close stream", ioe);
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Uses Java's built-in serialization to get a deserialized object.
     * 
     * @param serializedString
     *            the value returned from
     *            {@link #getSerialized(Serializable)}
     * @return the object, or null if the string is null, empty or can't be read
     */
    public static <T extends Serializable> T getDeserialized(final String serializedString)
    {
        // An empty string counts as absent, the same as null.
        if (serializedString == null || serializedString.length() == 0)
        {
            return null;
        }

        byte[] objectBytes = null;
        try
        {
            // Base64 text is ASCII, so the platform default charset of getBytes does not change
            // the bytes.
            objectBytes = Base64.decode(serializedString.getBytes());
        }
        catch (final IOException ioe)
        {
            Log.e("Could not decode serialized content", ioe);
            return null;
        }
        return getDeserializedBytes(objectBytes);
    }

    /**
     * Deserializes the byte array to an object
     * 
     * @param serializedBytes
     * @return the object, or null if the bytes are null or can't be read
     */
    public static <T extends Serializable> T getDeserializedBytes(final byte[] serializedBytes)
    {
        T deserialized = null;
        if (serializedBytes != null)
        {
            ObjectInputStream ois = null;
            try
            {
                ois = new ObjectInputStream(new ByteArrayInputStream(serializedBytes));
                @SuppressWarnings("unchecked")
                final T readObject = (T)ois.readObject();
                deserialized = readObject;
            }
            catch (final StreamCorruptedException sce)
            {
                Log.e("Could not read object from string", sce);
            }
            catch (final IOException ioe)
            {
                Log.e("Could not read object from string", ioe);
            }
            catch (final ClassNotFoundException e)
            {
                // This is reached when the stored class is not present in this process. Like every
                // other read failure, it yields null.
                Log.e("Could not read object from string", e);
            }
            finally
            {
                if (ois != null)
                {
                    try
                    {
                        ois.close();
                    }
                    catch (final IOException ioe)
                    {
                        Log.e("Could not close object stream", ioe);
                    }
                }
            }
        }
        return deserialized;
    }
}
