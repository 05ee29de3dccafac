package com.calvofen.number.pixel.art.category.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.a.g;

/**
 * DAO for the SIGN_IN table, mapping DailyRecord's id, lastSignInTime and day.
 */
public class Daily extends org.greenrobot.a.a_2 {

    public static final String TABLENAME = "SIGN_IN";

    public static class Properties {
        public final static g id = new g(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 2 follow the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static g lastSignInTime = new g(1, long.class, "lastSignInTime", false, "LAST_SIGN_IN_TIME");
        public final static g day = new g(2, int.class, "day", false, "DAY");
    }

    @Override
    public Object a(Object entity) {
        return getKey((DailyRecord) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((DailyRecord) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DailyRecord) entity);
    }

    @Override
    protected void a(org.greenrobot.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (DailyRecord) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public Daily(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both data columns are NOT NULL, matching the primitive long and int fields, which can
        // never be null.
        db.a("CREATE TABLE " + constraint + "\"SIGN_IN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAST_SIGN_IN_TIME\" INTEGER NOT NULL ," + // 1: lastSignInTime
                "\"DAY\" INTEGER NOT NULL );"); // 2: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN_IN\"";
        db.a(sql);
    }

    protected final void bindValues(org.greenrobot.a.a.c_2 stmt, DailyRecord entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        // Parameter positions are 1-based while cursor offsets are 0-based. For example, DAY binds
        // at position 3 and is read at offset 2.
        stmt.a(2, entity.getLastSignInTime());
        stmt.a(3, entity.getDay());
    }

    protected final void bindValues(SQLiteStatement stmt, DailyRecord entity) {
        // Clears earlier bindings, so a null id leaves parameter 1 empty instead of repeating the
        // last id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLastSignInTime());
        // day is an int: bindLong widens it, and readEntity reads it back with getInt.
        stmt.bindLong(3, entity.getDay());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    public DailyRecord readEntity(Cursor cursor, int offset) {
        DailyRecord entity = new DailyRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // lastSignInTime
            cursor.getInt(offset + 2) // day
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(DailyRecord entity, long rowId) {
        // Stores the rowid SQLite assigned to the new row on the entity and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(DailyRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
