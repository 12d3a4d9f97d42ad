/*
 * Home screen: it lists stored EcgRunData records, links to recipe selection, settings and local
 * reports, and offers an update when a stored version number is higher than the installed one.
 * initViewsAndEvents drives everything. It fires two network requests whose subscribers write into
 * static fields on Constant and into the local database, fills the list from that database, and
 * loads the user and timing settings from the same preference file. onResume and the getHolterEcg
 * subscriber both re-query the database and push the rows into the adapter, so the list picks up
 * merged server records and changes made on other screens.
 */
package com.tortenix.cr.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.utils.SystemTool;
import com.ecgmonitorhd.ecglib.log4j.LogUtil;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.request.GetHolterEcgRequest;
import com.tortenix.cr.model.request.GetProSportsRequest;
import com.tortenix.cr.model.response.GetHolterEcgResponse;
import com.tortenix.cr.model.response.GetProSportsResponse;
import com.tortenix.cr.service.UpdateService;
import com.tortenix.cr.ui.adapter.MainListAdapter;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.utils.Utils;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {


    /**
     * Assigned by the view binder and set back to null on unbind.
     */
    @Bind(R.id.listView)
    ListView listView;

    /**
     * Each click handler opens one screen through readyGo and passes no extras.
     */
    @OnClick(R.id.rl_cl)
    void openCR() {
        readyGo(RecipeSelectActivity.class);
    }

    @OnClick(R.id.iv_setting)
    void openSetting() {
        readyGo(SettingsActivity.class);
    }

    @OnClick(R.id.rl_openHistory)
    void openHistory() {
        readyGo(LocalReportActivity.class);
    }

    /**
     * Created in initViewsAndEvents and later given fresh lists by onResume and the getHolterEcg
     * subscriber.
     */
    MainListAdapter adapter;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }



    @Override
    protected void initViewsAndEvents() {
        // When these preferences are missing, the stored version defaults to 7 and the force flag
        // to 1. With no stored values, an installed version code below 7 shows the prompt, and
        // declining it exits the app.
        final int systemVersion = PreferenceHelper.readInt(this, "zrq_share.pref", "key_apk_version", 7);
        final int isForceUpdate = PreferenceHelper.readInt(this, "zrq_share.pref", "key_isForceUpdate", 1);

        // The comparison is strict. A stored 9 against an installed 8 shows the dialog; a stored 8
        // against an installed 8 does not.
        if (systemVersion > SystemTool.getAppVersionCode(this)) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("好朋友心康复有新版本，是否更新 。").
                    setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With the force flag at 1, declining ends the process, so the older
                            // version cannot go on running.
                            if (isForceUpdate == 1) {
                                System.exit(1);
                            }
                        }
                    }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // update either starts the download service or shows a failure toast. When the
                    // update is forced, the process still exits right after that.
                    update();

                    if (isForceUpdate == 1) {
                        System.exit(1);
                    }
                }
            }).show();
        }

        // Both requests run on the io scheduler and deliver results on the main thread. The list
        // below is first filled from the local database, and the getHolterEcg subscriber refreshes
        // it later.
        getProSports();
        getHolterEcg();

        List<EcgRunData> datas = CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData();
        adapter = new MainListAdapter(datas, this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same report list screen; the tapped position is not passed
                // on.
                readyGo(LocalReportActivity.class);
            }
        });


        // A missing patient id reads as "0" and goes through StringUtils.toInt before the user
        // lookup.
        String patientId = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", "0");
        int pid = StringUtils.toInt(patientId);
        // Constant.users is a static field, overwritten each time this activity is created.
        Constant.users = UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(pid);

        // resting_times and switch_times are used as stored, while the warm-up and relax values
        // are multiplied by 60, so a stored 10 becomes 600. With all defaults the four values are
        // 60, 600, 600 and 300.
        Constant.resting_times = PreferenceHelper.readInt(this, "zrq_share.pref", "resting_times", 60);
        Constant.warmup_times = PreferenceHelper.readInt(this, "zrq_share.pref", "warmup_times", 10) * 60;
        Constant.relax_times = PreferenceHelper.readInt(this, "zrq_share.pref", "relax_times", 10) * 60;
        Constant.switch_times = PreferenceHelper.readInt(this, "zrq_share.pref", "switch_times", 300);
        Constant.speek_space = PreferenceHelper.readInt(this, "zrq_share.pref", "speek_space", 10);
        LogUtil.configLog(Utils.getLogPath(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-queried on every resume so that records added or changed while another screen was in
        // front show up. The null check skips the refresh if the adapter has not been built yet.
        List<EcgRunData> datas = CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData();
        if (adapter != null) {
            adapter.setEcgRunDataList(datas);
        }
    }


    /**
     * Requests the sports list for the stored patient id and token. The result goes into static
     * fields on Constant rather than into this screen's views.
     */
    private void getProSports() {
        String pid = PreferenceHelper.readString(EcgCRApplication.context(),
                "zrq_share.pref", "patientId");


        GetProSportsRequest request = new GetProSportsRequest();
        request.setPatientId(pid);

        String tokens = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token");
        request.setToken(tokens);

        ZrqApiService service = new ZrqApiService();
        // subscribeOn runs the call on the io scheduler and observeOn delivers the callbacks on
        // the main thread. The subscriber needs the main thread because it shows toasts and
        // dismisses dialogs.
        service.createZrqApi().getProSports(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProSportsResponse());


    }

    /**
     * Only a result code of "1" is treated as success; any other code is dropped after the wait
     * dialog is hidden. A failed request shows the recipe error string.
     */
    private Subscriber<GetProSportsResponse> getProSportsResponse() {
        return new Subscriber<GetProSportsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.get_reipe_erro));
                hideWaitDialog();
            }

            @Override
            public void onNext(final GetProSportsResponse result) {
                hideWaitDialog();
                if ("1".equals(result.getResultCode())) {
                    // The flag is set only after the list is stored, so it marks that
                    // sportDataArrayList holds a successful response.
                    Constant.sportDataArrayList = result.getList();
                    Constant.IS_GET_SPORTDATA = true;

                }
            }
        };
    }

    /**
     * Maps the collect-time string of each already-uploaded local record to that record, so the
     * server response can be matched against them by time. The subscriber captures the map and
     * reads it only after the response arrives.
     */
    private void getHolterEcg() {
        final List<EcgRunData> datas = CRDataDbHelper.getInstance(EcgCRApplication.context()).queryUploadedCRDatas();

        final HashMap<String, EcgRunData> ecgRunDataHashMap = new HashMap<>();
        if (datas != null && datas.size() > 0) {
            for (EcgRunData it : datas) {
                // Matching depends on these keys being equal to the server collect time with "T"
                // replaced by a space. If two records produce the same time string, the later one
                // in the list wins.
                ecgRunDataHashMap.put(DateUtils.convert2DateString(it.getCollectTime()), it);
            }
        }

        GetHolterEcgRequest request = new GetHolterEcgRequest();
        request.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId"));
        String tokens = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref",
                "token");
        request.setToken(tokens);
        request.setOpType(7);
        request.setuPlatform(Constant.UPLATFORM);

        ZrqApiService service = new ZrqApiService();
        service.createZrqApi().getHolterEcg(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getHolterEcgResponse(ecgRunDataHashMap));
    }

    /**
     * On success with a non-empty list, each server record either updates the matching local
     * record or becomes a new local row. The whole list is then reloaded from the database into
     * the adapter. Errors are only logged.
     */
    private Subscriber<GetHolterEcgResponse> getHolterEcgResponse(final HashMap<String, EcgRunData> ecgRunDataHashMap) {
        return new Subscriber<GetHolterEcgResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("", "", e);
            }

            @Override
            public void onNext(final GetHolterEcgResponse result) {
                if ("1".equals(result.getResultCode())) {
                    if (result.getList() != null && result.getList().size() > 0) {

                        // 已有的本地记录按采集时间更新，其余作为新记录插入
                        List<GetHolterEcgResponse.HolterEcg> holterEcgs = result.getList();
                        for (GetHolterEcgResponse.HolterEcg it : holterEcgs) {
                            if (ecgRunDataHashMap.containsKey(it.getCollectTime().replace("T", " "))) {
                                EcgRunData ecgRunData = ecgRunDataHashMap.get(it.getCollectTime().replace("T", " "));
                                // For SPORT_TYPE_CUSTODY, the status is forced to 2 and the server
                                // report path becomes the file path; other types take the server
                                // status as it comes. In both cases the server id is stored as
                                // fid.
                                if (ecgRunData.getSportType().intValue() == Constant.SPORT_TYPE_CUSTODY) {
                                    ecgRunData.setStatus(2);
                                    ecgRunData.setFilePath(it.getReportPath());
                                } else {
                                    ecgRunData.setStatus(it.getStatus());
                                }

                                ecgRunData.setFid(it.getId());
                                CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);
                            } else {
                                // A new row is built only from the server record and marked with
                                // upload status 2. The collect time goes through convertServerDate
                                // and the length through DateUtils.getTimes.
                                EcgRunData ecgRunData = new EcgRunData();
                                ecgRunData.setStatus(it.getStatus());
                                ecgRunData.setChs(it.getChannel());
                                ecgRunData.setCollectTime(DateUtils.convertServerDate(it.getCollectTime()));
                                ecgRunData.setFileCode(it.getFileCode());
                                ecgRunData.setUserID(it.getUserid());
                                ecgRunData.setEvent(it.getEventCount());
                                ecgRunData.setFid(it.getId());
                                ecgRunData.setUploadStatus(2);
                                ecgRunData.setProSport(it.getProSport());
                                ecgRunData.setSportLog(it.getSportLog());
                                ecgRunData.setFeedback(it.getFeedback());
                                ecgRunData.setLength(DateUtils.getTimes(it.getLength()));
                                // The sport type has to be set before the custody check below,
                                // because that check reads it back from the new record.
                                ecgRunData.setSportType(it.getOpType());

                                if (ecgRunData.getSportType().intValue() == Constant.SPORT_TYPE_CUSTODY) {
                                    ecgRunData.setStatus(2);
                                    ecgRunData.setFilePath(it.getReportPath());
                                }
                                CRDataDbHelper.getInstance(EcgCRApplication.context()).insert(ecgRunData);
                            }
                        }

                        // The database is queried once, after all updates and inserts, so the
                        // adapter shows the merged set in a single refresh.
                        List<EcgRunData> datas = CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData();

                        adapter.setEcgRunDataList(datas);

                    }

                }
            }
        };
    }

    /**
     * 启动更新服务
     */
    private void update() {
        // An empty or missing stored APK path leaves nothing to download, so a failure toast is
        // shown instead of starting UpdateService.
        String apkPath = PreferenceHelper.readString(this, "zrq_share.pref", "key_apk_path", "");
        if (!StringUtils.isEmpty(apkPath)) {
            UpdateService.startActionUpdate(this, apkPath);
        } else {
            Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
        }

    }
}
