package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers around the web containers: loading dialog, scroll to top, page listeners and the
 * signed request headers for pages opened with "http_headers".
 */
public class WebViewUtils {

    /**
     * Shows an indeterminate progress dialog; the caller dismisses it. Back cancels it, a touch
     * outside does not.
     */
    public static Dialog showLoadingDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content("加载中...")
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .show();
    }

    public static void scrollToTop(WebView webView) {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }

    /**
     * Tells the page (its listener HB.User.showShareIcons) that the bridge is injected, so it can
     * show the third-party login icons whose taps call User.login.
     */
    public static void showShareIcons(WebView webView) {
        if (webView != null) {
            JsBridgeUtils.evaluateCallback("HB.User.showShareIcons", webView);
        }
    }

    /**
     * The sign headers as ApiClient adds them to API requests, as a JSON object: TS (seconds) and,
     * once logged in, UUID and SIGN = md5(token + uuid + TS).
     */
    public static String buildSignedParams() {
        JSONObject headers = new JSONObject();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            headers.put("TS", timestamp);
            KeyValueStore store = AppSettings.getInstance().getStore();
            if (store.getBoolean("has_login", false)) {
                String token = store.getString("token", "");
                String uuid = store.getString("uuid", "");
                headers.put("UUID", uuid);
                headers.put("SIGN", Md5Utils.md5(token + uuid + timestamp));
            }
        } catch (JSONException e) {
            LogUtil.e(e, "build signed params");
        }
        return headers.toString();
    }
}
