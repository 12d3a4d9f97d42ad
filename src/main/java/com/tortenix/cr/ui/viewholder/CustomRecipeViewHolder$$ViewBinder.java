/*
 * Wires a CustomRecipeViewHolder to the views of its inflated row. bind looks up each of the seven
 * required child views in source by resource id. It stores each one, cast to the field's declared
 * type, in the matching field of target. unbind sets those same fields back to null. bind has to
 * run before the holder reads any of these fields.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class CustomRecipeViewHolder$$ViewBinder<T extends com.tortenix.cr.ui.viewholder.CustomRecipeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so a layout missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.tv_recipe_name, "field 'tv_recipe_name'");
    target.tv_recipe_name = finder.castView(view, R.id.tv_recipe_name, "field 'tv_recipe_name'");
    view = finder.findRequiredView(source, R.id.tv_recipe_time, "field 'tv_recipe_time'");
    target.tv_recipe_time = finder.castView(view, R.id.tv_recipe_time, "field 'tv_recipe_time'");
    view = finder.findRequiredView(source, R.id.ch_tag, "field 'ch_tag'");
    target.ch_tag = finder.castView(view, R.id.ch_tag, "field 'ch_tag'");
    view = finder.findRequiredView(source, R.id.tx_tag, "field 'tx_tag'");
    target.tx_tag = finder.castView(view, R.id.tx_tag, "field 'tx_tag'");
    view = finder.findRequiredView(source, R.id.item_left, "field 'itemLeft'");
    target.itemLeft = finder.castView(view, R.id.item_left, "field 'itemLeft'");
    view = finder.findRequiredView(source, R.id.item_right, "field 'itemRight'");
    target.itemRight = finder.castView(view, R.id.item_right, "field 'itemRight'");
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'");
    target.llDelete = finder.castView(view, R.id.ll_delete, "field 'llDelete'");
  }

  @Override public void unbind(T target) {
    target.tv_recipe_name = null;
    target.tv_recipe_time = null;
    target.ch_tag = null;
    target.tx_tag = null;
    target.itemLeft = null;
    target.itemRight = null;
    target.llDelete = null;
  }
}
