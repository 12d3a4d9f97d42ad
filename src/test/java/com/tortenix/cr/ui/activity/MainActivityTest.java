/*
 * Tests the main screen after the fixture clears state and logs in. It lists local records,
 * fetches the exercise prescriptions into Constant, and merges ECG records held on the local
 * server with local ones by collection time. serverRecord adds records straight to the server
 * store, and stored() reads the local rows back from CRDataDbHelper.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.stub.api.ApiServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.tortenix.cr.service.RecordsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ApiServer.Account account;

    @Before
    public void setUp() {
        clear();
        account = server.login();
        user(account);
    }

    /** 服务器上的一条心电记录 */
    private JsonObject serverRecord(String collectTime, int status, String fileCode) {
        // Each record takes the store's next id and then advances it, so ids stay unique; the
        // patient id is the logged-in account's.
        JsonObject r = new JsonObject();
        r.addProperty("id", server.server().store().nextId++);
        r.addProperty("patientId", account.patientId);
        r.addProperty("collectTime", collectTime);
        r.addProperty("status", status);
        r.addProperty("fileCode", fileCode);
        // Locally, length 00:20:00 is expected as 1200 seconds (20 times 60), and opType 7 as
        // sport type 7.
        r.addProperty("length", "00:20:00");
        r.addProperty("opType", 7);
        server.server().store().records.add(r);
        return r;
    }

    private static List<EcgRunData> stored() {
        return CRDataDbHelper.getInstance(app()).queryCRData();
    }

    @Test
    public void listShowsLocalRecordsAndPrescriptionsAreFetched() throws Exception {
        record("1", "2026-12-01 08:30:00", 3);
        // The flag is static, so it is reset in order to observe the fetch this activity makes.
        Constant.IS_GET_SPORTDATA = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In this setup, no dialog appears at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("2026-12-01 08:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_collect_time)).getText().toString());
        assertEquals("00:01:30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sumtime)).getText().toString());
        assertEquals(R.mipmap.icon_main_run, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.iv_st))
                .getDrawable()).getCreatedFromResId());

        // The prescriptions arrive asynchronously, and the server supplies three.
        assertTrue(ServerRule.idleUntil(() -> Constant.IS_GET_SPORTDATA));
        assertEquals(3, Constant.sportDataArrayList.size());
    }

    @Test
    public void serverRecordsMergeByCollectTime() throws Exception {
        EcgRunData mine = record("1", "2026-12-01 08:30:00", 3);
        mine.setUploadStatus(2);
        mine.setStatus(1);
        save(mine);
        // Its time 2026-12-01T08:30:00 matches the local record's 2026-12-01 08:30:00, so it
        // updates that row instead of adding a new one.
        JsonObject matched = serverRecord("2026-12-01T08:30:00", 3, "1");
        JsonObject other = serverRecord("2026-12-02T09:00:00", 1, "2");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the unmatched record to be inserted as a second row.
        assertTrue(ServerRule.idleUntil(() -> stored().size() == 2));

        EcgRunData updated = reload(mine);
        assertEquals(matched.get("id").getAsInt(), updated.getFid().intValue());
        // The server's status 3 replaces the local status 1.
        assertEquals(3, updated.getStatus().intValue());
        // The inserted record, collected later, comes first.
        EcgRunData inserted = stored().get(0);
        assertEquals(other.get("id").getAsInt(), inserted.getFid().intValue());
        assertEquals("2", inserted.getFileCode());
        // A record taken from the server is marked as uploaded, with uploadStatus 2.
        assertEquals(2, inserted.getUploadStatus().intValue());
        assertEquals(1200, inserted.getLength().intValue());
        assertEquals(7, inserted.getSportType().intValue());
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // 已上传（status 1）的记录显示进度，不显示上传分析
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.wave_view).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rl_analysis).getVisibility());
    }
}
