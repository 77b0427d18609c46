// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.mobileim.fundamental.model.YWIMSmiley;
import com.alibaba.mobileim.ui.chat.widget.YWSmilyMgr;

import java.util.List;

/** Turns smiley codes in text into images, from the packs added to YWSmilyMgr. */
public final class IMSmilyCache {
    private static final IMSmilyCache sInstance = new IMSmilyCache();

    private IMSmilyCache() {
    }

    public static IMSmilyCache getInstance() {
        return sInstance;
    }

    /**
     * The text with each registered code replaced by its image, drawn size x size pixels (the line height when
     * size is 0 or less). The last argument is accepted and not used.
     */
    public CharSequence getSmilySpan(Context context, String text, int size, boolean flag) {
        if (text == null) return null;
        List<YWIMSmiley> packs = YWSmilyMgr.getSmileys();
        if (packs.isEmpty() || context == null) return text;
        SpannableString result = new SpannableString(text);
        int index = 0;
        while (index < text.length()) {
            int matchedPack = -1;
            int matchedItem = -1;
            int matchedLength = 0;
            for (int p = 0; p < packs.size(); p++) {
                YWIMSmiley pack = packs.get(p);
                for (int i = 0; i < pack.size(); i++) {
                    String code = pack.getCode(i);
                    if (code != null && code.length() > matchedLength && text.startsWith(code, index)) {
                        matchedPack = p;
                        matchedItem = i;
                        matchedLength = code.length();
                    }
                }
            }
            if (matchedLength == 0) {
                index++;
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, packs.get(matchedPack).getResId(matchedItem));
            if (drawable != null) {
                int side = size > 0 ? size : (int) (context.getResources().getDisplayMetrics().scaledDensity * 20);
                drawable.setBounds(0, 0, side, side);
                result.setSpan(new ImageSpan(drawable), index, index + matchedLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index += matchedLength;
        }
        return result;
    }
}
