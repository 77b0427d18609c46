/*
 * Persists ArticleEntity in ARTICLE_ENTITY for greenDAO's AbstractDao, which drives every method
 * here. bindValues writes eleven fields to statement parameters 1 to 11, readEntity reads them
 * back from cursor columns offset+0 to offset+10, and updateKeyAfterInsert stores the new row id.
 * Property ordinals, the column order in createTable, bind indexes and cursor offsets all line up
 * and must change together. When built with a DaoSession, the DAO keeps it and passes it to each
 * entity through attachEntity.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.ArticleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "ARTICLE_ENTITY".
 */
public class ArticleEntityDao extends AbstractDao<ArticleEntity, Long> {

    public static final String TABLENAME = "ARTICLE_ENTITY";

    /**
     * Properties of entity ArticleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor column offset+n and bound at parameter n+1. For example,
         * titleProperty has ordinal 2, so it is read at offset+2 and bound at index 3.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        /**
         * type_id and scheduleId are primitive, so their columns are NOT NULL and are bound on
         * every call; the String properties can be NULL.
         */
        public final static Property typeIdProperty = new Property(1, int.class, "type_id", false, "TYPE_ID");
        public final static Property titleProperty = new Property(2, String.class, "title", false, "TITLE");
        public final static Property contentProperty = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property circleIdProperty = new Property(4, String.class, "circle_id", false, "CIRCLE_ID");
        public final static Property allowCommentProperty = new Property(5, String.class, "allow_comment", false, "ALLOW_COMMENT");
        public final static Property videosProperty = new Property(6, String.class, "videos", false, "VIDEOS");
        public final static Property circleNameProperty = new Property(7, String.class, "circle_name", false, "CIRCLE_NAME");
        public final static Property userIdProperty = new Property(8, String.class, "user_id", false, "USER_ID");
        public final static Property createTimeProperty = new Property(9, String.class, "create_time", false, "CREATE_TIME");
        /**
         * Declared as long.class rather than Long, so every stored article has a number in
         * SCHEDULE_ID, never NULL.
         */
        public final static Property scheduleIdProperty = new Property(10, long.class, "scheduleId", false, "SCHEDULE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;

    public ArticleEntityDao(DaoConfig config) {
        super(config);
    }

    public ArticleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals. With ifNotExists true, the statement does
        // nothing when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE_ID\" INTEGER NOT NULL ," + // 1: type_id
                "\"TITLE\" TEXT ," + // 2: title
                "\"CONTENT\" TEXT ," + // 3: content
                "\"CIRCLE_ID\" TEXT ," + // 4: circle_id
                "\"ALLOW_COMMENT\" TEXT ," + // 5: allow_comment
                "\"VIDEOS\" TEXT ," + // 6: videos
                "\"CIRCLE_NAME\" TEXT ," + // 7: circle_name
                "\"USER_ID\" TEXT ," + // 8: user_id
                "\"CREATE_TIME\" TEXT ," + // 9: create_time
                "\"SCHEDULE_ID\" INTEGER NOT NULL);"); // 10: scheduleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleEntity entity) {
        // Clearing first keeps a null field at NULL instead of a value left from the entity bound
        // before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The getter returns a primitive, so parameter 2 is bound every time with no null check.
        stmt.bindLong(2, entity.getType_id());

        // Each String is bound only when non-null, and a skipped parameter stays NULL. For
        // example, with title null and scheduleId 5, parameter 3 is NULL and parameter 11 is 5.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String circle_id = entity.getCircle_id();
        if (circle_id != null) {
            stmt.bindString(5, circle_id);
        }

        String allow_comment = entity.getAllow_comment();
        if (allow_comment != null) {
            stmt.bindString(6, allow_comment);
        }

        String videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(7, videos);
        }

        String circle_name = entity.getCircle_name();
        if (circle_name != null) {
            stmt.bindString(8, circle_name);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(10, create_time);
        }
        // Always bound, which satisfies the NOT NULL constraint on SCHEDULE_ID.
        stmt.bindLong(11, entity.getScheduleId());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, so any column change has to be
     * made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType_id());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String circle_id = entity.getCircle_id();
        if (circle_id != null) {
            stmt.bindString(5, circle_id);
        }

        String allow_comment = entity.getAllow_comment();
        if (allow_comment != null) {
            stmt.bindString(6, allow_comment);
        }

        String videos = entity.getVideos();
        if (videos != null) {
            stmt.bindString(7, videos);
        }

        String circle_name = entity.getCircle_name();
        if (circle_name != null) {
            stmt.bindString(8, circle_name);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(10, create_time);
        }
        stmt.bindLong(11, entity.getScheduleId());
    }

    /**
     * Runs the base attach first and then gives the entity this DAO's session, which may be null.
     */
    @Override
    protected final void attachEntity(ArticleEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArticleEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Reading one column at the wrong offset would shift every
        // field after it into the wrong constructor argument.
        ArticleEntity entity = new ArticleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // circle_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // allow_comment
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // videos
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // circle_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // create_time
            cursor.getLong(offset + 10) // scheduleId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArticleEntity entity, int offset) {
        // Refreshes an existing object in place, with the same columns and the same null handling
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getInt and getLong are used without isNull because TYPE_ID and SCHEDULE_ID are NOT NULL.
        entity.setType_id(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCircle_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAllow_comment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideos(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCircle_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreate_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setScheduleId(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ArticleEntity entity, long rowId) {
        // Copies SQLite's row id onto the entity and returns it as the key, so hasKey is true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArticleEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArticleEntity entity) {
        // Calls getId directly, so it needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for this entity, matched by _id.
        return true;
    }
}
