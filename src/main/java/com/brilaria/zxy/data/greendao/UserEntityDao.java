/*
 * Maps UserEntity objects to rows of the User SQLite table through greenDAO's AbstractDao, keyed
 * by the string uuid. Schema creation, statement binding and cursor reading all follow the
 * sixteen-column order set by Properties and createTable. The DAO also hands each entity it
 * attaches a reference to the DaoSession. listByKey returns the users linked to a given key
 * through the JoinMiniAppToUserEntity table, using one Query that is built on first use, cached in
 * a field and copied per thread on each call. levelScore and calendarId are primitive numbers
 * stored as INTEGER NOT NULL, so they are always bound and are read without null checks.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.JoinMiniAppToUserEntity;
import com.brilaria.zxy.data.entity.UserEntity;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import unnamed.DaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "User".
*/
public class UserEntityDao extends AbstractDao<UserEntity, String> {

    /**
     * Table name used by greenDAO for this entity; it must equal the quoted name in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "User";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor positions relative to offset and one less than the bind
         * index, and only Uuid is the primary key. LevelScore and CalendarId use primitive int and
         * long, which is why they get no null handling in the bind and read methods.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property ImAccount = new Property(3, String.class, "imAccount", false, "IM_ACCOUNT");
        public final static Property ImPassword = new Property(4, String.class, "imPassword", false, "IM_PASSWORD");
        public final static Property Client = new Property(5, String.class, "client", false, "CLIENT");
        public final static Property School = new Property(6, String.class, "school", false, "SCHOOL");
        public final static Property Signature = new Property(7, String.class, "signature", false, "SIGNATURE");
        public final static Property Sex = new Property(8, String.class, "sex", false, "SEX");
        public final static Property LevelScore = new Property(9, int.class, "levelScore", false, "LEVEL_SCORE");
        public final static Property IsAuthenticated = new Property(10, String.class, "isAuthenticated", false, "IS_AUTHENTICATED");
        public final static Property Token = new Property(11, String.class, "token", false, "TOKEN");
        public final static Property ClientName = new Property(12, String.class, "clientName", false, "CLIENT_NAME");
        public final static Property NowCurriculumId = new Property(13, String.class, "nowCurriculumId", false, "NOW_CURRICULUM_ID");
        public final static Property IsClientActive = new Property(14, String.class, "isClientActive", false, "IS_CLIENT_ACTIVE");
        public final static Property CalendarId = new Property(15, long.class, "calendarId", false, "CALENDAR_ID");
    };

    /**
     * Kept so attachEntity can hand it to each entity AbstractDao attaches; the base class
     * receives the same session through the super call.
     */
    private DaoSession daoSession;

