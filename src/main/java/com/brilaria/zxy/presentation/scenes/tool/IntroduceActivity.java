/*
 * Shows a full-screen pager of three introduction images with a row of dot indicators, and closes
 * when the user taps the start button, which appears only on the last page. Each page is an empty
 * SimpleDraweeView handed to IntroduceAdapter together with the image ids at matching indices. One
 * dot is inflated per image, so dots and pages share indices. mCurIndex holds the selected page so
 * the page listener can clear the previous dot before marking the new one.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.adapter.IntroduceAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.widget.MaterialRippleLayout;

import java.util.ArrayList;

import unnamed.ScreenHelper;
import unnamed.ScreenUtils;

public class IntroduceActivity extends BaseActivity {

    @BindView(R.id.indicator)
    LinearLayout mIndicatorLayout;
    @BindView(R.id.startButton)
    TextView mStartButton;
    @BindView(R.id.startWave)
    MaterialRippleLayout mStartRippleLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private ArrayList<View> mViews;
    private int[] mImages;
    /**
     * Index of the highlighted dot; it starts at 0 to match the first dot marked in initView.
     */
    private int mCurIndex = 0;
    private int bottomHeight;

    @Override
    protected void startEvent() {
        ScreenHelper.setFullScreen(this, true);
        if (getResources().getDrawable(R.drawable.introduce_page_1) == null) {
            clearlyFinish();
        }
        mImages = new int[]{
                R.drawable.introduce_page_1, R.drawable.introduce_page_2, R.drawable.introduce_page_3
        };
        // Scales a 220-pixel height, designed for a 1080-pixel-wide screen, to the device width;
        // multiplying before dividing keeps integer precision. Example: a width of 720 gives
        // 158400 / 1080 = 146, and a width of 1080 gives 220.
        bottomHeight = 220 * ScreenUtils.getScreenWidth(this) / 1080;
        // initView reads bottomHeight and mImages, so it must run after both are assigned.
        initView();
    }

    private void initView() {
        // The start button and its ripple stay hidden until the last page is selected.
        mStartButton.setVisibility(View.GONE);
        mStartRippleLayout.setVisibility(View.GONE);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing happens 200 ms after the tap, posted through a Handler on the thread
                // that handles the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearlyFinish();
                    }
                }, 200);
            }
        });
        FrameLayout.LayoutParams startParams = (FrameLayout.LayoutParams) mStartButton.getLayoutParams();
        // The button height follows the scaled bottomHeight.
        startParams.height = bottomHeight;
        mStartButton.setLayoutParams(startParams);
        mViews = new ArrayList<>();
        LayoutInflater mLi = LayoutInflater.from(this);
        // Adds one page view and one dot for each image id. The indicator's bottom margin is half
        // of bottomHeight, for example 73 pixels at a width of 720.
        for (int i : mImages) {
            SimpleDraweeView view = new SimpleDraweeView(this);
            mViews.add(view);
            View layout = mLi.inflate(R.layout.view_dot, null);
            mIndicatorLayout.addView(layout);
            LinearLayout.LayoutParams mIndicatorLayoutParams = (LinearLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
            mIndicatorLayoutParams.setMargins(0, 0, 0, bottomHeight / 2);
        }

        // Marks the first dot as selected to match setCurrentItem(0) below, instead of relying on
        // onPageSelected for the initial page.
        View currentIndicator = mIndicatorLayout.getChildAt(0);
        View indicatorView = currentIndicator.findViewById(R.id.v_dot);
        indicatorView.setBackgroundResource(R.drawable.shape_dot_selected);

        IntroduceAdapter introduceAdapter = new IntroduceAdapter(mViews, mImages);
        mViewPager.setAdapter(introduceAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dot indices equal page indices because exactly one dot was added per image.
                View lastView = mIndicatorLayout.getChildAt(mCurIndex);
                View lastIndicatorView = lastView.findViewById(R.id.v_dot);
                lastIndicatorView.setBackgroundResource(R.drawable.shape_dot_normal);

                View currentView = mIndicatorLayout.getChildAt(position);
                View currentIndicatorView = currentView.findViewById(R.id.v_dot);
                currentIndicatorView.setBackgroundResource(R.drawable.shape_dot_selected);

                mCurIndex = position;
                // With three images, only position 2 shows the button, fades it in and hides the
                // dots; swiping back reverses this.
                if (position == mImages.length - 1) {
                    mStartRippleLayout.setVisibility(View.VISIBLE);
                    mStartRippleLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    mStartButton.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(IntroduceActivity.this, R.anim.button_fade_in);
                    mStartButton.setAnimation(animation);
                    mIndicatorLayout.setVisibility(View.GONE);
                } else {
                    mStartButton.setVisibility(View.GONE);
                    mStartRippleLayout.setVisibility(View.GONE);
                    mIndicatorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_introduce;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

}
