// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

/** Buffer settings. The stand-in player reads each source whole, so they are not used. */
public class DefaultLoadControl {

    public static final class Builder {

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl();
        }
    }
}
