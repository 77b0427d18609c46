package com.brilaria.zxy.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.oubowu.slideback.ActivityHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.brilaria.alerter.util.AlerterActivityManager;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.UserEntityDao;
import com.brilaria.zxy.modules.CurriculumModule;
import com.brilaria.zxy.modules.DeviceModule;
import com.brilaria.zxy.modules.EventModule;
import com.brilaria.zxy.modules.InterfaceModule;
import com.brilaria.zxy.modules.NetworkModule;
import com.brilaria.zxy.modules.PageModule;
import com.brilaria.zxy.modules.PayModule;
import com.brilaria.zxy.modules.StaticModule;
import com.brilaria.zxy.modules.StorageModule;
import com.brilaria.zxy.modules.TestModule;
import com.brilaria.zxy.modules.UserModule;
import com.brilaria.zxy.plugins.InterfacePlugin;
import com.brilaria.zxy.utils.OkHttpHelper;

import unnamed.AppContext;
import unnamed.AppDaoMaster;
import unnamed.AppSettings;
import unnamed.DaoSession;
import unnamed.DaoSessionHolder;
import unnamed.DatabaseUpgradeHelper;
import unnamed.HyBridgeConfig;
import unnamed.PluginManager;

/**
 * The application: opens the local database, the settings store, and holds the current user.
 */
public class AppApplication extends Application {
    public static final String DATABASE_NAME = "zxy.db";
    private static final String MI_PUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MI_PUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static AppApplication instance;
    private static UserEntity user;
    private static ActivityHelper activityHelper;
    private static boolean bridgeRegistered;

    public static AppApplication getInstance() {
        return instance;
    }

    /** The stack of live activities (swipe-back, clearlyFinish, finish-all on re-login). */
    public static ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        user = null;
        Utils.init(this);
        AppSettings.init(this);
        openDatabase(this);
        registerActivityLifecycleCallbacks(AlerterActivityManager.getInstance());
        activityHelper = new ActivityHelper();
        registerActivityLifecycleCallbacks(activityHelper);
        registerActivityLifecycleCallbacks(OkHttpHelper.OkHttpLifecycleCallbacks.getInstance());
        registerBridge();
        AppContext.getInstance().init(this);
        // MessageReceiver sets the push account to the user's uuid when the register command succeeds.
        MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
    }

    /** The page-callable modules and the native plugin; the registry is static, so once per process. */
    private static synchronized void registerBridge() {
        if (bridgeRegistered) {
            return;
        }
        bridgeRegistered = true;
        HyBridgeConfig.getInstance().addContainerClasses(DeviceModule.class, StorageModule.class, TestModule.class,
                PayModule.class, NetworkModule.class, CurriculumModule.class, InterfaceModule.class, EventModule.class,
                PageModule.class, StaticModule.class, UserModule.class);
        PluginManager.getInstance().register("Interface", InterfacePlugin.class);
    }

    /**
     * Opens (creating or upgrading) the app database and makes its session the shared one.
     */
    public static void openDatabase(Context context) {
        DaoSession session = new AppDaoMaster(new DatabaseUpgradeHelper(context, DATABASE_NAME).getWritableDb()).newSession();
        DaoSessionHolder.setDaoSession(session);
    }

    /**
     * The signed-in user. When none is set and the store says signed in, the stored row of that uuid is loaded;
     * without one an empty user (no uuid, no client) stands for "nobody signed in".
     */
    public static synchronized UserEntity getCurrentUser() {
        if (user == null) {
            DaoSession session = DaoSessionHolder.getDaoSession();
            AppSettings settings = AppSettings.getInstance();
            boolean hasLogin = settings != null && settings.getStore().getBoolean("has_login", false);
            String uuid = hasLogin ? AppSettings.getUuid() : "";
            if (session != null && !uuid.isEmpty()) {
                user = session.getUserEntityDao().queryBuilder()
                        .where(UserEntityDao.Properties.Uuid.eq(uuid)).unique();
            }
            if (user == null) {
                UserEntity empty = new UserEntity();
                empty.__setDaoSession(session);
                return empty;
            }
        }
        return user;
    }

    public static synchronized void setUser(UserEntity userEntity) {
        user = userEntity;
    }
}
