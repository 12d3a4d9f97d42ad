/*
 * Runs a guided exercise session that steps through a list of SportData items, with ECG and map
 * tabs. A state machine in changRunState goes from a resting count-down to warm-up, then one timed
 * phase per item with switch count-downs between them, then a relax count-down and an end state.
 * Along the way it plays sound prompts through the event bus and announces the heart rate. AMap
 * location fixes draw the route and update distance, pace and calories, and the step-counter
 * sensor updates the step text. stopRun, the toolbar arrow and the back key start, pause, resume
 * or end a session; ending calls save, which stores an EcgRunData row built from getProSport and
 * getSportLog and opens the next screen.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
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
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.ui.base.EcgBleBaseActivity;
import com.tortenix.cr.utils.RunUtils;
import com.tortenix.cr.widget.RectangleView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

/**
 * RunState, sumTimes, isRun, heartRate, handler, timeHandler, fileHead and several other members
 * used here are inherited from EcgBleBaseActivity. This class drives RunState and sumTimes and
 * reads heartRate.
 */
public class RunMapActivitybak extends EcgBleBaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, LocationSource, AMapLocationListener,
        AMap.OnMapLoadedListener, SensorEventListener {

    @Bind(R.id.tx_sport_item)
    TextView tx_sport_item;
    @Bind(R.id.tx_sport_detail)
    TextView tx_sport_detail;
     @Bind(R.id.segmented_group)
     SegmentedGroup segmentedGroup;
    @Bind(R.id.rl_map)
    View rl_map;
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
     * Zeroing sumTimes cuts the current phase short. Count-down states see sumTimes at or below 0
     * on their next tick and advance. RUNNING instead restarts the timing of the current item from
     * zero.
     */
    @OnClick(R.id.btn_pass)
    void pass(){
        sumTimes=0;
    }
    /**
     * Acts as start, resume, pause or finish depending on isRun and RunState, and does nothing but
     * warn when no device is connected.
     */
    @OnClick(R.id.btn_run)
    void stopRun() {
        if (!isConn) {
            showToast(getString(R.string.not_conn_ble_device_hit));
            return;
        }
        // A stopped session resumes by restoring the state kept in RunState_back, so its
        // count-down or timer continues where it paused. Any other state starts a fresh session.
        if (!isRun) {
            if(RunState!=Constant.RUN_STATE_STOP) {
                startRun();
                if (!isRun) return; // the recording file could not be created
            }else RunState=RunState_back;
            btn_run.setBackgroundResource(R.mipmap.icon_btn_stop);
            isRun = true;
            return;
        }
        // While running, the button asks for confirmation; the wording changes once the session
        // has reached the end state.
        final AlertDialog.Builder builder = new AlertDialog.Builder(RunMapActivitybak.this);
        String btn1=getString(R.string.confirm);
        String btn2=getString(R.string.cancel);
        if (RunState == Constant.RUN_STATE_END) {
            builder.setMessage(getString(R.string.confirm_colsed_run));
        } else {
            builder.setMessage(getString(R.string.before_colse_run));
            btn1=getString(R.string.advance_colse);
             btn2=getString(R.string.btn_stop);
        }
        builder.setTitle(getString(R.string.btn_hit));
        builder.setPositiveButton(btn1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only while an item is being timed does an early finish pass the current
                        // total_duration to fileHead.addEvent.
                        if(RunState==Constant.RUN_STATE_RUNNING){
                            fileHead.addEvent(total_duration);

                        }
                        dialog.dismiss();
                        // Pending messages on both handlers are removed before save, so none of
                        // them is delivered afterwards.
                        remoteMonitor.cancle();
                        handler.removeMessages(1);
                        timeHandler.removeMessages(101);
                        handler.removeMessages(4);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        save();
                    }
                });

        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pausing parks the current state in RunState_back and sets STOP, which the next
                // button press restores. In the end state nothing is paused.
                if(RunState!=Constant.RUN_STATE_END) {
                    isRun = false;
                    RunState_back=RunState;
                    RunState=Constant.RUN_STATE_STOP;
                    btn_run.setBackgroundResource(R.mipmap.icon_btn_start);
                }
                 dialog.dismiss();
            }
        });
        builder.create().show();
        // Switches to the map tab as soon as the dialog is shown, not after a choice is made.
        checkedChanged(R.id.rb_map);

    }


    /**
     * Programme items read from the extras in getBundleExtras; RunIndex selects the current one.
     */
    ArrayList<SportData> sportDatas;

    /**
     * Resets the phase timer and loads the target heart range and duration from the current
     * sportData, so sportData must be non-null. runTime converts the length in minutes to the
     * units RUNNING compares sumTimes against: a length of 20 gives 1200.
     */
    void initSportParam(){
        sumTimes=0;
        minHR=sportData.getLowHeartRate();
         maxHR=sportData.getHighHeartRate();
        // maxHeart and minHeart restart from the target bounds; save later passes them to the next
        // screen.
        maxHeart=maxHR;
        minHeart=minHR;
        runTime=sportData.getLength()*60;
        setSportTxt();
    }

    /**
     * Serialises every item as one row of cells joined by RunUtils.split_cell, with rows joined by
     * split_row and no trailing separator. Two items give row1, split_row, row2; a null cycle or
     * rpe becomes an empty cell.
     */
    public String getProSport(){
        StringBuffer sb=new StringBuffer();
        int i=0;
        for(SportData data:sportDatas){
            if(i>0)sb.append(RunUtils.split_row);
            sb.append(data.getLength());
            sb.append(RunUtils.split_cell);
            sb.append(data.getLowHeartRate());
            sb.append(RunUtils.split_cell);
            sb.append(data.getHighHeartRate());
            sb.append(RunUtils.split_cell);
            // The stored count is one more than the item's getTimes value.
            sb.append(data.getTimes()+1);
            sb.append(RunUtils.split_cell);
            sb.append(data.getCycle()==null?"":data.getCycle());
            sb.append(RunUtils.split_cell);
            sb.append(data.getCycleType());
            sb.append(RunUtils.split_cell);
            sb.append(data.getRpe()!=null?data.getRpe():"");
            sb.append(RunUtils.split_cell);
            sb.append(data.getSportItem());
            sb.append(RunUtils.split_cell);
            // This column always holds a constant 0.
            sb.append(0);
            sb.append(RunUtils.split_cell);
            // Programme and item ids are written only when Constant.SPORT_TYPE is 1; otherwise
            // both cells are 0.
            if(Constant.SPORT_TYPE==1){
                sb.append(data.getProID());
            }else sb.append(0);
            sb.append(RunUtils.split_cell);
            if(Constant.SPORT_TYPE==1){
                sb.append(data.getId());
            }else sb.append(0);
            sb.append(RunUtils.split_cell);
            sb.append(data.getRpeUnit());
            i++;
        }

        return sb.toString();
    }
    /**
     * Builds the session summary cells in fixed order: duration, average resting heart rate,
     * maximum, a constant 0, warm-up end rate, end rate, relax rate, then the distance, step, pace
     * and calorie texts. Duration is total_duration / 250, so 7500 gives 30.
     */
    public String getSportLog(){
        StringBuffer sb=new StringBuffer();
        sb.append(total_duration/250);
        sb.append(RunUtils.split_cell);
        // Must run before repareHeartRate is appended, because it refreshes that value from the
        // resting samples.
        getRestingHeart();
        sb.append(repareHeartRate);
        sb.append(RunUtils.split_cell);
        sb.append(maxHeart);
        sb.append(RunUtils.split_cell);
        sb.append(0);
        sb.append(RunUtils.split_cell);
        sb.append(preheatHeartRate);
        sb.append(RunUtils.split_cell);
        // endHeartRate is set only when the last item finishes, so a session ended earlier falls
        // back to the current heart rate.
        if(endHeartRate==0){
            endHeartRate=heartRate;
        }
        sb.append(endHeartRate);
        sb.append(RunUtils.split_cell);
        sb.append(relaxHeartRate);
        sb.append(RunUtils.split_cell);
        // These cells copy the formatted on-screen text, so they carry whatever format the
        // StringUtils formatters produced.
        sb.append(tx_gl.getText().toString());
        sb.append(RunUtils.split_cell);
        sb.append(tx_steps.getText().toString());
        sb.append(RunUtils.split_cell);
        sb.append(tx_ps.getText().toString());
        sb.append(RunUtils.split_cell);
        sb.append(tx_kcal.getText().toString());
        return sb.toString();
    }

    /**
     * Current item; it stays null when the extras hold no items.
     */
    SportData sportData = null;

    boolean drawSign = true;
    int bheart;
    List<PointValue> pointValues;
    private HashMap<Integer, Integer> soundID = new HashMap<>();
    /**
     * Counter for spoken heart-rate prompts; an announcement plays when it reaches
     * Constant.speek_space while RUNNING.
     */
    int playCount = 5;
    private final int[][] color = {{178, 52, 36}, {244, 180, 0}, {62, 128, 47}, {66, 127, 237}, {194, 196, 197},
            {25, 30, 34}};



    @Override
    protected void getBundleExtras(Bundle extras) {
        // The cast is unchecked, so the extra under the key sportDatas must be an ArrayList of
        // SportData.
        sportDatas = (ArrayList<SportData>) extras.getSerializable("sportDatas");
    }

    @Override
    protected int getContentViewLayoutID() {
        // Keeps the screen on for as long as this window is visible; the flag is set as a side
        // effect of supplying the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_run_map;
    }

    /**
     * Sets up the toolbar menu and navigation, loads the starting item and wires the tab switch.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initViewsAndEvents() {
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_run);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result = true;
                    int id = item.getItemId();
                    // Only the devices item is handled; other items return false so default menu
                    // handling can take them.
                    if (id == R.id.item_devices) {
                        openDevicesView();
                    } else {
                        result = false;
                    }
                    return result;
                }
            });
            setActionBarTitle(getString(R.string.btn_ydkz));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a session running, leaving asks first and saves. Otherwise the handler
                    // messages are cleared, closeAll runs and the screen finishes without saving.
                    if (isRun) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RunMapActivitybak.this);
                        builder.setMessage(getString(R.string.confirm_colsed_run));
                        builder.setTitle(getString(R.string.btn_hit));
                        builder.setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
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

                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        checkedChanged(R.id.rb_map);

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

            });
        }
        // These defaults apply until initSportParam loads the item's own range when a session
        // starts.
        minHR=90;maxHR=130;
        if (sportDatas != null && sportDatas.size() > 0) {
            // RunIndex picks the starting item and must be below the list size.
            sportData=sportDatas.get(RunIndex);
        }
        if (sportData != null) {
            setSportTxt();
        }
        rectangleView = (RectangleView) findViewById(R.id.pb_heart);
        pointValues = new ArrayList<>();
        drawSign = true;
        drawAll = true;
        // Posts message 1 to the inherited handler after 100 ms; every exit path removes the same
        // message codes.
        handler.sendEmptyMessageDelayed(1, 100);
        isAutoRun = true;
        // Selecting a tab only toggles visibility between the ECG scroll view and the map
        // container.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedChanged(checkedId);
            }
        });
    }
    /**
     * Start-marker template built in setUpMap and placed at the first location fix.
     */
    MarkerOptions markerOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The step sensors are looked up here and registered in onResume; getDefaultSensor returns
        // null on devices that lack them.
        mSensorManager = (SensorManager) getApplicationContext().getSystemService(
                Context.SENSOR_SERVICE);
        mStepCount = mSensorManager.getDefaultSensor(
                Sensor.TYPE_STEP_COUNTER);
        mStepDetector = mSensorManager.getDefaultSensor(
                Sensor.TYPE_STEP_DETECTOR);
        // The MapView must receive each lifecycle call; this class forwards onCreate, onResume,
        // onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        initMap();
    }
    /**
     * Registers this activity for both step sensors at the fastest rate; unRegister removes it
     * from all sensors at once.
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
     * The AMap instance is fetched and zoomed only once, while listeners and styling are reapplied
     * on every call.
     */
    void initMap(){
        if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.moveCamera(CameraUpdateFactory.zoomBy(8));
        }
        setUpMap();
    }
    private void setUpMap() {
        mAMap.setOnMapClickListener(this);
        mAMap.setLocationSource(this);
        mAMap.setOnMapLoadedListener(this);
        // A zero-alpha stroke and fill hide the accuracy circle, so only the gps_point icon shows.
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mAMap.setMyLocationStyle(myLocationStyle);
        // Enabling my-location makes the map call activate on this LocationSource, which starts
        // the location client.
        mAMap.setMyLocationEnabled(true);
        Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.mipmap.start_map);
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                .draggable(true);
    }
    /**
     * Any id other than the two tab ids leaves visibility unchanged.
     */
    private void checkedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.rb_ecg:
                scrollView2.setVisibility(View.VISIBLE);
                rl_map.setVisibility(View.GONE);
                break;
            case R.id.rb_map:
                scrollView2.setVisibility(View.GONE);
                rl_map.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Shows the item name, or the sport type description when the name is empty, then a detail
     * line. With length 30, range 100–130 and rpe 12 the line reads 需运动30分钟,心率100~130bpm rpe:12;
     * the heart range is left out when the high bound is 0.
     */
    void setSportTxt() {
        if(!StringUtils.isEmpty(sportData.getSportItem())){
            tx_sport_item.setText("当前运动项目：" + sportData.getSportItem());
        }else  tx_sport_item.setText("当前运动类型：" + RunUtils.getSportTypeDesc(sportData.getSportType()));
        StringBuffer sb = new StringBuffer();
        sb.append("需运动" + sportData.getLength() + "分钟");
        if (sportData.getHighHeartRate() != 0) {
            sb.append(",心率" + sportData.getLowHeartRate() + "~" + sportData.getHighHeartRate() + "bpm");
        }
        sb.append(" rpe:" + sportData.getRpe());
        tx_sport_detail.setText(sb.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops an active BLE scan; any exception from the service is swallowed so pausing
        // continues.
        try {
            if (newBluetoothLeService != null && newBluetoothLeService.isScanning()) {
                newBluetoothLeService.scanLeDevice(false);
            }
        } catch (Exception e) {
        }
        isPause = true;
        mapView.onPause();
        // Stops and releases the location client, so no fixes arrive until the map activates the
        // source again.
        deactivate();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    /**
     * Collects the BLE-related broadcast actions into one filter for registering a receiver.
     */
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
     * Averages only the positive samples with integer division: {70, 0, 80} gives 150 / 2 = 75.
     * With no positive sample, repareHeartRate keeps its previous value.
     */
    void getRestingHeart(){
        int count=0,heart=0;
        for(int i=0;i<restinghearts.length;i++){
            if(restinghearts[i]>0){
                heart+=restinghearts[i];
                count++;
            }
        }
        if(count>0){
            repareHeartRate=heart/count;
        }
    }

    /**
     * Advances the session state machine by one tick. Count-down states decrement sumTimes and
     * switch once it reaches 0 or below; RUNNING counts up to runTime; END saves. The heart-rate
     * announcement logic runs after the state step on every call.
     */
    @Override
    protected void changRunState() {
        switch (RunState) {
            case Constant.RUN_STATE_PREPARE://准备倒计时
                // Both prompts are checked before the decrement: the first plays on the first tick
                // of the rest count-down, the second when 30 remain.
                if (sumTimes == Constant.resting_times) {
                    playSoundEvent.setFileName("prepare");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                }
                if (sumTimes == 30) {
                    playSoundEvent.setFileName("prepare30");
                    BusProvider.getInstance().post(
                            playSoundEvent);

                }
                sumTimes--;
                // When rest is over, warm-up starts with its own count-down.
                if (sumTimes <= 0) {
                    tx_resting.setText("热身倒计时中");
                    RunState = Constant.RUN_STATE_PREHEAT;
                    sumTimes = Constant.warmup_times;
                    playSoundEvent.setFileName("preheat10");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                }
                // Samples fill restinghearts until REST_HEART_COUNT entries exist, then the index
                // wraps to 0 so newer samples overwrite older ones.
                if(restIndex<Constant.REST_HEART_COUNT){
                    restinghearts[restIndex]=heartRate;
                    restIndex++;
                }else
                    restIndex=0;

                break;
            case Constant.RUN_STATE_PREHEAT://热身倒计时
                sumTimes--;
                // When warm-up is over, its end heart rate is kept and initSportParam loads the
                // item and zeroes sumTimes. The start duration is then recorded and an event marks
                // the start of timed exercise.
                if (sumTimes <= 0) {
                    rl_resting.setVisibility(View.GONE);
                    RunState = Constant.RUN_STATE_RUNNING;
                    preheatHeartRate=heartRate;
                    playSoundEvent.setFileName("preheatend");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                    initSportParam();
                    startRun_total_duration=total_duration;
                    fileHead.addEvent(total_duration);
                }

                break;
            case Constant.RUN_STATE_CHANGE://换项目倒计时
                sumTimes--;
                // Overwritten on every tick, so it ends as the last reading of the count-down.
                relaxHeartRate=heartRate;
                if (sumTimes <= 0) {
                    fileHead.addEvent(total_duration);
                    rl_resting.setVisibility(View.GONE);
                    // RunIndex was already advanced when state 4 ended.
                    sportData = sportDatas.get(RunIndex);
                    initSportParam();
                    RunState = Constant.RUN_STATE_RUNNING;
                    playSoundEvent.setFileName("startnext");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                }

                break;
            case Constant.RUN_STATE_RUNNING://运动计时
                // Counts up; the run15 prompt plays when sumTimes reaches 900.
                sumTimes++;
                if (sumTimes == 900) {
                    playSoundEvent.setFileName("run15");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                }
                // When an item finishes, RunIndex moves on. Past the last item the session enters
                // RELAX; otherwise CHANGE counts down first. With two items, finishing index 0
                // gives RunIndex 1 and CHANGE, and finishing index 1 gives 2 and RELAX.
                if (sumTimes >= runTime) {
                    RunIndex++;
                    if (RunIndex >= sportDatas.size()) {
                        fileHead.addEvent(total_duration);
                        endRun_total_duration=total_duration;
                        rl_resting.setVisibility(View.VISIBLE);
                        tx_resting.setText("放松倒计时");
                        endHeartRate=heartRate;
                        RunState = Constant.RUN_STATE_RELAX;
                        playSoundEvent.setFileName("runend");
                        BusProvider.getInstance().post(
                                playSoundEvent);
                        sumTimes = Constant.relax_times;
                    } else {
                        rl_resting.setVisibility(View.VISIBLE);
                        tx_resting.setText("将切换到下一个运动项目");
                        RunState = Constant.RUN_STATE_CHANGE;
                        sumTimes = Constant.switch_times; // 换项目倒计时
                        playSoundEvent.setFileName("relax5");
                        fileHead.addEvent(total_duration);
                        BusProvider.getInstance().post(
                                playSoundEvent);
                    }

                }
                break;
            case Constant.RUN_STATE_RELAX://放松倒计时
                sumTimes--;
                relaxHeartRate=heartRate;
                if (sumTimes <= 0) {
                    rl_resting.setVisibility(View.GONE);
                    RunState = Constant.RUN_STATE_END;
                    playSoundEvent.setFileName("runend");
                    BusProvider.getInstance().post(
                            playSoundEvent);
                }
                break;
            // save runs on every tick for as long as the state stays END.
            case Constant.RUN_STATE_END:
                save();
                break;

            default:
                break;
        }
        // playCount advances on every tick in every state, but announcements only play while
        // RUNNING.
        playCount++;
        // A heart rate above the target forces an announcement on this tick instead of waiting out
        // the spacing.
        if(heartRate>maxHR&&maxHR>0&&RunState==Constant.RUN_STATE_RUNNING){
            playCount=Constant.speek_space;

        }
        if (playCount >= Constant.speek_space&& RunState==Constant.RUN_STATE_RUNNING) {
            playCount = 0;
            // The checks run in order, so 185 bpm with maxHR 130 plays max180 rather than
            // maxheart, and an in-range 95 plays number95.
            if (heartRate < 60) {
                playSoundEvent.setFileName("min60");
            } else if (heartRate > 180) {
                playSoundEvent.setFileName("max180");
            }else if(heartRate>maxHR&&maxHR>0){
                playSoundEvent.setFileName("maxheart");
            }
            else {
                playSoundEvent.setFileName("number" + heartRate);
            }
            BusProvider.getInstance().post(
                    playSoundEvent);
        }
    }

    /**
     * Picks the text colour by target range. With range 90–130, a rate of 135 gives gplus_color_4,
     * 85 gives gplus_color_3 and 100 gives gplus_color_1.
     */
    @Override
    protected int getHeartTextColor(int heartRate) {
        if (heartRate > maxHR) {
            return R.color.gplus_color_4;
        }
        if (heartRate < minHR) {
            return R.color.gplus_color_3;
        }
        return R.color.gplus_color_1;
    }

    /**
     * Clamps minHR to at least 60 and maxHR to at most 140, then splits the 60–140 span into five
     * percentage shares: 90 and 130 give 37.5, 6.25, 37.5, 6.25 and 12.5. The clamping also
     * changes the bounds getHeartTextColor uses.
     */
    public void initSweepGradient() {
        if(minHR<60)minHR=60;
        if(maxHR>140)maxHR=140;
        float rate1=(minHR-60)/(float)80*100;
        float rate2=5/(float)80*100;
        float rate3=(maxHR-minHR-10)/(float)80*100;
        float rate4=5/(float)80*100;
        float rate5=100-rate4-rate3-rate2-rate1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim:
                initSweepGradient();
                return;
            // Clears the timer and the running flag, then sets up a new session through startRun.
            case R.id.rl_agin://重新开始运动
                sumTimes=0;
                isRun=false;
                startRun();
                return;
            case R.id.btn_opensetting:
                readyGoThenKill(RecipeActivity.class);
                return;
            default:
                return;
        }

    }

    /**
     * Requests a map screenshot asynchronously and writes it as a PNG named after fileCode under
     * the ECG store path; a null bitmap is ignored. As the messages built below show, a non-zero
     * int means the map had finished rendering.
     */
    public void createViewBitmap() {
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                if (null == bitmap) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(EcgFile.getStorePath(EcgCRApplication.context())+ fileCode + ".png");
                    // The quality argument has no effect for PNG, which is lossless.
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
                    if (b) {
                        buffer.append("截屏成功 ");
                    } else {
                        buffer.append("截屏失败 ");
                    }
                    if (i != 0) {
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
     * Time in milliseconds of the last back press that showed the exit hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is always consumed here; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(RunMapActivitybak.this, "再按一次退出运动", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;//更新firstTime
            } else {//两次按键小于2秒时，退出应用
                // While running, the screen stays to ask first; when idle it goes to the background.
                if (isRun) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RunMapActivitybak.this);
                    builder.setMessage("确认结束此次运动吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming saves and then finishes; save also opens the next
                                    // screen.
                                    dialog.dismiss();
                                    remoteMonitor.cancle();
                                    save();
                                    finish();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    checkedChanged(R.id.rb_map);
                } else {
                    // Nothing is saved on this path.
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
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds this screen's session setup on top of the base start.
     */
    @Override
    protected void startRun() {
        super.startRun();
        // Without a recording file the base leaves isRun false and nothing starts.
        if (!isRun) return;
        isWriteFile=true;
        rl_resting.setVisibility(View.VISIBLE);
        initSportParam();
        // The run begins with the resting count-down (state 1).
        RunState = Constant.RUN_STATE_PREPARE;
        sumTimes = Constant.resting_times;
        // Posts the first 101 message after one second; onDestroy and every exit path remove it.
        timeHandler.sendEmptyMessageDelayed(101,1000);
    }

    /**
     * Saves through the base first, then captures the route screenshot, stores an EcgRunData row
     * and opens the result screen, or the feedback screen when Constant.IS_FEEDBACK is set.
     * sumTimes at this point holds the current phase's count, not a session total.
     */
    @Override
    protected void save() {
        super.save();
        createViewBitmap();
        btn_run.setBackgroundResource(R.mipmap.icon_btn_start);
        EcgRunData data = new EcgRunData();
        data.setChs(1);
        data.setCollectTime(collectTime);
        data.setEvent(0);
        data.setFilePath("" + runTime);
        data.setFileName(fileCode + ".ecg");
        data.setFileCode(fileCode);
        data.setProSport(getProSport());
        data.setSportLog(getSportLog());
        // Joins the durations at exercise start and end with split_cell.
        data.setFeedback(startRun_total_duration+RunUtils.split_cell+endRun_total_duration);
        data.setLength(total_duration / 250);
        data.setStatus(0);
        data.setTimeLength(sumTimes);
        data.setSportType(Constant.SPORT_TYPE_HRV);
        data.setPointValueList(pointValues);
        Bundle bundle = new Bundle();
        bundle.putInt("time", sumTimes);
        bundle.putInt("heart", heartRate);
        bundle.putInt("minHeart", minHeart);
        bundle.putInt("maxHeart", maxHeart);
        bundle.putString("fileCode", fileCode);
        // Logged-in user data takes priority; otherwise the ids come from the zrq_share.pref
        // preferences, with userId defaulting to 0.
        if (Constant.users != null) {
            data.setPatientID(Constant.users.getPatientId() + "");
            data.setUserID(Constant.users.getUserID());

        } else {
            String urseId = PreferenceHelper.readString(EcgCRApplication.context(),
                    "zrq_share.pref", "userId", "0");
            data.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(),
                    "zrq_share.pref", "patientId"));
            data.setUserID(urseId);
        }
        data.setStatus(0);
        data.setUploadStatus(0);
        // The same object is inserted and then handed to the next screen in the bundle.
        CRDataDbHelper.getInstance(EcgCRApplication.context()).insert(data);
        bundle.putSerializable("ecgRunData", data);
        if (Constant.IS_FEEDBACK){
            readyGoThenKill(UserFeedbackActivity.class,bundle);
        }else
            readyGoThenKill(RunResultActivity.class, bundle);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending 101 message and the sensor listener; errors during map teardown are
        // ignored.
        timeHandler.removeMessages(101);
        unRegister();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
        }
    }


    /**
     * Fixes are used only between activate and deactivate, while mListener is set, and only when
     * the error code is 0.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The first fix becomes the route origin and gets the start marker.
                if(isFirstLatLng){
                    oldLatLng=latLng;
                    isFirstLatLng=false;
                    markerOption.position(latLng);
                    mAMap.addMarker(markerOption);
                }
                if(oldLatLng!=latLng){
                    Log.e("Amap",amapLocation.getLatitude()+","+amapLocation.getLongitude());
                    setUpMap(oldLatLng, latLng);
                    // Each fix adds the straight-line distance in metres from the previous point,
                    // so two fixes 50 m apart add 50. The route polyline grows by one segment per
                    // fix.
                    distance+=AMapUtils.calculateLineDistance(oldLatLng,latLng);
                    oldLatLng=latLng;
                    tx_gl.setText(StringUtils.formatToKM(distance));
                    // Without a user object the weight is unknown and the calories keep their text.
                    if (Constant.users != null)
                        tx_kcal.setText(StringUtils.formatToKL(Constant.users.getWeight(),distance));
                    // Time and pace update only while an item is being timed, and they use
                    // sumTimes, which restarts for each item.
                    if(RunState==Constant.RUN_STATE_RUNNING){
                        tx_map_times.setText(DateUtils.getDateFormat4(sumTimes*1000));
                        tx_ps.setText(StringUtils.formatToPS(sumTimes,distance));
                    }
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }
    /**
     * Previous fix, used as the start of the next route segment.
     */
    LatLng oldLatLng;
    /**
     * Tapping the map captures a screenshot.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        createViewBitmap();
    }
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap mAMap;
    /**
     * True until the first successful fix places the start marker.
     */
    boolean isFirstLatLng=true;


    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;

        // A client is built only when none exists. If construction throws, the method returns with
        // mListener set and no fixes will arrive.
        if (mlocationClient == null) {
            // The AMap location SDK declares that its constructor throws.
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // High-accuracy mode; startLocation then delivers fixes to onLocationChanged.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Stops, destroys and drops the client, so the next activate builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onMapLoaded() {
        // Zooms in by 8 levels once the map has loaded.
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(8));
    }


    /**
     * Route length in metres accumulated over all fixes since the screen was created.
     */
    float distance;
    /**
     * Draws one green geodesic segment between consecutive fixes.
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        mAMap.addPolyline(new PolylineOptions()
                .add(oldData,newData)
                .geodesic(true).color(Color.GREEN));
    }
    SensorManager mSensorManager;
    private Sensor mStepCount, mStepDetector;
    /**
     * Latest cumulative step-counter reading.
     */
    private float   mCount;
    /**
     * Sum of step-detector events; it is not shown on screen.
     */
    private float mDetector;
    /**
     * True until the first step-counter event sets bakCount.
     */
    boolean isFirst=true;
    //首次读取到的计步器数值，步数以此为起点
    private float bakCount;
    /**
     * Shows the steps since the first counter reading, so a first reading of 5000 and a later 5120
     * display 120. Detector events also refresh the text, using the last counter value.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            mCount = event.values[0];
            if(isFirst){
                bakCount=mCount;
                isFirst=false;
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // Detector events report 1.0 per step; other values are ignored.
            if (event.values[0] == 1.0) {
                mDetector += event.values[0];
            }
        }
        tx_steps.setText((int)(mCount-bakCount)+"");

    }

    /**
     * Accuracy changes need no handling here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
