// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not the library.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player without renderers. prepare() reads the media source to its end on a background thread,
 * then on the main looper the player becomes STATE_READY (or, when reading failed, goes back to
 * STATE_IDLE with getPlayerError() set). While ready and play-when-ready, the position advances
 * with SystemClock.elapsedRealtime(). The duration is never known. Call it on the main thread.
 */
public class SimpleExoPlayer implements Player {

    /** Told of every change of state, play-when-ready, error or position by seek. */
    public interface Listener {
        void onPlayerChanged();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private Thread loadThread;
    private int loadCount;
    private boolean released;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private Exception playerError;
    private long basePositionMs;
    private long baseRealtimeMs;

    private SimpleExoPlayer() {
    }

    /** The factory and the load control are accepted and not used: media comes by setMediaSource. */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** No video is rendered, so the mode is not used. */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    /** Replaces the media: the player goes back to STATE_IDLE at position 0 until prepare(). */
    public void setMediaSource(MediaSource mediaSource) {
        if (released) {
            return;
        }
        stopLoading();
        this.mediaSource = mediaSource;
        playerError = null;
        change(STATE_IDLE, 0);
    }

    /** Starts reading the media source, when there is one and the player is idle. */
    public void prepare() {
        if (released || mediaSource == null || state != STATE_IDLE) {
            return;
        }
        playerError = null;
        MediaSource source = mediaSource;
        int load = ++loadCount;
        loadThread = new Thread(() -> {
            Exception error = null;
            try {
                source.load();
            } catch (Exception e) {
                error = e;
            }
            Exception result = error;
            mainHandler.post(() -> onLoaded(load, result));
        }, "SimpleExoPlayer-load");
        change(STATE_BUFFERING, basePositionMs);
        loadThread.start();
    }

    private void onLoaded(int load, Exception error) {
        if (load != loadCount) {
            return;
        }
        loadThread = null;
        playerError = error;
        change(error == null ? STATE_READY : STATE_IDLE, basePositionMs);
    }

    /** The failure of the last prepare(), or null. */
    public Exception getPlayerError() {
        return playerError;
    }

    /** Stops loading and playing for good; later calls to setMediaSource or prepare do nothing. */
    public void release() {
        stopLoading();
        mediaSource = null;
        released = true;
        change(STATE_IDLE, getCurrentPosition());
        listeners.clear();
    }

    private void stopLoading() {
        loadCount++;
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            long position = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            change(state, position);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) {
            return basePositionMs;
        }
        return basePositionMs + SystemClock.elapsedRealtime() - baseRealtimeMs;
    }

    @Override
    public long getDuration() {
        return -1;
    }

    @Override
    public void seekTo(long positionMs) {
        change(state, Math.max(0, positionMs));
    }

    private void change(int newState, long positionMs) {
        state = newState;
        basePositionMs = positionMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        for (Listener listener : listeners) {
            listener.onPlayerChanged();
        }
    }
}
