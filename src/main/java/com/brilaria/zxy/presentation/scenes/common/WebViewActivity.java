/*
 * Hosts a web page in an activity built on BaseWebViewContainer and configures it from intent
 * extras. parseIntent reads and normalizes the extras, and onCreate's switch relies on the values
 * it stores. onCreate then chooses between two layouts: the page placed below the top bar, with an
 * optional comment bar, or a transparent top bar over a translucent status bar that turns opaque
 * as the user scrolls. The comment bar comes from a ViewStub that is inflated on the first
 * getCommentBar call. getWebView builds a web view that reports mWebViewLevel as its container
 * level.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer;
import com.brilaria.zxy.presentation.scenes.comment.activity.CommentActivity;
import com.brilaria.zxy.presentation.widget.CommentBar;

import java.util.HashMap;

import unnamed.Alerter;
import unnamed.JsonHelper;
import unnamed.LogUtil;
import unnamed.StatusBarUtils;

/**
 * 通用的WebView容器
 */
public class WebViewActivity extends BaseWebViewContainer {
    @BindView(R.id.comment_bar_stub)
    ViewStub commentBarStub;

    /**
     * Holds the views inside the stub's layout, which exist only after inflation, so they are
     * bound to the inflated root rather than to the activity.
     */
    class CommentBarRoot {
        @BindView(R.id.comment_bar)
        CommentBar commentBar;

        CommentBarRoot(@NonNull View root) {
            ButterKnife.bind(this, root);
        }

        public CommentBar getCommentBar() {
            return commentBar;
        }
    }

    private CommentBarRoot commentBarRoot;
    @NonNull
    public CommentBar getCommentBar() {
        // Caching the holder makes the stub inflate only once, because ViewStub.inflate removes
        // the stub from its parent and a second call would fail.
        if (commentBarRoot == null)
            commentBarRoot = new CommentBarRoot(commentBarStub.inflate());
        return commentBarRoot.getCommentBar();
    }

    /**
     * Accepted values of the page_roof_align extra; any other non-empty value falls into the
     * normal branch through the switch's default label.
     */
    protected static final String DEFAULT_PAGE_ROOF_ALIGN = "normal";
    protected static final String STATUS_BAR_PAGE_ROOF_ALIGN = "status_bar";

    protected String mPageRoofAlign;
    protected String mPageType;
    /**
     * Read from container_level (default 0) and returned by the web view's containerLevel.
     */
    protected int mWebViewLevel;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A switch on a null String throws NullPointerException, so this depends on parseIntent
        // replacing a null or empty extra with "normal" first.
        switch (mPageRoofAlign) {

            default:
            case DEFAULT_PAGE_ROOF_ALIGN:
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Starts the page container below the top bar; the page-type cases may also end it
                // above the comment bar.
                containerParams.addRule(RelativeLayout.BELOW, R.id.top_bar);

                switch (mPageType) {
                    case "default":
                        break;

                    case "article":
                        CommentBar commentBar = getCommentBar();
                        // Comments stay allowed when the allow_comment extra is absent.
                        boolean allowComment = getIntent().getBooleanExtra("allow_comment", true);
                        // Final so the click listener can capture it; a missing source_id is
                        // passed on to CommentActivity as null.
                        final String sourceId = getIntent().getStringExtra("source_id");
                        commentBar.setAllowComment(allowComment);
                        commentBar.setOnInputViewClickListener(new CommentBar.OnItemClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent commentIntent = new Intent(WebViewActivity.this, CommentActivity.class);
                                commentIntent.putExtra("source_id", sourceId);
                                startActivity(commentIntent);
                            }
                        });

                        // Stops the page above the comment bar's root so the two do not overlap.
                        containerParams.addRule(RelativeLayout.ABOVE, R.id.comment_bar_root);
                        break;

                    case "review":
                        // Review pages show only the input view and get no click listener here.
                        getCommentBar().showOnlyInputView();
                        containerParams.addRule(RelativeLayout.ABOVE, R.id.comment_bar_root);
                        break;

