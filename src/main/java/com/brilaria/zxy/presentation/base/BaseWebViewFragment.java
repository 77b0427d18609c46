/*
 * Hosts a web page inside a fragment. parseArguments, called from onCreate, fixes the URL, title
 * and colours; startEvent styles the optional top bar and pull-to-refresh; lazyLoad builds the
 * HBBaseWebView, copies cookies and loads the page. The chrome client passes JS prompts to the
 * HyBridge bridge and feeds load progress to the top bar. The web view client attaches the bridge
 * on whitelisted pages and swaps between the page and an inflated error view. Lifecycle callbacks
 * go to PageModule, and top-bar state is saved as JSON and reapplied on restore.
 */
package com.brilaria.zxy.presentation.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.brilaria.hybridge.HyBridge;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.modules.PageModule;
import com.brilaria.zxy.presentation.widget.ScrollSwipeRefreshLayout;
import com.brilaria.zxy.presentation.widget.TopBar;
import com.brilaria.zxy.presentation.widget.WhiteListWebViewClient;

import java.net.URL;
import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.JsonHelper;
import unnamed.WebViewConfig;
import unnamed.CookieUtils;
import unnamed.TopBarHelper;
import unnamed.AppSettings;
import unnamed.UrlWhitelist;
import unnamed.WebViewUtils;

public abstract class BaseWebViewFragment extends BaseFragment {
    protected static final String DEFAULT_TITLE = "";
    protected static final String DEFAULT_TITLE_COLOR = "#000000";
    protected static final String DEFAULT_TOPBAR_COLOR = "#ffffff";

    @Nullable
    @BindView(R.id.top_bar)
    protected TopBar mTopBar;
    @BindView(R.id.main_container)
    protected FrameLayout mMainContainLayout;
    @BindView(R.id.swipe_refresh)
    protected ScrollSwipeRefreshLayout mScrollSwipeRefreshLayout;

    // 有progressBar时，文件加载不显示progressBar
    protected boolean mHasProgress = true;

    protected HBBaseWebView mWebView;
    protected String mLoadUrl;
    /**
     * Taken from the "container_level" argument (default 0) and returned by the containerLevel()
     * override of the web view built in getWebView.
     */
    protected int mContainerLevel;

    /**
     * True only when the "scroll_refresh" argument is exactly the string "true"; anything else,
     * including a missing value, disables pull-to-refresh in startEvent.
     */
    protected boolean scrollRefresh = true;

    protected String mTitle;
    protected String mTitleColor;
    protected String mTopBarColor;
    protected String mPreviousData;

    /**
     * Base URL against which a relative "url" argument is resolved in parseArguments.
     */
    protected String mOldUrl;

    private String mTopBarKey;

    protected View mWebErrView;
    /**
     * Set by showErrorWebPage and cleared by a tap on the error view; while set, onPageFinished
     * will not make the web view visible again.
     */
    protected boolean isInError;

    protected HyBridge mHyBridge;

    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            mOldUrl = arguments.getString("old_url");
            mLoadUrl = arguments.getString("url");
            String scrollRefresh = arguments.getString("scroll_refresh");
            this.scrollRefresh = scrollRefresh != null && scrollRefresh.equals("true");

            try {
                // parse relative link
                URL base = new URL(mOldUrl);
                URL relative = new URL(base, mLoadUrl);
                mLoadUrl = relative.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or missing URL, including a null that the resolution above left in place,
            // falls back to the bundled default page.
            if(TextUtils.isEmpty(mLoadUrl)){
                mLoadUrl = "file:///android_asset/default.html";
            }
            mTitle = arguments.getString("title");

            if (TextUtils.isEmpty(mTitle)) {
                mTitle = DEFAULT_TITLE;
            }
            mPreviousData = arguments.getString("previous_data");
            mTitleColor = arguments.getString("title_color");
            if (TextUtils.isEmpty(mTitleColor)) {
                mTitleColor = DEFAULT_TITLE_COLOR;
            }
            mTopBarColor = arguments.getString("top_bar_color");
            if (TextUtils.isEmpty(mTopBarColor)) {
                mTopBarColor = DEFAULT_TOPBAR_COLOR;
            }
            this.mContainerLevel = arguments.getInt("container_level", 0);
        } else {
            mLoadUrl = "file:///android_asset/default.html";
            mTitle = DEFAULT_TITLE;
            mTitleColor = DEFAULT_TITLE_COLOR;
            mTopBarColor = DEFAULT_TOPBAR_COLOR;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here means a fragment re-created by the system rebuilds every field from its
        // arguments Bundle.
        parseArguments(getArguments());
    }

    @Override
    protected boolean getLazyLoadMode() {
        return true;
    }

