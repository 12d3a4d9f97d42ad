/*
 * Connects RunResultActivity's fields and its save handler to the views of its layout. bind looks
 * up each id in source through the finder, casts the view to the field's type and stores it on
 * target. unbind sets those fields back to null. bind has to run before the activity touches any
 * of these fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class RunResultActivity$$ViewBinder<T extends RunResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field in that error. castView then casts the view to the declared field type.
    view = finder.findRequiredView(source, R.id.tx_runtime, "field 'tx_runtime'");
    target.tx_runtime = finder.castView(view, R.id.tx_runtime, "field 'tx_runtime'");
    view = finder.findRequiredView(source, R.id.tx_runMaxheart, "field 'tx_runMaxheart'");
    target.tx_runMaxheart = finder.castView(view, R.id.tx_runMaxheart, "field 'tx_runMaxheart'");
    view = finder.findRequiredView(source, R.id.tx_runEndheart, "field 'tx_runEndheart'");
    target.tx_runEndheart = finder.castView(view, R.id.tx_runEndheart, "field 'tx_runEndheart'");
    view = finder.findRequiredView(source, R.id.tx_jqhr, "field 'tx_jqhr'");
    target.tx_jqhr = finder.castView(view, R.id.tx_jqhr, "field 'tx_jqhr'");
    view = finder.findRequiredView(source, R.id.tx_feedback_xy, "field 'tx_feedback_xy'");
    target.tx_feedback_xy = finder.castView(view, R.id.tx_feedback_xy, "field 'tx_feedback_xy'");
    view = finder.findRequiredView(source, R.id.tx_rpe, "field 'tx_rpe'");
    target.tx_rpe = finder.castView(view, R.id.tx_rpe, "field 'tx_rpe'");
    view = finder.findRequiredView(source, R.id.tx_remark, "field 'tx_remark'");
    target.tx_remark = finder.castView(view, R.id.tx_remark, "field 'tx_remark'");
    view = finder.findRequiredView(source, R.id.heart_linecharts, "field 'heart_linecharts'");
    target.heart_linecharts = finder.castView(view, R.id.heart_linecharts, "field 'heart_linecharts'");
    view = finder.findRequiredView(source, R.id.colse_times, "field 'colse_times'");
    target.colse_times = finder.castView(view, R.id.colse_times, "field 'colse_times'");
    // rl_feedback is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback'");
    target.rl_feedback = view;
    // btn_save has no field; only its click is wired. The debouncing listener drops repeat clicks
    // that arrive before the first one has been handled.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'runSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.runSave();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are cleared; the save button keeps its listener.
    target.tx_runtime = null;
    target.tx_runMaxheart = null;
    target.tx_runEndheart = null;
    target.tx_jqhr = null;
    target.tx_feedback_xy = null;
    target.tx_rpe = null;
    target.tx_remark = null;
    target.heart_linecharts = null;
    target.colse_times = null;
    target.rl_feedback = null;
  }
}
