/*
 * Hosts a search page in a web view under a top bar and a search bar. The search type and starting
 * text come from the launching intent. The search bar is tied to the web view either after scripts
 * are injected or in startEvent, whichever finds it unlinked, and the top bar's right text runs
 * the query.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer;
import com.brilaria.zxy.presentation.widget.SearchBar;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.DimenUtils;

public class SearchActivity extends BaseWebViewContainer {

  @BindView(R.id.top_bar) TopBar mTopBar;
  @BindView(R.id.search_bar) public SearchBar mSearchBar;

  private String type = "default";
  private String condition = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Assigned before super.onCreate so any creation work it triggers sees them; getStringExtra
    // gives null for a missing extra, replacing these defaults.
    type = getIntent().getStringExtra("search_type");
    condition = getIntent().getStringExtra("search_condition");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int attachLayoutRes() {
    return R.layout.activity_search;
  }

  @Override
  protected HBBaseWebView getWebView() {
    // An existing web view is reused only if it reports level 10; otherwise a new one fixed at
    // level 10 replaces it.
    if (mWebView == null || mWebView.containerLevel() != 10) {
      mWebView = new HBBaseWebView(this) {
        @Override
        public int containerLevel() {
          return 10;
        }
      };
    }
    return mWebView;
  }

  @Override
  protected void doAfterInjectJS() {
    super.doAfterInjectJS();
    if (mSearchBar != null) {
      mSearchBar.setWebView(this.mWebView, this.type);
    }
  }

  @Override
  protected void startEvent() {
    super.startEvent();
    mTopBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.icon_arrow_left));
    mTopBar.setRightText("搜索");
    // The end margin leaves room for the right text: twice the converted 16 value plus twice the
    // converted 13 value, for example 2*32 + 2*26 = 116 if DimenUtils returns 32 and 26.
    int topBarMargin = DimenUtils.dp2px(this, 13.0F) * 2;
    int searchMargin = DimenUtils.sp2px(this, 16.0F) * 2 + topBarMargin;
    mTopBar.setRightTextColor("#00b7ee");
    mTopBar.setOnRightTextClickListener(new TopBar.OnItemClickListener() {
      @Override
      public void onClick(View view) {
        mSearchBar.querySearch();
        // After the query is sent, the keyboard is hidden using the window token of the edit
        // field.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mSearchBar.getSearchEdit().getWindowToken(), 0);
      }
    });

    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchBar.getLayoutParams();

    lp.setMarginEnd(searchMargin);
    mSearchBar.setLayoutParams(lp);

    mSearchBar.setPopupMenuTopAlign(mTopBar);
    // 默认不显示筛选框
    mSearchBar.setFilterMenuVisibility(View.GONE);
    // Skipped when doAfterInjectJS has already linked the web view, so the link and type are set
    // only once.
    if (mSearchBar.getWebView() == null) {
      mSearchBar.setWebView(mWebView, this.type);
    }
    mSearchBar.getSearchEdit().setText(condition);
  }
}
