/*
 * greenDAO access object for the coin table. createTable and dropTable manage the schema.
 * bindValues writes an entity into a prepared statement by 1-based position, and the read methods
 * rebuild or refill a CoinRecord from a cursor by 0-based offset. After an insert,
 * updateKeyAfterInsert copies the new rowid back, so hasKey and getKey see it and greenDAO treats
 * the record as existing. Statement positions and cursor offsets both follow the column order in
 * createTable, so a new or moved column means changing all of them together.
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
 * DAO for the COIN table, mapping CoinRecord's id and count to the _id and COUNT columns.
 */
public class CoinDao extends AbstractDao<CoinRecord, Long> {

    /**
     * Must match the table name quoted in the SQL below.
     */
    public static final String TABLENAME = "COIN";

    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Count = new Property(1, int.class, "count", false, "COUNT");
    }

    public CoinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS "COIN"; without it,
        // creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a null id gets a new
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"COIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNT\" INTEGER NOT NULL );"); // 1: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "COIN", which does nothing when the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoinRecord entity) {
        // Binds the same positions as the SQLiteStatement overload below; the two must change
        // together.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Position 2 is COUNT, the second column in createTable.
        stmt.bindLong(2, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CoinRecord entity) {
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // All reads are relative to offset, so these columns can start anywhere in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public CoinRecord readEntity(Cursor cursor, int offset) {
        // A NULL _id becomes a null id. COUNT is NOT NULL, so getInt needs no null check. Example:
        // the row (_id 5, COUNT 120) at offset 0 gives CoinRecord(5L, 120).
        CoinRecord entity = new CoinRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // count
        );
        return entity;
    }
    
    /**
     * Stores the rowid SQLite assigned on the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CoinRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CoinRecord entity) {
        // A null entity gives null instead of an exception, as does a record that has not been
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, CoinRecord entity, int offset) {
        // Refills an existing object in place, using the same offsets as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
    }

    @Override
    public boolean hasKey(CoinRecord entity) {
        // False for a record whose id was never set, so greenDAO treats it as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write changes back to an existing row by its key.
        return true;
    }

}
