/*
 * Binds CustomRecipeActivity's swipe list field and routes debounced clicks on the add button to
 * addRecipe. unbind clears only the list field.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class CustomRecipeActivity$$ViewBinder<T extends CustomRecipeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_recipe, "field 'lv_recipe'");
    target.lv_recipe = finder.castView(view, R.id.lv_recipe, "field 'lv_recipe'");
    // The add button is required, so a layout without it fails binding with a message naming
    // addRecipe.
    view = finder.findRequiredView(source, R.id.btn_add, "method 'addRecipe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addRecipe();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lv_recipe = null;
  }
}