    @Override
    protected void startEvent() {
        if (mTopBar != null) {
            mTopBar.setTitle(mTitle);
            mTopBar.setBackgroundColor(mTopBarColor);
            mTopBar.setLeftIconColor(mTitleColor);
            mTopBar.setRightIconColor(mTitleColor);
            mTopBar.setTitleColor(mTitleColor);
            mTopBar.setOnTitleClickListener(new TopBar.OnItemClickListener() {
                @Override
                public void onClick(View view) {
                    // getWebView assigns mWebView itself, so after this call scrollToTop receives
                    // the same instance the fragment holds.
                    if (mWebView == null) {
                        getWebView();
                    }
                    WebViewUtils.scrollToTop(mWebView);
                }
            });
        }
        if(scrollRefresh){
            mScrollSwipeRefreshLayout.setEnabled(true);
            mScrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped right after reload is requested, so it does not wait
                    // for the page to finish.
                    mWebView.reload();
                    mScrollSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }else{
            mScrollSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void onRefreshWeb() {
        mWebView.reload();
    }

    @Override
    protected void lazyLoad() {
        // One bridge is created per fragment and reused if lazyLoad runs again.
        if (mHyBridge == null) {
            mHyBridge = HyBridge.create();
        }

        if (mWebView == null) {
            mWebView = getWebView();
        }

        // The swipe layout is given the web view as its child so it can tell whether the page is
        // scrolled before starting a refresh.
        mMainContainLayout.addView(mWebView);
        mScrollSwipeRefreshLayout.setChildViewGroup(mWebView);

        // Cookies are copied before loadUrl so that the first request already carries them.
        syncCookie(mLoadUrl);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        String urlScheme = Uri.parse(mLoadUrl).getScheme();
        if ("file".equals(urlScheme)) {
            mHasProgress = false;
        }
        mWebView.loadUrl(mLoadUrl);
    }

    public TopBar getTopBar(String topBarKey) {
        mTopBarKey = topBarKey;
        return mTopBar;
    }

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The bridge consumes prompts it recognises; any other prompt gets the default
            // WebChromeClient handling.
            if (mHyBridge.handlePrompt(view, message, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mTopBar != null && mHasProgress) {
                mTopBar.setProgress(newProgress);
            }
        }
    };

    protected WebViewClient mWebViewClient = new WhiteListWebViewClient() {
        // Tracks the latest navigation event: onPageStarted sets pageStartedState and
        // shouldOverrideUrlLoading sets urlOverrideState.
        private final int pageStartedState = 1;
        private final int urlOverrideState = 2;
        private int loadState;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadState = urlOverrideState;
            // When WebViewConfig handles the URL, returning true keeps the WebView from loading
            // it; otherwise the whitelist client decides.
            if (!WebViewConfig.overrideUrlLoading(view, url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            this.loadState = pageStartedState;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bridge is attached only to whitelisted URLs, and doAfterInjectJS runs once its
            // script injection reports ready.
            if (UrlWhitelist.isUrlAllowed(url)) {
                mHyBridge.attachWithFragment(view, BaseWebViewFragment.this, new HyBridge.InjectJSListener() {
                    @Override
                    public void onReady() {
                        doAfterInjectJS();
                    }
                });
            }
            // Progress is completed only if the last event was a page start. For example, start
            // then finish gives 100, but an override after the start leaves loadState at 2 and
            // skips this.
            if (loadState == pageStartedState && mTopBar != null) {
                mTopBar.setProgress(100);
                mTopBar.setLoadComplete(true);
            }
            // The page is shown again only when no error is pending and the WebView is on the URL
            // this fragment loaded, not on a page reached by navigation.
            if (!isInError && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().equals(mLoadUrl)) {
                mWebView.setVisibility(View.VISIBLE);
                if (mWebErrView != null) {
                    mWebErrView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the request-based overload below handles errors, so this legacy callback
            // returns early there.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            // Errors for other resources are ignored. For example, an image failing on a page
            // whose current and original URLs both differ from failingUrl returns here, as does a
            // null failingUrl with any code other than ERROR_BAD_URL.
            if ((failingUrl != null && !TextUtils.isEmpty(view.getUrl()) && !TextUtils.isEmpty(view.getOriginalUrl()) && !failingUrl.equals(view.getUrl()) && !failingUrl.equals(view.getOriginalUrl()))
                    || (failingUrl == null && errorCode != WebViewClient.ERROR_BAD_URL)) {
                return;
            }
            showErrorWebPage();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the main document shows the error page; sub-resource failures are
            // ignored.
            if (request.isForMainFrame() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 在6.0以上执行
                showErrorWebPage();
            }
        }
    };

    /**
     * Empty hook for subclasses, called once the bridge has injected its script into a whitelisted
     * page.
     */
    protected void doAfterInjectJS() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before lazyLoad has built the web view, so the web view is created here
        // to give PageModule an instance.
        if (mWebView == null) {
            mWebView = getWebView();
        }
        PageModule.onResume(mWebView);
    }

    @Override
    public void onPause() {
        PageModule.onPause(mWebView);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageModule.onStop(mWebView);
    }

    @Override
    public void onDestroy() {
        if (mHyBridge != null) {
            mHyBridge.release();
        }
        if (mWebView != null) {
            // The web view is blanked and its history cleared, then removed from its parent before
            // destroy, and finally nulled so later callbacks skip this block.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Same teardown as onDestroy. Because the field is nulled here, onDestroy only tears down
        // a web view if one was created after the view was destroyed.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Copies the cookies stored for this URL into the WebView store, one cookie's toString() per
     * call.
     */
    protected void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this particular web view as well as cookies in
        // general.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        // The stored cookie list is looked up by the okhttp HttpUrl form of the URL, and each
        // non-null cookie is written back under the original string URL.
        List<Cookie> allCookies = CookieUtils.loadCookies(HttpUrl.parse(url));
        for (Cookie cookie : allCookies) {
            if (cookie != null) {
                cookieManager.setCookie(url, cookie.toString());
            }
        }
    }

    protected HBBaseWebView getWebView() {
        // The web view is built once, and only when a context is present; otherwise the current
        // field, possibly null, is returned.
        if (mWebView == null && mContext != null) {
            mWebView = new HBBaseWebView(mContext) {
                @Override
                public int containerLevel() {
                    return mContainerLevel;
                }

            };
            WebViewConfig.configureSettings(mWebView.getSettings());
        }
        return mWebView;
    }

    /**
     * At the bottom when the web view cannot scroll further down.
     */
    protected boolean isScrollToBottom(){
        // A direction of 1 asks about scrolling down, so false means the content is already at its
        // bottom edge.
        if (!mWebView.canScrollVertically(1)) {
            return true;
        }
        return false;
    }

    protected boolean isScrollToTop(){
        // A scroll offset of 0 means the page is at its very top.
        return mWebView.getScrollY() == 0;
    }

    @SuppressLint("InflateParams")
    public void showErrorWebPage() {
        // The error view is inflated and added to the container only on the first error; later
        // errors just toggle its visibility.
        if (mWebErrView == null) {
            if (getActivity() != null) {
                mWebErrView = getActivity().getLayoutInflater().inflate(R.layout.view_error_webpage, null);
                mMainContainLayout.addView(mWebErrView);
                mWebErrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before reloading, and the web view is shown again
                                    // for the reload.
                                    isInError = false;
                                    onRefreshWeb();
                                    mWebErrView.setVisibility(View.GONE);
                                    mWebView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }
        }
        // The error view and the web view swap visibility, and isInError holds onPageFinished back
        // until the user taps to retry.
        mWebErrView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isInError = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Top-bar state is stored as JSON under "topBarMap", the key onViewStateRestored reads.
        outState.putString("topBarMap", new JsonHelper().toJson(TopBarHelper.readTopBar(mTopBar)));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle outState) {
        super.onViewStateRestored(outState);
        // The bundle is null on first creation, so nothing is restored then.
        if (outState != null) {
            HBMap topBarMap = new WritableHBMap.DefaultWritableHBMap();
            try {
                // If parsing fails, topBarMap stays an empty map and the stored fallback below is
                // used.
                topBarMap = new JsonHelper().fromJson(String.valueOf(outState.get("topBarMap")), WritableHBMap.DefaultWritableHBMap.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored "top_bar_key" entry is used when the saved map is null or empty or there
            // is no top bar. It is deleted after reading even if it could not be applied, and a
            // missing entry just logs ItemNotFoundException.
            if (topBarMap == null || topBarMap.isEmpty() || mTopBar == null) {
                try {
                    String map3 = AppSettings.getInstance().getStore().getString("top_bar_key");
                    topBarMap = new JsonHelper().fromJson(String.valueOf(map3), WritableHBMap.DefaultWritableHBMap.class);
                    if (topBarMap != null && !topBarMap.isEmpty() && mTopBar != null) {
                        TopBarHelper.applyTopBar(getContext(), topBarMap, mTopBar);
                    }
                    // 读完就把原来的删除掉
                    AppSettings.getInstance().getStore().remove("top_bar_key");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                TopBarHelper.applyTopBar(getContext(), topBarMap, mTopBar);
            }
        }
    }
}
