package at.huber.youtubeExtractor;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Alternative fetch source for YouTube video.
 * Asks a remote service for the direct stream url of the best video.
 */
public abstract class YouTubeUrlFetch extends AsyncTask<String, Void, SparseArray<YtFile>> {

	// Set with the system property "fetch.url".
	private static final String FETCH_URL = System.getProperty("fetch.url", "https://fetch.videoservice.example/api/video_all.php");

	private static final String LOG_TAG = "YouTubeUrlFetch";


	static boolean LOGGING = true;

	/**
	 * Runs on the main thread and passes the result on unchanged, including null.
	 */
	@Override
    protected void onPostExecute(final SparseArray<YtFile> videosInfo) {
        onFetchComplete(videosInfo);
    }

    protected abstract void onFetchComplete(SparseArray<YtFile> videosInfo);

    /**
     * An AsyncTask runs only once, so calling fetch a second time on the same instance throws
     * IllegalStateException.
     */
    public void fetch(String youtubeLink) {
        this.execute(youtubeLink);
    }


	/**
	 * Runs off the main thread; params[0] is the link given to fetch. Returns a single entry keyed
	 * 22, the same number as the Format's first argument, or null when the link is null, the
	 * service names no stream or building the entry throws.
	 */
	@Override
	protected SparseArray<YtFile> doInBackground(String... params) {

		final String ytUrl = params[0];

		if(ytUrl != null) {
            try {
                final String url = fetchDirectUrl(ytUrl);
                if (url == null) {
                    return null;
                }
                final SparseArray<YtFile> urls = new SparseArray<>();
                urls.put(22, new YtFile(
                        new Format(22, "mp4", 720, Format.VCodec.H264, 60, Format.ACodec.NONE, true), url));
                return urls;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
			Log.e(LOG_TAG, "Wrong YouTube link format");
		}
        return null;
    }

	/**
	 * Returns the "url" field of videos.best from the service's JSON reply, or null on any
	 * failure. A read error leaves the body empty, so parsing then fails and null is returned.
	 */
	public String fetchDirectUrl(String input){
		String urlString = "";
		String urlFinal = null;

		try {
			// The link is passed as a query parameter, so it has to be encoded
			String fetchUrl = FETCH_URL + "?url=" + URLEncoder.encode(input, "UTF-8");
			URL url = new URL(fetchUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			BufferedReader reader = null;

			try {
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				urlString = reader.lines().collect(Collectors.joining());
			} catch (Exception e) {
				if (LOGGING) Log.d(LOG_TAG, "Exception: " + e.getLocalizedMessage());
			} finally {
				if (reader != null) {
					reader.close();
				}
				urlConnection.disconnect();
			}

			String jsonString = URLDecoder.decode(urlString, "UTF-8").replace("\\u0026", "&");

				JSONObject jsonRoot = new JSONObject(jsonString);
				JSONObject videos = jsonRoot.getJSONObject("videos");
				JSONObject bestVideo = videos.getJSONObject("best");
				urlFinal = bestVideo.getString("url");

		} catch (Exception e) {
			if (LOGGING) Log.d(LOG_TAG, "Exception: " + e.getLocalizedMessage());
		}

		return urlFinal;
	}

}
