// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.alibaba.mobileim.YWAPI;

/** Decodes drawable resources of the application given to YWAPI.init, keeping each bitmap once decoded. */
public final class YWIMImageUtils {
    private static final SparseArray<Bitmap> sCache = new SparseArray<>();

    private YWIMImageUtils() {
    }

    /** The bitmap of the resource (nine-patch chunk kept), or null if it cannot be decoded. */
    public static synchronized Bitmap getFromCacheOrDecodeResource(int resId) {
        Bitmap bitmap = sCache.get(resId);
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        Context context = YWAPI.getApplication();
        if (context == null) throw new IllegalStateException("YWAPI.init has not been called");
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) sCache.put(resId, bitmap);
        return bitmap;
    }
}
