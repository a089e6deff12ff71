/*
 * Checks Android package signatures in two ways. collectCertificates opens a package file as a
 * JarFile and reads every content entry in full so its certificates become available. It requires
 * all entries to share one certificate set and returns that set as Signature objects. A
 * SignatureChecker instance holds a set of accepted byte arrays, filled from Base64 text or from
 * Signatures by taking the signature value of each parsed X509 certificate, and matches tests a
 * candidate against that set. A single lazily created CertificateFactory is shared by all the
 * static parsing helpers.
 */
package com.amazon.mas.util;

import android.content.pm.Signature;

import com.amazon.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.iharder.encoders.Base64;

/**
 * Helper to compare a certificate in an {@link android.content.pm.Signature Android Signature} object
 * or the encoded string thereof to a certificate configured elsewhere in the system.
 */
public final class SignatureChecker {

    private static final Logger LOG = Logger.getLogger(SignatureChecker.class);

    /**
     * Created on first use by initCertFactory and then reused; stays null for as long as creation
     * fails.
     */
    private static CertificateFactory certFactory = null;

    /**
     * Signature bytes of the accepted X509 certificates.
     */
    private final Set<ByteArray> allSigBytes;

    /**
     * Collects the signing certificates of the given package file.
     * Every non-directory entry outside META-INF/ must be signed by the same certificates.
     *
     * @param fullPath path of the package file
     * @return the signatures, or null if the package is unsigned, inconsistently signed or unreadable
     */
    public static Signature[] collectCertificates(String fullPath) {
        // One buffer is reused for every entry, and its contents are thrown away, since reading
        // only serves to complete each entry.
        byte[] readBuffer = new byte[8192];
        java.security.cert.Certificate[] certs = null;
        try {
            JarFile jarFile = new JarFile(fullPath);

            Enumeration<?> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry) entries.nextElement();
                if (je.isDirectory()) {
                    continue;
                }
                // Only content entries must carry certificates; entries under META-INF/ are passed
                // over.
                if (je.getName().startsWith("META-INF/")) {
                    continue;
                }
                java.security.cert.Certificate[] localCerts = loadCertificates(jarFile, je,
                        readBuffer);
                // A single unsigned entry, or one whose read failed, rejects the whole package.
                if (localCerts == null) {
                    LOG.e("Package " + StringUtils.sha256(fullPath)
                            + " has no certificates at entry " + je.getName() + "; ignoring!");
                    jarFile.close();
                    return null;
                } else if (certs == null) {
                    // The first signed entry fixes the reference set that every later entry is
                    // compared against.
                    certs = localCerts;
                } else {
                    // Ensure all certificates match.
                    for (int i = 0; i < certs.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < localCerts.length; j++) {
                            if (certs[i] != null && certs[i].equals(localCerts[j])) {
                                found = true;
                                break;
                            }
                        }
                        // Every reference certificate must appear in the entry's set and both sets
                        // must have the same length, so order does not matter: reference [A, B]
                        // accepts [B, A], but rejects [A] on length and [A, C] because B is not
                        // found.
                        if (!found || certs.length != localCerts.length) {
                            LOG.e("Package " + StringUtils.sha256(fullPath)
                                    + " has mismatched certificates at entry " + je.getName()
                                    + "; ignoring!");
                            jarFile.close();
                            return null;
                        }
                    }
                }
            }
            jarFile.close();

            // Also reached when the package has no content entries; certs is then still null and
            // null is returned.
            if (certs != null && certs.length > 0) {
                final int N = certs.length;
                Signature[] signatures = new Signature[certs.length];
                for (int i = 0; i < N; i++) {
                    // Each Signature wraps the DER encoding of one certificate, in the order the
                    // first signed entry listed them.
                    signatures[i] = new Signature(certs[i].getEncoded());
                }
                return signatures;
            } else {
                LOG.e("Package " + StringUtils.sha256(fullPath) + " has no certificates; ignoring!");
                return null;
            }
        } catch (CertificateEncodingException e) {
            LOG.w("Exception reading " + StringUtils.sha256(fullPath), e);
            return null;
        } catch (IOException e) {
            LOG.w("Exception reading " + StringUtils.sha256(fullPath), e);
            return null;
        } catch (RuntimeException e) {
            LOG.w("Exception reading " + StringUtils.sha256(fullPath), e);
            return null;
        }
    }

    /**
     * Initialize a SignatureChecker from a Base 64 encoded string
     * @param base64encoded the input string
     * @return SignatureChecker that will compare to this input string
     * @throws IOException if the input string couldn't be decoded
     */
    public static SignatureChecker fromBase64String(final String base64encoded) throws IOException {
        // Null input yields a checker with an empty set, for which every matches call returns
        // false.
        LOG.v("Initializing with: " + base64encoded);
        final SignatureChecker sc = new SignatureChecker();
        if (base64encoded != null) {
            sc.addMatchingArray(Base64.decode(base64encoded));
        }

        return sc;
    }
    
    /**
     * Initialize a SignatureChecker from zero or more Signature objects.
     * @param signatures the Signatures that are allowed.
     * @return SignatureChecker that will compare to the provided signatures
     */
    public static SignatureChecker fromSignatures(Signature... signatures) {
        SignatureChecker sc = new SignatureChecker();
        for (Signature signature : signatures) {
            // Stores the certificate's signature value rather than its full encoding, the same
            // bytes that matches(Signature) and convertSignatureToEncodedString compute.
            sc.addMatchingArray(getCert(signature).getSignature());
        }
        return sc;
    }

    /**
     * Returns null when no factory is available, when parsing fails, or when the parsed
     * certificate is not X509.
     */
    private static X509Certificate certFromBytes(final byte[] bytes) {
        X509Certificate result = null;
        if (initCertFactory()) {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            Certificate cert;
            try {
                cert = certFactory.generateCertificate(stream);
            } catch (CertificateException e) {
                LOG.e("Could not parse cert from bytes", e);
                return null;
            }
            if (cert instanceof X509Certificate) {
                result = (X509Certificate) cert;
            }
        }
        return result;
    }

    private static X509Certificate getCert(final Signature pkgSignature) {
        return certFromBytes(pkgSignature.toByteArray());
    }

    /**
     * Failure is only logged, so a later call tries again; the boolean tells callers whether
     * certFactory may be used.
     */
    private static boolean initCertFactory() {
        if (certFactory == null) {
            try {
                certFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException e) {
                LOG.e("getCert", e);
            }
        }
        return certFactory != null;
    }

    /**
     * Certificate loading helper. The entry has to be read completely before
     * its certificates are available.
     */
    private static java.security.cert.Certificate[] loadCertificates(JarFile jarFile,
            JarEntry jarEntry, byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(jarEntry);
            // The stream is drained to its end because an entry's certificates exist only after it
            // has been read fully; an IOException is logged and yields null, which
            // collectCertificates treats as unsigned.
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            is.close();
            // Null here means the entry is unsigned.
            return jarEntry.getCertificates();
        } catch (IOException ioe) {
            LOG.w("Exception reading " + jarEntry.getName() + " in " + jarFile.getName(), ioe);
        }
        return null;
    }

    private SignatureChecker() {
        allSigBytes = new HashSet<ByteArray>();
    }

    /**
     * Compare the provided signature to the signatures configured in this class.
     * @param sig the Signature to compare
     * @return true if match, else false.
     */
    public boolean matches(final Signature sig) {
        // Compares only the signature value of the X509 certificate inside sig, the same bytes
        // fromSignatures stores.
        final byte[] bytes = getCert(sig).getSignature();
        LOG.v("Checking signature: " + Base64.encodeBytes(bytes));
        ByteArray byteArray = new ByteArray(bytes);
        return allSigBytes.contains(byteArray);
    }

    /**
     * Compare the provided Base64 encoded String signature to the signatures configured in this class.
     * @param encodedString the String encoded Signature to compare
     * @return true if match, else false.
     * @throws java.io.IOException if Base64 decoding is not successful
     */
    public boolean matches(final String encodedString) throws IOException {
        // The text is decoded and compared as is, so it must hold signature-value bytes such as
        // those from convertSignatureToEncodedString, not a whole certificate encoding.
        final byte[] bytes = Base64.decode(encodedString);
        ByteArray byteArray = new ByteArray(bytes);
        return allSigBytes.contains(byteArray);
    }

    /**
     * Adding the same bytes twice keeps one entry, because ByteArray compares by content.
     */
    private void addMatchingArray(byte[] matchingArray) {
        allSigBytes.add(new ByteArray(matchingArray));
    }
    
    /**
     * Convenience method to get a string encoding of the signatures. This is suitable to use
     * when passing signatures around. The output of this should be used as the input to
     * SignatureChecker.fromBase64String.
     */
    public static String convertSignatureToEncodedString(Signature signature) {
        // fromBase64String and matches(String) decode this text back to exactly these bytes.
        final byte[] bytes = getCert(signature).getSignature();
        return Base64.encodeBytes(bytes);
    }

    /**
     * Gives byte arrays value semantics for the HashSet, since plain arrays compare by identity
     * and two equal signatures would never match. The array is kept by reference, so it must not
     * change after it is added.
     */
    static class ByteArray {
        private final byte[] bytes;

        ByteArray(final byte[] provided) {
            bytes = provided;
        }

        @Override
        public boolean equals(final Object obj) {
            boolean result = false;
            if (obj != null) {
                if (obj == this) {
                    result = true;
                } else if (getClass().equals(obj.getClass())) {
                    final ByteArray that = (ByteArray) obj;
                    result = Arrays.equals(this.bytes, that.bytes);
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // A content-based hash agrees with equals, which HashSet lookups depend on.
            return Arrays.hashCode(bytes);
        }
    }

}
