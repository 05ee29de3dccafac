package com.calvofen.number.pixel.art.category.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ArtDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the master's base constructor, so both use one schema
     * version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CoinDao.createTable(db, ifNotExists);
        CompleteRewardDao.createTable(db, ifNotExists);
        SignInDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CoinDao.dropTable(db, ifExists);
        CompleteRewardDao.dropTable(db, ifExists);
        SignInDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops every table, then rebuilds through onCreate(db) above. All coin, complete-reward and
            // sign-in rows are lost, whatever oldVersion is.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public ArtDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * DaoSession's constructor looks up CoinDao, CompleteRewardDao and SignInDao in the config map;
     * keep this list in step with it.
     */
    public ArtDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CoinDao.class);
        registerDaoClass(CompleteRewardDao.class);
        registerDaoClass(SignInDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
