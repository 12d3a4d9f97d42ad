/*
 * Connects RunMapActivity's layout to its fields and click handlers. bind first lets the base
 * activity binder run, then looks up each view id in source through the finder and stores it in
 * the matching field of target. Views that are declared as a narrower type are cast, and views
 * paired with a handler get a debounced click listener that calls that method on target. unbind
 * clears exactly the fields that bind filled, so views are only reached through the activity
 * between the two calls.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.EcgBleBaseActivity$$ViewBinder;

/**
 * Binds on top of the base binder, so the target gets both the fields declared in
 * EcgBleBaseActivity and those declared here.
 */
public class RunMapActivity$$ViewBinder<T extends RunMapActivity> extends EcgBleBaseActivity$$ViewBinder<T> {
  /**
   * The superclass runs first so base fields and handlers exist before these are added; source
   * must already hold the inflated activity layout, or every required lookup fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The description string is only used in the error raised when the id is missing, naming both
    // the field and the handler that depended on it.
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'rl_setting' and method 'opensettingView'");
    target.rl_setting = view;
    // DebouncingOnClickListener drops a second click that arrives, on any debounced view, before
    // its posted re-enable runs, so a double tap calls opensettingView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.opensettingView();
      }
    });
    // Fields declared as plain View are assigned directly; only narrower types go through
    // castView.
    view = finder.findRequiredView(source, R.id.rl_start_run, "field 'rl_start_run'");
    target.rl_start_run = view;
    view = finder.findRequiredView(source, R.id.iv_song, "field 'iv_song'");
    // castView casts to the field's declared type (ImageView here); a layout view of another type
    // makes bind fail with this description.
    target.iv_song = finder.castView(view, R.id.iv_song, "field 'iv_song'");
    // btn_stop is both stored and wired, because the activity toggles its visibility against
    // rl_start_run.
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'btn_stop' and method 'stopRun'");
    target.btn_stop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stopRun();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_map, "field 'rl_map'");
    target.rl_map = finder.castView(view, R.id.rl_map, "field 'rl_map'");
    view = finder.findRequiredView(source, R.id.rl_getready, "field 'rl_getready'");
    target.rl_getready = view;
    view = finder.findRequiredView(source, R.id.rl_run, "field 'rl_run' and method 'changtoRun'");
    target.rl_run = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changtoRun();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_cleanup, "field 'rl_cleanup' and method 'changtoCleanup'");
    target.rl_cleanup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changtoCleanup();
      }
    });
    // segmentedGroup is declared as LinearLayout, so the layout view must be one or a subclass.
    view = finder.findRequiredView(source, R.id.segmented_group, "field 'segmentedGroup'");
    target.segmentedGroup = finder.castView(view, R.id.segmented_group, "field 'segmentedGroup'");
    view = finder.findRequiredView(source, R.id.ll_map, "field 'll_map' and method 'changtoMap'");
    target.ll_map = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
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
    view = finder.findRequiredView(source, R.id.scrollView2, "field 'scrollView2'");
    target.scrollView2 = view;
    // The field is named mapView while the layout id is map; the activity forwards its lifecycle
    // calls to this MapView.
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
    view = finder.findRequiredView(source, R.id.tx_getready, "field 'tx_getready'");
    target.tx_getready = finder.castView(view, R.id.tx_getready, "field 'tx_getready'");
    view = finder.findRequiredView(source, R.id.tx_run, "field 'tx_run'");
    target.tx_run = finder.castView(view, R.id.tx_run, "field 'tx_run'");
    view = finder.findRequiredView(source, R.id.tx_cleanup, "field 'tx_cleanup'");
    target.tx_cleanup = finder.castView(view, R.id.tx_cleanup, "field 'tx_cleanup'");
    view = finder.findRequiredView(source, R.id.line_getready, "field 'line_getready'");
    target.line_getready = view;
    view = finder.findRequiredView(source, R.id.line_run, "field 'line_run'");
    target.line_run = view;
    view = finder.findRequiredView(source, R.id.line_cleanup, "field 'line_cleanup'");
    target.line_cleanup = view;
    // From here on the ids are bound only to handlers, not to fields, so unbind has nothing to
    // clear for them and the views stay reachable only through their listeners.
    view = finder.findRequiredView(source, R.id.ll_ecg, "method 'changtoEcg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changtoEcg();
      }
    });
    // btn_monitor gets no field here; the activity looks it up itself in initViewsAndEvents.
    view = finder.findRequiredView(source, R.id.btn_monitor, "method 'setIsSendRemote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIsSendRemote();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_song, "method 'changSpeek'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changSpeek();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pass, "method 'pass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pass();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_run, "method 'onStartRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartRun();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_reconds, "method 'openHistoryView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openHistoryView();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_back, "method 'gotoBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoBack();
      }
    });
  }

  /**
   * Clears each field set in bind, after the base fields; the click listeners stay attached to the
   * views, so they still hold target until the views are released.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.rl_setting = null;
    target.rl_start_run = null;
    target.iv_song = null;
    target.btn_stop = null;
    target.rl_map = null;
    target.rl_getready = null;
    target.rl_run = null;
    target.rl_cleanup = null;
    target.segmentedGroup = null;
    target.ll_map = null;
    target.tx_ecg = null;
    target.line_ecg = null;
    target.tx_map = null;
    target.line_map = null;
    target.scrollView2 = null;
    target.mapView = null;
    target.tx_gl = null;
    target.tx_map_times = null;
    target.tx_steps = null;
    target.tx_ps = null;
    target.tx_kcal = null;
    target.tx_getready = null;
    target.tx_run = null;
    target.tx_cleanup = null;
    target.line_getready = null;
    target.line_run = null;
    target.line_cleanup = null;
  }
}
