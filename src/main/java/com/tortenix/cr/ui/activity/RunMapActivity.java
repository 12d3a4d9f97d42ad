/*
 * Runs a guided heart-rate exercise session while tracking the route on an AMap map. Each call to
 * changRunState advances a phase machine stored in RunState (warm-up, running, switching between
 * plan segments, relax, end), with sumTimes as the per-phase counter; phase changes post sound
 * events through BusProvider and mark events in fileHead. Taps can also jump phases early.
 * Location fixes from the AMap client draw the track and update distance, calories and pace, and
 * step-sensor events update the step count. onStartRun starts or resumes through startRun and
 * initSportParam. stopRun, gotoBack and the back key end in save, which builds an EcgRunData from
 * getProSport and getSportLog, inserts it into the database and opens a result screen.
 */
package com.tortenix.cr.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.ecgmonitorhd.core.bus.BusProvider;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.view.MorePopupWindow;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.service.EcgScoketService;
import com.tortenix.cr.ui.base.EcgBleBaseActivity;
import com.tortenix.cr.utils.RunUtils;
import com.tortenix.cr.widget.RectangleView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

public class RunMapActivity extends EcgBleBaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, SensorEventListener {
    /**
     * Anchor view for the settings popup shown by opensettingView.
     */
    @Bind(R.id.rl_setting)
    View rl_setting;
    @Bind(R.id.rl_start_run)
    View rl_start_run;
    @Bind(R.id.iv_song)
    ImageView iv_song;
    @Bind(R.id.btn_stop)
    View btn_stop;

    /**
     * Map container; checkedChanged shows either it or scrollView2, never both.
     */
    @Bind(R.id.rl_map)
    RelativeLayout rl_map;
    /**
     * The three phase tabs; updateBackColor highlights the current phase's text and underline.
     */
    @Bind(R.id.rl_getready)
    View rl_getready;
    @Bind(R.id.rl_run)
    View rl_run;
    @Bind(R.id.rl_cleanup)
    View rl_cleanup;


    @Bind(R.id.segmented_group)
    LinearLayout segmentedGroup;

    @Bind(R.id.ll_map)
    View ll_map;
    @Bind(R.id.tx_ecg)
    TextView tx_ecg;
    @Bind(R.id.line_ecg)
    View line_ecg;
    @Bind(R.id.tx_map)
    TextView tx_map;
    @Bind(R.id.line_map)
    View line_map;

    @Bind(R.id.scrollView2)
    View scrollView2;

    @Bind(R.id.map)
    MapView mapView;
    @Bind(R.id.tx_gl)
    TextView tx_gl;
    @Bind(R.id.tx_map_times)
    TextView tx_map_times;
    @Bind(R.id.tx_steps)
    TextView tx_steps;
    @Bind(R.id.tx_ps)
    TextView tx_ps;
    @Bind(R.id.tx_kcal)
    TextView tx_kcal;
    /**
     * Created in initViewsAndEvents; opensettingView relies on that having run.
     */
    MorePopupWindow morePopupWindow;

    @Bind(R.id.tx_getready)
    TextView tx_getready;
    @Bind(R.id.tx_run)
    TextView tx_run;
    @Bind(R.id.tx_cleanup)
    TextView tx_cleanup;
    @Bind(R.id.line_getready)
    View line_getready;
    @Bind(R.id.line_run)
    View line_run;
    @Bind(R.id.line_cleanup)
    View line_cleanup;
    /**
     * Obtained once from mapView in initMap and reused for markers, polylines and screenshots.
     */
    private AMap mAMap;
    /**
     * Latest cumulative reading of the step counter sensor; steps shown are this minus bakCount.
     */
    private float mCount;
    private float mDetector;
    private Sensor mStepDetector;
    /**
     * Supplied by AMap in activate and cleared in deactivate; onLocationChanged ignores fixes
     * while it is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Created empty in initViewsAndEvents and handed to the saved EcgRunData in save.
     */
    List<PointValue> pointValues;
    /**
     * Plan segments from the launching intent, indexed by RunIndex as the session moves from one
     * segment to the next.
     */
    ArrayList<SportData> sportDatas;
    /**
     * Current plan segment; stays null when the intent carried no segments, and initSportParam and
     * changtoCleanup both dereference it.
     */
    SportData sportData = null;
    boolean drawSign = true;
    private final int[][] color = {{178, 52, 36}, {244, 180, 0}, {62, 128, 47}, {66, 127, 237}, {194, 196, 197},
            {25, 30, 34}};


    /**
     * Item selections from the popup are handled by mItemsOnClick.
     */
    @OnClick(R.id.rl_setting)
    void opensettingView() {
        morePopupWindow.show(rl_setting);
    }

