// Stand-in for ExoPlayer 2's Leanback extension (com.google.android.exoplayer2.ext.leanback), not the library.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A Leanback PlayerAdapter over a SimpleExoPlayer. While attached to a host it tells its callback
 * of the player's changes: prepared, playing, error, position. While progress updating is enabled
 * and the player plays, it reports the position every updatePeriodMs.
 */
public final class LeanbackPlayerAdapter extends PlayerAdapter implements SimpleExoPlayer.Listener {

    private final SimpleExoPlayer player;
    private final int updatePeriodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateProgress = this::updateProgress;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private boolean progressUpdatingEnabled;
    private boolean wasPrepared;
    private boolean wasPlaying;
    private Exception lastError;

    public LeanbackPlayerAdapter(Context context, SimpleExoPlayer player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    /** Used by fastForward() and rewind(). */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        player.addListener(this);
        onPlayerChanged();
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(this);
        setProgressUpdatingEnabled(false);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        progressUpdatingEnabled = enabled;
        scheduleProgressUpdate();
    }

    @Override
    public void play() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void fastForward() {
        controlDispatcher.dispatchFastForward(player);
    }

    @Override
    public void rewind() {
        controlDispatcher.dispatchRewind(player);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public boolean isPrepared() {
        return player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** -1: the stand-in player never knows the duration. */
    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** The player reads the whole source before it is ready, so at least the current position. */
    @Override
    public long getBufferedPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void onPlayerChanged() {
        // The callbacks may change the player again (the glue plays once prepared), which calls
        // this again: the last values are set first so each change is told once.
        boolean prepared = isPrepared();
        boolean playing = isPlaying();
        Exception error = player.getPlayerError();
        boolean preparedChanged = prepared != wasPrepared;
        boolean playingChanged = playing != wasPlaying;
        boolean newError = error != null && error != lastError;
        wasPrepared = prepared;
        wasPlaying = playing;
        lastError = error;
        scheduleProgressUpdate();
        Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        if (preparedChanged) {
            callback.onPreparedStateChanged(this);
            callback.onDurationChanged(this);
        }
        if (playingChanged) {
            callback.onPlayStateChanged(this);
        }
        if (newError) {
            callback.onError(this, 0, String.valueOf(error.getMessage()));
        }
        callback.onCurrentPositionChanged(this);
        callback.onBufferedPositionChanged(this);
    }

    private void updateProgress() {
        Callback callback = getCallback();
        if (callback != null) {
            callback.onCurrentPositionChanged(this);
            callback.onBufferedPositionChanged(this);
        }
        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        handler.removeCallbacks(updateProgress);
        if (progressUpdatingEnabled && player.isPlaying()) {
            handler.postDelayed(updateProgress, updatePeriodMs);
        }
    }
}
