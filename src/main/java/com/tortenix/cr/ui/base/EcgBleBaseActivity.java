/*
 * Runs an ECG acquisition screen over Bluetooth LE. When a Wi-Fi source is selected it reads from
 * ecgScoketService instead of the ECG link. It binds BluetoothLeService and connects the
 * remembered ECG device, or opens a picker of scanned devices. A broadcast receiver tracks the ECG
 * device and the POD, WBP, RBP and BP60 peripheral types through connect, service discovery,
 * handshake and data events. Three java.util.Timer threads share fields with the UI thread:
 * AcqTimerTask reads samples every 50 ms into capture buffers, a file write buffer and a draw
 * queue; DrawEcgTimerTask drains that queue for single-lead devices; UpdateTimerTask pushes heart
 * and blood-pressure values to remoteMonitor each second. The timer threads reach the views only
 * by posting numbered messages to handler. startRun opens a .ecg file and writes its header,
 * AcqTimerTask appends samples while isRun and isWriteFile are set, and save flushes the rest and
 * rewrites the header with the final counts.
 */
package com.tortenix.cr.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ecgmonitorhd.core.base.BaseAppCompatActivity;
import com.ecgmonitorhd.core.bus.BusProvider;
import com.ecgmonitorhd.core.dialog.DialogControl;
import com.ecgmonitorhd.core.dialog.WaitDialog;
import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.ecgmonitorhd.core.rx.RxUtils;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.services.BLECommand;
import com.ecgmonitorhd.ecglib.services.BP60SendHelper;
import com.ecgmonitorhd.ecglib.services.BleConnectInfo;
import com.ecgmonitorhd.ecglib.services.BluetoothConstant;
import com.ecgmonitorhd.ecglib.services.BluetoothLeService;
import com.ecgmonitorhd.ecglib.services.DevSendHelper;
import com.ecgmonitorhd.ecglib.services.PodSendHelper;
import com.ecgmonitorhd.ecglib.services.RBPSendHelper;
import com.ecgmonitorhd.ecglib.ui.adapter.LeDeviceListAdapter;
import com.ecgmonitorhd.ecglib.utils.ByteHelp;
import com.ecgmonitorhd.ecglib.utils.CFileHead;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.ecgmonitorhd.ecglib.utils.EcgParser;
import com.ecgmonitorhd.ecglib.utils.SFLMemoryUtils;
import com.ecgmonitorhd.ecglib.widget.ECGDynamicViewT;
import com.ecgmonitorhd.ecglib.widget.EcgGirdView;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.bean.PlaySoundEvent;
import com.tortenix.cr.remote.RemoteMonitor;
import com.tortenix.cr.service.EcgScoketService;
import com.tortenix.cr.view.base.BaseView;
import com.tortenix.cr.widget.ObservableScrollView;
import com.tortenix.cr.widget.RectangleView;
import com.tortenix.cr.widget.ScrollViewListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import rx.subscriptions.CompositeSubscription;

public abstract class EcgBleBaseActivity extends BaseAppCompatActivity implements BaseView, DialogControl {

    /**
     * Shared by every instance and used from the timer threads and the broadcast receiver to log
     * read losses, write errors and handler failures.
     */
    public static Logger log = Logger.getLogger(EcgBleBaseActivity.class);
    /**
     * Period in milliseconds of m_AcqTimer. onCreate schedules AcqTimerTask with it and no delay,
     * so the device buffer is polled about 20 times a second, even before a device connects.
     */
    private final static int ACQ_TASK_TIMER_PERIOD = 50;                  //心电采集周期
    /**
     * Period of drawTimer. AcqTimerTask creates that timer on its first non-empty single-lead
     * read, and each draw tick moves 16 or 32 samples, so about 267 or 533 samples a second reach
     * the view.
     */
    private final static int DRAW_TASK_TIMER_PERIOD = 60;                 //心电描绘周期
    private final static int ECG_DATA_BUFFER_SIZE = 1024;                 //心电缓冲区大小

    /**
     * Selects the sample source. When true, volts, heart rate and samples come from
     * ecgScoketService, not EcgParser, getDevState is skipped, and onServiceConnected makes no
     * Bluetooth connect attempt.
     */
    protected boolean isWifi = false;
    /**
     * Capture buffer for the multi-lead device types 3 and 5. The first index is the lead (0 to 7
     * or 0 to 11) and the second is saveIndex, which the acquisition task caps at 2500 before a
     * capture ends.
     */
    protected short[][] saveDatas = new short[12][3000];//存储12导数据
    /**
     * Capture buffer for single-lead devices. The acquisition task stores one sample per slot and
     * ends the capture when saveIndex reaches this length of 7504.
     */
    protected short[] saveDatas_191 = new short[7504];
    /**
     * When set, startRun is called as soon as an ECG link becomes readable (ACTION_GATT_READED) or
     * a Wi-Fi device registers (message 14), provided no run is active.
     */
    protected boolean isAutoRun = false;

    /**
     * Renewed in onResume and unsubscribed in onPause, so a subscription added to it lasts only
     * while the activity is in the foreground.
     */
    public CompositeSubscription _subscriptions = new CompositeSubscription();

    /**
     * True between a successful startRun and save. It gates file writing in AcqTimerTask, the
     * changRunState call in timeHandler, and whether the send-remote checkbox starts or stops
     * remoteMonitor at once.
     */
    protected boolean isRun = false;
    protected Date collectTime;

    /**
     * Upper and lower bounds passed to rectangleView.drawBg when message 13 is handled.
     */
    protected int maxHR = 140;

    protected int minHR = 90;

    protected int runTime = 30;

    /**
     * Bound to the send-remote checkbox. While true, samples are pushed to remoteMonitor by the
     * draw or acquisition task, and a readable ECG link starts remoteMonitor if it is not
     * connected.
     */
    protected boolean isSendRemote = true;

    protected PlaySoundEvent playSoundEvent;

    boolean IsWaveletDeNoise = true;
    /**
     * Monitor held by AcqTimerTask for the whole of each tick, so a tick's reads, buffer copies
     * and file writes happen as one block.
     */
    Object acqLock = new Object();


