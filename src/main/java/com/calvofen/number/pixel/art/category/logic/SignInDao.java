/*
 * greenDAO mapping for a table that keeps a last sign-in time and a day number in each row.
 * createTable and dropTable manage the schema. bindValues fills positions 1 to 3, and the readers
 * take offsets 0 to 2 in the same column order. The id SQLite assigns on insert is written back by
 * updateKeyAfterInsert, so later saves of that object update its row.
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
 * DAO for the SIGN_IN table, mapping DailyRecord's id, lastSignInTime and day.
 */
public class SignInDao extends AbstractDao<DailyRecord, Long> {

    /**
     * Must match the table name quoted in the SQL below.
     */
    public static final String TABLENAME = "SIGN_IN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 2 follow the column order in createTable and the cursor offsets in
         * readEntity.
         */
        public final static Property LastSignInTime = new Property(1, long.class, "lastSignInTime", false, "LAST_SIGN_IN_TIME");
        public final static Property Day = new Property(2, int.class, "day", false, "DAY");
    }

    public SignInDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS "SIGN_IN"; without it,
        // an existing table makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both data columns are NOT NULL, matching the primitive long and int fields, which can
        // never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"SIGN_IN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAST_SIGN_IN_TIME\" INTEGER NOT NULL ," + // 1: lastSignInTime
                "\"DAY\" INTEGER NOT NULL );"); // 2: day
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "SIGN_IN".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIGN_IN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyRecord entity) {
        // Binds the same positions as the SQLiteStatement overload below; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter positions are 1-based while cursor offsets are 0-based. For example, DAY binds
        // at position 3 and is read at offset 2.
        stmt.bindLong(2, entity.getLastSignInTime());
        stmt.bindLong(3, entity.getDay());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyRecord entity) {
        // Clears earlier bindings, so a null id leaves parameter 1 empty instead of repeating the
        // last id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // lastSignInTime is already a long; it is read back with getLong at offset 1.
        stmt.bindLong(2, entity.getLastSignInTime());
        // day is an int: bindLong widens it, and readEntity reads it back with getInt.
        stmt.bindLong(3, entity.getDay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public DailyRecord readEntity(Cursor cursor, int offset) {
        // Example: the row (_id 1, LAST_SIGN_IN_TIME 1000, DAY 3) at offset 0 gives
        // DailyRecord(1L, 1000L, 3).
        DailyRecord entity = new DailyRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // lastSignInTime
            cursor.getInt(offset + 2) // day
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(DailyRecord entity, long rowId) {
        // Stores the rowid SQLite assigned to the new row on the entity and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DailyRecord entity) {
        // A null entity gives null instead of an exception, as does a record that has not been
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, DailyRecord entity, int offset) {
        // Refills an existing object in place, using the same offsets as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastSignInTime(cursor.getLong(offset + 1));
        entity.setDay(cursor.getInt(offset + 2));
    }

    @Override
    public boolean hasKey(DailyRecord entity) {
        // False for a record whose id was never set, so greenDAO treats it as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write changes back to an existing row by its key.
        return true;
    }

}
