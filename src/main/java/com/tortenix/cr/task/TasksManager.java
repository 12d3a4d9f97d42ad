/*
 * Re-queues ECG run records for upload and builds the upload request for one record. onStart walks
 * every stored record and calls addTask for each one that has an OSS key and is neither uploaded
 * nor failed. LocalReportActivity also calls addTask directly for a single row. addTask fills in
 * missing keys from the ECG file, builds an UploadBean from the user cached in Constant.users,
 * resets the record status to 0, saves it, and hands the bean and list position to UploadService.
 */
package com.tortenix.cr.task;

import android.content.Context;
import android.content.Intent;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.utils.ZrqECGFileParser;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.service.UploadService;
import com.tortenix.cr.utils.ParamUtils;
import com.tortenix.uploadlibrary.bean.EcgFileHeader;
import com.tortenix.uploadlibrary.bean.UploadBean;
import com.tortenix.uploadlibrary.bean.UserInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 上传任务管理：应用启动时把未上传完的记录重新加入上传队列
 */
public class TasksManager {

    /**
     * 应用启动：有 OSS key、既未上传完成也未失败的记录重新上传
     */
    public static void onStart() {
        Context context = EcgCRApplication.context();
        List<EcgRunData> datas = CRDataDbHelper.getInstance(context).queryCRData();
        // The loop index is passed as the position, so it is the record's place in queryCRData's
        // list, which is the same query LocalReportActivity shows.
        for (int i = 0; i < datas.size(); i++) {
            EcgRunData it = datas.get(i);
            if (!StringUtils.isEmpty(it.getOssKey()) && !isUploaded(it) && !isFailed(it)) {
                addTask(context, it, i);
            }
        }
    }

    public static boolean isUploaded(EcgRunData ecgRunData) {
        // The status fields are boxed, so the null check comes first to avoid an unboxing
        // exception. A record counts as uploaded only when uploadStatus is exactly 2.
        return ecgRunData.getUploadStatus() != null && ecgRunData.getUploadStatus() == 2;
    }

    private static boolean isFailed(EcgRunData ecgRunData) {
        // This is the same null-guarded test as isUploaded, but on status, which addTask resets to
        // 0.
        return ecgRunData.getStatus() != null && ecgRunData.getStatus() == 2;
    }

    /**
     * 把记录加入上传队列；还没有 OSS key 的记录先按心电文件生成。找不到用户时不上传，返回 false
     */
    public static boolean addTask(Context context, EcgRunData ecgRunData, int position) {
        // A record without an OSS key has not been prepared yet. The ECG file is parsed for its
        // recording time and MD5, and these, with userId and the file length, form both keys.
        if (StringUtils.isEmpty(ecgRunData.getOssKey())) {
            ZrqECGFileParser parser = new ZrqECGFileParser();
            File file = new File(getEcgFilePath(ecgRunData));
            parser.ParseFile(file);
            // userId falls back to "0" when the preference is missing, and that value then goes
            // into both keys and the record's user id.
            String urseId = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userId", "0");
            ecgRunData.setAcOsskey(ParamUtils.getAccessOssKey(new Date(parser.getRecTime()), urseId));
            ecgRunData.setFileLength(file.length());
            ecgRunData.setOssKey(ParamUtils.getOssKey(new Date(parser.getRecTime()), urseId, parser.getmMD5(), file.length()));
            ecgRunData.setUserID(urseId);
            ecgRunData.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId"));
        }
        // The keys set above reach the database only through the update below. When no user is
        // found and false is returned, they exist only on this object.
        UploadBean uploadBean = getUploadBean(ecgRunData);
        if (uploadBean == null) {
            return false;
        }
        // Status 0 replaces any earlier failed value, so a record retried from the list no longer
        // counts as failed in onStart.
        ecgRunData.setStatus(0);
        CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);

        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(UploadService.ACTION_UPLOAD);
        intent.putExtra(UploadService.KEY_UPLOAD_POSITION, position);
        intent.putExtra(UploadService.KEY_UPLOAD_BEAN, uploadBean);
        context.startService(intent);
        return true;
    }

    private static String getEcgFilePath(EcgRunData ecgRunData) {
        // This is the same path LocalReportActivity deletes when a row is removed: store path,
        // then fileCode, then ".ecg", concatenated with nothing in between.
        return EcgFile.getStorePath(EcgCRApplication.context()) + ecgRunData.getFileCode() + ".ecg";
    }

    /**
     * 与自我反馈页相同：由当前用户和记录组成上传数据
     */
    private static UploadBean getUploadBean(EcgRunData ecgRunData) {
        // Constant.users is a shared cache. It is loaded from the patientId preference only when
        // it is null, and later calls reuse it without reading the preference again.
        if (Constant.users == null) {
            int patientId = StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", "0"));
            Constant.users = UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(patientId);
            if (Constant.users == null) {
                return null;
            }
        }
        String accout = Constant.users.getPatientAccount();
        // The patient id comes from the record, not from the cached user. A missing or non-numeric
        // value becomes 0, and it fills both id slots of UserInfo.
        int patientId = StringUtils.toInt(ecgRunData.getPatientID(), 0);
        String token = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", "");
        int weight = StringUtils.toInt(Constant.users.getWeight(), 0);
        int height = StringUtils.toInt(Constant.users.getHeight(), 0);
        int age = DateUtils.getAge(Constant.users.getBirthday());
        UserInfo userInfo = new UserInfo(accout, patientId, patientId, ecgRunData.getUserID(), Constant.users.getPatientName(),
                Constant.users.getPatientSex() + "", age, weight, height);
        // The duration is getLength() times 1000 before formatting; for example, a length of 90 is
        // passed as 90000. The second header value is fixed at 0.
        EcgFileHeader ecgFileHeader = new EcgFileHeader(ecgRunData.getChs(), 0,
                DateUtils.convert2DateString(ecgRunData.getCollectTime()), DateUtils.getDateFormat4(ecgRunData.getLength() * 1000));
        UploadBean uploadBean = new UploadBean(ecgRunData.getSportType(), getEcgFilePath(ecgRunData), token, ecgRunData.getOssKey(), userInfo,
                ecgFileHeader, ecgRunData.getProSport(), ecgRunData.getSportLog(), ecgRunData.getFeedback());
        // The access key travels on a setter rather than the constructor, so it must be set before
        // the bean is returned.
        uploadBean.setAcOssKey(ecgRunData.getAcOsskey());
        return uploadBean;
    }
}
