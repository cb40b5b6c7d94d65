/*
 * Builds a Retrofit client for the API base URL, and it uses Gson to convert JSON request and
 * response bodies.
 */
package net.lantavia.forrent.Update.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiHandler {
       private static final String API_BASE_URL = "https://api.example/public/api/";

    private static final int TIMEOUT_MIN = 2;
    private static Retrofit retrofit;

    /**
     * Each call builds a new Retrofit instance and overwrites the static field, so callers never
     * share an instance that an earlier call built.
     */
    public static Retrofit setupBaseApi() {
        retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }
}
