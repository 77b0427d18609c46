/*
 * Coordinates an emoji panel with the soft keyboard in one activity, so that only one of them
 * fills the bottom area. Callers build it with obtain() and then chain setContentView,
 * setEmotionView, bindEditText and bindEmotionButton. The touch and click listeners read
 * emotionView, so it must be set before the user interacts. During each swap the content view is
 * pinned at its current height and released 200 ms later. Every positive measured keyboard height
 * is saved, so the panel can be sized to match the keyboard.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.zxy.R;

public class EmotionKeyboard {

    private EmotionKeyboard() {

    }

    private TextView emotionButton;//表情按钮
    private View emotionView;//表情内容布局
    private View mContentView;//内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    private EditText mEditText;
    private boolean emotionShown;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private Activity mActivity;

    /**
     * Used in place of the private constructor; it caches the input method service and a private
     * preferences file that keeps the last keyboard height.
     */
    public static EmotionKeyboard obtain(Activity activity) {
        EmotionKeyboard softKeyboard = new EmotionKeyboard();
        softKeyboard.mActivity = activity;
        softKeyboard.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return softKeyboard;
    }

    /**
     * 设置内容布局View,即除了表情布局或者软键盘布局以外的布局，
     * 用于固定bar的高度，防止跳闪
     */
    public EmotionKeyboard setContentView(View mContentView) {
        this.mContentView = mContentView;
        return EmotionKeyboard.this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        if (editText != null) {
            mEditText = editText;
            mEditText.requestFocus();
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release on the field while the panel shows swaps the panel for the
                    // keyboard; returning false leaves the event to the EditText's own handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (emotionView.isShown()) {
                            lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                            hideEmotion(true);//隐藏表情布局，显示软件盘
                            //软件盘显示后，释放内容高度
                            mEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unlockContentHeight();
                                }
                            }, 200L);
                        }
                    }
                    // Runs on every touch event, not only the release, and resets the button to
                    // the emoji icon.
                    emotionButton.setText(R.string.icon_emotion);
                    return false;
                }
            });
        }
        return EmotionKeyboard.this;
    }

    public EmotionKeyboard bindEmotionButton(TextView button) {
        this.emotionButton = button;
        // 让mEmotionButton与mEmotionLayout切换
        this.emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: with the panel visible it switches to the keyboard, with the
                // keyboard visible it switches to the panel, and with neither visible it opens the
                // panel directly without pinning the content height.
                if (emotionView.isShown()) {
                    emotionButton.setText(R.string.icon_emotion);
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotion(true);//隐藏表情布局，显示软件盘
                    //软件盘显示后，释放内容高度
                    unlockContentHeight();
                } else {
                    if (isSoftInputShown()) {
                        emotionButton.setText(R.string.icon_soft_input);
                        lockContentHeight();//显示表情时，锁定内容高度，防止跳闪。
                        showEmotionLayout();//显示表情布局，隐藏软件盘
                        unlockContentHeight();
                        //表情布局显示后，释放内容高度
                    } else {
                        showEmotionLayout();//两者都没显示，直接显示表情布局
                        emotionButton.setText(R.string.icon_soft_input);
                    }
                }
            }
        });
        return EmotionKeyboard.this;
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return EmotionKeyboard.this;
    }

    /**
     * 软键盘弹出时调整窗口大小
     */
    public EmotionKeyboard adjustResize() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return EmotionKeyboard.this;

    }

    /**
     * 隐藏表情栏
     */
    public void hideEmotionLayout() {
        emotionView.setVisibility(View.GONE);
        emotionShown = false;
        showSoftInput();
    }

    /**
     * 如果软键盘或者表情处于显示状态下，隐藏操作
     */
    public boolean onBackPressed() {
        // Returns true only when it closed the open panel, which marks the back press as consumed;
        // otherwise it hides the keyboard and returns false.
        if (emotionView.isShown()) {
            hideEmotion(false);
            emotionButton.setText(R.string.icon_emotion);
            return true;
        }
        hideSoftInput();
        return false;
    }

    /**
     * 显示表情布局,隐藏键盘
     */
    private void showEmotionLayout() {
        // The height is measured before the keyboard is hidden, because afterwards the result
        // would be 0. A 0 result falls back to the stored height, or to 590 if nothing was ever
        // stored.
        int softInputHeight = calculateSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = getSavedSoftInputHeight();
        }
        hideSoftInput();
        // The panel takes the keyboard's height, so the content above keeps its size when one
        // replaces the other.
        emotionView.getLayoutParams().height = softInputHeight;
        emotionView.setVisibility(View.VISIBLE);
        emotionShown = true;
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotion(boolean showSoftInput) {
        // The keyboard is requested only if the panel was actually visible; emotionShown is
        // cleared in either case.
        if (emotionView.isShown()) {
            emotionView.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
        emotionShown = false;
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        if (mContentView != null) {
            // The cast requires the content view's layout params to be LinearLayout.LayoutParams.
            // Fixing the height at its current pixel value with weight 0 stops the view from
            // resizing during the swap.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = mContentView.getHeight();
            params.weight = 0.0F;
        }
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeight() {
        // Posted through mEditText, so bindEditText must have been called before any swap.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    params.weight = 1.0F;
                }
            }
        }, 200L);
    }

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        if (mEditText != null) {
            mEditText.requestFocus();
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(mEditText, 0);
                }
            });
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        if (mEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 是否显示软键盘
     * @return true 显示
     */
    private boolean isSoftInputShown() {
        return calculateSoftInputHeight() != 0;
    }

    /**
     * 获取软件盘的高度
     */
    private int calculateSoftInputHeight() {
        // Keyboard height is the root view height minus the bottom of the visible frame. For
        // example, a 1920 root with a visible bottom of 1100 gives 820, and on API 20+ a 96 px
        // navigation bar then leaves 724.
        Rect r = new Rect();
        /*
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = mActivity
                .getWindow()
                .getDecorView()
                .getRootView()
                .getHeight();
        //计算软键盘的高度
        int softInputHeight = screenHeight - r.bottom;

        if (Build.VERSION.SDK_INT >= 20) {
            // 减去导航栏高度
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }

        if (softInputHeight < 0) {
            Log.w("---------DEBUG---------", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }

        // Only positive heights are saved, so 0 or a negative result never replaces the last good
        // value.
        if (softInputHeight > 0) {
            preferences.edit().putInt("softInputHeight", softInputHeight).apply();
        }

        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    public int getSavedSoftInputHeight() {
        return preferences.getInt("softInputHeight", 590);
    }
}
