package com.amazon.mas.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.iharder.encoders.Base64;

/**
 * The BC1 checksum of an APK: the SHA-1 digest of the whole file, taken once every entry of the
 * signed APK has been read and its signature checked.
 */
public final class BC1 {

   public enum ManifestChecksumAlg {
      SHA1("SHA-1"), SHA256("SHA-256");

      private final String digestName;

      ManifestChecksumAlg(final String digestName) {
         this.digestName = digestName;
      }
   }

   private static final String MANIFEST_ENTRY = "AndroidManifest.xml";

   private BC1() {

   }

   public static String getBC1ChecksumBase64(final String path) throws IOException {
      return Base64.encodeBytes(getBC1ChecksumAndManifestHash(new File(path), ManifestChecksumAlg.SHA1).first);
   }

   /**
    * The BC1 checksum of the APK and the digest of its AndroidManifest.xml entry with the given
    * algorithm.
    *
    * @throws InvalidJarSignatureException if an entry is unsigned or does not match its signature.
    */
   public static Pair<byte[], byte[]> getBC1ChecksumAndManifestHash(final File apk, final ManifestChecksumAlg alg)
         throws IOException {
      byte[] manifestHash = null;
      final JarFile jar = new JarFile(apk, true);
      try {
         final Enumeration<JarEntry> entries = jar.entries();
         while (entries.hasMoreElements()) {
            final JarEntry entry = entries.nextElement();
            if (entry.isDirectory()) {
               continue;
            }
            final MessageDigest entryDigest = digest(alg.digestName);
            try {
               read(jar.getInputStream(entry), entryDigest);
            } catch (final SecurityException e) {
               throw new InvalidJarSignatureException(entry.getName() + ": " + e.getMessage());
            }
            if (!entry.getName().startsWith("META-INF/") && entry.getCodeSigners() == null) {
               throw new InvalidJarSignatureException(entry.getName() + " is not signed");
            }
            if (MANIFEST_ENTRY.equals(entry.getName())) {
               manifestHash = entryDigest.digest();
            }
         }
      } finally {
         jar.close();
      }
      if (manifestHash == null) {
         throw new InvalidJarSignatureException("no " + MANIFEST_ENTRY);
      }
      final MessageDigest fileDigest = digest("SHA-1");
      read(new FileInputStream(apk), fileDigest);
      return new Pair<byte[], byte[]>(fileDigest.digest(), manifestHash);
   }

   private static MessageDigest digest(final String name) {
      try {
         return MessageDigest.getInstance(name);
      } catch (final NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   private static void read(final InputStream in, final MessageDigest digest) throws IOException {
      try {
         final byte[] buffer = new byte[8192];
         int n;
         while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
         }
      } finally {
         in.close();
      }
   }
}
