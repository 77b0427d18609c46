/*
 * Pages through a fixed list of prepared views for an intro pager and gives each page its image
 * from images by position. Each page object is the view itself: instantiateItem returns the view
 * at its position, and isViewFromObject compares by identity. An image view from Fresco gets the
 * image as content with a bottom scale type; any other view gets it as a background.
 */
package com.brilaria.zxy.presentation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

import unnamed.ScaleTypeFactory;

public class IntroduceAdapter extends PagerAdapter {

    /**
     * Indexed by position % getCount(), which always falls below the view count, so this array
     * needs at least one entry per view. For example, with 3 views, position 2 uses images[2].
     */
    public int[] images;
    private List<View> views;
    private final LinkedList<View> recyleBin = new LinkedList<>();

    public IntroduceAdapter(List<View> views, int[] images) {
        this.views = views;
        this.images = images;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the stored view for that position, which is the same object instantiateItem
        // added.
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int pageCount = getCount();
        View element;

        if (recyleBin.isEmpty()) {
            element = views.get(position);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
            if (element instanceof SimpleDraweeView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) element;
                simpleDraweeView.setActualImageResource(images[position % pageCount]);
                simpleDraweeView.setHierarchy(
                        GenericDraweeHierarchyBuilder
                                .newInstance(element.getResources())
                                .setActualImageScaleType(new ScaleTypeFactory().createBottomScaleType())
                                .build()
                );
            } else {
                element.setBackgroundResource(images[position % pageCount]);
            }
            element.setLayoutParams(params);
        } else {
            element = recyleBin.pop();
        }

        // Index 0 inserts the page as the container's first child.
        container.addView(element, 0);

        // The returned object must be the added view for isViewFromObject to match it by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
