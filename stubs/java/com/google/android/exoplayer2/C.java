// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

/** Constants. */
public final class C {

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private C() {
    }
}
