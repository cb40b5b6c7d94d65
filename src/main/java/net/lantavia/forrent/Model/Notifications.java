/*
 * One notification's text and creation time, read-only. Gson maps the JSON key created_at onto
 * createdAt.
 */
package net.lantavia.forrent.Model;

import com.google.gson.annotations.SerializedName;

public class Notifications {
    private String data;
    @SerializedName("created_at")
    private String createdAt;

    public String getData() {
        return data;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
