/*
 * Binds tv_upload_count and makes btn_upload call uploadAll through a debounced listener, so a
 * double tap queues the records once; unbind clears the count field only, and a missing id fails
 * with the quoted description.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class UploadDataActivity$$ViewBinder<T extends UploadDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_upload_count, "field 'tv_upload_count'");
    target.tv_upload_count = finder.castView(view, R.id.tv_upload_count, "field 'tv_upload_count'");
    view = finder.findRequiredView(source, R.id.btn_upload, "method 'uploadAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadAll();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_upload_count = null;
  }
}
