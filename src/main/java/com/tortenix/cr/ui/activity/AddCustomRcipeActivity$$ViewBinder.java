/*
 * Connects AddCustomRcipeActivity's annotated members to its layout. bind looks up each required
 * view by id in the source, casts it into the matching target field, and gives the four clickable
 * rows debounced listeners that call the activity's gotoOne, gotoTwo, gotoThree and saveData.
 * unbind clears only the four view fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class AddCustomRcipeActivity$$ViewBinder<T extends AddCustomRcipeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout lacking one of these ids fails here; the quoted text
    // names the member for that failure.
    view = finder.findRequiredView(source, R.id.tx_one, "field 'tx_one'");
    target.tx_one = finder.castView(view, R.id.tx_one, "field 'tx_one'");
    view = finder.findRequiredView(source, R.id.tx_two, "field 'tx_two'");
    target.tx_two = finder.castView(view, R.id.tx_two, "field 'tx_two'");
    view = finder.findRequiredView(source, R.id.tx_three, "field 'tx_three'");
    target.tx_three = finder.castView(view, R.id.tx_three, "field 'tx_three'");
    view = finder.findRequiredView(source, R.id.et_reciep, "field 'et_reciep'");
    target.et_reciep = finder.castView(view, R.id.et_reciep, "field 'et_reciep'");
    view = finder.findRequiredView(source, R.id.rl_add_one, "method 'gotoOne'");
    // The debouncing listener ignores a repeat click that comes right after one being handled, so
    // a quick double tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoOne();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_add_two, "method 'gotoTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoTwo();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_add_three, "method 'gotoThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoThree();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'saveData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveData();
      }
    });
  }

  /**
   * The click listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.tx_one = null;
    target.tx_two = null;
    target.tx_three = null;
    target.et_reciep = null;
  }
}
