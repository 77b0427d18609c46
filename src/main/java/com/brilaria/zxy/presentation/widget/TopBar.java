/*
 * A title bar view that inflates its own layout of left icon, left text, title, right icon, right
 * text, divider and progress bar, then lets callers style and fill each part. Colour setters take
 * an int colour or a string; a string is parsed, and one that cannot be parsed is logged and
 * ignored. Strings that parse for the title, text and icon colours are kept so the getters can
 * report them. Text and icon setters move each text beside its icon or against the parent edge by
 * editing RelativeLayout rules. Each child's clicks go to its own nullable listener.
 */
package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;

/**
 * 自定义ToolBar
 */

public class TopBar extends RelativeLayout {
    private final static String TAG = "TopBar";

    protected AppCompatImageView mLeftIcon;
    protected TextView mLeftText;
    protected TextView mTitle;
    protected AppCompatImageView mRightIcon;
    protected TextView mRightText;
    protected View mDivider;
    protected AnimateHorizontalProgressBar mProgress;
    /**
     * When true, setProgress ignores every update, so a finished load cannot show the bar again.
     */
    protected boolean mLoadComplete = false;
    /**
     * Despite its generic name, init wires this listener only to mLeftText.
     */
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemClickListener mOnRightIconClickListener;
    protected OnItemClickListener mOnRightTextClickListener;
    protected OnItemClickListener mOnLeftIconClickListener;
    protected OnItemClickListener mOnTitleClickListener;

    /**
     * Stored and returned as given; no other member of this class reads it.
     */
    private String leftIconString;

    private String rightIconString;

    /**
     * These hold the last colour string that parsed for each part. Each stays null until one
     * parses, and keeps its previous value when a later string fails.
     */
    private String leftIconColor;
    private String rightIconColor;
    private String leftTextColor;
    private String rightTextColor;
    private String titleColor;

    public TopBar(Context context) {
        super(context);
        init();
    }

    /**
     * The attribute set goes only to the superclass; no custom attributes are read, so all styling
     * happens through the setters.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates widget_top_bar with this view as parent, so the child views exist before the
     * lookups below. Every setter relies on these fields, and all three constructors call init.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_top_bar, this);
        mLeftIcon = (AppCompatImageView) findViewById(R.id.left_icon);
        mLeftText = (TextView) findViewById(R.id.left_text);
        mTitle = (TextView) findViewById(R.id.title);
        mRightIcon = (AppCompatImageView) findViewById(R.id.right_icon);
        mRightText = (TextView) findViewById(R.id.right_text);
        mDivider = findViewById(R.id.divider);
        mProgress = (AnimateHorizontalProgressBar) findViewById(R.id.progress);
        // Each handler reads its listener field at click time, so a listener set after
        // construction still takes effect, and a null one makes the click do nothing.
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLeftIconClickListener != null) {
                    mOnLeftIconClickListener.onClick(v);
                }
            }
        });
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v);
                }
            }
        });
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightIconClickListener != null) {
                    mOnRightIconClickListener.onClick(v);
                }
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTextClickListener != null) {
                    mOnRightTextClickListener.onClick(v);
                }
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null title leaves the current text, while an empty string clears it.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTitle.setText(title);
        }
    }

    public void setTitleColor(@ColorInt int titleColor) {
        mTitle.setTextColor(titleColor);
    }

    public void setTitleColor(String titleColor) {
        // Null or empty input returns early, leaving both the colour and the stored string
        // unchanged.
        if (TextUtils.isEmpty(titleColor)) {
            return;
        }
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on unknown ones. The string is stored only after the parse succeeds, so
            // getTitleColor never returns an unparsable value.
            setTitleColor(Color.parseColor(titleColor));
            this.titleColor = titleColor;
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * TextView.setTextSize(float) reads the value in sp; NaN is skipped, so it can stand for "no
     * size given".
     */
    public void setTitleSize(float titleSize) {
        if (!Float.isNaN(titleSize)) {
            mTitle.setTextSize(titleSize);
        }
    }

