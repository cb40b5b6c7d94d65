/*
 * Builds a Retrofit client rooted at the gateway address, with Gson converting request and
 * response bodies to and from JSON.
 */
package net.lantavia.forrent.Update.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiHandler_Tap {
    /**
     * The payment gateway. BaseApi's "PaymentRequest?" is added after it.
     */
    private static final String API_BASE_URL = "https://gateway.example/";

    /**
     * Each call builds a fresh Retrofit instance; none is cached.
     */
    public static Retrofit setupBaseApi() {
        return new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
