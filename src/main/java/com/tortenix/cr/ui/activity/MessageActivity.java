/*
 * Shows the message screen layout and sets its title when the base class provides a title view.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;

import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.BaseActivity;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity {


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_message;
    }


    @Override
    protected void initViewsAndEvents() {
        if (tvTitle != null) {
            tvTitle.setText("消息");
        }
    }
}
