/*
 * Member profile editor contract: loading dialog, messages and a callback once saving succeeds.
 */
package com.tortenix.cr.view;

/**
 * 成员资料编辑页的视图接口
 */
public interface UserInfoManageView {

    void initializeViews();

    void loading(String msg);

    void dismissLoading();

    void showMessage(String msg);

    /**
     * 保存成功
     */
    void vSuccess();
}
