package com.brilaria.zxy.utils.ywsdk.custom.message;

import android.support.annotation.Nullable;

import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息体, 表示分享类型的消息
 */

public class SharingMessageBody extends BaseCustomMessageBody {

    public static final String TYPE = "[分享]";

    private JSONObject mShareInfo;

    private SharingMessageBody() {
    }


    /**
     * @param title 分享标题
     * @param shareInfo 分享内容相关信息
     */
    public SharingMessageBody(@Nullable String title, JSONObject shareInfo) {
        super(title);
        mShareInfo = shareInfo;
    }

    @Override
    public JSONObject pack(YWMessageBody body) {
        JSONObject object = super.pack(body);
        try {
            // getShareInfo() throws NullPointerException when no share info is set. Only
            // JSONException is caught here, so packing a body without share info fails.
            object.put("shareInfo", ((SharingMessageBody)body).getShareInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static SharingMessageBody unpack(String json) {
        // On bad JSON or a missing "shareInfo" object, the body comes back with no share info. A
        // later getShareInfo() call on it then throws. A missing title stays null.
        SharingMessageBody body = new SharingMessageBody();
        try {
            JSONObject data = new JSONObject(json);
            body.setShareInfo(data.getJSONObject("shareInfo"));
            body.setTitle(data.optString("title", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public JSONObject getShareInfo() {
        // Fails at once instead of handing out null, so a body missing its share info cannot be
        // packed silently.
        if (mShareInfo == null) throw new NullPointerException("消息体参数错误, 请检查");
        return mShareInfo;
    }

    private void setShareInfo(JSONObject shareInfo) {
        mShareInfo = shareInfo;
    }

    @Override
    public String getSummary() {
        return TYPE;
    }
}
