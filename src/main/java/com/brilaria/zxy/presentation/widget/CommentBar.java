package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;

/**
 * The comment bar under an article: an input field that opens the comment editor, and buttons to
 * show the comments, like and share. The click handlers read the listener fields when a click
 * happens, so listeners can be set or replaced at any time; a null listener makes the click do
 * nothing.
 */
public class CommentBar extends LinearLayout {
    protected TextView mInputView;
    protected TextView mShowCommentButton;
    protected TextView mLikeButton;
    protected TextView mShareButton;

    protected OnItemClickListener mOnInputViewClickListener;
    protected OnItemClickListener mOnButtonShowCommentClickListener;
    protected OnItemClickListener mOnButtonLikeClickListener;
    protected OnItemClickListener mOnButtonShareClickListener;

    private boolean mAllowComment = true;

    public CommentBar(Context context) {
        super(context);
        init();
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.comment_widget_comment_bar, this);
        mInputView = (TextView) findViewById(R.id.comment_bar_input);
        mShowCommentButton = (TextView) findViewById(R.id.comment_bar_show_comment);
        mLikeButton = (TextView) findViewById(R.id.comment_bar_like);
        mShareButton = (TextView) findViewById(R.id.comment_bar_share);

        mInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A closed comment section ignores taps on the input.
                if (mAllowComment && mOnInputViewClickListener != null)
                    mOnInputViewClickListener.onClick(view);
            }
        });
        mShowCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonShowCommentClickListener != null)
                    mOnButtonShowCommentClickListener.onClick(view);
            }
        });
        mLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonLikeClickListener != null)
                    mOnButtonLikeClickListener.onClick(view);
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnButtonShareClickListener != null)
                    mOnButtonShareClickListener.onClick(view);
            }
        });
    }

    /**
     * With comments closed the input shows "评论已关闭" and no longer opens the editor.
     */
    public void setAllowComment(boolean allowComment) {
        mAllowComment = allowComment;
        mInputView.setText(allowComment ? R.string.comment_bar_input_hint : R.string.comment_bar_closed);
    }

    public void setLikeState(boolean liked) {
        mLikeButton.setSelected(liked);
        mLikeButton.setText(liked ? R.string.comment_bar_liked : R.string.comment_bar_like);
        mLikeButton.setTextColor(ContextCompat.getColor(getContext(),
                liked ? R.color.themeColor : R.color.text_normal_color));
    }

    /**
     * Hides the comment, like and share buttons, leaving the input alone on the bar.
     */
    public void showOnlyInputView() {
        mShowCommentButton.setVisibility(GONE);
        mLikeButton.setVisibility(GONE);
        mShareButton.setVisibility(GONE);
    }

    public void setOnInputViewClickListener(OnItemClickListener listener) {
        mOnInputViewClickListener = listener;
    }

    public void setOnButtonShowCommentClickListener(OnItemClickListener listener) {
        mOnButtonShowCommentClickListener = listener;
    }

    public void setOnButtonLikeClickListener(OnItemClickListener listener) {
        mOnButtonLikeClickListener = listener;
    }

    public void setOnButtonShareClickListener(OnItemClickListener listener) {
        mOnButtonShareClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view);
    }
}
