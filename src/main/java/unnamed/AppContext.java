package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.YWLoginParam;
import com.alibaba.mobileim.login.YWLoginState;
import com.brilaria.zxy.utils.ywsdk.CustomYWSDKGlobalConfig;
import com.brilaria.zxy.utils.ywsdk.custom.ChattingOperationCustom;
import com.brilaria.zxy.utils.ywsdk.custom.ChattingUICustom;
import com.brilaria.zxy.utils.ywsdk.custom.ConversationListOperationCustom;
import com.brilaria.zxy.utils.ywsdk.custom.ConversationListUICustom;
import com.brilaria.zxy.utils.ywsdk.helper.NotificationInitHelper;
import com.brilaria.zxy.utils.ywsdk.helper.UserProfileHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the chat SDK (YW IM) for the whole app: init once at app start, then login/loginOut of
 * the current user's IM account. Every login state change is posted on EventBus as a sticky
 * YWLoginState (logining, then success or fail; idle after loginOut), which the chat page of the
 * messages tab (MessageFragment/ContainerFragment) renders.
 */
public class AppContext {

    public static final String IM_APP_KEY = "YOUR_APP_KEY";

    private static volatile AppContext sInstance;

    /**
     * The kit of the account of the last login; null before the first login and after loginOut.
     */
    private volatile YWIMKit mIMKit;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (sInstance == null) {
            synchronized (AppContext.class) {
                if (sInstance == null) {
                    sInstance = new AppContext();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the chat SDK and binds the app's chat customisations. Call once from
     * Application.onCreate.
     */
    public void init(Application application) {
        YWAPI.init(application, IM_APP_KEY);
        AdviceBinder.bindCustomAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, CustomYWSDKGlobalConfig.class);
        AdviceBinder.bindCustomAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
        AdviceBinder.bindCustomAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustom.class);
        AdviceBinder.bindCustomAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
        AdviceBinder.bindCustomAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
        AdviceBinder.bindCustomAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitHelper.class);
        SmileyRegistry.init();
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    /**
     * Signs the IM account in. Posts logining at once, then success or fail when the SDK answers;
     * callback (may be null) gets the SDK's answer after that.
     */
    public void login(String userId, String password, final IWxCallback callback) {
        mIMKit = YWAPI.getIMKitInstance(userId, IM_APP_KEY);
        // The profile and notification hooks need the kit, so they are set up once it exists.
        UserProfileHelper.initProfileCallbacks();
        NotificationInitHelper.init();
        postState(YWLoginState.logining);
        mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                watchUnread(mIMKit);
                postState(YWLoginState.success);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String info) {
                postState(YWLoginState.fail);
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Signs the IM account out and drops the kit; posts idle. callback (may be null) gets the
     * SDK's answer. Without a kit the callback gets onSuccess at once.
     */
    public void loginOut(final IWxCallback callback) {
        YWIMKit kit = mIMKit;
        mIMKit = null;
        postState(YWLoginState.idle);
        if (kit == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        kit.getLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * The chat unread count (UnreadCounter count, the home badge) follows the signed-in kit's
     * conversations: set at sign-in and after every change of them.
     */
    private void watchUnread(YWIMKit kit) {
        if (kit == null) {
            return;
        }
        final IYWConversationService service = kit.getConversationService();
        service.addTotalUnreadChangeListener(mUnreadListener);
        UnreadCounter.getInstance().setCount(service.getAllUnreadCount());
    }

    private final IYWConversationUnreadChangeListener mUnreadListener = new IYWConversationUnreadChangeListener() {
        @Override
        public void onUnreadChange() {
            YWIMKit kit = mIMKit;
            if (kit != null) {
                UnreadCounter.getInstance().setCount(kit.getConversationService().getAllUnreadCount());
            }
        }
    };

    /**
     * Posted on the main thread, as the subscribers update views.
     */
    private void postState(final YWLoginState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().postSticky(state);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(state);
                }
            });
        }
    }
}
