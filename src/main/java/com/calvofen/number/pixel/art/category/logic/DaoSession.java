package com.calvofen.number.pixel.art.category.logic;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig artistConfig;
    private final DaoConfig completeConfig;
    private final DaoConfig dailyConfig;

    private final Artist artistDao;
    private final Complete completeDao;
    private final Daily dailyDao;

    /**
     * Each DAO gets its own config, taken from daoConfigMap by DAO class and given the session
     * type.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold Artist, Complete and Daily. A missing key makes get return null, and
        // this chained call then throws NullPointerException.
        artistConfig = daoConfigMap.get(Artist.class).clone();
        artistConfig.initIdentityScope(type);

        completeConfig = daoConfigMap.get(Complete.class).clone();
        completeConfig.initIdentityScope(type);

        dailyConfig = daoConfigMap.get(Daily.class).clone();
        dailyConfig.initIdentityScope(type);

        artistDao = new Artist(artistConfig, this);
        completeDao = new Complete(completeConfig, this);
        dailyDao = new Daily(dailyConfig, this);

        registerDao(ArtistRecord.class, artistDao);
        registerDao(CompleteRecord.class, completeDao);
        registerDao(DailyRecord.class, dailyDao);
    }
    
    public Artist getArtistDao() {
        return artistDao;
    }

    public Complete getCompleteDao() {
        return completeDao;
    }

    public Daily getDailyDao() {
        return dailyDao;
    }

}
