/*
 * Keeps one process-wide DaoSession in a static field; getDaoSession returns null until
 * setDaoSession has been called.
 */
package unnamed;

public class DaoSessionHolder {
    private static DaoSession daoSession;

    public static void setDaoSession(DaoSession daoSession) {
        DaoSessionHolder.daoSession = daoSession;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
