/*
 * Sets up process-wide state when the app starts. It builds a single-stream SoundPool, preloads
 * the voice prompts into soundMap keyed by their raw resource names, installs crash handling and
 * registers on the bus. It then copies stored preferences into Constant's static fields, so code
 * reading those fields sees stored values only after onCreate has run. Once registered, each
 * PlaySoundEvent reaches onPlaySoundEvent, which either stops the stream kept in stremID or hands
 * the name to initPool to play it. getDaoSession and copyFile are static helpers that touch no
 * instance state.
 */
package com.tortenix.cr;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.ecgmonitorhd.core.bus.BusProvider;
import com.ecgmonitorhd.core.exception.CrashHandler;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.bean.PlaySoundEvent;
import com.tortenix.cr.model.gbean.DaoMaster;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.task.TasksManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class EcgCRApplication extends Application {
    /**
     * Set in onCreate, so context() returns null until the Application has been created.
     */
    private static Context ctx;
    private static Resources res;

    /**
     * Built with at most one stream, so at most one voice prompt sounds at a time.
     */
    SoundPool soundPool;
    /**
     * Maps each raw resource name to the sample ID returned by SoundPool.load, which is the ID
     * play() takes. onCreate fills it, and initPool adds names that were not preloaded.
     */
    HashMap<String, Integer> soundMap = new HashMap<String, Integer>();
    /**
     * Stream ID returned by the most recent play. It stays 0 until something plays, and play
     * itself returns 0 when it fails.
     */
    int stremID = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        /**方法数太多，分包*/
        MultiDex.install(this);
        // On the two branches prompts use different stream types, music on API 21 and later and
        // system before it, so they follow different volume controls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /**初始化SoundPool*/
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        // Read before any event can arrive. It defaults to true, so speech is on when nothing is
        // stored.
        Constant.IS_SPEEK = PreferenceHelper.readBoolean(this, Constant.SHARE_PREF, Constant.KEY_IS_SPEEK, true);
        // Each block finds a prompt's resource ID by reflection on R.raw and queues an
        // asynchronous load. If any field is missing, the shared catch ends preloading at that
        // point, and the remaining names are left to initPool's lazy path.
        try {
            int soundId = R.raw.class.getField("run15").getInt(R.raw.class);
            int soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("run15", soundLoadId);

            soundId = R.raw.class.getField("runend").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("runend", soundLoadId);

            soundId = R.raw.class.getField("startnext").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("startnext", soundLoadId);

            soundId = R.raw.class.getField("maxheart").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("maxheart", soundLoadId);

            soundId = R.raw.class.getField("preheat10").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("preheat10", soundLoadId);

            soundId = R.raw.class.getField("preheatend").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("preheatend", soundLoadId);

            soundId = R.raw.class.getField("prepare").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("prepare", soundLoadId);

            soundId = R.raw.class.getField("prepare30").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("prepare30", soundLoadId);

            soundId = R.raw.class.getField("relax5").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("relax5", soundLoadId);

            soundId = R.raw.class.getField("walk1").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk1", soundLoadId);

            soundId = R.raw.class.getField("walk2").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk2", soundLoadId);

            soundId = R.raw.class.getField("walk3").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk3", soundLoadId);

            soundId = R.raw.class.getField("walk4").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk4", soundLoadId);

            soundId = R.raw.class.getField("walk5").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk5", soundLoadId);

            soundId = R.raw.class.getField("walk30").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walk30", soundLoadId);

            soundId = R.raw.class.getField("walkend").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walkend", soundLoadId);

            soundId = R.raw.class.getField("conn_pod_success").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("conn_pod_success", soundLoadId);

            soundId = R.raw.class.getField("conn_wbp_success").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("conn_wbp_success", soundLoadId);

            soundId = R.raw.class.getField("over_start_wbp").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("over_start_wbp", soundLoadId);

            soundId = R.raw.class.getField("start_wbp_hit").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("start_wbp_hit", soundLoadId);

            soundId = R.raw.class.getField("wbp_measure").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("wbp_measure", soundLoadId);

            soundId = R.raw.class.getField("wbp_disconn").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("wbp_disconn", soundLoadId);

            soundId = R.raw.class.getField("dltl").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("dltl", soundLoadId);

            soundId = R.raw.class.getField("wbp_connhead_sucess").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("wbp_connhead_sucess", soundLoadId);

            soundId = R.raw.class.getField("pod_disconn").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("pod_disconn", soundLoadId);

            soundId = R.raw.class.getField("pod_connhead_success").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("pod_connhead_success", soundLoadId);

            soundId = R.raw.class.getField("walkopen").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walkopen", soundLoadId);

            soundId = R.raw.class.getField("walkstart").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walkstart", soundLoadId);

            soundId = R.raw.class.getField("walkstart2").getInt(R.raw.class);
            soundLoadId = soundPool.load(this, soundId, 1);
            soundMap.put("walkstart2", soundLoadId);

        } catch (Exception e1) {
        }


        // context() and resources() return null until these two lines run.
        ctx = getApplicationContext();
        res = ctx.getResources();

        CrashHandler crashHandler = CrashHandler.getInstance();

        // 注册crashHandler
        crashHandler.init(this);
        TasksManager.onStart();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Registration comes after soundPool and soundMap are built, so any delivered event finds
        // them ready.
        BusProvider.getInstance().register(this);

        // resting_times, switch_times and walk_range are stored as is. warmup_times, relax_times
        // and speek_space are multiplied by 60, so a stored 10 becomes 600, which matches
        // Constant's 60 * 10 defaults.
        Constant.resting_times = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_RESTING_TIMES, 60);
        Constant.warmup_times = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_WARMUP_TIMES, 10) * 60;
        Constant.relax_times = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_RELAX_TIMES, 10) * 60;
        Constant.switch_times = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_SWITCH_TIMES, 300);
        Constant.speek_space = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_SPEEK_SPACE, 10) * 60;
        Constant.walk_range = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_WALK_RANGE, 30);
        // 监护服务器地址(IpCodeActivity 保存)
        Constant.REMOTE_SERVER_SOCKET_ADDRESS = PreferenceHelper.readString(this, Constant.SHARE_PREF, Constant.KEY_REMOTE_ADDRESS, Constant.REMOTE_SERVER_SOCKET_ADDRESS);
        Constant.REMOTE_SERVER_SOCKET_PORT = PreferenceHelper.readInt(this, Constant.SHARE_PREF, Constant.KEY_REMOTE_PORT, Constant.REMOTE_SERVER_SOCKET_PORT);

    }

    public static Context context() {
        return ctx;
    }

    public static Resources resources() {
        return res;
    }

    /**
     * Every call builds a new helper, database handle and session on EcgCR.db, so callers do not
     * share a session. A schema upgrade keeps the stored tables and creates the missing ones.
     */
    public static DaoSession getDaoSession(Context context) {

        String D_Name = "EcgCR.db";
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, D_Name, null) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DaoMaster.createAllTables(db, true);
            }
        };
        // Opens or creates EcgCR.db and runs the helper's create or upgrade path when the version
        // requires it.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }


    /**
     * When IS_SPEEK is false every event is ignored, "stopAll" included. "stopAll" stops
     * stremID, the prompt initPool played last.
     */
    @Subscribe
    public void onPlaySoundEvent(PlaySoundEvent event) {
        if (Constant.IS_SPEEK) {
            // Calling equals on the literal keeps a null file name from throwing here; a null name
            // goes on to initPool.
            if ("stopAll".equals(event.getFileName())) {
                soundPool.stop(stremID);

            } else {
                initPool(event.getFileName());
            }

        }
    }

    /**
     * Plays a cached sample, or loads the named raw resource, caches it and plays it once SoundPool
     * has loaded it. An unknown or null name throws inside the try, is printed, and nothing plays.
     */
    private void initPool(String voiceName) {

        // A cached name plays at once. If its preload has not completed, play returns 0 and
        // nothing sounds.
        if (soundMap.containsKey(voiceName)) {
            // Plays at full left and right volume, priority 0, no loop and normal rate.
            stremID = soundPool.play(soundMap.get(voiceName), 1, 1, 0, 0, 1);


        } else {
            try {
                int soundId = R.raw.class.getField(voiceName).getInt(R.raw.class);
                // final so that the listener below can compare against this sample's ID.
                final int soundLoadId = soundPool.load(this, soundId, 1);
                soundMap.put(voiceName, soundLoadId);
                // The pool holds a single listener, so each lazy load replaces the one before it.
                // Completions of other samples, including the onCreate preloads, are filtered out
                // by the ID check.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // A status of 0 means the load succeeded.
                        if (sampleId == soundLoadId && status == 0) {
                            stremID = pool.play(sampleId, 1, 1, 0, 0, 1);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void copyDBToSDcrad() {


        String DATABASE_NAME = "EcgCR.db";
        // The source is the app's databases directory and the target sits in a package-named
        // folder under external storage. copyFile does not create that folder, so it must already
        // exist for the copy to happen.
        String oldPath = "/data/data/com.tortenix.cr/databases/" + DATABASE_NAME;
        String newPath = Environment.getExternalStorageDirectory()
                + File.separator + "com.tortenix.cr" + File.separator + DATABASE_NAME;

        // copyFile reads its first argument: the app's database is copied to external storage.
        copyFile(oldPath, newPath);
    }

    /**
     * Copies oldPath to newPath in 1444-byte chunks, closing both files. newPath is created even
     * when oldPath does not exist, leaving an empty file. Failures are printed, not rethrown, so the
     * caller cannot tell whether the copy happened.
     */
    public static void copyFile(String oldPath, String newPath) {
        int bytesum = 0;
        int byteread = 0;
        try {
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            // The FileOutputStream opened below truncates newPath, so an existing copy is
            // overwritten, not appended to.
            if (!newfile.exists()) {
                newfile.createNewFile();
            }
            if (oldfile.exists()) { //文件存在时
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    // read returns -1 at end of file. Only byteread bytes are written, so a short
                    // final chunk is copied exactly.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // The process ends: PlaySoundEvents no longer reach this object. The catch covers Otto's
        // exception when this object is not registered.
        try {
            /**注销事件推送*/
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }

    }


}