    /**
     * Capacity of SignDrawDataBuffer. When a new read would not fit, the acquisition task drops
     * the whole queue: with drawIndex 1000 and count 40, 1040 exceeds 1024, so drawIndex becomes 0
     * and the 40 new samples are stored from offset 0.
     */
    private static final int ECG_DATA_BUFFER_SIZE_SIGN = 1024;                 //心电缓冲区大小
    @Bind(R.id.btn_run)
    protected Button btn_run;
    @Bind(R.id.tv_battery)
    protected TextView tv_battery;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_runTime)
    protected TextView tv_runTime;
    @Bind(R.id.pb_battery)
    protected ProgressBar pb_battery;
    @Bind(R.id.tx_resting)
    protected TextView tx_resting;
    @Bind(R.id.rl_resting)
    protected View rl_resting;
    /**
     * onCreate attaches a scroll listener to this view that switches eCGDynamicView's sign mode on
     * and off by scroll position.
     */
    @Bind(R.id.scrollView2)
    ObservableScrollView scrollView;
    @Bind(R.id.tx_mac)
    TextView tx_mac;

    /**
     * Staging buffer for file writes. wrindex is its fill level in shorts. Single-lead reads are
     * flushed at 500 or when a read would pass 1024; multi-lead reads are stored as interleaved
     * frames of 4 or 8 shorts and flushed at 640; save writes whatever is left.
     */
    protected short[] m_WrDataBuffer = new short[2048];
    /**
     * Target of each device read, laid out lead by lead: lead j, sample i sits at smple_rate *
     * buf_size_s * j + i. Single-lead code reads only the first block.
     */
    private short[] m_ECGDataBuffer = new short[UtilConstants.buf_size_s * UtilConstants.smple_rate * UtilConstants.max_lead_count];

    /**
     * Queue between the acquisition and draw tasks. drawIndex is the number of queued samples, and
     * both tasks lock on this array while they change it.
     */
    private short[] SignDrawDataBuffer = new short[ECG_DATA_BUFFER_SIZE_SIGN];

    /**
     * Shows the oximeter value SP when a parameter packet arrives. It is null-checked before use.
     */
    protected TextView tx_spo;
    List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

    protected BluetoothDevice bp60Deivce;

    //当前心率值
    protected int heartRate = 0;                                //当前心率

    /**
     * 连接的蓝牙设备
     */
    protected BluetoothDevice ecgDevice;


    @Bind(R.id.remote_msg)
    protected TextView remote_msg;                                //远程状态


    /**
     * Target of heart-rate updates in message 1, which skips it when null, and of the limit
     * drawing in message 13.
     */
    protected RectangleView rectangleView;


    @Bind(R.id.eCGDynamicView)
    protected ECGDynamicViewT eCGDynamicView;                     //心电视图区

    @Bind(R.id.ecgGirdView)
    protected EcgGirdView ecgGirdView;


    /**
     * Shared spinner for searching, connecting and disconnecting. Message 2 dismisses it; that
     * message is posted 5 s after a search or connect starts, so the spinner is hidden even if no
     * device event arrives.
     */
    protected ProgressDialog progressDialog;                    //操作弹出框


    /**
     * Its background and text colour are switched by handler message 3 according to the remote
     * registration state.
     */
    protected Button btn_monitor;                                 //远程连接开始按钮

    protected int RunIndex = 0;
    /**
     * Compared with 0 and with Constant.RUN_STATE_END whenever a blood-pressure reading arrives: 0
     * stores it in hbp1/mbp1, RUN_STATE_END in hbp2/mbp2, and any other value leaves only
     * systolic/diastolic changed.
     */
    protected int RunState = 0;
    /**
     * Set when a WBP or RBP device finishes service discovery or a BP60 handshake arrives. Cleared
     * on disconnect of any of them or when one is picked again in the list.
     */
    protected boolean isConnWBP = false;
    /**
     * One-shot flag for WBP readings. A 0x30 reply is parsed only while it is true, and parsing
     * clears it, so later replies are ignored until it is set again.
     */
    protected boolean isWBP = false;


    /**
     * Together with isRun, enables appending samples to randomAccessFile in AcqTimerTask.
     */
    protected boolean isWriteFile;                                //是否写文件
    protected BluetoothDevice rbpDevice;

    protected BluetoothDevice wbpDevice;

    /**
     * Number of time points written to the file. Single-lead flushes add one per short; multi-lead
     * flushes divide the short count by 8 for type 5 and by 4 otherwise. save stores it as
     * total_dots and divides it by 250 for total_duration.
     */
    protected int total_duration = 0;
    protected boolean isConnPod = false;

    /**
     * True once a blood-pressure device has answered its handshake. Message 9 sends the
     * start-measure command only while it is set, though it keeps rescheduling itself either way.
     */
    protected boolean isCanWBP = false;

    /**
     * Open from a successful startRun until save or onDestroy closes it. The header is written at
     * offset 0, samples follow it, and save seeks back to rewrite the header.
     */
    protected RandomAccessFile randomAccessFile; // 声明一个RandomAccessFile
    protected Long fileLength;
    /**
     * Fill level of m_WrDataBuffer in shorts. Reset to 0 after each flush, and by save after the
     * final write.
     */
    protected int wrindex = 0; //记录缓冲区索引
    /**
     * Base name of the recording from EcgFile.getEcgNubmerCode(). startRun appends ".ecg" to the
     * storage path plus this code.
     */
    protected String fileCode;
    /**
     * Capture mode. While true, AcqTimerTask fills saveDatas_191 or saveDatas, posts message 99
     * with progress, and clears it and posts 98 when the buffer limit is reached.
     */
    protected boolean isSave;


    protected int endHeartRate; //结束时心率
    protected int preheatHeartRate; //预热时心率
    protected int startRun_total_duration; //运动前血压时间标志
    protected int endRun_total_duration; //运动后血压时间标志
    protected int relaxHeartRate; //放松时心率
    protected int repareHeartRate;//恢复时心率

    /**
     * Receives the countdown that handler message 99 computes from saveIndex. It is null-checked.
     */
    protected TextView tx_cj_mins;//采集时长

    /**
     * Gates showing and hiding the wait dialog. It is set true in onCreate and setContentView.
     */
    private boolean _isVisible;
    /**
     * Seconds left in a capture, as computed by message 99.
     */
    protected int secs; //秒
    /**
     * Created by startRun with channel count 4 for type 3, 8 for type 5 and the CFileHead default
     * otherwise. save fills in total_dots and total_duration and writes it again.
     */
    protected CFileHead fileHead;
    /**
     * Device picker dialog. Whether it is showing decides if scanned devices are added to the list
     * and if a found-device event may open a new picker.
     */
    protected AlertDialog popupWindow;
    protected Toolbar mToolbar;
    protected TextView tvTitle;
    protected int relaxTimes;//放松次数
    /**
     * Shown by timeHandler as milliseconds (sumTimes * 1000). startRun sets it to
     * Constant.warmup_times.
     */
    protected int sumTimes; //记录运动总时间
    /**
     * Once true, found-device broadcasts no longer open the picker. It is set when the picker
     * opens or an ECG device connects.
     */
    boolean ishow;
    protected int restIndex = 0;

    protected int minutetimes;//每分钟心率次数
    protected int maxHeart;//最大心率
    protected int minHeart;//最小心率
    protected int sumheart; //记录心率次数和

    protected UpdateTimerTask updateTimerTask;
    protected DrawEcgTimerTask drawEcgTimerTask;
    /**
     * Created and started in onCreate. closeAll cancels each task and its timer. The draw pair is
     * created lazily by the acquisition task when drawTimer is null, so after closeAll it is not
     * created again until drawTimer is rebuilt.
     */
    protected AcqTimerTask m_AcqTask;
    Timer heartTimer;
    Timer drawTimer;
    Timer m_AcqTimer;


    private BluetoothAdapter mBluetoothAdapter;                 //蓝牙适配器
    /**
     * Set in onServiceConnected and copied to BluetoothConstant.mBluetoothLeService. closeAll and
     * onServiceDisconnected set it to null.
     */
    protected BluetoothLeService newBluetoothLeService;
    /**
     * Model behind the picker list. It is cleared and refilled each time the picker opens or is
     * refreshed.
     */
    LeDeviceListAdapter mLeDeviceListAdapter;
    private SoundPool soundPool;
    /**
     * Samples taken per draw tick: 32 when more than 128 are queued, 16 otherwise.
     */
    protected int dwcount = 16;
    /**
     * Number of samples waiting in SignDrawDataBuffer. closeAll sets it to 0.
     */
    protected int drawIndex = 0;
    Object drawLock = new Object();
    /**
     * Rebuilt on each draw tick with length dwcount and handed to remoteMonitor and the view, so
     * each receiver gets an array of exactly the drawn length.
     */
    short[] dwdata = new short[16];
    short[] filterData = new short[64];
    protected boolean drawAll = true;
    protected int[] restinghearts = new int[Constant.REST_HEART_COUNT];

    /**
     * Becomes true once the oximeter sends parameter or enable-acknowledge packets. Until then,
     * heartbeat and version packets trigger the enable-parameters command again.
     */
    boolean isParamOn = false;
    /**
     * UpdateTimerTask adds heartRate to sumheart on ten ticks (heartcount 0 to 9). The eleventh
     * tick resets both to 0 without adding that tick's value.
     */
    protected int heartcount = 0;

    /**
     * Outside a run only the flag changes, and the next readable ECG link decides whether
     * remoteMonitor starts. During a run, checking starts it and unchecking cancels it if it is
     * connected.
     */
    @OnCheckedChanged(R.id.cb_sendRemote)
    void setIsSendRemote(CompoundButton toggleButton, boolean isChecked) {
        isSendRemote = isChecked;
        if (isRun) {
            if (isSendRemote) {
                remoteMonitor.start();
            } else {
                if (remoteMonitor.isConn()) {
                    remoteMonitor.cancle();
                }
            }
        }
    }


    /**
     * Sends the one-byte BEEP command only while the ECG link is up and the service registry still
     * has connection info for ecgDevice's address.
     */
    @OnClick(R.id.btn_beep)
    void sendBeep() {
        if (isConn && ecgDevice != null && BluetoothConstant.mBluetoothDeviceList.get(ecgDevice.getAddress()) != null) {
            newBluetoothLeService.writeCmd(new byte[]{BLECommand.BEEP}, BluetoothConstant.mBluetoothDeviceList.get(ecgDevice.getAddress()));
        }
    }


    public EcgBleBaseActivity() {
        super();
    }


    /**
     * Sent with every heart update to remoteMonitor.
     */
    protected int emergency = 0;//紧急标志

    protected int hbp1;//运动前血压高压
    protected int hbp2; //运动后血压高压
    protected int mbp1;//运动前血压低压
    protected int mbp2; //运动后血压低压

    /**
     * Latest reading from any blood-pressure source: WBP, RBP, BP60 or the Wi-Fi service. Sent to
     * remoteMonitor every second with heart rate and SP.
     */
    protected int systolic;//高血压
    protected int diastolic;//低血压

    protected BluetoothDevice podDevice;//当前的血氧仪

    /**
     * Created in onCreate with handler, so its status updates come back as handler messages.
     * Cancelled on ECG disconnect and in closeAll.
     */
    protected RemoteMonitor remoteMonitor;
    /**
     * Source of volts, heart rate, samples and blood pressure when isWifi is set. closeAll stops
     * it when present.
     */
    protected EcgScoketService ecgScoketService;//wifi 心电


    protected int HR0;
    protected int HR1;
    protected int HR2;
    protected int HR3;
    protected int HR4;
    protected int HR5;
    protected int HR6;
    /**
     * Oximeter value taken from byte 5 of a parameter packet, masked to 0 to 255. Sent in every
     * heart update.
     */
    protected int SP;
    protected int SP0;
    protected int SP1;
    protected int SP2;
    protected int SP3;
    protected int SP4;
    protected int SP5;
    protected int SP6;
    protected int RunState_back;

    /**
     * The order matters. Bluetooth enabling is requested first, then the saved ECG address is
     * restored, then the service is bound (the connect attempt waits for onServiceConnected), then
     * remoteMonitor and the timers are created. initChart and tx_devType use bound views, so the
     * layout must already be in place when this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _isVisible = true;

        playSoundEvent = new PlaySoundEvent();
        conn();

        // Falls back to the address stored in the preference file when nothing is held in memory.
        // closeAll clears the in-memory value but not the preference.
        if (UtilConstants.deviceMac == null || "".equals(UtilConstants.deviceMac)) {
            UtilConstants.deviceMac = PreferenceHelper.readString(this, "zrq_share.pref", "deviceMac");
        }

        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous. newBluetoothLeService stays null until onServiceConnected, so
        // code that uses it before then needs a connected service.
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        remoteMonitor = new RemoteMonitor();
        remoteMonitor.setHandler(handler);
        heartTimer = new Timer();
        m_AcqTimer = new Timer();
        m_AcqTask = new AcqTimerTask();
        updateTimerTask = new UpdateTimerTask();
        // Both timers start at once, but their tasks do nothing until isConn is true. Heart
        // updates run every 1000 ms and reads every ACQ_TASK_TIMER_PERIOD ms.
        heartTimer.schedule(updateTimerTask, 0, 1000);
        m_AcqTimer.schedule(m_AcqTask, 0, ACQ_TASK_TIMER_PERIOD);
        initChart();


        mLeDeviceListAdapter = new LeDeviceListAdapter(this);


        // A single spinner is built once and reused, with its message changed for each search,
        // connect or disconnect.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("");
        progressDialog.setMessage("加载中...");

            if (Constant.users != null) {
                tv_name.setText(Constant.users.getPatientName());
            }

        // At y 0 the view is switched to sign mode. From a quarter of its height down it is
        // switched off, and positions in between keep the last state. With a view height of 800,
        // the switch-off point is y 200.
        if (scrollView != null) {
            scrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    if (y == 0) {
                        eCGDynamicView.setSign(true);
                    }
                    if (y >= eCGDynamicView.getHeight() / 4) {
                        eCGDynamicView.setSign(false);
                    }
                }
            });
        }
        tx_devType.setTextColor(Color.RED);

    }

    /**
     * After the layout is set, a toolbar with id common_toolbar gets a back arrow that finishes
     * the activity. Its tv_title child becomes the target of setActionBarTitle.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        _isVisible = true;
        mToolbar = ButterKnife.findById(this, R.id.common_toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.mipmap.icon_white_arrow);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = (TextView) mToolbar.findViewById(R.id.tv_title);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, which unsubscribes _subscriptions.
        _subscriptions = RxUtils.getNewCompositeSubIfUnsubscribed(_subscriptions);
        // The receiver stays registered while paused, so a device event in the background is still
        // handled; a resume replaces that registration instead of adding a second one.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ex) {
        }
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Clearing it lets the single-lead draw task and the multi-lead path post heart-rate
        // message 1 again, and lets the draw task update the view.
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // closeAll stops the timers, service and receiver before the file is closed.
        super.onDestroy();
        closeAll();
        // A run left without save() still holds its recording file open.
        try {
            if (randomAccessFile != null) randomAccessFile.close();
        } catch (IOException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From here, message 1 and single-lead drawing stop while the activity is paused.
        // Acquisition, file writing and remote sending go on.
        isPause = true;

        RxUtils.unsubscribeIfNotNull(_subscriptions);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showLoading(String msg) {

        // Both loading methods go to the wait dialog, which is shown only while _isVisible is
        // true.
        showWaitDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideWaitDialog();
    }

    private WaitDialog _waitDialog;

    /**
     * 显示进度框
     */
    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    /**
     * Reuses a single WaitDialog and updates its message on each call. Returns null when not
     * visible or when building the dialog failed.
     */
    @Override
    public WaitDialog showWaitDialog(String message) {
        WaitDialog dialog = null;
        if (_isVisible) {

            if (_waitDialog == null) {
                _waitDialog = getWaitDialog(this, message);
            }

            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            dialog = _waitDialog;
        }
        return dialog;
    }

    /**
     * Drops the reference after dismissing it, so the next show builds a new dialog.
     */
    @Override
    public void hideWaitDialog() {
        if (_isVisible && _waitDialog != null) {
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Any exception while building the dialog is printed, and null is returned. Callers check for
     * null before showing it.
     */
    private WaitDialog getWaitDialog(Activity activity, String message) {
        WaitDialog dialog = null;
        try {
            dialog = new WaitDialog(activity, R.style.dialog_waiting);
            dialog.setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }


    @Override
    public void setActionBarTitle(String msg) {
        // Does nothing when the layout has no toolbar title view.
        if (tvTitle != null) {
            tvTitle.setText(msg);
        }
    }


    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    /**
     * Only a toast is shown. The ECG link and remote state are not touched here.
     */
    @Override
    protected void onNetworkDisConnected() {
        this.showToast("网络已断开");
    }


    /**
     * Sizes the trace and grid views: height is the display height minus 120 dp, width is the
     * display width minus 10 px, doubled for types 3 and 5. With a display 1080 px wide this gives
     * 1070, or 2140 for type 5. It is called again whenever the device type may have changed.
     */
    protected void initChart() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowHeight = wm.getDefaultDisplay().getHeight() - dip2px(this, 120);
        int windowWith = wm.getDefaultDisplay().getWidth() - 10;
        if (UtilConstants.DEVICE_TYPE == 3 || UtilConstants.DEVICE_TYPE == 5) {
            windowWith = windowWith * 2;
        }
        ViewGroup.LayoutParams lps = eCGDynamicView.getLayoutParams();
        lps.width = windowWith;
        lps.height = windowHeight;
        eCGDynamicView.setLayoutParams(lps);
        eCGDynamicView.setM_bLayoutInvalid(true);

        ViewGroup.LayoutParams lps3 = ecgGirdView.getLayoutParams();
        lps3.width = windowWith;
        lps3.height = windowHeight;
        ecgGirdView.setLayoutParams(lps3);
    }


    int windowHeight;

    /**
     * Converts dp to px with the display density and truncates. At density 2.0, 120 dp gives 240
     * px, and 0.6 px would become 0.
     */
    public int dip2px(Context context, float dpValue) {
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Last battery percentage reported by the device. Handler message 4 reads this field when it
     * runs, not a value carried in the message.
     */
    int pwr_percent_bak = 0;

    /**
     * Called on every acquisition tick while connected. Message 4 is posted only when the
     * percentage differs from the previous tick, so an unchanged battery causes no UI work.
     */
    public void updateVolet() {
        int pwr_percent = isWifi ? ecgScoketService.getVolt() : EcgParser.getVolt();  //电量百分比
        if (pwr_percent != pwr_percent_bak) {
            handler.sendEmptyMessage(4);
        }
        pwr_percent_bak = pwr_percent;
    }


    protected boolean isPause = false;

    /**
     * 心率 更新定时器
     */
    protected class UpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            // Nothing is tracked or sent while the ECG link is down.
            if (isConn) {
                // A heart rate of 0 means no reading and is kept out of the min and max.
                if (heartRate > 0) {
                    if (heartRate < minHeart) {
                        minHeart = heartRate;
                    }
                    if (heartRate > maxHeart) {
                        maxHeart = heartRate;
                    }
                }

                if (heartcount < 10) {
                    sumheart += heartRate;
                    heartcount++;
                } else {
                    sumheart = 0;
                    heartcount = 0;
                }
                remoteMonitor.updateHeart(heartRate, emergency, SP, systolic, diastolic);
            }
        }
    }

    /*
     * 描波定时器
     */
    protected class DrawEcgTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (drawLock) {
                // Constant.IS_ECG_CONNTIONED also allows drawing, so samples can be drawn without
                // isConn being set.
                if (isConn || Constant.IS_ECG_CONNTIONED) {
                    // More than 16 samples must be queued; exactly 16 waits for the next tick. A
                    // backlog above 128 doubles the take: with 140 queued, 32 are drawn and 108
                    // remain, and the next tick takes 16.
                    if (drawIndex > 16) {
                        if (drawIndex > 128) {
                            dwcount = 32;
                            dwdata = new short[dwcount];
                        } else {
                            dwcount = 16;
                            dwdata = new short[dwcount];
                        }
                        synchronized (SignDrawDataBuffer) {
                            System.arraycopy(SignDrawDataBuffer, 0, dwdata, 0, dwcount);
                            drawIndex = drawIndex - dwcount;
                            // drawIndex is reduced first, so the call moves the remaining queued
                            // samples from offset dwcount to the front of the queue.
                            SFLMemoryUtils.MemoryCopy(SignDrawDataBuffer, dwcount, SignDrawDataBuffer, 0, drawIndex);
                        }
                        // The heart rate is refreshed at the draw rate for single-lead devices.
                        heartRate = isWifi ? ecgScoketService.getHeartRate() : EcgParser.getHeartRate();  //EcgParser获取心率方法

                        if (isSendRemote) {
                            remoteMonitor.putData191(dwdata, dwcount);
                        }
                        // While paused, samples are still drained and sent remotely but not drawn,
                        // so the queue does not fill up while the view is hidden.
                        if (!isPause) {
                            handler.sendEmptyMessage(1);
                            if (eCGDynamicView != null) {
                                eCGDynamicView.DrawNewData_191(dwdata, dwcount);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 采集定时器
     */
    protected class AcqTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (acqLock) {
                if (isConn) {
                    updateVolet();
                    // After a reported read loss, an active capture starts again from index 0, so
                    // a stored capture has no gap.
                    if (EcgParser.getLostCount() > 0) {
                        log.info("lost data!!");
                        if (isSave) {
                            saveIndex = 0;
                        }
                    }


                    // count is the number of samples per lead in this read, at most smple_rate *
                    // buf_size_s. 0 means no new data.
                    int count = isWifi ? ecgScoketService.getECGData(m_ECGDataBuffer, UtilConstants.smple_rate * UtilConstants.buf_size_s)
                            : EcgParser.getEcgData(m_ECGDataBuffer, UtilConstants.smple_rate * UtilConstants.buf_size_s);

                    //读取设备状态
                    if (!isWifi) getDevState();
                    if (count > 0) {

                       // Types 3 and 5 are the multi-lead layouts. All other types use the
                       // single-lead path below.
                       if (UtilConstants.DEVICE_TYPE != 3 && UtilConstants.DEVICE_TYPE != 5) {

                            // Stores samples one by one until 7504 are held, then clears isSave,
                            // resets saveIndex and posts 98. Message 99 is posted once per stored
                            // sample.
                            if (isSave) {
                                for (int i = 0; i < count; i++) {
                                    if (saveIndex >= 7504) {
                                        isSave = false;
                                        saveIndex = 0;
                                        handler.sendEmptyMessage(98);
                                        break;
                                    }
                                    saveDatas_191[saveIndex] = m_ECGDataBuffer[i];
                                    saveIndex++;
                                    handler.sendEmptyMessage(99);
                                }
                            }


                            if (count > 128) {
                                log.info("count 大于128========" + count);
                            }
                            // Flushes the staging buffer once it holds 500 shorts, before this
                            // read is appended. Each short is counted as one time point.
                            if (isRun && isWriteFile) {
                                if (wrindex >= 500) {
                                    try {
                                        randomAccessFile.write(ByteHelp.shortArrayToByteArray(m_WrDataBuffer, wrindex));
                                        total_duration += wrindex;
                                        wrindex = 0;
                                    } catch (IOException e) {
                                        log.info("写入ecg文件发生错误" + e.getMessage());
                                    }
                                }
                                if (wrindex + count > 1024) {
                                    try {
                                        log.info("写入ecg文件发生错误超出缓冲区" + "count=" + count + "wrindex==" + wrindex);
                                        // Worked example: wrindex 900 and count 200 give wcount
                                        // 76. The first 124 samples fill m_WrDataBuffer to 1024,
                                        // those 1024 values are written, and the last 76 samples
                                        // of the read start the buffer again (wrindex 76).
                                        int wcount = (wrindex + count) - 1024;
                                        //填满缓冲区
                                        System.arraycopy(m_ECGDataBuffer, 0, m_WrDataBuffer, wrindex, 1024 - wrindex);
                                        wrindex = wrindex + (1024 - wrindex);
                                        randomAccessFile.write(ByteHelp.shortArrayToByteArray(m_WrDataBuffer, wrindex));
                                        total_duration += wrindex;
                                        wrindex = 0;
                                        //重新填充缓冲区
                                        System.arraycopy(m_ECGDataBuffer, count - wcount, m_WrDataBuffer, wrindex, wcount);
                                        wrindex = wrindex + wcount;
                                    } catch (Exception e) {
                                        log.info("写入ecg文件发生错误" + e.getMessage());
                                    }
                                } else {
                                    // The read fits, so it is appended whole after the current
                                    // fill level.
                                    System.arraycopy(m_ECGDataBuffer, 0, m_WrDataBuffer, wrindex, count);
                                    wrindex = wrindex + count;
                                }
                            }

                            // Queues the single-lead read for the draw task under the queue's
                            // lock, dropping the old queue when it would overflow.
                            synchronized (SignDrawDataBuffer) {
                                if (drawIndex + count > ECG_DATA_BUFFER_SIZE_SIGN) {
                                    log.info("drawIndex===" + drawIndex + "   count==" + count);
                                    drawIndex = 0;
                                }
                                System.arraycopy(m_ECGDataBuffer, 0, SignDrawDataBuffer, drawIndex, count);
                                drawIndex += count;
                            }

                            // The draw task exists only for single-lead data. It is created on the
                            // first non-empty read, and a new timer is started only when drawTimer
                            // is null.
                            if (drawEcgTimerTask == null) {
                                drawEcgTimerTask = new DrawEcgTimerTask();
                                if (drawTimer == null) {
                                    drawTimer = new Timer();
                                    drawTimer.schedule(drawEcgTimerTask, 0, DRAW_TASK_TIMER_PERIOD);
                                }
                            }
                        } else {

                            if (isSave) {
                                // The 2500 limit is checked once before the loop, not per sample.
                                // The capture stops at the start of the next tick after saveIndex
                                // reaches 2500, and message 98 ends the capture; that tick stores
                                // nothing more.
                                if (saveIndex >= 2500) {
                                    saveIndex = 0;
                                    isSave = false;
                                    handler.sendEmptyMessage(98);
                                }
                                // Type 3 stores 8 leads and type 5 stores 12. Sample i of lead j
                                // comes from its lead block: for j 2 and i 3 the source index is
                                // smple_rate * buf_size_s * 2 + 3.
                                int lcount = 8;
                                if (UtilConstants.DEVICE_TYPE == 5) {
                                    lcount = 12;
                                }
                                for (int i = 0; isSave && i < count; i++) {
                                    for (int j = 0; j < lcount; j++) {
                                        saveDatas[j][saveIndex] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * j + i];
                                    }
                                    saveIndex++;
                                }
                                // Progress is posted once per read, and only while the capture is
                                // still running.
                                if (isSave) handler.sendEmptyMessage(99);
                            }


                            // The multi-lead path reads heart rate from EcgParser on every tick.
                            heartRate = EcgParser.getHeartRate();
                            if (!isPause) {
                                handler.sendEmptyMessage(1);
                            }
                            // Multi-lead blocks are drawn straight from the read buffer on this
                            // timer thread, without the draw queue.
                            eCGDynamicView.DrawNewData(m_ECGDataBuffer, count);
                            if (isRun && isWriteFile) {
                                // Flushes at 640 shorts. The time points counted are the shorts
                                // divided by the frame width: 640 shorts give 80 for type 5 and
                                // 160 for type 3.
                                if (wrindex >= 640) {
                                    try {
                                        randomAccessFile.write(ByteHelp.shortArrayToByteArray(m_WrDataBuffer, wrindex));
                                        if (UtilConstants.DEVICE_TYPE == 5) {
                                            total_duration += wrindex / 8;
                                        }else{
                                            total_duration += wrindex / 4;
                                        }

                                        wrindex = 0;
                                    } catch (IOException e) {
                                        log.info("写入ecg文件发生错误" + e.getMessage());
                                    }
                                }
                                // Each sample becomes one frame taken from leads 0, 1, 6 and 7;
                                // type 5 adds leads 8 to 11. A type 3 frame fills wrindex to
                                // wrindex+3 and advances by 4; a type 5 frame fills up to
                                // wrindex+7 and advances by 8.
                                for (int i = 0; i < count; i++) {
                                    m_WrDataBuffer[wrindex] = m_ECGDataBuffer[i];
                                    m_WrDataBuffer[wrindex + 1] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s + i];
                                    m_WrDataBuffer[wrindex + 2] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 6 + i];
                                    m_WrDataBuffer[wrindex + 3] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 7 + i];
                                    if (UtilConstants.DEVICE_TYPE == 5) {
                                        m_WrDataBuffer[wrindex + 4] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 8 + i];
                                        m_WrDataBuffer[wrindex + 5] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 9 + i];
                                        m_WrDataBuffer[wrindex + 6] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 10 + i];
                                        m_WrDataBuffer[wrindex + 7] = m_ECGDataBuffer[UtilConstants.smple_rate * UtilConstants.buf_size_s * 11 + i];
                                        wrindex += 4;
                                    }
                                    wrindex += 4;
                                }
                            }

                            // The remote packet format follows the type: putData194 for type 3,
                            // putData198 for type 5.
                            if (isSendRemote) {
                                if (UtilConstants.DEVICE_TYPE == 3) {
                                    remoteMonitor.putData194(m_ECGDataBuffer, count);
                                } else if (UtilConstants.DEVICE_TYPE == 5) {
                                    remoteMonitor.putData198(m_ECGDataBuffer, count);
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Called on message 98 when a capture fills its buffer. Here it does nothing.
     */
    protected void caijiend() {

    }

    /**
     * Samples stored in the current capture. It is written by the acquisition thread and read by
     * message 99 on the UI thread.
     */
    int saveIndex = 0;//存储数据长度

    /**
     * Runs on the thread that created the activity, so timer threads and the receiver change views
     * only through these message codes. Any exception in a case is logged and that message is
     * dropped.
     */
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Heart-rate display update, posted by the draw and acquisition tasks while
                    // not paused.
                    case 1:
                        if (rectangleView != null)
                            rectangleView.setHeartRate(heartRate);
                        break;
                    // Posted 5 s after a search or connect starts, so the spinner does not stay up
                    // when no device answers.
                    case 2:
                        progressDialog.dismiss();
                        break;
                    // Shows registered or failed remote monitoring according to
                    // remoteMonitor.getRegister().
                    case 3:
                        if (remoteMonitor != null && remoteMonitor.getRegister()) {
                            if (remote_msg != null) {
                                remote_msg.setText("监护中...");
                                remote_msg.setTextColor(Color.GREEN);
                            }
                            if (btn_monitor != null) {
                                btn_monitor.setBackgroundResource(R.drawable.btn_rect_bg_red);
                                btn_monitor.setTextColor(Color.parseColor("#c9767f"));
                            }

                        } else {
                            if (remote_msg != null) {
                                remote_msg.setText("监护失败");
                                remote_msg.setTextColor(Color.RED);
                            }
                            if (btn_monitor != null) {
                                btn_monitor.setBackgroundResource(R.drawable.btn_rect_bg);
                                btn_monitor.setTextColor(Color.parseColor("#eae5e5"));
                            }
                        }
                        break;
                    // Shows pwr_percent_bak and switches to the red drawable below 20: 19 is red,
                    // 20 is not.
                    case 4:
                        if (tv_battery != null) {
                            tv_battery.setText(pwr_percent_bak + "%");
                            pb_battery.setProgress(pwr_percent_bak);
                            if (pwr_percent_bak < 20) {
                                pb_battery.setProgressDrawable(getResources().getDrawable(R.drawable.progree_bg_red));
                            } else {
                                pb_battery.setProgressDrawable(getResources().getDrawable(R.drawable.progree_bg_back));
                            }
                        }
                        break;
                    // Shows the lead and device-type text that getDevState built on the
                    // acquisition thread.
                    case 5:
                        if (tx_devType != null) {
                            tx_devType.setText(devTxt);
                        }
                        break;
                    // Sends the WBP handshake. While the write fails it shows a toast and tries
                    // again in 2 s. Incoming WBP data removes any pending retry.
                    case 6:

                        if (wbpDevice != null) {
                            BleConnectInfo bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                    .get(wbpDevice.getAddress());
                            if (bleConnectInfo != null) {
                                byte[] cmd = DevSendHelper.getConnectInfo();
                                boolean flag = newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                if (!flag) {
                                    Toast.makeText(EcgBleBaseActivity.this, " 发送握手指令到血压计失败", Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessageDelayed(6, 2000);
                                } else {
                                    Toast.makeText(EcgBleBaseActivity.this, " 发送握手指令到血压计成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    // Same retry pattern for the RBP connect command. Any RBP reply removes
                    // pending retries.
                    case 7:

                        if (rbpDevice != null) {

                            BleConnectInfo bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                    .get(rbpDevice.getAddress());
                            if (bleConnectInfo != null) {
                                byte[] cmd = RBPSendHelper.getSendComm(RBPSendHelper.CONN_COMMD);
                                boolean flag = newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                if (!flag) {
                                    Toast.makeText(EcgBleBaseActivity.this, " 发送连接指令到血压计失败", Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessageDelayed(7, 2000);
                                } else {
                                    Toast.makeText(EcgBleBaseActivity.this, " 发送连接指令到血压计成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    // Posted by getDevState when the leads come off; it plays the "dltl" sound
                    // through the event bus.
                    case 8:
                        playSoundEvent.setFileName("dltl");
                        BusProvider.getInstance().post(playSoundEvent);
                        break;
                    // Repeats every 2 s as long as rbpDevice is set. The start-measure command is
                    // sent only when isCanWBP is true and the service is bound, and matching RBP
                    // replies remove the pending repeat.
                    case 9:
                        if (rbpDevice != null) {
                            BleConnectInfo rbpBleConnectInfo = BluetoothConstant.mBluetoothDeviceList.get(rbpDevice.getAddress());
                            if (rbpBleConnectInfo != null && newBluetoothLeService != null && isCanWBP) {
                                newBluetoothLeService.writeCmd(RBPSendHelper.getSendComm(RBPSendHelper.START_MEASURE_COMMD), rbpBleConnectInfo);
                            }
                            handler.sendEmptyMessageDelayed(9, 2000);
                        }
                        break;
                    // Plays a sound, then posts the oximeter command 1 s later.
                    case 10:
                        playSoundEvent.setFileName("walkopen");
                        BusProvider.getInstance().post(playSoundEvent);
                        handler.sendEmptyMessageDelayed(11, 1000);
                        break;
                    // Sends the oximeter ID command and retries every 2 s while the write fails. A
                    // heartbeat or version packet from the device removes pending retries.
                    case 11:
                        if (podDevice != null) {
                            BleConnectInfo bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                    .get(podDevice.getAddress());
                            if (bleConnectInfo != null) {
                                byte[] cmd = PodSendHelper.SendCMDID();
                                boolean flag = newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                if (!flag) {
                                    Toast.makeText(EcgBleBaseActivity.this, "发送心跳上行包到血氧仪失败", Toast.LENGTH_SHORT).show();
                                    handler.sendEmptyMessageDelayed(11, 2000);
                                } else {
                                    Toast.makeText(EcgBleBaseActivity.this, "发送心跳上行包到血氧仪成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    // Asks the BP60 device for its status. It is posted 2 s after a handshake or
                    // after a key-mode change.
                    case 12:
                        newBluetoothLeService.postDataWrite(BP60SendHelper.getSendComm(BP60SendHelper.REQ_BP_STATU));
                        break;
                    case 13:
                        rectangleView.drawBg(maxHR, minHR);
                        break;
                    // The Wi-Fi service reports link state here, and it drives isConn the same way
                    // the BLE receiver does.
                    case Constant.MESSAGE_STATE_CHANGE: // wifi 连接状态
                        isConn = msg.arg1 == EcgScoketService.STATE_CONNECTED;
                        break;
                    // A registered Wi-Fi device may have a different layout, so the chart is
                    // resized, and an automatic run is started if one is pending.
                    case 14: // wifi 心电设备已注册
                        initChart();
                        if (!isRun && isAutoRun) {
                            startRun();
                        }
                        break;
                    // Wi-Fi blood-pressure reading, filed as before or after the run by RunState
                    // like the BLE readings.
                    case Constant.MESSAGE_UPDATE_RBP:
                        systolic = ecgScoketService.getSystolic();
                        diastolic = ecgScoketService.getDiastolic();
                        if (RunState == Constant.RUN_STATE_END) {
                            hbp2 = systolic;
                            mbp2 = diastolic;
                        } else if (RunState == 0) {
                            hbp1 = systolic;
                            mbp1 = diastolic;
                        }
                        showWbp();
                        break;
                    case Constant.MESSAGE_CONN_LOST:
                        isConn = false;
                        break;
                    case 98:
                        caijiend();
                        break;
                    // Elapsed capture seconds are saveIndex / 250 (integer division), subtracted
                    // from 10 for multi-lead types or 30 otherwise. With saveIndex 1250, the
                    // display shows 5 or 25.
                    case 99:
                        if (UtilConstants.DEVICE_TYPE == 3 || UtilConstants.DEVICE_TYPE == 5) {
                            secs = (10 - (saveIndex / 250));
                        } else {
                            secs = (30 - (saveIndex / 250));
                        }
                        if (tx_cj_mins != null) {
                            tx_cj_mins.setText(secs + "");
                        }
                        break;
                }
            } catch (Exception e) {
                log.error("handler message error!", e);
            }
        }
    };

    /**
     * Runs on the acquisition thread for BLE reads. It rebuilds devTxt from lead-off bits 0 and 1
     * and the reported device type, posts it with message 5, then runs the status-bit check.
     */
    void getDevState() {
        devTxt = "";
        short leadStatus = EcgParser.getLeadOff(); //获取导联状态
        if ((leadStatus & 0x01) == 0x01 || (leadStatus & 0x02) == 0x02) {
            devTxt = "导联线脱落";
            // dltl starts at 300, so the first lead-off plays the sound at once. While the leads
            // stay off it plays again about every 300 ticks (about 15 s at 50 ms). The counter is
            // not reset when the leads reattach.
            if (dltl >= 300) {
                dltl = 0;
                handler.sendEmptyMessage(8);
            }
            dltl++;
        }
        // Reported type 0 is always accepted. Otherwise a pad build expects 196 and other builds
        // expect 170, and DEVICE_TYPE 5 skips the check entirely.
        int devType = EcgParser.getDevType(); //获取设备类型
        if (UtilConstants.ISPAD) {
            if (devType != 0 && devType != 196 && UtilConstants.DEVICE_TYPE != 5) {
                devTxt += " 设备类型错误";
            }
        } else {
            if (devType != 0 && devType != 170 && UtilConstants.DEVICE_TYPE != 5) {
                devTxt += " 设备类型错误";
            }
        }
        // Posted on every tick, even with empty text, so a cleared condition also clears the
        // label.
        handler.sendEmptyMessage(5);
        getBitStatus();
    }

    @Bind(R.id.tx_devType)
    TextView tx_devType;
    /**
     * Written on the acquisition thread and read by handler message 5 on the UI thread.
     */
    String devTxt;
    /**
     * All the actions the receiver handles. Connect, disconnect and readable events come from one
     * prefix and service, data and battery events from another, so any new action must be added
     * here to arrive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_BA_BATTERY");    // 电量
        intentFilter.addAction("com.bleapi.BLEAPI_GATT_FOUNDDEVICE");
        intentFilter.addAction("com.tortenix.ecg.ACTION_GATT_READED");  //读取蓝牙返回
        intentFilter.addAction("com.example.bluetooth.le.notification.success");
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.ACTION_DATA_AVAILABLE"); //收到数据
        intentFilter.addAction("com.ecgmonitorhd.bluetooth.le.BP60_DATA");

        return intentFilter;
    }

    /**
     * 蓝牙广播回调事件处理
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            BluetoothDevice device;
            BleConnectInfo bleConnectInfo;
            byte[] data;
            try {
                // For the ECG type the picker is closed and blocked, and the chart is resized.
                // isConn is not set yet; that waits for ACTION_GATT_READED.
                if ("com.tortenix.ecg.ACTION_GATT_CONNECTED".equals(action)) {   //connect
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                .get(device.getAddress());
                        if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_ECG) {
                            progressDialog.dismiss();
                            ishow = true;
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            ecgDevice = device;
                            initChart();
                            Toast.makeText(EcgBleBaseActivity.this, "心电设备蓝牙连接中", Toast.LENGTH_SHORT).show();
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_POD) {
                            podDevice = intent.getParcelableExtra("device");
                            Toast.makeText(EcgBleBaseActivity.this, "血氧仪的蓝牙连接中", Toast.LENGTH_SHORT).show();
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_WBP) {
                            wbpDevice = intent.getParcelableExtra("device");
                            Toast.makeText(EcgBleBaseActivity.this, "血压计的设备蓝牙连接中", Toast.LENGTH_SHORT).show();
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_RBP) {
                            rbpDevice = intent.getParcelableExtra("device");
                            Toast.makeText(EcgBleBaseActivity.this, "血压计的设备蓝牙连接中", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if ("com.bleapi.BLEAPI_GATT_FOUNDDEVICE".equals(action)) {
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        String macaddress = intent.getStringExtra("macaddress");
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList.get(device.getAddress());
                        if (!isConn && bleConnectInfo == null) {
                            if (macaddress.equals(UtilConstants.deviceMac)) {
                                ecgDevice = device;
                                newBluetoothLeService.connect(ecgDevice.getAddress());
                            } else {
                                if (!isConn && !ishow) {
                                    if (popupWindow == null || !popupWindow.isShowing()) {
                                        openDevicesView();
                                        ishow = true;
                                    }
                                }
                            }
                        } else {
                            if (!isConn && !ishow) {
                                if (popupWindow == null || !popupWindow.isShowing()) {
                                    openDevicesView();
                                    ishow = true;
                                }
                            }
                        }
                        // While the picker is showing, every found device is added to its list.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            mLeDeviceListAdapter.addDevice(device);
                        }
                    }
                } else if ("com.tortenix.ecg.ACTION_GATT_DISCONNECTED".equals(action)) {                //disconnect
                    progressDialog.dismiss();
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                .get(device.getAddress());
                        if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_ECG) {
                            Toast.makeText(EcgBleBaseActivity.this, "心电设备已断开", Toast.LENGTH_SHORT).show();
                            isConn = false;
                            if (remoteMonitor.isConn()) {
                                remoteMonitor.cancle();
                            }
                            if (UtilConstants.deviceMac != null && !("".equals(UtilConstants.deviceMac))) {
                                newBluetoothLeService.connect(UtilConstants.deviceMac);
                            }
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_POD) {
                            Toast.makeText(EcgBleBaseActivity.this, "血氧仪设备已断开", Toast.LENGTH_SHORT).show();
                            isConnPod = false;
                            isParamOn = false;
                            newBluetoothLeService.closeDevice(device);
                            podDevice = null;
                            UtilConstants.deviceMac_pod = "";
                            playSoundEvent.setFileName("pod_disconn");
                            BusProvider.getInstance().post(playSoundEvent);
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_WBP) {
                            Toast.makeText(EcgBleBaseActivity.this, "血压计设备已断开", Toast.LENGTH_SHORT).show();
                            isConnWBP = false;
                            isCanWBP = false;
                            newBluetoothLeService.closeDevice(device);
                            UtilConstants.deviceMac_wbp = "";
                            wbpDevice = null;
                            playSoundEvent.setFileName("wbp_disconn");
                            BusProvider.getInstance().post(playSoundEvent);
                            showWbp();
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_RBP) {
                            Toast.makeText(EcgBleBaseActivity.this, "血压计设备已断开", Toast.LENGTH_SHORT).show();
                            isConnWBP = false;
                            isCanWBP = false;
                            newBluetoothLeService.closeDevice(device);
                            UtilConstants.deviceMac_rbp = "";
                            rbpDevice = null;
                            playSoundEvent.setFileName("wbp_disconn");
                            BusProvider.getInstance().post(playSoundEvent);
                            showWbp();
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_BP60) {
                            Toast.makeText(EcgBleBaseActivity.this, "血压计设备已断开", Toast.LENGTH_SHORT).show();
                            isConnWBP = false;
                            isCanWBP = false;
                            newBluetoothLeService.disconnectBPPDevice(device);
                            UtilConstants.deviceMac_bp60 = "";
                            bp60Deivce = null;
                            playSoundEvent.setFileName("wbp_disconn");
                            BusProvider.getInstance().post(playSoundEvent);
                            showWbp();
                        }
                    }
                } else if ("com.ecgmonitorhd.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    progressDialog.dismiss();
                    int status = intent.getIntExtra("com.ecgmonitorhd.state", 1);
                    if (status == 0) {
                        Toast.makeText(EcgBleBaseActivity.this, "获取蓝牙服务成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EcgBleBaseActivity.this, "获取蓝牙服务失败", Toast.LENGTH_SHORT).show();
                    }

                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList.get(device.getAddress());
                        if (bleConnectInfo != null && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_WBP) {
                            wbpDevice = device;
                            isConnWBP = true;
                            handler.sendEmptyMessageDelayed(6, 1000);
                        }
                        if (bleConnectInfo != null && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_RBP) {
                            rbpDevice = device;
                            isConnWBP = true;

                            handler.sendEmptyMessageDelayed(7, 1000);
                        } else if (bleConnectInfo != null && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_POD) {
                            podDevice = device;
                            isConnPod = true;
                            handler.sendEmptyMessageDelayed(11, 1000);
                        }
                    }
                } else if ("com.tortenix.ecg.ACTION_GATT_READED".equals(action)) {
                    progressDialog.dismiss();
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        tx_mac.setText(device.getAddress());
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList
                                .get(device.getAddress());
                        if (bleConnectInfo != null) {
                            bleConnectInfo.removeHandler();
                        }
                        if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_ECG) {
                            isConn = true;
                            if (isSendRemote && !remoteMonitor.isConn()) {
                                remoteMonitor.start();
                            }
                            ecgDevice = device;
                            newBluetoothLeService.writeCmd(new byte[]{BLECommand.BEEP}, bleConnectInfo);
                            Toast.makeText(EcgBleBaseActivity.this, "连接成功开始读取心电数据", Toast.LENGTH_SHORT).show();
                            if (!isRun && isAutoRun) {
                                startRun();
                            }
                        }
                    }
                } else if ("com.ecgmonitorhd.bluetooth.le.ACTION_BA_BATTERY".equals(action)) {        // 电量更新
                    progressDialog.dismiss();
                    int pwr_percent = intent.getIntExtra("com.ecgmonitorhd.bluetooth.le.BATTERY_DATA", 0);
                    tv_battery.setText(pwr_percent + "%");
                    pb_battery.setProgress(pwr_percent);
                    int chs = intent.getIntExtra("com.ecgmonitorhd.bluetooth.le.CHS", 4);
                    if (chs != 4 && chs != UtilConstants.DEVICE_TYPE) {
                        UtilConstants.DEVICE_TYPE = chs;
                        initChart();
                    }
                } else if ("com.example.bluetooth.le.notification.success".equals(action)) {
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        handler.sendEmptyMessageDelayed(11, 1000);
                    }
                } else if ("com.ecgmonitorhd.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    device = intent.getParcelableExtra("device");
                    if (device != null) {
                        bleConnectInfo = BluetoothConstant.mBluetoothDeviceList.get(device.getAddress());
                        if (bleConnectInfo != null) {
                            bleConnectInfo.removeHandler();
                        }
                        data = intent.getByteArrayExtra("com.ecgmonitorhd.bluetooth.le.EXTRA_DATA");

                        if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_WBP) {

                            // Any WBP reply cancels a pending handshake retry. The reply code is
                            // data[2].
                            handler.removeMessages(6);
                            if (data.length >= 3) {
                                if (data[2] == 0x10) {
                                    Toast.makeText(EcgBleBaseActivity.this, "血压计握手成功!", Toast.LENGTH_SHORT).show();
                                    playSoundEvent.setFileName("conn_pod_success");
                                    BusProvider.getInstance().post(playSoundEvent);
                                    byte[] cmd = DevSendHelper.getGetLonginFinishInfo();
                                    // A failed write is tried once more and not checked again.
                                    boolean flag = newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                    if (!flag) {
                                        newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                    }
                                    isCanWBP = true;
                                } else if (data[2] == 0x12) {
                                    Toast.makeText(EcgBleBaseActivity.this, "血压计同步时间成功!", Toast.LENGTH_SHORT).show();
                                } else if (data[2] == 0x13) {
                                    Toast.makeText(EcgBleBaseActivity.this, "血压计设置用户名成功!", Toast.LENGTH_SHORT).show();
                                } else if (data[2] == 0x31) {
                                    Toast.makeText(EcgBleBaseActivity.this, "读取到电量数据!", Toast.LENGTH_SHORT).show();

                                } else if (data[2] == 0x40) {
                                    Toast.makeText(EcgBleBaseActivity.this, "发送开始测量指令成功!", Toast.LENGTH_SHORT).show();
                                } else if (data[2] == 0x3A) {
                                    Toast.makeText(EcgBleBaseActivity.this, "读取到电压数据!", Toast.LENGTH_SHORT).show();
                                    byte[] cmd = DevSendHelper.getGetLonginFinishInfo();
                                    boolean flag = newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                    if (!flag) {
                                        newBluetoothLeService.writeCmd(cmd, bleConnectInfo);
                                    }
                                } else if (data[2] == 0x30) {
                                    Toast.makeText(EcgBleBaseActivity.this, "读取到血压数据!", Toast.LENGTH_SHORT).show();
                                    // Values are big-endian pairs: bytes 3 and 4 give systolic and
                                    // bytes 5 and 6 diastolic, so 0x00 0x78 gives 120.
                                    if (data.length >= 7 && isWBP) {
                                        isWBP = false;
                                        int byte3 = data[3] & 0xff;
                                        int byte4 = data[4] & 0xff;
                                        systolic = byte3 * 256 + byte4;
                                        byte3 = data[5] & 0xff;
                                        byte4 = data[6] & 0xff;
                                        diastolic = byte3 * 256 + byte4;
                                        if (RunState == Constant.RUN_STATE_END) {
                                            hbp2 = systolic;
                                            mbp2 = diastolic;
                                        } else if (RunState == 0) {
                                            hbp1 = systolic;
                                            mbp1 = diastolic;
                                        }
                                        showWbp();
                                    }
                                }
                            }
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_POD) {
                            if (data.length >= 5) {
                                // The packet type is byte 4. Heartbeat (0x00) and version (0x03)
                                // packets keep requesting parameters until one arrives; 0x01
                                // carries the value in byte 5; 0x04 acknowledges that parameters
                                // are enabled.
                                int type = data[4];
                                switch (type) {
                                    case 0x00:
                                        if (!isParamOn) {
                                            handler.removeMessages(11);
                                            newBluetoothLeService.writeCmd(PodSendHelper.SendCMDEnablePARA(), bleConnectInfo);
                                        }
                                        Toast.makeText(EcgBleBaseActivity.this, "读取到血氧仪心跳上行包!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 0x01:
                                        if (data.length >= 6) {
                                            isParamOn = true;
                                            SP = data[5] & 0xff;
                                            if (tx_spo != null)
                                                tx_spo.setText(SP + "");
                                        }
                                        break;
                                    case 0x03:
                                        if (!isParamOn) {
                                            handler.removeMessages(11);
                                            newBluetoothLeService.writeCmd(PodSendHelper.SendCMDEnablePARA(), bleConnectInfo);
                                        }
                                        Toast.makeText(EcgBleBaseActivity.this, "读取到血氧仪查询版本上行包!", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 0x04:
                                        isParamOn = true;
                                        Toast.makeText(EcgBleBaseActivity.this, "读取到血氧仪使能参数发送上行包!", Toast.LENGTH_SHORT).show();
                                        playSoundEvent.setFileName("conn_wbp_success");
                                        BusProvider.getInstance().post(playSoundEvent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (bleConnectInfo != null
                                && bleConnectInfo.getDeviceType() == BleConnectInfo.DEVICE_TYPE_RBP) {
                            // Any RBP reply cancels a pending connect retry. Replies of at least 5
                            // bytes are turned into hex text and classified by prefix.
                            handler.removeMessages(7);
                            if (data.length >= 5) {
                                String hex = RBPSendHelper.byte2hex(data);
                                Log.i("rbp", hex);
                                if (hex.startsWith("AA800203010100")) {
                                    isCanWBP = true;
                                    // The toast and sound play only when more than 2000 ms have
                                    // passed since the previous handshake reply, so repeated
                                    // replies do not stack alerts.
                                    if (System.currentTimeMillis() - bakRbpTimes > 2000) {
                                        Toast.makeText(EcgBleBaseActivity.this, "收到血压握手指令应答!", Toast.LENGTH_SHORT).show();
                                        playSoundEvent.setFileName("conn_pod_success");
                                        BusProvider.getInstance().post(playSoundEvent);
                                    }
                                    bakRbpTimes = System.currentTimeMillis();
                                } else if (hex.startsWith("020301020002")) {
                                    Toast.makeText(EcgBleBaseActivity.this, "收到测量指令应答!", Toast.LENGTH_SHORT).show();

                                    handler.removeMessages(9);
                                } else if (hex.startsWith("AA80020801050")) {

                                    handler.removeMessages(9);
                                } else if (hex.startsWith("AA80020F0106")) {
                                    handler.removeMessages(9);
                                    // Systolic is big-endian in bytes 13 and 14 (2^8 = 256) and
                                    // diastolic is byte 16. For example, 0x00 0x82 gives 130.
                                    int byte3 = (int) Math.pow(2, 8);
                                    systolic = ((data[13] & 0xff) * byte3) + (data[14] & 0xff);
                                    systolic = Math.abs(systolic);
                                    diastolic = data[16] & 0xff;
                                    diastolic = Math.abs(diastolic);
                                    if (RunState == Constant.RUN_STATE_END) {
                                        hbp2 = systolic;
                                        mbp2 = diastolic;
                                    } else if (RunState == 0) {
                                        hbp1 = systolic;
                                        mbp1 = diastolic;
                                    }
                                    showWbp();
                                }
                                // Any RBP reply of 5 or more bytes marks the device ready for
                                // measuring.
                                isCanWBP = true;
                            }
                        }
                    }
                } else if ("com.ecgmonitorhd.bluetooth.le.BP60_DATA".equals(action)) {
                    progressDialog.dismiss();
                    int BP60_CODE = intent.getIntExtra("com.ecgmonitorhd.bluetooth.BP60_CODE", 0);
                    data = intent.getByteArrayExtra("com.ecgmonitorhd.bluetooth.le.EXTRA_DATA");
                    switch (BP60_CODE) {
                        case -30:

                            isConnWBP = true;
                            Toast.makeText(EcgBleBaseActivity.this, "接收到血压计握手", Toast.LENGTH_SHORT).show();
                            newBluetoothLeService.postDataWrite(BP60SendHelper.getSendComm(BP60SendHelper.RPL_BP_OPRING));
                            handler.sendEmptyMessageDelayed(12, 2000);
                            break;
                        case -28:
                            isCanWBP = false;
                            Toast.makeText(EcgBleBaseActivity.this, "接收到血压计请求断开", Toast.LENGTH_SHORT).show();
                            newBluetoothLeService.postDataWrite(BP60SendHelper.getSendComm(BP60SendHelper.RPL_BP_OFF_LNK));
                            newBluetoothLeService.disconnectBPPDevice(bp60Deivce);
                            break;
                        case -27:
                            isCanWBP = false;
                            Toast.makeText(EcgBleBaseActivity.this, "接收到血压计请求断开", Toast.LENGTH_SHORT).show();
                            newBluetoothLeService.disconnectBPPDevice(bp60Deivce);
                            break;
                        case -26:
                            isCanWBP = false;
                            Toast.makeText(EcgBleBaseActivity.this, "接收到血压计异常报告", Toast.LENGTH_SHORT).show();
                            newBluetoothLeService.disconnectBPPDevice(bp60Deivce);
                            break;
                        case -25:
                            if (data[1] == 0x19) {
                                BP60SendHelper.byte2hex(data);
                                // Bytes 14 and 15 decide whether the device is in a usable mode.
                                // If not, the key mode is set and the status is asked again after
                                // 2 s, repeating until it matches.
                                if ((data[14] == 0x0A || data[14] == 0x03) && data[15] == 0x01) {
                                    isCanWBP = true;
                                } else {
                                    newBluetoothLeService.postDataWrite(BP60SendHelper.getSendComm(BP60SendHelper.APP_SET_BP_KEY_MODE));
                                    handler.sendEmptyMessageDelayed(12, 2000);
                                }
                            } else if (data[1] == 0x0C) {
                                //启动血压测量指令应答
                                if (data.length > 11 && data[11] == 0x02) {
                                    Toast.makeText(EcgBleBaseActivity.this, "启动血压测量成功", Toast.LENGTH_SHORT).show();
                                }
                            } else if (data[1] == 0x3C) {
                                //NIBP测量数据
                                newBluetoothLeService.postDataWrite(BP60SendHelper.getSendComm(BP60SendHelper.RPL_BP_CNFM));
                                Toast.makeText(EcgBleBaseActivity.this, "收到测量数据!", Toast.LENGTH_SHORT).show();
                                // The reading comes from single bytes 35 (systolic) and 37
                                // (diastolic), masked to 0 to 255.
                                systolic = data[35] & 0xFF;
                                diastolic = data[37] & 0xFF;
                                if (RunState == Constant.RUN_STATE_END) {
                                    hbp2 = systolic;
                                    mbp2 = diastolic;
                                } else if (RunState == 0) {
                                    hbp1 = systolic;
                                    mbp1 = diastolic;
                                }
                                showWbp();
                            }
                            break;
                    }
                }
            } catch (Exception ex) {
                log.error("error!thd action====" + action, ex);
            }
        }
    };

    // 每秒刷新运动时间
    protected final Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        if (isRun) {
                            changRunState();
                        }
                        tv_runTime.setText(DateUtils.getDateFormat4(sumTimes * 1000));
                        timeHandler.sendEmptyMessageDelayed(101, 1000);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Hook called after every blood-pressure reading and blood-pressure disconnect. Here it does
     * nothing.
     */
    protected void showWbp() {
    }

    /**
     * Returns the same colour resource id for every heart rate.
     */
    protected int getHeartTextColor(int heartRate) {
        return (R.color.gplus_color_1);
    }


    /**
     * True while the ECG data link is usable. It is set by ACTION_GATT_READED or the Wi-Fi state
     * message, and every timer task checks it before doing work.
     */
    protected boolean isConn = false;
    /**
     * Time of the last RBP handshake reply, used to limit its alert to one per 2000 ms.
     */
    long bakRbpTimes = 0;

    /**
     * 显示蓝牙设备集合
     */
    protected void openDevicesView() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            mLeDeviceListAdapter.clear();
            // reScan
            progressDialog.setMessage("正在搜索设备...");
            progressDialog.show();
            handler.sendEmptyMessageDelayed(2, 5000);
            if (!newBluetoothLeService.isScanning()) {
                newBluetoothLeService.scanLeDevice(true);
            } else {
                newBluetoothLeService.scanLeDevice(false);
                newBluetoothLeService.scanLeDevice(true);
            }

            if (ecgDevice != null && isConn) {
                mLeDeviceListAdapter.addDevice(ecgDevice);
            }

            if (podDevice != null) {
                mLeDeviceListAdapter.addDevice(podDevice);
            }

            if (wbpDevice != null) {
                mLeDeviceListAdapter.addDevice(wbpDevice);
            }

            if (rbpDevice != null) {
                mLeDeviceListAdapter.addDevice(rbpDevice);
            }

            if (bp60Deivce != null) {
                mLeDeviceListAdapter.addDevice(bp60Deivce);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(EcgBleBaseActivity.this).inflate(R.layout.ble_select, null);
            builder.setView(view);
            popupWindow = builder.create();

            ListView listview = (ListView) view.findViewById(R.id.blelist);
            listview.setAdapter(mLeDeviceListAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    progressDialog.dismiss();
                    BluetoothDevice device = mLeDeviceListAdapter.getDevice(arg2);
                    if (device.getName() != null) {
                        if (device.getName().contains("ECG")) {
                            if (ecgDevice != null
                                    && ecgDevice.getAddress().equals(device.getAddress())) {
                                // Outside pad builds the saved address is cleared, so the
                                // disconnect broadcast does not reconnect to the device the user
                                // just dropped.
                                if (!UtilConstants.ISPAD) {
                                    UtilConstants.deviceMac = "";
                                }
                                popupWindow.dismiss();
                                progressDialog.setMessage("正在断开...");
                                progressDialog.show();
                                newBluetoothLeService.disconnectDevice(ecgDevice);
                                isConn = false;
                                ecgDevice = null;
                                progressDialog.dismiss();
                                mLeDeviceListAdapter.notifyDataSetChanged();
                                if (remoteMonitor.isConn()) {
                                    remoteMonitor.cancle();
                                }
                            } else {
                                popupWindow.dismiss();
                                // The address is saved before connecting, so a later drop
                                // reconnects to this device.
                                UtilConstants.deviceMac = device.getAddress();
                                if (ecgDevice != null)
                                    newBluetoothLeService.disconnectDevice(ecgDevice);
                                isConn = false;
                                if (remoteMonitor.isConn()) {
                                    remoteMonitor.cancle();
                                }
                                progressDialog.setMessage("正在连接...");
                                progressDialog.show();
                                ecgDevice = device;
                                newBluetoothLeService.connect(device.getAddress());
                            }
                        } else if (device.getName().contains("WBP-02")) {
                            if (wbpDevice != null
                                    && wbpDevice.getAddress().equals(device.getAddress())) {
                                UtilConstants.deviceMac_wbp = "";
                                popupWindow.dismiss();
                                progressDialog.setMessage("正在断开血压计...");
                                progressDialog.show();
                                newBluetoothLeService.disconnectDevice(wbpDevice);
                                wbpDevice = null;
                                isConnWBP = false;

                                progressDialog.dismiss();
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            } else {
                                if (wbpDevice != null)
                                    newBluetoothLeService.disconnectDevice(wbpDevice);
                                isConnWBP = false;
                                UtilConstants.deviceMac_wbp = device.getAddress();
                                progressDialog.setMessage("正在连接血压计...");
                                progressDialog.show();
                                newBluetoothLeService.connect(device.getAddress());
                                wbpDevice = device;
                                popupWindow.dismiss();
                            }
                        } else if (device.getName().contains("RBP")) {
                            if (rbpDevice != null
                                    && rbpDevice.getAddress().equals(device.getAddress())) {
                                UtilConstants.deviceMac_rbp = "";
                                popupWindow.dismiss();
                                progressDialog.setMessage("正在断开血压计...");
                                progressDialog.show();
                                newBluetoothLeService.disconnectDevice(rbpDevice);
                                rbpDevice = null;
                                isConnWBP = false;

                                progressDialog.dismiss();
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            } else {
                                if (rbpDevice != null)
                                    newBluetoothLeService.disconnectDevice(rbpDevice);
                                isConnWBP = false;
                                UtilConstants.deviceMac_rbp = device.getAddress();
                                progressDialog.setMessage("正在连接血压计...");
                                progressDialog.show();
                                newBluetoothLeService.connect(device.getAddress());
                                rbpDevice = device;
                                popupWindow.dismiss();
                            }
                        } else if (device.getName().contains("POD") || device.getName().contains("PC-68B")) {
                            if (podDevice != null
                                    && podDevice.getAddress().equals(device.getAddress())) {
                                UtilConstants.deviceMac_pod = "";
                                popupWindow.dismiss();
                                progressDialog.setMessage("正在断开血氧仪...");
                                progressDialog.show();
                                newBluetoothLeService.disconnectDevice(podDevice);
                                podDevice = null;


                                progressDialog.dismiss();
                                isConnPod = false;
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            } else {
                                if (podDevice != null)
                                    newBluetoothLeService.disconnectDevice(podDevice);
                                isConnPod = false;
                                UtilConstants.deviceMac_pod = device.getAddress();
                                progressDialog.setMessage("正在连接血氧仪...");
                                progressDialog.show();
                                newBluetoothLeService.connect(device.getAddress());
                                podDevice = device;
                                popupWindow.dismiss();
                            }
                        } else if (device.getName().contains("BP60")) {
                            if (bp60Deivce != null
                                    && bp60Deivce.getAddress().equals(device.getAddress())) {
                                UtilConstants.deviceMac_bp60 = "";
                                popupWindow.dismiss();
                                progressDialog.setMessage("正在断开血压计...");
                                progressDialog.show();
                                newBluetoothLeService.disconnectBPPDevice(bp60Deivce);
                                bp60Deivce = null;

                                progressDialog.dismiss();
                                isConnWBP = false;
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            } else {
                                if (bp60Deivce != null)
                                    newBluetoothLeService.disconnectBPPDevice(bp60Deivce);
                                isConnWBP = false;
                                UtilConstants.deviceMac_bp60 = device.getAddress();
                                progressDialog.setMessage("正在连接血压计...");
                                progressDialog.show();
                                newBluetoothLeService.connect(device.getAddress());
                                bp60Deivce = device;
                                popupWindow.dismiss();
                            }
                        }
                    } else {
                        if (ecgDevice != null
                                && ecgDevice.getAddress().equals(device.getAddress())) {
                            if (!UtilConstants.ISPAD) {
                                UtilConstants.deviceMac = "";
                            }
                            popupWindow.dismiss();
                            progressDialog.setMessage("正在断开...");
                            progressDialog.show();
                            newBluetoothLeService.disconnectDevice(ecgDevice);
                            isConn = false;
                            ecgDevice = null;

                            progressDialog.dismiss();
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        } else {
                            popupWindow.dismiss();
                            UtilConstants.deviceMac = device.getAddress();
                            if (ecgDevice != null)
                                newBluetoothLeService.disconnectDevice(ecgDevice);
                            isConn = false;

                            progressDialog.setMessage("正在连接...");
                            progressDialog.show();
                            ecgDevice = device;
                            newBluetoothLeService.connect(device.getAddress());

                        }
                    }

                }
            });

            // Refresh restarts the scan and re-adds the ECG, WBP and POD devices to the cleared
            // list.
            view.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLeDeviceListAdapter.clear();
                    if (!newBluetoothLeService.isScanning()) {
                        newBluetoothLeService.scanLeDevice(true);
                    } else {
                        newBluetoothLeService.scanLeDevice(false);
                        newBluetoothLeService.scanLeDevice(true);
                    }

                    if (ecgDevice != null) {
                        mLeDeviceListAdapter.addDevice(ecgDevice);
                    }

                    if (wbpDevice != null) {
                        mLeDeviceListAdapter.addDevice(wbpDevice);
                    }

                    if (podDevice != null) {
                        mLeDeviceListAdapter.addDevice(podDevice);
                    }
                }
            });
            popupWindow.show();
        }
    }

    AlertDialog blePop;

    /**
     * Builds and shows the hint dialog when it is not already showing.
     */
    void openbleHit() {
        if (blePop == null || !blePop.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(EcgBleBaseActivity.this).inflate(R.layout.pop_ble_hit, null);
            builder.setView(view);
            blePop = builder.create();
            view.findViewById(R.id.rl_continue);
            view.findViewById(R.id.rl_continue);

            blePop.show();
        }
    }

    /**
     * 主要功能：请求打开蓝牙
     */
    public void conn() {

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }

    }

    /**
     * 主要功能：关闭所有蓝牙，反注册蓝牙广播，断开远程服务，停止定时器
     */
    public void closeAll() {
        playSoundEvent.setFileName("stopAll");
        BusProvider.getInstance().post(playSoundEvent);
        try {
            remoteMonitor.cancle();
        } catch (Exception ex) {
        }
        if (ecgScoketService != null) ecgScoketService.stop();
        handler.removeMessages(1);
        try {
            timeHandler.removeMessages(101);
        } catch (Exception ex) {
        }
        handler.removeMessages(115);

        try {
            if (drawEcgTimerTask != null)
                drawEcgTimerTask.cancel();
            if (drawTimer != null)
                drawTimer.cancel();

            drawEcgTimerTask = null;
            drawTimer = null;
        } catch (Exception ex) {
        }
        drawIndex = 0;
        try {
            if (m_AcqTask != null)
                m_AcqTask.cancel();
            if (m_AcqTimer != null)
                m_AcqTimer.cancel();

            drawEcgTimerTask = null;
            m_AcqTask = null;
        } catch (Exception ex) {
        }

        try {
            if (updateTimerTask != null)
                updateTimerTask.cancel();
            if (heartTimer != null)
                heartTimer.cancel();
            heartTimer = null;
            updateTimerTask = null;
        } catch (Exception ex) {
        }
        // With isConn false, any task still finishing a tick skips its work.
        isConn = false;
        try {
            newBluetoothLeService.closeAllDevice();
            newBluetoothLeService.onDestroy();
            newBluetoothLeService = null;
            BluetoothConstant.mBluetoothLeService = null;
        } catch (Exception ex) {
        }

        try {
            unregisterReceiver(mGattUpdateReceiver);
            unbindService(mServiceConnection);
        } catch (Exception ex) {
        }

        // Only the in-memory address is cleared. onCreate reads the preference copy back on the
        // next start.
        UtilConstants.deviceMac = "";

    }

    /**
     * On connection, the service is initialized and published globally. If an address is saved and
     * the source is not Wi-Fi, it connects, or scans if the connect call fails, and shows the
     * spinner that message 2 hides 5 s later.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            newBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();

            newBluetoothLeService.initialize();


            BluetoothConstant.mBluetoothLeService = newBluetoothLeService;
            if (UtilConstants.deviceMac != null && !("".equals(UtilConstants.deviceMac)) && !isWifi) {
                progressDialog.setMessage("正在连接...");
                if (!newBluetoothLeService.connect(UtilConstants.deviceMac)) {
                    progressDialog.setMessage("正在搜索设备...");
                    newBluetoothLeService.scanLeDevice(true);
                }
                progressDialog.show();
                handler.sendEmptyMessageDelayed(2, 5000);

            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            newBluetoothLeService = null;
        }
    };

    /**
     * 开始运动
     */
    protected void startRun() {
        fileCode = EcgFile.getEcgNubmerCode();

        try {
            randomAccessFile = new RandomAccessFile(EcgFile.getStorePath(EcgCRApplication.context()) + fileCode + ".ecg", "rw");
            fileHead = new CFileHead();
            if (UtilConstants.DEVICE_TYPE == 3) {
                fileHead.chs = 4;
            }
            if (UtilConstants.DEVICE_TYPE == 5) {
                fileHead.chs = 8;
            }
            randomAccessFile.write(fileHead.head);
            randomAccessFile.write(fileHead.date_time);
            randomAccessFile.write(fileHead.chs);
            randomAccessFile.write(fileHead.ch_len);
            randomAccessFile.write(fileHead.name);
            randomAccessFile.write(fileHead.sex);
            randomAccessFile.write(fileHead.age);
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.event_size));
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.dat_per_mV));
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.sample_fre));
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.total_duration));
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.total_dots));
            randomAccessFile.write(fileHead.dev_sn);
            randomAccessFile.write(fileHead.reverse);
            randomAccessFile.write(fileHead.t);
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.version));
            randomAccessFile.write(fileHead.remarks);
            randomAccessFile.write(fileHead.event);
        } catch (Exception e) {
            log.info("写入ecg文件发生错误" + e.getMessage());
            // Without its file the run does not start; isRun stays false.
            showToast("心电文件创建失败");
            return;
        }
        // The run starts only after the header is written. The counters are reset so
        // total_duration counts this file alone.
        isRun = true;
        total_duration = 0;
        minutetimes = 0;
        sumTimes = Constant.warmup_times;
        heartRate = 60;
        collectTime = new Date();

    }

    protected void save() {
        // Timers are stopped first, so the acquisition task cannot write to randomAccessFile while
        // the header is rewritten. The samples still in the write buffer are written and counted
        // in total_duration (time points: shorts divided by the lead count) first.
        closeAll();
        isRun = false;
        try {
            randomAccessFile.write(ByteHelp.shortArrayToByteArray(m_WrDataBuffer, wrindex));
            total_duration += UtilConstants.DEVICE_TYPE == 5 ? wrindex / 8 : UtilConstants.DEVICE_TYPE == 3 ? wrindex / 4 : wrindex;
            wrindex = 0;
        } catch (IOException e) {
            log.info("写入ecg文件发生错误" + e.getMessage());
        }
        // total_dots holds the time points and total_duration the seconds at 250 per second: 75000
        // points give 300 s.
        fileHead.setTotal_dots(total_duration);
        fileHead.setTotal_duration(total_duration / 250);
        try {
            // The header is overwritten in place at offset 0, which works only while its length
            // stays the same.
            randomAccessFile.seek(0);
            randomAccessFile.write(fileHead.head);
            randomAccessFile.write(fileHead.date_time);
            randomAccessFile.write(fileHead.chs);
            randomAccessFile.write(fileHead.ch_len);
            randomAccessFile.write(fileHead.name);
            randomAccessFile.write(fileHead.sex);
            randomAccessFile.write(fileHead.age);
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.event_size));
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.dat_per_mV));
            randomAccessFile.write(ByteHelp.shortToByteArray(fileHead.sample_fre));
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.total_duration));
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.total_dots));
            randomAccessFile.write(fileHead.dev_sn);
            randomAccessFile.write(fileHead.reverse);
            randomAccessFile.write(fileHead.t);
            randomAccessFile.write(ByteHelp.intToByteArray(fileHead.version));
            randomAccessFile.write(fileHead.remarks);
            randomAccessFile.write(fileHead.event);
            fileLength = randomAccessFile.length();// 获得文件的长度
        } catch (IOException e) {
            log.info("写入ecg文件发生错误" + e.getMessage());
        } finally {
            try {
                randomAccessFile.close();

            } catch (IOException e) {
                log.info("写入ecg文件发生错误" + e.getMessage());
            }
        }
        isRun = false;
    }


    /**
     * Limits the status-bit check to about once per 21 acquisition ticks. After a check that
     * returns early on a match, it is neither reset nor incremented, so the check then runs on
     * every tick.
     */
    int getBitStatusCount = 0;