    /**
     * String form of the background colour, with the same empty-check and parse-and-log rule as
     * the other string colour setters.
     */
    public void setBackgroundColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            super.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * Null leaves the left text alone and "" hides it. Otherwise the text is pinned to the
     * parent's left edge unless a visible left icon with a drawable is present. For example, after
     * setLeftIcon(null) the icon is gone, so setLeftText("Back") pins the text left.
     */
    public void setLeftText(String leftText) {
        if (leftText != null) {
            if ("".equals(leftText)) {
                mLeftText.setVisibility(GONE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLeftText.getLayoutParams();
                if (mLeftIcon.getVisibility() != VISIBLE || mLeftIcon.getDrawable() == null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                mLeftText.setLayoutParams(params);
                mLeftText.setVisibility(VISIBLE);
                mLeftText.setText(leftText);
            }
        }
    }

    public void setLeftTextColor(@ColorInt int leftTextColor) {
        mLeftText.setTextColor(leftTextColor);
    }

    public void setLeftTextColor(String leftTextColor) {
        if (TextUtils.isEmpty(leftTextColor)) {
            return;
        }
        try {
            setLeftTextColor(Color.parseColor(leftTextColor));
            this.leftTextColor = leftTextColor;
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    public void setLeftTextSize(float leftTextSize) {
        if (!Float.isNaN(leftTextSize)) {
            mLeftText.setTextSize(leftTextSize);
        }
    }

    /**
     * The left text's position follows the icon. A null drawable hides the icon, gives the text 12
     * px of left padding and pins it to the parent's left edge. A drawable removes that pin,
     * clears the padding and shows the icon.
     */
    public void setLeftIcon(Drawable drawable) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLeftText.getLayoutParams();
        if (drawable == null) {
            mLeftIcon.setVisibility(GONE);
            mLeftText.setPadding(12, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLeftText.setLayoutParams(params);
            mLeftText.setPadding(0, 0, 0, 0);
            mLeftIcon.setVisibility(VISIBLE);
            mLeftIcon.setImageDrawable(drawable);
        }

    }

    /**
     * A ColorStateList whose single state set is empty matches every state, so the icon gets the
     * same tint whether pressed, focused or disabled.
     */
    public void setLeftIconColor(@ColorInt int color) {
        int[] colors = new int[]{color};
        int[][] states = new int[][]{new int[0]};
        ColorStateList colorList = new ColorStateList(states, colors);
        mLeftIcon.setImageTintList(colorList);
    }

    public void setLeftIconColor(String leftIconColor) {
        if (TextUtils.isEmpty(leftIconColor)) {
            return;
        }
        try {
            setLeftIconColor(Color.parseColor(leftIconColor));
            this.leftIconColor = leftIconColor;
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * Mirrors setLeftText on the right: null is ignored and "" hides the text. Otherwise the text
     * is pinned to the parent's right edge unless a visible right icon with a drawable is present.
     */
    public void setRightText(String rightText) {
        if (rightText != null) {
            if ("".equals(rightText)) {
                mRightText.setVisibility(GONE);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightText.getLayoutParams();
                if (mRightIcon.getVisibility() != VISIBLE || mRightIcon.getDrawable() == null) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mRightText.setLayoutParams(params);
                mRightText.setVisibility(VISIBLE);
                mRightText.setText(rightText);
            }
        }
    }

    public void setRightTextSize(float rightTextSize) {
        if (!Float.isNaN(rightTextSize)) {
            mRightText.setTextSize(rightTextSize);
        }
    }

    public void setRightTextColor(@ColorInt int rightTextColor) {
        mRightText.setTextColor(rightTextColor);
    }

    public void setRightTextColor(String rightTextColor) {
        if (TextUtils.isEmpty(rightTextColor)) {
            return;
        }
        try {
            setRightTextColor(Color.parseColor(rightTextColor));
            this.rightTextColor = rightTextColor;
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * Mirrors setLeftIcon: a null drawable hides the right icon, gives the text 12 px of right
     * padding and pins it right. A drawable removes the pin, clears the padding and shows the
     * icon.
     */
    public void setRightIcon(Drawable drawable) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightText.getLayoutParams();
        if (drawable == null) {
            mRightIcon.setVisibility(GONE);
            mRightText.setPadding(0, 0, 12, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRightText.setLayoutParams(params);
            mRightText.setPadding(0, 0, 0, 0);
            mRightIcon.setVisibility(VISIBLE);
            mRightIcon.setImageDrawable(drawable);
        }
    }

    public void setRightIconColor(@ColorInt int color) {
        int[] colors = new int[]{color};
        int[][] states = new int[][]{new int[0]};
        ColorStateList colorList = new ColorStateList(states, colors);
        mRightIcon.setImageTintList(colorList);
    }

    public void setRightIconColor(String rightIconColor) {
        if (TextUtils.isEmpty(rightIconColor)) {
            return;
        }
        try {
            setRightIconColor(Color.parseColor(rightIconColor));
            this.rightIconColor = rightIconColor;
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * The colour is applied as the divider's background, so it fills the divider view's whole
     * area.
     */
    public void setDividerColor(@ColorInt int color) {
        mDivider.setBackgroundColor(color);
    }

    /**
     * Parsed like the other string colour setters, but the string is not kept, so no getter
     * reports it.
     */
    public void setDividerColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setDividerColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    public void setProgressColor(@ColorInt int color) {
        mProgress.setProgressColor(color);
    }

    /**
     * Same parse-and-log rule; the string is not kept either.
     */
    public void setProgressColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            setProgressColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Log.e("TopBar", "Unknown Color");
        }
    }

    /**
     * Values below 95 make the bar visible and pass the value on; 95 or more hides it. For
     * example, 60 shows a partly filled bar, while 95 or 100 hides it. After
     * setLoadComplete(true), nothing changes until the flag is set back to false.
     */
    public void setProgress(int progress) {
        if (mLoadComplete) {
            return;
        }
        if (progress < 95) {
            if (mProgress.getVisibility() == GONE) {
                mProgress.setVisibility(View.VISIBLE);
            }
            mProgress.setProgress(progress);
        } else {
            mProgress.setVisibility(GONE);
        }
    }

    /**
     * This only gates setProgress and does not hide the bar, so a bar visible at this moment stays
     * visible.
     */
    public void setLoadComplete(boolean mLoadComplete) {
        this.mLoadComplete = mLoadComplete;
    }

    /**
     * Hiding the icon also adds ALIGN_PARENT_LEFT to the left text, with R.id.left_text passed as
     * the rule's value. Showing the icon again only changes its visibility and leaves the text's
     * rules as they were.
     */
    public void setHideLeftIcon(boolean hide) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLeftText.getLayoutParams();
        if (hide) {
            mLeftIcon.setVisibility(GONE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.left_text);
            mLeftText.setLayoutParams(params);
        } else {
            mLeftIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Right-side counterpart: hiding pins the right text to the parent's right edge, while showing
     * only restores the icon's visibility.
     */
    public void setHideRightIcon(boolean hide) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightText.getLayoutParams();
        if (hide) {
            mRightIcon.setVisibility(GONE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRightText.setLayoutParams(params);
        } else {
            mRightIcon.setVisibility(VISIBLE);
        }
    }

    public void setHideDivider(boolean hide) {
        if (hide) {
            mDivider.setVisibility(GONE);
        } else {
            mDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the left-text listener in mOnItemClickListener; passing null turns the callback off.
     */
    public void setOnLeftTextClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnRightTextClickListener(OnItemClickListener mOnRightTextClickListener) {
        this.mOnRightTextClickListener = mOnRightTextClickListener;
    }

    public void setOnLeftIconClickListener(OnItemClickListener mOnLeftIconClickListener) {
        this.mOnLeftIconClickListener = mOnLeftIconClickListener;
    }

    public void setOnRightIconClickListener(OnItemClickListener mOnRightIconClickListener) {
        this.mOnRightIconClickListener = mOnRightIconClickListener;
    }

    public void setOnTitleClickListener(OnItemClickListener mOnTitleClickListener) {
        this.mOnTitleClickListener = mOnTitleClickListener;
    }

    /**
     * These getters return the child views themselves, so callers can change them directly,
     * outside the layout-rule handling in the setters.
     */
    public TextView getmRightText() {
        return mRightText;
    }

    public TextView getmLeftText() {
        return mLeftText;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public AppCompatImageView getmLeftIcon() {
        return mLeftIcon;
    }

    public AppCompatImageView getmRightIcon() {
        return mRightIcon;
    }

    /**
     * Applies the three texts in order, each under its setter's null and empty rules. For example,
     * setText("Home", null, "") sets the title, keeps the left text and hides the right text.
     */
    public void setText(String title, String leftText, String rightText){
        this.setTitle(title);
        this.setLeftText(leftText);
        this.setRightText(rightText);
    }

    public String getLeftIconString() {
        return leftIconString;
    }

    public void setLeftIconString(String leftIconString) {
        this.leftIconString = leftIconString;
    }

    public String getRightIconString() {
        return rightIconString;
    }

    public void setRightIconString(String rightIconString) {
        this.rightIconString = rightIconString;
    }

    /**
     * Set only by the String overload; setTitleColor(int) leaves it untouched, so after an int
     * call it may not match the colour shown.
     */
    public String getTitleColor() {
        return titleColor;
    }

    public String getRightTextColor() {
        return rightTextColor;
    }

    public String getLeftTextColor() {
        return leftTextColor;
    }

    public String getLeftIconColor() {
        return leftIconColor;
    }

    public String getRightIconColor() {
        return rightIconColor;
    }

    /**
     * Single-method callback that receives the clicked child view, so one listener can tell the
     * parts apart by view id.
     */
    public interface OnItemClickListener {
        void onClick(View v);
    }

}
