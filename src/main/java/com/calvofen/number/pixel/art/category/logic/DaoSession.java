/*
 * Builds one DAO for each of the three entity types from configs supplied by the caller, then
 * exposes them through getters. Each config is cloned before its identity scope is set, so
 * sessions built from the same map get their own caches while the shared map's entries stay
 * untouched. The DAOs are registered against their entity classes so the base session can route
 * entity-level calls to them.
 */
package com.calvofen.number.pixel.art.category.logic;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig coinConfig;
    private final DaoConfig completeRewardConfig;
    private final DaoConfig signInConfig;

    private final CoinDao coinDao;
    private final CompleteRewardDao completeRewardDao;
    private final SignInDao signInDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold CoinDao, CompleteRewardDao and SignInDao. A missing key makes get return
        // null, and this chained call then throws NullPointerException.
        coinConfig = daoConfigMap.get(CoinDao.class).clone();
        // The scope type comes from newSession, which passes IdentityScopeType.Session when none
        // is given.
        coinConfig.initIdentityScope(type);

        completeRewardConfig = daoConfigMap.get(CompleteRewardDao.class).clone();
        completeRewardConfig.initIdentityScope(type);

        signInConfig = daoConfigMap.get(SignInDao.class).clone();
        signInConfig.initIdentityScope(type);

        coinDao = new CoinDao(coinConfig, this);
        completeRewardDao = new CompleteRewardDao(completeRewardConfig, this);
        signInDao = new SignInDao(signInConfig, this);

        // The entity and DAO names differ here: CompleteRecord goes to CompleteRewardDao and
        // DailyRecord to SignInDao.
        registerDao(CoinRecord.class, coinDao);
        registerDao(CompleteRecord.class, completeRewardDao);
        registerDao(DailyRecord.class, signInDao);
    }
    
    public CoinDao getCoinDao() {
        return coinDao;
    }

    public CompleteRewardDao getCompleteRewardDao() {
        return completeRewardDao;
    }

    public SignInDao getSignInDao() {
        return signInDao;
    }

}
