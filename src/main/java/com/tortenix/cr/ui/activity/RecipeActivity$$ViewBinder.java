/*
 * Connects a RecipeActivity to its layout. bind looks up each view by id, assigns the five
 * TextView fields and attaches click listeners that call the five picker methods. unbind clears
 * the fields again.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class RecipeActivity$$ViewBinder<T extends RecipeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the description in its error when the id is missing, and castView
    // converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_minheart, "field 'tv_minheart'");
    target.tv_minheart = finder.castView(view, R.id.tv_minheart, "field 'tv_minheart'");
    view = finder.findRequiredView(source, R.id.tv_maxheart, "field 'tv_maxheart'");
    target.tv_maxheart = finder.castView(view, R.id.tv_maxheart, "field 'tv_maxheart'");
    view = finder.findRequiredView(source, R.id.tv_startTime, "field 'tv_startTime'");
    target.tv_startTime = finder.castView(view, R.id.tv_startTime, "field 'tv_startTime'");
    view = finder.findRequiredView(source, R.id.tv_endTime, "field 'tv_endTime'");
    target.tv_endTime = finder.castView(view, R.id.tv_endTime, "field 'tv_endTime'");
    view = finder.findRequiredView(source, R.id.rl_time, "method 'timeAction'");
    // DebouncingOnClickListener passes clicks to doClick while filtering rapid repeats, and
    // doClick just calls the matching method on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_startTime, "method 'startTimeAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_endTime, "method 'endTimeAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTimeAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_max, "method 'maxAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.maxAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_min, "method 'minAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minAction();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.tv_time = null;
    target.tv_minheart = null;
    target.tv_maxheart = null;
    target.tv_startTime = null;
    target.tv_endTime = null;
  }
}
