// Stand-in for the maker's library com.ecgmonitorhd.core (blood pressure picker), written from the app's calls.
package com.ecgmonitorhd.core.third.datepicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tortenix.cr.R;

/**
 * Two wheels, systolic (40-250, starting at 120) and diastolic (20-150, starting at 80) in mmHg;
 * 确定 reports both.
 */
public class BPPicker extends WheelDialog {

    public interface OnBpPickListener {
        void onBPicked(String systolic, String diastole);
    }

    private static final String[] SYSTOLIC = range(40, 250);
    private static final String[] DIASTOLE = range(20, 150);

    private OnBpPickListener listener;
    private NumberPicker systolicWheel;
    private NumberPicker diastoleWheel;

    public BPPicker(Activity activity) {
        super(activity);
    }

    public void setOnBpPickListener(OnBpPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        addLabel(row, "收缩压");
        systolicWheel = addWheel(row, R.id.core_bp_systolic, SYSTOLIC, indexOf(SYSTOLIC, "120"));
        addLabel(row, "/ 舒张压");
        diastoleWheel = addWheel(row, R.id.core_bp_diastole, DIASTOLE, indexOf(DIASTOLE, "80"));
        addLabel(row, "mmHg");
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onBPicked(SYSTOLIC[systolicWheel.getValue()], DIASTOLE[diastoleWheel.getValue()]);
        }
    }
}
