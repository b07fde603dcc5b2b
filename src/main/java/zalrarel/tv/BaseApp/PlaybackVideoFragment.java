/*
 * Plays one MediaItem passed in the hosting activity's intent, with leanback transport controls
 * and IMA ads. onCreate starts an asynchronous playback-info request, and onViewCreated sets up
 * the shared PlaybackHelper session on this fragment's view. When a stream URL arrives,
 * preparePlayback wraps the shared player in a glue with rewind and fast-forward actions, and
 * extractSource builds a media source, resolving YouTube links through YouTubeHelper.
 * createWithAdsMediaSource wraps that source in an AdsMediaSource driven by an inline VMAP
 * document, after which the player is prepared and started. onDestroyView clears the shared
 * session.
 */
package zalrarel.tv.BaseApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import zalrarel.tv.BaseApp.base.MediaItem;
import zalrarel.tv.BaseApp.base.PlaybackInfo;
import zalrarel.tv.BaseApp.utils.AdsUtil;
import zalrarel.tv.BaseApp.utils.Constants;
import zalrarel.tv.BaseApp.utils.ContextHelper;
import zalrarel.tv.BaseApp.utils.UIUtil;
import zalrarel.tv.BaseApp.utils.UiMarshaller;
import zalrarel.tv.BaseApp.utils.YouTubeHelper;

public class PlaybackVideoFragment extends VideoSupportFragment {
    private PlaybackTransportControlGlue<LeanbackPlayerAdapter> mTransportControlGlue;
    private PlaybackControlsRow.RewindAction rewindAction;
    private PlaybackControlsRow.FastForwardAction fastForwardAction;
    /**
     * Read from the intent extra "Movie" in onCreate; its title, description, duration and type
     * feed the controls and the ad schedule.
     */
    private MediaItem movie;

    /**
     * Root view returned by VideoSupportFragment, used as both the ad container and the ad overlay
     * view.
     */
    private ViewGroup playerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intent intent = activity.getIntent();
        // The extra must be present: without it, movie is null and the next line throws.
        this.movie = (MediaItem) intent.getSerializableExtra("Movie");
        // The result reaches preparePlayback, which takes the player from PlaybackHelper, so init
        // from onViewCreated must have run by then.
        getPlaybackInfo(this.movie.getId(), Constants.STREAMING);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.playerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        return this.playerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = ContextHelper.getContext();
        // The ad container handed to the helper is this fragment's own root view, captured in
        // onCreateView.
        PlaybackHelper.getInstance().init(context, this.playerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player and ads loader that onViewCreated built, so none is left behind.
        PlaybackHelper.getInstance().clear();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The glue exists only after playback info has arrived, so it can still be null here.
        if (mTransportControlGlue != null) {
            mTransportControlGlue.pause();
        }

    }



    private void getPlaybackInfo(long id, String streamType) {

        ContentManager.getInstance().getPlaybackInfo(id, false, streamType, new RequestCallBack<PlaybackInfo>() {
            @Override
            public void onSuccess(PlaybackInfo playbackInfo) {
                // An unsuccessful result stops here with no dialog; only onFailure shows one.
                if(playbackInfo.isSuccess()){
                      preparePlayback(playbackInfo.getStreamUrl());
                }
            }

            @Override
            public void onFailure(ErrorStatus errorStatus) {
                if (errorStatus == ErrorStatus.MF_Error_MissingInternetConnection) {
                    UIUtil.showServerErrorNoInternetDialog(getActivity());
                } else {
                    UIUtil.showServerErrorDialog(getContext());
                }
            }
        });
    }

    private void preparePlayback(String streamUrl) {
        Context context = getContext();
        // The callback can arrive after the fragment is detached, and with no context there is
        // nothing to set up.
        if(context == null){
            return;
        }
        VideoSupportFragmentGlueHost videoGlueHost = new VideoSupportFragmentGlueHost(this);
        SimpleExoPlayer player = PlaybackHelper.getInstance().getExoPlayer();
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // 16 is the adapter's update period in ms for the position reports that drive the
        // controls.
        LeanbackPlayerAdapter playerAdapter = new LeanbackPlayerAdapter(context, player, 16);
        ControlDispatcher controlDispatcher = new DefaultControlDispatcher();

        playerAdapter.setRepeatAction(Player.REPEAT_MODE_OFF);
        playerAdapter.setControlDispatcher(controlDispatcher);
        mTransportControlGlue = new PlaybackTransportControlGlue<LeanbackPlayerAdapter>(context, playerAdapter) {
            @Override
            protected final void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
                // Rewind is added before the default actions that super adds, such as play/pause,
                // and fast-forward after them.
                rewindAction = new PlaybackControlsRow.RewindAction(context);
                primaryActionsAdapter.add(rewindAction);
                super.onCreatePrimaryActions(primaryActionsAdapter);
                fastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
                primaryActionsAdapter.add(fastForwardAction);
            }

            @Override
            public void onActionClicked(Action action) {
                // Compares by identity against the actions created above; any other action goes to
                // the default handling.
                if (action == rewindAction) {
                    controlDispatcher.dispatchRewind(player);
                } else if (action == fastForwardAction) {
                    controlDispatcher.dispatchFastForward(player);
                } else {
                    super.onActionClicked(action);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The default handling runs first. An extra seek is dispatched only when that
                // handling consumed the key, and only on key down, so one press seeks once instead
                // of again on key up.
                boolean result = super.onKey(v, keyCode, event);
                if (result) {
                    if (event != null && event.getAction()==KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                            controlDispatcher.dispatchRewind(player);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                            controlDispatcher.dispatchFastForward(player);
                        }
                    }
                }
                return result;
            }
        };

