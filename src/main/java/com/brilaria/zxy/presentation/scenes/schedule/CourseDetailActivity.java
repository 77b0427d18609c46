/*
 * Shows course details in a hybrid web view. It sets the page URL and a visible top bar with a
 * back icon and title, then runs WebViewActivity's startup. After the base class injects its
 * scripts, it passes the intent's course data string to CurriculumModule for rendering.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.view.View;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.modules.CurriculumModule;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import unnamed.HybridUrls;

public class CourseDetailActivity extends WebViewActivity {

    @Override
    protected HBBaseWebView getWebView() {
        // The web view reports container level 10, the same value createSchedule sends as
        // container_level.
        return new HBBaseWebView(CourseDetailActivity.this) {
            @Override
            public int containerLevel() {
                return 10;
            }
        };
    }

    @Override
    protected void startEvent() {
        // These fields are set before super.startEvent so the base startup sees scroll refresh
        // turned off and this URL.
        scrollRefresh = false;
        mLoadUrl = HybridUrls.courseDetailUrl;
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mTopBar.setTitle("课程详情");

        super.startEvent();
    }

    @Override
    protected void doAfterInjectJS() {
        super.doAfterInjectJS();

        // inject content data
        String data = getIntent().getStringExtra("course_detail");
        CurriculumModule.renderCourseDetail(mWebView, data);
    }
}
