/*
 * Turns each screen request into a named API method and a JSON parameter object, then hands both
 * to a fresh ServerManager along with the expected result type. The ServerManager's request object
 * posts them and answers the callback on the main thread. The shared instance keeps no state, so
 * calls may come in any order. Each call reads the application context from ContextHelper at the
 * moment it is made.
 */
package zalrarel.tv.BaseApp;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import zalrarel.tv.BaseApp.base.DistributionDetails;
import zalrarel.tv.BaseApp.base.DistributionInfo;
import zalrarel.tv.BaseApp.base.InitData;
import zalrarel.tv.BaseApp.base.MediaItem;
import zalrarel.tv.BaseApp.base.PlaybackInfo;
import zalrarel.tv.BaseApp.utils.ContextHelper;

/**
 * The content requests of the screens. Each one is built by ServerManager and answers on the
 * main thread.
 */
public class ContentManager {

    public void getInit(RequestCallBack<InitData> requestCallBack) {
        // GetInit adds no parameters, so the body holds only what ServerManager puts in it.
        request("GetInit", new JsonObject(), InitData.class, requestCallBack);
    }

    public void getDistributorById(int distributorId, RequestCallBack<DistributionDetails> requestCallBack) {
        JsonObject params = new JsonObject();
        params.addProperty("DistributorID", distributorId);
        request("GetDistributorById", params, DistributionDetails.class, requestCallBack);
    }

    public void getVodCategories(RequestCallBack<List<DistributionInfo>> requestCallBack) {
        // A Class cannot carry a List's element type, so an anonymous TypeToken keeps
        // List<DistributionInfo>; this lets Gson build DistributionInfo elements rather than plain
        // maps.
        request("GetVodCategories", new JsonObject(),
                new TypeToken<List<DistributionInfo>>() {}.getType(), requestCallBack);
    }

    public void getContentByTag(int tagId, RequestCallBack<List<MediaItem>> requestCallBack) {
        JsonObject params = new JsonObject();
        params.addProperty("TagID", tagId);
        request("GetContentByTag", params, new TypeToken<List<MediaItem>>() {}.getType(), requestCallBack);
    }

    public void getPlaybackInfo(long contentId, boolean isPreview, String streamType,
                                RequestCallBack<PlaybackInfo> requestCallBack) {
        JsonObject params = new JsonObject();
        // ContentID is a long, so ids beyond the int range are sent intact.
        params.addProperty("ContentID", contentId);
        params.addProperty("IsPreview", isPreview);
        params.addProperty("StreamType", streamType);
        request("GetPlaybackInfo", params, PlaybackInfo.class, requestCallBack);
    }

    /**
     * resultType must describe the same type as T; nothing checks this, because Gson's result is
     * simply assigned to T.
     */
    private <T> void request(String method, JsonObject params, Type resultType, RequestCallBack<T> requestCallBack) {
        // The callback goes to two places: ServerManager, which may answer it before any request
        // is sent, and post, which answers it for the server's reply.
        new ServerManager(ContextHelper.getContext(), requestCallBack).getAPIRequestObj()
                .post(method, params, resultType, requestCallBack);
    }

    private ContentManager() {
    }

    public static ContentManager getInstance() {
        return ContentManagerHolder.INSTANCE;
    }

    private static final class ContentManagerHolder {
        private static final ContentManager INSTANCE = new ContentManager();
    }
}
