/*
 * Shows how many stored records TasksManager reports as not uploaded and, on the button, queues
 * each of them, then reports how many were accepted and recounts.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.task.TasksManager;
import com.tortenix.cr.ui.base.BaseActivity;

import java.util.List;

/**
 * 数据上传：把所有未上传的记录加入上传队列
 */
public class UploadDataActivity extends BaseActivity {

    @Bind(R.id.tv_upload_count)
    TextView tv_upload_count;

    @OnClick(R.id.btn_upload)
    void uploadAll() {
        List<EcgRunData> datas = CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData();
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            // A record counts only if it is not uploaded and addTask returns true; with 5 records,
            // 2 already uploaded and one refused by addTask, the toast says 2.
            if (!TasksManager.isUploaded(datas.get(i)) && TasksManager.addTask(EcgCRApplication.context(), datas.get(i), i)) {
                count++;
            }
        }
        showToast("已加入上传队列：" + count + "条");
        showCount();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_upload_data;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle("数据上传");
        showCount();
    }

    /**
     * Queries all records again on every call and counts those isUploaded rejects; runs on start
     * and after each queueing.
     */
    private void showCount() {
        int count = 0;
        for (EcgRunData it : CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData()) {
            if (!TasksManager.isUploaded(it)) {
                count++;
            }
        }
        tv_upload_count.setText("未上传记录：" + count + "条");
    }
}
