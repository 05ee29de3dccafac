package com.calvofen.number.pixel.art.category.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.a.g;

/**
 * DAO for the COIN table, mapping ArtistRecord's id and count to the _id and COUNT columns.
 */
public class Artist extends org.greenrobot.a.a_2 {

    public static final String TABLENAME = "COIN";

    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g count = new g(1, int.class, "count", false, "COUNT");
    }

    @Override
    public Object a(Object entity) {
        return getKey((ArtistRecord) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((ArtistRecord) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ArtistRecord) entity);
    }

    @Override
    protected void a(org.greenrobot.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (ArtistRecord) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public Artist(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a null id gets a new
        // id.
        db.a("CREATE TABLE " + constraint + "\"COIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNT\" INTEGER NOT NULL );"); // 1: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COIN\"";
        db.a(sql);
    }

    protected final void bindValues(org.greenrobot.a.a.c_2 stmt, ArtistRecord entity) {
        stmt.c();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getCount());
    }

    protected final void bindValues(SQLiteStatement stmt, ArtistRecord entity) {
        // Bindings persist between executions. Clearing first keeps a null id from reusing the
        // previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // COUNT is NOT NULL, so the count is always bound; the int widens to long.
        stmt.bindLong(2, entity.getCount());
    }

    public Long readKey(Cursor cursor, int offset) {
        // All reads are relative to offset, so these columns can start anywhere in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    public ArtistRecord readEntity(Cursor cursor, int offset) {
        ArtistRecord entity = new ArtistRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // count
        );
        return entity;
    }
    
    /**
     * Stores the rowid SQLite assigned on the entity and returns it as the key.
     */
    protected final Long updateKeyAfterInsert(ArtistRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(ArtistRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
