/*
 * Lists the custom recipes that RecipePresenterImpl loads and passes to updateListView. Adding a
 * recipe or tapping one opens AddCustomRcipeActivity for a result with type 1 or 2. Every return
 * reloads the list through initialized(). Row holders report deletes, which go to the presenter
 * and are removed from the list in updateSuccess, and default changes, which are written directly
 * through RecipeDbHelper.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.adapter.ListViewDataAdapter;
import com.ecgmonitorhd.core.adapter.ViewHolderBase;
import com.ecgmonitorhd.core.adapter.ViewHolderCreator;
import com.ecgmonitorhd.core.view.swipeview.SwipeListView;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.dbhelper.RecipeDbHelper;
import com.tortenix.cr.model.gbean.RecipeData;
import com.tortenix.cr.presenter.RecordListPresenter;
import com.tortenix.cr.presenter.impl.RecipePresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.ui.viewholder.CustomRecipeViewHolder;
import com.tortenix.cr.view.RecipeView;

import java.util.List;

public class CustomRecipeActivity extends BaseActivity implements RecipeView, CustomRecipeViewHolder.OnLocalItemListener {

    RecipePresenterImpl          recipePresenter;
    private RecordListPresenter     localPresenter;
    private ListViewDataAdapter<RecipeData> recipeAdapter;
    @Bind(R.id.lv_recipe)
    SwipeListView lv_recipe;
    /**
     * The latest list from the presenter, which onLocalItemSetDefault also reads. It stays null
     * until the first updateListView call.
     */
    List<RecipeData> recipeDataList ;

    @OnClick(R.id.btn_add)
    void addRecipe() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        readyGoForResult(AddCustomRcipeActivity.class,101,bundle);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_custom_recipe;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle(getString(R.string.tiltel_custom_recipe));
        recipePresenter=new RecipePresenterImpl(this);
        recipeAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<RecipeData>() {
            @Override
            public ViewHolderBase<RecipeData> createViewHolder(int Position) {

                return new CustomRecipeViewHolder(CustomRecipeActivity.this);
            }
        });
        lv_recipe.setAdapter(recipeAdapter);

        // Called after the adapter is set, so the loaded list has an adapter to fill.
        recipePresenter.initialized();

        lv_recipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecipeData recipeData = recipeAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putSerializable("recipeData",recipeData);
                // Started for a result like adding, so returning reloads the list.
                readyGoForResult(AddCustomRcipeActivity.class, 101, bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so leaving the edit screen with back also queries
        // the list again.
        recipePresenter.initialized();
    }

    @Override
    public void setHeadText(int amount, int current) {

    }

    @Override
    public void updateListView(List<RecipeData> list) {

        // A null list keeps the rows already shown.
        if(list!=null){
            recipeDataList=list;
            // The adapter keeps its own list, so it is cleared and refilled rather than replaced.
            recipeAdapter.getDataList().clear();
            recipeAdapter.getDataList().addAll(list);
            recipeAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void initializeViews() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void updateSuccess(RecipeData recipeData) {

        // Both removals find the item with RecipeData.equals.
        recipeAdapter.getDataList().remove(recipeData);
        recipeDataList.remove(recipeData);
        recipeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocalItemDelete(int position, RecipeData cRData) {
        recipePresenter.deleteEcgCrData(cRData);

    }

    /**
     * When the row was marked default (flag 1), each other recipe flagged 1 in the list is cleared
     * and saved first. The row itself is then saved with whatever flag it carries. Its flag is
     * copied into the list entry at the same position before the adapter is rebuilt.
     */
    @Override
    public void onLocalItemSetDefault(int position, RecipeData cRData) {
        if(cRData.getIsDefault()==1){

            for(RecipeData data:recipeDataList){

                if(data.getIsDefault()==1&&data.getId()!=cRData.getId()){
                    data.setIsDefault(0);
                    RecipeDbHelper.getInstance(EcgCRApplication.context()).updateRecipes(data);
                }
            }

        }
        RecipeDbHelper.getInstance(EcgCRApplication.context()).updateRecipes(cRData);
        recipeDataList.get(position).setIsDefault(cRData.getIsDefault());
        recipeAdapter.getDataList().clear();
        recipeAdapter.getDataList().addAll(recipeDataList);
        recipeAdapter.notifyDataSetChanged();


    }
}
