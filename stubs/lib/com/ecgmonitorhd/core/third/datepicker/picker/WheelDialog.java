// Stand-in for the maker's library com.ecgmonitorhd.core (picker dialogs), written from the app's calls.
package com.ecgmonitorhd.core.third.datepicker.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Common part of the pickers: a dialog holding a row of wheels (android NumberPickers); 确定
 * reports what the wheels show, 取消 closes it.
 */
abstract class WheelDialog {

    protected final Activity activity;

    WheelDialog(Activity activity) {
        this.activity = activity;
    }

    /** 把滚轮放进 row */
    protected abstract void makeWheels(LinearLayout row);

    /** 点了确定 */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        makeWheels(row);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    protected NumberPicker addWheel(LinearLayout row, int id, String[] values, int selected) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setId(id);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setValues(wheel, values, selected);
        row.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    protected static void setValues(NumberPicker wheel, String[] values, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    protected void addLabel(LinearLayout row, String label) {
        if (label == null || label.length() == 0) {
            return;
        }
        TextView tv = new TextView(activity);
        tv.setText(label);
        tv.setPadding(8, 0, 8, 0);
        row.addView(tv);
    }

    protected static String[] range(int start, int end) {
        String[] values = new String[Math.max(0, end - start + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(start + i);
        }
        return values;
    }

    protected static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
