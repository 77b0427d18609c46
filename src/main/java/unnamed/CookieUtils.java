/*
 * Shares one cookie store between OkHttp and the WebView. CookieJarImpl reads request cookies from
 * the WebView CookieManager and writes response cookies back into it, so a session set on either
 * side is seen by the other. The remaining helpers clear every cookie asynchronously.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieUtils {
    /**
     * Returns an empty list for a null URL or when the WebView has no cookies for it.
     */
    public static List<Cookie> loadCookies(HttpUrl url) {
        if (url != null) {
            // 从 WebView 读取 Cookies
            String cookiesStr = CookieManager.getInstance().getCookie(url.toString());
            if (cookiesStr != null && !cookiesStr.isEmpty()) {// 防止读出来的 cookiesStr 为 null 或者空字符串
                // The CookieManager string holds "name=value" pairs separated by ';'. Each pair is
                // parsed against the request URL.
                final String[] cookiesStrArray = cookiesStr.split(";");
                final List<Cookie> cookies = new ArrayList<>(cookiesStrArray.length);
                for (String cookieStr : cookiesStrArray) {
                    cookies.add(Cookie.parse(url, cookieStr));
                }
                return cookies;
            }
        }
        return Collections.emptyList();
    }

    public static class CookieJarImpl implements CookieJar {
        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            return CookieUtils.loadCookies(url);
        }

        @Override
        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
            }
            // flush() writes the cookie store to persistent storage so saved cookies survive a
            // process restart.
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Removal is asynchronous. The true return only means the request was made; the callback
     * receives the actual result.
     */
    public static boolean removeCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
        return true;
    }

    public static boolean clearAllCookies() {
        return removeCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                logResult(aBoolean);
            }

            public void logResult(Boolean value){
                HyBridgeLogger.debug("onReceiveValue: " + value);
            }
        });
    }
}
