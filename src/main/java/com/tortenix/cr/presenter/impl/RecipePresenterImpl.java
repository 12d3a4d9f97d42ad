/*
 * Loads the current patient's recipes from the local database into the list view, and deletes a
 * recipe locally before telling the view which one was removed. Everything runs on the calling
 * thread and nothing goes over the network.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.dbhelper.RecipeDbHelper;
import com.tortenix.cr.model.gbean.RecipeData;
import com.tortenix.cr.view.RecipeView;

/**
 * 说明：定制处方列表，处方来自本地数据库（当前病人的）
 */
public class RecipePresenterImpl {

    private RecipeView recipeView;

    public RecipePresenterImpl(RecipeView recipeView) {
        this.recipeView = recipeView;
    }

    /**
     * 读取当前病人的处方并显示
     */
    public void initialized() {
        recipeView.initializeViews();
        // The patient id is stored as a string and parsed here, with 0 passed to toInt as the
        // fallback.
        int patientId = StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId"), 0);
        recipeView.updateListView(RecipeDbHelper.getInstance(EcgCRApplication.context()).queryRecipes(patientId));
    }

    /**
     * 删除处方及其项目
     */
    public void deleteEcgCrData(RecipeData recipeData) {
        RecipeDbHelper.getInstance(EcgCRApplication.context()).deleteRecipes(recipeData);
        // The view is told of success as soon as the delete call returns; no result from the
        // delete is checked.
        recipeView.updateSuccess(recipeData);
    }
}
