// Stand-in for the maker's library com.ecgmonitorhd.core (number picker), written from the app's calls.
package com.ecgmonitorhd.core.third.datepicker.picker;

import android.app.Activity;

/**
 * An OptionPicker over the whole numbers of setRange (both ends included).
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    public void setRange(int startNumber, int endNumber) {
        options = range(startNumber, endNumber);
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }
}
