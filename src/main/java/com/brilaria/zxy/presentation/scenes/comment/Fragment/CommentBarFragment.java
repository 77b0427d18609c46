/*
 * Hosts an emoticon input bar that binds an emoticon keyboard to an EditText and container
 * supplied by the host through attachToView. A ViewPager gets one scrolling emoticon fragment per
 * entry of EmotionModel.EMOTION_TYPE_LIST, and a horizontal tab strip is kept in step with it. The
 * selected tab index lives in SharedPreferences, is reset to 0 on creation and destroy, and is
 * read back to refresh the previous tab. The delete button removes one character on press and
 * repeats every 150 ms while held; attachToView must run before onCreateView.
 */
package com.brilaria.zxy.presentation.scenes.comment.Fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.scenes.comment.Base.EmotionBaseFragment;
import com.brilaria.zxy.presentation.scenes.comment.adapter.EmotionLayoutAdapter;
import com.brilaria.zxy.presentation.scenes.comment.adapter.RecyclerViewAdapter;

import java.util.ArrayList;

import unnamed.EmotionFragmentFactory;
import unnamed.EmotionKeyboard;
import unnamed.EmoticonUtils;

/**
 * Description: 表情输入栏的Fragment
 */
public class CommentBarFragment extends EmotionBaseFragment {
    /**
     * fragment的容器
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 管理碎片的adapter
     */
    private EmotionLayoutAdapter emotionFragmentManager;
    /**
     * 显示表情栏的容器
     */
    private ViewPager emotionLayoutPager;
    /**
     * 显示表情底部导航条的控件
     */
    private RecyclerView recyclerView;
    /**
     * 底部导航条的适配器
     */
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * 使用iconfont作为按键上的图标
     */
    protected Typeface typeface;

    // region 表情键盘属性
    /**
     * 表情输入栏
     */
    private EditText editTextForEmotion;
    /**
     * 表情键盘
     */
    private EmotionKeyboard mEmotionKeyboard;
    /**
     * 表情键盘在调节的父布局之后产生自适应键盘的父View
     */
    private View defaultView;
    /**
     * 选中一个表情之后的回调接口
     */
    private AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * button控件：打开表情布局以及删除输入栏中的字符
     */
    private TextView btnEmotion;
    private TextView btnDelete;

    /**
     * Protected so a subclass can inflate its own layout into it first; a non-null value makes
     * onCreateView keep that view instead of inflating fragment_comment.
     */
    protected View view = null;
    //endregion

    /**
     * 保存默认选中的表情布局
     */
    private SharedPreferences sharedPreferences;
    /**
     * 保存当前选中的表情类型位置所用的SharedPreferences名称和键
     */
    public static final String SHARE_PREFERENCE_EMOTION_TYPE_POSITION = "emotionTypePosition";
    /**
     * Bound to the main looper so the repeat-delete task edits the EditText on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 长按删除键时每隔150毫秒删除一次
     */
    private Runnable deleteSmileyRunnable = new Runnable() {
        @Override
        public void run() {
            EmoticonUtils.deleteChar(editTextForEmotion);
            // Re-posting itself makes this a loop; it stops only when the touch listener removes
            // it on ACTION_UP or ACTION_CANCEL.
            mUIHandler.postDelayed(deleteSmileyRunnable, 150);
        }
    };

