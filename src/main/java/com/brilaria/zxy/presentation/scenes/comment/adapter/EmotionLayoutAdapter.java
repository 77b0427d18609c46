package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the emotion fragments, one page per emotion type, in the order of the list.
 */
public class EmotionLayoutAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public EmotionLayoutAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
