/*
 * Custom IM message body that carries a title: pack() writes it into a JSONObject under the
 * "title" key, and the static unpack() reads that same key back into a new instance, so the two
 * must agree on key names. Subclasses extend both by calling super.pack() first and then adding
 * their own keys.
 */
package com.brilaria.zxy.utils.ywsdk.custom.message;

import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCustomMessageBody extends YWCustomMessageBody {

    private static final String TYPE = "[BASE]";

    private String mTitle;

    BaseCustomMessageBody() {

    }

    BaseCustomMessageBody(String title) {
        mTitle = title;
    }

    /**
     * 将消息体的所有数据打包成一个JSONObject, 务必确保对应
     * 的unpack()方法可以解析并获得对应的数据
     * 注: 打包时请选择标准的键值对形式放进JSONObject
     * 中, 不要直接拼接json或者放入JSONArray
     */
    public JSONObject pack(YWMessageBody body) {
        JSONObject object = new JSONObject();
        try {
            // The argument is cast to this class, so pack() must be given a BaseCustomMessageBody
            // or a subclass of it, or it throws ClassCastException.
            object.put("title", ((BaseCustomMessageBody)body).getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 解析json中的数据并返回一个当前消息体的实例
     * 注: 解析失败时只打印异常, 不向外抛出
     */
    protected static BaseCustomMessageBody unpack(String json) {
        BaseCustomMessageBody body = new BaseCustomMessageBody();
        try {
            JSONObject data = new JSONObject(json);
            // getString throws when "title" is absent or null; the exception is caught below, so
            // the returned body then has a null title.
            body.setTitle(data.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
    public String getTitle() {
        return mTitle;
    }
    /**
     * 额外公开一个setTitle能用于当打包解包在包内的时候
     * 方便即时解析出来的数据能直接置入即将生成的消息体中
     */
    protected void setTitle(String title) {
        mTitle = title;
    }


    @Override
    public String getSummary() {
        return TYPE;
    }
}
