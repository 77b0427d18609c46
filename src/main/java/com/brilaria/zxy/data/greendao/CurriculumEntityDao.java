/*
 * Maps CurriculumEntity objects to rows of CURRICULUM_ENTITY, with greenDAO's AbstractDao calling
 * these methods. The key is a String in column ID that callers supply; it does not come from the
 * rowid, so updateKeyAfterInsert hands back the entity's own id. Ten columns share one order
 * across the Properties ordinals, createTable, the bind indexes (ordinal + 1) and the cursor
 * offsets (offset + ordinal). Unlike the calendar table, maxWeekCount here is an int in a NOT NULL
 * INTEGER column, so it always has a value.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.CurriculumEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "CURRICULUM_ENTITY".
 */
public class CurriculumEntityDao extends AbstractDao<CurriculumEntity, String> {

    /**
     * This name is repeated as a literal in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "CURRICULUM_ENTITY";

    /**
     * Properties of entity CurriculumEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key has ordinal 0, so it is read at offset + 0 and bound at index 1.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property curriculumName = new Property(1, String.class, "curriculumName", false, "CURRICULUM_NAME");
        public final static Property firstMonday = new Property(2, String.class, "firstMonday", false, "FIRST_MONDAY");
        /**
         * maxWeekCount is an int, so binding and reading skip null checks, and a stored 0 is a
         * real value rather than a missing one.
         */
        public final static Property maxWeekCount = new Property(3, int.class, "maxWeekCount", false, "MAX_WEEK_COUNT");
        public final static Property sectionTime = new Property(4, String.class, "sectionTime", false, "SECTION_TIME");
        /**
         * createTime and updateTime are longs in NOT NULL columns, and this DAO does not interpret
         * their units.
         */
        public final static Property createTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * canImport is a nullable String rather than a boolean, so how it encodes a choice is up
         * to the entity's users.
         */
        public final static Property canImport = new Property(7, String.class, "canImport", false, "CAN_IMPORT");
        public final static Property uuid = new Property(8, String.class, "uuid", false, "UUID");
        public final static Property status = new Property(9, int.class, "status", false, "STATUS");
    }

    public CurriculumEntityDao(DaoConfig config) {
        super(config);
    }

    public CurriculumEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS avoids an error when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL means each row needs a distinct, non-null id; a plain insert
        // with an id already in the table fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRICULUM_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CURRICULUM_NAME\" TEXT ," + // 1: curriculumName
                "\"FIRST_MONDAY\" TEXT ," + // 2: firstMonday
                "\"MAX_WEEK_COUNT\" INTEGER NOT NULL ," + // 3: maxWeekCount
                "\"SECTION_TIME\" TEXT ," + // 4: sectionTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 6: updateTime
                "\"CAN_IMPORT\" TEXT ," + // 7: canImport
                "\"UUID\" TEXT ," + // 8: uuid
                "\"STATUS\" INTEGER NOT NULL);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, a missing table makes the DROP fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRICULUM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurriculumEntity entity) {
        // Clearing removes what the previous entity left on this reused statement, so the null
        // fields skipped below become NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves the key NULL, which the NOT NULL key refuses, so the id must be set
        // before an insert or update.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String curriculumName = entity.getCurriculumName();
        if (curriculumName != null) {
            stmt.bindString(2, curriculumName);
        }

        String firstMonday = entity.getFirstMonday();
        if (firstMonday != null) {
            stmt.bindString(3, firstMonday);
        }
        // maxWeekCount has ordinal 3 and so goes to index 4; it is always bound because it is an
        // int.
        stmt.bindLong(4, entity.getMaxWeekCount());

        String sectionTime = entity.getSectionTime();
        if (sectionTime != null) {
            stmt.bindString(5, sectionTime);
        }
        // createTime goes to index 6 and updateTime to index 7, and both are always bound.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());

        String canImport = entity.getCanImport();
        if (canImport != null) {
            stmt.bindString(8, canImport);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(9, uuid);
        }
        // status is the last column, with ordinal 9, and is bound at index 10.
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurriculumEntity entity) {
        // Binds the same values for a raw SQLiteStatement; keep it in step with the other
        // overload.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String curriculumName = entity.getCurriculumName();
        if (curriculumName != null) {
            stmt.bindString(2, curriculumName);
        }

        String firstMonday = entity.getFirstMonday();
        if (firstMonday != null) {
            stmt.bindString(3, firstMonday);
        }
        stmt.bindLong(4, entity.getMaxWeekCount());

        String sectionTime = entity.getSectionTime();
        if (sectionTime != null) {
            stmt.bindString(5, sectionTime);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getUpdateTime());

        String canImport = entity.getCanImport();
        if (canImport != null) {
            stmt.bindString(8, canImport);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(9, uuid);
        }
        stmt.bindLong(10, entity.getStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset; a NULL comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CurriculumEntity readEntity(Cursor cursor, int offset) {
        // The argument order must match both the entity constructor and the column order. For
        // example, with offset 10, maxWeekCount comes from column 13 and status from column 19.
        CurriculumEntity entity = new CurriculumEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // curriculumName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstMonday
            cursor.getInt(offset + 3), // maxWeekCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sectionTime
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // canImport
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uuid
            cursor.getInt(offset + 9) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurriculumEntity entity, int offset) {
        // Refreshes all ten fields of an existing object from the cursor at the same offsets as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCurriculumName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstMonday(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaxWeekCount(cursor.getInt(offset + 3));
        entity.setSectionTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        entity.setCanImport(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUuid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(CurriculumEntity entity, long rowId) {
        // The key is the entity's own id string, so the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(CurriculumEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurriculumEntity entity) {
        // entity must be non-null here; the result is true whenever an id string is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls for this entity.
        return true;
    }
}
