/*
 * Runs QQ login and sharing through the Tencent SDK for one activity context. Every call reuses
 * one lazily created QqUiListener and hands it the StateListener held at call time, so login and
 * both share types report to the same callback. For that reason setStateListener must be called
 * before the action. The share methods fill a Bundle and use default title and summary strings
 * when the info fields are empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.scenes.user.StateListener;
import com.brilaria.zxy.presentation.widget.ShareFragment;

import java.util.ArrayList;

public class TencentShareHelper {

    private Context mContext;
    private QqUiListener qqListener;
    private StateListener<Object> stateListener;

    private TencentShareHelper(Context context) {
        mContext = context;
    }

    public static TencentShareHelper create(Context context) {
        return new TencentShareHelper(context);
    }

    public QqUiListener loginWithQQ(Tencent tencent) {
        QqUiListener listener = getQqListener();
        listener.setStateListener(stateListener);
        // The context given to create() must be an Activity, or this cast throws.
        tencent.login((Activity) mContext, "all", listener);
        return listener;
    }

    public void shareToQQ(ShareFragment.Info info, Tencent tencent) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (TextUtils.isEmpty(info.getTitle())) {
            params.putString("title",
                    AppApplication.getInstance().getResources().getString(R.string.share_default_title));
        } else {
            params.putString("title", info.getTitle());
        }
        if (TextUtils.isEmpty(info.getSummary())) {
            params.putString("summary",
                    AppApplication.getInstance().getResources().getString(R.string.share_default_summary));
        } else {
            params.putString("summary", info.getSummary());
        }
        params.putString("targetUrl", toHttpUrl(info.getSourceUrl()));
        // The image key is left out entirely when there is no image URL.
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            params.putString("imageUrl", info.getImageUrl());
        }
        QqUiListener listener = getQqListener();
        listener.setStateListener(stateListener);
        tencent.shareToQQ((Activity) mContext, params, listener);
    }

    public void shareToQzone(ShareFragment.Info info, Tencent tencent) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (TextUtils.isEmpty(info.getTitle())) {
            params.putString("title",
                    AppApplication.getInstance().getResources().getString(R.string.share_default_title));
        } else {
            params.putString("title", info.getTitle());
        }
        if (TextUtils.isEmpty(info.getSummary())) {
            params.putString("summary",
                    AppApplication.getInstance().getResources().getString(R.string.share_default_summary));
        } else {
            params.putString("summary", info.getSummary());
        }
        params.putString("targetUrl", toHttpUrl(info.getSourceUrl()));
        // Qzone receives imageUrl as a string list rather than a single string; with no image it
        // is sent as an empty list.
        ArrayList<String> urlList = new ArrayList<>();
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            urlList.add(info.getImageUrl());
        }
        params.putStringArrayList("imageUrl", urlList);
        QqUiListener listener = getQqListener();
        listener.setStateListener(stateListener);
        tencent.shareToQzone((Activity) mContext, params, listener);
    }

    private String toHttpUrl(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public TencentShareHelper setStateListener(StateListener<Object> stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * Creates the listener on first use and returns the same instance on every later call.
     */
    public QqUiListener getQqListener() {
        if (qqListener == null) {
            qqListener = new QqUiListener();
        }
        return qqListener;
    }
}