    // region 重载方法
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comment, container, false);
        }
        // Feeding the current field through the setter installs the default insert listener when
        // none was set; this must precede initViews, which hands itemClickListener to each pager
        // fragment.
        setOnEmotionItemClickListener(itemClickListener);
        initViews(view);

        sharedPreferences = getActivity().getSharedPreferences(SHARE_PREFERENCE_EMOTION_TYPE_POSITION,
                getActivity().MODE_PRIVATE);
        // Tab index starts at 0 on every view creation, so the first notifyRecyclerView refreshes
        // tab 0 as the previous selection.
        sharedPreferences.edit().putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, 0).commit();

        // 初始化表情键盘
        mEmotionKeyboard = EmotionKeyboard.obtain(getActivity())
                .setEmotionView(view.findViewById(R.id.emotionLayout))
                .bindEditText(editTextForEmotion)
                .bindEmotionButton(btnEmotion)
                .adjustResize();
        mEmotionKeyboard.onBackPressed();
        // defaultView and editTextForEmotion come from attachToView, so the keyboard binds to null
        // views if the host has not called it yet.
        mEmotionKeyboard.setContentView(defaultView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The panel is closed each time the fragment resumes; mEmotionKeyboard is assigned in
        // onCreateView, which runs before onResume.
        mEmotionKeyboard.hideEmotionLayout();
        super.onResume();
    }
    // endregion

    // region 初始化控件
    @SuppressLint("WrongViewCast")
    private void initViews(View view) {
        btnEmotion = (TextView) view.findViewById(R.id.btnEmotion);
        btnDelete = (TextView) view.findViewById(R.id.btnDelete);
        emotionLayoutPager = (ViewPager) view.findViewById(R.id.noHorizontalViewPager);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        setDelBtnOperationListener(btnDelete);
        // Loaded here so subclasses reading the protected typeface after super.onCreateView find
        // it set; the icon font renders the button labels as glyphs.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont/iconfont.ttf");
        btnEmotion.setTypeface(typeface);
        btnDelete.setTypeface(typeface);
        // Built last because it needs the pager and tab strip found above.
        initialScollViewPager();
    }
    // endregion

    /**
     * 某些Activity如果需要输出表情
     * 则必须调用此方法,绑定界面上的控件,必须再这之前可用
     *
     * @param defaultView      表情键盘的父布局
     * @param editTextForEmotion 输入栏
     */
    public void attachToView(View defaultView, EditText editTextForEmotion) {
        // Only stores references; they are read later by onCreateView and the listeners.
        this.defaultView = defaultView;
        this.editTextForEmotion = editTextForEmotion;
    }

    /**
     * 设置删除按钮的按下和长按监听
     */
    private void setDelBtnOperationListener(View iconDelete) {
        iconDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // One character goes on ACTION_DOWN, so a plain tap deletes exactly one
                        // even without a long press.
                        EmoticonUtils.deleteChar(editTextForEmotion);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mUIHandler.removeCallbacks(deleteSmileyRunnable);
                    }
                }
                // Returning false leaves the touch unconsumed, so the view can still detect the
                // long press that starts repeat deletion.
                return false;
            }
        });
        iconDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first repeated delete runs at once, then every 150 ms until the finger
                // lifts.
                mUIHandler.post(deleteSmileyRunnable);
                return false;
            }
        });
    }

    /**
     * 当没有滑动控件的时候使用这个方法显示表情layout
     */
    private void initialNoScollEmotionFragment() {
        // 创建fragment的工厂
       EmotionFragmentFactory factory =  EmotionFragmentFactory.getInstance();
       if (EmotionModel.EMOTION_TYPE_LIST.size() > 1) {  // 如果有两个表情包则使用滑动菜单
           setRecyclerView();
           for (int i = 0; i < EmotionModel.EMOTION_TYPE_LIST.size(); i++) {
               Fragment fragment = factory.createEmotionFragment(EmotionModel.EMOTION_TYPE_LIST.get(i));
               fragments.add(fragment);
           }
           emotionFragmentManager = new EmotionLayoutAdapter(getChildFragmentManager(), fragments);
           emotionLayoutPager.setAdapter(emotionFragmentManager);
       } else {  // 只有一个表情包则直接显示
           String emotionType = EmotionModel.EMOTION_TYPE_LIST.get(0);
           recyclerView.setVisibility(View.GONE);
           Fragment fragment = factory.createEmotionFragment(emotionType);
           getFragmentManager().beginTransaction()
                   .add(R.id.noHorizontalViewPager, fragment)
                   .commit();
       }

    }

    /**
     * 当有滑动控件的时候使用这个初始化方法
     */
    private void initialScollViewPager() {
        setRecyclerView();
        // 创建fragment的工厂
        EmotionFragmentFactory factory =  EmotionFragmentFactory.getInstance();
        // Cleared so rebuilding after the view is recreated does not append a second set of pages.
        fragments.clear();
        for (int i = 0; i < EmotionModel.EMOTION_TYPE_LIST.size(); i++) {
            // Every package page shares the same itemClickListener, so a pick on any page goes
            // through one callback.
            ScrollEmotionLayoutFragment fragment = factory.createScrollEmotionFragment(EmotionModel.EMOTION_TYPE_LIST.get(i), itemClickListener);
            fragments.add(fragment);
        }
        // Child fragment manager because the pages are nested inside this fragment.
        emotionFragmentManager = new EmotionLayoutAdapter(getChildFragmentManager(), fragments);
        emotionLayoutPager.setAdapter(emotionFragmentManager);
        emotionLayoutPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the tab highlight too, so strip and pager follow each
                // other in both directions.
                notifyRecyclerView(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * initialize the recyclerView
     */
    private void setRecyclerView() {
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), EmotionModel.EMOTION_TYPE_LIST);
        recyclerView.setAdapter(recyclerViewAdapter);
        // A horizontal GridLayoutManager with one span lays the tabs out as a single scrolling
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerViewAdapter.setOnClickItemListener(new RecyclerViewAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                notifyRecyclerView(position);
                // false switches page without the smooth-scroll animation.
                emotionLayoutPager.setCurrentItem(position, false);
            }
        });
    }

    /**
     * 更新底部导航条的选中样式
     * @param position 当前选中的导航条位置
     */
    private void notifyRecyclerView(int position) {
        // Example: stored 0, tab 2 chosen: 2 is written, then rows 0 and 2 are rebound; commit
        // writes synchronously, so the new value is stored before the rows refresh.
        int lastSelectPosition = sharedPreferences
                .getInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, 0);
        sharedPreferences.edit()
                .putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, position).commit();
        recyclerViewAdapter.notifyItemChanged(lastSelectPosition);
        recyclerViewAdapter.notifyItemChanged(position);
    }

    /**
     * 设置选中表情后的回调，传入null时使用默认的插入表情逻辑
     * @param listener 选中表情后的回调
     */
    public void setOnEmotionItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's item is cast to String, so emoticon adapters must return
                    // String items.
                    String item = (String) adapterView.getAdapter().getItem(i);
                    EmoticonUtils.insertEmoticon(item, editTextForEmotion);
                }
            };
        } else {
            // Only fragments created after this call see the new listener; pages already built
            // keep the one they were given.
            itemClickListener = listener;
        }
    }

    @Override
    public void onDestroy() {
        // Reset so the next instance starts from tab 0.
        sharedPreferences.edit()
                .putInt(SHARE_PREFERENCE_EMOTION_TYPE_POSITION, 0).commit();
        super.onDestroy();
    }


    /**
     * 交由表情键盘处理返回键事件
     *
     * @return 没有自己的界面，需要告诉所属的Activity是否拦截了Back事件
     */
    public boolean isInterceptBackPress() {
        // Relies on onCreateView having assigned mEmotionKeyboard; before that this throws
        // NullPointerException.
        return mEmotionKeyboard.onBackPressed();
    }

}
