package com.brilaria.zxy.presentation.scenes.schedule;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.modules.InterfaceModule;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

/**
 * Web page (extra "url") where the user fills in a schedule for a post. The page answers through
 * JS Interface.setScheduleResult, which returns RESULT_OK with title, place, start_time,
 * end_time, start_date and end_date and closes this screen. A schedule passed in the same extras
 * is handed to the page to edit.
 */
public class CreateScheduleActivity extends WebViewActivity {

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // The same level the calendar screen opens the schedule page with.
        mWebViewLevel = 10;
    }

    @Override
    protected void startEvent() {
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mTopBar.setTitle("添加日程");

        super.startEvent();
    }

    @Override
    protected void doAfterInjectJS() {
        super.doAfterInjectJS();

        Intent intent = getIntent();
        if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
            return;
        }
        WritableHBMap schedule = new WritableHBMap.Impl();
        schedule.putString("title", intent.getStringExtra("title"));
        schedule.putString("place", intent.getStringExtra("place"));
        schedule.putInt("start_time", intent.getIntExtra("start_time", 0));
        schedule.putInt("end_time", intent.getIntExtra("end_time", 0));
        schedule.putInt("start_date", intent.getIntExtra("start_date", 0));
        schedule.putInt("end_date", intent.getIntExtra("end_date", 0));
        InterfaceModule.editSchedule(mWebView, schedule);
    }
}
