// Stand-in for the maker's library com.ecgmonitorhd.core (drop-down menu), written from the app's calls.
package com.ecgmonitorhd.core.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu over the given layout: each child of the layout's root is one entry, and a tap
 * on the n-th child reports position n and closes the menu.
 */
public class MorePopupWindow extends PopupWindow {

    public interface OnSortPopupWindowItemSelectedListener {
        void onSortPopupWindowItemSelected(int position);
    }

    private final OnSortPopupWindowItemSelectedListener mListener;

    public MorePopupWindow(Activity context, int layoutId, OnSortPopupWindowItemSelectedListener listener) {
        super(context);
        mListener = listener;
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                final int position = i;
                group.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onSortPopupWindowItemSelected(position);
                        }
                    }
                });
            }
        }
    }

    /** 在 anchor 下方显示，再点一次关闭 */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
