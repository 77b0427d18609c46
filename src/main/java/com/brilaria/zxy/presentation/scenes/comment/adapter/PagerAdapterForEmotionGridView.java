/*
 * Pages through GridViews that the caller has already built. The page key is the GridView itself:
 * instantiateItem adds the view at that position and returns it, and isViewFromObject compares the
 * two by identity. destroyItem removes the same view, so the list must keep the same views for as
 * long as the pager uses it.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class PagerAdapterForEmotionGridView extends PagerAdapter {

    private List<GridView> gvs;

    public PagerAdapterForEmotionGridView(List<GridView> gvs){

        this.gvs = gvs;
    }

    @Override
    public int getCount() {

        return gvs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView(gvs.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(gvs.get(position)) ;

        return gvs.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }
}
