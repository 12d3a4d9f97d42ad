package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.RecipeData;
import com.tortenix.cr.model.gbean.RecipeDataDao;
import com.tortenix.cr.model.gbean.RecipeItem;
import com.tortenix.cr.model.gbean.RecipeItemDao;

import java.util.List;

/**
 * Process-wide singleton wrapping RecipeDataDao and RecipeItemDao: the custom recipes and their
 * items (an item's pid is its recipe's id).
 */
public class RecipeDbHelper {
    private RecipeDataDao recipeDataDao;
    private RecipeItemDao recipeItemDao;
    private static Context mContext;
    private static RecipeDbHelper instance;

    private RecipeDbHelper() {

    }

    /**
     * Not synchronized. Only the first call's context is used and kept in a static field.
     */
    public static RecipeDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecipeDbHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = EcgCRApplication.getDaoSession(mContext);
            instance.recipeDataDao = daoSession.getRecipeDataDao();
            instance.recipeItemDao = daoSession.getRecipeItemDao();
        }
        return instance;
    }

    /**
     * 某个病人的处方，最近修改的在前
     */
    public List<RecipeData> queryRecipes(int patientId) {
        return recipeDataDao.queryBuilder().where(RecipeDataDao.Properties.PatientId.eq(patientId))
                .orderDesc(RecipeDataDao.Properties.UpdateTime).list();
    }

    /**
     * Sets the new row id on the recipe and returns it.
     */
    public long addRecipes(RecipeData recipeData) {
        return recipeDataDao.insert(recipeData);
    }

    public void updateRecipes(RecipeData recipeData) {
        recipeDataDao.update(recipeData);
    }

    /**
     * 删除处方及其下的项目
     */
    public void deleteRecipes(RecipeData recipeData) {
        recipeItemDao.deleteInTx(queryRecipeItems(recipeData.getId()));
        recipeDataDao.delete(recipeData);
    }

    public List<RecipeItem> queryRecipeItems(Long pid) {
        return recipeItemDao.queryBuilder().where(RecipeItemDao.Properties.Pid.eq(pid))
                .orderAsc(RecipeItemDao.Properties.SportType).list();
    }

    /**
     * Sets the new row id on the item, so saving it again updates this row.
     */
    public long insertRecipeItem(RecipeItem recipeItem) {
        return recipeItemDao.insert(recipeItem);
    }

    public void updateRecipeItem(RecipeItem recipeItem) {
        recipeItemDao.update(recipeItem);
    }
}
