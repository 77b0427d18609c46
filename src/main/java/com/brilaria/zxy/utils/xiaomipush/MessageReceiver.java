/*
 * Receives push SDK callbacks and turns notification payloads into local actions. When
 * registration succeeds, it binds the current user's uuid as the push account. When a type 3
 * notification arrives, processArrivedPushMessage parses its JSON and writes a new authentication
 * flag to the matching stored user. When a type 2 or 3 notification is clicked,
 * processMessageContent reads the JSON "type" and opens a page. Most pages are built by
 * openWebPageImpl, which starts WebViewActivity with a URL, a data string and a container level,
 * and caches the top-bar settings in TopBarHelper under a timestamp key; a comment notice with
 * incomplete IDs goes to HomeActivity instead.
 */
package com.brilaria.zxy.utils.xiaomipush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.UserEntityDao;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DaoSessionHolder;
import unnamed.HybridUrls;
import unnamed.TopBarHelper;

public class MessageReceiver extends PushMessageReceiver {

    /**
     * These values are passed as jumpCase to openWebPageImpl; openCustomWebPage passes -1, and
     * every value takes the same default branch there.
     */
    private final int comment_reply = 0;
    private final int follow = 1;
    private final int article = 2;

    /**
     * 透传消息到达回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        switch (message.getMessageType()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * 通知消息到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        switch (message.getMessageType()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                //通知到达时，静默刷新本地用户的认证信息
                processArrivedPushMessage(message.getContent());
                break;
        }
    }

    /**
     * 通知消息点击打开后回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        switch (message.getMessageType()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                processMessageContent(context, message.getContent());
                break;
            case 3:
                processMessageContent(context, message.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * 客户端命令处理结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        // Only a successful registration (result code 0) binds the account, and it is skipped
        // while the current user has no uuid, so no empty account is set.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            if (message.getResultCode() == 0L){
                if (TextUtils.isEmpty(AppApplication.getCurrentUser().getUuid()))
                    return;
                MiPushClient.setUserAccount(AppApplication.getInstance(),AppApplication.getCurrentUser().getUuid(),null);
            }
        }
    }

    /**
     * 客户端注册处理结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
    }

    //对点击的推送进行解析，打开对应页面
    private void processMessageContent(Context context,String msg) {
        try {
            JSONObject content = new JSONObject(msg);
            // A missing "count" reads as 0, so comment, reply and follow notices without a
            // positive count open nothing.
            int count = content.optInt("count");
            String noticeSubType = content.optString("type");
            String sourceId = content.optString("source_id");
            String firstCommentId = content.optString("parent_comment_id");
            String secondCommentId = content.optString("comment_id");
            int level = content.optInt("level");
            JSONObject customParams = content.optJSONObject("custom_parameters");
            switch (noticeSubType) {
                case "notification_comment":
                case "notification_reply":
                    // The bar title comes from comment_reply_list_length in custom_parameters: a
                    // value of 3 gives "3条回复对话", a missing key gives "0条回复对话", and no
                    // custom_parameters at all gives just "回复对话".
                    if (count < 1)
                        return;
                    openCommentOrReplyPage(context,sourceId,firstCommentId,secondCommentId,
                            (customParams != null?(customParams.optInt("comment_reply_list_length") + "条"):"")
                            + "回复对话");
                    break;
                case "notification_follow":
                    if (count < 1)
                        return;
                    openFollowPage(context);
                    break;
                case "article":
                    openArticlePage(context,sourceId);
                    break;
                case "miniapp": //这里还没有实现
                    break;
                case "custom":
                    // The "level" value becomes the container level here; it reads as 0 when
                    // absent, while the other page types always use 10.
                    if (customParams != null)
                        openCustomWebPage(context,customParams, level);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //打开我的粉丝页面
    private void openFollowPage(Context context) {
        String targetUrl = HybridUrls.noticeTrackUrl;
        WritableHBMap topBarParams = new WritableHBMap.DefaultWritableHBMap();
        topBarParams.putString("title","最近粉丝");
        topBarParams.putString("left_icon","back");
        topBarParams.putString("title_color","#333333");
        // No extra intent is passed, so openWebPageImpl creates one; the data string "type=follow"
        // reaches the page as previous_data.
        openWebPageImpl(context,null,topBarParams,"type=follow",
                targetUrl, 10,follow);
    }

    /**打开评论或回复页面
     * fc 一级评论ID sc 二级评论ID
     * 也就是进入某一条一级评论下的回复列表
     * */
    private void openCommentOrReplyPage(Context context,String sid,String fc,String sc,String barTitle) {
        // optString can return the text "null" for a JSON null, so that text counts as missing
        // just like an empty ID; any missing ID falls back to the home page.
        if (TextUtils.isEmpty(sid) || sid.equals("null")
                || TextUtils.isEmpty(sc) || sc.equals("null")
                || TextUtils.isEmpty(fc) || fc.equals("null")) {
            jumpToHomePage(context,null);
            return;
        }
        Intent addIntent = new Intent();
        addIntent.putExtra("page_type","review");
        String targetUrl = HybridUrls.replyListUrl;
        WritableHBMap topBarParams = new WritableHBMap.DefaultWritableHBMap();
        topBarParams.putString("title",barTitle);
        topBarParams.putString("left_icon","back");
        topBarParams.putString("title_color","#000000");
        // The first-level comment ID is sent as comment_id and the second-level ID goes in the
        // isScroll parameter, e.g. sid 5, fc 7, sc 9 gives "source_id=5&comment_id=7&isScroll=9".
        openWebPageImpl(context,addIntent,topBarParams,"source_id=" + sid
                + "&comment_id=" + fc+ "&isScroll=" + sc,
                targetUrl, 10,comment_reply);
    }

