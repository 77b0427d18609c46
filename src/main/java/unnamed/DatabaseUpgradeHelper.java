/*
 * Opens the app database and, when the schema version changes, migrates the eleven entity tables
 * through MigrationHelper instead of running the parent's upgrade, since super.onUpgrade is never
 * called; AppDaoMaster supplies the table drop and create steps.
 */
package unnamed;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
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

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends AppDaoMaster.DevOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    // migrates all tables on a schema upgrade
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // migrate gets a listener for the drop and recreate steps plus the DAO classes whose
        // tables it handles; the list matches the eleven DAOs registered in DaoSession, so a new
        // entity must be listed here too for migrate to handle its table.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // ifNotExists comes from the helper and is passed through unchanged.
                AppDaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                AppDaoMaster.dropAllTables(db, ifExists);
            }
        }, ADEntityDao.class, ArticleEntityDao.class, CalendarEntityDao.class, CourseEntityDao.class,
                CurriculumEntityDao.class, DynamicScheduleEntityDao.class, ImageEntityDao.class,
                JoinMiniAppToUserEntityDao.class, MiniAppEntityDao.class, UserEntityDao.class,
                StartInitEntityDao.class);
    }
}