    /**
     * Cached query for listByKey; it stays null until the first call and is created once under
     * this DAO's monitor.
     */
    private Query<UserEntity> query;

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is the sole primary key and is NOT NULL. LEVEL_SCORE and CALENDAR_ID are NOT NULL
        // INTEGER columns to match the primitive fields, while all other columns are nullable
        // TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"User\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"IM_ACCOUNT\" TEXT," + // 3: imAccount
                "\"IM_PASSWORD\" TEXT," + // 4: imPassword
                "\"CLIENT\" TEXT," + // 5: client
                "\"SCHOOL\" TEXT," + // 6: school
                "\"SIGNATURE\" TEXT," + // 7: signature
                "\"SEX\" TEXT," + // 8: sex
                "\"LEVEL_SCORE\" INTEGER NOT NULL ," + // 9: levelScore
                "\"IS_AUTHENTICATED\" TEXT," + // 10: isAuthenticated
                "\"TOKEN\" TEXT," + // 11: token
                "\"CLIENT_NAME\" TEXT," + // 12: clientName
                "\"NOW_CURRICULUM_ID\" TEXT," + // 13: nowCurriculumId
                "\"IS_CLIENT_ACTIVE\" TEXT," + // 14: isClientActive
                "\"CALENDAR_ID\" INTEGER NOT NULL );"); // 15: calendarId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"User\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Clearing first keeps a reused statement from carrying a previous entity's value into a
        // column whose field is now null; such columns end up as SQL NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Property ordinal: uuid goes to index 1 and
        // calendarId to index 16.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imAccount = entity.getImAccount();
        if (imAccount != null) {
            stmt.bindString(4, imAccount);
        }
 
        String imPassword = entity.getImPassword();
        if (imPassword != null) {
            stmt.bindString(5, imPassword);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(6, client);
        }
 
        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(7, school);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(9, sex);
        }
        // levelScore is a primitive int, so it is bound on every call with bindLong, widened to
        // long; index 10 corresponds to ordinal 9.
        stmt.bindLong(10, entity.getLevelScore());
 
        String isAuthenticated = entity.getIsAuthenticated();
        if (isAuthenticated != null) {
            stmt.bindString(11, isAuthenticated);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(13, clientName);
        }
 
        String nowCurriculumId = entity.getNowCurriculumId();
        if (nowCurriculumId != null) {
            stmt.bindString(14, nowCurriculumId);
        }
 
        String isClientActive = entity.getIsClientActive();
        if (isClientActive != null) {
            stmt.bindString(15, isClientActive);
        }
        // calendarId is also bound on every call, which keeps the NOT NULL constraint on
        // CALENDAR_ID satisfied.
        stmt.bindLong(16, entity.getCalendarId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must bind
        // the same values at the same indexes.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String imAccount = entity.getImAccount();
        if (imAccount != null) {
            stmt.bindString(4, imAccount);
        }
 
        String imPassword = entity.getImPassword();
        if (imPassword != null) {
            stmt.bindString(5, imPassword);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(6, client);
        }
 
        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(7, school);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(8, signature);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(9, sex);
        }
        stmt.bindLong(10, entity.getLevelScore());
 
        String isAuthenticated = entity.getIsAuthenticated();
        if (isAuthenticated != null) {
            stmt.bindString(11, isAuthenticated);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(13, clientName);
        }
 
        String nowCurriculumId = entity.getNowCurriculumId();
        if (nowCurriculumId != null) {
            stmt.bindString(14, nowCurriculumId);
        }
 
        String isClientActive = entity.getIsClientActive();
        if (isClientActive != null) {
            stmt.bindString(15, isClientActive);
        }
        stmt.bindLong(16, entity.getCalendarId());
    }

    @Override
    protected final void attachEntity(UserEntity entity) {
        // Runs the base behaviour first, then gives the entity the stored session through
        // __setDaoSession so the entity's own code can use it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because UserEntity has setters, and the three-argument readEntity refills
        // existing instances through them.
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the uuid key at offset + 0, where SQL NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so a cursor whose User columns
        // start at column 3 yields uuid from column 3 and calendarId from column 18. The two
        // numeric columns use getInt and getLong directly because the schema forbids NULL there.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imAccount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imPassword
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // client
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // school
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // signature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sex
            cursor.getInt(offset + 9), // levelScore
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isAuthenticated
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // clientName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nowCurriculumId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isClientActive
            cursor.getLong(offset + 15) // calendarId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Replaces every field of the existing entity, key included, with the values of the row at
        // offset.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClient(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSchool(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // There is no isNull check here or for calendarId, because both columns are NOT NULL.
        entity.setLevelScore(cursor.getInt(offset + 9));
        entity.setIsAuthenticated(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClientName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNowCurriculumId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsClientActive(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCalendarId(cursor.getLong(offset + 15));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserEntity entity, long rowId) {
        // uuid is supplied by the caller rather than taken from the SQLite rowId, so the existing
        // key is returned unchanged.
        return entity.getUuid();
    }
    
    @Override
    public boolean hasKey(UserEntity entity) {
        // An entity with a null uuid counts as not yet having a key.
        return entity.getUuid() != null;
    }

    @Override
    public String getKey(UserEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }
    
    /** Internal query for the users joined to the given key through JoinMiniAppToUserEntity. */
    public List<UserEntity> listByKey(String __key) {
        // Builds the query only once; the lock stops two threads from both seeing null and
        // building it at the same time.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<UserEntity> queryBuilder = queryBuilder();
                // Joins JoinMiniAppToUserEntity rows whose uid matches a User's primary key and
                // keeps only those whose mid equals the key. The key given here is fixed into the
                // query only when it is first built.
                queryBuilder.join(JoinMiniAppToUserEntity.class,
                        JoinMiniAppToUserEntityDao.Properties.uid)
                        .where(JoinMiniAppToUserEntityDao.Properties.mid.eq(__key));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter does not disturb another thread running the same cached query.
        Query<UserEntity> query = this.query.forCurrentThread();
        // The mid condition is the only parameter, at index 0. Resetting it on every call makes
        // later calls use their own key instead of the one captured by the first build.
        query.setParameter(0, __key);
        // Runs the query and returns the joined users, or an empty list when no join rows match
        // the key.
        return query.list();
    }

}
