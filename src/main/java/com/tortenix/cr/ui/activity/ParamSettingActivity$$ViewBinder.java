/*
 * Binds the parameter screen's six input fields by id and makes the tv_save view call saveParam on
 * click; unbind clears only those six fields, so the click listener stays on its view after
 * unbinding.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class ParamSettingActivity$$ViewBinder<T extends ParamSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the layout lacks the
    // id, so every id here must exist in the inflated layout; castView then fails the same way if
    // the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.et_speek_space, "field 'et_speek_space'");
    target.et_speek_space = finder.castView(view, R.id.et_speek_space, "field 'et_speek_space'");
    view = finder.findRequiredView(source, R.id.et_relax_times, "field 'et_relax_times'");
    target.et_relax_times = finder.castView(view, R.id.et_relax_times, "field 'et_relax_times'");
    view = finder.findRequiredView(source, R.id.et_six_range, "field 'et_six_range'");
    target.et_six_range = finder.castView(view, R.id.et_six_range, "field 'et_six_range'");
    view = finder.findRequiredView(source, R.id.et_resting_times, "field 'et_resting_times'");
    target.et_resting_times = finder.castView(view, R.id.et_resting_times, "field 'et_resting_times'");
    view = finder.findRequiredView(source, R.id.et_switch_times, "field 'et_switch_times'");
    target.et_switch_times = finder.castView(view, R.id.et_switch_times, "field 'et_switch_times'");
    view = finder.findRequiredView(source, R.id.et_warmup_times, "field 'et_warmup_times'");
    target.et_warmup_times = finder.castView(view, R.id.et_warmup_times, "field 'et_warmup_times'");
    view = finder.findRequiredView(source, R.id.tv_save, "method 'saveParam'");
    // DebouncingOnClickListener drops clicks until the main thread runs its posted re-enable, so a
    // fast double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveParam();
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_speek_space = null;
    target.et_relax_times = null;
    target.et_six_range = null;
    target.et_resting_times = null;
    target.et_switch_times = null;
    target.et_warmup_times = null;
  }
}
