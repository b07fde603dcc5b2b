// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source), not the library.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/** A single file at the media item's URI, read through a data source factory. */
public final class ProgressiveMediaSource implements MediaSource {

    private final DefaultDataSourceFactory dataSourceFactory;
    private final MediaItem mediaItem;

    ProgressiveMediaSource(DefaultDataSourceFactory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    /** Reads the whole file; an interrupted thread stops with InterruptedIOException. */
    @Override
    public void load() throws IOException {
        try (InputStream in = dataSourceFactory.open(mediaItem.uri)) {
            byte[] buffer = new byte[16 * 1024];
            while (in.read(buffer) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException();
                }
            }
        }
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(dataSourceFactory, mediaItem);
        }
    }
}
