/*
 * Customer details for a JSON request body, which Gson writes under the capitalised keys Email,
 * Mobile and Name. The constructor sets all three, and nothing reads them back.
 */
package net.lantavia.forrent.Update.API.Tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerDC {

    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Mobile")
    private String mobile;
    @Expose
    @SerializedName("Name")
    private String name;

    public CustomerDC(String email, String mobile, String name) {
        this.email = email;
        this.mobile = mobile;
        this.name = name;
    }
}
