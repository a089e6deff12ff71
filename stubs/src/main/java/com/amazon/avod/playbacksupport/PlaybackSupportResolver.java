// Stand-in for the video app's playback support check: a plain stand-in that reports playback supported.
package com.amazon.avod.playbacksupport;

public class PlaybackSupportResolver {
    public boolean isPlaybackSupported() {
        return true;
    }
}
