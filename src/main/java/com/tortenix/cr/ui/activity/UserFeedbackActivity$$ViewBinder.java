/*
 * Generated Butter Knife binder for UserFeedbackActivity. bind looks up four views and casts them
 * into the activity's fields, and routes clicks on five other views to the activity's handler
 * methods. unbind clears the four view fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class UserFeedbackActivity$$ViewBinder<T extends UserFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted description when the id is absent from source, so
   * every id here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tx_before_bp, "field 'tx_before_bp'");
    target.tx_before_bp = finder.castView(view, R.id.tx_before_bp, "field 'tx_before_bp'");
    view = finder.findRequiredView(source, R.id.tx_end_bp, "field 'tx_end_bp'");
    target.tx_end_bp = finder.castView(view, R.id.tx_end_bp, "field 'tx_end_bp'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.et_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.tx_rpe, "field 'tx_rpe'");
    target.tx_rpe = finder.castView(view, R.id.tx_rpe, "field 'tx_rpe'");
    // Click views are not kept in fields. The debouncing listener ignores a click that comes too
    // soon after another, so a quick double tap reaches the handler once.
    view = finder.findRequiredView(source, R.id.ll_before_openBP, "method 'openBBP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openBBP();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_end_openBP, "method 'openEBP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openEBP();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_rpe, "method 'openRPE'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openRPE();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancle, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confrim, "method 'confrim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confrim();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tx_before_bp = null;
    target.tx_end_bp = null;
    target.et_remark = null;
    target.tx_rpe = null;
  }
}
