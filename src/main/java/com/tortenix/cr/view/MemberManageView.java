/*
 * Contract for the member list screen, which a presenter fills with members and drives through
 * loading and message calls.
 */
package com.tortenix.cr.view;

import com.tortenix.cr.model.gbean.Member;

import java.util.List;

/**
 * 家庭成员列表页的视图接口
 */
public interface MemberManageView {

    void initializeViews();

    /**
     * 显示成员列表
     */
    void update(List<Member> list);

    void loading(String msg);

    void dismissLoading();

    void showMessage(String msg);
}
