/*
 * Maps JoinMiniAppToUserEntity objects to the JOIN_MINI_APP_TO_USER_ENTITY table, each row pairing
 * a MID text value with a UID text value under an auto-assigned Long _id. MiniAppEntityDao joins
 * on this table's MID column and filters by its UID to list a user's apps, so those two columns
 * carry the link while _id only identifies the row. The bind and read methods move the three
 * fields in column order, and updateKeyAfterInsert puts the generated _id back into the entity.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.JoinMiniAppToUserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "JOIN_MINI_APP_TO_USER_ENTITY".
 */
public class JoinMiniAppToUserEntityDao extends AbstractDao<JoinMiniAppToUserEntity, Long> {

    public static final String TABLENAME = "JOIN_MINI_APP_TO_USER_ENTITY";

    /**
     * Properties of entity JoinMiniAppToUserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are both the column order in createTable and the cursor offsets used by
         * readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property uid = new Property(2, String.class, "uid", false, "UID");
    }

    public JoinMiniAppToUserEntityDao(DaoConfig config) {
        super(config);
    }

    public JoinMiniAppToUserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither MID nor UID is declared NOT NULL or UNIQUE, so the table itself accepts rows
        // with either value missing.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_MINI_APP_TO_USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" TEXT ," + // 1: mid
                "\"UID\" TEXT);"); // 2: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_MINI_APP_TO_USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinMiniAppToUserEntity entity) {
        // Clearing first stops a reused statement from keeping values bound for an earlier entity
        // when a field here is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinMiniAppToUserEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's starting column; a NULL value becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public JoinMiniAppToUserEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked first so a NULL column becomes null rather than whatever getLong or
        // getString would return for it.
        JoinMiniAppToUserEntity entity = new JoinMiniAppToUserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // uid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, JoinMiniAppToUserEntity entity, int offset) {
        // Same mapping as above, but fills an existing object through its setters instead of
        // creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(JoinMiniAppToUserEntity entity, long rowId) {
        // rowId is the _id SQLite generated when none was bound; storing it lets the entity be
        // updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(JoinMiniAppToUserEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinMiniAppToUserEntity entity) {
        // Reads getId directly, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that stored objects may be refreshed in place, which the
        // setter-based readEntity overload supports.
        return true;
    }
}
