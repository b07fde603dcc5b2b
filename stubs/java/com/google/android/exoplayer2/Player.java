// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

/** What a control dispatcher or UI reads from and does to a player. */
public interface Player {

    int REPEAT_MODE_OFF = 0;

    /** No media prepared: before prepare(), after a load failure, after release(). */
    int STATE_IDLE = 1;
    /** prepare() was called and the media is still being read. */
    int STATE_BUFFERING = 2;
    /** The media was read; the player can play. */
    int STATE_READY = 3;

    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    /** True while the position advances: ready and play-when-ready. */
    boolean isPlaying();

    long getCurrentPosition();

    /** The duration in ms, or -1 when it is not known. */
    long getDuration();

    void seekTo(long positionMs);
}
