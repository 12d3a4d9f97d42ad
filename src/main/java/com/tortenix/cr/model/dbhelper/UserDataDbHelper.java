/*
 * Keeps a lazily created singleton around the greenDAO UsersDao and keys its lookups on patientId.
 * getInstance builds the instance on the first call and takes the DAO from the application's
 * DaoSession; later calls reuse it and ignore their context. insert keeps at most one row per
 * patientId by deleting the first existing match before adding the new user.
 */
package com.tortenix.cr.model.dbhelper;

import android.content.Context;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.model.gbean.DaoSession;
import com.tortenix.cr.model.gbean.Users;
import com.tortenix.cr.model.gbean.UsersDao;

import java.util.List;

public class UserDataDbHelper {
    private UsersDao usersDao;
    private static Context mContext;
    private static UserDataDbHelper instance;

    private UserDataDbHelper() {

    }

    public static UserDataDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataDbHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = EcgCRApplication.getDaoSession(mContext);
            instance.usersDao = daoSession.getUsersDao();
        }
        return instance;
    }

    public List<Users> findAll() {
        List<Users> usersList = usersDao.loadAll();
        return usersList;
    }


    public void insert(Users user) {

        // For a patientId that is already stored, only the first row found is deleted, so if
        // several rows share it the others stay.
        Users  users = findUser(user.getPatientId());

        if(users!=null){
            delete(users);
        }
        // The insert runs even when no earlier row exists.
        usersDao.insert(user);
    }


    public Users findUser(int PatientId){
        // With no matching row, list() yields an empty list and the method returns null.
        List<Users> lists = usersDao.queryBuilder().where(UsersDao.Properties.PatientId.eq(PatientId)).list();

        if(lists!=null&&lists.size()>0){
            return lists.get(0);
        }
        return null;
    }

    public void delete(Users user) {
        usersDao.delete(user);
    }

    public void deleteAll() {
        usersDao.deleteAll();
    }

    public void update(Users user) {
        usersDao.update(user);
    }


    /**
     * 根据userPatientId来获取值
     */
    public List<Users> queryUserByUserPatientId(Integer patientId) {
        // A raw clause appended to the DAO's select; the ? is bound to the id given below.
        String where = "where patientId=?";
        // String.valueOf turns a null patientId into the text "null", which matches no numeric
        // patientId.
        List<Users> list = usersDao.queryRaw(where, String.valueOf(patientId));
        return list;
    }
}
