/*
 * Turns a YouTube link into an ExoPlayer MediaSource. A URL fetch yields the available stream
 * files keyed by itag. findBestStream picks either a combined track or a video track plus an audio
 * track, and each pick becomes a progressive source, merged when there are two. The class is used
 * as a singleton through getInstance(), and init must run first to create the data source factory
 * the sources read through. The callback given to extractMediaSource gets the result, or null when
 * nothing suitable was found.
 */
package zalrarel.tv.BaseApp.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeUrlFetch;
import at.huber.youtubeExtractor.YtFile;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeHelper {
    private static final String TAG = "YouTubeHelper";


    public interface Callback {
        void onMediaSourceReady(MediaSource mediaSource);
    }

    /**
     * Only one callback is held. A second extractMediaSource call before the first fetch ends
     * replaces it, so both results go to the newer callback.
     */
    private Callback callback;
    private DefaultDataSourceFactory dataSourceFactory;

    /**
     * The fetch result is handed to getInstance(), not to this object, so the callback is reached
     * only when this method is called on the singleton.
     */
    public void extractMediaSource(String url, Context context, Callback callback) {
        this.callback = callback;
        long startTimestamp = System.currentTimeMillis();
        new YouTubeUrlFetch() {
            @Override
            public void onFetchComplete(SparseArray<YtFile> ytFiles) {
                YouTubeHelper.getInstance().processExtractionResult(ytFiles, null);
                // Measured from the start of this call until the fetch completes.
                Log.d(TAG, "extractMediaSource time (Ms) = " + (System.currentTimeMillis() - startTimestamp));
            }
        }.fetch(url);
    }


    public static void init(Context context) {
        YouTubeHelper youTubeHelper = YouTubeHelper.getInstance();

        String userAgent = Util.getUserAgent(context, context.getApplicationInfo().name);
        // Kept on the singleton and used for every source built in processExtractionResult.
        youTubeHelper.dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
    }

    /**
     * Returns whether the link starts like a YouTube watch link or a youtu.be link.
     */
    public static boolean isYoutubeLink(String link) {
        return null != link && (link.startsWith("https://www.youtube.com/watch?v=") || link.startsWith("https://www.youtu.be/"));
    }

    public static YouTubeHelper getInstance() {
        return YouTubeHelperHolder.INSTANCE;
    }

    private static final class YouTubeHelperHolder {
        private static final YouTubeHelper INSTANCE = new YouTubeHelper();
    }

    private void processExtractionResult(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
        // Without a callback the result is dropped.
        if (null == callback) {
            return;
        }
        if (null != ytFiles) {
            List<YtFile> selectedTracks = findBestStream(ytFiles);
            List<MediaSource> videoSourceList = new ArrayList<>();

            for (YtFile track : selectedTracks) {
                String trackUrl = track.getUrl();
                Log.d(TAG, "processExtractionResult, track url = " + trackUrl);
                MediaItem newVideoItem = MediaItem.fromUri(trackUrl);
                videoSourceList.add(new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(newVideoItem));
            }

            // Two sources (video and audio) are combined with MergingMediaSource, which plays them
            // together. A single source is passed as is, and an empty list or a null fetch result
            // reports null.
            if (videoSourceList.size() > 1) {
                MergingMediaSource merged = new MergingMediaSource(videoSourceList.toArray(new MediaSource[0]));
                callback.onMediaSourceReady(merged);
            } else if (videoSourceList.size() == 1) {
                callback.onMediaSourceReady(videoSourceList.get(0));
            } else {
                callback.onMediaSourceReady(null);
            }
        } else {
            callback.onMediaSourceReady(null);
        }
    }

    private List<YtFile> findBestStream(SparseArray<YtFile> ytFiles) {
        List<YtFile> selectedTracks = new ArrayList<>();

        int videoTag = 0;
        // Each table runs from lowest to highest quality, so scanning from the end stops at the
        // best itag the fetch returned; 0 means none was found.
        for (int i = Formats.DashVideoSorted.length - 1; i >= 0; i--) {
            int itag = Formats.DashVideoSorted[i];
            if (containsKey(ytFiles, itag)) {
                videoTag = itag;
                break;
            }
        }

        int audioTag = 0;
        for (int i = Formats.DashAudioSorted.length - 1; i >= 0; i--) {
            int itag = Formats.DashAudioSorted[i];
            if (containsKey(ytFiles, itag)) {
                audioTag = itag;
                break;
            }
        }

        int videoAndAudioTag = 0;
        for (int i = Formats.VideoAndAudioSorted.length - 1; i >= 0; i--) {
            int itag = Formats.VideoAndAudioSorted[i];
            if (containsKey(ytFiles, itag)) {
                videoAndAudioTag = itag;
                break;
            }
        }

        // Map.get gives null for tag 0, so the null checks below stop a null from being unboxed in
        // the comparison.
        Integer videoTagH = Formats.tagQualityMap.get(videoTag);
        Integer videoAndAudioTagH = Formats.tagQualityMap.get(videoAndAudioTag);
        Log.d(TAG, "findBestStream, videoTag = " + videoTag + " h = " + videoTagH);
        Log.d(TAG, "findBestStream, audioTag = " + audioTag);
        Log.d(TAG, "findBestStream, videoAndAudioTag = " + videoAndAudioTag + " h = " + videoAndAudioTagH);

        // Example: with 137 (1080), 140 and 22 (720) present, 720 >= 1080 fails, so 137 and 140
        // are used. With 136 (720), 140 and 22 (720), 720 >= 720 holds, and 22 is used alone.
        if (videoTag > 0 && audioTag > 0) {
            //In case both audio and video streams are available
            if (videoAndAudioTag > 0 && videoAndAudioTagH != null && videoTagH != null && videoAndAudioTagH >= videoTagH) {
                //The combined track is at least as good as the best video-only track, so use it alone.
                selectedTracks.add(ytFiles.get(videoAndAudioTag));
            } else {
                //Use the best video-only track together with the best audio track.
                selectedTracks.add(ytFiles.get(videoTag));
                selectedTracks.add(ytFiles.get(audioTag));
            }
        } else if (videoAndAudioTag > 0) {
            selectedTracks.add(ytFiles.get(videoAndAudioTag));
        }
        return selectedTracks;
    }

    private boolean containsKey(SparseArray<YtFile> ytFiles, int key) {
        // indexOfKey returns a negative value when the key is absent.
        return ytFiles.indexOfKey(key) >= 0;
    }

    /**
     * Known itags and their video heights.
     */
    private static class Formats {
        /**
         * Heights for the combined and video-only itags; the audio itags have no entry.
         */
        private static final Map<Integer, Integer> tagQualityMap = new HashMap<>();

        static {
            tagQualityMap.put(17, 144);
            tagQualityMap.put(36, 240);
            tagQualityMap.put(5, 240);
            tagQualityMap.put(43, 360);

            tagQualityMap.put(18, 360);

            tagQualityMap.put(22, 720);

            tagQualityMap.put(37, 1080);

            tagQualityMap.put(160, 144);

            tagQualityMap.put(133, 240);

            tagQualityMap.put(134, 360);
            tagQualityMap.put(135, 480);

            tagQualityMap.put(136, 720);
            tagQualityMap.put(137, 1080);
        }

        /**
         * Video-only itags, from lowest to highest quality; searched from the end.
         */
        private static final int[] DashVideoSorted = {
                160, 133,
                134, 135,
                136, 137};

        /**
         * Also searched from the end, so 256 is tried first, then 141, then 140.
         */
        private static final int[] DashAudioSorted = {140, 141, 256};

        /**
         * Ordered by the heights in tagQualityMap, from 144 up to 1080.
         */
        private static final int[] VideoAndAudioSorted = {17, 36, 5, 43, 18, 22, 37};
    }
}