    @OnClick(R.id.ll_ecg)
    void changtoEcg() {
        checkedChanged(R.id.ll_ecg);
    }


    @OnClick(R.id.ll_map)
    void changtoMap() {
        checkedChanged(R.id.ll_map);
    }

    /**
     * The flag always flips, but the remote monitor is only started or cancelled while a session
     * runs; when stopped, the flag just takes effect later. Turning it off cancels only an
     * existing connection.
     */
    @OnClick(R.id.btn_monitor)
    void setIsSendRemote() {
        isSendRemote = !isSendRemote;
        if (isRun) {
            if (isSendRemote) {
                remoteMonitor.start();
                btn_monitor.setBackgroundResource(R.drawable.btn_red_corners_bg);
            } else {
                if (remoteMonitor.isConn()) {
                    remoteMonitor.cancle();
                }

            }
        }
    }

    /**
     * The speech setting lives in a static field of Constant, so it applies to every screen in the
     * process; the icon is switched to match the new value.
     */
    @OnClick(R.id.rl_song)
    void changSpeek() {
        Constant.IS_SPEEK = !Constant.IS_SPEEK;
        if (Constant.IS_SPEEK) {
            iv_song.setBackgroundResource(R.mipmap.icon_song);
        } else {
            iv_song.setBackgroundResource(R.mipmap.icon_song_dis);
        }
    }

    /**
     * Ends warm-up early. It only acts while a session runs and the phase is warm-up, and it
     * repeats the automatic transition in changRunState. It also sets sumTimes to 0 because the
     * running phase counts up from there to runTime.
     */
    @OnClick(R.id.rl_run)
    void changtoRun() {
        if (isRun) {
            if (RunState == Constant.RUN_STATE_PREHEAT) {
                RunState = Constant.RUN_STATE_RUNNING;
                runTimes = 0;
                sumTimes = 0;
                // Warm-up's closing heart rate, later written into getSportLog.
                preheatHeartRate = heartRate;
                playSoundEvent.setFileName("preheatend");
                BusProvider.getInstance().post(playSoundEvent);
                startRun_total_duration = total_duration;
                // Marks the phase boundary at the current recording position, so the saved file
                // can be split by phase.
                fileHead.addEvent(total_duration);
                updateBackColor(tx_run, line_run);
            }
        }


    }

    /**
     * Ends the running phase early and enters relax, matching the last-segment branch of
     * changRunState. It also marks the current segment as run, so sportData must be non-null here.
     */
    @OnClick(R.id.rl_cleanup)
    void changtoCleanup() {
        if (isRun) {
            if (RunState == Constant.RUN_STATE_RUNNING) {
                //运动结束,进入放松
                fileHead.addEvent(total_duration);
                endRun_total_duration = total_duration;
                endHeartRate = heartRate;
                RunState = Constant.RUN_STATE_RELAX;
                playSoundEvent.setFileName("runend");
                BusProvider.getInstance().post(playSoundEvent);
                // Relax counts down from relax_times; changRunState moves to the end phase when it
                // reaches 0.
                sumTimes = Constant.relax_times;
                sportData.setExcuseState(SportData.STATE_RUNNED);
                updateBackColor(tx_cleanup, line_cleanup);
            }
        }


    }


    /**
     * Zeroing the counter ends any countdown phase on the next tick: warm-up, segment switch or
     * relax. In the running phase it instead restarts the segment clock, since the next tick makes
     * sumTimes 1.
     */
    @OnClick(R.id.btn_pass)
    void pass() {
        sumTimes = 0;
    }

    @OnClick(R.id.btn_run)
    void onStartRun() {
        // Only a connected device can start or resume. Resuming after a pause restores the state
        // that stopRun's negative button stored in RunState_back (RunState 7).
        if (!isConn) {
            showToast(getString(R.string.not_conn_ble_device_hit));
            return;
        }
        // Resuming from the paused state restores the saved phase without calling startRun, so
        // initSportParam does not reset the counters or limits.
        if (RunState != Constant.RUN_STATE_STOP) {
            startRun();
            if (!isRun) return; // the recording file could not be created
        } else RunState = RunState_back;
        // Swaps the start panel for the stop button only after a start or resume has succeeded.
        rl_start_run.setVisibility(View.GONE);
        btn_stop.setVisibility(View.VISIBLE);
        isRun = true;
    }

