/*
 * Creates one DAO per entity type (ECG run data, users, members, recipe data, recipe items and
 * ProSports) over a single SQLite database and registers each with the session. Every DAO gets its
 * own clone of the shared config, with an identity scope of the requested type, so cached entities
 * are not shared across sessions. clear() empties every identity scope, so later loads read rows
 * from the database again. DbHelper singletons such as ProSportsDbHelper obtain their DAOs through
 * the getters here.
 */
package com.tortenix.cr.model.gbean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ecgRunDataDaoConfig;
    private final DaoConfig usersDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig recipeDataDaoConfig;
    private final DaoConfig recipeItemDaoConfig;
    private final DaoConfig proSportsDaoConfig;

    private final EcgRunDataDao ecgRunDataDao;
    private final UsersDao usersDao;
    private final MemberDao memberDao;
    private final RecipeDataDao recipeDataDao;
    private final RecipeItemDao recipeItemDao;
    private final ProSportsDao proSportsDao;
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each of the six DAO classes needs an entry in daoConfigMap; a missing one makes clone()
        // throw NullPointerException. Cloning keeps this session's identity scope out of the
        // shared map.
        ecgRunDataDaoConfig = daoConfigMap.get(EcgRunDataDao.class).clone();
        ecgRunDataDaoConfig.initIdentityScope(type);

        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);
        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        recipeDataDaoConfig = daoConfigMap.get(RecipeDataDao.class).clone();
        recipeDataDaoConfig.initIdentityScope(type);

        recipeItemDaoConfig = daoConfigMap.get(RecipeItemDao.class).clone();
        recipeItemDaoConfig.initIdentityScope(type);

        proSportsDaoConfig = daoConfigMap.get(ProSportsDao.class).clone();
        proSportsDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each DAO is
        // given its config and this session.
        ecgRunDataDao = new EcgRunDataDao(ecgRunDataDaoConfig, this);
        usersDao = new UsersDao(usersDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        recipeDataDao = new RecipeDataDao(recipeDataDaoConfig, this);
        recipeItemDao = new RecipeItemDao(recipeItemDaoConfig, this);
        proSportsDao = new ProSportsDao(proSportsDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic methods that
        // take an entity can find the right table.
        registerDao(EcgRunData.class, ecgRunDataDao);
        registerDao(Users.class, usersDao);
        registerDao(Member.class, memberDao);
        registerDao(RecipeData.class, recipeDataDao);
        registerDao(RecipeItem.class, recipeItemDao);
        registerDao(ProSports.class, proSportsDao);
    }

    /**
     * Drops only cached objects; no rows are deleted. Entities held by callers stay in memory but
     * are no longer the ones later loads return.
     */
    public void clear() {
        ecgRunDataDaoConfig.getIdentityScope().clear();
        usersDaoConfig.getIdentityScope().clear();
        memberDaoConfig.getIdentityScope().clear();
        recipeDataDaoConfig.getIdentityScope().clear();
        recipeItemDaoConfig.getIdentityScope().clear();
        proSportsDaoConfig.getIdentityScope().clear();
    }

    public EcgRunDataDao getEcgRunDataDao() {
        return ecgRunDataDao;
    }

    public UsersDao getUsersDao() {
        return usersDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public RecipeDataDao getRecipeDataDao() {
        return recipeDataDao;
    }

    public RecipeItemDao getRecipeItemDao() {
        return recipeItemDao;
    }

    public ProSportsDao getProSportsDao(){return proSportsDao;}
}
