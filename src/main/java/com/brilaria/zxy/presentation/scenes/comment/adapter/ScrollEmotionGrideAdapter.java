/*
 * Fills a scrolling grid of emotions from two parallel lists: paths supplies the image for each
 * cell and shortCuts supplies the item value. The count comes from paths, so shortCuts needs at
 * least as many entries. Each getView call builds a new padded ImageView sized to the given width
 * and height.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilaria.zxy.data.model.EmotionModel;

import java.util.ArrayList;

public class ScrollEmotionGrideAdapter extends BaseAdapter {

    private ArrayList<String> paths;
    private ArrayList<String> shortCuts;
    private Context context;
    private String type;

    private int emtionHeight;
    private int emotionWidth;

    public ScrollEmotionGrideAdapter(Context context, ArrayList<String> paths,
                                     ArrayList<String> shortCuts, int emotionWidth,
                                     int emtionHeight, String type){
        this.paths      = paths;
        this.shortCuts  = shortCuts;
        this.context    = context;

        this.emotionWidth  = emotionWidth;
        this.emtionHeight  = emtionHeight;

        this.type       = type;
    }

    @Override
    public int getCount() {

        return paths.size();
    }

    @Override
    public Object getItem(int arg0) {

        // Returns the shortcut at the same index, not the image path, so the click handler sees
        // the shortcut.
        return shortCuts.get(arg0);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String path = paths.get(position);
        // convertView is ignored, so each call creates a new view.
        ImageView imageView = new ImageView(context);

        // Each side gets one eighth of the width. Example: width 64 gives padding 8.
        int emotionHorizontalPadding = emotionWidth / 8;

        imageView.setPadding(emotionHorizontalPadding, emotionHorizontalPadding,
                emotionHorizontalPadding, emotionHorizontalPadding);

        imageView.setLayoutParams(new AbsListView.LayoutParams(emotionWidth, emtionHeight));

        // No fallback image is applied here, unlike in EmotionGridAdapter; whatever EmotionModel
        // returns is set directly.
        Bitmap bitmap  = EmotionModel.getImageBitmapByPath(path);

        imageView.setImageBitmap(bitmap);

        return imageView;
    }
}
