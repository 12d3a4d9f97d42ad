/*
 * Robolectric tests of the PDF report screen, which is opened with an EcgRunData record and a user
 * name as extras. The first test uploads a record through TasksManager and the upload service,
 * then opens the screen with the stored copy. It waits until the report view is attached to
 * pdflayout, then checks the title and that the share action sends a file URI inside the PDF cache
 * folder. The second test opens a record that was never uploaded and expects a toast, with no
 * report view added.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.task.TasksManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.tortenix.cr.service.RecordsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Fixture records are cleared before each test and then tied to the account that has just
        // logged in.
        clear();
        user(server.login());
    }

    private static PDFActivity open(EcgRunData d) {
        Intent intent = new Intent(app(), PDFActivity.class)
                .putExtra("ecgRunData", d).putExtra("userName", "tester");
        return Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
    }

    @Test
    public void reportOfUploadedRecordIsDownloadedShownAndShared() throws Exception {
        EcgRunData d = record("20261201083000000", "2026-12-01 08:30:00", 3);
        // The upload is queued, then the captured service intent is run by hand, so the record
        // exists on the server before its report is requested.
        TasksManager.addTask(app(), d, 0);
        runUpload(shadowOf(app()).getNextStartedService());

        // reload(d) supplies the record as it was stored after the upload, instead of the copy
        // made before it.
        PDFActivity activity = open(reload(d));
        RelativeLayout pdflayout = activity.findViewById(R.id.pdflayout);
        // A single child in pdflayout means the downloaded report view has been attached.
        assertTrue(ServerRule.idleUntil(() -> pdflayout.getChildCount() == 1));
        assertEquals("tester_20261201083000000.pdf", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        File pdf = new File(com.ecgmonitorhd.core.utils.FileUtils.getSaveFolder("com.ecgmonitorhd/cache/PDFCache"),
                "tester_20261201083000000.pdf");

        ((Toolbar) activity.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        // Sharing goes through a chooser; the real send intent is nested in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + pdf.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recordWithoutReportShowsMessageAndUnblocks() throws Exception {
        // A record with id "1" was never uploaded, so the server has no report for it.
        EcgRunData d = record("1", "2026-12-01 08:30:00", 3);
        PDFActivity activity = open(d);
        assertTrue(ServerRule.idleUntil(() -> "暂无该记录的报告".equals(ShadowToast.getTextOfLatestToast())));
        // 等待框已关，页面不被挡住
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No report view is added to the layout.
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.pdflayout)).getChildCount());
    }
}
