/*
 * Holds the four parts of a request body that Gson turns into JSON: a customer, a product list, a
 * gateway list and the merchant block (MerMastDC), under the keys given by SerializedName. Callers
 * build it through the constructor, adjust parts with the setters, then serialize. Nothing here
 * validates or copies the parts.
 */
package net.lantavia.forrent.Update.API.Tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TapRequest {

    @Expose
    @SerializedName("CustomerDC")
    private CustomerDC customerDC;
    @Expose
    @SerializedName("lstProductDC")
    private List<LstProductDC> lstProductDC;
    @Expose
    @SerializedName("lstGateWayDC")
    private List<LstGateWayDC> lstGateWayDC;
    @Expose
    @SerializedName("MerMastDC")
    private MerMastDC merMastDC;

    /**
     * Stores the given objects and lists by reference, so changes a caller makes to them later
     * still appear when the request is serialized. Default Gson leaves out any part that is null.
     */
    public TapRequest(CustomerDC customerDC, List<LstProductDC> lstProductDC, List<LstGateWayDC> lstGateWayDC, MerMastDC merMastDC) {
        this.customerDC = customerDC;
        this.lstProductDC = lstProductDC;
        this.lstGateWayDC = lstGateWayDC;
        this.merMastDC = merMastDC;
    }

    /**
     * @return The customerDC
     */
    public CustomerDC getCustomerDC() {
        return customerDC;
    }

    /**
     * @param customerDC The CustomerDC
     */
    public void setCustomerDC(CustomerDC customerDC) {
        this.customerDC = customerDC;
    }

    /**
     * @return The lstProductDC
     */
    public List<LstProductDC> getLstProductDC() {
        // Returns the live list, not a copy.
        return lstProductDC;
    }

    /**
     * @param lstProductDC The lstProductDC
     */
    public void setLstProductDC(List<LstProductDC> lstProductDC) {
        this.lstProductDC = lstProductDC;
    }

    /**
     * @return The lstGateWayDC
     */
    public List<LstGateWayDC> getLstGateWayDC() {
        return lstGateWayDC;
    }

    /**
     * @param lstGateWayDC The lstGateWayDC
     */
    public void setLstGateWayDC(List<LstGateWayDC> lstGateWayDC) {
        this.lstGateWayDC = lstGateWayDC;
    }

    /**
     * @return The merMastDC
     */
    public MerMastDC getMerMastDC() {
        return merMastDC;
    }

    /**
     * @param merMastDC The MerMastDC
     */
    public void setMerMastDC(MerMastDC merMastDC) {
        this.merMastDC = merMastDC;
    }
}
