package com.tortenix.cr.presenter;

/**
 * 记录列表 presenter; CustomRecipeActivity only declares a field of this type and calls nothing on
 * it.
 */
public interface RecordListPresenter {
}
