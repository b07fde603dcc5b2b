// Stand-in for ExoPlayer 2's IMA extension (com.google.android.exoplayer2.ext.ima), not the library.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;

/** Stands in for the ads service: it fetches no ads and so sends no ad events. */
public final class ImaAdsLoader implements AdsLoader {

    /** Receives ad events. */
    public interface AdEventListener {
        void onAdEvent(Object adEvent);
    }

    private ImaAdsLoader() {
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            return this;
        }

        public Builder setAdEventListener(AdEventListener adEventListener) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }
}
