// Stand-in for the maker's library com.ecgmonitorhd.core (base screen), written from the app's calls.
package com.ecgmonitorhd.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ecgmonitorhd.core.netstatus.NetUtils;

import butterknife.ButterKnife;

/**
 * Base of every screen: hands the intent extras to getBundleExtras, sets the layout, binds the
 * views, then calls initViewsAndEvents. Network changes are reported to onNetworkConnected and
 * onNetworkDisConnected.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (NetUtils.isNetworkAvailable(context)) {
                onNetworkConnected(NetUtils.getAPNType(context));
            } else {
                onNetworkDisConnected();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        BaseAppManager.getInstance().addActivity(this);
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        ButterKnife.bind(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(netReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        BaseAppManager.getInstance().removeActivity(this);
    }

    /** 取出界面参数 */
    protected abstract void getBundleExtras(Bundle extras);

    /** 界面布局，0 表示不设置 */
    protected abstract int getContentViewLayoutID();

    /** 初始化界面 */
    protected abstract void initViewsAndEvents();

    /** 网络连上 */
    protected void onNetworkConnected(NetUtils.NetType type) {
    }

    /** 网络断开 */
    protected void onNetworkDisConnected() {
    }

    /** 界面标题 */
    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
