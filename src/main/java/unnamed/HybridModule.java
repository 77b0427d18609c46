/*
 * Base for bridge modules, holding the context, web view and fragment that callers assign directly
 * to the public fields.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

public abstract class HybridModule {
    public Context mContext;
    public Object mWebView;
    public Fragment mFragment;

    protected final Context getContext() {
        return mContext;
    }

    protected WebView getWebView() {
        // Requires mWebView to be a WebView or null; otherwise the cast throws.
        return (WebView) mWebView;
    }

    protected Object getWebViewObject() {
        return mWebView;
    }

    protected Fragment getFragment() {
        return mFragment;
    }

    public abstract String getModuleName();
}
