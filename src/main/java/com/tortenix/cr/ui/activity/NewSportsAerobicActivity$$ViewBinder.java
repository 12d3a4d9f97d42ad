/*
 * Binds the views and click handlers of NewSportsAerobicActivity. bind looks up each view by id in
 * source, stores 14 of them into fields of target, and attaches click listeners to 5 views that
 * forward to the activity's handler methods. unbind clears those fields again. The click listeners
 * are not detached, so they stay on the views until the views themselves are dropped.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class NewSportsAerobicActivity$$ViewBinder<T extends NewSportsAerobicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are assigned before any listener is attached, so no handler can run while a field it
   * uses is still unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the inflated layout, and puts the quoted
    // description into the error message so the missing field can be named.
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_time, "field 'etTime3'");
    // castView uses the same description to report a view whose actual class does not match the
    // field type.
    target.etTime3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_time, "field 'etTime3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_up_bpm, "field 'etUpBpm3'");
    target.etUpBpm3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_up_bpm, "field 'etUpBpm3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_low_bpm, "field 'etLowBpm3'");
    target.etLowBpm3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_low_bpm, "field 'etLowBpm3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_nums, "field 'etNums3'");
    target.etNums3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_nums, "field 'etNums3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_remark, "field 'etRemark3'");
    target.etRemark3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_remark, "field 'etRemark3'");
    view = finder.findRequiredView(source, R.id.new_sports_flexibility_et_project, "field 'etProject3'");
    // etProject3 is filled from a layout id with a different prefix than its neighbours, and it is
    // cast to AutoCompleteTextView rather than EditText.
    target.etProject3 = (AutoCompleteTextView) finder.castView(view, R.id.new_sports_flexibility_et_project, "field 'etProject3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_frequency, "field 'etFrequency3'");
    target.etFrequency3 = (EditText) finder.castView(view, R.id.new_sports_aerobic_et_frequency, "field 'etFrequency3'");
    view = finder.findRequiredView(source, R.id.new_sports_rpe, "field 'new_sports_rpe'");
    target.new_sports_rpe = (EditText) finder.castView(view, R.id.new_sports_rpe, "field 'new_sports_rpe'");
    view = finder.findRequiredView(source, R.id.tv_rep_value, "field 'tv_rep_value'");
    target.tv_rep_value = (TextView) finder.castView(view, R.id.tv_rep_value, "field 'tv_rep_value'");
    view = finder.findRequiredView(source, R.id.tx_rep_t, "field 'tx_rep_t'");
    target.tx_rep_t = (TextView) finder.castView(view, R.id.tx_rep_t, "field 'tx_rep_t'");
    view = finder.findRequiredView(source, R.id.tx_orderid, "field 'tx_orderid'");
    target.tx_orderid = (TextView) finder.castView(view, R.id.tx_orderid, "field 'tx_orderid'");
    view = finder.findRequiredView(source, R.id.tx_sports_type, "field 'tx_sports_type'");
    target.tx_sports_type = (TextView) finder.castView(view, R.id.tx_sports_type, "field 'tx_sports_type'");
    view = finder.findRequiredView(source, R.id.tx_sports_sType, "field 'tx_sports_sType'");
    target.tx_sports_sType = (TextView) finder.castView(view, R.id.tx_sports_sType, "field 'tx_sports_sType'");
    // The description names both a field and a method because this single view is stored and also
    // made clickable.
    view = finder.findRequiredView(source, R.id.new_sports_sType, "field 'new_sports_sType' and method 'viewSportssType'");
    // Kept as a plain View with no cast, since the activity only changes its visibility.
    target.new_sports_sType = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished being handled, so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewSportssType();
      }
    });
    // Only a listener is needed here: the activity keeps no field for this view, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_view_down, "method 'viewDownAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewDownAction();
      }
    });
    view = finder.findRequiredView(source, R.id.new_sports_type, "method 'viewSportsType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewSportsType();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sport_item_arrow, "method 'viewSportItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewSportItem();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_orderid, "method 'openOrderId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOrderId();
      }
    });
  }

  /**
   * Nulls exactly the 14 fields set in bind, so the target no longer refers to the old view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.etTime3 = null;
    target.etUpBpm3 = null;
    target.etLowBpm3 = null;
    target.etNums3 = null;
    target.etRemark3 = null;
    target.etProject3 = null;
    target.etFrequency3 = null;
    target.new_sports_rpe = null;
    target.tv_rep_value = null;
    target.tx_rep_t = null;
    target.tx_orderid = null;
    target.tx_sports_type = null;
    target.tx_sports_sType = null;
    target.new_sports_sType = null;
  }
}