                    default:
                        // Unknown page types are normalized to "default", so they get no comment
                        // bar.
                        mPageType = "default";
                }

                mScrollSwipeRefreshLayout.setLayoutParams(containerParams);

                StatusBarUtils.setStatusBarColor(this, mTopBarColor);
                break;

            case STATUS_BAR_PAGE_ROOF_ALIGN:

                /* 修改 top-bar 的 margin */
                RelativeLayout.LayoutParams topBarParams;
                // The cast assumes the top bar's parent is a RelativeLayout.
                topBarParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
                // Pushes the top bar down by the status bar height so it is not drawn under the
                // now translucent status bar.
                topBarParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mTopBar.setLayoutParams(topBarParams);

                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mTopBar.setBackgroundColor(Color.TRANSPARENT);
                mTopBar.setDividerColor(Color.TRANSPARENT);

                /*滚动监听*/
                mWebView.setOnScrollChangedCallback(new HBBaseWebView.OnScrollChangedCallback() {
                    @Override
                    public void onScroll(int l, int t, int oldl, int oldt) {
                        LogUtil.debug("l   :" + l + "\n" + "t   :" + t + "\n" + "oldl:" + oldl + "\n" + "oldt:" + oldt);
                        // Example: scrolling down from oldt=600 to t=620 makes the bar opaque, and
                        // scrolling up from oldt=400 to t=380 makes it transparent again.
                        // Scrolling down below 500, or up above it, changes nothing.
                        // Color.parseColor throws IllegalArgumentException if mTopBarColor is not
                        // a valid color string.
                        if (oldt > 500 && t - oldt > 0) {
                            mTopBar.setBackgroundColor(Color.parseColor(mTopBarColor));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            StatusBarUtils.setStatusBarColor(WebViewActivity.this, mTopBarColor);
                        } else if (oldt <= 500 && t - oldt < 0) {
                            mTopBar.setBackgroundColor(Color.TRANSPARENT);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The base class uses this to tell if the status bar is left in its normal state, which is
     * false only in status_bar mode.
     */
    @Override
    protected boolean isNormalStatusBar() {
        /* 非 status_bar 模式时返回true */
        return !STATUS_BAR_PAGE_ROOF_ALIGN.equals(mPageRoofAlign);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);

        mPageRoofAlign = intent.getStringExtra("page_roof_align");
        if (TextUtils.isEmpty(mPageRoofAlign))
            mPageRoofAlign = DEFAULT_PAGE_ROOF_ALIGN;

        // Pull-to-refresh on scroll is off unless the extra says otherwise.
        scrollRefresh = intent.getBooleanExtra("scroll_refresh", false);
        mPageType = intent.getStringExtra("page_type");
        if (TextUtils.isEmpty(mPageType))
            mPageType = "default";
        mWebViewLevel = intent.getIntExtra("container_level", 0);

        String jsonStringHeaderMap = intent.getStringExtra("http_headers");
        // When http_headers is absent, headerMap keeps whatever value it already had.
        if (jsonStringHeaderMap != null)
            headerMap = new JsonHelper().fromJson(jsonStringHeaderMap, HashMap.class);
    }

    @Override
    protected HBBaseWebView getWebView() {
        // Built once and then cached. containerLevel reads mWebViewLevel on each call, so it
        // returns the value parseIntent set.
        if (mWebView == null) {
            mWebView = new HBBaseWebView(this) {
                @Override
                public int containerLevel() {
                    return mWebViewLevel;
                }
            };
        }
        return mWebView;
    }

    /**
     * 接受组件返回的消息
     * @param requestCode 请求码
     * @param resultCode result的状态
     * @param result 返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result){
        super.onActivityResult(requestCode, resultCode, result);
        //  如果 requestCode = 1111,刷新
        if (requestCode == 1111) {
            getWebView().reload();
            //页面不存在
            if(requestCode == 0) {
                Alerter.showErrorTitle("该草稿不存在");
            }
        }
    }
}
