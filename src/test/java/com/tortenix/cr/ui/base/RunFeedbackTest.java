/*
 * Covers the screens after a run: UserFeedbackActivity, where blood pressure is picked, RPE is
 * chosen on RpeActivity and the record is stored and sent for upload, and RunResultActivity, which
 * shows a finished run. endedRun drives a short RunMapActivity run under RunRule until it is
 * stopped and returns the intent of the next screen, which carries the run's EcgRunData. The
 * helpers press dialog buttons, set the blood pressure pickers and look a record up in the CR data
 * table by file code.
 */
package com.tortenix.cr.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ecgmonitorhd.core.dialog.WaitDialog;
import com.tortenix.cr.R;
import com.tortenix.cr.RunRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.ui.activity.LocalReportActivity;
import com.tortenix.cr.ui.activity.LoginActivity;
import com.tortenix.cr.ui.activity.RpeActivity;
import com.tortenix.cr.ui.activity.RunMapActivity;
import com.tortenix.cr.ui.activity.RunResultActivity;
import com.tortenix.cr.ui.activity.UserFeedbackActivity;
import com.tortenix.uploadlibrary.bean.UploadBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static com.tortenix.cr.RunRule.idleUntil;
import static com.tortenix.cr.RunRule.sport;
import static com.tortenix.cr.RunRule.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the run: the feedback screen (blood pressure pickers, RPE, remark, upload) and the result
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFeedbackTest {

    @Rule
    public RunRule run = new RunRule();

    /** a run ended early on the run screen; returns the intent of the screen that follows */
    private Intent endedRun() {
        // The saved device lets the run screen connect and start without the chooser.
        run.saveEcgDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunMapActivity.class)
                .putExtra("sportDatas", new ArrayList<SportData>(Arrays.asList(sport(60, 150, 1, "快走"))));
        final EcgBleBaseActivity a = run.track(Robolectric.buildActivity(RunMapActivity.class, intent)).setup().get();
        // Waits until samples are being counted, so stopping leaves a recording with data.
        assertTrue(idleUntil(() -> a.isRun && a.total_duration > 0));
        tick();
        a.findViewById(R.id.btn_stop).performClick();
        // Confirms the stop dialog; the run screen then saves the record and starts the feedback
        // screen.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        return startedScreen(a);
    }

    private static Intent startedScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Intents with no component are skipped until one names a screen; null is returned if none
        // follows.
        while (next != null && next.getComponent() == null) { // the request to switch Bluetooth on
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    private static void clickDialog(int button) {
        // Idling after the click lets the work the button posted run before the caller checks
        // state.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickBP(Activity a, int viewId, int systolic, int diastole) {
        a.findViewById(viewId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.core_bp_systolic)).setValue(systolic - 40);
        ((NumberPicker) dialog.findViewById(R.id.core_bp_diastole)).setValue(diastole - 20);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
    }

    private static EcgRunData stored(String fileCode) {
        // Scans every stored run; the first record whose file code matches is returned, or null
        // when none does.
        for (EcgRunData d : CRDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryCRData()) {
            if (fileCode.equals(d.getFileCode())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void feedbackIsStoredAndUploaded() {
        Intent intent = endedRun();
        assertEquals(UserFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The run's own feedback text is read before editing, because the stored feedback must end
        // with it.
        String runFeedback = ((EcgRunData) intent.getExtras().getSerializable("ecgRunData")).getFeedback();
        UserFeedbackActivity feedback = run.track(Robolectric.buildActivity(UserFeedbackActivity.class, intent)).setup().get();

        pickBP(feedback, R.id.ll_before_openBP, 130, 85);
        pickBP(feedback, R.id.ll_end_openBP, 140, 90);
        assertEquals("130/85mmhg", ((TextView) feedback.findViewById(R.id.tx_before_bp)).getText().toString());

        feedback.findViewById(R.id.rl_rpe).performClick();
        Intent rpeIntent = shadowOf(feedback).getNextStartedActivity();
        RpeActivity rpe = run.track(Robolectric.buildActivity(RpeActivity.class, rpeIntent)).setup().get();
        rpe.findViewById(R.id.tb_rpe15).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rpe.mToolbar.getMenu().performIdentifierAction(R.id.item_action, 0);
        assertTrue(rpe.isFinishing());
        // The RPE screen's result is replayed by hand to the feedback screen, since no activity
        // stack delivers it here.
        shadowOf(feedback).receiveResult(rpeIntent, Activity.RESULT_OK, shadowOf(rpe).getResultIntent());
        assertEquals("15(用力)", ((TextView) feedback.findViewById(R.id.tx_rpe)).getText().toString());

        feedback.findViewById(R.id.btn_confrim).performClick();
        // Several services may have been started; the loop skips to the one with the upload
        // action.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.tortenix.cr.ECG_UPLOAD_ACTION".equals(upload.getAction())) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        UploadBean bean = (UploadBean) upload.getSerializableExtra("key_upload_bean");
        // The stored feedback opens with diastolic then systolic before the run (85|130), the same
        // pair after it (90|140), then the RPE text and the remark, followed by the run's original
        // feedback.
        String expected = "85|130|90|140|15(用力)|无|" + runFeedback;
        EcgRunData record = stored(((EcgRunData) intent.getExtras().getSerializable("ecgRunData")).getFileCode());
        assertEquals(expected, record.getFeedback());
        assertFalse(record.getOssKey().isEmpty());
        // The record stored locally and the bean handed to the upload service must share the same
        // non-empty key.
        assertEquals(record.getOssKey(), bean.getOssKey());
        assertEquals(LocalReportActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishWithoutStoredUserLeavesTheScreenUsable() {
        Intent intent = endedRun();
        UserFeedbackActivity feedback = run.track(Robolectric.buildActivity(UserFeedbackActivity.class, intent)).setup().get();
        // 本机没有这位病人的资料
        Constant.users = null;
        UserDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAll();

        feedback.findViewById(R.id.btn_confrim).performClick();

        // The wait dialog was shown and then dismissed, and the screen stays open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void cancellingTheFeedbackDeletesTheRecord() {
        Intent intent = endedRun();
        String fileCode = ((EcgRunData) intent.getExtras().getSerializable("ecgRunData")).getFileCode();
        // The run screen has already stored the record, so its deletion below can be checked.
        assertTrue(stored(fileCode) != null);
        UserFeedbackActivity feedback = run.track(Robolectric.buildActivity(UserFeedbackActivity.class, intent)).setup().get();
        feedback.findViewById(R.id.btn_cancle).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Cancelling and confirming removes the record by its file code, then the login screen is
        // opened.
        assertEquals(null, stored(fileCode));
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultShowsTheRunAndCountsDownToTheRecords() {
        EcgRunData data = new EcgRunData();
        data.setLength(600);
        data.setCollectTime(new Date());
        // The sport log fields feed the labels below: 600 seconds shows as "10/分钟", 72 as the
        // value in tx_jqhr, 131 as the maximum and the sixth field, 118, as the end heart rate.
        data.setSportLog("600|72|131|0|95|118|88");
        // The first four fields are read back as 120/80 before and 135/85 after, with systolic
        // shown first.
        data.setFeedback("80|120|85|135|13(有点用力)|无|250|1500");
        List<PointValue> points = new ArrayList<PointValue>();
        for (int i = 0; i < 60; i++) {
            // Sixty points whose values cycle from 80 to 99; the chart must plot every one of them
            // on its first line.
            points.add(new PointValue(i, 80 + i % 20));
        }
        data.setPointValueList(points);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunResultActivity.class).putExtra("ecgRunData", data);
        RunResultActivity result = run.track(Robolectric.buildActivity(RunResultActivity.class, intent)).setup().get();

        assertEquals("10/分钟", text(result, R.id.tx_runtime));
        assertEquals("72bpm", text(result, R.id.tx_jqhr));
        assertEquals("131bpm", text(result, R.id.tx_runMaxheart));
        assertEquals("118bpm", text(result, R.id.tx_runEndheart));
        assertEquals("运动前 120/80mmHg   运动后 135/85mmHg", text(result, R.id.tx_feedback_xy));
        assertEquals("13(有点用力)", text(result, R.id.tx_rpe));
        assertEquals(60, ((LineChartView) result.findViewById(R.id.heart_linecharts)).getLineChartData().getLines().get(0).getValues().size());

        // Advancing the main looper by 302 seconds lets the screen's timed move to the records
        // screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        assertEquals(LocalReportActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
