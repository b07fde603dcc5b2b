package zalrarel.tv.BaseApp;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import zalrarel.tv.BaseApp.base.ApiConstants;

/**
 * Holds the content API client, built once by init from the API base URL setting.
 */
public class ApiEndpointService {

    /**
     * Every call posts its JSON body to the method's path under the base URL.
     */
    public interface Api {
        @POST("{method}")
        Call<JsonElement> post(@Path("method") String method, @Body JsonObject body);
    }

    private Api api;

    public static void init(Context context) {
        getInstance().api = new Retrofit.Builder()
                .baseUrl(ApiConstants.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    public Api getApi() {
        return api;
    }

    private ApiEndpointService() {
    }

    public static ApiEndpointService getInstance() {
        return ApiEndpointServiceHolder.INSTANCE;
    }

    private static final class ApiEndpointServiceHolder {
        private static final ApiEndpointService INSTANCE = new ApiEndpointService();
    }
}
