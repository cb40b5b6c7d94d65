/*
 * A priced option with Arabic and English names. Only the selected flag can change, so selection
 * is toggled in place; the other fields come from reflection such as Gson.
 */
package net.lantavia.forrent.Model;

public class Options {
    private String id;
    private String name_ar;
    private String name_en;
    private String price;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
