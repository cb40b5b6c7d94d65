/*
 * Gson model of a reply with one string under the key results, null when the key is absent.
 */
package net.lantavia.forrent.Update.API.SendCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendCode {

    @Expose
    @SerializedName("results")
    private String results;

    public String getResults() {
        return results;
    }
}
