/*
 * Maps MiniAppEntity objects to the MINI_APP_ENTITY table, keyed by a text MINI_APP_ID that the
 * caller supplies rather than SQLite generating it. The bind methods write nine values in column
 * order, binding the two int fields every time and the text fields only when non-null, and the
 * read methods map the cursor back the same way from a starting offset.
 * _queryUserEntity_MiniAppEntityList lists the apps linked to a user through
 * JoinMiniAppToUserEntity rows, matching this table's key against their MID and their UID against
 * the argument, with one query built on first call and reused after.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.JoinMiniAppToUserEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import unnamed.DaoSession;

/**
 * DAO for table "MINI_APP_ENTITY".
 */
public class MiniAppEntityDao extends AbstractDao<MiniAppEntity, String> {

    public static final String TABLENAME = "MINI_APP_ENTITY";

    /**
     * Properties of entity MiniAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is the String miniAppId; ordinals 0 to 8 follow the column order in createTable
         * and the cursor offsets used when reading.
         */
        public final static Property miniAppId = new Property(0, String.class, "miniAppId", true, "MINI_APP_ID");
        /**
         * The two int.class properties are primitives, so they have no null case and are stored in
         * NOT NULL columns.
         */
        public final static Property miniAppVerCode = new Property(1, int.class, "miniAppVerCode", false, "MINI_APP_VER_CODE");
        public final static Property miniAppVerName = new Property(2, String.class, "miniAppVerName", false, "MINI_APP_VER_NAME");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property typeId = new Property(6, String.class, "typeId", false, "TYPE_ID");
        public final static Property whiteList = new Property(7, String.class, "whiteList", false, "WHITE_LIST");
        public final static Property totalOpenCount = new Property(8, int.class, "totalOpenCount", false, "TOTAL_OPEN_COUNT");
    }

    /**
     * Holds the join query once built; later calls only change its UID parameter.
     */
    private Query<MiniAppEntity> userEntity_MiniAppEntityListQuery;

    public MiniAppEntityDao(DaoConfig config) {
        super(config);
    }

    public MiniAppEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MINI_APP_ID is the primary key and NOT NULL, so an entity needs its id set before it is
        // stored.
        db.execSQL("CREATE TABLE " + constraint + "\"MINI_APP_ENTITY\" (" + //
                "\"MINI_APP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: miniAppId
                "\"MINI_APP_VER_CODE\" INTEGER NOT NULL ," + // 1: miniAppVerCode
                "\"MINI_APP_VER_NAME\" TEXT ," + // 2: miniAppVerName
                "\"NAME\" TEXT ," + // 3: name
                "\"ICON\" TEXT ," + // 4: icon
                "\"DESCRIPTION\" TEXT ," + // 5: description
                "\"TYPE_ID\" TEXT ," + // 6: typeId
                "\"WHITE_LIST\" TEXT ," + // 7: whiteList
                "\"TOTAL_OPEN_COUNT\" INTEGER NOT NULL);"); // 8: totalOpenCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINI_APP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MiniAppEntity entity) {
        // Clearing keeps a reused statement from carrying an earlier entity's text values into
        // columns that are null for this one.
        stmt.clearBindings();

        // Left unbound when null, which the NOT NULL key column does not accept.
        String miniAppId = entity.getMiniAppId();
        if (miniAppId != null) {
            stmt.bindString(1, miniAppId);
        }
        // Primitive fields are bound unconditionally; a version code of 0 is stored as 0, not
        // NULL.
        stmt.bindLong(2, entity.getMiniAppVerCode());

        String miniAppVerName = entity.getMiniAppVerName();
        if (miniAppVerName != null) {
            stmt.bindString(3, miniAppVerName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(7, typeId);
        }

        String whiteList = entity.getWhiteList();
        if (whiteList != null) {
            stmt.bindString(8, whiteList);
        }
        stmt.bindLong(9, entity.getTotalOpenCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MiniAppEntity entity) {
        stmt.clearBindings();

        String miniAppId = entity.getMiniAppId();
        if (miniAppId != null) {
            stmt.bindString(1, miniAppId);
        }
        stmt.bindLong(2, entity.getMiniAppVerCode());

        String miniAppVerName = entity.getMiniAppVerName();
        if (miniAppVerName != null) {
            stmt.bindString(3, miniAppVerName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(7, typeId);
        }

        String whiteList = entity.getWhiteList();
        if (whiteList != null) {
            stmt.bindString(8, whiteList);
        }
        stmt.bindLong(9, entity.getTotalOpenCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString; offset is where this entity's columns
        // begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MiniAppEntity readEntity(Cursor cursor, int offset) {
        // The two int columns are read with getInt and no isNull check, matching their NOT NULL
        // schema; every text column may be NULL and maps to null.
        MiniAppEntity entity = new MiniAppEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // miniAppId
            cursor.getInt(offset + 1), // miniAppVerCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // miniAppVerName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // typeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // whiteList
            cursor.getInt(offset + 8) // totalOpenCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MiniAppEntity entity, int offset) {
        // Same mapping as readEntity above, written into an existing object through its setters.
        entity.setMiniAppId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMiniAppVerCode(cursor.getInt(offset + 1));
        entity.setMiniAppVerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWhiteList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTotalOpenCount(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(MiniAppEntity entity, long rowId) {
        // The key is not a row id, so rowId is ignored and the caller-supplied id is returned
        // unchanged.
        return entity.getMiniAppId();
    }

    @Override
    public String getKey(MiniAppEntity entity) {
        // A null entity gives a null key instead of failing.
        if (entity != null) {
            return entity.getMiniAppId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MiniAppEntity entity) {
        // Expects a non-null entity; true once miniAppId is set.
        return entity.getMiniAppId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "miniAppEntityList" to-many relationship of UserEntity: the apps joined to the user, most opened first. */
    public List<MiniAppEntity> _queryUserEntity_MiniAppEntityList(String uid) {
        // The lock makes the lazy build happen once even if threads race here.
        synchronized (this) {
            if (userEntity_MiniAppEntityListQuery == null) {
                QueryBuilder<MiniAppEntity> queryBuilder = queryBuilder();
                // Joins JOIN_MINI_APP_TO_USER_ENTITY rows whose MID equals this table's primary
                // key, then keeps those whose UID matches. The uid given here only seeds the query
                // when it is built; later calls supply theirs through setParameter.
                queryBuilder.join(JoinMiniAppToUserEntity.class, JoinMiniAppToUserEntityDao.Properties.mid)
                        .where(JoinMiniAppToUserEntityDao.Properties.uid.eq(uid));
                // Example: apps opened 3, 9 and 1 times come back in the order 9, 3, 1.
                queryBuilder.orderDesc(Properties.totalOpenCount);
                userEntity_MiniAppEntityListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so the parameter set below does not disturb a list
        // running on another thread.
        Query<MiniAppEntity> query = userEntity_MiniAppEntityListQuery.forCurrentThread();
        // Parameter 0 is the join's UID condition, the query's only condition; without this every
        // call would reuse the uid the query was built with.
        query.setParameter(0, uid);
        // A user with no join rows gets an empty list.
        return query.list();
    }
}
