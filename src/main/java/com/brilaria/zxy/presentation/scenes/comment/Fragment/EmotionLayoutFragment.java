/*
 * Shows one emoticon package as swipeable pages of seven-column grids with a page indicator. The
 * package type comes from the fragment arguments, every image path for it is read from
 * EmotionModel, and the paths are cut into pages of at most 20. Cell and page sizes are derived
 * from the screen width so seven cells and their spacing fill a row, and the indicator animates
 * from the previous page to the newly selected one.
 */
package com.brilaria.zxy.presentation.scenes.comment.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.scenes.comment.Base.EmotionBaseFragment;
import com.brilaria.zxy.presentation.scenes.comment.CustomView.EmojiIndicatorView;
import com.brilaria.zxy.presentation.scenes.comment.adapter.EmotionGridAdapter;
import com.brilaria.zxy.presentation.scenes.comment.adapter.PagerAdapterForEmotionGridView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtils;

/**
 * 表情界面的布局
 */
public class EmotionLayoutFragment extends EmotionBaseFragment {
    /**
     * 显示当前这一页表情的Viewpager
     */
    private ViewPager emotionLayout;
    /**
     * 页数的指示条
     */
    private EmojiIndicatorView point_group;
    /**
     * 保存表情数据的合集
     */
    private ArrayMap<String, Integer> emotionMap;

    private int size;
    public String type;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_layout_horizen, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emotionLayout = (ViewPager) view.findViewById(R.id.viewPager);
        point_group = (EmojiIndicatorView) view.findViewById(R.id.point_group);
        // The arguments must hold EMOTION_MAP_TYPE before the view is created; type drives the
        // size lookup and every grid adapter.
        type = args.getString("EMOTION_MAP_TYPE");
        size = EmotionModel.getEmotionPackageSize(type);
        initEmotion();
    }

    /**
     * 根据表情的类型来填充
     */
    private void initEmotion() {
        int displayW = ScreenUtils.getScreenWidth(getActivity());
        int padding = ScreenUtils.dp2px(getActivity(), 12);
        // Seven columns need eight paddings (two edges, six gaps): with displayW 1080 and padding
        // 36, (1080 - 288) / 7 = 113 by integer division.
        int cellWidth = (displayW - padding * 8) / 7;
        // Same numbers: 113 * 3 + 36 * 6 = 555, covering three rows, top and bottom padding, and
        // two vertical gaps of padding * 2.
        int cellHeight = cellWidth * 3 + padding * 6;     // 三行表情的高度加上间距
        List<GridView> pageArray = new ArrayList<>();//把所有的表情页放到pageArray集合里，用于ViewPager的适配器
        ArrayList<String> pageEmotions = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            pageEmotions.add(EmotionModel.getImagePath(type, i));
            // Example: 45 images give pages of 20 and 20, with the remaining 5 added after the
            // loop.
            if (pageEmotions.size() == 20) {
                pageArray.add(createEmotionGridView(pageEmotions, displayW, padding, cellWidth, cellHeight));
                pageEmotions = new ArrayList<>();
            }
        }
        // Skipped when the count is a multiple of 20, so no blank page appears; a package of size
        // 0 yields no pages.
        if (pageEmotions.size() > 0) {
            pageArray.add(createEmotionGridView(pageEmotions, displayW, padding, cellWidth, cellHeight));
        }

        PagerAdapterForEmotionGridView pagerAdapter = new PagerAdapterForEmotionGridView(pageArray);
        emotionLayout.setAdapter(pagerAdapter);
        point_group.initIndicator(pageArray.size());      // 初始化页数指示条
        // Pager height is fixed to cellHeight, the same height every grid is given.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayW, cellHeight);
        emotionLayout.setLayoutParams(params);
        emotionLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the pager's first page; updated after each animation so the
            // next one starts from the right dot.
            int beforePosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {                            //根据position更新表情对应的位置
                point_group.playByStartPointToNext(beforePosition, position);   //传入的是上一个页面的position和新的页面position
                beforePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private GridView createEmotionGridView(ArrayList<String> emotions, int displayW, int padding, int cellWidth, int cellHeight) {
        GridView gridView = new GridView(getActivity());
        // Transparent selector removes the touch highlight on cells.
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding * 2);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(displayW, cellHeight));
        // cellWidth is passed as both width and height, so each emoticon cell is square.
        EmotionGridAdapter adapter = new EmotionGridAdapter(emotions, getActivity(), cellWidth, cellWidth, type);
        gridView.setAdapter(adapter);
        return gridView;
    }
}
