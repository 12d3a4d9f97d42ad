/*
 * Connects EcgBleBaseActivity's view fields to views found by id through ButterKnife's Finder,
 * casting each to its field's type. It also wires two handlers: a debounced click on tx_mac that
 * calls sendBeep, and a checked-change listener on is_sendRemote that forwards to setIsSendRemote.
 * bind must run once the layout with these ids is in place, because each lookup is required.
 * unbind later nulls every field that bind set.
 */
package com.tortenix.cr.ui.base;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class EcgBleBaseActivity$$ViewBinder<T extends EcgBleBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tx_devType, "field 'tx_devType'");
    target.tx_devType = finder.castView(view, R.id.tx_devType, "field 'tx_devType'");
    // One view serves as both the tx_mac field and the click target for sendBeep, so the
    // description names both uses.
    view = finder.findRequiredView(source, R.id.tx_mac, "field 'tx_mac' and method 'sendBeep'");
    target.tx_mac = finder.castView(view, R.id.tx_mac, "field 'tx_mac'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps do not
    // trigger sendBeep repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendBeep();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.btn_run, "field 'btn_run'");
    target.btn_run = finder.castView(view, R.id.btn_run, "field 'btn_run'");
    view = finder.findRequiredView(source, R.id.eCGDynamicView, "field 'eCGDynamicView'");
    target.eCGDynamicView = finder.castView(view, R.id.eCGDynamicView, "field 'eCGDynamicView'");
    view = finder.findRequiredView(source, R.id.ecgGirdView, "field 'ecgGirdView'");
    target.ecgGirdView = finder.castView(view, R.id.ecgGirdView, "field 'ecgGirdView'");
    view = finder.findRequiredView(source, R.id.remote_msg, "field 'remote_msg'");
    target.remote_msg = finder.castView(view, R.id.remote_msg, "field 'remote_msg'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'tv_battery'");
    target.tv_battery = finder.castView(view, R.id.tv_battery, "field 'tv_battery'");
    view = finder.findRequiredView(source, R.id.pb_battery, "field 'pb_battery'");
    target.pb_battery = finder.castView(view, R.id.pb_battery, "field 'pb_battery'");
    view = finder.findRequiredView(source, R.id.tv_runTime, "field 'tv_runTime'");
    target.tv_runTime = finder.castView(view, R.id.tv_runTime, "field 'tv_runTime'");
    // The layout id scrollView2 is bound to the field named scrollView.
    view = finder.findRequiredView(source, R.id.scrollView2, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView2, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rl_resting, "field 'rl_resting'");
    // Assigned without a cast, so the field takes the view as a plain View.
    target.rl_resting = view;
    view = finder.findRequiredView(source, R.id.tx_resting, "field 'tx_resting'");
    target.tx_resting = finder.castView(view, R.id.tx_resting, "field 'tx_resting'");
    // is_sendRemote is not kept in a field; only its listener is set. The view must be a
    // CompoundButton subtype for the cast to succeed.
    view = finder.findRequiredView(source, R.id.is_sendRemote, "method 'setIsSendRemote'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setIsSendRemote(p0, p1);
      }
    });
  }

  /**
   * Nulls all 13 fields that bind assigned. The listeners set in bind are left on their views.
   */
  @Override public void unbind(T target) {
    target.tx_devType = null;
    target.tx_mac = null;
    target.tv_name = null;
    target.btn_run = null;
    target.eCGDynamicView = null;
    target.ecgGirdView = null;
    target.remote_msg = null;
    target.tv_battery = null;
    target.pb_battery = null;
    target.tv_runTime = null;
    target.scrollView = null;
    target.rl_resting = null;
    target.tx_resting = null;
  }
}
