/*
 * Shows a PDF report fetched for the EcgRunData passed in the extras, and lets the user share it.
 * initViewsAndEvents builds a PDFPresenterImpl and asks it to fetch the report. The PDFView
 * callback showPDF then records the file path, titles the bar with the file name and opens the
 * file with MuPDF into a reader view added to pdflayout. The share menu item sends only once
 * filePath is set, and onDestroy releases the MuPDF core before the presenter.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.utils.WLoger;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.presenter.PDFPresenter;
import com.tortenix.cr.presenter.impl.PDFPresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.PDFView;

import java.io.File;

public class PDFActivity extends BaseActivity implements PDFView, FilePicker.FilePickerSupport  {

    @Bind(R.id.pdflayout)
    RelativeLayout pdflayout;
    /**
     * Read from the extras under "ecgRunData"; when it is absent no report is fetched and the
     * screen stays empty.
     */
    private EcgRunData ecgRunData;
    private PDFPresenter pdfPresenter;
    private MuPDFReaderView mDocView;

    private String userName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        ecgRunData = (EcgRunData)extras.getSerializable("ecgRunData");
        userName = extras.getString("userName");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_pdf;
    }

    @Override
    protected void initViewsAndEvents() {
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_share);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if(item.getItemId() == R.id.item_action){
                        // filePath stays null until showPDF runs, so tapping share before the
                        // report arrives only shows a toast.
                        if(StringUtils.isEmpty(filePath)){
                            showToast("暂未获取到PDF报告");
                        }else{
                            sendEmail(filePath);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        pdfPresenter = new PDFPresenterImpl(this);
        pdfPresenter.initialized();

        // Fetching needs the run data; userName is passed along as read and may be null if that
        // extra was missing.
        if(ecgRunData != null){
            pdfPresenter.fetchPDF(userName,ecgRunData);
        }
    }

    private void sendEmail(String filePath) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");//设置类型pdf

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "好朋友心脏康复报告");    //设置主题

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "附加为好朋友心脏康复报告"); //设置内容

        WLoger.debug("filePathUri="+Uri.parse("file://" + filePath));
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath)); //添加附件

        startActivity(Intent.createChooser(emailIntent, "分享"));
    }

    @Override
    public void initializeViews() {

    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void updateSuccess() {

    }

    @Override
    protected void onDestroy() {
        // The core is released and nulled first; the reader view's onMoveToChild checks core for
        // null, so page moves after this point do nothing.
        if (core != null)
            core.onDestroy();
        core = null;

        if(pdfPresenter != null){
            pdfPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private String filePath;

    @Override
    public void showPDF(File file) {
        // Kept for the share action and set before display, so sharing works even if MuPDF cannot
        // open the file.
        filePath = file.getAbsolutePath();
        setActionBarTitle(  ""+ file.getName());
        display(file);
    }

    private void display(File file){


        // Uri.decode turns percent-escapes in the path back into characters before MuPDF opens it.
        core = openFile(Uri.decode(file.getAbsolutePath()));

        // A document with zero pages is treated as unopenable by dropping the core, so no reader
        // view is created for it.
        if (core != null && core.countPages() == 0) {
            core = null;
        }

        if (core == null || core.countPages() == 0 || core.countPages() == -1) {
            WLoger.debug("Document Not Opening");
        }

        if (core != null) {
            // Anonymous subclass that ignores page changes once onDestroy has cleared core.
            mDocView = new MuPDFReaderView(this) {
                @Override
                protected void onMoveToChild(int i) {
                    if (core == null)
                        return;
                    super.onMoveToChild(i);
                }
            };

            mDocView.setAdapter(new MuPDFPageAdapter(this, this, core));

            // Each successful display adds a new reader view to pdflayout.
            pdflayout.addView(mDocView);
        }
    }

    private MuPDFCore core;

    /**
     * Assigns the core field as a side effect and returns it; any exception from the MuPDFCore
     * constructor is logged and null is returned, which display treats as not opened.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(this, path);
        } catch (Exception e) {
            WLoger.debug(e.getMessage());
            return null;
        }
        return core;
    }

    @Override
    public void performPickFor(FilePicker picker) {

    }
}
