/*
 * One product line of a JSON request body, with each field written under its capitalised key.
 */
package net.lantavia.forrent.Update.API.Tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstProductDC {

    @Expose
    @SerializedName("CurrencyCode")
    private String currencyCode;
    @Expose
    @SerializedName("Quantity")
    private Integer quantity;
    @Expose
    @SerializedName("TotalPrice")
    private Double totalPrice;
    @Expose
    @SerializedName("UnitDesc")
    private String unitDesc;
    @Expose
    @SerializedName("UnitName")
    private String unitName;
    @Expose
    @SerializedName("UnitPrice")
    private Double unitPrice;

    /**
     * Stores all six values as given. totalPrice is not derived here, so a caller passing quantity
     * 2 at unitPrice 3.5 must supply 7.0 itself. The boxed types allow null, which default Gson
     * leaves out of the JSON.
     */
    public LstProductDC(String currencyCode, Integer quantity, Double totalPrice, String unitDesc, String unitName, Double unitPrice) {
        this.currencyCode = currencyCode;
        this.quantity = quantity;
        this.totalPrice = totalPrice;
        this.unitDesc = unitDesc;
        this.unitName = unitName;
        this.unitPrice = unitPrice;
    }
}
