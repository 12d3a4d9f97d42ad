// Stand-in for the maker's library com.ecgmonitorhd.core (option picker), written from the app's calls.
package com.ecgmonitorhd.core.third.datepicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tortenix.cr.R;

/**
 * A dialog with one wheel over the options; 确定 reports the option shown and its index.
 */
public class OptionPicker extends WheelDialog {

    public interface OnOptionPickListener {
        void onOptionPicked(String option, int selectedIndex);
    }

    protected String[] options;
    private int selectedIndex = 0;
    private String label;
    private OnOptionPickListener onOptionPickListener;
    private NumberPicker wheel;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options == null ? new String[0] : options;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** 选中与 option 相同的一项，没有时不变 */
    public void setSelectedItem(String option) {
        int index = indexOf(options, option);
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        wheel = null;
        if (options.length > 0) {
            wheel = addWheel(row, R.id.core_picker_wheel, options, selectedIndex);
        }
        addLabel(row, label);
    }

    @Override
    protected void onSubmit() {
        if (wheel == null) {
            return;
        }
        selectedIndex = wheel.getValue();
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(options[selectedIndex], selectedIndex);
        }
    }
}
