package com.tortenix.cr.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.task.TasksManager;
import com.tortenix.cr.ui.activity.LocalReportActivity;
import com.tortenix.cr.ui.activity.MainActivity;
import com.tortenix.cr.ui.activity.UploadDataActivity;
import com.tortenix.stub.api.ApiServer;
import com.tortenix.uploadlibrary.bean.UploadBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ApiServer.Account account;

    @Before
    public void setUp() throws Exception {
        RecordsFixture.clear();
        account = server.login();
        RecordsFixture.user(account);
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void uploadDataScreenUploadsRecordAndServerListsIt() throws Exception {
        EcgRunData d = RecordsFixture.record("20261201083000000", "2026-12-01 08:30:00", 3);
        UploadDataActivity screen = Robolectric.buildActivity(UploadDataActivity.class).setup().get();
        assertEquals("未上传记录：1条", ((TextView) screen.findViewById(R.id.tv_upload_count)).getText().toString());

        screen.findViewById(R.id.btn_upload).performClick();
        Intent intent = nextService();
        assertEquals(UploadService.class.getName(), intent.getComponent().getClassName());
        RecordsFixture.runUpload(intent);

        EcgRunData stored = RecordsFixture.reload(d);
        assertEquals(1, stored.getStatus().intValue());
        assertEquals(2, stored.getUploadStatus().intValue());
        assertEquals(100, stored.getProgress().intValue());
        assertTrue(UploadService.getUploadTasksMap().isEmpty());
        JsonObject record = server.server().store().records.get(0);
        assertEquals("20261201083000000", record.get("fileCode").getAsString());
        assertEquals("2026-12-01T08:30:00", record.get("collectTime").getAsString());
        assertEquals("快走|20|90|120", record.get("proSport").getAsString());
        assertArrayEquals(Files.readAllBytes(RecordsFixture.ecgFile(d).toPath()), Files.readAllBytes(
                new File(server.dataDir(), "ecg").listFiles()[0].toPath()));

        // getHolterEcg 返回该记录：主页按采集时间匹配，写入服务器 id，不重复插入
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ServerRule.idleUntil(() -> RecordsFixture.reload(d).getFid() != null));
        assertEquals(record.get("id").getAsInt(), RecordsFixture.reload(d).getFid().intValue());
        assertEquals(1, com.tortenix.cr.model.dbhelper.CRDataDbHelper.getInstance(screen).queryCRData().size());
    }

    @Test
    public void failedUploadIsStoredAsFailed() throws Exception {
        EcgRunData d = RecordsFixture.record("20261201083000000", "2026-12-01 08:30:00", 3);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE)
                .edit().putString(Constant.KEY_TOKEN, "expired").commit();
        TasksManager.addTask(RuntimeEnvironment.getApplication(), d, 0);
        RecordsFixture.runUpload(nextService());

        EcgRunData stored = RecordsFixture.reload(d);
        assertEquals(2, stored.getStatus().intValue());
        assertEquals(0, stored.getUploadStatus().intValue());
        assertEquals(0, stored.getProgress().intValue());
        assertTrue(UploadService.getUploadTasksMap().isEmpty());
        assertTrue(server.server().store().records.isEmpty());
    }

    @Test
    public void taskMapHoldsRecordWhileItUploads() throws Exception {
        EcgRunData d = RecordsFixture.record("20261201083000000", "2026-12-01 08:30:00", 3);
        LocalReportActivity list = Robolectric.buildActivity(LocalReportActivity.class).setup().get();
        TasksManager.addTask(list, d, 0);
        Intent intent = nextService();
        String ossKey = RecordsFixture.reload(d).getOssKey();
        UploadService service = Robolectric.buildIntentService(UploadService.class, intent).create().get();
        // 服务器忙（锁住其数据）时上传停在途中
        synchronized (server.server().store()) {
            service.onStartCommand(intent, 0, 1);
            assertTrue(UploadService.getUploadTasksMap().containsKey(ossKey));
            assertTrue(ServerRule.idleUntil(() -> RecordsFixture.reload(d).getUploadStatus() == 1));
            assertEquals(View.VISIBLE, row(list).findViewById(R.id.wave_view).getVisibility());
            assertEquals(View.GONE, row(list).findViewById(R.id.rl_analysis).getVisibility());
        }
        assertTrue(ServerRule.idleUntil(() -> RecordsFixture.reload(d).getUploadStatus() == 2));
        assertTrue(ServerRule.idleUntil(() -> UploadService.getUploadTasksMap().isEmpty()));
        service.onDestroy();
    }

    private static View row(LocalReportActivity list) {
        ListView lv = list.findViewById(R.id.lv_local);
        shadowOf(lv).populateItems();
        return lv.getChildAt(0);
    }

    @Test
    public void appStartQueuesOnlyUnfinishedUploads() throws Exception {
        EcgRunData unfinished = RecordsFixture.record("1", "2026-12-01 08:00:00", 3);
        unfinished.setOssKey("ecg/unfinished.zip");
        unfinished.setUploadStatus(1);
        EcgRunData done = RecordsFixture.record("2", "2026-12-02 08:00:00", 3);
        done.setOssKey("ecg/done.zip");
        done.setUploadStatus(2);
        EcgRunData failed = RecordsFixture.record("3", "2026-12-03 08:00:00", 3);
        failed.setOssKey("ecg/failed.zip");
        failed.setStatus(2);
        RecordsFixture.record("4", "2026-12-04 08:00:00", 3);
        for (EcgRunData it : new EcgRunData[]{unfinished, done, failed}) {
            com.tortenix.cr.model.dbhelper.CRDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).update(it);
        }

        TasksManager.onStart();

        UploadBean queued = (UploadBean) nextService().getSerializableExtra(UploadService.KEY_UPLOAD_BEAN);
        assertEquals("ecg/unfinished.zip", queued.getOssKey());
        assertNull(nextService());
    }
}
