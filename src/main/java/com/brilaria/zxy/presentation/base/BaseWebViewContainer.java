/*
 * Hosts a web page inside a HyBridge-enabled web view, under a top bar and an optional
 * pull-to-refresh layout. The intent is read first to get the URL, top bar key, colour and
 * previous data. startEvent then obtains the view from the subclass's getWebView, copies stored
 * cookies into the WebView cookie store, installs the two clients and loads the URL. The chrome
 * client routes JS prompts to the bridge, progress to the top bar, and file picks to an image
 * chooser whose result comes back through onActivityResult. The view client attaches the bridge to
 * allowed pages when they finish, and shows an error view for main-frame failures. Top bar state
 * is stored as JSON when saving and applied again when restoring.
 */
package com.brilaria.zxy.presentation.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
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
import android.webkit.ValueCallback;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * 一个WebViewContainer，包含了
 * 注入JS，
 * 设置WebView
 * 修改TopBar
 */
public abstract class BaseWebViewContainer extends BaseActivity {
    protected static final String DEFAULT_TITLE = "";
    protected static final String DEFAULT_TITLE_COLOR = "#000000";
    /**
     * parseIntent falls back to this colour when the page params give no top_bar_color or an empty
     * one.
     */
    protected static final String DEFAULT_TOPBAR_COLOR = "#ffffff";

    @BindView(R.id.top_bar)
    protected TopBar mTopBar;
    @BindView(R.id.main_container)
    protected FrameLayout mMainContainLayout;
    @BindView(R.id.swipe_refresh)
    protected ScrollSwipeRefreshLayout mScrollSwipeRefreshLayout;

    /**
     * Callback from the page's file chooser, held until onActivityResult answers it and then
     * cleared, so a later result with the same request code is ignored.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 500;
    /**
     * Extra HTTP headers for the first load; when null, an empty map is sent instead.
     */
    protected Map<String, String> headerMap;

    /**
     * Key that TopBarHelper uses to look up the page params; parseIntent only fills it from the
     * intent while it is still null, so a value set earlier is kept.
     */
    protected String mTopBarKey;
    protected View mWebErrView;
    protected HyBridge mHyBridge;
    protected HBBaseWebView mWebView;
    protected String mTopBarColor;
    protected String mPreviousData;

    /**
     * Asset page that is loaded when the intent's url extra is missing or empty.
     */
    protected String DEFAULT_URL = "file:///android_asset/default.html";
    protected String mLoadUrl;
    /**
     * Controls whether load progress is shown on the top bar; startEvent clears it for file: URLs.
     */
    protected boolean mHasProgress = true;
    /**
     * Must be set before startEvent runs, because pull-to-refresh is enabled or disabled only
     * there.
     */
    protected boolean scrollRefresh = false;

