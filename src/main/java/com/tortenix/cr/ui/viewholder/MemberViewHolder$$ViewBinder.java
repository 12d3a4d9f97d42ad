/*
 * Fills the name and info texts of a family member row, reached through the ButterKnife.bind call
 * in MemberViewHolder.createView; unbind clears both fields.
 */
package com.tortenix.cr.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class MemberViewHolder$$ViewBinder<T extends com.tortenix.cr.ui.viewholder.MemberViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout without either id fails at once with the quoted field description.
    view = finder.findRequiredView(source, R.id.tv_member_name, "field 'tvMemberName'");
    target.tvMemberName = finder.castView(view, R.id.tv_member_name, "field 'tvMemberName'");
    view = finder.findRequiredView(source, R.id.tv_member_info, "field 'tvMemberInfo'");
    target.tvMemberInfo = finder.castView(view, R.id.tv_member_info, "field 'tvMemberInfo'");
  }

  @Override public void unbind(T target) {
    target.tvMemberName = null;
    target.tvMemberInfo = null;
  }
}
