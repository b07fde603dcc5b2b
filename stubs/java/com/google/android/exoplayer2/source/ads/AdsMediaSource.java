// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.ads), not the library.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/** Content with ads from an ad tag. No ad is fetched: the content plays. */
public final class AdsMediaSource implements MediaSource {

    private final MediaSource contentMediaSource;

    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec,
            DefaultMediaSourceFactory adMediaSourceFactory, AdsLoader adsLoader,
            AdsLoader.AdViewProvider adViewProvider) {
        this.contentMediaSource = contentMediaSource;
    }

    @Override
    public void load() throws IOException {
        contentMediaSource.load();
    }
}