    /**
     * Does nothing when no session runs. After the end phase the dialog only offers save or
     * cancel; before it, the negative button pauses instead.
     */
    @OnClick(R.id.btn_stop)
    void stopRun() {
        if (isRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String btn1=getString(R.string.confirm);
            String btn2=getString(R.string.cancel);
            if (RunState==Constant.RUN_STATE_END){
                 builder.setMessage(getString(R.string.confirm_colsed_run));
            }else {
                 builder.setMessage(getString(R.string.before_colse_run));
                btn1=getString(R.string.advance_colse);
                btn2=getString(R.string.btn_stop);
            }
            builder.setTitle(getString(R.string.btn_hit));
            builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A session stopped mid-run gets a closing event for the running phase before
                    // the file is saved.
                    if (RunState == Constant.RUN_STATE_RUNNING) {
                        fileHead.addEvent(total_duration);
                    }
                    dialog.dismiss();
                    remoteMonitor.cancle();
                    // Removes every pending timer message on both handlers, so no delayed tick
                    // runs after save.
                    handler.removeMessages(1);
                    timeHandler.removeMessages(101);
                    handler.removeMessages(4);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    save();
                }
            });
            builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (RunState != Constant.RUN_STATE_END) { //如果已经运动完成，只能保存不能暂停
                        isRun = false;
                        // Keeps the phase so onStartRun can restore it on resume.
                        RunState_back=RunState;
                        RunState = Constant.RUN_STATE_STOP;
                        rl_start_run.setVisibility(View.VISIBLE);
                        btn_stop.setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
            // Switches to the map tab whichever button is later chosen, while the dialog is
            // already showing.
            checkedChanged(R.id.ll_map);
        }

    }


    @OnClick(R.id.rl_reconds)
    void openHistoryView() {
        readyGo(LocalReportActivity.class);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Unchecked cast; if the extra is missing, sportDatas stays null and initViewsAndEvents
        // leaves sportData null.
        sportDatas = (ArrayList<SportData>) extras.getSerializable("sportDatas");
    }

    /**
     * While a session runs, leaving needs confirmation and always saves. When idle, it stops the
     * remote monitor and all timer messages, closes connections and finishes without saving.
     */
    @OnClick(R.id.rl_back)
    void gotoBack() {
        if (isRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.confirm_colsed_run));
            builder.setTitle(getString(R.string.btn_hit));
            builder.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            remoteMonitor.cancle();
                            handler.removeMessages(1);
                            timeHandler.removeMessages(101);
                            handler.removeMessages(4);
                            handler.removeMessages(2);
                            handler.removeMessages(3);
                            save();

                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            remoteMonitor.cancle();
            handler.removeMessages(1);
            timeHandler.removeMessages(101);
            handler.removeMessages(4);
            handler.removeMessages(2);
            handler.removeMessages(3);
            closeAll();
            finish();
        }
    }

    /**
     * Adds the keep-screen-on window flag as a side effect each time the layout id is requested.
     */
    @Override
    protected int getContentViewLayoutID() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_run_map;
    }

    /**
     * Needs sportData set. It starts warm-up with a warmup_times countdown, takes the segment's
     * heart-rate limits as both the alarm limits and the starting session extremes, and converts
     * its length to ticks: a length of 30 gives runTime 1800. It then redraws the chart band and
     * posts the preheat10 sound.
     */
    void initSportParam() {
        RunState = Constant.RUN_STATE_PREHEAT;
        sumTimes = Constant.warmup_times;
        minHR = sportData.getLowHeartRate();
        maxHR = sportData.getHighHeartRate();
        maxHeart = maxHR;
        minHeart = minHR;
        runTime = sportData.getLength() * 60;
        setSportTxt();
        rectangleView.drawBg(maxHR, minHR);
        playSoundEvent.setFileName("preheat10");
        BusProvider.getInstance().post(playSoundEvent);
    }

    /**
     * 获取运动计划配置信息
     */
    public String getProSport() {
        // Builds one row per plan segment, joined by split_row, with cells joined by split_cell.
        // Every row starts with the same current runTimes. Times are stored plus one, null cycle
        // or rpe become empty cells, and the program and segment ids are written only when
        // SPORT_TYPE is 1, otherwise 0. Two segments give row1, split_row, row2.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (SportData sportData : sportDatas) {
            if (i > 0) {
                sb.append(RunUtils.split_row);
            }
            sb.append(runTimes);
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getLowHeartRate());
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getHighHeartRate());
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getTimes() + 1);
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getCycle() == null ? "" : sportData.getCycle());
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getCycleType());
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getRpe() == null ? "" : sportData.getRpe());
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getSportItem());
            sb.append(RunUtils.split_cell);
            sb.append(0);
            sb.append(RunUtils.split_cell);
            if (Constant.SPORT_TYPE == 1) {
                sb.append(sportData.getProID());
            } else {
                sb.append(0);
            }

            sb.append(RunUtils.split_cell);
            if (Constant.SPORT_TYPE == 1) {
                sb.append(sportData.getId());
            } else {
                sb.append(0);
            }
            sb.append(RunUtils.split_cell);
            sb.append(sportData.getRpeUnit());
            i++;
        }
        return sb.toString();
    }

    /**
     * Cells in order: total_duration divided by 250, averaged resting heart rate, session maximum,
     * a fixed 0, warm-up end rate, running end rate and last relax rate.
     */
    public String getSportLog() {
        StringBuffer sb = new StringBuffer();
        sb.append(total_duration / 250);
        sb.append(RunUtils.split_cell);
        // Refreshes repareHeartRate before it is appended.
        getRestingHeart();
        sb.append(repareHeartRate);
        sb.append(RunUtils.split_cell);
        sb.append(maxHeart);
        sb.append(RunUtils.split_cell);
        sb.append(0);
        sb.append(RunUtils.split_cell);
        sb.append(preheatHeartRate);
        sb.append(RunUtils.split_cell);
        // A value of 0 means running never ended through a phase change, so the current heart rate
        // is logged instead.
        if (endHeartRate == 0) {
            endHeartRate = heartRate;
        }
        sb.append(endHeartRate);
        sb.append(RunUtils.split_cell);
        sb.append(relaxHeartRate);
        return sb.toString();
    }

    @SuppressWarnings("static-access")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initViewsAndEvents() {
        morePopupWindow = new MorePopupWindow(this, R.layout.pop_more, mItemsOnClick);
        btn_monitor = (Button) this.findViewById(R.id.btn_monitor);
        // Default limits of 90 and 130 are used when no plan segment is available.
        minHR = 90;
        maxHR = 130;
        if (sportDatas != null && sportDatas.size() > 0) {
            // Picks the segment at RunIndex, which must be inside the list.
            sportData = sportDatas.get(RunIndex);
        }
        if (sportData != null) {
            setSportTxt();
        }
        rectangleView = (RectangleView) this.findViewById(R.id.rectangleView);
        pointValues = new ArrayList<PointValue>();
        drawSign = true;
        drawAll = true;
        // Schedules the first messages for the base handler: 1 after a second and 13 after 100 ms.
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.sendEmptyMessageDelayed(13, 100);
        isAutoRun = true;
    }

    /**
     * Position 0 opens the device screen and position 1 opens settings with request code 201;
     * other positions do nothing.
     */
    private MorePopupWindow.OnSortPopupWindowItemSelectedListener mItemsOnClick =
            new MorePopupWindow.OnSortPopupWindowItemSelectedListener() {
        @Override
        public void onSortPopupWindowItemSelected(int position) {
            if (position == 0) {
                openDevicesView();
            } else {
                if (position == 1) {
                    readyGoForResult(SettingsActivity.class, 201);
                }
            }
        }
    };

    /**
     * 方法必须重写
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 蓝牙与wifi搜索方式：wifi 时心电数据来自 EcgScoketService
        // The service is assigned before isWifi, which the timer thread reads.
        if (PreferenceHelper.readBoolean(this, Constant.SHARE_PREF, Constant.KEY_SEARCH_BLE_TYPE, false)) {
            ecgScoketService = new EcgScoketService(this, handler);
            isWifi = true;
            ecgScoketService.start();
        }
        // getDefaultSensor returns null on devices without a step counter or detector.
        mSensorManager = (SensorManager) getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        mStepCount = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // The MapView must receive onCreate with the saved state before initMap asks it for the
        // map.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Registers both step sensors at the fastest rate; onResume calls this and onPause undoes it.
     */
    public void register() {
        register(mStepCount, SensorManager.SENSOR_DELAY_FASTEST);
        register(mStepDetector, SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void register(Sensor sensor, int rateUs) {
        mSensorManager.registerListener(this, sensor, rateUs);
    }

    public void unRegister() {
        mSensorManager.unregisterListener(this);
    }


    /**
     * 初始化AMap对象
     */
    void initMap() {
        // The map object and its initial zoom are set up once, but setUpMap re-registers the
        // listeners and style on each call.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.moveCamera(CameraUpdateFactory.zoomBy(8f));
        }
        setUpMap();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering as location source and enabling the location layer below makes AMap call
        // activate, which starts the location client.
        mAMap.setOnMapClickListener(this);
        mAMap.setLocationSource(this);// 设置定位监听

        mAMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器

        mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));// 设置小蓝点的图标
        // Zero-alpha stroke and fill hide the accuracy circle, so only the location icon is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        mAMap.setMyLocationStyle(myLocationStyle);

        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.start_map);
        // Prepared here but only placed on the map at the first location fix.
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bmp)).draggable(true);
    }

    /**
     * 点击切换心电与地图视图
     */
    private void checkedChanged(int checkedId) {
        switch (checkedId) {

            case R.id.ll_ecg:
                scrollView2.setVisibility(View.VISIBLE);
                rl_map.setVisibility(View.GONE);
                //change color
                tx_map.setTextColor(this.getResources().getColor(R.color.base_bg));
                line_map.setBackgroundResource(R.color.base_bg);
                line_map.setVisibility(View.GONE);
                tx_ecg.setTextColor(this.getResources().getColor(R.color.radio_button_selected_color));
                line_ecg.setBackgroundResource(R.color.radio_button_selected_color);
                line_ecg.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_map:
                scrollView2.setVisibility(View.GONE);
                rl_map.setVisibility(View.VISIBLE);
                line_map.setVisibility(View.VISIBLE);
                line_ecg.setVisibility(View.GONE);
                //change color
                tx_map.setTextColor(this.getResources().getColor(R.color.radio_button_selected_color));
                line_map.setBackgroundResource(R.color.radio_button_selected_color);
                tx_ecg.setTextColor(this.getResources().getColor(R.color.base_bg));
                line_ecg.setBackgroundResource(R.color.base_bg);
                break;
        }

    }

    void setSportTxt() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        register();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Read by the base class; also stops location updates through deactivate.
        isPause = true;
        mapView.onPause();
        // 停止定位
        deactivate();
        // onResume registers the step sensors again.
        unRegister();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_BA_BATTERY");
        intentFilter.addAction("com.bleapi.BLEAPI_GATT_FOUNDDEVICE");
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_READED");
        intentFilter.addAction("com.example.bluetooth.le.notification.success");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * 安静心率取平均值(忽略为0的值)
     */
    void getRestingHeart() {
        int sum = 0;
        int count = 0;
        for (int i = 0; i < restinghearts.length; i++) {
            if (restinghearts[i] > 0) {
                sum += restinghearts[i];
                count++;
            }
        }
        if (count > 0)
            repareHeartRate = sum / count;
    }

    /**
     * Starts at 5 and grows one per tick; a spoken prompt fires when it reaches speek_space.
     * maxPlayCount counts ticks spent above maxHR during running.
     */
    int playCount = 5;
    int maxPlayCount = 0;

    int bheart;
    /**
     * Counts running ticks since warm-up ended, across segment switches, and is written into every
     * getProSport row.
     */
    int runTimes = 0;
    /**
     * Consecutive warm-up ticks above minHR, wrapping to 0 at 10.
     */
    int hrcount = 0;

    /**
     * Advances the session by one tick: countdown phases decrement sumTimes and the running phase
     * increments it. The end phase has no case, so after relax only the prompt logic below runs,
     * and it stays silent outside running.
     */
    @Override
    protected void changRunState() {

        switch (RunState) {
            case Constant.RUN_STATE_PREHEAT:
                sumTimes--;
                if (heartRate > minHR) {
                    hrcount++;
                } else {
                    hrcount = 0;
                }
                if (hrcount >= 10) {
                    hrcount = 0;
                }
                // Countdown finished: enters running as changtoRun does, but leaves sumTimes at
                // its value, 0 or below, as the segment's starting count.
                if (sumTimes <= 0) {
                    RunState = Constant.RUN_STATE_RUNNING;
                    runTimes = 0;
                    updateBackColor(tx_run, line_run);
                    preheatHeartRate = heartRate;
                    playSoundEvent.setFileName("preheatend");
                    BusProvider.getInstance().post(playSoundEvent);
                    startRun_total_duration = total_duration;
                    fileHead.addEvent(total_duration);
                }
                break;
            // Pause between segments. relaxHeartRate tracks the latest rate, and when switch_times
            // ticks have passed the next segment is loaded.
            case Constant.RUN_STATE_CHANGE:
                sumTimes--;
                relaxHeartRate = heartRate;
                if (sumTimes <= 0) {
                    fileHead.addEvent(total_duration);
                    rl_resting.setVisibility(View.GONE);
                    // Reads from sportDatas, the list the size check that led here used.
                    sportData = sportDatas.get(RunIndex);
                    initSportParam();
                    // Must follow initSportParam, which sets RunState back to 2; this skips
                    // warm-up for later segments, which count up from 0 as changtoRun does.
                    RunState = Constant.RUN_STATE_RUNNING;
                    sumTimes = 0;
                    playSoundEvent.setFileName("startnext");
                    BusProvider.getInstance().post(playSoundEvent);
                }
                break;
            case Constant.RUN_STATE_RUNNING:
                sumTimes++;
                runTimes++;
                // The run15 sound posts once, on the tick where the segment count reaches exactly
                // 900.
                if (sumTimes == 900) {
                    playSoundEvent.setFileName("run15");
                    BusProvider.getInstance().post(playSoundEvent);
                }
                // With two 20-minute segments, runTime is 1200. After 1200 ticks RunIndex becomes
                // 1, which is below 2, so the session switches segments; after the second segment
                // RunIndex becomes 2 and relax starts.
                if (sumTimes >= runTime) {
                    RunIndex++;
                    if (RunIndex >= sportDatas.size()) {
                        fileHead.addEvent(total_duration);
                        endRun_total_duration = total_duration;
                        endHeartRate = heartRate;
                        RunState = Constant.RUN_STATE_RELAX;
                        playSoundEvent.setFileName("runend");
                        BusProvider.getInstance().post(playSoundEvent);
                        sumTimes = Constant.relax_times;
                        updateBackColor(tx_cleanup, line_cleanup);
                    } else {
                        RunState = Constant.RUN_STATE_CHANGE;
                        sumTimes = Constant.switch_times;
                        playSoundEvent.setFileName("relax5");
                        fileHead.addEvent(total_duration);
                        BusProvider.getInstance().post(playSoundEvent);
                        updateBackColorToBgColor(tx_cleanup, line_cleanup);
                        updateBackColorToBgColor(tx_run, line_run);
                    }
                }
                break;
            // Counts relax down and enters the end phase at 0; stopRun then offers only saving.
            case Constant.RUN_STATE_RELAX:
                sumTimes--;
                relaxHeartRate = heartRate;
                if (sumTimes <= 0) {
                    RunState = Constant.RUN_STATE_END;
                    playSoundEvent.setFileName("runend");
                    BusProvider.getInstance().post(playSoundEvent);
                }
                break;
        }

        playCount++;
        // Above the upper limit while running, the prompt is forced on this tick and the tick is
        // counted toward the high-rate warning.
        if (heartRate > maxHR && maxHR > 0 && RunState == Constant.RUN_STATE_RUNNING) {
            playCount = Constant.speek_space;
            maxPlayCount++;
        }

        // Prompts are chosen in order: below 60 plays min60, above 180 plays max180, above maxHR
        // plays maxheart only once more than 6 such ticks have built up, and otherwise the rate is
        // spoken, so 95 gives the file name number95. When the high-rate count has not built up
        // yet, the tick stays silent but still resets playCount.
        if (playCount >= Constant.speek_space && RunState == Constant.RUN_STATE_RUNNING) {
            playCount = 0;
            if (heartRate < 60) {
                playSoundEvent.setFileName("min60");
                BusProvider.getInstance().post(playSoundEvent);
            } else if (heartRate > 180) {
                playSoundEvent.setFileName("max180");
                BusProvider.getInstance().post(playSoundEvent);
            } else if (heartRate > maxHR && maxHR > 0) {
                if (maxPlayCount > 6) {
                    maxPlayCount = 0;
                    playSoundEvent.setFileName("maxheart");
                    BusProvider.getInstance().post(playSoundEvent);
                }

            } else {
                playSoundEvent.setFileName("number" + heartRate);
                BusProvider.getInstance().post(playSoundEvent);
            }
        }
    }


    /**
     * Also sets emergency to 2 above maxHR, 1 below minHR and 0 otherwise; a rate equal to either
     * limit counts as in range.
     */
    protected int getHeartTextColor(int heartRate) {
        int colorId;
        if (heartRate > maxHR) {
            emergency = 2;
            colorId = R.color.gplus_color_4;
        } else if (heartRate < minHR) {
            emergency = 1;
            colorId = R.color.gplus_color_3;
        } else {
            emergency = 0;
            colorId = R.color.gplus_color_1;
        }
        return colorId;
    }

    public void initSweepGradient() {
        // Clamps the live limits into 60 to 140, so later ticks and prompts use the clamped
        // values.
        if (minHR < 60) minHR = 60;
        if (maxHR > 140) maxHR = 140;

        final float start = 60;
        final float end = 140;
        final float space = end - start;
        float part1 = (minHR - start) / space * 100;
        float part2 = 5 / space * 100;
        float part3 = (maxHR - minHR - 10) / space * 100;
        float part4 = 5 / space * 100;
        float part5 = 100 - part4 - part3 - part2 - part1;
    }

    /**
     * Handles views that register this activity as their click listener. rl_agin zeroes the
     * counter and clears isRun before starting a fresh session through startRun.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim:
                initSweepGradient();
                break;
            case R.id.rl_agin:
                sumTimes = 0;
                isRun = false;
                startRun();

                break;
            case R.id.btn_opensetting:
                readyGoThenKill(RecipeActivity.class);
                break;

        }
    }


    //地图截屏并保存
    public void createViewBitmap() {

        // The screenshot is taken asynchronously; only the callback with a status writes a file,
        // and a null bitmap writes nothing.
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() { //直接异步截屏既可
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (null == bitmap) {
                    return;
                }
                try {

                    // Named after fileCode, so the image sits next to the session's fileCode.ecg
                    // recording in the store path.
                    FileOutputStream fos = new FileOutputStream(
                            EcgFile.getStorePath(EcgCRApplication.context()) + fileCode + ".png");
                    boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringBuffer buffer = new StringBuffer();
                    if (b)
                        buffer.append("截屏成功 ");
                    else {
                        buffer.append("截屏失败 ");
                    }
                    // A non-zero status means the map finished rendering before the capture.
                    if (status != 0) {
                        buffer.append("地图渲染完成，截屏无网格");
                    } else {
                        buffer.append("地图未渲染完成，截屏有网格");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出运动", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                // While running, the screen stays to ask, and confirming saves and then finishes.
                // When idle, it goes to the background, stops the timers and finishes without saving.
                if (isRun) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确认结束此次运动吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    remoteMonitor.cancle();
                                    save();
                                    finish();

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // 隐藏到后台
                    moveTaskToBack(false);
                    remoteMonitor.cancle();
                    handler.removeMessages(1);
                    timeHandler.removeMessages(101);
                    handler.removeMessages(4);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    finish();
                }
            }
            isback = true;
        } else {
            isback = super.onKeyDown(keyCode, event);
        }
        return isback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including the settings request 201, are left to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始运动
     */
    protected void startRun() {
        // Base setup runs first; initSportParam then puts the phase at warm-up (2). Without a
        // recording file the base leaves isRun false and nothing starts.
        super.startRun();
        if (!isRun) return;
        // Lets recording to file begin now that a session is confirmed.
        isWriteFile = true;
        rl_start_run.setVisibility(View.GONE);
        initSportParam();
        // Starts the base timer loop one second after the session starts.
        timeHandler.sendEmptyMessageDelayed(101, 1000);
    }

    protected void showWbp() {

    }

    /**
     * 保存
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void save() {
        super.save();
        createViewBitmap();
        btn_run.setBackgroundResource(R.mipmap.icon_btn_start);
        final EcgRunData ecgRunData = new EcgRunData();
        // Channel count follows the device type: 1 gives 1, 3 gives 4, 5 gives 8; any other type
        // leaves it unset.
        if (UtilConstants.DEVICE_TYPE == 1) {
            ecgRunData.setChs(1);
        } else if (UtilConstants.DEVICE_TYPE == 3) {
            ecgRunData.setChs(4);
        } else if (UtilConstants.DEVICE_TYPE == 5) {
            ecgRunData.setChs(8);
        }
        ecgRunData.setCollectTime(collectTime);
        ecgRunData.setEvent(0);
        // The file path field carries runTime as text, not a path.
        ecgRunData.setFilePath(runTime + "");
        ecgRunData.setFileName(fileCode + ".ecg");
        ecgRunData.setFileCode(fileCode);
        ecgRunData.setProSport(getProSport());
        ecgRunData.setSportLog(getSportLog());
        // Start and end recording positions of the running phase, joined by split_cell.
        ecgRunData.setFeedback(startRun_total_duration + RunUtils.split_cell + endRun_total_duration);
        ecgRunData.setLength(total_duration / 250);
        ecgRunData.setStatus(0);
        ecgRunData.setTimeLength(sumTimes);
        ecgRunData.setSportType(Constant.SPORT_TYPE_HRV);
        ecgRunData.setPointValueList(pointValues);
        Bundle bundle = new Bundle();
        bundle.putInt("time", sumTimes);
        bundle.putInt("heart", heartRate);
        bundle.putInt("minHeart", minHeart);
        bundle.putInt("maxHeart", maxHeart);
        bundle.putString("fileCode", fileCode);

        if (Constant.users != null) {
            ecgRunData.setPatientID(Constant.users.getPatientId() + "");
            ecgRunData.setUserID(Constant.users.getUserID());
        } else {
            // Without a user object, ids come from the shared preferences, with userId defaulting
            // to "0".
            String urseId = PreferenceHelper.readString(EcgCRApplication.context(),
                    "zrq_share.pref", "userId", "0");
            ecgRunData.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(),
                    "zrq_share.pref", "patientId"));
            ecgRunData.setUserID(urseId);
        }

        ecgRunData.setStatus(0);
        ecgRunData.setUploadStatus(0);
        log.info("PatientID===" + ecgRunData.getPatientID() + " ProSport==" + ecgRunData.getProSport()
                + " SportLog==" + ecgRunData.getSportLog() + "  feedback==" + ecgRunData.getFeedback() + "  FileCode==" + ecgRunData.getFileCode());
        CRDataDbHelper.getInstance(EcgCRApplication.context()).insert(ecgRunData);
        bundle.putSerializable("ecgRunData", ecgRunData);
        // Opens the feedback screen or the result screen, depending on the global IS_FEEDBACK
        // flag.
        if (Constant.IS_FEEDBACK)
            readyGoThenKill(UserFeedbackActivity.class, bundle);
        else readyGoThenKill(RunResultActivity.class, bundle);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timer tick; exceptions from the map's destroy are ignored so
        // teardown can finish.
        timeHandler.removeMessages(101);
        try {
            mapView.onDestroy();
        } catch (Exception e) {
        }

    }

    /**
     * 定位回调,绘制轨迹并更新距离等信息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until activate has supplied the listener, and only error code 0 counts
        // as a valid fix.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng newLatLng = new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude());
                // The first fix places the start marker and sets oldLatLng to the same object, so
                // the reference check below skips drawing for it.
                if (isFirstLatLng) {
                    oldLatLng = newLatLng;
                    isFirstLatLng = false;
                    markerOption.position(newLatLng);
                    mAMap.addMarker(markerOption);
                }
                // Compares references, and each fix creates a new LatLng, so every later fix draws
                // a segment and adds its distance, which is zero when the position repeats.
                if (oldLatLng != newLatLng) {
                    Log.e("Amap", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
                    setUpMap(oldLatLng, newLatLng);
                    // Distance accumulates in metres from straight-line distance between
                    // consecutive fixes.
                    distance += AMapUtils.calculateLineDistance(oldLatLng, newLatLng);
                    oldLatLng = newLatLng;
                    tx_gl.setText(StringUtils.formatToKM(distance));
                    // Without a user object the weight is unknown and the calories keep their text.
                    if (Constant.users != null)
                        tx_kcal.setText(StringUtils.formatToKL(Constant.users.getWeight(), distance));
                    if (RunState == Constant.RUN_STATE_RUNNING) {
                        // sumTimes is in seconds here, so it is multiplied by 1000 for the
                        // formatter; time and pace update only during running.
                        tx_map_times.setText(DateUtils.getDateFormat4(sumTimes * 1000));
                        tx_ps.setText(StringUtils.formatToPS(sumTimes, distance));
                    }
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        createViewBitmap();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            // The AMap location SDK declares that its constructor throws.
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();

        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and dropped, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 地图加载成功时调用
     */
    @Override
    public void onMapLoaded() {
        // zoomBy is relative, so this adds to the zoom applied in initMap.
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(8));
    }

    /**
     * 绘图,显示轨迹
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        mAMap.addPolyline(new PolylineOptions().
                add(oldData, newData).
                        geodesic(true).color(Color.GREEN));
    }

    LatLng oldLatLng;    //上一个经纬度点
    MarkerOptions markerOption;
    boolean isFirstLatLng = true;
    /**
     * Total route length in metres, only ever increased by onLocationChanged.
     */
    float distance;     //整个跑步过程的距离

    private Sensor mStepCount;
    SensorManager mSensorManager;
    /**
     * The step counter reports a running total, so its first reading here is kept as the baseline:
     * 5230 at first and 5400 later shows 170 steps.
     */
    private float bakCount;
    boolean isFirst = true;

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long firstTime = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            mCount = event.values[0];
            if (isFirst) {
                bakCount = mCount;
                isFirst = false;
            }
        }
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            if (event.values[0] == 1.0) {
                mDetector++;
            }
        }
        tx_steps.setText(((int) (mCount - bakCount)) + "");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Highlights the given phase tab; updateBackColorToBgColor below puts it back to the
     * background colour during segment switches.
     */
    void updateBackColor(TextView tx, View line) {
        tx.setTextColor(this.getResources().getColor(R.color.ovalColor1));
        line.setBackgroundResource(R.color.ovalColor1);
    }

    void updateBackColorToBgColor(TextView tx, View line) {
        tx.setTextColor(this.getResources().getColor(R.color.base_bg));
        line.setBackgroundResource(R.color.base_bg);
    }


}
