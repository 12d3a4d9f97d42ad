/*
 * Connects each of the fifteen rating buttons, tb_rpe6 through tb_rpe20, to the RpeActivity method
 * with the same number, so tapping tb_rpeN calls repN. Each button is found with findRequiredView,
 * which fails with the quoted method name if the id is missing from the inflated layout. A
 * DebouncingOnClickListener wraps each button so that rapid repeat taps are not delivered twice.
 * Only the listeners keep the views, so there is nothing to release later.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class RpeActivity$$ViewBinder<T extends RpeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each listener keeps only target and not the
    // view.
    View view;
    // The description string appears only in the failure message. Both layouts RpeActivity can
    // choose must therefore contain every tb_rpe id.
    view = finder.findRequiredView(source, R.id.tb_rpe6, "method 'rep6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final so the anonymous listener can reach it when the click arrives later.
        target.rep6();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe7, "method 'rep7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep7();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe8, "method 'rep8'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep8();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe9, "method 'rep9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep9();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe10, "method 'rep10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep10();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe11, "method 'rep11'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep11();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe12, "method 'rep12'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep12();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe13, "method 'rep13'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep13();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe14, "method 'rep14'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep14();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe15, "method 'rep15'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep15();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe16, "method 'rep16'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep16();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe17, "method 'rep17'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep17();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe18, "method 'rep18'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep18();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe19, "method 'rep19'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep19();
      }
    });
    view = finder.findRequiredView(source, R.id.tb_rpe20, "method 'rep20'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rep20();
      }
    });
  }

  /**
   * Left empty because bind stores no view references on target, so there is nothing to clear.
   */
  @Override public void unbind(T target) {
  }
}
