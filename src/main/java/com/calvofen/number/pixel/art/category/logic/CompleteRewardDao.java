/*
 * greenDAO mapping for a table of picture names, each stored at most once. It has the same parts
 * as the other DAOs: schema SQL, 1-based statement binding, 0-based cursor reads and the rowid
 * copied back after insert. Both columns can be NULL, so every bind and every read tests for null
 * on each of them. A duplicate name makes the insert throw before updateKeyAfterInsert runs, so
 * the entity keeps its null id.
 */
package com.calvofen.number.pixel.art.category.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the COMPLETE_REWARD table, mapping CompleteRecord's id and picName.
 */
public class CompleteRewardDao extends AbstractDao<CompleteRecord, Long> {

    /**
     * Must match the table name quoted in the SQL below.
     */
    public static final String TABLENAME = "COMPLETE_REWARD";

    public static class Properties {
        /**
         * Marked as the primary key, so greenDAO uses it for getKey, hasKey and updates.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 is the PIC_NAME column and also cursor offset 1 in readEntity.
         */
        public final static Property PicName = new Property(1, String.class, "picName", false, "PIC_NAME");
    }

    public CompleteRewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS "COMPLETE_REWARD";
        // without it, an existing table makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PIC_NAME is UNIQUE, so inserting a second row with the same name fails. SQLite still
        // allows several rows whose name is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLETE_REWARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_NAME\" TEXT UNIQUE );"); // 1: picName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "COMPLETE_REWARD".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETE_REWARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompleteRecord entity) {
        // Binds the same positions as the SQLiteStatement overload below; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null picName is left unbound and is stored as NULL.
        String picName = entity.getPicName();
        if (picName != null) {
            // Position 2 is PIC_NAME, the second column in createTable.
            stmt.bindString(2, picName);
        }
    }

    @Override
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public CompleteRecord readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull, so NULLs stay null. Example: the row (_id 3, PIC_NAME
        // NULL) gives CompleteRecord(3L, null).
        CompleteRecord entity = new CompleteRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // picName
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(CompleteRecord entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CompleteRecord entity) {
        // A null entity gives null instead of an exception, as does a record that has not been
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, CompleteRecord entity, int offset) {
        // Refills an existing object in place, using the same offsets and null tests as the
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public boolean hasKey(CompleteRecord entity) {
        // False for a record whose id was never set, so greenDAO treats it as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write changes back to an existing row by its key.
        return true;
    }

}
