// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

import android.net.Uri;

/** A piece of media: its URI, which may be null when none was given. */
public final class MediaItem {

    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static final class Builder {
        private Uri uri;

        public Builder setUri(String uri) {
            this.uri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri);
        }
    }
}
