package com.tortenix.cr.ui.activity;

import com.tortenix.cr.R;

/**
 * 平板登录页面 (UtilConstants.ISPAD): the login screen in the pad layout.
 */
public class LoginPadActivity extends LoginActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_login_pad;
    }
}
