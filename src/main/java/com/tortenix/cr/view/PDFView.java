/*
 * Contract for the PDF report screen; extending BaseView adds the error, network and loading calls
 * to its own.
 */
package com.tortenix.cr.view;

import com.tortenix.cr.view.base.BaseView;

import java.io.File;

/**
 * PDF报告页的视图接口
 */
public interface PDFView extends BaseView {

    void initializeViews();

    void showMessage(String msg);

    void updateSuccess();

    /**
     * 显示下载好的PDF报告
     */
    void showPDF(File file);
}
