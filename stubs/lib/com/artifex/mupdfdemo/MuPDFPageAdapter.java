// Stand-in for the PDF renderer (MuPDF's Android viewer classes): one view per page of a document.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The pages of a MuPDFCore: each a plain white A4-shaped sheet.
 */
public class MuPDFPageAdapter extends BaseAdapter {

    private final Context context;
    private final FilePicker.FilePickerSupport filePickerSupport;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.filePickerSupport = filePickerSupport;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every page is a blank white sheet of A4 shape; the real adapter shows the page rendered
        // from the core, and filePickerSupport goes unused here.
        return convertView instanceof PageView ? convertView : new PageView(context);
    }

    private static class PageView extends View {

        PageView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A4: 210 x 297
            setMeasuredDimension(width, width * 297 / 210);
        }
    }
}
