// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream), not the library.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Where data is read from. */
public final class DataSpec {

    public final Uri uri;

    private DataSpec(Uri uri) {
        this.uri = uri;
    }

    public static final class Builder {
        private Uri uri;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public DataSpec build() {
            return new DataSpec(uri);
        }
    }
}
