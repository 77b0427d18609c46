/*
 * Extends the comment bar with a "commentable" check box and a schedule button. It inflates its
 * own layout into the inherited view field before the parent's onCreateView runs, so the emoticon
 * keyboard is wired into that layout, then binds the extra controls. The comment flag is held as a
 * boolean and exchanged as "Y"/"N" strings. The schedule button starts CreateScheduleActivity with
 * event details read from a hosting DynamicActivity.
 */
package com.brilaria.zxy.presentation.scenes.comment.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.schedule.CreateScheduleActivity;

import unnamed.HybridUrls;

/**
 * 动态界面所使用的评论栏
 */
public class DynamicBarFragment extends CommentBarFragment {
    private CheckBox checkBox;
    private boolean isCommentable = true;

    private TextView btnSchedule;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Set before super runs, so the parent's null check keeps this layout; inflated with no
        // parent.
        view = inflater.inflate(R.layout.fragment_dynamic, null);
        // The parent returns the same view field, so its return value is not needed.
        super.onCreateView(inflater, container, savedInstanceState);
        initBar(view);
        return view;
    }

    private void initBar(View view) {
        checkBox = ((CheckBox) view.findViewById(R.id.check_comment_able));
        // Applies any value setCommentable stored before the view existed.
        checkBox.setChecked(isCommentable);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCommentable = isChecked;
            }
        });
        btnSchedule = (TextView) view.findViewById(R.id.btnSchedule);
        btnSchedule.setTypeface(typeface);
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSchedule();
            }
        });
        // The button is set up fully but hidden right away.
        btnSchedule.setVisibility(View.GONE);
    }

    public void addSchedule() {
        // 回调CreateScheduleActivity 添加日程
        Intent intent = new Intent(getContext(), CreateScheduleActivity.class);
        if (getActivity() instanceof DynamicActivity) {
            DynamicActivity dynamicActivity = (DynamicActivity) getActivity();
            intent.putExtra("title", dynamicActivity.scheduleTitle);
            intent.putExtra("place", dynamicActivity.schedulePlace);
            // Start and end times are divided by 1000 and narrowed to int before being sent.
            intent.putExtra("start_time", (int)(dynamicActivity.scheduleStartTime / 1000l));
            intent.putExtra("end_time", (int)(dynamicActivity.scheduleEndTime / 1000l));
            intent.putExtra("start_date", dynamicActivity.scheduleStartDate);
            intent.putExtra("end_date", dynamicActivity.scheduleEndDate);
            intent.putExtra("url", HybridUrls.addActivityUrl);
            // The result comes back to DynamicActivity.onActivityResult under REQUEST_SCHEDULE.
            // Nothing starts when the host is not a DynamicActivity.
            startActivityForResult(intent, DynamicActivity.REQUEST_SCHEDULE);
        }

    }

    /**
     * 返回用于传给服务端可以评论的字段
     */
    public String isCommentable() {
        return isCommentable ? "Y" : "N";
    }

    public void setCommentable(String str) {
        // Only the exact string "Y" gives true; "y" or any other text gives false, and null throws
        // NullPointerException.
        isCommentable = str.equals("Y") ? true : false;
        // checkBox is null until onCreateView; the stored flag is applied then by initBar.
        if (checkBox != null) {
            checkBox.setChecked(isCommentable);
        }
    }
}
