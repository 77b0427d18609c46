/*
 * Hosts one in-app web page: the launching Intent is read before the base class sets up the
 * screen, then startEvent creates a single web view, puts it in the main container, copies stored
 * cookies for the target URL into the platform cookie store, and loads that URL with any headers
 * that were passed in. A chrome client sends page progress to the bar, lets the bridge handle
 * JavaScript prompts first, and opens an image picker for file chooser requests; the picked result
 * comes back through onActivityResult. A view client attaches the bridge on whitelisted URLs,
 * switches between the page and an inflated error view, and refreshes the back and forward icons.
 * Lifecycle callbacks are forwarded to PageModule, and onDestroy takes the web view down.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilaria.hybridge.HyBridge;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.modules.PageModule;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.widget.AnimateHorizontalProgressBar;
import com.brilaria.zxy.presentation.widget.ScrollSwipeRefreshLayout;
import com.brilaria.zxy.presentation.widget.WhiteListWebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.CookieUtils;
import unnamed.JsonHelper;
import unnamed.TopBarHelper;
import unnamed.UrlWhitelist;
import unnamed.WebViewConfig;

public class BrowserWebViewActivity extends BaseActivity {
    /**
     * parseIntent uses this when the url extra is missing or empty; because it is an instance
     * field, a subclass can assign a different value in its own initializer, which has already run
     * by the time onCreate reads it.
     */
    protected String DEFAULT_URL = "file:///android_asset/default.html";
    protected static final String DEFAULT_TITLE = "";
    protected static final String DEFAULT_TOPBAR_COLOR = "#ffffff";
    protected static final String DEFAULT_TITLE_COLOR = "#000000";
    /**
     * Request code that matches the picker result in onActivityResult to the pending file chooser
     * callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 500;

    @BindView(R.id.icon_back)
    ImageView iconBack;
    @BindView(R.id.icon_forward)
    ImageView iconForward;
    @BindView(R.id.icon_close)
    ImageView iconClose;
    @BindView(R.id.progress)
    protected AnimateHorizontalProgressBar mProgress;
    @BindView(R.id.main_container)
    protected FrameLayout mMainContainLayout;
    @BindView(R.id.swipe_refresh)
    protected ScrollSwipeRefreshLayout mScrollSwipeRefreshLayout;

    /**
     * Created lazily by getWebView and set back to null in onDestroy.
     */
    protected HBBaseWebView mWebView;
    /**
     * Read from the container_level extra, with a default of 0, and reported as containerLevel by
     * the web view subclass created in getWebView.
     */
    protected int mWebViewLevel;
    protected HyBridge mHyBridge;
    protected String mLoadUrl;
    protected String mTopBarKey;

    /**
     * File chooser callback stored by onShowFileChooser; onActivityResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Set by showErrorWebPage and cleared when the error view is tapped; while it is true,
     * onPageFinished leaves the web view hidden.
     */
    protected boolean isInError;
    protected View mWebErrView;
    protected String mPreviousData;
    protected Map<String, String> headerMap;
    protected String mTopBarColor;
    /**
     * Set to false in startEvent when the load URL uses the file scheme, and set back to true by
     * the refresh button.
     */
    protected boolean mHasProgress = true;
    protected boolean scrollRefresh = false; //打开的webview是否可以滚动刷新

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that every field it fills is set before any base-class
        // setup in onCreate runs.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startEvent() {
        // The bridge and the web view are created only when they are missing; settings are applied
        // only when this call creates the view.
        if (mHyBridge == null) {
            mHyBridge = HyBridge.create();
        }
        if (mWebView == null) {
            mWebView = getWebView();
            WebViewConfig.configureSettings(mWebView.getSettings());
        }
        // addView needs a view with no parent; onDestroy removes the view from this parent before
        // destroying it.
        mMainContainLayout.addView(mWebView);

        mScrollSwipeRefreshLayout.setChildViewGroup(mWebView);
        mScrollSwipeRefreshLayout.setEnabled(true);
        mScrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off right after reload is requested, without waiting for
                // the page to finish.
                mWebView.reload();
                mScrollSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Cookies must reach CookieManager before loadUrl so that the first request carries them;
        // this also needs mWebView to be non-null for the third-party cookie setting.
        syncCookie(mLoadUrl);

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        if (Uri.parse(mLoadUrl).getScheme().equals("file")) {
            mHasProgress = false;
        }
        // Extra headers come from the http_headers extra; when none were given, an empty map is
        // passed.
        mWebView.loadUrl(mLoadUrl, headerMap == null ? new HashMap<>() : headerMap);
        mWebView.onResume();
    }

    @Override
    protected boolean isNormalStatusBar() {
        return true;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_browser_web_view;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: release the bridge, blank the page and clear the history, detach the
        // view from its container, and only then destroy it and drop the reference.
        mHyBridge.release();
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // PageModule receives the web view at each lifecycle step.
        PageModule.onPause(mWebView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If onDestroy has not run yet but the view is null, getWebView rebuilds it so that
        // PageModule always gets a view.
        if (mWebView == null) {
            mWebView = getWebView();
        }
        PageModule.onResume(mWebView);
        super.onResume();
    }

    @Override
    protected void onStop() {
        PageModule.onStop(mWebView);
        super.onStop();
    }

    protected void parseIntent(Intent intent) {
        scrollRefresh = intent.getBooleanExtra("scroll_refresh", false);

        mWebViewLevel = intent.getIntExtra("container_level", 0);
        String headerString = intent.getStringExtra("http_headers");
        if (headerString != null) {
            // The header extra is JSON that JsonHelper turns into a HashMap; for example,
            // {"X-A":"1"} gives one header.
            headerMap = new JsonHelper().fromJson(headerString, HashMap.class);
        }
        mLoadUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mLoadUrl)) {
            mLoadUrl = DEFAULT_URL;
        }
        // A top bar key that is already set is kept; the extra is read only when none is set.
        if (mTopBarKey == null) {
            mTopBarKey = intent.getStringExtra("top_bar_key");
        }
        // The bar color comes from the page params for that key and falls back to #ffffff when the
        // params or the color are missing or empty.
        HBMap params = TopBarHelper.getPageParams(mTopBarKey);
        if (params != null) {
            mTopBarColor = params.getString("top_bar_color");
        }
        if (TextUtils.isEmpty(mTopBarColor)) {
            mTopBarColor = DEFAULT_TOPBAR_COLOR;
        }
        // 获取上一个页面给的信息
        mPreviousData = intent.getStringExtra("previous_data");
    }

    public String getPreviousData() {
        return mPreviousData;
    }

    protected void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        // Cookies kept for this URL by CookieUtils are written one by one into CookieManager under
        // the same URL, and null entries are skipped.
        List<Cookie> cookies = CookieUtils.loadCookies(HttpUrl.parse(url));
        for (Cookie cookie : cookies) {
            if (cookie != null) {
                // okhttp's Cookie.toString gives a Set-Cookie style string, which is the form
                // setCookie takes.
                cookieManager.setCookie(url, cookie.toString());
            }
        }
    }

    protected boolean isScrollToBottom() {
        // canScrollVertically(1) is false when no content remains below the visible area.
        return !mWebView.canScrollVertically(1);
    }

    protected boolean isScrollToTop() {
        int webViewFromTop = mWebView.getScrollY();
        return webViewFromTop == 0;
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for this request code are handled, and only while a callback is waiting.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            Uri[] returnuri = null;
            // On a cancel or with no data, returnuri stays null, which tells the web view that no
            // file was chosen.
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // With multi-select, ClipData gives one Uri for each item.
                if (clipData != null) {
                    returnuri = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        returnuri[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData array; for example, three clip items plus a
                // data string give a one-element array.
                if (dataString != null) {
                    returnuri = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Each stored callback gets exactly one value, null included; clearing the field stops
            // a second delivery.
            uploadMessageAboveL.onReceiveValue(returnuri);
            uploadMessageAboveL = null;
        }
    }

    /**
     * 获取WebView，不存在时先创建
     */
    protected HBBaseWebView getWebView() {
        if (mWebView == null) {
            // The anonymous subclass reports mWebViewLevel as its container level.
            mWebView = new HBBaseWebView(BrowserWebViewActivity.this) {
                @Override
                public int containerLevel() {
                    return mWebViewLevel;
                }
            };
        }
        // DOM storage is enabled on every call, not only when the view is created.
        mWebView.getSettings().setDomStorageEnabled(true);
        return mWebView;
    }

    @Override
    public void onBackPressedSupport() {
        // The hardware back key walks back through page history first and leaves the activity only
        // at the start of that history.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @OnClick(R.id.icon_back)
    void back() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        }
        // Redraws the arrows after navigating so they show whether back and forward are still
        // possible.
        refreshIcon();
    }

    @OnClick(R.id.icon_forward)
    void forward() {
        if (getWebView().canGoForward()) {
            getWebView().goForward();
        }
        refreshIcon();
    }

    @OnClick(R.id.icon_refresh)
    void refresh() {
        // Scrolls to the top and turns progress on again before reloading.
        mWebView.scrollTo(0, 0);
        mHasProgress = true;
        mWebView.reload();
        refreshIcon();
    }

    @OnClick(R.id.icon_close)
    void close() {
        // WebView 在 onDestroy 中统一销毁
        finish();
    }

    private void refreshIcon() {
        HBBaseWebView webView = getWebView();
        // Each arrow shows its normal drawable when that navigation is possible and the _unable
        // drawable when it is not.
        iconBack.setImageResource(webView.canGoBack() ? R.drawable.icon_arrow_left_browser : R.drawable.icon_arrow_left_browser_unable);
        iconForward.setImageResource(webView.canGoForward() ? R.drawable.icon_arrow_right_browser : R.drawable.icon_arrow_right_browser_unable);
    }

    /**
     * 设置进度条，如果进度不小于95，隐藏进度条
     */
    protected void setProgressBar(int progress) {
        // mProgress is null once the bindings are cleared, so updates are then ignored.
        if (mProgress != null) {
            // Values of 95 or more hide the bar; for example, 40 shows the bar at 40 and 96 hides
            // it, and onPageFinished passes 100 to force it hidden.
            if (progress < 95) {
                if (mProgress.getVisibility() == View.GONE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mProgress.setProgress(progress);
            } else {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The bridge sees each prompt first; a prompt it handles returns true, so no dialog is
            // shown.
            if (mHyBridge.handlePrompt(view, message, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setProgressBar(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Keeps the callback until onActivityResult delivers the pick; returning true tells
            // the web view that the callback will be called.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    };

    /**
     * 基础处理WebViewClient,处理内部外部url，和错误信息
     */
    protected WebViewClient mWebViewClient = new WhiteListWebViewClient() {
        // state records which callback ran last: 1 for onPageStarted and 2 for
        // shouldOverrideUrlLoading.
        private final int pageStartedState = 1;
        private final int urlOverrideState = 2;
        private int state;

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            state = urlOverrideState;
            // WebViewConfig can take over the URL; otherwise the whitelist base class decides.
            if (WebViewConfig.overrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            state = pageStartedState;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The bridge is attached only for URLs the whitelist allows, and doAfterInjectJS runs
            // once the bridge reports that it is ready.
            if (UrlWhitelist.isUrlAllowed(url)) {
                mHyBridge.attach(webView, new HyBridge.InjectJSListener() {
                    @Override
                    public void onReady() {
                        doAfterInjectJS();
                    }
                });
            }
            doAfterPageFinished();
            setProgressBar(100);
            // The page is shown and the error view hidden only when there is no error and the
            // finished URL equals mLoadUrl; after a redirect or a move to another URL, visibility
            // is left as it is.
            if (isInError || TextUtils.isEmpty(webView.getUrl()) || !webView.getUrl().equals(mLoadUrl)) {
                return;
            }
            mWebView.setVisibility(View.VISIBLE);
            if (mWebErrView != null) {
                mWebErrView.setVisibility(View.GONE);
            }
        }

        /**
         * 安卓6（api>=23）的错误通知会走onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error)
         * @param webView WebView
         * @param i 错误码
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            //安卓6以上由另一个onReceivedError处理，所以直接返回
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            // && binds tighter than ||, so this returns when the failing URL is known and differs
            // from both the current and the original URL, or when the failing URL is null and the
            // code is not -12.
            if ((s1 != null && !TextUtils.isEmpty(webView.getUrl()) && !TextUtils.isEmpty(webView.getOriginalUrl())) &&
                    (!s1.equals(webView.getUrl()) && !s1.equals(webView.getOriginalUrl())) ||
                    (s1 == null && i != -12)) {
                return;
            }
            showErrorWebPage();
        }

        /**
         * 安卓6（api>=23）的错误通知会走这个函数
         * @param view WebView
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //发现是主页面的错误再显示
            if(request.isForMainFrame() && Build.VERSION.SDK_INT >= 23) {
                showErrorWebPage();
            }
        }
    };

    /**
     * Subclass hook called from onPageFinished; by default it refreshes the arrow icons.
     */
    protected void doAfterPageFinished() {
        refreshIcon();
    }

    /**
     * Empty hook for subclasses, run after the bridge has injected its script.
     */
    protected void doAfterInjectJS() {
    }

    @SuppressLint("InflateParams")
    private void showErrorWebPage() {
        // The error view is inflated only once, with no parent, then added to the container above
        // the page and reused after that.
        if (mWebErrView == null) {
            mWebErrView = getLayoutInflater().inflate(R.layout.view_error_webpage, null);
            mMainContainLayout.addView(mWebErrView);
            mWebErrView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A tap clears the error flag, reloads, and hides the error view; the
                            // web view becomes visible again in onPageFinished if the reload ends
                            // at mLoadUrl.
                            isInError = false;
                            onRefreshWeb();
                            mWebErrView.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        mWebErrView.setVisibility(View.VISIBLE);
        // Hides the page and sets the flag so that a later onPageFinished does not show the failed
        // page again.
        mWebView.setVisibility(View.GONE);
        isInError = true;
    }

    private void onRefreshWeb() {
        mWebView.reload();
    }

}
