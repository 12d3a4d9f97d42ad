/*
 * Static helpers for record and upload tests over the process-wide CRDataDbHelper and the static
 * UploadService task map. The logged-in user must be set before a record is stored, or the record
 * carries "0" ids. Service requests are handed straight to onHandleIntent after create.
 */
package com.tortenix.cr.service;

import android.app.Application;
import android.content.Intent;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.gbean.Users;
import com.tortenix.stub.api.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records tests: stored records with their .ecg file, the logged-in user, and the app's services run
 * as the host runs a started IntentService (Robolectric does not run them by itself).
 */
public final class RecordsFixture {

    /**
     * Only static helpers; no instances.
     */
    private RecordsFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CRDataDbHelper db() {
        return CRDataDbHelper.getInstance(app());
    }

    /** 清空记录和上传任务（数据库助手是进程内单例） */
    public static void clear() {
        for (EcgRunData it : db().queryCRData()) {
            db().delete(it);
        }
        // The upload task map is static, so tasks from an earlier test would otherwise remain.
        UploadService.getUploadTasksMap().clear();
        Constant.users = null;
        // 应用启动时 TasksManager 按上一个测试留下的记录排的上传
        while (shadowOf(app()).getNextStartedService() != null) {
        }
    }

    /** 登录用户的资料，上传数据由它组成 */
    public static void user(ApiServer.Account a) {
        // patientId and userId come from the account; name and profile fields are fixed.
        Constant.users = new Users(null, a.patientId, a.userId, a.loginName, "张三", 1, "1960-05-01", "170", "65", "", "");
    }

    /** 一条运动记录（collectTime 形如 2026-12-01 08:30:00），带 .ecg 文件，存入数据库 */
    public static EcgRunData record(String fileCode, String collectTime, int sportType) throws IOException {
        EcgRunData d = new EcgRunData();
        d.setFileCode(fileCode);
        d.setFileName(fileCode + ".ecg");
        // The string is parsed in server format, so it must follow the form given above.
        d.setCollectTime(DateUtils.convertServerDate(collectTime));
        d.setLength(90);
        d.setChs(1);
        d.setEvent(0);
        d.setSportType(sportType);
        d.setStatus(0);
        d.setUploadStatus(0);
        d.setProSport("快走|20|90|120");
        d.setSportLog("1|600|95#2|1200|110");
        d.setFeedback("80|120|85|135|11|无|0|22500");
        d.setPatientID(Constant.users == null ? "0" : String.valueOf(Constant.users.getPatientId()));
        d.setUserID(Constant.users == null ? "0" : Constant.users.getUserID());
        byte[] samples = new byte[20000];
        for (int i = 0; i < samples.length; i++) {
            // i * 7 wraps modulo 256 in the byte cast, e.g. i = 40 gives 280, stored as 24.
            samples[i] = (byte) (i * 7);
        }
        // The file is written before the row is inserted, at the path ecgFile derives from
        // fileCode.
        try (FileOutputStream out = new FileOutputStream(ecgFile(d))) {
            out.write(samples);
        }
        db().insert(d);
        return d;
    }

    public static File ecgFile(EcgRunData d) {
        // The store path is joined directly to fileCode with no separator added.
        return new File(EcgFile.getStorePath(app()) + d.getFileCode() + ".ecg");
    }

    public static void save(EcgRunData d) {
        db().update(d);
    }

    /** 数据库中的记录 */
    public static EcgRunData reload(EcgRunData d) {
        // Linear search by id over fresh query results; null once the row is gone.
        for (EcgRunData it : db().queryCRData()) {
            if (it.getId().equals(d.getId())) {
                return it;
            }
        }
        return null;
    }

    /** 主机运行 UploadService 的一个请求（在调用线程上） */
    public static void runUpload(Intent intent) {
        // Only create() runs on the built service; onStartCommand and its worker thread are
        // bypassed.
        Robolectric.buildIntentService(UploadService.class, intent).create().get().onHandleIntent(intent);
    }

    /** 主机运行 UpdateService 的一个请求 */
    public static UpdateService runUpdate(Intent intent) {
        // The service is returned so the caller can inspect it after the request.
        UpdateService service = Robolectric.buildIntentService(UpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
        return service;
    }
}
