/*
 * A fragment that shows an emotion picker attached to the chat reply bar. It has an outer
 * ViewPager with one page per entry of EmotionModel.EMOTION_TYPE_LIST, a horizontal RecyclerView
 * indicator over the same list, and a delete button. The reply bar and the face checkbox are
 * injected through newInstance's setters: emotion taps append text to the bar's current EditText,
 * delete sends DEL key events to it, and hiding or showing the fragment unchecks or checks the
 * box. The selected type index lives in a private SharedPreferences file. It is reset to 0 on view
 * creation and on destroy, and updated on every page change or indicator tap so the old and new
 * indicator items redraw. Holding delete repeats a deletion every 50 ms on the main thread until
 * the finger lifts or the touch is cancelled.
 */
package com.brilaria.zxy.utils.ywsdk.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.adapter.CommonFragmentPagerAdapter;
import com.brilaria.zxy.presentation.scenes.comment.adapter.RecyclerViewAdapter;

import java.util.ArrayList;

import unnamed.EmotionFragmentFactory;

public class CustomFaceViewFragment extends Fragment {

    /**
     * Used both as the SharedPreferences file name and as the key of the stored index.
     */
    public static final String SHARE_PREFERENCE_EMOTION_TYPE_POSITION = "emotionTypePosition";

    /**
     * Set by setChattingReplayBar from newInstance. It receives appended emotion text and
     * synthetic delete key events.
     */
    private ChattingReplayBar mChattingReplayBar;
    /**
     * Its checked state is kept equal to "fragment visible" in onHiddenChanged.
     */
    private AppCompatCheckBox btnFaceView;
    private View mView;

    private Context mContext;

    private SharedPreferences sharedPreferences;
    private TextView btnDelete;
    private ViewPager mSmileyOuterPager;

    private RecyclerView mOuterPagerIndicator;
    private CommonFragmentPagerAdapter mSmileyOuterPagerAdapter;
    private RecyclerViewAdapter mOuterPagerIndicatorAdapter;
    private OutPagerPageChangeListener mPageChangeListener;
    private int desiredHeight;
    /**
     * Built in setOnEmotionItemClickListener and passed to every emotion page in initOuterPager.
     * onCreateView therefore creates it before calling initView.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Bound to the main looper so repeated deletions run on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private void setDelBtnOperationListener(View delBtn) {

        delBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false below leaves the event unconsumed, so the view's own handling,
                // including long-press detection, still runs.
                view.performClick();

                if (null == motionEvent) {
                    return false;
                }

                // DOWN deletes one character at once. UP or CANCEL stops any pending repeat started
                // by a long press.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteSmiley();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mUIHandler.removeCallbacks(deleteSmileyRunnable);
                }
                return false;
            }
        });

        // 长按
        delBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 长按时连续删除，直到手指抬起
                mUIHandler.post(deleteSmileyRunnable);
                return false;
            }
        });
    }

    /**
     * Re-posts itself after each deletion, removing one character every 50 ms (about 20 per
     * second) until an UP or CANCEL touch removes the pending callback.
     */
    private Runnable deleteSmileyRunnable = new Runnable() {
        @Override
        public void run() {
            deleteSmiley();
            mUIHandler.postDelayed(deleteSmileyRunnable, 50);
        }
    };

    private void deleteSmiley() {
        //模拟触发删除事件，删除输入框字符串
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // Only a key-down DEL is dispatched, and the current EditText handles it like a backspace
        // press.
        mChattingReplayBar.getCurrentEditText().dispatchKeyEvent(event);
    }

