package com.calvofen.number.pixel.art.category.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ArtDaoMaster extends org.greenrobot.a.b_2 {
    /**
     * Passed to both the open helper and the master's base constructor, so both use one schema
     * version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        Artist.createTable(db, ifNotExists);
        Complete.createTable(db, ifNotExists);
        Daily.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        Artist.dropTable(db, ifExists);
        Complete.dropTable(db, ifExists);
        Daily.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.a.a.b_2 {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(org.greenrobot.a.a.a_2 db) {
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
        public void a(org.greenrobot.a.a.a_2 db, int oldVersion, int newVersion) {
            // Drops every table, then rebuilds through a(db) above. All coin, complete-reward and
            // sign-in rows are lost, whatever oldVersion is.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            a(db);
        }
    }

    public ArtDaoMaster(SQLiteDatabase db) {
        this(new org.greenrobot.a.a.d_2(db));
    }

    /**
     * DaoSession's constructor looks up Artist, Complete and Daily in the config map; keep this
     * list in step with it.
     */
    public ArtDaoMaster(org.greenrobot.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        a(Artist.class);
        a(Complete.class);
        a(Daily.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, org.greenrobot.a.b.d_2.Session, c);
    }
    
}
