package com.tortenix.cr.view.base;

/**
 * What every screen shows for its presenter: errors, a lost network and the wait dialog.
 */
public interface BaseView {

    void showError(String msg);

    void showException(String msg);

    void showNetError();

    void showLoading(String msg);

    void hideLoading();
}
