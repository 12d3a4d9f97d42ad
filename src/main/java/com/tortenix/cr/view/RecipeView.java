/*
 * Contract for the prescription list screen: a presenter sets the header counts, fills the list,
 * reports deletions and shows messages.
 */
package com.tortenix.cr.view;

import com.tortenix.cr.model.gbean.RecipeData;

import java.util.List;

/**
 * 定制处方列表的视图接口
 */
public interface RecipeView {

    void setHeadText(int amount, int current);

    /**
     * 显示处方列表
     */
    void updateListView(List<RecipeData> list);

    void initializeViews();

    void showMessage(String msg);

    /**
     * 处方已删除
     */
    void updateSuccess(RecipeData recipeData);
}
