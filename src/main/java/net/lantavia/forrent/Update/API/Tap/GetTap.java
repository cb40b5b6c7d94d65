/*
 * Gson model of the gateway's reply: a response code and message, a reference id, and two URLs,
 * PaymentURL and TapPayURL. With no setters, only Gson fills the fields from the keys in the
 * annotations, and any key absent from the reply leaves its getter returning null.
 */
package net.lantavia.forrent.Update.API.Tap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTap {

    @Expose
    @SerializedName("PaymentURL")
    private String paymentURL;
    @Expose
    @SerializedName("ReferenceID")
    private String referenceID;
    @Expose
    @SerializedName("ResponseCode")
    private String responseCode;
    @Expose
    @SerializedName("ResponseMessage")
    private String responseMessage;
    @Expose
    @SerializedName("TapPayURL")
    private String tapPayURL;

    public String getPaymentURL() {
        return paymentURL;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getTapPayURL() {
        return tapPayURL;
    }
}
