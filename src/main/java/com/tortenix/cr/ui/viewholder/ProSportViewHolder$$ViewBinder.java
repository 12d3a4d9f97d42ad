/*
 * Wires a ProSportViewHolder to the views of its inflated row. bind finds each of the nine
 * required child views in source by resource id. It stores each one, cast to the target field's
 * declared type, in the matching field. unbind nulls the same nine fields so the holder no longer
 * holds the row's views. bind must complete before the holder touches any of these fields.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class ProSportViewHolder$$ViewBinder<T extends com.tortenix.cr.ui.viewholder.ProSportViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is absent from source makes findRequiredView fail with an error naming
    // the quoted field, so every id below must exist in the layout.
    view = finder.findRequiredView(source, R.id.iv_pro_type, "field 'iv_pro_type'");
    target.iv_pro_type = finder.castView(view, R.id.iv_pro_type, "field 'iv_pro_type'");
    view = finder.findRequiredView(source, R.id.tv_section_name, "field 'tv_section_name'");
    target.tv_section_name = finder.castView(view, R.id.tv_section_name, "field 'tv_section_name'");
    view = finder.findRequiredView(source, R.id.tv_item_name, "field 'tv_item_name'");
    target.tv_item_name = finder.castView(view, R.id.tv_item_name, "field 'tv_item_name'");
    view = finder.findRequiredView(source, R.id.tx_domsg, "field 'tx_domsg'");
    target.tx_domsg = finder.castView(view, R.id.tx_domsg, "field 'tx_domsg'");
    view = finder.findRequiredView(source, R.id.tg_checked, "field 'tg_checked'");
    target.tg_checked = finder.castView(view, R.id.tg_checked, "field 'tg_checked'");
    view = finder.findRequiredView(source, R.id.item_left, "field 'itemLeft'");
    target.itemLeft = finder.castView(view, R.id.item_left, "field 'itemLeft'");
    view = finder.findRequiredView(source, R.id.item_right, "field 'itemRight'");
    target.itemRight = finder.castView(view, R.id.item_right, "field 'itemRight'");
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    target.ll_edit = finder.castView(view, R.id.ll_edit, "field 'll_edit'");
    view = finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'");
    target.llDelete = finder.castView(view, R.id.ll_delete, "field 'llDelete'");
  }

  /**
   * unbind clears exactly the fields that bind fills; a field added to one must be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.iv_pro_type = null;
    target.tv_section_name = null;
    target.tv_item_name = null;
    target.tx_domsg = null;
    target.tg_checked = null;
    target.itemLeft = null;
    target.itemRight = null;
    target.ll_edit = null;
    target.llDelete = null;
  }
}
