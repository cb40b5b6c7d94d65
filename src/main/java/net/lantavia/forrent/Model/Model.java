/*
 * Read-only id with Arabic and English names, filled only by reflection such as Gson.
 */
package net.lantavia.forrent.Model;

public class Model {
    private String id;
    private String name_ar;
    private String name_en;

    public String getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }
}
