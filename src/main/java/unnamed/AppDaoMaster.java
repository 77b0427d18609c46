/*
 * Registers eleven greenDAO entity DAOs under one schema version and passes their shared
 * configuration to each new session. The constructor fills the inherited DAO config map, while
 * createAllTables and dropAllTables run the same DAOs' DDL in the same order. DevOpenHelper
 * creates every table the first time a database file is opened. Adding an entity means adding it
 * to all three lists.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brilaria.zxy.data.greendao.ADEntityDao;
import com.brilaria.zxy.data.greendao.ArticleEntityDao;
import com.brilaria.zxy.data.greendao.CalendarEntityDao;
import com.brilaria.zxy.data.greendao.CourseEntityDao;
import com.brilaria.zxy.data.greendao.CurriculumEntityDao;
import com.brilaria.zxy.data.greendao.DynamicScheduleEntityDao;
import com.brilaria.zxy.data.greendao.ImageEntityDao;
import com.brilaria.zxy.data.greendao.JoinMiniAppToUserEntityDao;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;
import com.brilaria.zxy.data.greendao.StartInitEntityDao;
import com.brilaria.zxy.data.greendao.UserEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * 版本控制
     */
    private static final int SCHEMA_VERSION = 1;

    /**
     * Abstract, so a subclass must be supplied; it ties the database file to SCHEMA_VERSION, which
     * the helper compares against the stored version to decide between creation and upgrade.
     */
    public abstract static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a newly created database, so the tables are created without IF NOT
            // EXISTS; a table that already existed here would make its CREATE fail.
            createAllTables(db, false);
        }
    }

    public AppDaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one registration path.
        this(new StandardDatabase(db));
    }

    public AppDaoMaster(Database db) {
        // Each registerDaoClass call builds a DaoConfig for that DAO and stores it in
        // daoConfigMap, which both newSession methods pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ADEntityDao.class);
        registerDaoClass(ArticleEntityDao.class);
        registerDaoClass(CalendarEntityDao.class);
        registerDaoClass(CourseEntityDao.class);
        registerDaoClass(CurriculumEntityDao.class);
        registerDaoClass(DynamicScheduleEntityDao.class);
        registerDaoClass(ImageEntityDao.class);
        registerDaoClass(JoinMiniAppToUserEntityDao.class);
        registerDaoClass(MiniAppEntityDao.class);
        registerDaoClass(StartInitEntityDao.class);
        registerDaoClass(UserEntityDao.class);
    }

    /**
     * 创建所有的表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has some of the tables
        // creates only the missing ones.
        ADEntityDao.createTable(db, ifNotExists);
        ArticleEntityDao.createTable(db, ifNotExists);
        CalendarEntityDao.createTable(db, ifNotExists);
        CourseEntityDao.createTable(db, ifNotExists);
        CurriculumEntityDao.createTable(db, ifNotExists);
        DynamicScheduleEntityDao.createTable(db, ifNotExists);
        ImageEntityDao.createTable(db, ifNotExists);
        JoinMiniAppToUserEntityDao.createTable(db, ifNotExists);
        MiniAppEntityDao.createTable(db, ifNotExists);
        StartInitEntityDao.createTable(db, ifNotExists);
        UserEntityDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有的表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a table that is already gone makes the call throw part way through,
        // leaving the tables before it dropped.
        ADEntityDao.dropTable(db, ifExists);
        ArticleEntityDao.dropTable(db, ifExists);
        CalendarEntityDao.dropTable(db, ifExists);
        CourseEntityDao.dropTable(db, ifExists);
        CurriculumEntityDao.dropTable(db, ifExists);
        DynamicScheduleEntityDao.dropTable(db, ifExists);
        ImageEntityDao.dropTable(db, ifExists);
        JoinMiniAppToUserEntityDao.dropTable(db, ifExists);
        MiniAppEntityDao.dropTable(db, ifExists);
        StartInitEntityDao.dropTable(db, ifExists);
        UserEntityDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // The Session identity scope caches loaded entities per session, so loading the same row
        // twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Passing IdentityScopeType.None gives a session with no entity cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
