/*
 * Holds a list of Datum records from a "data" field; it has no setter.
 */
package net.lantavia.forrent.Model;

import java.util.List;

public class AdResponse {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
