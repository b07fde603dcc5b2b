/*
 * Sends one API call and delivers its outcome on the main thread. post merges the call's
 * parameters into the body and enqueues the call on the Retrofit client. It then parses the answer
 * with Gson into the requested type. An HTTP error status and a parsing exception both take the
 * network-failure path, so once a call is sent its callback gets one answer: onSuccess, or
 * onFailure with MF_Error_RequestFailed.
 */
package zalrarel.tv.BaseApp.parserhelper;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalrarel.tv.BaseApp.ApiEndpointService;
import zalrarel.tv.BaseApp.ErrorStatus;
import zalrarel.tv.BaseApp.RequestCallBack;
import zalrarel.tv.BaseApp.utils.UiMarshaller;

/**
 * One API call: the {"context": ...} body from ServerManager, the call's own parameters added to
 * it, and the answer mapped onto the model with Gson.
 */
public class APIRequestObj {
    private static final String LOG_TAG = APIRequestObj.class.getSimpleName();

    private final JsonObject mJsonBody;
    private final ApiEndpointService.Api mApi;

    public APIRequestObj(JsonObject jsonBody, ApiEndpointService.Api api) {
        mJsonBody = jsonBody;
        mApi = api;
    }

    /**
     * Sends nothing when there is no body: ServerManager has then already answered the callback.
     */
    public <T> void post(String method, JsonObject params, Type resultType, RequestCallBack<T> requestCallBack) {
        if (mJsonBody == null) {
            return;
        }
        // Parameters are added into the body object itself; a parameter with the same key as an
        // existing body entry replaces that entry.
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            mJsonBody.add(param.getKey(), param.getValue());
        }
        mApi.post(method, mJsonBody).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    T result = new Gson().fromJson(response.body(), resultType);
                    UiMarshaller.getInstance().post(() -> requestCallBack.onSuccess(result));
                } catch (RuntimeException e) {
                    // This routes any non-2xx status, or JSON that does not fit resultType,
                    // through the same logging and MF_Error_RequestFailed answer as a lost
                    // connection.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(LOG_TAG, method + " failed: " + t);
                UiMarshaller.getInstance().post(() -> requestCallBack.onFailure(ErrorStatus.MF_Error_RequestFailed));
            }
        });
    }
}
