package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.gbean.EcgRunDataDao;

import java.util.List;

/**
 * Process-wide singleton wrapping EcgRunDataDao: the run records.
 */
public class CRDataDbHelper {
    private EcgRunDataDao ecgRunDataDao;
    private static Context mContext;
    private static CRDataDbHelper instance;

    private CRDataDbHelper() {

    }

    /**
     * Not synchronized. Only the first call's context is used and kept in a static field.
     */
    public static CRDataDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CRDataDbHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = EcgCRApplication.getDaoSession(mContext);
            instance.ecgRunDataDao = daoSession.getEcgRunDataDao();
        }
        return instance;
    }

    /**
     * 所有记录，采集时间最新的在前
     */
    public List<EcgRunData> queryCRData() {
        return ecgRunDataDao.queryBuilder().orderDesc(EcgRunDataDao.Properties.CollectTime).list();
    }

    /**
     * 已上传完成的记录（uploadStatus 为 2），包括从服务器同步下来的
     */
    public List<EcgRunData> queryUploadedCRDatas() {
        return ecgRunDataDao.queryBuilder().where(EcgRunDataDao.Properties.UploadStatus.eq(2))
                .orderDesc(EcgRunDataDao.Properties.CollectTime).list();
    }

    /**
     * Sets the new row id on the record and returns it.
     */
    public long insert(EcgRunData ecgRunData) {
        return ecgRunDataDao.insert(ecgRunData);
    }

    public void update(EcgRunData ecgRunData) {
        ecgRunDataDao.update(ecgRunData);
    }

    public void delete(EcgRunData ecgRunData) {
        ecgRunDataDao.delete(ecgRunData);
    }
}
