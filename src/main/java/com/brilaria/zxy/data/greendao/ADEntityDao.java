/*
 * Maps ADEntity to the ADENTITY table for greenDAO's AbstractDao, which calls these hooks.
 * bindValues fills insert and update statements, readKey and readEntity turn cursor rows back into
 * objects, and updateKeyAfterInsert copies the new row id onto the entity. The table has only its
 * _id column, so each row carries nothing beyond its key.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.ADEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "ADENTITY".
 */
public class ADEntityDao extends AbstractDao<ADEntity, Long> {

    public static final String TABLENAME = "ADENTITY";

    /**
     * Properties of entity ADEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with primary key true makes _id the column greenDAO uses for loads and deletes
         * by key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
    }

    public ADEntityDao(DaoConfig config) {
        super(config);
    }

    public ADEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite assigns the id when parameter 1 is left NULL, and does not
        // reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ADENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ADEntity entity) {
        // Clearing first means a null id leaves parameter 1 NULL instead of keeping the value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the only one; a set id is written as is, so an insert with an id
            // already in use fails on the primary key.
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ADEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a column other than 0, as in joined queries; a NULL _id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ADEntity readEntity(Cursor cursor, int offset) {
        ADEntity entity = new ADEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ADEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(ADEntity entity, long rowId) {
        // Stores SQLite's new row id on the entity, so hasKey then returns true and later updates
        // target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ADEntity entity) {
        // A null entity yields a null key here rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ADEntity entity) {
        // Calls getId directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
