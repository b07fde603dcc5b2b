// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.ads), not the library.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;

/** Loads ads for a player. */
public interface AdsLoader {

    /** Gives the view group that ads are shown over. */
    interface AdViewProvider {
        ViewGroup getAdViewGroup();
    }

    /** The player the ads are for, or null. */
    void setPlayer(Player player);

    void release();
}
