// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

/**
 * Seeks back by 5 s (not below 0) or forward by 15 s (not past the duration when it is known).
 */
public class DefaultControlDispatcher implements ControlDispatcher {

    public static final long DEFAULT_REWIND_MS = 5000;
    public static final long DEFAULT_FAST_FORWARD_MS = 15000;

    @Override
    public boolean dispatchRewind(Player player) {
        player.seekTo(Math.max(0, player.getCurrentPosition() - DEFAULT_REWIND_MS));
        return true;
    }

    @Override
    public boolean dispatchFastForward(Player player) {
        long target = player.getCurrentPosition() + DEFAULT_FAST_FORWARD_MS;
        long duration = player.getDuration();
        if (duration >= 0) {
            target = Math.min(target, duration);
        }
        player.seekTo(target);
        return true;
    }
}
