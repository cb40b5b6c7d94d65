// Stand-in for com.rilixtech CountryCodePicker (not served here): a Spinner over a few country
// calling codes, Kuwait (965) first and selected by default.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class CountryCodePicker extends Spinner {

    private static final String[][] COUNTRIES = {{"965", "KW"}, {"966", "SA"}, {"971", "AE"},
            {"974", "QA"}, {"973", "BH"}, {"968", "OM"}, {"20", "EG"}};

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideNameCode(false);
    }

    /** Shows "+965" instead of "(KW) +965"; the selection goes back to the first country. */
    public void hideNameCode(boolean hide) {
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = (hide ? "" : "(" + COUNTRIES[i][1] + ") ") + "+" + COUNTRIES[i][0];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** The selected calling code, digits only, e.g. "965". */
    public String getSelectedCountryCode() {
        return COUNTRIES[getSelectedItemPosition()][0];
    }

    /** No phone field is registered with this picker, so the full number is the code alone. */
    public String getFullNumber() {
        return getSelectedCountryCode();
    }
}
