/*
 * Uploads one ECG record per queued intent. The record's file is streamed to the server first,
 * then its data is posted, and the local record is marked as uploading and finally as uploaded or
 * failed. IntentService handles one intent at a time on its worker thread, so the blocking calls
 * here do not block the UI. A static task map keyed by OSS key lists uploads that are queued or
 * running: onStartCommand adds an entry as soon as an intent arrives, and onHandleIntent removes
 * it when done. Each change of state or progress is announced by a local broadcast carrying the
 * list position from the intent.
 */
package com.tortenix.cr.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ecgmonitorhd.core.utils.WLoger;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.response.Result;
import com.tortenix.uploadlibrary.bean.UploadBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 心电记录上传服务：依次上传记录的 .ecg 文件和记录数据，上传进度和结果写回本地记录。
 * 上传中的记录以 OSS key 登记在任务表中，列表据此显示上传进度。
 */
public class UploadService extends IntentService {
    /**
     * getUploadBean ignores intents with any other action.
     */
    public static final String ACTION_UPLOAD = "com.tortenix.cr.ECG_UPLOAD_ACTION";
    /**
     * 上传进度或结果变化时发出的本地广播
     */
    public static final String ACTION_UPLOAD_STATE = "com.tortenix.cr.ECG_UPLOAD_STATE";
    public static final String KEY_UPLOAD_BEAN = "key_upload_bean";
    /**
     * The list position is copied unchanged into every state broadcast, and is 0 when the intent
     * has none.
     */
    public static final String KEY_UPLOAD_POSITION = "key_upload_position";

    /**
     * 上传任务表：OSS key → 上传任务
     */
    private static final Map<String, UploadBean> uploadTasksMap = Collections.synchronizedMap(new HashMap<String, UploadBean>());

    public UploadService() {
        super("UploadService");
    }

    /**
     * Returns the live synchronized map, not a copy; code iterating it from outside must lock on
     * the map to get a consistent view.
     */
    public static Map<String, UploadBean> getUploadTasksMap() {
        return uploadTasksMap;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 排队时即登记，列表显示为上传中
        UploadBean uploadBean = getUploadBean(intent);
        if (uploadBean != null) {
            // Runs on the main thread when the intent is delivered, before the worker reaches it,
            // so tasks still waiting in the queue appear as well.
            uploadTasksMap.put(uploadBean.getOssKey(), uploadBean);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UploadBean uploadBean = getUploadBean(intent);
        if (uploadBean == null) {
            return;
        }
        int position = intent.getIntExtra(KEY_UPLOAD_POSITION, 0);
        // Putting the bean again under the same key replaces the existing entry rather than adding
        // a second one.
        uploadTasksMap.put(uploadBean.getOssKey(), uploadBean);

        // Found by OSS key; when no record matches, the upload still runs but no local record is
        // updated.
        EcgRunData ecgRunData = findRecord(uploadBean.getOssKey());
        if (ecgRunData != null) {
            // Saved before any bytes go out, with progress reset to 0.
            ecgRunData.setUploadStatus(1);
            ecgRunData.setProgress(0);
            CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);
        }
        notifyState(position);

        boolean success = upload(uploadBean, ecgRunData, position);

        // A failure in the file step and a failure in the data step leave the record with the same
        // values, and progress goes back to 0.
        if (ecgRunData != null) {
            if (success) {
                ecgRunData.setStatus(1);
                ecgRunData.setUploadStatus(2);
                ecgRunData.setProgress(100);
            } else {
                ecgRunData.setStatus(2);
                ecgRunData.setUploadStatus(0);
                ecgRunData.setProgress(0);
            }
            CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);
        }
        // Removed after the record is saved, so a listener reacting to the final broadcast sees
        // both the updated record and no pending task.
        uploadTasksMap.remove(uploadBean.getOssKey());
        notifyState(position);
    }

    private UploadBean getUploadBean(Intent intent) {
        // A null intent or any other action yields null, which onStartCommand skips and
        // onHandleIntent returns on.
        if (intent == null || !ACTION_UPLOAD.equals(intent.getAction())) {
            return null;
        }
        return (UploadBean) intent.getSerializableExtra(KEY_UPLOAD_BEAN);
    }

    /**
     * 先上传心电文件，再上传记录数据；任一步失败即为上传失败
     */
    private boolean upload(UploadBean uploadBean, EcgRunData ecgRunData, int position) {
        try {
            File file = new File(uploadBean.getFilePath());
            ZrqApiService service = new ZrqApiService();
            Result fileResult = service.createZrqApi().uploadEcgFile(uploadBean.getToken(), uploadBean.getOssKey(),
                    fileBody(file, ecgRunData, position)).toBlocking().single();
            // Any result code other than "1" stops here, so the record data is never posted
            // without its file.
            if (!"1".equals(fileResult.getResultCode())) {
                WLoger.debug("upload file failed: " + fileResult.getResultMsg());
                return false;
            }
            // The whole UploadBean is sent as the data request.
            Result dataResult = service.createZrqApi().uploadEcgData(uploadBean).toBlocking().single();
            if (!"1".equals(dataResult.getResultCode())) {
                WLoger.debug("upload data failed: " + dataResult.getResultMsg());
                return false;
            }
            return true;
        } catch (Exception e) {
            // Exceptions, including I/O errors while streaming the file, count as a failed upload
            // and do not escape the service.
            WLoger.debug("upload failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 文件请求体，写出时把进度记到记录上
     */
    private RequestBody fileBody(final File file, final EcgRunData ecgRunData, final int position) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // Gives the request its length up front; writeTo reads the length from the file
                // again.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                int lastProgress = 0;
                byte data[] = new byte[8192];
                int count;
                InputStream input = new FileInputStream(file);
                try {
                    while ((count = input.read(data)) != -1) {
                        sink.write(data, 0, count);
                        sent += count;
                        // Whole percent of bytes sent: 4096 of 16384 gives 25.
                        int progress = (int) (sent * 100 / total);
                        // The record is saved and a broadcast sent only when the percentage
                        // changes, so there are at most 100 saves per file.
                        if (ecgRunData != null && progress != lastProgress) {
                            lastProgress = progress;
                            ecgRunData.setProgress(progress);
                            CRDataDbHelper.getInstance(EcgCRApplication.context()).update(ecgRunData);
                            notifyState(position);
                        }
                    }
                } finally {
                    // Closing in finally means an error from the sink does not leave the file
                    // open.
                    input.close();
                }
            }
        };
    }

    private EcgRunData findRecord(String ossKey) {
        // Scans every local record and returns the first one with the same OSS key; a null key
        // matches none.
        for (EcgRunData it : CRDataDbHelper.getInstance(EcgCRApplication.context()).queryCRData()) {
            if (ossKey != null && ossKey.equals(it.getOssKey())) {
                return it;
            }
        }
        return null;
    }

    private void notifyState(int position) {
        Intent intent = new Intent(ACTION_UPLOAD_STATE);
        intent.putExtra(KEY_UPLOAD_POSITION, position);
        // A local broadcast is delivered only to receivers registered inside this app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
