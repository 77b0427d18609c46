/*
 * Builds one page of an emotion grid of exactly 21 cells when given at most 20 paths. Missing
 * slots are filled with "-1" placeholders, and DELETE_STRING is placed at index 20. getView
 * creates a fresh ImageView for every call and picks its bitmap by the entry: the delete icon, a
 * disabled default image, or a bitmap loaded through EmotionModel. The caller's list is padded in
 * place.
 */
package com.brilaria.zxy.presentation.scenes.comment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;

import java.util.ArrayList;

public class EmotionGridAdapter extends BaseAdapter {

    private ArrayList<String> emotionPaths;
    private Context context;
    private String type;
    private int emtionHeight;
    private int emotionWidth;
    /**
     * Serves both as the list entry and as the switch label, so callers can recognise the delete
     * cell through getItem.
     */
    public final static String DELETE_STRING = "删除";
    private int emotionCount;

    public EmotionGridAdapter(ArrayList<String> emotionPaths,
                              Context context, int emotionWidth, int emtionHeight,
                              String type){

        this.emotionPaths = emotionPaths;
        this.context = context;
        this.type = type;

        this.emtionHeight = emtionHeight;
        this.emotionWidth = emotionWidth;
        // Taken before padding, so it counts only the real emotion paths.
        this.emotionCount = emotionPaths.size();

        fillEmotionPathList();
    }

    /**
     * Example: 15 paths get "-1" at indices 15 to 19 and the delete entry at 20. With more than 20
     * paths no padding is added, and the delete entry is inserted at index 20 ahead of the later
     * paths.
     */
    private void fillEmotionPathList(){

        if(this.emotionCount < 20){

            for(int i = this.emotionCount; i < 20; i++){

                emotionPaths.add(i, "-1");
            }
        }

        emotionPaths.add(20, DELETE_STRING);
    }

    public int getCount() {

        return emotionPaths.size();
    }

    public Object getItem(int arg0) {

        return emotionPaths.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        String path = emotionPaths.get(position);
        // convertView is ignored, so no view is reused between calls.
        ImageView imageView = new ImageView(context);
        // The padding is one eighth of the width on all four sides. Example: width 80 gives
        // padding 10.
        int emotionHorizontalPadding = emotionWidth / 8;

        imageView.setPadding(emotionHorizontalPadding, emotionHorizontalPadding,
                emotionHorizontalPadding, emotionHorizontalPadding);
        imageView.setLayoutParams(new AbsListView.LayoutParams(emotionWidth, emtionHeight));

        Bitmap bitmap;

        switch (path){

            case DELETE_STRING :
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.delete);
                break;

            case "-1" :
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_emotion);
                // Disabled so the placeholder cell does not respond as a real emotion.
                imageView.setEnabled(false);
                break;

            default :
                bitmap = EmotionModel.getImageBitmapByPath(path);
        }

        // Any path that EmotionModel cannot turn into a bitmap falls back to the default image.
        if(bitmap == null){

            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_emotion);
        }

        imageView.setImageBitmap(bitmap);

        return imageView;
    }
}
