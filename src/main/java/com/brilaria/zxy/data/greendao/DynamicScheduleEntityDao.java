/*
 * Maps DynamicScheduleEntity objects to rows of DYNAMIC_SCHEDULE_ENTITY, with greenDAO's
 * AbstractDao calling these methods. The key is a Long in "_id", declared INTEGER PRIMARY KEY
 * AUTOINCREMENT, so an insert with a null id lets SQLite choose a new value, which
 * updateKeyAfterInsert writes back into the entity. Seven columns share one order across the
 * Properties ordinals, createTable, the bind indexes (ordinal + 1) and the cursor offsets. Only
 * title and place may be NULL; the two time and two date fields are primitives stored in NOT NULL
 * columns.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.DynamicScheduleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "DYNAMIC_SCHEDULE_ENTITY".
 */
public class DynamicScheduleEntityDao extends AbstractDao<DynamicScheduleEntity, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable, so the three must stay
     * equal.
     */
    public static final String TABLENAME = "DYNAMIC_SCHEDULE_ENTITY";

    /**
     * Properties of entity DynamicScheduleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key has ordinal 0 and maps to "_id", so it is read at offset + 0 and bound at index
         * 1.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property place = new Property(2, String.class, "place", false, "PLACE");
        /**
         * startTime and endTime are longs, while startDate and endDate are ints; all four are
         * stored exactly as the entity holds them, and the DAO does not compare them.
         */
        public final static Property startTime = new Property(3, long.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(4, long.class, "endTime", false, "END_TIME");
        public final static Property startDate = new Property(5, int.class, "startDate", false, "START_DATE");
        public final static Property endDate = new Property(6, int.class, "endDate", false, "END_DATE");
    }

    public DynamicScheduleEntityDao(DaoConfig config) {
        super(config);
    }

    public DynamicScheduleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets createTable run again on an existing schema without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before in this table, so
        // ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"DYNAMIC_SCHEDULE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"PLACE\" TEXT ," + // 2: place
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 4: endTime
                "\"START_DATE\" INTEGER NOT NULL ," + // 5: startDate
                "\"END_DATE\" INTEGER NOT NULL);"); // 6: endDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, the DROP fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DYNAMIC_SCHEDULE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DynamicScheduleEntity entity) {
        // Clearing first stops a null title or place from keeping the previous entity's value on
        // the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound so that AUTOINCREMENT supplies it, while an id that is set is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(3, place);
        }
        // The four primitive fields are always bound, at indexes 4 through 7 for ordinals 3
        // through 6.
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getStartDate());
        stmt.bindLong(7, entity.getEndDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DynamicScheduleEntity entity) {
        // Binds the same values as the DatabaseStatement overload, for a raw SQLiteStatement; both
        // must keep the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(3, place);
        }
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getEndTime());
        stmt.bindLong(6, entity.getStartDate());
        stmt.bindLong(7, entity.getEndDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset; a NULL comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DynamicScheduleEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull, while the time and date columns are read
        // directly since they are NOT NULL. For example, offset 2 puts title at column 3 and
        // endDate at column 8.
        DynamicScheduleEntity entity = new DynamicScheduleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // place
            cursor.getLong(offset + 3), // startTime
            cursor.getLong(offset + 4), // endTime
            cursor.getInt(offset + 5), // startDate
            cursor.getInt(offset + 6) // endDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DynamicScheduleEntity entity, int offset) {
        // Refills an existing object with the same offsets and null handling as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlace(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.getLong(offset + 3));
        entity.setEndTime(cursor.getLong(offset + 4));
        entity.setStartDate(cursor.getInt(offset + 5));
        entity.setEndDate(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(DynamicScheduleEntity entity, long rowId) {
        // Because _id aliases the rowid, the two always match; for example, inserting with id null
        // and getting rowId 5 sets id to 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DynamicScheduleEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DynamicScheduleEntity entity) {
        // entity must be non-null here; the result is true once an id is set, whether assigned on
        // insert or by the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table by their _id.
        return true;
    }
}
