/*
 * A generic one-field text input screen that other screens open for a result. Extras are read
 * first, then initViewsAndEvents applies the title, hint and keyboard type and adds a confirm menu
 * whose action returns the text.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;

import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.BaseActivity;

/**
 * 文本输入页面: shows "title", uses "input_type" as the keyboard type when given, and returns the
 * typed text as "input" with RESULT_OK.
 */
public class InputActivity extends BaseActivity {
    @Bind(R.id.et_input)
    EditText etInput;

    private String title;
    /**
     * -1 marks "no input type given", so the layout's own input type is kept.
     */
    private int inputType = -1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        // A missing extra returns the same -1 sentinel.
        inputType = extras.getInt("input_type", -1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_input;
    }

    @Override
    protected void initViewsAndEvents() {
        if (title != null) {
            setActionBarTitle(title);
            // The hint is "请输入" followed by the title; for example, a title of 姓名 gives 请输入姓名.
            etInput.setHint("请输入" + title);
        }
        if (inputType != -1) {
            etInput.setInputType(inputType);
        }
        // Without a toolbar no confirm menu exists, so the screen can only be closed without
        // returning a result.
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_confirm);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.item_action) {
                        Intent intent = new Intent();
                        // The text is trimmed; "  abc " comes back as "abc". Leaving by the back
                        // button sends no intent and Android's default RESULT_CANCELED.
                        intent.putExtra("input", etInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