/**
 * Hook called once a second by timeHandler during a run. Here it does nothing.
 */
protected void changRunState(){

}
    int dltl = 300;

    public void getBitStatus() {
        if (getBitStatusCount > 20) {
            byte bitStatusB = EcgParser.getBitStatus();
            // Bits 1 to 3 of the status byte select the type: 0 maps to DEVICE_TYPE 1, 1 to 3, and
            // 2 to 5. A matching pair returns at once. Any other field value still falls through
            // to the re-layout and reconnect below with DEVICE_TYPE unchanged. This runs on the
            // acquisition timer thread, so the re-layout is posted to the UI thread.
            int devType = (bitStatusB >> 1) & 0x07;
            if ((devType == 0 && UtilConstants.DEVICE_TYPE == 1) || (devType == 1 && UtilConstants.DEVICE_TYPE == 3) || (devType == 2 && UtilConstants.DEVICE_TYPE == 5)) {
                return;
            } else {
                if (devType == 0) {
                    UtilConstants.DEVICE_TYPE = 0x01;
                } else if (devType == 1) {
                    UtilConstants.DEVICE_TYPE = 0x03;
                } else if (devType == 2) {
                    UtilConstants.DEVICE_TYPE = 0x05;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChart();
                    }
                });
                // The detected type is stored in the preference file under the ECG device's
                // address. The link is then closed and reopened, and remote monitoring is
                // cancelled so it restarts for the new layout.
                PreferenceHelper.write(this, "zrq_share.pref", ecgDevice.getAddress(), UtilConstants.DEVICE_TYPE);
                if (remoteMonitor.isConn()) {
                    remoteMonitor.cancle();
                }
                newBluetoothLeService.closeDevice(ecgDevice);
                newBluetoothLeService.connect(ecgDevice.getAddress());
            }
            getBitStatusCount = 0;
        }
        getBitStatusCount++;
    }
}
