package net.lantavia.forrent.Model;

import java.util.ArrayList;

/**
 * Wraps the offer list that loaders return; a null list is passed on to callers as it is.
 */
public class OffersResponse {
    private ArrayList<Offer> offers;

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }
}
