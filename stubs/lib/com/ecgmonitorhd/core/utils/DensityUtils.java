// Stand-in for the maker's library com.ecgmonitorhd.core (screen density helpers), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
