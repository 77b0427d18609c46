/*
 * Binds a CommentBar to parameters passed from the hybrid bridge. It sets the like state from the
 * "is_like" string and routes the input, show-comment, like and share clicks to the matching
 * HBCallback. It returns false without touching the bar when any argument is null, and true
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.zxy.presentation.widget.CommentBar;

import java.util.Map;

public class CommentBarBinder {

    /**
     * A static map that is reset to null on every bind.
     */
    private static Map<String, HBMap> cachedStates;

    public static boolean bindCommentBar(Context context, HBMap param, CommentBar commentBar) {
        if (param == null || context == null || commentBar == null) {
            return false;
        }

        cachedStates = null;

        String isLike = param.getString("is_like");

        // Only the exact string "true" marks the bar as liked. An empty, missing or other value,
        // including "TRUE", sets it to not liked.
        if (TextUtils.isEmpty(isLike)) {
            commentBar.setLikeState(false);
        } else if (isLike.equals("true")) {
            commentBar.setLikeState(true);
        } else {
            commentBar.setLikeState(false);
        }

        // callback for input view
        final HBCallback inputCallback = param.getCallback("onCommentInput");
        // callback for show comments
        final HBCallback commentCallback = param.getCallback("onShowComment");
        // callback for like button
        final HBCallback likeCallback = param.getCallback("onLike");
        // callback for share button
        final HBCallback shareCallback = param.getCallback("onShare");

        // Each listener is set only when its callback exists; no listener is set here for a
        // missing callback. Each anonymous listener holds its callback and calls apply() with no
        // arguments on every click.
        if (inputCallback != null) {
            commentBar.setOnInputViewClickListener(new CommentBar.OnItemClickListener() {
                @Override
                public void onClick(View v) {
                    inputCallback.apply();
                }
            });
        }

        if (commentCallback != null) {
            commentBar.setOnButtonShowCommentClickListener(new CommentBar.OnItemClickListener() {
                @Override
                public void onClick(View v) {
                    commentCallback.apply();
                }
            });
        }

        if (likeCallback != null) {
            commentBar.setOnButtonLikeClickListener(new CommentBar.OnItemClickListener() {
                @Override
                public void onClick(View v) {
                    likeCallback.apply();
                }
            });
        }

        if (shareCallback != null) {
            commentBar.setOnButtonShareClickListener(new CommentBar.OnItemClickListener() {
                @Override
                public void onClick(View v) {
                    shareCallback.apply();
                }
            });
        }

        return true;
    }
}
