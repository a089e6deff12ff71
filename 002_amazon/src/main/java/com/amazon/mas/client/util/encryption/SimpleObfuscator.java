package com.amazon.mas.client.util.encryption;

import android.os.Build;

import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Comparator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates values by encrypting them with AES and encoding the result as a hex string,
 * and reverses the process.
 */
public class SimpleObfuscator implements Obfuscator {
    
    private static final String TAG = SimpleObfuscator.class.getSimpleName();
    
    private static final byte[] FALLBACK_KEY =
            { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b,
                    0x0c, 0x0d, 0x0e, 0x0f };

    /**
     * Sorts providers by name, ignoring case, and then by version ascending, so getBestProvider
     * probes them in a fixed order. For example, "bc" at 1.45 sorts before "BC" at 1.46.
     */
    static final Comparator<Provider> PROVIDER_COMPARATOR = new Comparator<Provider>() {
        @Override
        public int compare(final Provider p1, final Provider p2) {
            int rc = p1.getName().compareToIgnoreCase(p2.getName());
            if (rc == 0) {
                if (p1.getVersion() < p2.getVersion()) {
                    rc = -1;
                } else if (p1.getVersion() > p2.getVersion()) {
                    rc = 1;
                } else {
                    rc = 0;
                }
            }
            return rc;
        }
    };

    private static final RecordLogger LOG = new RecordLogger(new DeviceContext());

    /**
     * The only instance state. It is set once in the constructor and read by every encrypt and
     * decrypt call.
     */
    private final SecretKeySpec keySpec;

    /**
     * 
     * Creates an obfuscator with a key derived from the given seed.
     * 
     * @param theKeySeed says what to derive the key from
     * @throws NoSuchAlgorithmException If SHA1PRNG is not available.
     */
    public SimpleObfuscator(final String theKeySeed) throws NoSuchAlgorithmException {
        SecretKeySpec theKeySpec = null;
        try {
            final SecureRandom rand = createSecureRandom();
            // A NoSuchAlgorithmException from here is not caught and leaves the constructor. Only
            // a NoSuchProviderException, thrown when getBestProvider finds nothing, leads to the
            // fallback key.
            theKeySpec = getKeySpec(theKeySeed, rand);
        } catch (final NoSuchProviderException e) {
            // No suitable provider; use the fallback key.
            LOG.i(TAG, "Fallback");
            theKeySpec = getKeySpec(FALLBACK_KEY);
        }
        keySpec = theKeySpec;
    }

