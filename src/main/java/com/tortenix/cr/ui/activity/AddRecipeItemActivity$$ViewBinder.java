/*
 * Connects AddRecipeItemActivity's seven input fields and its save button to the layout. bind
 * finds each required view by id, casts it into the target field, and gives the save button a
 * debounced listener that calls saveSportItem. unbind clears the seven fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class AddRecipeItemActivity$$ViewBinder<T extends AddRecipeItemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These pairings decide which box feeds which value. For example, the up-bpm view becomes
    // etUpBpm3, which saveSportItem stores as the high heart rate, and the flexibility project
    // view becomes etProject3.
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_time, "field 'etTime3'");
    target.etTime3 = finder.castView(view, R.id.new_sports_aerobic_et_time, "field 'etTime3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_up_bpm, "field 'etUpBpm3'");
    target.etUpBpm3 = finder.castView(view, R.id.new_sports_aerobic_et_up_bpm, "field 'etUpBpm3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_low_bpm, "field 'etLowBpm3'");
    target.etLowBpm3 = finder.castView(view, R.id.new_sports_aerobic_et_low_bpm, "field 'etLowBpm3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_nums, "field 'etNums3'");
    target.etNums3 = finder.castView(view, R.id.new_sports_aerobic_et_nums, "field 'etNums3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_remark, "field 'etRemark3'");
    target.etRemark3 = finder.castView(view, R.id.new_sports_aerobic_et_remark, "field 'etRemark3'");
    view = finder.findRequiredView(source, R.id.new_sports_flexibility_et_project, "field 'etProject3'");
    target.etProject3 = finder.castView(view, R.id.new_sports_flexibility_et_project, "field 'etProject3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_et_frequency, "field 'etFrequency3'");
    target.etFrequency3 = finder.castView(view, R.id.new_sports_aerobic_et_frequency, "field 'etFrequency3'");
    view = finder.findRequiredView(source, R.id.new_sports_aerobic_btn_save, "method 'saveSportItem'");
    // Debouncing keeps a fast double tap from running saveSportItem twice and returning twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveSportItem();
      }
    });
  }

  /**
   * The save button's listener is left on the view; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.etTime3 = null;
    target.etUpBpm3 = null;
    target.etLowBpm3 = null;
    target.etNums3 = null;
    target.etRemark3 = null;
    target.etProject3 = null;
    target.etFrequency3 = null;
  }
}
