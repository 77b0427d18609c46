/*
 * Static helper for emoticon PNGs stored in the app's assets. setManager must be called with a
 * Context before getImageBitmapByPath or getEmotionPackageSize, because both read the shared
 * AssetManager field and fail with a NullPointerException while it is null, including after
 * releaseManager. getImagePath builds an asset path from a package type and an index. The static
 * list holds the types qq, ali and tieba, and the map links each of them to a drawable icon.
 */
package com.brilaria.zxy.data.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import com.brilaria.zxy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmotionModel {
    public static final String FIRST_PATH_QQ = "emoticon/qq/emoticon_qq_";
    public static final String FIRST_PATH_WEIBO = "emoticon/weibo/emoticon_weibo_";
    public static final String FIRST_PATH_ALI = "emoticon/ali/emoticon_ali_";
    public static final String FIRST_PATH_TIEBA = "emoticon/tieba/emoticon_tieba_";
    public static final String END_PATH = ".png";
    public static final String TAG = "EmotionUtlis ";
    /**
     * Lists three types; weibo has a path prefix in getImagePath but appears in neither this list
     * nor the icon map.
     */
    public static List<String> EMOTION_TYPE_LIST = new ArrayList<>();
    public static ArrayMap<String, Integer> EMOTION_TYPE_MAP;
    private static AssetManager mAssetManager;

    static {
        EMOTION_TYPE_LIST.add("qq");
        EMOTION_TYPE_LIST.add("ali");
        EMOTION_TYPE_LIST.add("tieba");


        EMOTION_TYPE_MAP = new ArrayMap<>();
        EMOTION_TYPE_MAP.put("qq", R.drawable.icon_qq);
        EMOTION_TYPE_MAP.put("ali", R.drawable.icon_ali);
        EMOTION_TYPE_MAP.put("tieba", R.drawable.icon_tieba);

    }


    public static void setManager(Context context) {
        mAssetManager = context.getAssets();
    }

    public static void releaseManager() {
        mAssetManager = null;
    }

    public static Bitmap getImageBitmapByPath(String path) {
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            // An IOException from open or close yields null, and decodeStream also returns null
            // for data it cannot decode.
            inputStream = mAssetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * For example, getImagePath("qq", 3) gives "emoticon/qq/emoticon_qq_3.png"; a type no case
     * matches returns the empty string.
     */
    public static String getImagePath(String type, int index) {
        String imagePath = "";
        switch (type) {
            case "qq":
                imagePath = FIRST_PATH_QQ + index + END_PATH;
                break;
            case "tieba":
                imagePath = FIRST_PATH_TIEBA + index + END_PATH;
                break;
            case "ali":
                imagePath = FIRST_PATH_ALI + index + END_PATH;
                break;
            case "weibo":
                imagePath = FIRST_PATH_WEIBO + index + END_PATH;
                break;
        }
        return imagePath;
    }

    /**
     * Counts every entry in the emoticon/<type> asset folder, so a folder of 20 files gives 20; an
     * IOException leaves the result at 0.
     */
    public static int getEmotionPackageSize(String type) {
        int size = 0;
        try {
            size = mAssetManager.list("emoticon/" + type).length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Unboxing the map value throws a NullPointerException for a type missing from the map, such
     * as weibo.
     */
    public static int getEmotionTypeIconS(String type) {
        return EMOTION_TYPE_MAP.get(type);
    }
}