    @Override
    public String deobfuscate(final String obfuscated) {
        String clearText = null;
        // A null input skips all work and returns null.
        if (null != obfuscated) {
            try {
                final byte[] deobBytes = deobfuscate(stringToBytes(obfuscated));
                clearText = (null == deobBytes) ? null : new String(deobBytes, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                LOG.e(TAG, "Error preparing data. 38a21927");
            } catch (final IllegalArgumentException iae) {
                LOG.e(TAG, "Error preparing data. 83972843");
            }
        }
        return clearText;
    }

    @Override
    public boolean deobfuscateBoolean(final String obfuscated) {
        boolean result = false;
        if (null != obfuscated) {
            final int anInt = deobfuscateInt(obfuscated);
            // Any nonzero int counts as true. A failed decryption gives 0 and so false, which is
            // the same as a stored false.
            result = (anInt != 0);
        }
        return result;
    }

    @Override
    public float deobfuscateFloat(final String obfuscated) {
        float result = 0.0f;
        if (null != obfuscated) {
            // Turns the decrypted int back into a float. A null input or failed decryption gives
            // 0.0f.
            result = Float.intBitsToFloat(deobfuscateInt(obfuscated));
        }
        return result;
    }

    @Override
    public int deobfuscateInt(final String obfuscated) {
        int result = 0;
        if (null != obfuscated) {
            try {
                // Get the bytes from the string
                final byte[] deobBytes = deobfuscate(stringToBytes(obfuscated));
                // if the deobfuscation fails there's nothing to be done.
                if (null == deobBytes) {
                    return result;
                }

                // Write the bytes to the int.
                result = (deobBytes[0] & 0xFF) << 24 | (deobBytes[1] & 0xFF) << 16
                        | (deobBytes[2] & 0xFF) << 8 | (deobBytes[3] & 0xFF);

            } catch (final IllegalArgumentException iae) {
                LOG.e(TAG, "Error preparing data. 83972843");
            }
        }
        return result;
    }

    @Override
    public long deobfuscateLong(final String obfuscated) {
        long result = 0;
        if (null != obfuscated) {
            // Each byte is widened to long before it is shifted. An int shifted by 56 would use a
            // shift distance of 56 mod 32, which is 24, and the bytes would land in the wrong
            // places.
            try {
                // Get the bytes from the string
                final byte[] deobBytes = deobfuscate(stringToBytes(obfuscated));
                // if the deobfuscation fails there's nothing to be done.
                if (null == deobBytes) {
                    return result;
                }

                // Write the bytes to the long.
                result = (((long) (deobBytes[0] & 0xFF)) << 56)
                           | (((long) (deobBytes[1] & 0xFF)) << 48)
                           | (((long) (deobBytes[2] & 0xFF)) << 40)
                           | (((long) (deobBytes[3] & 0xFF)) << 32)
                           | (((long) (deobBytes[4] & 0xFF)) << 24)
                           | (((long) (deobBytes[5] & 0xFF)) << 16)
                           | (((long) (deobBytes[6] & 0xFF)) << 8)
                           | (((long) (deobBytes[7] & 0xFF)));

            } catch (final IllegalArgumentException iae) {
                LOG.e(TAG, "Error preparing data. 83972843");
            }
        }
        return result;
    }

    @Override
    public String obfuscate(final String text) {
        String crypt = null;
        if (null != text) {
            try {
                crypt = bytesToString(obfuscate(text.getBytes("UTF-8")));
            } catch (final UnsupportedEncodingException e) {
                LOG.e(TAG, "Error preparing data. 0ec34483");
            }
        }
        return crypt;
    }

    @Override
    public String obfuscate(final long number) {
        // Big-endian order, most significant byte first. The unsigned shift and the byte cast keep
        // only the low 8 bits of each shifted value.
        final byte[] bytes = new byte[] {
                (byte) (number >>> 56),
                (byte) (number >>> 48),
                (byte) (number >>> 40),
                (byte) (number >>> 32),
                (byte) (number >>> 24),
                (byte) (number >>> 16),
                (byte) (number >>> 8),
                (byte) number };

        return bytesToString(obfuscate(bytes));
    }

    @Override
    public String obfuscate(final int number) {
        // For example, 0x01020304 becomes {1, 2, 3, 4} before encryption.
        final byte[] bytes = new byte[] {
                (byte) (number >>> 24),
                (byte) (number >>> 16),
                (byte) (number >>> 8),
                (byte) number };

        return bytesToString(obfuscate(bytes));
    }

    @Override
    public String obfuscate(final float number) {
        return obfuscate(Float.floatToIntBits(number));
    }

    @Override
    public String obfuscate(final boolean bool) {
        return bool ? obfuscate((int) 1) : obfuscate((int) 0);
    }

    /**
     * Each byte becomes two uppercase hex digits, so the output is twice as long as the input.
     * Null input gives null.
     */
    private static String bytesToString(final byte[] bytes) {
        String result = null;
        if (null == bytes) {
            return null;
        } else {
            final String hex = "0123456789ABCDEF";
            final StringBuffer b2 = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                final byte b = bytes[i];
                // The byte 0xA5 (-91) gives (b >> 4) & 0x0f = 10, which is 'A', and b & 0x0f = 5,
                // so it is written as "A5". The mask removes the sign bits that the arithmetic
                // shift carries in.
                b2.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
            }
            result = b2.toString();
        }
        return (result);
    }

