/*
 * Shows the result of one exercise run. It reads an EcgRunData from the extras, fills text views
 * from two delimited strings, draws the heart-rate points as a scrollable line chart, and runs a
 * 300-second countdown. The countdown is a Handler that reposts message 1 to itself each second.
 * The save button, the confirm dialog, loginOut, the countdown's end and onDestroy all remove
 * message 1, so no tick fires after the page is left. initViewsAndEvents reads data, which only
 * getBundleExtras sets, so that call must come first.
 */
package com.tortenix.cr.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.utils.RunUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * @ClassName: RunResultActivity.java
 * @Description:  运动结果
 */
public class RunResultActivity extends BaseActivity {


    /**
     * 运动数据
     */
    EcgRunData data;

    @Bind(R.id.tx_runtime)
    TextView tx_runtime;

    @Bind(R.id.tx_runMaxheart)
    TextView tx_runMaxheart;

    @Bind(R.id.tx_runEndheart)
    TextView tx_runEndheart;

    @Bind(R.id.tx_jqhr)
    TextView tx_jqhr;

    @Bind(R.id.tx_feedback_xy)
    TextView tx_feedback_xy;

    @Bind(R.id.tx_rpe)
    TextView tx_rpe;

    @Bind(R.id.tx_remark)
    TextView tx_remark;


