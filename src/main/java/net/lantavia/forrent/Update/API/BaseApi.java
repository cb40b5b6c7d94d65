/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and each method returns a Call that
 * the caller must execute or enqueue. Retrofit resolves the relative paths against the base URL of
 * the Retrofit instance that creates the interface, and BaseApiHandler builds one such instance.
 * Every method sends the same fixed User-Agent header.
 */
package net.lantavia.forrent.Update.API;

import java.util.List;

import net.lantavia.forrent.Model.AdResponse;
import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.Model.RelatedAds;
import net.lantavia.forrent.Update.API.GetStartUpAds.GetStartupAd;
import net.lantavia.forrent.Update.API.SendCode.SendCode;
import net.lantavia.forrent.Update.API.Tab.TapRequest;
import net.lantavia.forrent.Update.API.Tap.GetTap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BaseApi {

    /**
     * The page number is sent as a query parameter, for example page 3 requests ad/0?page=3.
     */
    @GET("ad/0")
    @Headers("User-Agent:4rent")
    Call<AdResponse> getAds(@Query("page") int page);


    /**
     * Retrofit substitutes the given string for {category_id} in the path and URL-encodes it.
     */
    @GET("application/adsincategory/{category_id}")
    @Headers("User-Agent:4rent")
    Call<List<Datum>> getAdsCats(@Path("category_id") String category_id );

    @GET("ad/popup/{category_id}")
    @Headers("User-Agent:4rent")
    Call<Datum> getPopUpAds(@Path("category_id") String category_id );

    @GET("options/related_ads/{category_id}/0")
    @Headers("User-Agent:4rent")
    Call<RelatedAds> getRelatedAds(@Path("category_id") String category_id );


    /**
     * FormUrlEncoded sends the four fields as a form body, and the Gson converter parses the reply
     * into a Boolean.
     */
    @FormUrlEncoded
    @POST("payment")
    @Headers("User-Agent:4rent")
    Call<Boolean> Payment(
            @Field("user_id") int user_id ,@Field("amount") String amount,
            @Field("type") int type,@Field("advertise_id") int advertise_id
    );


    /**
     * Both the user id and the email address become path segments, and Retrofit URL-encodes the
     * email.
     */
    @GET("verification/send_mail/{userId}/{email}")
    @Headers("User-Agent:4rent")
    Call<Boolean> ResendEmail(
            @Path("userId") int userId, @Path("email") String email
    );



    @GET("advertising/first_ad")
    @Headers("User-Agent:4rent")
    Call<GetStartupAd> startup_ad();



    @GET("verification/check/{user_id}/{code}")
    @Headers("User-Agent:4rent")
    Call<SendCode> SendCode(@Path("user_id") int user_id , @Path("code") String code );



    /**
     * The Gson converter serializes the TapRequest to JSON as the request body.
     */
    @POST("PaymentRequest?")
    @Headers("User-Agent:4rent")
    Call<GetTap> GetTap_Payment(
            @Body TapRequest tapRequest
    );


}
