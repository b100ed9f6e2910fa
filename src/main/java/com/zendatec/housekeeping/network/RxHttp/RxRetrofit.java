/*
 * Builds Retrofit instances over a single OkHttp client whose interceptor reads the token on each
 * request, so a token saved after login applies to later calls without a rebuild. getInstance
 * builds against the API host on first use; changeAppVersion and apiPath replace the shared
 * instance, so a caller that switches to the version host has to switch back with apiPath. All
 * three are synchronized on the class.
 */
package com.zendatec.housekeeping.network.RxHttp;

import com.zendatec.housekeeping.MyApplication;
import com.zendatec.housekeeping.util.Constants;
import com.zendatec.housekeeping.util.Sp_Utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one shared Retrofit. The base URL comes from the system property
 * "housekeeping.server" (else MyApplication.ServerPath), or "housekeeping.version.server" (else
 * MyApplication.appVersionPath) while changeAppVersion is in force. The stored login token is
 * sent as the Authorization header.
 */
public class RxRetrofit {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                // Read on each request rather than once, so a new or cleared token takes effect at
                // once; a null or empty token sends no header.
                String token = Sp_Utils.getLocalSettingString(Constants.SP_LOGIN_TOKEN);
                if (token != null && !token.isEmpty()) {
                    // header replaces any Authorization already on the request instead of adding a
                    // second one.
                    request = request.newBuilder().header("Authorization", token).build();
                }
                return chain.proceed(request);
            })
            .build();

    private static Retrofit retrofit;

    /**
     * Returns whatever instance the last apiPath or changeAppVersion left, building the API-host
     * one only when none exists yet.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            apiPath();
        }
        return retrofit;
    }

    public static synchronized void changeAppVersion() {
        retrofit = build(System.getProperty("housekeeping.version.server", MyApplication.appVersionPath));
    }

    public static synchronized void apiPath() {
        retrofit = build(System.getProperty("housekeeping.server", MyApplication.ServerPath));
    }

    private static Retrofit build(String baseUrl) {
        // The Gson converter maps bodies to the bean classes, and the RxJava2 adapter lets API
        // methods return Observables that RxHttp subscribes to.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
