/*
 * Contract for the screen that shows a record's PDF report.
 */
package com.tortenix.cr.presenter;

import com.tortenix.cr.model.gbean.EcgRunData;

/**
 * PDF报告
 */
public interface PDFPresenter {

    void initialized();

    /**
     * 从服务器下载记录的报告并显示
     */
    void fetchPDF(String userName, EcgRunData ecgRunData);

    /**
     * Called when the screen closes, to end any work still running.
     */
    void onDestroy();
}
