/*
 * Builds the JSON body for an API request. When the network is available, the constructor stores
 * {"context": serialized ContextRequestObj}; otherwise it reports a missing-connection failure to
 * the callback right away. getAPIRequestObj pairs that body with the API from ApiEndpointService,
 * and the body stays null on the offline path.
 */
package zalrarel.tv.BaseApp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zalrarel.tv.BaseApp.parserhelper.APIRequestObj;
import zalrarel.tv.BaseApp.utils.NetworkUtils;

public class ServerManager {

    private JsonObject mJsonBody;

    public ServerManager(Context context,RequestCallBack<?> requestCallBack) {

        // Prepare context for request
        if(NetworkUtils.isNetworkAvailable(context)) {
            prepareContextForRequest();
        }
        else {
            requestCallBack.onFailure(ErrorStatus.MF_Error_MissingInternetConnection);
        }
    }


    public APIRequestObj getAPIRequestObj() {
        return new APIRequestObj(mJsonBody,ApiEndpointService.getInstance().getApi());
    }

    private void prepareContextForRequest(){

        ContextRequestObj contextRequestObj = new ContextRequestObj();
        JsonElement requestContextObject = new Gson().toJsonTree(contextRequestObj);

        mJsonBody = new JsonObject();
        mJsonBody.add("context",requestContextObject);

    }
}