    /**
     * 运动心率曲线
     */
    @Bind(R.id.heart_linecharts)
    LineChartView heart_linecharts;
    /**
     * Seconds left before the page leaves on its own. Each tick decrements it by one, so it
     * reaches 0 on the 300th tick. The exit itself happens on the following tick, about 301
     * seconds after the countdown starts.
     */
    int colseTimes = 300;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_runresult;
    }

    @Bind(R.id.colse_times)
    TextView colse_times;

    @Bind(R.id.rl_feedback)
    View rl_feedback;

    @Override
    protected void getBundleExtras(Bundle extras) {
        data = (EcgRunData) extras.getSerializable("ecgRunData");
    }

    @Override
    protected void initViewsAndEvents() {
        String sportLog = data.getSportLog();
        String feedBack = data.getFeedback();
        // The separator is wrapped in brackets, which makes a regex character class. As a result,
        // each character of RunUtils.split_cell splits the string on its own.
        String[] ss = sportLog.split("[" + RunUtils.split_cell + "]");
        String[] feedBacks = feedBack.split("[" + RunUtils.split_cell + "]");
        // At least six fields are required because index 5 is read. A shorter log leaves the run
        // text views as the layout set them.
        if (ss != null && ss.length > 5) {
            tx_runtime.setText(StringUtils.formatToMinis(data.getLength().intValue()) + "/分钟");
            tx_jqhr.setText(ss[1] + "bpm");//均值心率
            tx_runMaxheart.setText(ss[2] + "bpm");//最大心率
            tx_runEndheart.setText(ss[5] + "bpm");//运动后心率
        }
        // Fields 0 to 3 form two pairs, shown as the before and after values with the odd index
        // first. For example, fields a0, a1, a2, a3 display as "a1/a0" and "a3/a2". Index 4 goes
        // to the RPE view and index 5 to the remark.
        if (feedBacks != null && feedBacks.length > 5) {
            tx_feedback_xy.setText("运动前 " + feedBacks[1] + "/" + feedBacks[0] + "mmHg   运动后 " + feedBacks[3] + "/" + feedBacks[2] + "mmHg");
            tx_rpe.setText(feedBacks[4]);
            tx_remark.setText(feedBacks[5] == null ? "" : feedBacks[5]);
        }
        // Constant.IS_FEEDBACK only decides whether the feedback block is visible; its text is
        // filled above in either case.
        if (Constant.IS_FEEDBACK) {
            rl_feedback.setVisibility(View.VISIBLE);
        } else {
            rl_feedback.setVisibility(View.GONE);
        }


        // Starts the countdown. The first tick comes after one second, and each tick then posts
        // the next one.
        handler.sendEmptyMessageDelayed(1, 1000);
        generateData(data.getPointValueList());

    }


    @OnClick(R.id.btn_save)
    void runSave() {

        // Stops the pending tick so the countdown cannot fire after this page has been left.
        handler.removeMessages(1);
        readyGoThenKill(LocalReportActivity.class);
    }


    // 倒计时：每秒更新一次，结束后自动离开本页
    Handler handler = new Handler()

    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (colseTimes > 0) {
                            colseTimes--;
                            // Remaining seconds are converted to milliseconds for
                            // DateUtils.getDateFormat4. For example, after the first tick 299
                            // becomes 299000.
                            colse_times.setText(DateUtils.getDateFormat4(colseTimes * 1000));
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            // Reached on the tick after colseTimes hits 0. On a pad build this
                            // logs out; otherwise the local report page replaces this one.
                            handler.removeMessages(1);
                            if (UtilConstants.ISPAD) {
                                loginOut();
                            } else {
                                readyGoThenKill(LocalReportActivity.class);
                            }
                        }
                    } catch (Exception ex) {

                    }

                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the page, however it is closed.
        handler.removeMessages(1);
    }

    private ValueShape shape = ValueShape.CIRCLE;

    private void generateData(List<PointValue> pointValues) {

        int size = pointValues.size();
        List<AxisValue> leftAxisValues = new ArrayList<AxisValue>();

        // Y axis labels run from 50 to 190 in steps of 20, eight values in all, inside the 50–200
        // range of the viewports set below.
        for (int i = 0; i < 8; i++) {
            AxisValue value = new AxisValue(50 + i * 20);
            value.setLabel(50 + i * 20 + "");

            leftAxisValues.add(value);
        }

        List<AxisValue> bottomAxisValues = new ArrayList<AxisValue>();

        // Marks are placed every 60 x units but labelled in steps of 10, under an axis named in
        // minutes. So one label step spans 60 x units, and the mark at x = 360 reads "60".
        for (int i = 0; i < 7; i++) {
            AxisValue value = new AxisValue(i * 60);
            value.setLabel(i * 10 + "");

            bottomAxisValues.add(value);
        }


        List<Line> lines = new ArrayList<Line>();

        Line line = new Line(pointValues);
        line.setColor(Color.rgb(7, 140, 227));
        line.setStrokeWidth(2);
        line.setFilled(false);
        line.setCubic(true);
        line.setHasLabels(false);
        line.setHasLines(true);
        line.setHasPoints(false);
        line.setShape(shape);
        line.setHasLabelsOnlyForSelected(false);
        lines.add(line);

        LineChartData lineChartData = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasLines(false);
        // The custom minute labels are used only when there are at least 200 points; with fewer,
        // the axis keeps its default labels.
        if (size >= (8 * 25)) {
            axisX.setValues(bottomAxisValues);
        }
        axisX.setTextColor(Color.WHITE);
        axisX.setName("时长(mins)");
        lineChartData.setAxisXBottom(axisX);

        Axis axisY = new Axis(leftAxisValues);
        axisY.setHasLines(false);
        axisY.setMaxLabelChars(7);
        axisY.setTextColor(Color.WHITE);
        lineChartData.setAxisYLeft(axisY);
        // A base value of 50 matches the bottom edge of both viewports.
        lineChartData.setBaseValue(50f);


        lineChartData.setValueLabelBackgroundEnabled(false);
        lineChartData.setValueLabelsTextColor(Color.WHITE);

        heart_linecharts.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        heart_linecharts.setLineChartData(lineChartData);
        heart_linecharts.setInteractive(true);

        Viewport maximumViewport = null;
        // The maximum viewport always spans y 50–200 and at least 370 on x. For example, 150
        // points give an x range of 0–370, and 500 points give 0–500.
        if (size > 360) {
            maximumViewport = new Viewport(0, 200, size, 50);
        } else {
            maximumViewport = new Viewport(0, 200, 370, 50);
        }
        heart_linecharts.setMaximumViewport(maximumViewport);

        Viewport currentViewport = null;
        // With 200 points or more, the first 360 x units are shown and the rest is reached by
        // horizontal scroll or zoom. With fewer, the width is the point count plus 10; for
        // example, 150 points show 0–160.
        if (size >= (8 * 25)) {
            currentViewport = new Viewport(0, 200, 360, 50);
        } else {
            currentViewport = new Viewport(0, 200, size + 10, 50);
        }
        heart_linecharts.setCurrentViewport(currentViewport);
        heart_linecharts.setZoomType(ZoomType.HORIZONTAL);
        heart_linecharts.invalidate();

    }

    /**
     * Clears user data and stops the countdown. It then replaces this page with the pad or phone
     * login page, chosen by UtilConstants.ISPAD.
     */
    public void loginOut() {
        clearUserData();
        handler.removeMessages(1);
        if (UtilConstants.ISPAD) {
            readyGoThenKill(LoginPadActivity.class);
        } else {
            readyGoThenKill(LoginActivity.class);
        }
    }


    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * count as a first press.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // A press more than 2000 ms after the recorded one only shows the hint and restarts
            // the two-second window. A second press inside that window opens the confirm dialog.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                // moveTaskToBack(false) moves the task to the background only when this activity
                // is the root of its task. The dialog is built either way.
                moveTaskToBack(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认退出？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                handler.removeMessages(1);
                                // Confirming stops the countdown and leaves for the local report,
                                // the same path the save button takes.
                                readyGoThenKill(LocalReportActivity.class);
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        // Back presses are always consumed here, so the default back handling never runs for this
        // page; any other key goes to the superclass.
        return result;
    }

}