        mTransportControlGlue.setHost(videoGlueHost);

        mTransportControlGlue.setTitle(this.movie.getTitle());
        mTransportControlGlue.setSubtitle(this.movie.getDescription());
        // Requested before the source is set, so the glue starts playback as soon as the player
        // reports prepared.
        mTransportControlGlue.playWhenPrepared();
        extractSource(player, streamUrl);
    }

    private void extractSource(SimpleExoPlayer player, String streamUrl){

        // YouTube links are resolved asynchronously to a media source; a null result closes the
        // activity, returning to the previous screen.
        if(YouTubeHelper.isYoutubeLink(streamUrl)){
            YouTubeHelper.getInstance().extractMediaSource(streamUrl, ContextHelper.getContext(), mediaSource -> {
                if(mediaSource != null){
                    createWithAdsMediaSource(mediaSource, adsMediaSource -> {
                            player.setMediaSource(adsMediaSource);
                            player.prepare();
                            player.setPlayWhenReady(true);
                    });

                }
                else{
                    try {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.finish();//go back
                        }
                    }
                    catch (Exception ignored){}
                }
            });

            // Keeps a YouTube URL from also being built as a plain URI below.
            return;
        }

        // Fully qualified because the app's own MediaItem type is imported under the same simple
        // name.
        com.google.android.exoplayer2.MediaItem mediaItem = new com.google.android.exoplayer2.MediaItem.Builder().setUri(streamUrl).build();
        Context context = ContextHelper.getContext();
        String userAgent = Util.getUserAgent(context, context.getApplicationInfo().name);
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
        // This content source uses its own factory; the helper's factory is passed separately
        // below as the factory for ad media.
        MediaSource mediaSource = new DefaultMediaSourceFactory(mediaDataSourceFactory).createMediaSource(mediaItem);
        createWithAdsMediaSource(mediaSource, adsMediaSource -> {
                player.setMediaSource(adsMediaSource);
                player.prepare();
                player.setPlayWhenReady(true);
        });
    }

    /**
     * Fetches the advertising id asynchronously and builds the ads source inside that callback.
     * The finished source is posted through UiMarshaller before callback receives it.
     */
    private void createWithAdsMediaSource(MediaSource mediaSource, AdsMediaSourceCallback callback) {
        Context context = ContextHelper.getContext();
        AdsUtil.getAdvertisingId(context,advertisingId -> {
            // Live items, matched ignoring case, get an empty ad tag URL in the VMAP; every other
            // type gets a tag built from the advertising id. The XML is inlined as a text/xml data
            // URI, so the ad schedule itself needs no network fetch.
            Uri vmapAsUri = Util.getDataUriForString( "text/xml", AdsUtil.buildVmapXml(this.movie.getDurationSec(), this.movie.getType().compareToIgnoreCase("live") != 0 ? AdsUtil.getAdTagUrl(advertisingId) : ""));
            DataSpec adTagDataSpec = new DataSpec.Builder().setUri(vmapAsUri).build();
            ImaAdsLoader adsLoader = PlaybackHelper.getInstance().getImaAdsLoader();
            // The helper's factory builds the ad media, the helper's loader plays the schedule,
            // and the fragment's root view hosts the ad overlay.
            AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, adTagDataSpec, PlaybackHelper.getInstance().getMediaSourceFactory(), adsLoader,  () -> {
                return this.playerView;
            });
            UiMarshaller.getInstance().post(() -> {
                callback.adsMediaSourceCreated(adsMediaSource);
            });
        });
    }


    /**
     * Receives the finished AdsMediaSource once the advertising id lookup completes.
     */
    private interface AdsMediaSourceCallback {
        void adsMediaSourceCreated(MediaSource adsMediaSource);
    }
}
