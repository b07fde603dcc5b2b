/*
 * Holds one process-wide ExoPlayer together with the IMA ads loader and the media source factory
 * it uses, all built together by init and torn down by clear. Callers reach the single instance
 * through getInstance. The instance is created lazily through a holder class that the JVM
 * initializes on first access. Until init runs, and again after clear, the player and loader
 * getters return null. The factory hands ad loading to the loader, and the loader is bound to the
 * player, so the three together make up one playback session.
 */
package zalrarel.tv.BaseApp;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlaybackHelper {

    private SimpleExoPlayer exoPlayer;
    private ImaAdsLoader imaAdsLoader;
    private DefaultMediaSourceFactory mediaSourceFactory;

    public SimpleExoPlayer getExoPlayer() {
        return this.exoPlayer;
    }
    public ImaAdsLoader getImaAdsLoader() {
        return this.imaAdsLoader;
    }
    public DefaultMediaSourceFactory getMediaSourceFactory() {
        return this.mediaSourceFactory;
    }



    /**
     * Releases and nulls the player and the ads loader, and drops mediaSourceFactory with the ad
     * container it holds, so a later init starts fresh. A second call does nothing.
     */
    public void clear(){
        if(this.exoPlayer != null){
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
        if( this.imaAdsLoader != null ){
            this.imaAdsLoader.release();
            this.imaAdsLoader = null;
        }
        this.mediaSourceFactory = null;
    }


    /**
     * Builds a new session in which ad UI goes into adContainer and the player is built on the
     * factory and bound back to the loader. Fields from an earlier init are overwritten, so
     * callers pair each init with clear.
     */
    public void init(Context context, ViewGroup adContainer ) {

        String userAgent = Util.getUserAgent( context, context.getResources().getString(R.string.app_name) );
        DefaultDataSourceFactory dataSourceFactory =new DefaultDataSourceFactory(context, userAgent);
        mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        mediaSourceFactory.setAdViewProvider(() -> {
            return adContainer;
        });


        // Buffer durations in ms: at least 32768 and at most 65536 buffered, and 1024 ms buffered
        // before playback starts or resumes after a rebuffer.
        DefaultLoadControl loadControl= new DefaultLoadControl.Builder()
                .setBufferDurationsMs(32*1024, 64*1024,1024,1024)
                .build();

        imaAdsLoader = new ImaAdsLoader.Builder(/* context= */ context)
                .setDebugModeEnabled(false)
                .setAdEventListener(adEvent -> {
                    Log.d("AdEventListener", "adEvent: "+adEvent.toString());
                }).build();

        // Every ad tag URI gets this same loader, so all ads media built through this factory
        // share one loader.
        mediaSourceFactory.setAdsLoaderProvider(adTagUri -> {
            return imaAdsLoader;
        });

        exoPlayer =  new SimpleExoPlayer.Builder(context).setMediaSourceFactory(
                mediaSourceFactory).setLoadControl(loadControl).build();
        // The loader needs its player set before any ads media source using it is prepared.
        imaAdsLoader.setPlayer(exoPlayer);


    }

    private PlaybackHelper() {
    }

    public static PlaybackHelper getInstance() {
        return PlaybackHelperHolder.INSTANCE;
    }

    private static final class PlaybackHelperHolder {
        private static final PlaybackHelper INSTANCE = new PlaybackHelper();
    }
}
