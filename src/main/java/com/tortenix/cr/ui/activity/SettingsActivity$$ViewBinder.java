/*
 * Wires SettingsActivity to its layout. bind finds each required view in source and stores the
 * four fields the activity reads. It attaches check-change listeners to the two toggle buttons and
 * click listeners to eight rows, and each listener forwards straight to one activity method.
 * unbind clears only the stored fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tv_cache, "field 'tvCache'");
    target.tvCache = finder.castView(view, R.id.tv_cache, "field 'tvCache'");
    // This view is both a field and a listener source, so it is looked up once, and the error text
    // names both uses.
    view = finder.findRequiredView(source, R.id.tbtn_wifi_favor, "field 'tbtnWifiFavor' and method 'wifiFavorChecked'");
    target.tbtnWifiFavor = finder.castView(view, R.id.tbtn_wifi_favor, "field 'tbtnWifiFavor'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        // Passes the button and its new checked state unchanged to the activity.
        target.wifiFavorChecked(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.tbtn_ble, "field 'tbtn_ble' and method 'blechecked'");
    target.tbtn_ble = finder.castView(view, R.id.tbtn_ble, "field 'tbtn_ble'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
      ) {
        target.blechecked(p0, p1);
      }
    });
    // The rows from here on are looked up only to attach clicks. A missing id still makes bind
    // fail, even though no field holds the view.
    view = finder.findRequiredView(source, R.id.rl_accout, "method 'accoutAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accoutAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_address_code, "method 'openIpCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openIpCode();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_modify_pwd, "method 'modifyPwdAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPwdAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_remove_cache, "method 'removeCacheAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeCacheAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about, "method 'aboutAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_param_setting, "method 'openParamSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openParamSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_quit, "method 'quitAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_system, "method 'gotoUploadData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoUploadData();
      }
    });
  }

  /**
   * Only the four fields set in bind are cleared; the rows have no fields.
   */
  @Override
  public void unbind(T target) {
    target.tvAccount = null;
    target.tvCache = null;
    target.tbtnWifiFavor = null;
    target.tbtn_ble = null;
  }
}
