/*
 * Hosts a web page in the base web-view container, with a top bar and an agree/disagree bar at the
 * bottom, and reports the user's choice through a static CallBack. Callers register the callback
 * with setCallBack before this screen opens. Agree, disagree and back each invoke it, and each
 * finishes the screen only when a callback is set. parseIntent fills the page settings from intent
 * extras, and the web view built in getWebView reads the container level stored there.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer;

import java.util.HashMap;

import unnamed.DimenUtils;
import unnamed.JsonHelper;

public class MiniAppLoadingActivity extends BaseWebViewContainer {

    /**
     * Roof alignment values; only the status-bar value changes the result of isNormalStatusBar.
     */
    protected static final String DEFAULT_PAGE_ROOF_ALIGN = "normal";
    protected static final String STATUS_BAR_PAGE_ROOF_ALIGN = "status_bar";

    protected String mPageType;
    protected String mPageRoofAlign;
    protected int mWebViewLevel;

    @BindView(R.id.bottom_navigation)
    LinearLayout mBottomNavigationBar;


    @BindView(R.id.agree)
    Button btnAgree;
    @BindView(R.id.disagree)
    Button btnDisagree;

    /**
     * Because this is static, every instance shares it, and it stays set after the activity
     * finishes until it is replaced.
     */
    private static CallBack mCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DimenUtils.dp2px(this, 15.0F);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mCallback!= null){
                   mCallback.agree();
                   finish();
               }
            }
        });

        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback!=null){
                    mCallback.disagree();
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // With no callback registered, pressing back does nothing and the screen stays open.
        if(mCallback!=null){
            mCallback.disagree();
            finish();
        }
    }

    @Override
    protected void startEvent() {
        super.startEvent();
        mBottomNavigationBar.setVisibility(View.VISIBLE);
        // mTopBar belongs to the base container.
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mTopBar.setTitle("使用条款");
    }



    
    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Missing or empty extras fall back to defaults: "normal" alignment, "default" page type,
        // container level 0 and no scroll refresh.
        mPageRoofAlign = intent.getStringExtra("page_roof_align");
        if (TextUtils.isEmpty(mPageRoofAlign)) {
            mPageRoofAlign = DEFAULT_PAGE_ROOF_ALIGN;
        }
        scrollRefresh = intent.getBooleanExtra("scroll_refresh", false);

        mPageType = intent.getStringExtra("page_type");
        if (TextUtils.isEmpty(mPageType)) {
            mPageType = "default";
        }

        mWebViewLevel = intent.getIntExtra("container_level", 0);

        String headerJsonStr = intent.getStringExtra("http_headers");
        // When present, the headers JSON is parsed into a HashMap and stored in the inherited
        // headerMap; when absent, headerMap keeps its previous value.
        if (headerJsonStr != null) {
            JsonHelper jsonHelper = new JsonHelper();
            headerMap = jsonHelper.fromJson(headerJsonStr, HashMap.class);
        }

    }

    @Override
    protected boolean isNormalStatusBar() {
        // Returns false only for "status_bar"; any other value, including the default, keeps the
        // normal status bar.
        return !STATUS_BAR_PAGE_ROOF_ALIGN.equals(mPageRoofAlign);
    }

    @Override
    protected HBBaseWebView getWebView() {
        // The web view is created once and reused. Its containerLevel reads mWebViewLevel on each
        // call, so it reports the value parsed from the intent.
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

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_miniapp_loading;
    }

    public static void setCallBack(CallBack callBack){
        mCallback = callBack;
    }

    public interface CallBack{
        void agree();
        void disagree();
    }

}
