/*
 * A read-only id and year label, both strings, filled by reflection such as Gson.
 */
package net.lantavia.forrent.Model;

public class Year {
    private String id;
    private String year;

    public String getId() {
        return id;
    }

    public String getYear() {
        return year;
    }
}
