// Stand-in for the PDF renderer (MuPDF's Android viewer classes): one view per page of a document.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The pages of a MuPDFCore: each a white A4-shaped sheet with the page's text and its number.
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
        PageView page = convertView instanceof PageView ? (PageView) convertView : new PageView(context);
        page.setPage(position, core.countPages(), core.getPageText(position));
        return page;
    }

    private static class PageView extends View {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int page;
        private int count;
        private List<String> lines;

        PageView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            textPaint.setColor(Color.BLACK);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        void setPage(int page, int count, List<String> lines) {
            this.page = page;
            this.count = count;
            this.lines = lines;
            setContentDescription("page " + (page + 1));
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A4: 210 x 297
            setMeasuredDimension(width, width * 297 / 210);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = Math.max(10f, getWidth() / 40f);
            textPaint.setTextSize(size);
            float margin = getWidth() / 14f;
            float y = margin + size;
            if (lines != null) {
                for (String line : lines) {
                    if (y > getHeight() - margin - size) {
                        break;
                    }
                    canvas.drawText(line, margin, y, textPaint);
                    y += size * 1.4f;
                }
            }
            String number = (page + 1) + " / " + count;
            canvas.drawText(number, (getWidth() - textPaint.measureText(number)) / 2, getHeight() - margin / 2, textPaint);
        }
    }
}
