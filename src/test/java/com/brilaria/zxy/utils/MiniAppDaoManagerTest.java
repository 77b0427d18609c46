/*
 * Checks MiniAppDaoManager against the greenDAO session AppApplication opens. recordOpen must
 * store each mini app once, count its opens and join it to the current user. deleteMiniApp must
 * drop the row and its files. setUp makes u1 the logged-in user with a stored row, so the joins
 * attach to it, and each test waits, by polling or a latch, before asserting.
 */
package com.brilaria.zxy.utils;

import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.JoinMiniAppToUserEntityDao;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppSettings;
import unnamed.DaoSession;
import unnamed.DaoSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local mini-app registry on the database AppApplication opens (Robolectric SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppDaoManagerTest {
    private DaoSession session;

    @Before
    public void setUp() {
        session = DaoSessionHolder.getDaoSession();
        // static state outlives a test's application; the user of an earlier test is bound to its database
        AppApplication.setUser(null);
        // has_login, uuid u1 and a stored u1 row make AppApplication.getCurrentUser() return u1,
        // as the first test asserts.
        AppSettings.getInstance().getStore().put("has_login", true);
        AppSettings.setUuid("u1");
        session.getUserEntityDao().insertOrReplace(new UserEntity("u1"));
    }

    private static MiniAppEntity app(String id) {
        MiniAppEntity app = new MiniAppEntity();
        app.setMiniAppId(id);
        app.setName("app " + id);
        app.setTypeId("1");
        return app;
    }

    /**
     * Polls for up to 5 seconds and returns whether or not the condition held; it never fails on
     * its own, so the asserts after it decide.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private interface Condition {
        boolean holds();
    }

    @Test
    public void recordOpenCountsOpensAndJoinsTheAppToTheUser() throws Exception {
        MiniAppDaoManager.recordOpen(app("m1"));
        final MiniAppEntityDao dao = session.getMiniAppEntityDao();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return dao.load("m1") != null;
            }
        });
        MiniAppDaoManager.recordOpen(app("m1"));
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // greenDAO keeps loaded entities in an identity scope. detachAll drops them so
                // that load reads the count now in the table, not the entity cached by an earlier
                // load.
                dao.detachAll();
                MiniAppEntity stored = dao.load("m1");
                return stored != null && stored.getTotalOpenCount() == 2;
            }
        });
        MiniAppDaoManager.recordOpen(app("m2"));
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Expects two join rows once m2 is stored, one per app, since m1's second open
                // adds no join.
                return session.getJoinMiniAppToUserEntityDao().count() == 2 && dao.load("m2") != null;
            }
        });

        session.getMiniAppEntityDao().detachAll();
        assertEquals(2, dao.load("m1").getTotalOpenCount());
        // m1 was recorded twice yet has a single join row, so a repeat open only raises the count.
        assertEquals(1, session.getJoinMiniAppToUserEntityDao().queryBuilder()
                .where(JoinMiniAppToUserEntityDao.Properties.mid.eq("m1")).count());
        UserEntity user = AppApplication.getCurrentUser();
        assertEquals("u1", user.getUuid());
        user.resetMiniAppEntityList();
        List<MiniAppEntity> apps = user.getMiniAppEntityList();
        assertEquals(2, apps.size());
        // most opened first
        assertEquals("m1", apps.get(0).getMiniAppId());
    }

    @Test
    public void deleteMiniAppRemovesTheRowAndItsFiles() throws Exception {
        session.getMiniAppEntityDao().insertOrReplace(app("m3"));
        // The folder lives under the files dir as mini_apps/m3 and holds one file, whose removal
        // is checked at the end.
        File dir = new File(AppApplication.getInstance().getFilesDir(), "mini_apps/m3");
        assertTrue(dir.mkdirs());
        File file = new File(dir, "app.zip");
        assertTrue(file.createNewFile());

        final CountDownLatch done = new CountDownLatch(1);
        MiniAppDaoManager.deleteMiniApp("m3", dir.getPath(), new MiniAppDaoManager.ManageCallBack() {
            @Override
            public void onComplete() {
                done.countDown();
            }
        });
        // await returns false if onComplete is not called within 5 seconds, and the test then
        // fails here.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        session.getMiniAppEntityDao().detachAll();
        assertNull(session.getMiniAppEntityDao().load("m3"));
        assertTrue(!file.exists());
    }
}
