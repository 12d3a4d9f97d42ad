/*
 * Connects the seven value texts of the profile screen to their fields and each of the seven item
 * rows to its action method, so a tap on a row calls the matching nameAction, genderAction and so
 * on. The bound T extends RegisterUserInfoActivity lets a subclass such as UserInfoManageActivity
 * be the target, which is how that screen gets the tvName and other texts it reads and writes.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class RegisterUserInfoActivity$$ViewBinder<T extends RegisterUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text views and the item rows are separate ids: the texts only show values, while the
    // rows carry the clicks.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.tv_height, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tv_height, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    // Every row gets its own DebouncingOnClickListener, but clicks are dropped until the main
    // thread runs the posted re-enable, so tapping two rows within the same moment calls only the
    // first action.
    view = finder.findRequiredView(source, R.id.item_name, "method 'nameAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nameAction();
      }
    });
    // The gender row only triggers genderAction; the text in tvGender is written by the target, as
    // UserInfoManageActivity does from the numeric gender.
    view = finder.findRequiredView(source, R.id.item_gender, "method 'genderAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.genderAction();
      }
    });
    view = finder.findRequiredView(source, R.id.item_birthday, "method 'birthdayAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.birthdayAction();
      }
    });
    view = finder.findRequiredView(source, R.id.item_height, "method 'heightAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.heightAction();
      }
    });
    view = finder.findRequiredView(source, R.id.item_weight, "method 'weightAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.weightAction();
      }
    });
    view = finder.findRequiredView(source, R.id.item_email, "method 'emailAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emailAction();
      }
    });
    view = finder.findRequiredView(source, R.id.item_mobile, "method 'mobileAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mobileAction();
      }
    });
  }

  /**
   * Clears only the seven text fields; the row listeners stay on their views and can still reach
   * the target's methods.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvGender = null;
    target.tvBirthday = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvEmail = null;
    target.tvMobile = null;
  }
}