    /**
     * Set by showErrorWebPage and cleared by tapping the error view; while it is true,
     * onPageFinished won't show the web view again.
     */
    protected boolean isInError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent is read before the parent's onCreate, so mLoadUrl, mTopBarKey and
        // mTopBarColor are already set while it runs.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startEvent() {
        mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                BaseWebViewContainer.this.finish();
            }
        });
        mTopBar.setOnLeftTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                BaseWebViewContainer.this.finish();
            }
        });

        TopBarHelper.applyTopBar(BaseWebViewContainer.this, TopBarHelper.getPageParams(mTopBarKey), mTopBar);

        // An existing bridge or web view is reused; the settings are configured only when the view
        // is created here.
        if (mHyBridge == null) {
            mHyBridge = HyBridge.create();
        }

        if (mWebView == null) {
            mWebView = getWebView();
            WebViewConfig.configureSettings(mWebView.getSettings());
        }

        mMainContainLayout.addView(mWebView);
        // The refresh layout is given the web view as the child it checks when deciding whether a
        // pull should trigger a refresh.
        mScrollSwipeRefreshLayout.setChildViewGroup(mWebView);

        if (this.scrollRefresh) {
            mScrollSwipeRefreshLayout.setEnabled(true);
            mScrollSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mWebView.reload();
                    // The spinner is stopped right after reload is requested, not when the page
                    // finishes.
                    mScrollSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            mScrollSwipeRefreshLayout.setEnabled(false);
        }

        // Cookies are copied before loadUrl so that they are in the WebView store for the first
        // request.
        syncCookie(mLoadUrl);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Local file: pages, such as DEFAULT_URL, don't push progress to the top bar.
        if (Uri.parse(mLoadUrl).getScheme().equals("file")) {
            mHasProgress = false;
        }
        mWebView.loadUrl(mLoadUrl, headerMap == null ? new HashMap<String, String>() : headerMap);
        mWebView.onResume();

        mTopBar.setOnTitleClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                WebViewUtils.scrollToTop(mWebView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        //释放HyBridge
        this.mHyBridge.release();
        // The view's content and history are blanked, and the view is detached from its parent
        // before destroy, as WebView requires.
        if (mWebView != null) {
            //退出之前清除数据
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
        PageModule.onPause(mWebView);
        //保存数据
        onSaveInstanceState(new Bundle());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A view is obtained from the subclass if there is none yet, so PageModule.onResume
        // receives one.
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
        mLoadUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mLoadUrl)) {
            // Example: a url extra of "" or no extra at all loads DEFAULT_URL.
            mLoadUrl = DEFAULT_URL;
        }

        if (this.mTopBarKey == null) {
            mTopBarKey = intent.getStringExtra("top_bar_key");
        }

        HBMap topBarMap = TopBarHelper.getPageParams(this.mTopBarKey);

        if (topBarMap != null) {
            this.mTopBarColor = topBarMap.getString("top_bar_color");
        }

        if (TextUtils.isEmpty(mTopBarColor)) {
            this.mTopBarColor = DEFAULT_TOPBAR_COLOR;
        }

        // May be null when the launcher sent no previous_data; it is exposed through
        // getPreviousData.
        mPreviousData = intent.getStringExtra("previous_data");
    }

    public String getPreviousData() {
        return mPreviousData;
    }

    /**
     * Takes the cookies that CookieUtils holds for the URL as OkHttp Cookie objects and writes
     * each one into CookieManager in Set-Cookie form, skipping null entries. Third-party cookies
     * are accepted for this web view.
     */
    protected void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        List<Cookie> cookies = CookieUtils.loadCookies(HttpUrl.parse(url));
        for (Cookie cookie : cookies) {
            if (cookie != null) {
                cookieManager.setCookie(url, cookie.toString());
            }
        }
    }

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts that the bridge handles are consumed by returning true; any other prompt
            // gets the default dialog handling.
            if (mHyBridge.handlePrompt(view, message, result)) {
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mTopBar != null && mHasProgress) {
                mTopBar.setProgress(newProgress);
            }
            // Subclasses always receive the progress through setProgressBar, even when the top bar
            // doesn't show it.
            setProgressBar(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits to answering the callback later; the request's own parameters
            // are ignored, and the picker always asks for images.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    };

    protected WebViewClient mWebViewClient = new WhiteListWebViewClient() {

        // loadState records whether the most recent event was a page start or a URL override.
        // Example: A starts (1), then redirects to B (2), so A's finish skips completing the top
        // bar; B starts (1), and B's finish marks the load complete.
        private static final int stateStarted = 1;
        private static final int stateUrlOverride = 2;

        private int loadState;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadState = stateUrlOverride;
            if (WebViewConfig.overrideUrlLoading(view, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            loadState = stateStarted;
            super.onPageStarted(view, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bridge is attached only to whitelisted URLs; doAfterInjectJS runs once it
            // reports that it is ready.
            if (UrlWhitelist.isUrlAllowed(url)) {
                mHyBridge.attach(view, new HyBridge.InjectJSListener() {
                    @Override
                    public void onReady() {
                        doAfterInjectJS();
                    }
                });
            }
            doAfterPageFinished();
            if (loadState == stateStarted) {
                if (mTopBar != null) {
                    mTopBar.setProgress(100);
                    mTopBar.setLoadComplete(true);
                }
            }

            setProgressBar(100);

            // The web view is shown again only when there is no error and its current URL exactly
            // equals mLoadUrl; after the page navigates elsewhere, its visibility is left as it
            // is.
            if (!isInError && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().equals(mLoadUrl)) {
                mWebView.setVisibility(View.VISIBLE);
                if (mWebErrView != null) {
                    mWebErrView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // 在API级别23之前也需要处理此项!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

            // When all three URLs are known, only a failure of the current or original URL counts
            // as a page failure. When failingUrl is null, only code -12
            // (WebViewClient.ERROR_BAD_URL) shows the error page. A non-null failingUrl with an
            // empty current or original URL always shows it.
            if (failingUrl != null && !TextUtils.isEmpty(webView.getUrl()) && !TextUtils.isEmpty(webView.getOriginalUrl())) {
                if (!failingUrl.equals(webView.getUrl()) && !failingUrl.equals(webView.getOriginalUrl())) {
                    return;
                }
            } else {
                if (failingUrl == null) {
                    if (errorCode == -12) {

                    } else {
                        return;
                    }
                }
            }

            showErrorWebPage();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //判断请求的是不是一级页面
            if (request.isForMainFrame() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //自定义错误显示页
                showErrorWebPage();
            }
        }
    };

    protected boolean isScrollToBottom() {
        // canScrollVertically(1) is false once no more content lies below the viewport.
        return !mWebView.canScrollVertically(1);
    }

    protected boolean isScrollToTop() {
        return mWebView.getScrollY() == 0;
    }

    protected void setProgressBar(int newProgress) {

    }

    /**
     * JS注入完成后的回调
     */
    protected void doAfterInjectJS() {

    }

    /**
     * 页面加载完成后的回调
     */
    protected void doAfterPageFinished() {

    }

    /**
     * @return 生成webView
     */
    protected abstract HBBaseWebView getWebView();

    /**
     * This only records the key and returns the bar; it does not apply the key's params.
     */
    public TopBar getTopBar(String topBarKey) {
        mTopBarKey = topBarKey;
        return mTopBar;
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
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    /**
     * 显示网络错误页面
     */
    @SuppressLint("InflateParams")
    public void showErrorWebPage() {
        if (mWebErrView == null) {
            // The error view is inflated and added to the container only once; later calls just
            // toggle visibility.
            mWebErrView = getLayoutInflater().inflate(R.layout.view_error_webpage, null);
            mMainContainLayout.addView(mWebErrView);
            mWebErrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isInError = false;
                            onRefreshWeb();
                            mWebErrView.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        mWebErrView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isInError = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存TopBar
        WritableHBMap topBar = TopBarHelper.readTopBar(mTopBar);
        // The top bar's current state is stored as JSON under "topBarMap".
        outState.putString("topBarMap", new JsonHelper().toJson(topBar));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HBMap topBarMap = new WritableHBMap.DefaultWritableHBMap();
        try {
            // If parsing fails, the empty default map is kept, so the fallback branch runs.
            topBarMap = new JsonHelper().fromJson(String.valueOf(savedInstanceState.get("topBarMap")), WritableHBMap.DefaultWritableHBMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topBarMap != null && !topBarMap.isEmpty() && mTopBar != null) {
            TopBarHelper.applyTopBar(this, topBarMap, mTopBar);
        } else {
            try {
                // The fallback JSON is read from the "top_bar_key" app setting, applied, and then
                // removed so that it is used only once. If the setting is absent, getString
                // throws, the exception is logged, and nothing is applied.
                String serTopBarKey = AppSettings.getInstance().getStore().getString("top_bar_key");
                topBarMap = new JsonHelper().fromJson(String.valueOf(serTopBarKey), WritableHBMap.DefaultWritableHBMap.class);
                if (topBarMap != null && !topBarMap.isEmpty() && mTopBar != null) {
                    TopBarHelper.applyTopBar(this, topBarMap, mTopBar);
                }
                AppSettings.getInstance().getStore().remove("top_bar_key");
            } catch (ItemNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void onRefreshWeb() {
        mWebView.reload();
    }
}
