/*
 * Edits the monitoring server address and port. The inputs start from the current values in
 * Constant, and save checks them, writes them to preferences and copies them into Constant so code
 * reading those fields sees the change without a restart.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.ui.base.BaseActivity;

/**
 * 监护服务器地址设置：地址和端口保存在 KEY_REMOTE_ADDRESS / KEY_REMOTE_PORT，并立即应用到 Constant
 */
public class IpCodeActivity extends BaseActivity {

    @Bind(R.id.et_address)
    EditText et_address;
    @Bind(R.id.et_port)
    EditText et_port;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_ip_code;
    }

    @Override
    protected void initViewsAndEvents() {
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.item_action) {
                        save();
                        return true;
                    }
                    return false;
                }
            });
        }
        setActionBarTitle("监护服务器地址");
        // The inputs show the in-memory Constant values, not a fresh preference read.
        et_address.setText(Constant.REMOTE_SERVER_SOCKET_ADDRESS);
        // Appending "" turns the int port into text.
        et_port.setText(Constant.REMOTE_SERVER_SOCKET_PORT + "");
    }

    void save() {
        String address = et_address.getText().toString().trim();
        // A non-numeric or empty port becomes 0 and is then rejected by the range check.
        int port = StringUtils.toInt(et_port.getText().toString().trim(), 0);
        // Only ports 1 to 65535 pass. For example, "70000" and "abc" (which becomes 0) both show
        // the toast and keep the screen open.
        if (StringUtils.isEmpty(address) || port <= 0 || port > 65535) {
            showToast("请输入正确的地址和端口");
            return;
        }
        // The port is stored as an int.
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_REMOTE_ADDRESS, address);
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_REMOTE_PORT, port);
        // The static fields are updated after the preferences, so both hold the same values once
        // save returns.
        Constant.REMOTE_SERVER_SOCKET_ADDRESS = address;
        Constant.REMOTE_SERVER_SOCKET_PORT = port;
        showToast("保存成功！");
        finish();
    }
}
