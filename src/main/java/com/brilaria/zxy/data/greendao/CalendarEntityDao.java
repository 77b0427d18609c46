/*
 * Maps CalendarEntity objects to rows of the CALENDAR_ENTITY table, with greenDAO's AbstractDao
 * calling these methods to write, read and key the rows. One column order (id, firstMonday,
 * maxWeekCount, sectionTime, curriculumName) is shared by the Properties ordinals, the columns in
 * createTable, the 1-based bind indexes and the cursor offsets, so a column added or moved must
 * change in all of them together. Writes go through bindValues and reads through readKey and
 * readEntity. After an insert, updateKeyAfterInsert copies the row id that SQLite chose back into
 * the entity. Every non-key column is nullable TEXT, so each field is read and written as a String
 * that may be null.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.CalendarEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "CALENDAR_ENTITY".
 */
public class CalendarEntityDao extends AbstractDao<CalendarEntity, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "CALENDAR_ENTITY";

    /**
     * Properties of entity CalendarEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key maps to the "_id" column. The first argument is the ordinal, which is the cursor
         * offset from the start of the entity's columns and one less than the bind index; for
         * example maxWeekCount has ordinal 2, is read at offset + 2 and is bound at index 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property firstMonday = new Property(1, String.class, "firstMonday", false, "FIRST_MONDAY");
        /**
         * maxWeekCount is a String stored as TEXT here, so any numeric meaning is left to the
         * entity's users.
         */
        public final static Property maxWeekCount = new Property(2, String.class, "maxWeekCount", false, "MAX_WEEK_COUNT");
        public final static Property sectionTime = new Property(3, String.class, "sectionTime", false, "SECTION_TIME");
        public final static Property curriculumName = new Property(4, String.class, "curriculumName", false, "CURRICULUM_NAME");
    }

    public CalendarEntityDao(DaoConfig config) {
        super(config);
    }

    public CalendarEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY without AUTOINCREMENT aliases SQLite's rowid, so a row
        // inserted with a null id gets a fresh rowid, and ids of deleted rows may be handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRST_MONDAY\" TEXT ," + // 1: firstMonday
                "\"MAX_WEEK_COUNT\" TEXT ," + // 2: maxWeekCount
                "\"SECTION_TIME\" TEXT ," + // 3: sectionTime
                "\"CURRICULUM_NAME\" TEXT);"); // 4: curriculumName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarEntity entity) {
        // Statements are reused across entities, so clearing first makes every field skipped below
        // bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the rowid and updateKeyAfterInsert copies
        // it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstMonday = entity.getFirstMonday();
        if (firstMonday != null) {
            stmt.bindString(2, firstMonday);
        }

        String maxWeekCount = entity.getMaxWeekCount();
        if (maxWeekCount != null) {
            stmt.bindString(3, maxWeekCount);
        }

        String sectionTime = entity.getSectionTime();
        if (sectionTime != null) {
            stmt.bindString(4, sectionTime);
        }

        String curriculumName = entity.getCurriculumName();
        if (curriculumName != null) {
            stmt.bindString(5, curriculumName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarEntity entity) {
        // Binds the same values as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; both overloads must keep the same indexes and order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstMonday = entity.getFirstMonday();
        if (firstMonday != null) {
            stmt.bindString(2, firstMonday);
        }

        String maxWeekCount = entity.getMaxWeekCount();
        if (maxWeekCount != null) {
            stmt.bindString(3, maxWeekCount);
        }

        String sectionTime = entity.getSectionTime();
        if (sectionTime != null) {
            stmt.bindString(4, sectionTime);
        }

        String curriculumName = entity.getCurriculumName();
        if (curriculumName != null) {
            stmt.bindString(5, curriculumName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; checking isNull first keeps a NULL key as
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CalendarEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 3 the id comes
        // from column 3 and curriculumName from column 7.
        CalendarEntity entity = new CalendarEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstMonday
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // maxWeekCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sectionTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // curriculumName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CalendarEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstMonday(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaxWeekCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSectionTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurriculumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CalendarEntity entity, long rowId) {
        // Because _id aliases the rowid, rowId is the key; for example, inserting with id null and
        // getting rowId 12 sets id to 12 and returns 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CalendarEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CalendarEntity entity) {
        // Unlike getKey, this needs a non-null entity, and it reports a key only when the id is
        // set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations run for this entity.
        return true;
    }
}
