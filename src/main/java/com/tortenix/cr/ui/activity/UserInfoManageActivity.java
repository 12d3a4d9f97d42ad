/*
 * Reuses the registration profile form for family members: with a fid from the intent it loads
 * that member and saves changes as an update, without one it saves a new member. getBundleExtras
 * sets fid before initViewsAndEvents loads the member and fills the texts; saveAction reads the
 * texts back, sends them through UserInfoInteractor and closes the screen on result code "1".
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;

import com.tortenix.cr.interactor.UserInfoInteractor;
import com.tortenix.cr.interactor.impl.UserInfoInteractorImpl;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.response.Result;
import com.tortenix.cr.view.UserInfoManageView;

import rx.Subscriber;

/**
 * 功能：成员资料，有 fid 时修改该成员，没有时添加家庭成员
 */
public class UserInfoManageActivity extends RegisterUserInfoActivity implements UserInfoManageView {

    private UserInfoInteractor userInfoInteractor;
    /**
     * Kept so onDestroy can unsubscribe and a late reply no longer dismisses dialogs or finishes a
     * closed screen.
     */
    private Subscriber<Result> subscriber;

    /**
     * 要修改的成员的 fid，0 表示添加新成员
     */
    private int fid = 0;
    private Member member;

    /**
     * 修改时先改本地成员再提交服务器，添加时只提交服务器（列表页返回时从服务器刷新）
     */
    @Override
    void saveAction() {
        // Editing reuses the loaded Member, so fields the form does not show keep their values;
        // adding, or a member not found, gives a new Member.
        Member m = member != null ? member : new Member();
        m.setName(tvName.getText().toString());
        // gender is the inherited numeric value (1 男, 2 女, 0 when the member had none), not
        // tvGender's text.
        m.setGender(gender);
        m.setBirthday(tvBirthday.getText().toString());
        m.setHeight(tvHeight.getText().toString());
        m.setWeight(tvWeight.getText().toString());
        m.setMobile(tvMobile.getText().toString());
        m.setEmail(tvEmail.getText().toString());
        loading("保存中...");
        subscriber = new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showMessage("保存失败");
            }

            @Override
            public void onNext(Result result) {
                dismissLoading();
                if ("1".equals(result.getResultCode())) {
                    showMessage("保存成功");
                    vSuccess();
                } else {
                    showMessage(result.getResultMsg());
                }
            }
        };
        // fid is set on the Member only for updates; a new member goes to addFamilyMember without
        // one.
        if (fid != 0) {
            m.setFid(fid);
            userInfoInteractor.updateUserInfo(m, subscriber);
        } else {
            userInfoInteractor.addFamilyMember(m, subscriber);
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt gives 0 when the key is absent, which selects adding.
        fid = extras.getInt(MemberManageActivity.KEY_FID);
    }

    /**
     * 选择器、输入页和保存菜单与注册资料页相同
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        userInfoInteractor = new UserInfoInteractorImpl();
        if (fid != 0) {
            // Stays null if the local table has no such fid; the form then stays unfilled, yet
            // saving still sends an update for fid.
            member = MemberDbHelper.getInstance(this).findMember(fid);
        }
        // Runs after super.initViewsAndEvents, so the member's values are the last written to the
        // texts.
        initializeViews();
    }

    @Override
    public void initializeViews() {
        if (fid == 0) {
            setActionBarTitle("添加亲友");
        }
        if (member == null) {
            return;
        }
        gender = member.getGender() == null ? 0 : member.getGender();
        tvName.setText(member.getName());
        tvGender.setText(gender == 1 ? "男" : (gender == 2 ? "女" : ""));
        tvBirthday.setText(member.getBirthday());
        tvHeight.setText(member.getHeight());
        tvWeight.setText(member.getWeight());
        tvMobile.setText(member.getMobile());
        tvEmail.setText(member.getEmail());
    }

    @Override
    protected void onDestroy() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void loading(String msg) {
        showLoading(msg);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void vSuccess() {
        finish();
    }
}
