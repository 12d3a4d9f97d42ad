// Stand-in for the PDF renderer (MuPDF's Android viewer classes): the view that shows a document's pages.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Shows the page views of its adapter one below the other and reports the page in view to
 * {@link #onMoveToChild(int)}.
 */
public class MuPDFReaderView extends ListView {

    private int current = -1;

    public MuPDFReaderView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
        setDividerHeight(16);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem != current) {
                    current = firstVisibleItem;
                    onMoveToChild(firstVisibleItem);
                }
            }
        });
    }

    /** The page in view is now page i (from 0). */
    protected void onMoveToChild(int i) {
    }
}
