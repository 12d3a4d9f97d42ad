/*
 * Holds process-wide settings and keys as static fields. The final ints are message and run-state
 * codes, and the final strings are preference keys, the preference file name and storage paths.
 * The mutable public statics act as shared global state: EcgCRApplication.onCreate overwrites the
 * timing, speech and server fields from SHARE_PREF using the KEY_ strings. Until then, readers see
 * the compiled defaults below.
 */
package com.tortenix.cr.common;

import com.tortenix.cr.model.gbean.Users;
import com.tortenix.cr.model.response.SportData;

import java.util.ArrayList;
import java.util.List;

public class Constant {

	public final static int MESSAGE_STATE_CHANGE = 30;
	public final static int MESSAGE_UPDATE_RBP = 31;
	public final static int MESSAGE_CONN_LOST = 35;
	public static final int MESSAGE_send_RBP = 36;

	public static boolean CAN_MMEDIA_MOUNTED = false;
	/**
	 * null until some code assigns it.
	 */
	public static Users users;
	/**
	 * A plain ArrayList shared by every reader; threads that write it while others read must
	 * coordinate on their own.
	 */
	public static List<SportData> sportDataArrayList = new ArrayList<SportData>();
	public static boolean IS_GET_SPORTDATA = false;
	public static int REST_HEART_COUNT = 10;
	public static int SPORT_TYPE = 1;
	public static int SPORT_TYPE_HRV = 3;
	public static int SPORT_TYPE_6MIN= 7; //6分钟步行
	public static int SPORT_TYPE_CUSTODY= 9; //动态监护
	public static boolean IS_TASTE = false;
	public static boolean IS_FEEDBACK = true;
	/**
	 * 360 equals 6 × 60, the length of the six-minute walk named by SPORT_TYPE_6MIN.
	 */
	public static int walk_times = 360;

	/**
	 * onCreate replaces resting_times and switch_times with stored values unscaled, but scales
	 * warmup_times and relax_times from stored minutes by 60.
	 */
	public static int resting_times = 60; //休息多长时间
	public static int warmup_times = 60 * 10;  //从热身到运动
	public static int relax_times = 60 * 10; //运动后放松时间
	public static int switch_times = 60 * 5; //切换心率区间时间
	/**
	 * The default is 10 here, but onCreate stores the saved value × 60. With nothing saved, the
	 * field therefore reads 10 before onCreate and 600 after it.
	 */
	public static int speek_space = 10; //语音间隔时间

	public static int walk_range = 30;  //步行误差

	/**
	 * Loaded from KEY_IS_SPEEK in onCreate. When it is false, onPlaySoundEvent drops every sound
	 * event.
	 */
	public static boolean IS_SPEEK = true; //是否有语音
	public static boolean IS_ECG_CONNTIONED = false;
	/**
	 * onCreate keeps this value, and the port below, only when no KEY_REMOTE_ADDRESS or
	 * KEY_REMOTE_PORT entry is stored.
	 */
	public static String REMOTE_SERVER_SOCKET_ADDRESS = "192.168.0.104";
	public static int REMOTE_SERVER_SOCKET_PORT = 9001;
	public static boolean IS_AUTO_SAVE = true;
	/**
	 * Seven distinct run-state codes from 1 to 7. Code that compares states relies only on their
	 * values.
	 */
	public static final int RUN_STATE_PREPARE = 1;
	public static final int RUN_STATE_PREHEAT = 2;
	public static final int RUN_STATE_CHANGE = 3;
	public static final int RUN_STATE_RUNNING = 4;
	public static final int RUN_STATE_RELAX = 5;
	public static final int RUN_STATE_END = 6;
	public static final int RUN_STATE_STOP = 7;

	//Patient
	public static final String KEY_PATIENT_INFO = "key_patient_info";

	/**
	 * These strings are the stored preference names, so renaming one orphans any value already
	 * saved under the old name.
	 */
	public static final String KEY_SPEEK_SPACE = "speek_space";
	public static final String KEY_SWITCH_TIMES = "switch_times";
	public static final String KEY_RESTING_TIMES = "resting_times";
	public static final String KEY_WARMUP_TIMES = "warmup_times";
	public static final String KEY_RELAX_TIMES = "relax_times";

	public static final String KEY_WALK_RANGE = "walk_range";

	public static final String KEY_MAX_HEART = "Maxheart";
	public static final String KEY_Min_HEART = "Minheart";
	public static final String KEY_RUN_TIME = "RunTime";
	public static final String KEY_USER_MAX_HEART = "userMaxheart";
	public static final String KEY_USER_Min_HEART = "userMinheart";
	public static final String KEY_USER_RUN_TIME = "userRunTime";
	public static final String KEY_USER_READY_TIME = "userReadyTime";
	public static final String KEY_ARRANGE_TIME = "arrangeTime";
	public static final String KEY_AUTO_CAIJI_TIMES = "AutoCaijiTimes";
	public static final String KEY_READY_TIME = "readyTime";
	public static final String KEY_USER_ARRANGE_TIME = "userArrangeTime";
	//PRE
	public static final String SHARE_PREF = "zrq_share.pref";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_USER_ID= "userId";
	public static final String KEY_PATIENT_ID= "patientId";
	public static final String KEY_REMOTE_ADDRESS= "remoteAddress";
	public static final String KEY_REMOTE_PORT= "remoteSocketPort";

	public static final String KEY_ACCOUNT= "account";
	public static final String KEY_HAS_LOGIN= "has_login";
	public static final String KEY_JUST_WIFI_UPLOAD= "just_wifi_upload";
	public static final String KEY_USB_PATH = "usb_path";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_GENDER = "user_gender";
	public static final String KEY_USER_BIRTHDAY = "user_birthday";
	public static final String KEY_USER_HEIGHT = "user_height";
	public static final String KEY_USER_WEIGHT = "user_weight";
	public static final String KEY_IS_SPEEK = "IS_SPEEK";
	public static final String KEY_ISOPEN_RUN= "isOpenRun";
	public static final String KEY_ISOPEN_CUSTODY= "isOpenCustody";
	public static final String KEY_ISOPEN_AutoCaiji= "isOpenAutoCaiJi";
	public static final String KEY_ISOPEN_WALK= "isOpenWalk";
	public static final String KEY_ISOPEN_WALK_WIFI= "isOpenWalkWifi";



	public static final String KEY_SEARCH_BLE_TYPE= "search_ble_type";
	//PRE
	public static final String KEY_APK_VERSIONN= "key_apk_version";
	public static final String KEY_APK_PATH= "key_apk_path";
	public static final String KEY_APK_ISFORCEUPDATE= "key_isForceUpdate";
	public static final String APP_KEY = "90011";
	public static final String OpType = "3";
	public static final String UPLATFORM = "47";
	//PRE

	public static final String TOAST = "toast";

	public static final String DEVICE_NAME = "device_name";

	/**
	 * 2000 * 10000 is 20,000,000 bytes, which is what the trailing comment calls 20M.
	 */
	public static final int GLIDE_CACHE_SIZE = 2000 * 10000;//20M
	/**
	 * Relative paths with no root of their own; each use joins them to a base directory.
	 */
	public static final String EcgDataPath = "com.ecgmonitorhd/ecgdata";
	public static final String CachePath = "com.ecgmonitorhd/cache";
	public static final String PDFCACHE = "PDFCache";
	public static final String EcgPngDataPath = "ecg";
}