    //打开文章详情页面
    private void openArticlePage(Context context, String sourceId) {
        // With no article ID there is nothing to open, so the click is dropped rather than sent to
        // the home page.
        if (TextUtils.isEmpty(sourceId))
            return;
        Intent addIntent = new Intent();
        addIntent.putExtra("page_type","article");
        String targetUrl = HybridUrls.articleDetailUrl;
        WritableHBMap topBarParams = new WritableHBMap.DefaultWritableHBMap();
        topBarParams.putString("title","文章");
        openWebPageImpl(context,addIntent,topBarParams,"source_id=" + sourceId + "&isScroll=N", targetUrl,
                10,article);
    }

    private void jumpToHomePage(Context context,@Nullable Intent addIntent) {
        if (addIntent == null)
            addIntent = new Intent();
        // The context here is the receiver's, not an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addIntent.setClass(context, HomeActivity.class);
        addIntent.putExtra("PAGE_TO_JUMP",0);
        context.startActivity(addIntent);
    }

    //打开自定义完整URL界面
    private void openCustomWebPage(Context context, JSONObject customParams, int container_level) {
        // optString returns an empty string for missing keys, so a payload without "url" opens
        // nothing, and missing "data" or "page_roof_align" are passed on as empty strings.
        String targetUrl = customParams.optString("url");
        String dataParam = customParams.optString("data");
        String pageRootAlign = customParams.optString("page_roof_align");
        JSONObject topBarParams = customParams.optJSONObject("top_bar");
        if (TextUtils.isEmpty(targetUrl))
            return;
        Uri aimUri = Uri.parse(targetUrl);
        // A URL with a scheme is used as is; anything else is resolved against pagesBaseUrl the
        // way a link inside a page is, so a path "a/b" replaces the last segment of the base path.
        if (aimUri.isAbsolute()) {
            targetUrl = aimUri.toString();
        } else if(aimUri.isRelative()) {
            String parentUrl = HybridUrls.pagesBaseUrl;
            try {
                URL parentURL = new URL(parentUrl);
                URL newURL = new URL(parentURL,targetUrl);
                targetUrl = newURL.toString();
            } catch (MalformedURLException e) {
                // If either URL is malformed, the trace is printed and the unresolved relative
                // path is still opened.
                e.printStackTrace();
            }
        } else return;
        WritableHBMap topBarHBMap = new WritableHBMap.DefaultWritableHBMap();
        // Every top-bar key is copied over, so missing strings arrive as empty strings and missing
        // sizes as NaN from optDouble; without a top_bar object the page gets an empty map.
        if (topBarParams != null) {
            String col = topBarParams.optString("top_bar_color");
            String title = topBarParams.optString("title");
            String tc = topBarParams.optString("title_color");
            double ts = topBarParams.optDouble("title_size");
            String lt = topBarParams.optString("left_text");
            String li = topBarParams.optString("left_icon");
            String rt = topBarParams.optString("right_text");
            String ri = topBarParams.optString("right_icon");
            double rts = topBarParams.optDouble("right_text_size");
            double lts = topBarParams.optDouble("left_text_size");
            String ltc = topBarParams.optString("left_text_color");
            String rtc = topBarParams.optString("right_text_color");
            String lic = topBarParams.optString("left_icon_color");
            String ric = topBarParams.optString("right_icon_color");
            topBarHBMap.putString("top_bar_color",col);
            topBarHBMap.putString("title",title);
            topBarHBMap.putString("title_color",tc);
            topBarHBMap.putDouble("title_size",ts);
            topBarHBMap.putString("left_text",lt);
            topBarHBMap.putString("left_icon",li);
            topBarHBMap.putString("right_text",rt);
            topBarHBMap.putString("right_icon",ri);
            topBarHBMap.putDouble("left_text_size",lts);
            topBarHBMap.putDouble("right_text_size",rts);
            topBarHBMap.putString("left_text_color",ltc);
            topBarHBMap.putString("right_text_color",rtc);
            topBarHBMap.putString("left_icon_color",lic);
            topBarHBMap.putString("right_icon_color",ric);
        }
        Intent addIntent = new Intent();
        addIntent.putExtra("page_roof_align",pageRootAlign);
        openWebPageImpl(context,addIntent,topBarHBMap,dataParam,
                targetUrl,container_level, -1);
    }

