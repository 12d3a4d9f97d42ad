/*
 * Wraps the greenDAO ProSportsDao in a lazily created singleton for reading, inserting, updating
 * and deleting ProSports rows. getInstance builds the instance on its first call, keeps that
 * call's context and takes the DAO from the application's DaoSession. Later calls return the same
 * instance and ignore their context argument.
 */
package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.ProSports;
import com.tortenix.cr.model.gbean.ProSportsDao;

import java.util.List;

public class ProSportsDbHelper {
    private ProSportsDao proSportsDao;
    /**
     * Static, so the context given on first use is held for the life of the process.
     */
    private static Context mContext;
    private static ProSportsDbHelper instance;

    private ProSportsDbHelper() {

    }

    public static ProSportsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProSportsDbHelper();
            if (mContext == null) {
                mContext = context;
            }
            // The DAO is fetched once, so every later call works through the session that existed
            // at first use.
            DaoSession daoSession = EcgCRApplication.getDaoSession(mContext);
            instance.proSportsDao = daoSession.getProSportsDao();
        }
        return instance;
    }


    public List<ProSports> querySportDatas(){
        // Returns all rows sorted by updateTime, oldest first.
        List<ProSports> proSports = proSportsDao.queryBuilder().orderAsc(ProSportsDao.Properties.UpdateTime).list();
        return proSports;
    }


    public long addSportData(ProSports sportData) {
        // Returns the row id that greenDAO reports for the inserted row.
        return proSportsDao.insert(sportData);
    }

    public void deleteSportData(ProSports sportData) {
        // Deletes by primary key only, so the other fields of the given object are not compared.
        proSportsDao.deleteByKey(sportData.getId());
    }

    public void updateSportData(ProSports sportData) {
        // Matches the row by the entity's key and overwrites all its columns.
        proSportsDao.update(sportData);
    }

}
