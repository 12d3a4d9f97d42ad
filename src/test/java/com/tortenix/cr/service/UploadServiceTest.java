/*
 * Exercises uploading a locally stored ECG record to the local test server from ServerRule. A
 * screen or TasksManager starts an UploadService intent, the test runs that intent, then checks
 * the database row, the static task map in UploadService and what the server stored. setUp clears
 * the fixture state and logs a user in, so every record and request belongs to that session. The
 * task map is static and shared by the whole process, so each test expects it to be empty once its
 * upload ends.
 */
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
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.task.TasksManager;
import com.tortenix.cr.ui.activity.LocalReportActivity;
import com.tortenix.cr.ui.activity.MainActivity;
import com.tortenix.cr.ui.activity.UploadDataActivity;
import com.tortenix.uploadlibrary.bean.UploadBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.tortenix.cr.service.RecordsFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        clear();
        user(server.login());
    }

    /**
     * Pops the next service intent the app started; each call consumes one, so a later call
     * returning null proves nothing else was started.
     */
    private static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void uploadDataScreenUploadsRecordAndServerListsIt() throws Exception {
        EcgRunData d = record("20261201083000000", "2026-12-01 08:30:00", 3);
        UploadDataActivity screen = Robolectric.buildActivity(UploadDataActivity.class).setup().get();
        // Before any upload, the pending-count label counts exactly the one record created above.
        assertEquals("未上传记录：1条", ((TextView) screen.findViewById(R.id.tv_upload_count)).getText().toString());

        screen.findViewById(R.id.btn_upload).performClick();
        // The click only queues a service start; running the queued intent here is what performs
        // the upload.
        runUpload(nextService());

        // Per the assertions below, a finished upload leaves status 1, uploadStatus 2 and progress
        // 100.
        EcgRunData stored = reload(d);
        assertEquals(1, stored.getStatus().intValue());
        assertEquals(2, stored.getUploadStatus().intValue());
        assertEquals(100, stored.getProgress().intValue());
        assertTrue(UploadService.getUploadTasksMap().isEmpty());
        JsonObject record = server.server().store().records.get(0);
        assertEquals("20261201083000000", record.get("fileCode").getAsString());
        // The local collect time 2026-12-01 08:30:00 reaches the server in ISO form, with a T
        // between date and time.
        assertEquals("2026-12-01T08:30:00", record.get("collectTime").getAsString());
        // Compares the local ECG file with the first file in the server's ecg folder, which relies
        // on this upload being the only file there.
        assertArrayEquals(Files.readAllBytes(ecgFile(d).toPath()), Files.readAllBytes(
                new File(server.dataDir(), "ecg").listFiles()[0].toPath()));

        // getHolterEcg 返回该记录：主页按采集时间匹配，写入服务器 id，不重复插入
        Robolectric.buildActivity(MainActivity.class).setup();
        // The record fetch is asynchronous, so the test waits for the server id to appear instead
        // of checking right after setup.
        assertTrue(ServerRule.idleUntil(() -> reload(d).getFid() != null));
        assertEquals(record.get("id").getAsInt(), reload(d).getFid().intValue());
        assertEquals(1, CRDataDbHelper.getInstance(screen).queryCRData().size());
    }

    @Test
    public void failedUploadIsStoredAsFailed() throws Exception {
        EcgRunData d = record("20261201083000000", "2026-12-01 08:30:00", 3);
        // Overwrites the token that login stored, so the server refuses the upload.
        app().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE)
                .edit().putString(Constant.KEY_TOKEN, "expired").commit();
        TasksManager.addTask(app(), d, 0);
        runUpload(nextService());

        EcgRunData stored = reload(d);
        // A refused upload is kept as status 2, with uploadStatus and progress back at 0, and
        // nothing reaches the server store.
        assertEquals(2, stored.getStatus().intValue());
        assertEquals(0, stored.getUploadStatus().intValue());
        assertEquals(0, stored.getProgress().intValue());
        assertTrue(UploadService.getUploadTasksMap().isEmpty());
        assertTrue(server.server().store().records.isEmpty());
    }

    @Test
    public void taskMapHoldsRecordWhileItUploads() throws Exception {
        EcgRunData d = record("20261201083000000", "2026-12-01 08:30:00", 3);
        LocalReportActivity list = Robolectric.buildActivity(LocalReportActivity.class).setup().get();
        TasksManager.addTask(list, d, 0);
        Intent intent = nextService();
        String ossKey = reload(d).getOssKey();
        // Creates the service without starting it, so onStartCommand can be called while the test
        // holds the server's lock.
        UploadService service = Robolectric.buildIntentService(UploadService.class, intent).create().get();
        // 服务器忙（锁住其数据）时上传停在途中
        synchronized (server.server().store()) {
            service.onStartCommand(intent, 0, 1);
            // The key is in the map once the command is handled, before the upload can finish.
            assertTrue(UploadService.getUploadTasksMap().containsKey(ossKey));
            assertTrue(ServerRule.idleUntil(() -> reload(d).getUploadStatus() == 1));
            // While uploadStatus is 1, the list row shows the progress wave and hides the analysis
            // entry.
            assertEquals(View.VISIBLE, row(list).findViewById(R.id.wave_view).getVisibility());
            assertEquals(View.GONE, row(list).findViewById(R.id.rl_analysis).getVisibility());
        }
        // Leaving the synchronized block lets the server go on, after which the upload finishes
        // and the map empties.
        assertTrue(ServerRule.idleUntil(() -> reload(d).getUploadStatus() == 2));
        assertTrue(ServerRule.idleUntil(() -> UploadService.getUploadTasksMap().isEmpty()));
        // The service was created by hand, so the test destroys it itself.
        service.onDestroy();
    }

    /**
     * Rows exist only after the shadow populates the ListView, so this runs before row 0 is read.
     */
    private static View row(LocalReportActivity list) {
        ListView lv = list.findViewById(R.id.lv_local);
        shadowOf(lv).populateItems();
        return lv.getChildAt(0);
    }

    private static void stored(String code, String ossKey, int status, int uploadStatus) throws Exception {
        // Builds the collect time from the code, so code 1 gives 2026-12-01 08:00:00; codes must
        // be single digits for the date to stay valid.
        EcgRunData d = record(code, "2026-12-0" + code + " 08:00:00", 3);
        d.setOssKey(ossKey);
        d.setStatus(status);
        d.setUploadStatus(uploadStatus);
        save(d);
    }

    @Test
    public void appStartQueuesOnlyUnfinishedUploads() throws Exception {
        // Only this record, with status 0 and uploadStatus 1, counts as unfinished; the done,
        // failed and never-queued records below must not be started.
        stored("1", "ecg/unfinished.zip", 0, 1);
        stored("2", "ecg/done.zip", 0, 2);
        stored("3", "ecg/failed.zip", 2, 0);
        record("4", "2026-12-04 08:00:00", 3);

        TasksManager.onStart();

        // The first started service carries the queued bean, and the null that follows shows it
        // was the only one.
        UploadBean queued = (UploadBean) nextService().getSerializableExtra(UploadService.KEY_UPLOAD_BEAN);
        assertEquals("ecg/unfinished.zip", queued.getOssKey());
        assertNull(nextService());
    }
}
