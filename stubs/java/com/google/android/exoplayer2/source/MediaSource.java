// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source), not the library.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Media the player can prepare. */
public interface MediaSource {

    /** Opens the media and reads it to its end. Blocks; the player calls it off the main thread. */
    void load() throws IOException;
}
