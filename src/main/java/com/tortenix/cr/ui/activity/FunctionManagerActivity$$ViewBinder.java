/*
 * Wires FunctionManagerActivity's five ToggleButtons: each is stored in its field and gets an
 * OnCheckedChangeListener that forwards the button and new state to the matching handler. Because
 * CompoundButton calls this listener only when the checked state actually changes, a programmatic
 * setChecked with a different value reaches the handler just as a tap does. unbind clears the five
 * fields but leaves the listeners on the views.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class FunctionManagerActivity$$ViewBinder<T extends FunctionManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tbtn_run, "field 'tbtn_run' and method 'runChecked'");
    // The cast on the next line is needed because findRequiredView returns a plain View, while
    // setOnCheckedChangeListener exists only on CompoundButton, which ToggleButton extends.
    target.tbtn_run = finder.castView(view, R.id.tbtn_run, "field 'tbtn_run'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        // The handler gets both arguments unchanged; runChecked ignores the button and stores only
        // the boolean.
        target.runChecked(p0, p1);
      }
    });
    // The custody switch follows the same pattern as tbtn_run, ending in custodyChecked.
    view = finder.findRequiredView(source, R.id.tbtn_custody, "field 'tbtn_custody' and method 'custodyChecked'");
    target.tbtn_custody = finder.castView(view, R.id.tbtn_custody, "field 'tbtn_custody'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        target.custodyChecked(p0, p1);
      }
    });
    // The auto-collect switch follows the same pattern, ending in autoCaijiChecked.
    view = finder.findRequiredView(source, R.id.tbtn_auto_caiji, "field 'tbtn_auto_caiji' and method 'autoCaijiChecked'");
    target.tbtn_auto_caiji = finder.castView(view, R.id.tbtn_auto_caiji, "field 'tbtn_auto_caiji'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        target.autoCaijiChecked(p0, p1);
      }
    });
    // The walk switch follows the same pattern, ending in walkChecked.
    view = finder.findRequiredView(source, R.id.tbtn_walk, "field 'tbtn_walk' and method 'walkChecked'");
    target.tbtn_walk = finder.castView(view, R.id.tbtn_walk, "field 'tbtn_walk'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        target.walkChecked(p0, p1);
      }
    });
    // The walk Wi-Fi switch follows the same pattern, ending in walkWifiChecked.
    view = finder.findRequiredView(source, R.id.tbtn_walk_wifi, "field 'tbtn_walk_wifi' and method 'walkWifiChecked'");
    target.tbtn_walk_wifi = finder.castView(view, R.id.tbtn_walk_wifi, "field 'tbtn_walk_wifi'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        target.walkWifiChecked(p0, p1);
      }
    });
  }

  /**
   * The fields are nulled in the order they were bound; no listener is removed.
   */
  @Override public void unbind(T target) {
    target.tbtn_run = null;
    target.tbtn_custody = null;
    target.tbtn_auto_caiji = null;
    target.tbtn_walk = null;
    target.tbtn_walk_wifi = null;
  }
}
