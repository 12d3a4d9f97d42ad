/*
 * Fills the ten view fields of a local record list row: the time and duration texts, the left and
 * right items, the wave view, the tag and ST images, and the download, delete and analysis views.
 * No click handlers are bound here, and unbind only nulls the ten fields.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class LocaltemViewHolder$$ViewBinder<T extends com.tortenix.cr.ui.viewholder.LocaltemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is missing from the row layout,
    // and castView fails when the view does not match the field's type.
    view = finder.findRequiredView(source, R.id.tv_collect_time, "field 'tvCollectTime'");
    target.tvCollectTime = finder.castView(view, R.id.tv_collect_time, "field 'tvCollectTime'");
    view = finder.findRequiredView(source, R.id.tv_sumtime, "field 'tv_sumtime'");
    target.tv_sumtime = finder.castView(view, R.id.tv_sumtime, "field 'tv_sumtime'");
    view = finder.findRequiredView(source, R.id.item_left, "field 'itemLeft'");
    target.itemLeft = finder.castView(view, R.id.item_left, "field 'itemLeft'");
    view = finder.findRequiredView(source, R.id.item_right, "field 'itemRight'");
    target.itemRight = finder.castView(view, R.id.item_right, "field 'itemRight'");
    view = finder.findRequiredView(source, R.id.wave_view, "field 'wave_view'");
    target.wave_view = finder.castView(view, R.id.wave_view, "field 'wave_view'");
    // iv_tag is assigned without castView, so its field is typed View or wider and any view type
    // with this id is accepted.
    view = finder.findRequiredView(source, R.id.iv_tag, "field 'iv_tag'");
    target.iv_tag = view;
    view = finder.findRequiredView(source, R.id.iv_st, "field 'iv_st'");
    target.iv_st = finder.castView(view, R.id.iv_st, "field 'iv_st'");
    view = finder.findRequiredView(source, R.id.ll_download, "field 'lldownload'");
    target.lldownload = finder.castView(view, R.id.ll_download, "field 'lldownload'");
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'");
    target.llDelete = finder.castView(view, R.id.ll_delete, "field 'llDelete'");
    view = finder.findRequiredView(source, R.id.rl_analysis, "field 'rl_analysis'");
    target.rl_analysis = finder.castView(view, R.id.rl_analysis, "field 'rl_analysis'");
  }

  @Override public void unbind(T target) {
    target.tvCollectTime = null;
    target.tv_sumtime = null;
    target.itemLeft = null;
    target.itemRight = null;
    target.wave_view = null;
    target.iv_tag = null;
    target.iv_st = null;
    target.lldownload = null;
    target.llDelete = null;
    target.rl_analysis = null;
  }
}