    public static CustomFaceViewFragment newInstance(
            AppCompatCheckBox checkBox, ChattingReplayBar chattingReplayBar
    ){
        // The arguments Bundle stays empty. Both dependencies are set on the instance before it is
        // returned.
        Bundle args = new Bundle();
        CustomFaceViewFragment fragment = new CustomFaceViewFragment();
        fragment.setChattingReplayBar(chattingReplayBar);
        fragment.setBtnFaceView(checkBox);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once as the context for preferences, adapters and assets.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chatting_face_view, container, false);
        // Must run before initView so that each emotion page receives a non-null click listener.
        setOnEmotionItemClickListener();
        initView();
        sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, Context.MODE_PRIVATE);
        // Every new view starts with the first emotion type selected. commit() writes
        // synchronously.
        sharedPreferences.edit().putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, 0).commit();
        return mView;
    }

    private void initView(){
        mSmileyOuterPager = (ViewPager) mView.findViewById(R.id.noHorizontalViewPager);
        mOuterPagerIndicator = (RecyclerView) mView.findViewById(R.id.recyclerview_horizontal);
        initOuterPager();

        setSmileyPagerHeight(desiredHeight);
    }

    private void setSmileyPagerHeight(int height) {
        this.desiredHeight = height;
    }

    private void initOuterPager() {
        EmotionFragmentFactory smileyFragmentFactory = EmotionFragmentFactory.getInstance();
        ArrayList<Fragment> smileyOuterPagerFragments = new ArrayList<>();

        // One scrollable emotion page per emotion type, all sharing the same click listener.
        for (int i = 0; i < EmotionModel.EMOTION_TYPE_LIST.size(); i++) {

            Fragment fragment = smileyFragmentFactory.createScrollEmotionFragment(
                    EmotionModel.EMOTION_TYPE_LIST.get(i), itemClickListener
            );
            smileyOuterPagerFragments.add(fragment);
        }

        mOuterPagerIndicatorAdapter = new RecyclerViewAdapter(mContext, EmotionModel.EMOTION_TYPE_LIST);
        mSmileyOuterPagerAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), smileyOuterPagerFragments);

        mOuterPagerIndicatorAdapter.setOnClickItemListener(new RecyclerViewAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                notifyOuterPagerIndicator(position);
                // Changing the item also fires onPageSelected, which calls
                // notifyOuterPagerIndicator again with the stored index already equal to position.
                // The same item is simply redrawn again.
                mSmileyOuterPager.setCurrentItem(position,false);
            }
        });

        mSmileyOuterPager.setAdapter(mSmileyOuterPagerAdapter);
        // Keeps two pages on each side of the current one alive, so nearby type switches reuse
        // existing page fragments.
        mSmileyOuterPager.setOffscreenPageLimit(2);

        mOuterPagerIndicator.setAdapter(mOuterPagerIndicatorAdapter);

        // A grid with one span laid out horizontally places the indicator items in a single row.
        // It fits the LinearLayoutManager variable because GridLayoutManager extends it.
        LinearLayoutManager manager = new GridLayoutManager(mContext,1,RecyclerView.HORIZONTAL,false);
        mOuterPagerIndicator.setLayoutManager(manager);
        mPageChangeListener = new OutPagerPageChangeListener();
        mSmileyOuterPager.addOnPageChangeListener(mPageChangeListener);

        btnDelete = (TextView) mView.findViewById(R.id.btnDelete);
        // The delete glyph is drawn with an icon font loaded from the app's assets.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        btnDelete.setTypeface(iconfont);
        setDelBtnOperationListener(btnDelete);

    }

    private void notifyOuterPagerIndicator(int position) {

        // For example, with 0 stored and a tap on item 3, 3 is saved and items 0 and 3 are both
        // redrawn.
        int previous = sharedPreferences.getInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, 0);

        sharedPreferences.edit().putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION,position).commit();
        mOuterPagerIndicatorAdapter.notifyItemChanged(previous);
        mOuterPagerIndicatorAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {

        // Resets the stored index so the next picker starts at the first type.
        sharedPreferences.edit().putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION,0).commit();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the face checkbox checked exactly while the picker is visible.
        if(isHidden()){
            btnFaceView.setChecked(false);
        }else {
            btnFaceView.setChecked(true);
        }
    }

    private void setOnEmotionItemClickListener() {
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each page adapter's item is cast to String and appended as text at the reply
                // bar's current input.
                String item = (String) parent.getAdapter().getItem(position);
                mChattingReplayBar.appendTextToInputText(item ,mChattingReplayBar.getCurrentEditText());
            }
        };
    }

    public void setChattingReplayBar(ChattingReplayBar chattingReplayBar) {
        this.mChattingReplayBar = chattingReplayBar;
    }

    public void setBtnFaceView(AppCompatCheckBox button){
        this.btnFaceView = button;
    }

    /**
     * Only onPageSelected acts, so swiping between types keeps the indicator in step with the
     * pager.
     */
    class OutPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            notifyOuterPagerIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


}
