/*
 * Maps StartInitEntity objects to rows of the START_INIT_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by the string client value. createTable and dropTable manage the schema. The
 * two bindValues overloads turn an entity into statement parameters for inserts and updates, and
 * the two readEntity methods turn cursor rows back into entities. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all describe the same
 * twelve-column layout, so a column added or moved must change in every one of them together.
 */
package com.brilaria.zxy.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brilaria.zxy.data.entity.StartInitEntity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import unnamed.DaoSession;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "START_INIT_ENTITY".
*/
public class StartInitEntityDao extends AbstractDao<StartInitEntity, String> {

    /**
     * Table name used by greenDAO for this entity; it must match the quoted name written in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "START_INIT_ENTITY";

    /**
     * Properties of entity StartInitEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name, and only Client is flagged as the primary key. The ordinal is the cursor column
         * relative to offset and one less than the bind index, so NowCurriculumId with ordinal 10
         * is read from offset + 10 and bound at index 11.
         */
        public final static Property Client = new Property(0, String.class, "client", true, "CLIENT");
        public final static Property SetClient = new Property(1, String.class, "setClient", false, "SET_CLIENT");
        public final static Property NeedSetClient = new Property(2, String.class, "needSetClient", false, "NEED_SET_CLIENT");
        public final static Property SetUsername = new Property(3, String.class, "setUsername", false, "SET_USERNAME");
        public final static Property NeedSetUsername = new Property(4, String.class, "needSetUsername", false, "NEED_SET_USERNAME");
        public final static Property Authentication = new Property(5, String.class, "authentication", false, "AUTHENTICATION");
        public final static Property SetAuthentication = new Property(6, String.class, "setAuthentication", false, "SET_AUTHENTICATION");
        public final static Property NeedSetAuthentication = new Property(7, String.class, "needSetAuthentication", false, "NEED_SET_AUTHENTICATION");
        public final static Property RecommendCircle = new Property(8, String.class, "recommendCircle", false, "RECOMMEND_CIRCLE");
        public final static Property RecommendUser = new Property(9, String.class, "recommendUser", false, "RECOMMEND_USER");
        public final static Property NowCurriculumId = new Property(10, String.class, "nowCurriculumId", false, "NOW_CURRICULUM_ID");
        public final static Property IsOpenTopTen = new Property(11, String.class, "isOpenTopTen", false, "IS_OPEN_TOP_TEN");
    };


    /**
     * Passes the config, which carries the table name and column list, together with the session
     * to AbstractDao; this DAO keeps no reference of its own to the session.
     */
    public StartInitEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLIENT is the only primary key and is NOT NULL, so an entity whose client is null cannot
        // be inserted; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"START_INIT_ENTITY\" (" + //
                "\"CLIENT\" TEXT PRIMARY KEY NOT NULL ," + // 0: client
                "\"SET_CLIENT\" TEXT," + // 1: setClient
                "\"NEED_SET_CLIENT\" TEXT," + // 2: needSetClient
                "\"SET_USERNAME\" TEXT," + // 3: setUsername
                "\"NEED_SET_USERNAME\" TEXT," + // 4: needSetUsername
                "\"AUTHENTICATION\" TEXT," + // 5: authentication
                "\"SET_AUTHENTICATION\" TEXT," + // 6: setAuthentication
                "\"NEED_SET_AUTHENTICATION\" TEXT," + // 7: needSetAuthentication
                "\"RECOMMEND_CIRCLE\" TEXT," + // 8: recommendCircle
                "\"RECOMMEND_USER\" TEXT," + // 9: recommendUser
                "\"NOW_CURRICULUM_ID\" TEXT," + // 10: nowCurriculumId
                "\"IS_OPEN_TOP_TEN\" TEXT);"); // 11: isOpenTopTen
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"START_INIT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StartInitEntity entity) {
        // Clearing first matters because statements are reused; a field that is null now is simply
        // not bound, and without the clear it would keep the previous entity's value instead of
        // becoming SQL NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based and follow the column order of createTable: client goes to
        // index 1 and isOpenTopTen to index 12.
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(1, client);
        }
 
        String setClient = entity.getSetClient();
        if (setClient != null) {
            stmt.bindString(2, setClient);
        }
 
        String needSetClient = entity.getNeedSetClient();
        if (needSetClient != null) {
            stmt.bindString(3, needSetClient);
        }
 
        String setUsername = entity.getSetUsername();
        if (setUsername != null) {
            stmt.bindString(4, setUsername);
        }
 
        String needSetUsername = entity.getNeedSetUsername();
        if (needSetUsername != null) {
            stmt.bindString(5, needSetUsername);
        }
 
        String authentication = entity.getAuthentication();
        if (authentication != null) {
            stmt.bindString(6, authentication);
        }
 
        String setAuthentication = entity.getSetAuthentication();
        if (setAuthentication != null) {
            stmt.bindString(7, setAuthentication);
        }
 
        String needSetAuthentication = entity.getNeedSetAuthentication();
        if (needSetAuthentication != null) {
            stmt.bindString(8, needSetAuthentication);
        }
 
        String recommendCircle = entity.getRecommendCircle();
        if (recommendCircle != null) {
            stmt.bindString(9, recommendCircle);
        }
 
        String recommendUser = entity.getRecommendUser();
        if (recommendUser != null) {
            stmt.bindString(10, recommendUser);
        }
 
        String nowCurriculumId = entity.getNowCurriculumId();
        if (nowCurriculumId != null) {
            stmt.bindString(11, nowCurriculumId);
        }
 
        String isOpenTopTen = entity.getIsOpenTopTen();
        if (isOpenTopTen != null) {
            stmt.bindString(12, isOpenTopTen);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StartInitEntity entity) {
        // Same binding as the DatabaseStatement overload, but for a plain Android SQLiteStatement;
        // both must bind the same fields at the same indexes, because the base class picks one or
        // the other depending on the statement type it holds.
        stmt.clearBindings();
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(1, client);
        }
 
        String setClient = entity.getSetClient();
        if (setClient != null) {
            stmt.bindString(2, setClient);
        }
 
        String needSetClient = entity.getNeedSetClient();
        if (needSetClient != null) {
            stmt.bindString(3, needSetClient);
        }
 
        String setUsername = entity.getSetUsername();
        if (setUsername != null) {
            stmt.bindString(4, setUsername);
        }
 
        String needSetUsername = entity.getNeedSetUsername();
        if (needSetUsername != null) {
            stmt.bindString(5, needSetUsername);
        }
 
        String authentication = entity.getAuthentication();
        if (authentication != null) {
            stmt.bindString(6, authentication);
        }
 
        String setAuthentication = entity.getSetAuthentication();
        if (setAuthentication != null) {
            stmt.bindString(7, setAuthentication);
        }
 
        String needSetAuthentication = entity.getNeedSetAuthentication();
        if (needSetAuthentication != null) {
            stmt.bindString(8, needSetAuthentication);
        }
 
        String recommendCircle = entity.getRecommendCircle();
        if (recommendCircle != null) {
            stmt.bindString(9, recommendCircle);
        }
 
        String recommendUser = entity.getRecommendUser();
        if (recommendUser != null) {
            stmt.bindString(10, recommendUser);
        }
 
        String nowCurriculumId = entity.getNowCurriculumId();
        if (nowCurriculumId != null) {
            stmt.bindString(11, nowCurriculumId);
        }
 
        String isOpenTopTen = entity.getIsOpenTopTen();
        if (isOpenTopTen != null) {
            stmt.bindString(12, isOpenTopTen);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true so AbstractDao treats instances as modifiable in place; the three-argument
        // readEntity below refills an existing object through its setters.
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the client column at offset + 0, the primary key, and maps SQL NULL to null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public StartInitEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain select, and
        // larger when other columns come first. For example, offset 4 puts client at column 4 and
        // isOpenTopTen at column 15. Constructor arguments follow the Property ordinal order, and
        // each column is tested with isNull so SQL NULL arrives as null.
        StartInitEntity entity = new StartInitEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // client
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // setClient
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // needSetClient
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // setUsername
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // needSetUsername
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authentication
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // setAuthentication
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // needSetAuthentication
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recommendCircle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // recommendUser
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nowCurriculumId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // isOpenTopTen
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StartInitEntity entity, int offset) {
        // Overwrites every field of the existing entity, including the key, from the row at
        // offset, so no field keeps a value from before the read.
        entity.setClient(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSetClient(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNeedSetClient(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSetUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNeedSetUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthentication(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSetAuthentication(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNeedSetAuthentication(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecommendCircle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecommendUser(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNowCurriculumId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsOpenTopTen(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(StartInitEntity entity, long rowId) {
        // The key is the caller-supplied client string, not an SQLite row id, so rowId is ignored
        // and the entity's current client is returned unchanged.
        return entity.getClient();
    }
    
    @Override
    public boolean hasKey(StartInitEntity entity) {
        // greenDAO treats an entity whose client is null as having no key yet.
        return entity.getClient() != null;
    }

    @Override
    public String getKey(StartInitEntity entity) {
        if(entity != null) {
            // A null entity yields a null key instead of a NullPointerException.
            return entity.getClient();
        } else {
            return null;
        }
    }

}
