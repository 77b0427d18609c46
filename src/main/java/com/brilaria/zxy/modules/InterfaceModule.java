/*
 * Implements the JavaScript bridge module named "Interface", through which pages in the app's web
 * views drive native screens. It opens pages, tabs and mini apps, and shows toasts, menus,
 * pickers, alerts and image viewers. It also edits top and comment bars, shares, comments, chats,
 * picks and uploads pictures, and hands results back to search or schedule screens. Each bridge
 * method reads its arguments from an HBMap and reports back through a ResultCallbacks built from
 * that map. Most methods start an Activity and put its settings in Intent extras, but top bar
 * settings go to TopBarHelper.cachePageParams under a millisecond timestamp key, and only that key
 * goes in the Intent. Methods that wait on another screen register their callback through a static
 * setter on that screen's class before starting it, and the result arrives later through that
 * callback.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.contrarywind.listener.OnItemSelectedListener;
import com.tencent.stat.StatService;
import com.brilaria.alerter.AlerterMessageManager;
import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.PermissionLevel;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.OpenCircleEntity;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;
import com.brilaria.zxy.presentation.adapter.MenuItemAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer;
import com.brilaria.zxy.presentation.base.BaseWebViewFragment;
import com.brilaria.zxy.presentation.base.TabActivity;
import com.brilaria.zxy.presentation.presenters.ArticlePresenter;
import com.brilaria.zxy.presentation.scenes.comment.activity.CommentActivity;
import com.brilaria.zxy.presentation.scenes.common.BottomTabWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.common.TopTabWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.schedule.CreateScheduleActivity;
import com.brilaria.zxy.presentation.scenes.tool.MiniAppLoadingActivity;
import com.brilaria.zxy.presentation.scenes.tool.QRScanActivity;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.CommentBar;
import com.brilaria.zxy.presentation.widget.LineDividerItemDecoration;
import com.brilaria.zxy.presentation.widget.ShareFragment;
import com.brilaria.zxy.presentation.widget.TopBar;
import com.brilaria.zxy.utils.MiniAppDaoManager;
import com.brilaria.zxy.utils.MiniAppOpen;
import com.brilaria.zxy.utils.OSSUtils;
import com.brilaria.zxy.utils.TakePhotoUntil;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;
import com.brilaria.zxy.utils.ywsdk.custom.message.SharingMessageBody;
import com.zentevex.anim.model.LocationModel;

import java.net.URL;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValueStore;
import unnamed.Alerter;
import unnamed.JsBridgeUtils;
import unnamed.DefaultWritableHBArray;
import unnamed.HybridUrls;
import unnamed.ErrorHandlingObserver;
import unnamed.DaoSessionHolder;
import unnamed.GetCircleOpenParamUseCase;
import unnamed.SharePresenter;
import unnamed.CommentBarBinder;
import unnamed.ScreenUtils;
import unnamed.AppFileUtils;
import unnamed.HBCallbackRegistry;
import unnamed.UnreadCounter;
import unnamed.ImageLauncher;
import unnamed.TopBarHelper;
import unnamed.AppSettings;
import unnamed.WebViewUtils;
import unnamed.MessageSender;
import unnamed.AppContext;

public class InterfaceModule extends BaseModule {

    /**
     * Static flag shared by every showAlert dialog. Each showAlert resets it to false. A button
     * handler sets it to true once it has run a caller callback, and the dismiss listener reads it
     * so onCancel is not run twice. Because it is static, opening a second alert before the first
     * is dismissed resets the flag for both.
     */
    private static boolean isApplied=false;

    @Override
    public String getModuleName() {
        // Name under which the bridge groups these methods; the page-side functions called by
        // search and editSchedule below use the matching "HB.Interface." prefix.
        return "Interface";
    }

    /**
     * Calls in the opposite direction from the bridge methods: it asks JsBridgeUtils to run the
     * page's HB.Interface.search handler in the given WebView with params.
     */
    public static void search(WebView webView, Object... params){
        JsBridgeUtils.evaluateCallback("HB.Interface.search",webView,params);
    }
    /**
     * Native-to-page call like search, aimed at the page's HB.Interface.editSchedule handler.
     */
    public static void editSchedule(WebView webView, Object... params){
        JsBridgeUtils.evaluateCallback("HB.Interface.editSchedule",webView,params);
    }

    /**
     * Opens a new page for the calling script. The target Activity is chosen in three stages, and
     * each later stage replaces the Intent built by the one before: first page_type, then the mini
     * app redirect, then isNative. After that the url is resolved against the current page, the
     * common extras are added and the top bar map is cached. Only the search branch can fail
     * early; every other path starts an Activity and reports nothing back.
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void navigateTo(final HBMap HBMap) {
        // Used only by the search branch to report a too-low container level; success is never
        // reported by this method.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(HBMap);
        String url = HBMap.getString("url");
        String data = HBMap.getString("data");
        String roofAlign = HBMap.getString("page_roof_align");
        // The header map is read but its value is not used.
        HBMap.getHBMap("header");
        final HBMap topBar = HBMap.getHBMap("top_bar");
        String pageType = HBMap.getString("page_type");
        String scrollRefresh = HBMap.getString("scroll_refresh");
        // The flag is sent as a string, and only the exact text "true" turns refresh on; "TRUE",
        // "1" or a missing key all give false.
        boolean isRefresh = scrollRefresh != null && scrollRefresh.equals("true");
        Intent intent;
        boolean isNative = HBMap.getBoolean("isNative");
        // Container level stays 0 when there is no web view. Otherwise the web view must implement
        // PermissionLevel, or the cast throws ClassCastException.
        int containLevel = 0;
        if(getWebView() != null){
            containLevel = ((PermissionLevel) getWebView()).containerLevel();
        }

        if (pageType != null) {
            switch (pageType) {
                case "search":
                    // The search screen opens only from a container whose level is exactly 10. A
                    // lower level reports the failure and returns before any Activity is started.
                    if (containLevel == 10) {
                        String searchType = HBMap.getString("search_type");
                        String searchCondition = HBMap.getString("search_condition");
                        intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("search_type", searchType);
                        intent.putExtra("search_condition", searchCondition);
                    }
                    else {
                        resultCallbacks.notifyFail("当前界面权限等级低");
                        return;
                    }
                    break;
                // Article pages also carry allow_comment and source_id for the WebViewActivity to
                // read.
                case "article":
                    intent = new Intent(getContext(), WebViewActivity.class);
                    boolean allowComment = HBMap.getBoolean("allow_comment");
                    String sourceId = HBMap.getString("source_id");
                    intent.putExtra("allow_comment", allowComment);
                    intent.putExtra("source_id", sourceId);
                    break;
                case "browser":
                    intent = new Intent(getContext(), BrowserWebViewActivity.class);
                    break;
                // Any page_type not listed here, like a null page_type, opens a plain
                // WebViewActivity.
                default:
                    intent = new Intent(getContext(), WebViewActivity.class);
                    break;
            }
        } else {
            intent = new Intent(getContext(), WebViewActivity.class);
        }
        //处理mini app特殊情况
        if (getContext() instanceof MiniAppActivity && pageType != null && !pageType.equals("browser")) {
            intent = new Intent(getContext(), MiniAppActivity.class);
            intent.putExtra("mini_app_id", ((MiniAppActivity) getContext()).getMiniAppId());
        }
        // isNative overrides all earlier choices. The first character of url is dropped and the
        // rest is appended to HybridUrls.configBaseUrl, so "/home/index.html" becomes
        // configBaseUrl + "home/index.html". The container level is also raised to 10. url must be
        // non-null and at least one character long, or substring throws.
        if (isNative) {
            intent = new Intent(getContext(), WebViewActivity.class);
            url = HybridUrls.configBaseUrl + url.substring(1);
            containLevel = 10;
        }

        //处理相对地址
        try {
            url = new URL(new URL(getWebView().getOriginalUrl()), url).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("url", url);
        intent.putExtra("previous_data", data);
        intent.putExtra("page_roof_align", roofAlign);
        intent.putExtra("page_type", pageType);
        intent.putExtra("container_level", containLevel);
        intent.putExtra("scroll_refresh", isRefresh);

        // The current time in milliseconds serves as the cache key, so two calls within the same
        // millisecond produce the same key.
        String key = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", key);
        // The top bar map is cached instead of being put in the Intent; the opened page receives
        // only the key through top_bar_key.
        TopBarHelper.cachePageParams(key, topBar);

        getContext().startActivity(intent);
    }

    /**
     * Level-10 variant of navigateTo. It uses the same page_type dispatch, but it has no mini app
     * redirect and no isNative handling. It resolves url before reading the container level, and
     * it always attaches signed HTTP headers.
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void systemNavigateTo(final HBMap HBMap) {
        final ResultCallbacks resultCallbacks = new ResultCallbacks(HBMap);
        String url = HBMap.getString("url");
        String data = HBMap.getString("data");
        String roofAlign = HBMap.getString("page_roof_align");
        final HBMap topBar = HBMap.getHBMap("top_bar");
        String pageType = HBMap.getString("page_type");
        String scrollRefresh = HBMap.getString("scroll_refresh");
        boolean isRefresh = scrollRefresh != null && scrollRefresh.equals("true");
        Intent intent;
        //处理相对地址
        try {
            // Resolution happens first here, on the url exactly as the caller sent it; a failure
            // leaves it unchanged.
            url = new URL(new URL(getWebView().getOriginalUrl()), url).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int containLevel = 0;
        // Same PermissionLevel rule as navigateTo: 0 without a web view, otherwise the web view
        // must implement the interface.
        if(getWebView() != null){
             containLevel = ((PermissionLevel) getWebView()).containerLevel();
        }
        if (pageType != null) {
            switch (pageType) {
                case "search":
                    // The search page again requires container level exactly 10, even though this
                    // method itself already needs bridge level 10.
                    if (containLevel == 10) {
                        String searchType = HBMap.getString("search_type");
                        String searchCondition = HBMap.getString("search_condition");
                        intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("search_type", searchType);
                        intent.putExtra("search_condition", searchCondition);
                    }
                    else {
                        resultCallbacks.notifyFail("当前界面权限等级低");
                        return;
                    }
                    break;
                case "article":
                    intent = new Intent(getContext(), WebViewActivity.class);
                    boolean allowComment = HBMap.getBoolean("allow_comment");
                    String sourceId = HBMap.getString("source_id");
                    intent.putExtra("allow_comment", allowComment);
                    intent.putExtra("source_id", sourceId);
                    break;
                case "browser":
                    intent = new Intent(getContext(), BrowserWebViewActivity.class);
                    break;
                default:
                    intent = new Intent(getContext(), WebViewActivity.class);
                    break;
            }
        } else {
            intent = new Intent(getContext(), WebViewActivity.class);
        }

        intent.putExtra("url", url);
        // Every page opened this way gets headers from WebViewUtils.buildSignedParams, whatever
        // its page_type.
        intent.putExtra("http_headers", WebViewUtils.buildSignedParams());
        intent.putExtra("previous_data", data);
        intent.putExtra("page_roof_align", roofAlign);
        intent.putExtra("page_type", pageType);
        intent.putExtra("container_level", containLevel);
        intent.putExtra("scroll_refresh", isRefresh);


        // Millisecond key shared between the Intent and the top bar cache, as in navigateTo.
        String key = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", key);
        TopBarHelper.cachePageParams(key, topBar);

        getContext().startActivity(intent);
    }
    /**
     * 用于打开mini app
     * 与navigate_to不同的是，该方法能够指定mini app id
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 5)
    public void navigateToForMiniApp(final HBMap HBMap) {
        // Only the search branch uses these callbacks, to report a too-low level; the method never
        // reports success.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(HBMap);
        String url = HBMap.getString("url");
        String data = HBMap.getString("data");
        String roofAlign = HBMap.getString("page_roof_align");
        final HBMap topBar = HBMap.getHBMap("top_bar");
        String pageType = HBMap.getString("page_type");
        String scrollRefresh = HBMap.getString("scroll_refresh");
        boolean isRefresh = scrollRefresh != null && scrollRefresh.equals("true");
        Intent intent;
        // The type field decides how url is built: "hybrid" prefixes the config base URL,
        // "mini_app" builds an entry path from the stored mini app, and any other value, including
        // a missing one, leaves url untouched. Unlike navigateTo, no relative-URL resolution is
        // applied.
        String type = HBMap.optString("type", "");
        int containLevel = 0;
        if(getWebView() != null){
            containLevel = ((PermissionLevel) getWebView()).containerLevel();
        }
        if (pageType != null) {
            switch (pageType) {
                case "search":
                    // Same level-10 rule for the search screen as in the other navigate methods.
                    if (containLevel == 10) {
                        String searchType = HBMap.getString("search_type");
                        String searchCondition = HBMap.getString("search_condition");
                        intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("search_type", searchType);
                        intent.putExtra("search_condition", searchCondition);
                    }
                    else {
                        resultCallbacks.notifyFail("当前界面权限等级低");
                        return;
                    }
                    break;
                case "article":
                    intent = new Intent(getContext(), WebViewActivity.class);
                    boolean allowComment = HBMap.getBoolean("allow_comment");
                    String sourceId = HBMap.getString("source_id");
                    intent.putExtra("allow_comment", allowComment);
                    intent.putExtra("source_id", sourceId);
                    break;
                case "browser":
                    intent = new Intent(getContext(), BrowserWebViewActivity.class);
                    break;
                default:
                    intent = new Intent(getContext(), WebViewActivity.class);
                    break;
            }
        } else {
            intent = new Intent(getContext(), WebViewActivity.class);
        }
        // This switch runs after the Activity is chosen, so it changes only the url and the
        // container level, never the target class.
        switch (type){
            case "hybrid":
                // Same rewrite as isNative in navigateTo: "/p.html" becomes configBaseUrl +
                // "p.html", with level 10. url must be non-null and non-empty.
                url = HybridUrls.configBaseUrl + url.substring(1);
                containLevel = 10;
                break;
            case "mini_app":
                // Looks up the stored MiniAppEntity by mini_app_id. greenDAO's unique() returns
                // null when nothing matches and throws when more than one row matches. The entity,
                // possibly null, and the caller's url are then given to
                // MiniAppOpen.buildEntryPath.
                String miniAppId = HBMap.getString("mini_app_id");

                MiniAppEntity miniAppEntity = DaoSessionHolder.getDaoSession().getMiniAppEntityDao().queryBuilder()
                        .where(MiniAppEntityDao.Properties.miniAppId.eq(miniAppId)).unique();
                url = MiniAppOpen.buildEntryPath(getContext(), miniAppEntity, url);
                break;
            default:
                break;
        }

        intent.putExtra("url", url);
        // Signed headers are added only when the url came from the hybrid or mini app paths; plain
        // urls get none.
        if ("hybrid".equals(type) || "mini_app".equals(type)) {
            intent.putExtra("http_headers", WebViewUtils.buildSignedParams());
        }
        intent.putExtra("previous_data", data);
        intent.putExtra("page_roof_align", roofAlign);
        intent.putExtra("page_type", pageType);
        intent.putExtra("container_level", containLevel);
        intent.putExtra("scroll_refresh", isRefresh);


        // Millisecond key for the cached top bar, as in the other navigate methods.
        String key = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", key);
        TopBarHelper.cachePageParams(key, topBar);

        getContext().startActivity(intent);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void newTab(final HBMap HBMap) {
        // The type picks the tab container. "bottom_click" also passes a url, "bottom_webs" does
        // not, and "top" opens TopTabWebViewActivity. Any other type returns at once without
        // calling back.
        String type = HBMap.optString("type", "");
        String previousData = HBMap.getString("data");
        String roofAlign = HBMap.getString("page_roof_align");
        final HBArray tabs = HBMap.getHBArray("tabs");
        final HBMap topBar = HBMap.getHBMap("top_bar");

        // The onItemClick callback object stays in HBCallbackRegistry under its toString() value;
        // only that string key goes into the Intent, so the tab Activity can look it up there.
        final HBCallback positionCallback = HBMap.getCallback("onItemClick");
        Intent intent;
        switch (type) {
            case "bottom_click":
                intent = new Intent(getContext(), BottomTabWebViewActivity.class);
                intent.putExtra("bottom_type", type);
                intent.putExtra("url", HBMap.getString("url"));
                break;
            case "bottom_webs":
                intent = new Intent(getContext(), BottomTabWebViewActivity.class);
                intent.putExtra("bottom_type", type);
                break;
            case "top":
                intent = new Intent(getContext(), TopTabWebViewActivity.class);
                break;
            default:
                return;
        }

        if (positionCallback != null) {
            HBCallbackRegistry.register(positionCallback.toString(), positionCallback);
            intent.putExtra("position_callback", positionCallback.toString());
        }
        // The container level falls back to 0 without a web view. The next line reads the original
        // URL unconditionally, though, so this method needs a web view to be present.
        intent.putExtra("container_level", getWebView()==null?0:((PermissionLevel) getWebView()).containerLevel());
        intent.putExtra("old_url",getWebView().getOriginalUrl());

        // Each tab map is turned into a string with toString() and sent as a String array. Three
        // tabs give a three-element array in the same order.
        if (tabs != null) {
            String[] tabsStringArray = new String[tabs.size()];

            for (int i = 0; i < tabs.size(); i ++) {
                tabsStringArray[i] = tabs.getHBMap(i).toString();
            }
            intent.putExtra("tabs", tabsStringArray);
        }

        intent.putExtra("previous_data", previousData);
        intent.putExtra("page_roof_align", roofAlign);
        // A call from inside a mini app also forwards getTarget() so the tab page keeps the
        // caller's target.
        if(getContext() instanceof MiniAppActivity){
            intent.putExtra("target",getTarget());
        }

        // Millisecond key for the cached top bar of the new tab container.
        String topBarKey = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", topBarKey);
        TopBarHelper.cachePageParams(topBarKey, topBar);

        getContext().startActivity(intent);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setTab(HBMap HBMap) {
        // tabs must be present, since size() is called on it directly. Each tab map is turned into
        // a string with toString(), the same way newTab does it.
        HBArray tabsArray = HBMap.getHBArray("tabs");
        String[] tabsStringArray = new String[tabsArray.size()];
        for (int i = 0; i < tabsArray.size(); i++) {
            tabsStringArray[i] = tabsArray.getHBMap(i).toString();
        }
        HBCallback positionCallback = HBMap.getCallback("onItemClick");
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        // The callback is registered whenever one is given. Its key is handed to the Activity only
        // when the current screen is a BottomTabWebViewActivity.
        if (positionCallback != null) {
            HBCallbackRegistry.register(positionCallback.toString(), positionCallback);
            if (getContext() instanceof BottomTabWebViewActivity) {
                ((BottomTabWebViewActivity) getContext()).setPositionCallbackStr(positionCallback.toString());
            }
        }

        // Only a BottomTabWebViewActivity can rebuild its tabs in place; any other screen reports
        // "页面异常", even if a callback was already registered above.
        if (getContext() instanceof BottomTabWebViewActivity) {
            ((BottomTabWebViewActivity) getContext()).resetTab(tabsStringArray);
            callbacks.notifySuccess();
        } else {
            callbacks.notifyFail("页面异常");
        }
    }

    /**
     * 打开新的小程序
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void openMiniApp(final HBMap HBMap) {
        // The entity below is built only from the caller's values, not from the database. -999 is
        // the "missing" marker for the version code, so a real version code of -999 would be
        // refused too.
        final String appId = HBMap.getString("app_id");
        int appVerCode = HBMap.optInt("mini_app_ver_code", -999);
        String appVerName = HBMap.getString("mini_app_ver_name");
        String name = HBMap.getString("name");
        String icon = HBMap.getString("icon");
        String description = HBMap.getString("description");

        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        // The id is checked before the version, so a call missing both reports only the id error.
        if (TextUtils.isEmpty(appId)) {
            callbacks.notifyFail("小程序id不能为空");
            return;
        }

        if (appVerCode == -999) {
            callbacks.notifyFail("小程序版本号不能为空");
            return;
        } else {
            MiniAppEntity miniAppEntity = new MiniAppEntity();
            miniAppEntity.setMiniAppId(appId);
            miniAppEntity.setMiniAppVerCode(appVerCode);
            miniAppEntity.setMiniAppVerName(appVerName);
            miniAppEntity.setName(name);
            miniAppEntity.setIcon(icon);
            miniAppEntity.setDescription(description);

            // MiniAppOpen receives the entity and reports either an entry url or an error message;
            // this method only reacts to those two outcomes.
            new MiniAppOpen(getContext(), miniAppEntity, new MiniAppOpen.Callback() {
                @Override
                public void onSuccess(String url) {
                    // A non-empty url opens the mini app with its id. An empty url starts nothing,
                    // but success is still reported.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getContext(), MiniAppActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("mini_app_id", appId);
                        getContext().startActivity(intent);
                    }
                    callbacks.notifySuccess();
                }

                @Override
                public void onFailure(String errMsg) {
                    callbacks.notifyFail(errMsg);
                }
            }).open();
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void manageMiniAppCompleted(HBMap HBMap) {
        HBArray miniAppIds = HBMap.getHBArray("mini_app_ids");
        List<String> appIds = new ArrayList<>(miniAppIds.size());
        for (int i = 0; i < miniAppIds.size(); i++) {
            appIds.add(miniAppIds.getString(i));
        }
        MiniAppDaoManager.removeMiniAppsNotIn(appIds);
    }

    /**
     * 显示toast
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(HBMap HBMap) {
        // A missing msg turns the toast into a dump of the arguments. Otherwise msg, with optional
        // title, duration and type, is shown as an alert in the current Activity. toast never
        // calls back.
        Object msg = HBMap.get("msg");

        if (msg == null) {
            // The callback entries are removed first so they are not printed. This requires the
            // map to be a WritableHBMap, and the removal changes the caller's map in place.
            if (HBMap.hasKey("success")) {
                ((WritableHBMap) HBMap).removeElement("success");
            }
            if (HBMap.hasKey("fail")) {
                ((WritableHBMap) HBMap).removeElement("fail");
            }
            if (HBMap.hasKey("complete")) {
                ((WritableHBMap) HBMap).removeElement("complete");
            }

            // Each remaining entry becomes one line: {"a":1,"b":"x"} prints "(a, 1)" and "(b, x)".
            // Every value must be non-null, because toString() is called on it.
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : HBMap.keySet()) {
                stringBuilder.append("(");
                stringBuilder.append(key);
                stringBuilder.append(", ");
                stringBuilder.append(HBMap.get(key).toString());
                stringBuilder.append(")\n");
            }
            Alerter.showInfoTitle(stringBuilder.toString());
        } else {
            String message = msg.toString();
            String title = HBMap.getString("title");
            AlerterMessageManager.DURATION duration;


            String durationType = HBMap.getString("duration");
            String type = HBMap.getString("type");

            // Missing duration and type default to "medium" and "info", which the switches below
            // handle like unknown values.
            if (durationType == null) {
                durationType = "medium";
            }
            if (type == null) {
                type = "info";
            }

            // "short" and "long" map to their DURATION values; every other string, including
            // "medium", gives MEDIUM.
            switch (durationType) {
                case "short":
                    duration = AlerterMessageManager.DURATION.SHORT;
                    break;
                case "long":
                    duration = AlerterMessageManager.DURATION.LONG;
                    break;
                case "medium":
                default:
                    duration = AlerterMessageManager.DURATION.MEDIUM;
                    break;
            }

            // "success", "error" and "warning" pick their alert style, and any other type shows an
            // info alert. Each branch casts the context to Activity.
            switch (type) {
                case "success":
                    Alerter.showSuccessInActivity((Activity) getContext(), message, title, duration);
                    break;
                case "error":
                    Alerter.showErrorInActivityWithDuration((Activity) getContext(), message, title, duration);
                    break;
                case "warning":
                    Alerter.showWarningInActivityWithDuration((Activity) getContext(), message, title, duration);
                    break;
                case "info":
                default:
                    Alerter.showInfoInActivityWithDuration((Activity) getContext(), message, title, duration);
                    break;
            }
        }
    }

    /**
     * 显示菜单，底部
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void showMenu(HBMap HBMap) {
        // Only the "bottom" type shows a menu. A different or missing type passes validation and
        // then returns without a dialog or any callback.
        String type = HBMap.optString("type", "");
        final HBArray titles = HBMap.getHBArray("titles");
        final HBArray titlesColor = HBMap.getHBArray("titles_color");

        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);

        // A missing or empty titles array fails here, before any list is built.
        if (titles == null || titles.size() == 0) {
            callbacks.notifyFail("数组不能为空");
            return;
        }

        final ArrayList<String> titlesList = new ArrayList<>();
        final ArrayList<String> titlesColorString = new ArrayList<>();

        // Builds two lists in step: titles and their colours. Without titles_color, each item gets
        // an empty colour string. With it, titles_color must have at least as many entries as
        // titles, because entry i is read for each title.
        for (int i = 0; i < titles.size(); i++) {
            titlesList.add(titles.getString(i));
            if (titlesColor == null) {
                titlesColorString.add("");
            } else {
                titlesColorString.add(titlesColor.getString(i));
            }
        }

        switch (type) {
            case "bottom":
                //底部菜单
                titlesList.add("取消");
                titlesColorString.add("#000000");

                final BottomSheetDialog bottomSheet = new BottomSheetDialog(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_container_menu, null);

                RecyclerView menuView = (RecyclerView) view.findViewById(R.id.menu_rv);
                menuView.setLayoutManager(new LinearLayoutManager(getContext()));
                menuView.addItemDecoration(new LineDividerItemDecoration(getContext()));
                menuView.setAdapter(new MenuItemAdapter(getContext(), titlesList, titlesColorString, new MenuItemAdapter.ClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Position is the index in titlesList. Taps are told apart by text, so any
                        // item whose title equals "取消", not just the appended one, only closes the
                        // sheet and reports nothing. Every tap dismisses the sheet.
                        WritableHBMap resultMap = new WritableHBMap.DefaultWritableHBMap();
                        resultMap.putInt("position", position);
                        if (!titlesList.get(position).equals("取消")) {
                            callbacks.notifySuccess(resultMap);
                        }
                        bottomSheet.dismiss();
                    }
                }));

                bottomSheet.setContentView(view);
                bottomSheet.show();

                break;
            default:
                break;
        }
    }

    /**
     *
     * 显示选择时间、选择项对话框
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void showPicker(HBMap HBMap) {

        // type "time" (the default) shows a date/time picker, "option" shows a column picker, and
        // any other value does nothing and never calls back.
        String type = HBMap.optString("type", "time");

        String title = HBMap.optString("title", "");
        String confirmText = HBMap.optString("confirm_text", "");
        String cancelText = HBMap.optString("cancel_text", "");

        // time_string switches the picker between "yyyy/MM/dd" strings and Unix seconds, both for
        // the selected value it reads and for the result it returns.
        boolean timeIsStr = HBMap.getBoolean("time_string");
        HBArray connect_option = HBMap.getHBArray("connect_option");

        long startTime;
        long endTime;
        String selectTime;
        String startDate;
        String endDate;
        boolean[] hasField;
        String[] field_text;

        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);

        // Hides the soft keyboard before the picker appears; the context must be an Activity for
        // this cast.
        KeyboardUtils.hideSoftInput((Activity) getContext());

        switch (type) {
            case "time":
                // Start and end bounds come as Unix seconds through optInt, with -1 meaning "not
                // given". They are multiplied by 1000L to get milliseconds.
                startTime = HBMap.optInt("start_timestamp", -1);
                endTime = HBMap.optInt("end_timestamp", -1);

                selectTime = HBMap.getString("select_timestamp");
                startDate = HBMap.getString("start_date");
                endDate = HBMap.getString("end_date");
                 HBArray hasFieldS = HBMap.getHBArray("has_field");
                // has_field must hold exactly six booleans, in the order year, month, day, hour,
                // minute, second; missing entries default to true. Any other length falls back to
                // showing year through minute without seconds.
                if(hasFieldS!=null&&hasFieldS.size()==6){
                    hasField=new boolean[6];
                    for (int i = 0; i < hasFieldS.size(); i++) {
                        hasField[i]=hasFieldS.optBoolean(i,true);
                    }
                }else{
                    hasField=new boolean[]{true,true,true,true,true,false};
                }
                 HBArray fieldTexts = HBMap.getHBArray("field_text");
                // field_text supplies the six wheel labels in the same order and must also have
                // exactly six entries; otherwise the default Chinese labels are used.
                if(fieldTexts!=null&&fieldTexts.size()==6){
                    field_text=new String[6];
                    for (int i = 0; i < fieldTexts.size(); i++) {
                        field_text[i]=fieldTexts.optString(i,"");
                    }
                }else{
                    field_text=new String[]{"年","月","日","时","分","秒"};
                }

                SimpleDateFormat stringDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar startDateCalendar = Calendar.getInstance();
                // Start bound priority: start_timestamp, then start_date parsed as "yyyy-MM-dd"
                // with dashes, unlike the slashes used for select_timestamp. If neither is usable,
                // or the parse fails, the calendar becomes null and is passed to setRangeDate as
                // null.
                if (startTime != -1) {
                    startDateCalendar.setTime(new Time(startTime * 1000L));
                } else if (startDate != null) {
                    try {
                        startDateCalendar.setTime(stringDateFormat.parse(startDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        startDateCalendar = null;
                    }
                } else {
                    startDateCalendar = null;
                }
                Calendar endDateCalendar = Calendar.getInstance();
                // Same priority and null rule for the end bound, using end_timestamp and end_date.
                if (endTime != -1) {
                    endDateCalendar.setTime(new Time(endTime * 1000L));
                } else if (endDate != null) {
                    try {
                        endDateCalendar.setTime(stringDateFormat.parse(endDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        endDateCalendar = null;
                    }
                } else {
                    endDateCalendar = null;
                }

                // The selection defaults to the current time. A non-empty select_timestamp is
                // parsed as "yyyy/MM/dd" when time_string is set, falling back to now on a parse
                // error. Otherwise it is read as seconds with Long.parseLong, which throws on
                // non-numeric text; "1700000000" becomes 1700000000000 ms.
                final Calendar selectDateCalendar = Calendar.getInstance();
                if (selectTime != null && !selectTime.equals("")) {
                    if (timeIsStr) {
                        try {
                            selectDateCalendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(selectTime));
                        } catch (ParseException e) {
                            selectDateCalendar.setTime(new Date());
                        }
                    } else {
                        selectDateCalendar.setTime(new Time(Long.parseLong(selectTime) * 1000L));
                    }
                }

                new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

                        WritableHBMap resultMap = new WritableHBMap.DefaultWritableHBMap();
                        // The result is either the picked date formatted as "yyyy/MM/dd" or whole
                        // seconds: 1700000123456 ms becomes "1700000123".
                        resultMap.putString("timestamp", timeIsStr ?
                                simpleDateFormat.format(date) : String.valueOf(date.getTime() / 1000));
                        callbacks.notifySuccess(resultMap);
                    }
                }).setRangeDate(startDateCalendar, endDateCalendar)
                        .setDate(selectDateCalendar)
                        .setTitleText(title)
                        .setSubmitText(confirmText)
                        .setSubmitColor(getContext().getResources().getColor(R.color.themeColor))
                        .setCancelText(cancelText)
                        .setCancelColor(Color.BLACK)
                        .setType(hasField)
                        .setLabel(field_text[0], field_text[1], field_text[2], field_text[3], field_text[4], field_text[5])
                        .setLineSpacingMultiplier(2.0F)
                        .setContentTextSize(15)
                        .build()
                        .show();
                break;

            case "option":
                // options is an array of one to three columns, each an array of strings. Empty or
                // missing options fail, and more than three columns fail.
                HBArray options = HBMap.getHBArray("options");
                HBArray select_option = HBMap.getHBArray("select_option");
                if(options==null||options.size()==0){
                    callbacks.notifyFail("options不能为空！");
                    return;
                }
                if(options.size()>3){
                    callbacks.notifyFail("最多只能有三级选项");
                    return;
                }
                int[] def_selected;
                // select_option sets the starting index of each column and is used only when it
                // has exactly three entries; otherwise every column starts at 0.
                if(select_option!=null&&select_option.size()==3){
                    def_selected=new int[3];
                    for (int i = 0; i < select_option.size(); i++) {
                        def_selected[i]=select_option.optInt(i,0);
                    }
                }else{
                    def_selected=new int[]{0,0,0};
                }

                //解析
                List<List<String>> list=new ArrayList<>();
                // Copies each column into a List<String>; the i<3 guard never cuts anything,
                // because more than three columns were already rejected.
                for (int i = 0; i < options.size()&&i<3; i++) {
                     HBArray array= options.getHBArray(i);
                    List<String> subList=new ArrayList<>();
                    for (int j = 0; j < array.size(); j++) {
                        subList.add(array.getString(j));
                    }
                    list.add(subList);
                }



                // The listener returns the chosen index of each wheel as options1 to options3.
                // With setLinkage(false) below, the columns are independent lists rather than
                // nested levels.
                final OptionsPickerView pickerChooser = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        WritableHBMap resultMap = new WritableHBMap.DefaultWritableHBMap();

                        resultMap.putInt("options1", options1);
                        resultMap.putInt("options2", option2);
                        resultMap.putInt("options3", options3);

                        callbacks.notifySuccess(resultMap);
                    }
                }).setSubmitText(confirmText)
                        .setCancelText(cancelText)
                        .setTitleText(title)
                        .setButtonTextSize(18)
                        .setTitleSize(20)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(getContext().getResources().getColor(R.color.themeColor))
                        .setCancelColor(Color.BLACK)
                        .setContentTextSize(18)
                        .setOutSideCancelable(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(def_selected[0], def_selected[1], def_selected[2])
                        .setLinkage(false)
                        .setDialogMode(false)
                        .build();
                // Unused columns are passed as null, so a two-column request fills only the first
                // two wheels.
                if(options.size()==1){
                    pickerChooser.setPicker(list.get(0),null,null);
                }else if(options.size()==2){
                    pickerChooser.setPicker(list.get(0),list.get(1),null);
                }else if(options.size()==3){
                    pickerChooser.setPicker(list.get(0),list.get(1),list.get(2));
                }
                // connect_option lists wheel indices that move together. With two entries,
                // choosing index n on the first wheel moves the second to n+1. With three entries,
                // choosing n on the first moves the others to n+1 and n+2, and choosing m on the
                // second moves the third to m+1. For [0,1,2], picking 4 on wheel 0 puts wheel 1 at
                // 5 and wheel 2 at 6. Other lengths are ignored.
                if(connect_option!=null){
                    if(connect_option.size()==2){
                        pickerChooser.getWheelView(connect_option.getInt(0)).setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                pickerChooser.getWheelView(connect_option.getInt(1)).setCurrentItem(index+1);
                            }
                        });
                    }else if(connect_option.size()==3){
                        pickerChooser.getWheelView(connect_option.getInt(0)).setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                pickerChooser.getWheelView(connect_option.getInt(1)).setCurrentItem(index+1);
                                pickerChooser.getWheelView(connect_option.getInt(2)).setCurrentItem(index+2);
                            }
                        });
                        pickerChooser.getWheelView(connect_option.getInt(1)).setOnItemSelectedListener(new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int index) {
                                pickerChooser.getWheelView(connect_option.getInt(2)).setCurrentItem(index+1);
                            }
                        });
                    }
                }

                pickerChooser.show();

                break;
            default:
                break;
        }
    }

    //修改topbar
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setTopBar(HBMap HBMap) {
        // The whole argument map is cached under a fresh key, and the current container is asked
        // for its TopBar by that key. Containers are tried in order: BaseWebViewContainer,
        // TabActivity, CircleActivity, then a BaseWebViewFragment; the first match wins.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String topBarKey = String.valueOf(System.currentTimeMillis());
        TopBarHelper.cachePageParams(topBarKey, HBMap);

        TopBar topBar;
        if (getContext() instanceof BaseWebViewContainer) {
            topBar = ((BaseWebViewContainer) getContext()).getTopBar(topBarKey);
        } else if (getContext() instanceof TabActivity) {
            topBar = ((TabActivity) getContext()).getTopBar(topBarKey);
        } else if (getContext() instanceof CircleActivity) {
            topBar = ((CircleActivity) getContext()).getTopBar(topBarKey);
        } else if(getFragment() instanceof BaseWebViewFragment) {
            topBar = ((BaseWebViewFragment) getFragment()).getTopBar(topBarKey);
        }else {
            callbacks.notifyFail("页面异常");
            return;
        }

        // TopBarHelper applies the caller's settings to the bar that was found; success is
        // reported right after.
        TopBarHelper.applyTopBar(getContext(), HBMap, topBar);
        callbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void setCommentBar(HBMap HBMap) {
        // Level-10 method that works only in a WebViewActivity. CommentBarBinder returns false for
        // arguments it cannot bind, which is reported as "参数异常".
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        if (getContext() instanceof WebViewActivity) {
            CommentBar commentBar = ((WebViewActivity) getContext()).getCommentBar();
            if (CommentBarBinder.bindCommentBar(getContext(), HBMap, commentBar)) {
                callbacks.notifySuccess();
            } else {
                callbacks.notifyFail("参数异常");
            }
        } else {
            callbacks.notifyFail("页面异常");
        }
    }

    //弹出警告对话框
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void showAlert(HBMap HBMap) {
        // Empty or missing content fails without showing a dialog. The button text defaults to
        // "确定", and cancelable defaults to true.
        String content = HBMap.optString("content", "");

        String affirmativeActionText = HBMap.optString("affirmative_action_text", "确定");
        boolean cancelable = HBMap.optBoolean("cancelable", true);
        final HBCallback submitCallback = HBMap.getCallback("onSubmit");
        final HBCallback cancelCallback = HBMap.getCallback("onCancel");

        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);

        if (TextUtils.isEmpty(content)) {
            callbacks.notifyFail("对话框内容为空");
        } else {
            // Reset so a previous alert's state does not stop this one's dismiss handling.
            isApplied=false;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext()).content(content);

            // Without onSubmit, the only button is the negative one with the affirmative text, so
            // tapping it runs onCancel if one was given. With onSubmit, the positive button runs
            // it, and a "取消" negative button is added.
            if(submitCallback==null){
                builder.negativeText(affirmativeActionText);
            }else{
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitCallback.apply();
                        isApplied=true;
                        dialog.dismiss();
                    }
                }).positiveText(affirmativeActionText)
                        .negativeText("取消");
            }

            // The negative button runs onCancel and marks it as done. dialog.cancel() then
            // dismisses the dialog, which triggers the dismiss listener.
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if(null!=cancelCallback) {
                                cancelCallback.apply();
                                isApplied=true;
                            }
                            dialog.cancel();
                        }
                    }).dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(isApplied){
                                //已经执行过方法
                            }else{
                                if(null!=cancelCallback) {
                                    cancelCallback.apply();
                                }
                            }

                        }
                    })
                    .cancelable(cancelable)
                    .show();

            // Success means the dialog was shown, not that the user chose anything; the user's
            // choice arrives through onSubmit or onCancel.
            callbacks.notifySuccess();
        }

    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void showImage(HBMap HBMap) {
        // paths must be present and hold strings, because of the cast. position is the index of
        // the image to open first. positionX, positionY, width and height are in dp and are turned
        // into pixels with ScreenUtils.dp2px, to give the viewer its starting rectangle.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        HBArray paths = HBMap.getHBArray("paths");
        int position = HBMap.getInt("position");
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            pathList.add((String) paths.get(i));
        }
        LocationModel locationModel = new LocationModel();
        Context context = getContext();
        locationModel.setX(ScreenUtils.dp2px(context, HBMap.getInt("positionX")));
        locationModel.setY(ScreenUtils.dp2px(context, HBMap.getInt("positionY")));
        locationModel.setHeight(ScreenUtils.dp2px(context, HBMap.getInt("height")));
        locationModel.setWidth(ScreenUtils.dp2px(context, HBMap.getInt("width")));
        ImageLauncher.startImageViewerFromLocation((Activity) getContext(), pathList, position,locationModel);
        callbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void callShare(HBMap HBMap) {
        // Works only when the context is a BaseActivity. share_info must be present and must
        // contain a non-empty source_url. share_intent and only_external are passed to the
        // presenter's showView.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);

        if (getContext() instanceof BaseActivity) {
            HBMap info = HBMap.getHBMap("share_info");

            if (info == null) {
                callbacks.notifyFail("缺少参数");
                return;
            }

            String intent = HBMap.getString("share_intent");
            boolean disableInternal = HBMap.getBoolean("only_external");
            String sourceUrl = info.getString("source_url");
            String imageUrl = info.getString("image_url");
            String title = info.getString("title");
            String summary = info.getString("summary");
            String data = info.getString("data");

            if (TextUtils.isEmpty(sourceUrl)) {
                callbacks.notifyFail("网页链接为空");
            } else {
                // The share type is always "article", whatever is being shared.
                ShareFragment.Info shareInfo = new ShareFragment.Info("article", sourceUrl, imageUrl, title, summary);
                // Reuses a fragment already tagged "SHARE_FRAGMENT" if there is one, otherwise
                // creates a new one.
                ShareFragment shareFragment = (ShareFragment) ((BaseActivity) getContext()).getSupportFragmentManager().
                        findFragmentByTag("SHARE_FRAGMENT");
                if (shareFragment == null) {
                    shareFragment = new ShareFragment();
                }
                // The singleton presenter is given this call's share data and the fragment before
                // it is shown; success is reported once the share view has been requested.
                SharePresenter sharePresenter = SharePresenter.getInstance().setShareData(shareInfo, (BaseActivity) getContext(), data);
                sharePresenter.attachView(shareFragment);
                sharePresenter.showView(intent, disableInternal);
                callbacks.notifySuccess();
            }
        } else {
            callbacks.notifyFail("只能在网页中调用");
        }
    }

    /**
     * 评论界面（评论、回复）
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void sendComment(HBMap HBMap) {
        // The post callback is registered with ArticlePresenter before CommentActivity starts, so
        // the outcome of posting the comment or reply comes back to this caller. Success carries
        // the presenter's result map.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String sourceId = HBMap.getString("source_id");
        String replyCommentId = HBMap.getString("reply_comment_id");

        Intent intent = new Intent(getContext(), CommentActivity.class);
        intent.putExtra("source_id", sourceId);
        intent.putExtra("reply_comment_id", replyCommentId);

        ArticlePresenter.setPostCallback(new ArticlePresenter.postCallback() {
            @Override
            public void postSuccess(HBMap map) {
                callbacks.notifySuccess(map);
            }

            @Override
            public void postFail(String msg) {
                callbacks.notifyFail(msg);
            }
        });
        getContext().startActivity(intent);
    }

    /**
     * 创建im会话
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void createConversation(HBMap HBMap) {
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String targetUserId = HBMap.getString("target_user_id");
        // Needs a logged-in current user, whose IM account is compared with the target below.
        String userId = AppApplication.getCurrentUser().getImAccount();
        //处理分享消息
        HBMap messageTuple = HBMap.getHBMap("message");

        // An empty target, or a target equal to the user's own IM account, fails before any
        // message is sent or any chat is opened.
        if (TextUtils.isEmpty(targetUserId)) {
            callbacks.notifyFail("对象Id为空");
            return;
        }
        if (targetUserId.equals(userId)) {
            callbacks.notifyFail("不能创建和自己的对话");
            return;
        }

        // An optional message is sent before the chat opens. "text" sends content only when it is
        // non-empty. "article_share" and "circle_share" send the whole message map as a custom
        // SharingMessageBody. Other types are ignored, and a missing type fails.
        if (messageTuple != null) {
            //有要发送的消息

            String messageType = messageTuple.getString("type");//消息类型

            if (TextUtils.isEmpty(messageType)) {
                callbacks.notifyFail("message_type为空");
                return;
            }

            String content = messageTuple.getString("content");

            switch (messageType) {
                case "text":
                    if (!TextUtils.isEmpty(content)) {
                        MessageSender<SharingMessageBody> sender = new MessageSender<>();
                        sender.sendTextMessage(targetUserId, content);
                    }
                    break;
                case "article_share":
                case "circle_share":
                    //发送自定义消息
                    MessageSender sender = new MessageSender<>();
                    try {
                        // The message map is converted to JSON for the custom body. A JSON error
                        // is printed and the message is skipped, but the chat still opens.
                        JSONObject jsonObject = new JSONObject(messageTuple.convertToJs());
                        SharingMessageBody sharingMessageBody = new SharingMessageBody(null, jsonObject);
                        // The send callbacks are empty, so whether the message was delivered is
                        // never reported to the caller.
                        sender.sendCustomMessage(targetUserId, sharingMessageBody, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... objects) {

                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // The chat opens only when the IM kit exists. Any message above has already been sent by
        // then, even when this reports "聊天服务异常".
        if (AppContext.getInstance().getIMKit() != null) {
            Intent intent = new Intent(getContext(), ChattingActivity.class);
            intent.putExtra("targetId", targetUserId);
            getContext().startActivity(intent);
            callbacks.notifySuccess();
        }else{
            callbacks.notifyFail("聊天服务异常");
        }
    }

    /**
     * 清空搜索历史记录
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void clearSearchHistory(HBMap HBMap) {
        // Inside a SearchActivity the history key for the current search type is removed. The
        // generic "search_history_" key is removed on every call.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        KeyValueStore store = AppSettings.getInstance().getStore();
        if (mContext instanceof SearchActivity) {
            store.remove("search_history_" + ((SearchActivity) mContext).mSearchBar.getType());
        }
        store.remove("search_history_");
        // Success is reported only when reading the generic key back throws ItemNotFoundException,
        // which confirms it is gone. If the read succeeds, no callback fires at all. The printed
        // stack trace is part of the normal path.
        try {
            store.getString("search_history_");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
            callbacks.notifySuccess();
        }
    }

    /**
     * 设置搜索
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setSearchBarEditText(HBMap HBMap) {
        // Fills the search bar text only when the current screen is a SearchActivity; anywhere
        // else it fails.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String text = HBMap.getString("text");
        if (getContext() instanceof SearchActivity) {
            ((SearchActivity) getContext()).mSearchBar.setSearchText(text);
            callbacks.notifySuccess();
        } else {
            callbacks.notifyFail("当前Activity不支持该方法");
        }

    }

    /**
     * 返回搜索结果，回退
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setSearchResult(HBMap HBMap) {
        // Hands the chosen circle back to whichever screen started the SearchActivity, as an OK
        // result with circle_id, circle_name and is_new_created, then finishes the search screen.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String circleId = HBMap.getString("circle_id");
        String circleName = HBMap.getString("circle_name");
        boolean is_new_created = HBMap.getBoolean("is_new_created");
        if (getContext() instanceof SearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("circle_id", circleId);
            intent.putExtra("circle_name", circleName);
            intent.putExtra("is_new_created", is_new_created);
            ((SearchActivity) getContext()).setResult(Activity.RESULT_OK, intent);
            ((SearchActivity) getContext()).finish();
            callbacks.notifySuccess();
        } else {
            callbacks.notifyFail("当前Activity不支持该方法");
        }
    }

    /**
     * 设置日程返回结果
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setScheduleResult(HBMap HBMap) {
        // Returns the schedule fields as an OK result to the screen that started
        // CreateScheduleActivity, then finishes it. Times and dates travel as ints, read with
        // getInt.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String title = HBMap.getString("title");
        String place = HBMap.getString("place");
        int startTime = HBMap.getInt("start_time");
        int endTime = HBMap.getInt("end_time");
        int startDate = HBMap.getInt("start_date");
        int endDate = HBMap.getInt("end_date");
        if (getContext() instanceof CreateScheduleActivity) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("place", place);
            intent.putExtra("start_time", startTime);
            intent.putExtra("end_time", endTime);
            intent.putExtra("start_date", startDate);
            intent.putExtra("end_date", endDate);
            ((CreateScheduleActivity) getContext()).setResult(Activity.RESULT_OK, intent);
            ((CreateScheduleActivity) getContext()).finish();
            callbacks.notifySuccess();
        } else {
            callbacks.notifyFail("当前Activity不支持该方法");
        }
    }

    /**
     * 选择图片
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void chooseNativePicture(HBMap HBMap) {
        // original_pictures must be present. Its paths are handed to the picker together with
        // limit. The callback is registered statically before the picker Activity starts.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        int limit = HBMap.getInt("limit");
        HBArray originalPictures = HBMap.getHBArray("original_pictures");
        ArrayList<String> paths=new ArrayList<>();
        for (int i = 0; i < originalPictures.size(); i++) {
            paths.add(originalPictures.getString(i));
        }


        Intent intent = new Intent(mContext, TakePhotoUntil.class);
        intent.putExtra("paths",paths);

        TakePhotoUntil.setmCallback(new TakePhotoUntil.TakeCallback() {
            @Override
            public void onSuccess(final ArrayList<String> compressPaths, ArrayList<String> originalPaths) {
                final WritableHBMap map=new WritableHBMap.DefaultWritableHBMap();
                WritableHBArray original=new DefaultWritableHBArray();
                WritableHBArray compress=new DefaultWritableHBArray();
                WritableHBArray base64s=new DefaultWritableHBArray();
                // A loading dialog covers the Base64 encoding of each compressed file. The three
                // result arrays are index-aligned: entry i of original_pictures, compress_pictures
                // and picture_data describe the same picture. originalPaths therefore needs at
                // least as many entries as compressPaths.
                final Dialog dialog = WebViewUtils.showLoadingDialog(getContext());
                for (int i = 0; i < compressPaths.size(); i++) {
                    original.pushString(originalPaths.get(i));
                    compress.pushString(compressPaths.get(i));
                    base64s.pushString(AppFileUtils.readFileAsBase64(compressPaths.get(i)));
                }
                map.putHBArray("compress_pictures",compress);
                map.putHBArray("original_pictures",original);
                map.putHBArray("picture_data",base64s);
                callbacks.notifySuccess(map);
                dialog.dismiss();
            }

            @Override
            public void onFail(String msg) {
                callbacks.notifyFail(msg);
            }
        });
        intent.putExtra("limit",limit);
        mContext.startActivity(intent);
    }

    /**
     * JS上传图片调用
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void uploadNativePicture(HBMap HBMap) {
        // Only compress_pictures is uploaded; original_pictures is read and its value is not used.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
         HBMap.getHBArray("original_pictures");
         HBArray compressPictures = HBMap.getHBArray("compress_pictures");
        String type = HBMap.optString("type", "");
        // Upload folder: "feedback/" for type "feedback", "auth/" for "authenticate", and
        // "app/finance/" for anything else, including a missing type.
        String dir="app/finance/";
        switch (type){
            case "feedback":
                dir="feedback/";break;
            case "authenticate":
                dir="auth/";break;
            default:break;
        }
        if (compressPictures==null||compressPictures.size()==0) {
            callbacks.notifyFail("图片数据为空");
            return;
        }
        ArrayList<String> paths=new ArrayList<>();
        ArrayList<String> fileNames=new ArrayList<>();
        // Each path gives its file name through FileUtils.getFileName, so "/sdcard/x/a.jpg" is
        // uploaded as "a.jpg" into the chosen folder.
        for (int i = 0; i < compressPictures.size(); i++) {
            paths.add(compressPictures.getString(i));
            fileNames.add(FileUtils.getFileName(compressPictures.getString(i)));
        }


        final WritableHBMap map=new WritableHBMap.DefaultWritableHBMap();
        final WritableHBArray array=new DefaultWritableHBArray();
        OSSUtils.getInstance().uploadImages(dir, fileNames, paths, getContext(), new OSSUtils.UploadFilesCallback() {
            @Override
            public void onSuccess(ArrayList<String> images, long dimension) {
                // The returned URLs are copied in order into "pictures"; the dimension value is
                // not used.
                int count = images.size();
                for (int i = 0; i < count; i++) {
                    array.pushString(images.get(i));
                }
                map.putHBArray("pictures",array);
                callbacks.notifySuccess(map);
            }

            @Override
            public void onFailure(String msg) {
                callbacks.notifyFail(msg);
            }
        });
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void uploadAvatar(HBMap HBMap) {
        // Opens the picker with no preselected paths, a limit of one and the avatar flag. The
        // first compressed file is then uploaded as the avatar.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);


        ArrayList<String> paths=new ArrayList<>();
        Intent intent = new Intent(mContext, TakePhotoUntil.class);
        intent.putExtra("paths",paths);
        intent.putExtra("limit",1);

        intent.putExtra("isAvatar",true);
        TakePhotoUntil.setmCallback(new TakePhotoUntil.TakeCallback() {
            @Override
            public void onSuccess(ArrayList<String> compressPaths, ArrayList<String> originalPaths) {
                // Only compressPaths.get(0) is uploaded. The RefreshCallback used here has only
                // shouldRefresh, so this step can report the new avatar url but no upload failure.
                OSSUtils.getInstance().uploadAvatar(FileUtils.getFileName(compressPaths.get(0)),
                        compressPaths.get(0), mContext, new OSSUtils.RefreshCallback() {
                    @Override
                    public void shouldRefresh(String url) {
                        WritableHBMap map=new WritableHBMap.DefaultWritableHBMap();
                        map.putString("path",url);
                        callbacks.notifySuccess(map);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                callbacks.notifyFail(msg);
            }
        });
        mContext.startActivity(intent);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void feedBackForMiniApp(HBMap HBMap){

        ResultCallbacks callbacks = new ResultCallbacks(HBMap);

        // Opens the feedback page at container level 10, but only when called from a
        // MiniAppActivity; anywhere else it fails without opening anything.
        Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
        webViewIntent.putExtra("url", HybridUrls.feedBackUrl);
        webViewIntent.putExtra("page_type", false);
        webViewIntent.putExtra("container_level", 10);
        if (getContext() instanceof MiniAppActivity) {
            // previous_data is a query string built from the current mini app: id "m1" with
            // version code 3 gives "type=miniapp&app_id=m1&app_version_code=3".
            String previousData = "type=miniapp&app_id=" + ((MiniAppActivity) getContext()).getMiniAppId();
            previousData+="&app_version_code="+((MiniAppActivity) getContext()).getMiniAppEntity().getMiniAppVerCode();

            webViewIntent.putExtra("previous_data", previousData);

            String topBarKey = String.valueOf(System.currentTimeMillis());
            webViewIntent.putExtra("top_bar_key", topBarKey);
            // The feedback page always gets a fixed top bar with a back icon and the title "反馈",
            // cached under the key placed in the Intent.
            WritableHBMap writableHBMap=new WritableHBMap.DefaultWritableHBMap();
            writableHBMap.putString("left_icon","back");
            writableHBMap.putString("title","反馈");
            TopBarHelper.cachePageParams(topBarKey, writableHBMap);
            mContext.startActivity(webViewIntent);
            // Records a custom analytics event after the page is started.
            StatService.trackCustomEvent(getContext(), "open_feedback_miniApp");
            callbacks.notifySuccess();
        }else{
            callbacks.notifyFail("当前界面不支持该方法");
        }
    }

    /**
     * 打开圈子
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void openCircle(HBMap HBMap){
        // Level-10 method that opens the circle screen for circle_id, with its top bar cached
        // under a millisecond key, and reports success as soon as the Activity is started.
        ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String circleId = HBMap.getString("circle_id");
        final HBMap topBar = HBMap.getHBMap("top_bar");
        Intent intent = new Intent(mContext, CircleActivity.class);
        intent.putExtra("circle_id",circleId);
        String topBarKey = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", topBarKey);
        TopBarHelper.cachePageParams(topBarKey, topBar);
        mContext.startActivity(intent);
        callbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void updateRedDot(HBMap HBMap){
        // Sets the shared unread total to update_count; no result is reported.
        int count = HBMap.getInt("update_count");
        UnreadCounter.getInstance().setTotal(count);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void increaseRedDot(HBMap HBMap){
        // Adds increase_count to the shared unread total; no result is reported.
        int count = HBMap.getInt("increase_count");
        UnreadCounter.getInstance().increaseTotal(count);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void reduceRedDot(HBMap HBMap){
        // Subtracts reduce_count from the shared unread total; no result is reported.
        int count = HBMap.getInt("reduce_count");
        UnreadCounter.getInstance().decreaseTotal(count);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void refreshCircleInfo(HBMap HBMap){
        // Fetches the circle's open parameters for circle_id. On success it stores the circle
        // entity on CircleActivity through a static setter, then reports success; on error it
        // reports failure without a message.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String circleId = HBMap.getString("circle_id");
        GetCircleOpenParamUseCase useCase = new GetCircleOpenParamUseCase();
        useCase.executeWith(new ErrorHandlingObserver(){

            @Override
            public void onNext(Object o) {
                // Each emitted item is cast to OpenCircleEntity before handling.
                handleCircleEntity((OpenCircleEntity) o);
            }

            public void handleCircleEntity(OpenCircleEntity entity){
                // The base observer's onNext still receives the entity before the circle info is
                // stored.
                super.onNext(entity);
                CircleActivity.setCircleInfo(entity.getCircleEntity());
                callbacks.notifySuccess();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callbacks.notifyFail();
            }
        }, new GetCircleOpenParamUseCase.OpenCircleRequest(circleId));
    }

    /**
     * 用浏览器打开
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void loadUrlInBrowser(HBMap HBMap){
        // Hands the url to any app that handles ACTION_VIEW and reports nothing back. If no
        // installed app can handle the url, startActivity throws ActivityNotFoundException.
        String url = HBMap.getString("url");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void presentTermsPage(HBMap HBMap){
        // Shows the page at url in MiniAppLoadingActivity. The user's agreement is reported as
        // success and refusal as failure, through a callback registered before the Activity
        // starts.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        String url = HBMap.getString("url");
        Intent intent = new Intent(getContext(), MiniAppLoadingActivity.class);

        intent.putExtra("url",url);
        MiniAppLoadingActivity.setCallBack(new MiniAppLoadingActivity.CallBack() {
            @Override
            public void agree() {
                callbacks.notifySuccess();
            }

            @Override
            public void disagree() {
                callbacks.notifyFail();
            }
        });
        getContext().startActivity(intent);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void scanQRCode(HBMap HBMap){
        // Starts the QR scanner with a callback registered first. The scanned text is passed to
        // success as is, and any scanner error message is passed to failure.
        final ResultCallbacks callbacks = new ResultCallbacks(HBMap);
        Intent intent = new Intent(getContext(), QRScanActivity.class);
        QRScanActivity.setCallBack(new QRScanActivity.QRScanCallBack() {
            @Override
            public void success(String msg) {
                callbacks.notifySuccess(msg);
            }

            @Override
            public void fail(String msg) {
                callbacks.notifyFail(msg);
            }
        });
        getContext().startActivity(intent);
    }
}
