/*
 * Maps CourseEntity objects to rows of COURSE_ENTITY, with greenDAO's AbstractDao driving binding
 * for inserts and updates and cursor reading for loads. The key is a String in the ID column, not
 * SQLite's rowid, so the entity must carry its id before insert, and updateKeyAfterInsert only
 * returns it. Fourteen columns keep one order across the Properties ordinals, createTable, the
 * bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal), so any schema change must
 * touch every place. Object fields map to nullable TEXT. The int and long fields map to INTEGER
 * NOT NULL columns and are always written and read without null checks.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.CourseEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "COURSE_ENTITY".
 */
public class CourseEntityDao extends AbstractDao<CourseEntity, String> {

    /**
     * This name is repeated as a literal in createTable and dropTable, so the three must stay
     * equal.
     */
    public static final String TABLENAME = "COURSE_ENTITY";

    /**
     * Properties of entity CourseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is a String in column "ID" rather than "_id"; ordinal 0 means it is read
         * at offset + 0 and bound at index 1.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property courseId = new Property(1, String.class, "courseId", false, "COURSE_ID");
        public final static Property curriculumId = new Property(2, String.class, "curriculumId", false, "CURRICULUM_ID");
        public final static Property courseName = new Property(3, String.class, "courseName", false, "COURSE_NAME");
        public final static Property week = new Property(4, String.class, "week", false, "WEEK");
        /**
         * weekday, startSection and endSection are primitive ints, so they are never null in the
         * entity and their columns are NOT NULL.
         */
        public final static Property weekday = new Property(5, int.class, "weekday", false, "WEEKDAY");
        public final static Property startSection = new Property(6, int.class, "startSection", false, "START_SECTION");
        public final static Property endSection = new Property(7, int.class, "endSection", false, "END_SECTION");
        public final static Property place = new Property(8, String.class, "place", false, "PLACE");
        public final static Property teacher = new Property(9, String.class, "teacher", false, "TEACHER");
        /**
         * importTime and updateTime are longs stored as given; this DAO enforces no unit or range
         * on them.
         */
        public final static Property importTime = new Property(10, long.class, "importTime", false, "IMPORT_TIME");
        public final static Property uuid = new Property(11, String.class, "uuid", false, "UUID");
        /**
         * status is an int in a NOT NULL INTEGER column, and this DAO does not interpret its
         * values.
         */
        public final static Property status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property updateTime = new Property(13, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public CourseEntityDao(DaoConfig config) {
        super(config);
    }

    public CourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create harmless on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "ID" TEXT PRIMARY KEY NOT NULL rejects rows without an id, and because it is not an
        // INTEGER key it does not alias rowid, so SQLite never fills it in.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"COURSE_ID\" TEXT ," + // 1: courseId
                "\"CURRICULUM_ID\" TEXT ," + // 2: curriculumId
                "\"COURSE_NAME\" TEXT ," + // 3: courseName
                "\"WEEK\" TEXT ," + // 4: week
                "\"WEEKDAY\" INTEGER NOT NULL ," + // 5: weekday
                "\"START_SECTION\" INTEGER NOT NULL ," + // 6: startSection
                "\"END_SECTION\" INTEGER NOT NULL ," + // 7: endSection
                "\"PLACE\" TEXT ," + // 8: place
                "\"TEACHER\" TEXT ," + // 9: teacher
                "\"IMPORT_TIME\" INTEGER NOT NULL ," + // 10: importTime
                "\"UUID\" TEXT ," + // 11: uuid
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Pass ifExists as false only when the table must exist, because otherwise the DROP fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseEntity entity) {
        // Clearing first makes each null String field skipped below bind as NULL, instead of the
        // value the previous entity left on the reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves index 1 as NULL, which the NOT NULL primary key rejects, so the id must
        // be set before an insert or update.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }

        String curriculumId = entity.getCurriculumId();
        if (curriculumId != null) {
            stmt.bindString(3, curriculumId);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }

        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(5, week);
        }
        // Primitive fields are bound without a null check, since an int cannot be null; weekday
        // goes to index 6 because its ordinal is 5.
        stmt.bindLong(6, entity.getWeekday());
        stmt.bindLong(7, entity.getStartSection());
        stmt.bindLong(8, entity.getEndSection());

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(9, place);
        }

        String teacher = entity.getTeacher();
        if (teacher != null) {
            stmt.bindString(10, teacher);
        }
        // importTime has ordinal 10 and so goes to index 11; the uuid after it is optional and may
        // stay NULL.
        stmt.bindLong(11, entity.getImportTime());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(12, uuid);
        }
        // status and updateTime fill indexes 13 and 14, matching the last two columns in
        // createTable.
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseEntity entity) {
        // Mirrors the DatabaseStatement overload for a plain SQLiteStatement; the two must change
        // together.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }

        String curriculumId = entity.getCurriculumId();
        if (curriculumId != null) {
            stmt.bindString(3, curriculumId);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(4, courseName);
        }

        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(5, week);
        }
        stmt.bindLong(6, entity.getWeekday());
        stmt.bindLong(7, entity.getStartSection());
        stmt.bindLong(8, entity.getEndSection());

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(9, place);
        }

        String teacher = entity.getTeacher();
        if (teacher != null) {
            stmt.bindString(10, teacher);
        }
        stmt.bindLong(11, entity.getImportTime());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(12, uuid);
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row; a NULL comes back
        // as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CourseEntity readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull, while int and long columns are read
        // directly because NOT NULL guarantees a value. For example, with offset 0, weekday comes
        // from column 5 and updateTime from column 13.
        CourseEntity entity = new CourseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // curriculumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // week
            cursor.getInt(offset + 5), // weekday
            cursor.getInt(offset + 6), // startSection
            cursor.getInt(offset + 7), // endSection
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // place
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacher
            cursor.getLong(offset + 10), // importTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uuid
            cursor.getInt(offset + 12), // status
            cursor.getLong(offset + 13) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseEntity entity, int offset) {
        // Refills an existing instance field by field, using the same offsets and null handling as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurriculumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeek(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeekday(cursor.getInt(offset + 5));
        entity.setStartSection(cursor.getInt(offset + 6));
        entity.setEndSection(cursor.getInt(offset + 7));
        entity.setPlace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTeacher(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImportTime(cursor.getLong(offset + 10));
        entity.setUuid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setUpdateTime(cursor.getLong(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(CourseEntity entity, long rowId) {
        // rowId is ignored because the key is the String already on the entity, and that id is
        // returned as the key.
        return entity.getId();
    }

    @Override
    public String getKey(CourseEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseEntity entity) {
        // entity must be non-null here; the result is true exactly when an id string is set,
        // whether or not a row with that id exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table by their ID.
        return true;
    }
}
