package app.remoteconfig;

import app.config2.CallUtils;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the app's one OkHttp client (CallUtils). Every caller gets the same ApiService.
 */
public class ApiClient {
    private static final ApiService SERVICE = new Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .client(CallUtils.client())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService.class);

    public static ApiService getInstance() {
        return SERVICE;
    }

    public static ApiService getService() {
        return SERVICE;
    }

    public static ApiService getApiService() {
        return SERVICE;
    }
}
