/*
 * Tests the local report list after the fixture clears state and logs a user in. It checks rows in
 * newest-first order, the download entry opening PDFActivity with the record and user name, and
 * deletion of a record along with its ECG file. It also checks that the analysis entry queues an
 * upload.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.uploadlibrary.bean.UploadBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tortenix.cr.service.RecordsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalReportActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set by open(), so row() may only be called after it.
     */
    private ListView list;

    @Before
    public void setUp() {
        clear();
        user(server.login());
    }

    private View row(int position) {
        // Populates again on every call, since deletions change the rows.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private LocalReportActivity open() {
        LocalReportActivity activity = Robolectric.buildActivity(LocalReportActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_local);
        return activity;
    }

    @Test
    public void newestFirstDeleteRemovesRecordAndDownloadOpensReport() throws Exception {
        EcgRunData older = record("1", "2026-12-01 08:30:00", 3);
        record("2", "2026-12-02 08:30:00", 9);
        LocalReportActivity activity = open();
        // The record collected on 2026-12-02 is newer, so it comes first.
        assertEquals("2026-12-02 08:30:00", ((TextView) row(0).findViewById(R.id.tv_collect_time)).getText().toString());
        assertEquals("2026-12-01 08:30:00", ((TextView) row(1).findViewById(R.id.tv_collect_time)).getText().toString());

        row(0).findViewById(R.id.ll_download).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), report.getComponent().getClassName());
        // Row 0 holds the record with code 2.
        assertEquals("2", ((EcgRunData) report.getSerializableExtra("ecgRunData")).getFileCode());
        assertEquals("张三", report.getStringExtra("userName"));

        // Deletes the older record; the adapter, the database and its ECG file all lose it.
        row(1).findViewById(R.id.ll_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, CRDataDbHelper.getInstance(activity).queryCRData().size());
        assertFalse(ecgFile(older).exists());
    }

    @Test
    public void analysisEntryQueuesUploadOfRecord() throws Exception {
        EcgRunData d = record("1", "2026-12-01 08:30:00", 3);
        open();
        // A record that was never uploaded shows the analysis entry.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.rl_analysis).getVisibility());

        row(0).findViewById(R.id.rl_analysis).performClick();

        Intent upload = shadowOf(app()).getNextStartedService();
        assertEquals(UploadService.ACTION_UPLOAD, upload.getAction());
        // The click gives the record an OSS key, and the queued bean carries that same key.
        String ossKey = reload(d).getOssKey();
        assertNotNull(ossKey);
        assertEquals(ossKey, ((UploadBean) upload.getSerializableExtra(UploadService.KEY_UPLOAD_BEAN)).getOssKey());
    }
}
