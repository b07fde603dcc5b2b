// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source), not the library.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Sources played together, such as separate video and audio; loading it loads each of them. */
public final class MergingMediaSource implements MediaSource {

    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources.clone();
    }

    @Override
    public void load() throws IOException {
        for (MediaSource source : sources) {
            source.load();
        }
    }
}