    private static byte[] stringToBytes(final String hex) {
        // Make sure the hex string is proper length
        final int len = hex.length();
        // Every byte takes two characters, so an odd length cannot be valid. The caller catches
        // the resulting IllegalArgumentException.
        if ((len % 2) != 0) {
            throw new IllegalArgumentException("hex strings must be an even number of characters.");
        }

        // Create the result bytes and fill.
        final byte[] result = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Reads two characters per byte. "A5" gives (10 << 4) | 5 = 165, which is stored as
            // the byte -91. Both cases of the hex letters are accepted.
            result[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) | Character.digit(
                    hex.charAt(i + 1), 16));
        }
        return result;
    }

    private byte[] obfuscate(final byte[] clear) {
        byte[] crypt = null;
        try {
            // A new Cipher is obtained on every call, so calls share no cipher state, only
            // keySpec. Any failure is logged and gives null.
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            crypt = cipher.doFinal(clear);

        } catch (final IllegalBlockSizeException e) {
            LOG.e(TAG, "Error preparing data. 5e85d305");
        } catch (final BadPaddingException e) {
            LOG.e(TAG, "Error preparing data. 6721ac34");
        } catch (final InvalidKeyException e) {
            LOG.e(TAG, "Error preparing data. 2669e5b3");
        } catch (final NoSuchAlgorithmException e) {
            LOG.e(TAG, "Error preparing data. 9da31852");
        } catch (final NoSuchPaddingException e) {
            LOG.e(TAG, "Error preparing data. 36fec3ff");
        }
        return crypt;

    }

    private byte[] deobfuscate(final byte[] crypt) {
        byte[] clear = null;
        try {
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            clear = cipher.doFinal(crypt);

        } catch (final IllegalBlockSizeException e) {
            LOG.e(TAG, "Error preparing data. 8e5760e7");
        } catch (final BadPaddingException e) {
            LOG.e(TAG, "Error preparing data. 9fe52dbb");
        } catch (final InvalidKeyException e) {
            LOG.e(TAG, "Error preparing data. 03abd456");
        } catch (final NoSuchAlgorithmException e) {
            LOG.e(TAG, "Error preparing data. 443f3fd5");
        } catch (final NoSuchPaddingException e) {
            LOG.e(TAG, "Error preparing data. c3111461");
        }
        return clear;
    }

    /**
     * Creates a SHA1PRNG secure random.
     * 
     * On API level 17 and above the "Crypto" provider is tried first; if it is missing, the
     * first provider whose output is predictable for a given seed is used. Below API level 17
     * the default provider is used.
     * 
     * @return A SHA1PRNG SecureRandom.
     * @throws NoSuchAlgorithmException Secure Random SHA1PRNG unavailable.
     * @throws NoSuchProviderException if no suitable provider can be found.
     */
    private static SecureRandom createSecureRandom() throws NoSuchAlgorithmException,
            NoSuchProviderException {
        SecureRandom instance;

        // Only apply this to Jelly Bean MR1 (API 17) or greater.
        if (Build.VERSION.SDK_INT >= 17) {
            // A provider found here, or by getBestProvider, is one whose output the key derivation
            // can repeat for the same seed.
            try {
                LOG.i(TAG, "Moar JB mode: Attempting to use Crypto provider.");
                instance = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            } catch (final NoSuchProviderException e) {
                // We haven't been able to find the crypto provider. Do our best.
                LOG.i(TAG, "Crypto provider not available. "
                        + "Attempting to determine acceptable provider.");
                // If no provider proves repeatable, getBestProvider's NoSuchProviderException
                // passes through to the constructor, which then uses FALLBACK_KEY.
                final Provider bestProvider = getBestProvider();
                instance = SecureRandom.getInstance("SHA1PRNG", bestProvider);
            }
        } else {
            LOG.i(TAG, "Pre-moar JB mode: Using default provider.");
            instance = SecureRandom.getInstance("SHA1PRNG");
        }
        return instance;
    }

    /**
     * Finds a "best" provider to derive the key with, i.e. one whose output can be predicted
     * by simply supplying the same seed.
     * 
     * @return A best provider
     * @throws NoSuchProviderException if none could be found suitable for round-trip predictable
     *             key generation.
     */
    private static Provider getBestProvider() throws NoSuchProviderException {
        // Only providers that register SHA1PRNG are listed, so each one should offer the
        // algorithm.
        final Provider[] providers = Security.getProviders("SecureRandom.SHA1PRNG");

        // Sort via the comparator.
        Arrays.sort(providers, PROVIDER_COMPARATOR);

        LOG.i(TAG, "Probing " + providers.length + " providers.");

        // The probe seed only needs to be the same for both instances. Its value does not affect
        // the key.
        final byte[] seed = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
        final byte[] b1 = new byte[128];
        final byte[] b2 = new byte[128];

        // Returns the first provider, in comparator order, whose two fresh instances with the same
        // seed give the same 128 bytes. Without this check the key could change between runs, and
        // stored values could no longer be decrypted.
        for (final Provider provider : providers) {
            try {
                SecureRandom instance = SecureRandom.getInstance("SHA1PRNG", provider);
                instance.setSeed(seed);
                instance.nextBytes(b1);

                // A second new instance, not the first one reused, so the check covers what a
                // fresh instance gives after setSeed, which is how getKeySpec uses it.
                instance = SecureRandom.getInstance("SHA1PRNG", provider);
                instance.setSeed(seed);
                instance.nextBytes(b2);

                if (Arrays.equals(b1, b2)) {
                    LOG.i(TAG, "\"Random\" bytes predictable for provider: " + provider.getName());
                    return provider;
                } else {
                    LOG.i(TAG,
                            "Random bytes not predictable for provider: " + provider.getName());
                }

            } catch (final NoSuchAlgorithmException e) {
                // Not expected, since the providers were selected for SHA1PRNG support.
                LOG.i(TAG, "Provider: " + provider.getName() + " does not support SHA1PRNG.");
            }
        }

        LOG.i(TAG, "No provider was found to be predictable.");
        throw new NoSuchProviderException("No provider with predictable SecureRandom found.");
    }

    /**
     * Uses the supplied key seed to construct a key spec usable with AES cipher.
     * 
     * @param keySeed
     *            main key seed to seed the random with
     * @param rand
     *            the secure random to generate the key with.
     * @return A key spec ready ready to go
     */
    private static SecretKeySpec getKeySpec(final String keySeed, final SecureRandom rand) {
        SecretKeySpec keySpec = null;
        try {
            final byte[] seedBytes = getSeed(keySeed);
            // The random must not have produced output before this call. Here it is always a fresh
            // instance from createSecureRandom.
            rand.setSeed(seedBytes);

            // The key is generated from the seeded random, so the same seed yields the same key.
            final KeyGenerator kGen = KeyGenerator.getInstance("AES");
            // A 128-bit request gives a 16-byte AES key drawn from the seeded random.
            kGen.init(128, rand);

            final SecretKey secretKey = kGen.generateKey();
            keySpec = getKeySpec(secretKey.getEncoded());
        } catch (final NoSuchAlgorithmException e) {
            // This is logged and keySpec stays null. The constructor then stores that null.
            LOG.e(TAG, "Error preparing data. 78b0d5ed");
        }

        return keySpec;
    }

    private static SecretKeySpec getKeySpec(final byte[] keyBytes) {
        final SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        return skeySpec;
    }

    /**
     * Builds a seed from a supplied key value.
     * 
     * @param keySeed supplied input source to build the seed from.
     * @return the seed.
     */
    private static byte[] getSeed(final String keySeed) {
        byte[] staticSeed;
        // keySeed must not be null. getBytes uses the platform default charset, so the same text
        // on platforms with different charsets could give different seeds. The MD5 step gives 16
        // bytes, and SHA-256 of those gives the final 32-byte seed.
        staticSeed = getMessageDigest("MD5", keySeed.getBytes());
        staticSeed = getMessageDigest("SHA-256", staticSeed);
        return staticSeed;
    }

    /**
     * Gets the message digest of the specified input.
     * 
     * @param method digest algorithm
     * @param input to compute for
     * @return output message digest.
     */
    private static byte[] getMessageDigest(final String method, final byte[] input) {
        MessageDigest digestGenerator;
        try {
            digestGenerator = MessageDigest.getInstance(method);
        } catch (final NoSuchAlgorithmException e) {
            LOG.e(TAG, method + " algorithm does not exist.  PANICK!", e);
            // Unlike the other failures in this class, this one is not logged-and-continued. It
            // ends construction with an unchecked exception.
            throw new RuntimeException("Failed to generate seed");
        }
        digestGenerator.update(input);
        // digest() returns the hash of everything passed to update and resets the generator. Each
        // call here uses its own instance.
        return digestGenerator.digest();
    }
}
