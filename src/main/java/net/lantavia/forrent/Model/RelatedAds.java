/*
 * Same shape as AdResponse: a Datum list under "data", typed as ArrayList.
 */
package net.lantavia.forrent.Model;

import java.util.ArrayList;

public class RelatedAds {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }
}
