/*
 * A gateway name that Gson writes under the key Name; nothing reads it back.
 */
package net.lantavia.forrent.Update.API.Tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstGateWayDC {

    @Expose
    @SerializedName("Name")
    private String name;

    public LstGateWayDC(String name) {
        this.name = name;
    }
}
