/*
 * Downloads an APK update on an IntentService worker thread and hands it to the installer.
 * startActionUpdate() queues an intent, and onHandleIntent() shows an ongoing download
 * notification and deletes earlier files in the Download folder. It then streams the response body
 * into a temp file. On success the file is renamed and installed; on failure the notification
 * shows an error. Both outcomes reuse one notification id, so each replaces the progress entry.
 */
package com.tortenix.cr.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ecgmonitorhd.core.utils.FileUtils;
import com.ecgmonitorhd.core.utils.SystemTool;
import com.ecgmonitorhd.core.utils.WLoger;
import com.tortenix.cr.R;
import com.tortenix.cr.api.FileApiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpdateService extends IntentService {
    /**
     * Only intents carrying this action are handled; any other action is ignored.
     */
    private static final String ACTION_UPDATE = "com.tortenix.cr.service.action.UPDATE_APK";

    private static final String EXTRA_APK_PATH = "com.tortenix.cr.service.extra.APK_PATH";
    /**
     * Shown in the title; it is only ever 0 or 100, and as a double it prints as 0.0, so the text
     * ends in 0.0%.
     */
    private double currentPercent = 0;
    /**
     * One fixed id, so showNotification, finish and loadError all update the same entry.
     */
    private final static int NOTIFYCATION_DOWNLOAD_ID = 1990052302;
    private NotificationManager notificationManager;
    private Notification notification;

    public UpdateService() {
        super("UpdateService");
    }

    /**
     * Starts this service to download and install the APK at the given path. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionUpdate(Context context, String apkPath) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(EXTRA_APK_PATH, apkPath);
        context.startService(intent);
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time; a null intent does
     * nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE.equals(action)) {
                final String apkPath = intent.getStringExtra(EXTRA_APK_PATH);
                handleActionUpdate(apkPath);
            }
        }
    }


    /**
     * showNotification must run first: finish and loadError change the notification and the
     * manager it creates.
     */
    private void handleActionUpdate(String apkPath) {
        showNotification();
        startDownLoad(apkPath);
    }

    private void showNotification() {
        int icon = R.mipmap.ic_launcher;        // 通知图标

        PendingIntent pIntent = PendingIntent.getActivity( this, 0, new Intent(), 0);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notification = new Notification();
        //设置icon
        notification.icon = icon;
        notification.tickerText = this.getString(R.string.process_download_wait);
        notification.when = System.currentTimeMillis();

        notification.contentView = new RemoteViews(this.getPackageName(), R.layout.view_download_notify);
        notification.contentView.setTextViewText(R.id.view_download_txt_title,
                getString(R.string.process_download_wait) + currentPercent
                        + "%");

        // The indeterminate flag is true, so the bar animates instead of showing currentPercent.
        notification.contentView.setProgressBar(R.id.view_download_progress, 100, (int) currentPercent, true);
        notification.contentIntent = pIntent;
        // Marked ongoing while downloading; finish and loadError switch it to auto-cancel.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(NOTIFYCATION_DOWNLOAD_ID, notification);
    }





    /**
     * Removes the previous temp file and the old APK before downloading into a fresh apkcr.temp.
     */
    private void startDownLoad(String apkUrl) {
        File savePath = FileUtils.getSaveFile("com.tortenix.cr/Download", "apkcr.temp");
        File oldApkPath = FileUtils.getSaveFile("com.tortenix.cr/Download", "ecgcr.apk");
        if (savePath != null && savePath.exists()) {
            savePath.delete();
        }
        if (oldApkPath != null && oldApkPath.exists()) {
            oldApkPath.delete();
        }
        savePath = FileUtils.getSaveFile("com.tortenix.cr/Download", "apkcr.temp");

        downloadFile(apkUrl, savePath);
    }

    /**
     * path must contain '/': the name passed to downloadApk keeps the slash, so dir/app.apk gives
     * /app.apk, while a path without one gives index -1 and substring throws.
     */
    public void downloadFile(String path, File savePath) {
        WLoger.debug("path:" + path);
        int index = path.lastIndexOf("/");
        final String fileName = path.substring(index, path.length());
        // toBlocking() makes this call wait, so onHandleIntent does not return before the file is
        // written and the subscriber has run.
        new FileApiService().createFileApi().downloadApk(fileName)
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody responseBody) {
                        InputStream input = responseBody.byteStream();
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(savePath);
                        } catch (FileNotFoundException e) {
                            responseBody.close();
                            throw Exceptions.propagate(e);
                        }
                        byte data[] = new byte[8192];
                        int count;
                        try {
                            // Copies in 8 KB chunks until read returns -1; on an IOException the
                            // stream and body are closed and the error is rethrown so onError
                            // runs.
                            while ((count = input.read(data, 0, 8192)) != -1) {
                                os.write(data, 0, count);
                            }
                            if (os != null) {
                                os.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException e) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                            responseBody.close();
                            throw Exceptions.propagate(e);
                        }
                        return savePath;
                    }
                })
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WLoger.debug(e.getMessage());
                        loadError();
                    }

                    @Override
                    public void onNext(File file) {
                        // Renames the temp file to ecg.apk without checking the result;
                        // setInstallApk still installs only a file that exists and is non-empty.
                        File apkFile = FileUtils.getSaveFile("com.tortenix.cr/Download", "ecg.apk");
                        file.renameTo(apkFile);
                        finish(apkFile);
                    }
                });
    }


    /**
     * Turns the entry into an auto-cancel message with the bar hidden, starts the install, then
     * sets the texts and reposts under the same id.
     */
    private void finish(File file) {
        currentPercent = 100;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setViewVisibility(R.id.view_download_txt_msg, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.view_download_progress, View.GONE);
        setInstallApk(file);
        notification.contentView.setTextViewText(R.id.view_download_txt_title,
                getString(R.string.hint_download_finish));
        notification.contentView.setTextViewText(R.id.view_download_txt_msg,
                getString(R.string.hint_download_finish_install));
        notificationManager.notify(NOTIFYCATION_DOWNLOAD_ID, notification);
    }



    /**
     * Shows the error texts in the same entry, then stops the service.
     */
    private void loadError() {
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setViewVisibility(R.id.view_download_txt_msg, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.view_download_progress, View.GONE);

        notification.contentView.setTextViewText(R.id.view_download_txt_title,
                getString(R.string.hint_download_error));

        notification.contentView.setTextViewText(R.id.view_download_txt_msg,
                getString(R.string.hint_download_error_check));
        notificationManager.notify(NOTIFYCATION_DOWNLOAD_ID, notification);
        stopSelf();
    }





    /**
     * A missing or empty file is not passed to the installer.
     */
    private void setInstallApk(File file) {
        if (file.exists() && file.length() > 0) {
            SystemTool.installApk(this, file);
        }
    }
}
