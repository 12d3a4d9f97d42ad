/*
 * Binds RecipeSelectActivity's annotated view fields and click handlers to its layout. bind looks
 * up each view by id through the finder, stores it in the matching field, and attaches debounced
 * click listeners that call changtoMap, changtoEcg and onRunStart. unbind clears the stored
 * fields. Every lookup is required, so a missing id makes binding fail with the quoted description
 * rather than leave a null field.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class RecipeSelectActivity$$ViewBinder<T extends com.tortenix.cr.ui.activity.RecipeSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_doctor, "field 'lv_doctor'");
    target.lv_doctor = finder.castView(view, R.id.lv_doctor, "field 'lv_doctor'");
    view = finder.findRequiredView(source, R.id.lv_user, "field 'lv_user'");
    target.lv_user = finder.castView(view, R.id.lv_user, "field 'lv_user'");
    // ll_map is both a stored field and a click target, so the view found here is assigned and
    // also gets its listener.
    view = finder.findRequiredView(source, R.id.ll_map, "field 'll_map' and method 'changtoMap'");
    target.ll_map = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changtoMap();
      }
    });
    view = finder.findRequiredView(source, R.id.tx_ecg, "field 'tx_ecg'");
    target.tx_ecg = finder.castView(view, R.id.tx_ecg, "field 'tx_ecg'");
    view = finder.findRequiredView(source, R.id.line_ecg, "field 'line_ecg'");
    target.line_ecg = view;
    view = finder.findRequiredView(source, R.id.tx_map, "field 'tx_map'");
    target.tx_map = finder.castView(view, R.id.tx_map, "field 'tx_map'");
    view = finder.findRequiredView(source, R.id.line_map, "field 'line_map'");
    target.line_map = view;
    // ll_ecg and btn_confrim are looked up only to attach listeners. No field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_ecg, "method 'changtoEcg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changtoEcg();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confrim, "method 'onRunStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRunStart();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lv_doctor = null;
    target.lv_user = null;
    target.ll_map = null;
    target.tx_ecg = null;
    target.line_ecg = null;
    target.tx_map = null;
    target.line_map = null;
  }
}
