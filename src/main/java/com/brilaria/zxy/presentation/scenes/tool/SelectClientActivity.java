/*
 * Shows the school selection page in a web view that the user cannot leave by swiping or by
 * pressing back.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.view.View;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import unnamed.Alerter;
import unnamed.HybridUrls;

public class SelectClientActivity extends WebViewActivity {

  @Override
  protected void startEvent() {
    // The URL and title are set before super.startEvent runs.
    mLoadUrl = HybridUrls.selectSchoolUrl;
    mTopBar.setVisibility(View.VISIBLE);
    mTopBar.setTitle("选择学校");
    // Defaults to true, so the disabled-school alert appears only when the extra is explicitly
    // false.
    boolean isCurrentClientActive = getIntent().getBooleanExtra("is_client_active", true);
    if (!isCurrentClientActive) {
      Alerter.showErrorInActivityTitle(this, "您之前选择的学校已经被禁用");
    }
    super.startEvent();
  }

  @Override
  protected HBBaseWebView getWebView() {
    // A new level-10 web view is built on every call.
    return new HBBaseWebView(this) {
      @Override
      public int containerLevel() {
        return 10;
      }
    };
  }

  @Override
  protected boolean enableSwipeBack() {
    return false;
  }

  @Override
  public void onBackPressedSupport() {
    // do nothing
  }
}
