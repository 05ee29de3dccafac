package com.calvofen.number.pixel.art.category.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.a.g;

/**
 * DAO for the COMPLETE_REWARD table, mapping CompleteRecord's id and picName.
 */
public class Complete extends org.greenrobot.a.a_2 {

    public static final String TABLENAME = "COMPLETE_REWARD";

    public static class Properties {
        public final static g id = new g(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the PIC_NAME column and also cursor offset 1 in readEntity.
         */
        public final static g picName = new g(1, String.class, "picName", false, "PIC_NAME");
    }

    @Override
    public Object a(Object entity) {
        return getKey((CompleteRecord) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((CompleteRecord) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CompleteRecord) entity);
    }

    @Override
    protected void a(org.greenrobot.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (CompleteRecord) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public Complete(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PIC_NAME is UNIQUE, so inserting a second row with the same name fails. SQLite still
        // allows several rows whose name is NULL.
        db.a("CREATE TABLE " + constraint + "\"COMPLETE_REWARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_NAME\" TEXT UNIQUE );"); // 1: picName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETE_REWARD\"";
        db.a(sql);
    }

    protected final void bindValues(org.greenrobot.a.a.c_2 stmt, CompleteRecord entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        // A null picName is left unbound and is stored as NULL.
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.a(2, picName);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, CompleteRecord entity) {
        // Bindings persist between executions. Clearing keeps a null id or picName from inheriting
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(2, picName);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    public CompleteRecord readEntity(Cursor cursor, int offset) {
        CompleteRecord entity = new CompleteRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // picName
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(CompleteRecord entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(CompleteRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
