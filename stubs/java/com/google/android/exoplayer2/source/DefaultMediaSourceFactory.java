// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source), not the library.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Makes progressive sources. No ads are fetched, so the ad providers are accepted and not used. */
public class DefaultMediaSourceFactory {

    /** Gives the ads loader for an ad tag. */
    public interface AdsLoaderProvider {
        AdsLoader getAdsLoader(Uri adTagUri);
    }

    private final DefaultDataSourceFactory dataSourceFactory;

    public DefaultMediaSourceFactory(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public DefaultMediaSourceFactory setAdViewProvider(AdsLoader.AdViewProvider adViewProvider) {
        return this;
    }

    public DefaultMediaSourceFactory setAdsLoaderProvider(AdsLoaderProvider adsLoaderProvider) {
        return this;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return new ProgressiveMediaSource(dataSourceFactory, mediaItem);
    }
}
