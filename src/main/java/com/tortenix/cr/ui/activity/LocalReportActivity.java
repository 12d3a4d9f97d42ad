/*
 * Lists local ECG run records and acts on them through row callbacks. loadData replaces the
 * adapter contents with a fresh database query; it runs on every resume, after each row action,
 * and whenever UploadService broadcasts ACTION_UPLOAD_STATE. Rows can be deleted with their ECG
 * file, queued for upload through TasksManager, or opened as a PDF report.
 */
package com.tortenix.cr.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.Bind;

import com.ecgmonitorhd.core.adapter.ListViewDataAdapter;
import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.adapter.ViewHolderCreator;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.view.swipeview.SwipeListView;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.cr.task.TasksManager;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.ui.viewholder.LocaltemViewHolder;

import java.io.File;

/**
 * 运动记录：本地记录列表（新的在前），侧滑可删除、下载报告；未上传的记录可上传分析
 */
public class LocalReportActivity extends BaseActivity implements LocaltemViewHolder.OnLocalItemListener {

    @Bind(R.id.lv_local)
    SwipeListView lv_local;

    /**
     * The adapter's list is owned here and fully replaced on each loadData call.
     */
    private ListViewDataAdapter<EcgRunData> adapter;

    /**
     * 上传进度或结果变化时刷新列表
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_local_report;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle("运动记录");
        // Each row holder gets this activity as its listener, which is how the three callbacks
        // below are reached.
        adapter = new ListViewDataAdapter<>(new ViewHolderCreator<EcgRunData>() {
            @Override
            public ViewHolderBase<EcgRunData> createViewHolder(int position) {
                return new LocaltemViewHolder(LocalReportActivity.this);
            }
        });
        lv_local.setAdapter(adapter);
        // Registered once per creation and unregistered in onDestroy, so the receiver's lifetime
        // matches the activity's.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver,
                new IntentFilter(UploadService.ACTION_UPLOAD_STATE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made while another screen was in front.
        loadData();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    private void loadData() {
        // Clearing before addAll replaces the list instead of appending, so a repeated call never
        // duplicates rows.
        adapter.getDataList().clear();
        adapter.getDataList().addAll(CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalItemDelete(int position, EcgRunData data) {
        // The open swipe menu is closed before the row set changes.
        lv_local.hiddenRightCurrent();
        CRDataDbHelper.getInstance(EcgCRApplication.context()).delete(data);
        // The file path matches the one TasksManager uploads from. The delete result is ignored,
        // so a missing file does not stop the row removal.
        new File(EcgFile.getStorePath(EcgCRApplication.context()) + data.getFileCode() + ".ecg").delete();
        loadData();
    }

    @Override
    public void onLocaclItemAnysis(int position, EcgRunData data) {
        // addTask returns false only when no user can be found, which the second toast reports.
        if (TasksManager.addTask(EcgCRApplication.context(), data, position)) {
            showToast("已加入上传队列");
        } else {
            showToast("未找到用户信息");
        }
        // Reloading shows the status that addTask just saved.
        loadData();
    }

    @Override
    public void onLocalItemDownload(int position, EcgRunData data) {
        lv_local.hiddenRightCurrent();
        Bundle bundle = new Bundle();
        // The whole record is passed as a Serializable extra under "ecgRunData".
        bundle.putSerializable("ecgRunData", data);
        // The name comes from the cached user when there is one, otherwise from the saved account,
        // with "" if neither exists.
        bundle.putString("userName", Constant.users != null ? Constant.users.getPatientName()
                : PreferenceHelper.readString(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ACCOUNT, ""));
        readyGo(PDFActivity.class, bundle);
    }
}
