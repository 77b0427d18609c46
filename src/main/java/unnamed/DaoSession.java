/*
 * Builds one greenDAO session over a database: the constructor takes each DAO's config from the
 * map, gives each its own copy with the requested identity scope, creates the eleven DAOs from
 * those copies and registers each under its entity class. Callers then reach a DAO through its
 * getter or through the generic entity methods of AbstractDaoSession, which look the DAO up by the
 * registered class. Every field is final, so nothing changes after construction.
 */
package unnamed;

import com.brilaria.zxy.data.entity.ADEntity;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.DynamicScheduleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.data.entity.JoinMiniAppToUserEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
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

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each carries the identity scope chosen for this session, so the
     * shared entries in daoConfigMap keep their own state.
     */
    private final DaoConfig adEntityConfig;
    private final DaoConfig articleEntityConfig;
    private final DaoConfig calendarEntityConfig;
    private final DaoConfig courseEntityConfig;
    private final DaoConfig curriculumEntityConfig;
    private final DaoConfig dynamicScheduleEntityConfig;
    private final DaoConfig imageEntityConfig;
    private final DaoConfig joinMiniAppToUserEntityConfig;
    private final DaoConfig miniAppEntityConfig;
    private final DaoConfig startInitEntityConfig;
    private final DaoConfig userEntityConfig;

    /**
     * One DAO per entity, each built on the matching config above and bound to this session.
     */
    private final ADEntityDao adEntityDao;
    private final ArticleEntityDao articleEntityDao;
    private final CalendarEntityDao calendarEntityDao;
    private final CourseEntityDao courseEntityDao;
    private final CurriculumEntityDao curriculumEntityDao;
    private final DynamicScheduleEntityDao dynamicScheduleEntityDao;
    private final ImageEntityDao imageEntityDao;
    private final JoinMiniAppToUserEntityDao joinMiniAppToUserEntityDao;
    private final MiniAppEntityDao miniAppEntityDao;
    private final StartInitEntityDao startInitEntityDao;
    private final UserEntityDao userEntityDao;

    /**
     * daoConfigMap needs an entry for each of the eleven DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException. type picks the identity scope:
     * with IdentityScopeType.Session a DAO caches loaded entities so the same key yields the same
     * object, while None turns that caching off.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the AbstractDaoSession base; the registerDao calls below also
        // record into that base.
        super(db);

        // copy each DAO config and set its identity scope
        adEntityConfig = daoConfigMap.get(ADEntityDao.class).clone();
        // The scope is set on the copy, not on the map entry, so two sessions built from the same
        // map with different scope types do not affect each other.
        adEntityConfig.initIdentityScope(type);

        articleEntityConfig = daoConfigMap.get(ArticleEntityDao.class).clone();
        articleEntityConfig.initIdentityScope(type);

        calendarEntityConfig = daoConfigMap.get(CalendarEntityDao.class).clone();
        calendarEntityConfig.initIdentityScope(type);

        courseEntityConfig = daoConfigMap.get(CourseEntityDao.class).clone();
        courseEntityConfig.initIdentityScope(type);

        curriculumEntityConfig = daoConfigMap.get(CurriculumEntityDao.class).clone();
        curriculumEntityConfig.initIdentityScope(type);

        dynamicScheduleEntityConfig = daoConfigMap.get(DynamicScheduleEntityDao.class).clone();
        dynamicScheduleEntityConfig.initIdentityScope(type);

        imageEntityConfig = daoConfigMap.get(ImageEntityDao.class).clone();
        imageEntityConfig.initIdentityScope(type);

        joinMiniAppToUserEntityConfig = daoConfigMap.get(JoinMiniAppToUserEntityDao.class).clone();
        joinMiniAppToUserEntityConfig.initIdentityScope(type);

        miniAppEntityConfig = daoConfigMap.get(MiniAppEntityDao.class).clone();
        miniAppEntityConfig.initIdentityScope(type);

        startInitEntityConfig = daoConfigMap.get(StartInitEntityDao.class).clone();
        startInitEntityConfig.initIdentityScope(type);

        userEntityConfig = daoConfigMap.get(UserEntityDao.class).clone();
        // All configs are scoped before the first DAO is constructed, because each DAO is built
        // from its config.
        userEntityConfig.initIdentityScope(type);

        adEntityDao = new ADEntityDao(adEntityConfig, this);
        articleEntityDao = new ArticleEntityDao(articleEntityConfig, this);
        calendarEntityDao = new CalendarEntityDao(calendarEntityConfig, this);
        courseEntityDao = new CourseEntityDao(courseEntityConfig, this);
        curriculumEntityDao = new CurriculumEntityDao(curriculumEntityConfig, this);
        dynamicScheduleEntityDao = new DynamicScheduleEntityDao(dynamicScheduleEntityConfig, this);
        imageEntityDao = new ImageEntityDao(imageEntityConfig, this);
        joinMiniAppToUserEntityDao = new JoinMiniAppToUserEntityDao(joinMiniAppToUserEntityConfig, this);
        miniAppEntityDao = new MiniAppEntityDao(miniAppEntityConfig, this);
        startInitEntityDao = new StartInitEntityDao(startInitEntityConfig, this);
        userEntityDao = new UserEntityDao(userEntityConfig, this);

        // register each DAO for its entity class
        registerDao(ADEntity.class, adEntityDao);
        // Once mapped, a session call such as insert with an ArticleEntity finds articleEntityDao
        // through this registration; an entity class never registered has no DAO for those generic
        // methods to find.
        registerDao(ArticleEntity.class, articleEntityDao);
        registerDao(CalendarEntity.class, calendarEntityDao);
        registerDao(CourseEntity.class, courseEntityDao);
        registerDao(CurriculumEntity.class, curriculumEntityDao);
        registerDao(DynamicScheduleEntity.class, dynamicScheduleEntityDao);
        registerDao(ImageEntity.class, imageEntityDao);
        registerDao(JoinMiniAppToUserEntity.class, joinMiniAppToUserEntityDao);
        registerDao(MiniAppEntity.class, miniAppEntityDao);
        registerDao(StartInitEntity.class, startInitEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }

    /**
     * Returns the DAO created in the constructor; the same instance comes back on every call for
     * the life of this session.
     */
    public ArticleEntityDao getArticleEntityDao() {
        return articleEntityDao;
    }

    public CalendarEntityDao getCalendarEntityDao() {
        return calendarEntityDao;
    }

    public CourseEntityDao getCourseEntityDao() {
        return courseEntityDao;
    }

    public CurriculumEntityDao getCurriculumEntityDao() {
        return curriculumEntityDao;
    }

    public DynamicScheduleEntityDao getDynamicScheduleEntityDao() {
        return dynamicScheduleEntityDao;
    }

    public ImageEntityDao getImageEntityDao() {
        return imageEntityDao;
    }

    public JoinMiniAppToUserEntityDao getJoinMiniAppToUserEntityDao() {
        return joinMiniAppToUserEntityDao;
    }

    public MiniAppEntityDao getMiniAppEntityDao() {
        return miniAppEntityDao;
    }

    public StartInitEntityDao getStartInitEntityDao() {
        return startInitEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
