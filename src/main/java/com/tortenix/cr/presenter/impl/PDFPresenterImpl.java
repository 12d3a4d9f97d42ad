/*
 * Downloads a record's PDF report with the stored token, writes it to a cache file named after the
 * user and the record's file code, and hands that file to the view. The download and the file copy
 * both run on an IO thread inside the map step, and the view is updated on the main thread. Any
 * failure, whether from the request or from the copy, ends in the same no-report message.
 * onDestroy stops the last request if it is still running.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.FileUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.api.FileApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.presenter.PDFPresenter;
import com.tortenix.cr.view.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 说明：下载记录的PDF报告到PDF缓存目录，下载完成后交给界面显示
 */
public class PDFPresenterImpl implements PDFPresenter {

    private PDFView pdfView;
    /**
     * Holds the latest fetchPDF request so that onDestroy can stop it.
     */
    private Subscription subscription;

    public PDFPresenterImpl(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void initialized() {
        pdfView.initializeViews();
    }

    @Override
    public void fetchPDF(String userName, EcgRunData ecgRunData) {
        // For user "amy" and file code "A12" the name is amy_A12.pdf in the PDF cache folder;
        // FileOutputStream truncates an existing file, so fetching the same record again writes a
        // fresh copy over it.
        final File pdfFile = FileUtils.getSaveFile(Constant.CachePath + "/" + Constant.PDFCACHE,
                userName + "_" + ecgRunData.getFileCode() + ".pdf");
        String token = PreferenceHelper.readString(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_TOKEN, "");
        pdfView.showLoading("正在获取报告...");
        subscription = new FileApiService().createFileApi().downloadReport(token, ecgRunData.getFileCode())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody responseBody) {
                        // subscribeOn applies to the whole chain, so this read runs on the IO
                        // scheduler and never on the UI thread.
                        InputStream input = responseBody.byteStream();
                        try {
                            OutputStream os = new FileOutputStream(pdfFile);
                            byte data[] = new byte[8192];
                            int count;
                            // Copies in 8 KB chunks until read returns -1 at the end of the body;
                            // the last chunk may be shorter, so only count bytes are written each
                            // time.
                            while ((count = input.read(data, 0, 8192)) != -1) {
                                os.write(data, 0, count);
                            }
                            os.close();
                            input.close();
                        } catch (IOException e) {
                            // Wrapping the IOException makes the map step fail the stream, which
                            // delivers the error to onError.
                            throw new RuntimeException(e);
                        }
                        return pdfFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 服务器没有该记录的报告
                        pdfView.hideLoading();
                        // Network errors and disk errors reach this branch too and show the same
                        // message.
                        pdfView.showMessage("暂无该记录的报告");
                    }

                    @Override
                    public void onNext(File file) {
                        pdfView.hideLoading();
                        pdfView.showPDF(file);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Nothing is done when no request was started or when it has already finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
