// Stand-in for the speech service client's audio source: a media type and the stream of its bytes.
package com.amazon.blueshift.bluefront.android.audio;

import com.google.common.io.ByteStreams;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;

public class AudioStream {
    private final MediaType mMediaType;
    private final InputStream mInputStream;

    public AudioStream(final MediaType mediaType, final InputStream inputStream) {
        mMediaType = mediaType;
        mInputStream = inputStream;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public byte[] readAll() throws IOException {
        return ByteStreams.toByteArray(mInputStream);
    }
}
