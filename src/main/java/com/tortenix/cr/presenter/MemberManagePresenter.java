/*
 * Contract for the family member list screen, implemented by MemberManagePresenterImpl.
 */
package com.tortenix.cr.presenter;

/**
 * 家庭成员列表
 */
public interface MemberManagePresenter {

    void initialized();

    /**
     * 显示本地成员并从服务器刷新
     */
    void update();

    /**
     * The implementation unsubscribes any refresh still running.
     */
    void onDestory();
}
