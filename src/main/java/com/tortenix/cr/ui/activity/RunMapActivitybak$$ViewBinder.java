/*
 * Binds RunMapActivitybak's fields and click handlers for ButterKnife. bind finds each required
 * view in the source by resource id, casts it to the field's type and stores it on the target. It
 * then attaches debounced click listeners that call pass and stopRun. unbind clears the same
 * fields. Both methods call the parent binder first, so the base activity's bindings are set up
 * before these.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.EcgBleBaseActivity$$ViewBinder;

public class RunMapActivitybak$$ViewBinder<T extends RunMapActivitybak> extends EcgBleBaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder handles the base activity's own fields and listeners.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tx_sport_item, "field 'tx_sport_item'");
    target.tx_sport_item = finder.castView(view, R.id.tx_sport_item, "field 'tx_sport_item'");
    view = finder.findRequiredView(source, R.id.tx_sport_detail, "field 'tx_sport_detail'");
    target.tx_sport_detail = finder.castView(view, R.id.tx_sport_detail, "field 'tx_sport_detail'");
    view = finder.findRequiredView(source, R.id.segmented_group, "field 'segmentedGroup'");
    target.segmentedGroup = finder.castView(view, R.id.segmented_group, "field 'segmentedGroup'");
    // rl_map and scrollView2 are plain View fields, so no cast step is needed.
    target.rl_map = finder.findRequiredView(source, R.id.rl_map, "field 'rl_map'");
    target.scrollView2 = finder.findRequiredView(source, R.id.scrollView2, "field 'scrollView2'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tx_gl, "field 'tx_gl'");
    target.tx_gl = finder.castView(view, R.id.tx_gl, "field 'tx_gl'");
    view = finder.findRequiredView(source, R.id.tx_map_times, "field 'tx_map_times'");
    target.tx_map_times = finder.castView(view, R.id.tx_map_times, "field 'tx_map_times'");
    view = finder.findRequiredView(source, R.id.tx_steps, "field 'tx_steps'");
    target.tx_steps = finder.castView(view, R.id.tx_steps, "field 'tx_steps'");
    view = finder.findRequiredView(source, R.id.tx_ps, "field 'tx_ps'");
    target.tx_ps = finder.castView(view, R.id.tx_ps, "field 'tx_ps'");
    view = finder.findRequiredView(source, R.id.tx_kcal, "field 'tx_kcal'");
    target.tx_kcal = finder.castView(view, R.id.tx_kcal, "field 'tx_kcal'");
    view = finder.findRequiredView(source, R.id.btn_pass, "method 'pass'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so rapid taps reach pass or stopRun once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pass();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_run, "method 'stopRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stopRun();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the field references are cleared; the click listeners stay attached to the views.
    target.tx_sport_item = null;
    target.tx_sport_detail = null;
    target.segmentedGroup = null;
    target.rl_map = null;
    target.scrollView2 = null;
    target.mapView = null;
    target.tx_gl = null;
    target.tx_map_times = null;
    target.tx_steps = null;
    target.tx_ps = null;
    target.tx_kcal = null;
  }
}
