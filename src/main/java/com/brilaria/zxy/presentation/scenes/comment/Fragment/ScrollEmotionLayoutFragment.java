package com.brilaria.zxy.presentation.scenes.comment.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.scenes.comment.Base.EmotionBaseFragment;
import com.brilaria.zxy.presentation.scenes.comment.adapter.ScrollEmotionGrideAdapter;

import java.util.ArrayList;

import unnamed.ScreenUtils;

/**
 * Every emotion of one type (the "EMOTION_MAP_TYPE" argument) in a single vertically scrolling
 * grid of seven columns. A tap hands the emotion's code, e.g. "[qq_12]", to the listener set with
 * setOnEmotionItemClickListener through the adapter's getItem.
 */
public class ScrollEmotionLayoutFragment extends EmotionBaseFragment {
    private AdapterView.OnItemClickListener emotionItemClickListener;

    public String type;

    public void setOnEmotionItemClickListener(AdapterView.OnItemClickListener listener) {
        this.emotionItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        type = args.getString("EMOTION_MAP_TYPE");
        int size = EmotionModel.getEmotionPackageSize(type);

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> shortCuts = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            paths.add(EmotionModel.getImagePath(type, i));
            shortCuts.add("[" + type + "_" + i + "]");
        }

        // Same cell size as the paged layout: seven columns with eight paddings across the width.
        int displayW = ScreenUtils.getScreenWidth(getActivity());
        int padding = ScreenUtils.dp2px(getActivity(), 12);
        int cellWidth = (displayW - padding * 8) / 7;

        GridView gridView = new GridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setClipToPadding(false);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setAdapter(new ScrollEmotionGrideAdapter(getActivity(), paths, shortCuts, cellWidth, cellWidth, type));
        if (emotionItemClickListener != null) {
            gridView.setOnItemClickListener(emotionItemClickListener);
        }
        return gridView;
    }
}