    /*配置好参数，打开网页容器页面*/
    private void openWebPageImpl(Context context, @Nullable Intent addIntent,WritableHBMap topBarParams,
                                 String dataParam,String targetUrl,int container_level,int jumpCase) {
        if (addIntent == null)
            addIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is added for the same reason as in jumpToHomePage, since every
        // caller passes the receiver's context.
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addIntent.setClass(context, WebViewActivity.class);
        switch (jumpCase) {
            default:
                addIntent.putExtra("url",targetUrl);
                addIntent.putExtra("previous_data",dataParam);
                addIntent.putExtra("container_level",container_level);
                // The current time in milliseconds is the cache key, and the intent carries the
                // same key in top_bar_key, which links the page to the params cached under it.
                String barKey = String.valueOf(System.currentTimeMillis());
                addIntent.putExtra("top_bar_key",barKey);
                TopBarHelper.cachePageParams(barKey,topBarParams);
                break;
        }
        context.startActivity(addIntent);
    }

    //消息到达做出处理
    private void processArrivedPushMessage(String msg) {
        try {
            JSONObject content = new JSONObject(msg);
            String msgType = content.optString("type");
            JSONObject customParams = content.optJSONObject("custom_parameters");
            // Only "custom" messages are handled; each level of nesting (custom_parameters, then
            // extra_data) must be present or the message is ignored.
            switch (msgType) {
                case "custom":
                    if (customParams == null)
                        break;
                    JSONObject extraData = customParams.optJSONObject("extra_data");
                    if (extraData == null)
                        break;
                    String pushIsAuthenticated = extraData.optString("is_authenticated");
                    String pushUserUuid = extraData.optString("uuid");
                    // An empty is_authenticated means the push carries no new value, so no user is
                    // touched.
                    if (!TextUtils.isEmpty(pushIsAuthenticated)) {
                        UserEntity user = AppApplication.getCurrentUser();
                        // The in-memory current user is updated directly when the uuid matches;
                        // otherwise the stored user is looked up by uuid.
                        if (!user.getUuid().equals(pushUserUuid)) { //不是当前用户时，从数据库查找对应用户
                            try {
                                user = DaoSessionHolder.getDaoSession()
                                        .getUserEntityDao()
                                        .queryBuilder()
                                        .where(UserEntityDao.Properties.Uuid.eq(pushUserUuid))
                                        .unique();
                            } catch (Exception e) {
                                // unique() returns null when no row matches, and any failure of
                                // the query also leaves user null, so the update below is skipped.
                                user = null;
                            }
                        }
                        if (user != null) {
                            user.setIsAuthenticated(pushIsAuthenticated);   //刷新认证信息
                            // The new value is written back to the database so it persists beyond
                            // the object changed in memory.
                            DaoSessionHolder.getDaoSession().getUserEntityDao().update(user);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
