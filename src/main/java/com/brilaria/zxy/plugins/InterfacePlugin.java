/*
 * Turns calls from web pages into Android navigation. The plugin is registered as "Interface", and
 * each @PluginMethod takes an HBMap of options from the page, copies the entries it needs into
 * Intent extras and starts an activity on the plugin's context. navigateTo chooses the target
 * activity from page_type and can resolve a relative url against original_url. openCircle opens a
 * circle page. openMiniApp loads or creates the stored mini app row and hands it to MiniAppOpen,
 * which reports back either an entry url or an error message. navigateTo and openCircle keep the
 * top_bar map out of the Intent: they cache it in TopBarHelper and pass only its key.
 */
package com.brilaria.zxy.plugins;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilaria.hybridge.type.HBMap;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;
import com.brilaria.zxy.plugins.annotation.PluginMethod;
import com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.utils.MiniAppOpen;

import java.net.MalformedURLException;
import java.net.URL;

import unnamed.DaoSessionHolder;
import unnamed.Plugin;
import unnamed.TopBarHelper;

public class InterfacePlugin extends Plugin {
    @Override
    public String getPluginName() {
        // Page code addresses this plugin's methods under this name.
        return "Interface";
    }

    /**
     * 这个方法用来统一进行页面之间的跳转，根据参数里的page_type选择打开不同的Activity，
     * search 打开 SearchActivity 搜索页，
     * browser 打开 BrowserWebViewActivity，
     * article 打开 WebViewActivity，并传入评论相关参数，
     * 其他情况打开 WebViewActivity；
     * 在小应用内调用时改为打开新的 MiniAppActivity。
     * Activity的参数都是拆解HBMap后构造Intent实现
     * @param option 用来描述跳转的参数
     * */
    @PluginMethod
    public void navigateTo(HBMap option) {
        //要跳转的URL
        String url = option.getString("url");
        //基准URL，url为相对地址时基于它解析
        String preUrl = option.getString("original_url");
        //要在跳转页面获取的参数
        String previousData = option.getString("data");
        String pageRoofAlign = option.getString("page_roof_align");
        option.getHBMap("header");
        //跳转页自定义顶部Bar样式
        HBMap topBar = option.getHBMap("top_bar");
        String pageType = option.getString("page_type");
        String s = option.getString("scroll_refresh");
        // Only the exact lowercase string "true" turns scroll refresh on; null, "TRUE" or any
        // other value leaves it false.
        boolean scrollRefresh = s != null && s.equals("true");
        // A relative url is resolved against the base. For example, a base ending in
        // /dir/page.html with url next.html yields a url ending in /dir/next.html, while an
        // absolute url replaces the base entirely.
        if (!TextUtils.isEmpty(preUrl)) {
            try {
                url = new URL(new URL(preUrl), url).toString();
            } catch (MalformedURLException e) {
                // If the base cannot be parsed, url is passed on exactly as the page sent it.
                e.printStackTrace();
            }
        }
        Context context = getContext();
        Intent intent ;
        // A null page_type and any unrecognised value both open WebViewActivity with only the
        // common extras. Only "article" and "search" add extras of their own.
        if (pageType != null) {
            switch (pageType) {
                case "browser":
                    intent = new Intent(context, BrowserWebViewActivity.class);
                    break;
                case "article":
                    intent = new Intent(context, WebViewActivity.class);
                    boolean allowComment = option.getBoolean("allow_comment");
                    String sourceId = option.getString("source_id");
                    intent.putExtra("allow_comment",allowComment);
                    intent.putExtra("source_id",sourceId);
                    break;
                case "search":
                    String searchType = option.getString("search_type");
                    String searchCondition = option.getString("search_condition");
                    intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_type",searchType);
                    intent.putExtra("search_condition",searchCondition);
                    break;
                default:
                    intent = new Intent(context, WebViewActivity.class);
            }
        } else {
            intent = new Intent(context, WebViewActivity.class);
        }


        //如果从小应用中打开页面，直接在新的小应用Activity上打开
        if (context instanceof MiniAppActivity) {
            intent = new Intent(context, MiniAppActivity.class);
            intent.putExtra("mini_app_id",
                    ((MiniAppActivity) context).getMiniAppId());
        }
        intent.putExtra("url", url);
        intent.putExtra("previous_data", previousData);
        intent.putExtra("page_roof_align", pageRoofAlign);
        intent.putExtra("page_type", pageType);

        intent.putExtra("container_level", 10);
        intent.putExtra("scroll_refresh", scrollRefresh);
        // The key is the current time in milliseconds. Only this key travels in the Intent, and
        // TopBarHelper receives the same key together with the top_bar map.
        String topBarKey = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", topBarKey);
        TopBarHelper.cachePageParams(topBarKey, topBar);
        context.startActivity(intent);
    }

    /**
     * Opens CircleActivity for circle_id. It uses the mContext field rather than getContext() and
     * follows the same top-bar key scheme as navigateTo.
     */
    @PluginMethod
    public void openCircle(HBMap option) {
        String circleId = option.getString("circle_id");
        HBMap topBar = option.getHBMap("top_bar");
        Intent intent = new Intent(mContext, CircleActivity.class);
        intent.putExtra("circle_id", circleId);
        String topBarKey = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", topBarKey);
        TopBarHelper.cachePageParams(topBarKey, topBar);
        mContext.startActivity(intent);
    }

    /**
     * Opens the mini app app_id (version mini_app_ver_code) like the page call Interface.openMiniApp:
     * MiniAppOpen checks/downloads it and the entry page opens in a MiniAppActivity. The stored row
     * of an installed app keeps its name and icon; an unknown app is named by its id until the
     * server check fills in its data. Failures are shown as a toast.
     */
    @PluginMethod
    public void openMiniApp(HBMap option) {
        final String appId = option.getString("app_id");
        // -999 marks a missing version. A missing app_id or missing version stops the call with a
        // toast before the database is queried.
        int appVerCode = option.optInt("mini_app_ver_code", -999);
        final Context context = getContext();
        if (TextUtils.isEmpty(appId) || appVerCode == -999) {
            Toast.makeText(context, "小程序参数错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // unique() yields the single row whose miniAppId matches, or null when none is stored.
        MiniAppEntity miniAppEntity = DaoSessionHolder.getDaoSession().getMiniAppEntityDao().queryBuilder()
                .where(MiniAppEntityDao.Properties.miniAppId.eq(appId)).unique();
        if (miniAppEntity == null) {
            miniAppEntity = new MiniAppEntity();
            miniAppEntity.setMiniAppId(appId);
            miniAppEntity.setName(appId);
        }
        // The requested version is set on both a found row and a new entity before it is handed to
        // MiniAppOpen.
        miniAppEntity.setMiniAppVerCode(appVerCode);

        new MiniAppOpen(context, miniAppEntity, new MiniAppOpen.Callback() {
            @Override
            public void onSuccess(String url) {
                // An empty url from onSuccess opens no page.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context, MiniAppActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("mini_app_id", appId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        }).open();
    }
}
