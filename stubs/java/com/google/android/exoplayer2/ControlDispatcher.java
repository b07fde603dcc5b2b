// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

/** Carries out user control actions on a player. Each returns whether it was dispatched. */
public interface ControlDispatcher {

    boolean dispatchRewind(Player player);

    boolean dispatchFastForward(Player player);
}
