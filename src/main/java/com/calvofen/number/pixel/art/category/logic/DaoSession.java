package com.calvofen.number.pixel.art.category.logic;

import java.util.Map;

public class DaoSession extends org.greenrobot.a.c_2 {

    private final org.greenrobot.a.c.a_2 artistConfig;
    private final org.greenrobot.a.c.a_2 completeConfig;
    private final org.greenrobot.a.c.a_2 dailyConfig;

    private final Artist artistDao;
    private final Complete completeDao;
    private final Daily dailyDao;

    /**
     * Each DAO gets its own config, taken from daoConfigMap by DAO class and given the session
     * type.
     */
    public DaoSession(org.greenrobot.a.a.a_2 db, org.greenrobot.a.b.d_2 type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, org.greenrobot.a.c.a_2> daoConfigMap) {
        super(db);

        // The map must hold Artist, Complete and Daily. A missing key makes get return null, and
        // this chained call then throws NullPointerException.
        artistConfig = daoConfigMap.get(Artist.class).a();
        artistConfig.a(type);

        completeConfig = daoConfigMap.get(Complete.class).a();
        completeConfig.a(type);

        dailyConfig = daoConfigMap.get(Daily.class).a();
        dailyConfig.a(type);

        artistDao = new Artist(artistConfig, this);
        completeDao = new Complete(completeConfig, this);
        dailyDao = new Daily(dailyConfig, this);

        a(ArtistRecord.class, artistDao);
        a(CompleteRecord.class, completeDao);
        a(DailyRecord.class, dailyDao);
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
