// Stand-in for the maker's repackaged Base64 encoder (org.iharder.encoders): hands on to the real
// net.iharder Base64 library.
package org.iharder.encoders;

import java.io.IOException;

public final class Base64 {
    public static final int GZIP = net.iharder.Base64.GZIP;

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return net.iharder.Base64.encodeBytes(source);
    }

    public static String encodeBytes(byte[] source, int options) throws IOException {
        return net.iharder.Base64.encodeBytes(source, options);
    }

    public static byte[] decode(String s) throws IOException {
        return net.iharder.Base64.decode(s);
    }

    public static byte[] decode(byte[] source) throws IOException {
        return net.iharder.Base64.decode(source);
    }
}
