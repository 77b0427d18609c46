/*
 * Builds a screen whose bottom bar of tabs comes from per-tab argument bundles and whose content
 * is one or more WebViewFragment instances in the fragment container. startEvent calls
 * initBottomNavigation, which adds one item per bundle, creates fragments according to the
 * bottom_type extra, and then resizes the tab views through reflection. resetTab later rebuilds
 * only the bar items from JSON strings. Each time the window gains focus, isNoTab decides whether
 * the bar is shown or hidden. Tab selections are reported through the callback registered under
 * mPositionCallbackStr, which onDestroy removes.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.TabActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.lang.reflect.Field;
import java.util.Iterator;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppFileUtils;
import unnamed.BottomTabItem;
import unnamed.HBCallbackRegistry;
import unnamed.ScreenUtils;

/**
 * mTabsArgsList and mPositionCallbackStr are inherited from TabActivity. initBottomNavigation
 * reads bottomType and loadUrl, so parseIntent must have filled them first.
 */
public class BottomTabWebViewActivity extends TabActivity {

    /**
     * Indexed by tab position: one fragment per tab for "bottom_webs" and a single fragment for
     * "bottom_click". It stays null when bottom_type matches neither.
     */
    SupportFragment mSupportFragments[];


    private String bottomType;
    private String loadUrl;
    /**
     * When true, initBottomNavigation adds no items and toggleBottomNavigationBar hides the bar.
     * resetTab sets it from whether its array is empty.
     */
    private boolean isNoTab = false;
    /**
     * Starts true and turns false once any tab with an icon is added. Nothing here sets it back,
     * so it stays false after resetTab if earlier tabs had icons.
     */
    private boolean isNoIcon = true;


    @BindView(R.id.top_bar)
    TopBar mTopBar;

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    @BindView(R.id.bottom_navigation)
    BottomNavigationBar mBottomNavigationBar;


    @BindView(R.id.divider)
    View mDivider;


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_bottom_tab;
    }

    @Override
    protected void startEvent() {
        super.startEvent();
        initBottomNavigation();
    }


    @Override
    protected ViewGroup attachViewUnderTopBar() {
        return mFragmentContainer;
    }


    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // getStringExtra gives null for a missing bottom_type or url.
        bottomType = intent.getStringExtra("bottom_type");
        loadUrl = intent.getStringExtra("url");
        isNoTab = intent.getBooleanExtra("is_no_tab", false);
    }

    // Resizes the tabs through the bar's private tab container, found by reflection
    private void setBottomNavigationItem ()
    {

        // getDeclaredFields sees only fields declared on the bar's runtime class, not inherited
        // ones. If none is named mTabContainer, no tab is resized.
        Field[] fields = mBottomNavigationBar.getClass().getDeclaredFields();

        if (!isNoIcon)
        {
            for(int i=0;i<fields.length;i++){
                Field field = fields[i];
                field.setAccessible(true);
                if(field.getName().equals("mTabContainer")){
                    try {
                        LinearLayout windmill  = (LinearLayout) field.get(mBottomNavigationBar);
                        for(int x=0;x<windmill.getChildCount();x++)
                        {
                            View childView = windmill.getChildAt(x);
                            // Each tab gets an equal share of the screen width in pixels; for
                            // example, 1080 px over 4 tabs gives 270 px. The -1 height is
                            // MATCH_PARENT.
                            int width = ScreenUtils.getScreenWidth(this)/windmill.getChildCount();
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(   width,-1);
                            childView.setLayoutParams( param );


                            // -1 by -1 is MATCH_PARENT in both directions, so the item's container
                            // fills the tab with no margins or padding.
                            FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams( -1,-1);
                            param3.setMargins(0,0,0,0);

                            FrameLayout jorkin = (FrameLayout) childView.findViewById(R.id.fixed_bottom_navigation_container);
                            jorkin.setLayoutParams(param3);
                            jorkin.setPadding(0,0,0,0);

                            TextView title = (TextView)  childView.findViewById( R.id.fixed_bottom_navigation_title);
                            // This runs after initialise, so the 12 dip size replaces the label
                            // size on views the bar has already built.
                            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            title.setIncludeFontPadding(false);
                            title.setPadding(0,0,0,0);


                            ImageView iconView = (ImageView) childView.findViewById( R.id.fixed_bottom_navigation_icon);
                            // Sizes here are raw pixels, not dp: a 90 by 90 px icon box with 10 px
                            // above and below, centred in its container.
                            FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams( 90,90  );
                            param2.setMargins(0,10,0,10);
                            iconView.setPadding(5,5,5,5);
                            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            param2.gravity = Gravity.CENTER;
                            iconView.setLayoutParams(param2);
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {

            for(int i=0;i<fields.length;i++){
                Field field = fields[i];
                field.setAccessible(true);
                if(field.getName().equals("mTabContainer")){
                    try {
                        LinearLayout windmill  = (LinearLayout) field.get(mBottomNavigationBar);
                        for(int x=0;x<windmill.getChildCount();x++)
                        {
                            View childView = windmill.getChildAt(x);
                            int width = ScreenUtils.getScreenWidth(this)/windmill.getChildCount();
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(   width,-1);
                            childView.setLayoutParams( param );
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    private void initBottomNavigation() {



        if (!isNoTab) {

            // Colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws IllegalArgumentException.
            for (Bundle args : mTabsArgsList) {
                String title = args.getString("tab_title");
                String color = args.getString("tab_color");
                String icon = args.getString("tab_icon");
                String activeColor = args.getString("tab_color_active");
                title = TextUtils.isEmpty(title) ? "" : title;

                // Icon-less tabs get an 18 label and icon tabs a 10 label; both get black default
                // colours when none are given.
                if (icon == null)
                {

                    BottomTabItem item = new BottomTabItem(
                            null,
                            title);
                    item.setIsNoIcon(true);
                    color = TextUtils.isEmpty(color) ? "#000000" : color;
                    activeColor = TextUtils.isEmpty(activeColor) ? "#000000" : activeColor;

                    item.setLabelTextColor(Color.parseColor(color));
                    item.setLabelTextSize(18);
                    item.setActiveColor(Color.parseColor(activeColor));

                    item.setInactiveColor( Color.parseColor(color));

                    mBottomNavigationBar.addItem(item);
                }
                else
                {
                    Drawable iconImg = AppFileUtils.createIconDrawable(this, icon);
                    BottomTabItem item = new BottomTabItem(
                            iconImg,
                            title);
                    color = TextUtils.isEmpty(color) ? "#000000" : color;
                    activeColor = TextUtils.isEmpty(activeColor) ? "#000000" : activeColor;

                    item.setLabelTextColor(Color.parseColor(color));
                    item.setLabelTextSize(10);
                    item.setActiveColor(Color.parseColor(activeColor));

                    item.setInactiveColor( Color.parseColor(color));

                    mBottomNavigationBar.addItem(item);
                    isNoIcon = false;
                }

            }
        }

        // This switch runs even when isNoTab is true, so fragments are still built from
        // mTabsArgsList while the bar stays hidden.
        switch (bottomType) {
            case "bottom_webs":
                // Fragment i comes from bundle i, in the same order the items were added, so the
                // tab at position 2 shows mSupportFragments[2].
                mSupportFragments = new SupportFragment[mTabsArgsList.size()];
                int ps = 0;
                for (Bundle args : mTabsArgsList) {
                    mSupportFragments[ps++] = WebViewFragment.newInstance(args);
                }
                mBottomNavigationBar.initialise();
                mBottomNavigationBar.setTabSelectedListener(new PositionTabListener(){
                    @Override
                    public void onTabSelected(int position) {
                        // super first reports the position through the callback; then the fragment
                        // for that tab replaces the one on view.
                        super.onTabSelected(position);
                        showHideFragment(mSupportFragments[position]);
                    }


                });
                break;
            case "bottom_click":
                // Only one page exists in this mode. The first bundle in mTabsArgsList itself gets
                // its url replaced with the intent's url, and tab taps leave the page as it is and
                // are only reported.
                mBottomNavigationBar.setAnimationDuration(0);
                mSupportFragments = new SupportFragment[1];
                Bundle args = mTabsArgsList.get(0);
                args.putString("url", loadUrl);
                mSupportFragments[0] = WebViewFragment.newInstance(args);
                mBottomNavigationBar.initialise();
                mBottomNavigationBar.setTabSelectedListener(new PositionTabListener());
                break;
            default:
                // Any other type returns before fragments are loaded and before tabs are resized.
                return;
        }

        mBottomNavigationBar.setAnimationDuration(0);
        // Index 0 is the fragment shown first.
        loadMultipleRootFragment(
                R.id.fragment_container, 0, mSupportFragments);

        setBottomNavigationItem();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            toggleBottomNavigationBar();
        }
    }


    @Override
    protected void onDestroy() {
        // Removing the callback from the shared registry here means later lookups for this key
        // find nothing.
        HBCallbackRegistry.remove(mPositionCallbackStr);
        super.onDestroy();

    }

    /**
     * Each string in realRes should be a JSON object whose keys become the string entries of one
     * tab bundle. Only the bar is rebuilt; mSupportFragments stays as it was. An empty array sets
     * isNoTab, which leaves the bar cleared and hidden.
     */
    public void resetTab(String[] realRes) {
        mTabsArgsList.clear();
        isNoTab = realRes.length == 0;
        String o_url = getIntent().getStringExtra("old_url");
        for (String tabArgs : realRes) {
            Bundle next = new Bundle();
            try {
                JSONObject obj = new JSONObject(tabArgs);
                Iterator<String> ks = obj.keys();
                while (ks.hasNext()) {
                    // old_url and container_level come from this activity's intent and are written
                    // inside the key loop, so an object with no keys yields an empty bundle.
                    next.putString("old_url", o_url);
                    next.putInt("container_level", getIntent().getIntExtra("container_level", 0));
                    String nextKey = ks.next();
                    // optString turns every value into its string form; for example, the number 12
                    // becomes "12".
                    next.putString(nextKey, obj.optString(nextKey));
                }
            } catch (JSONException e) {
                // Invalid JSON is logged, and an empty bundle is still added. That gives an
                // icon-less tab with an empty title and black colours.
                e.printStackTrace();
            }
            mTabsArgsList.add(next);
        }
        mBottomNavigationBar.clearAll();
        for (Bundle args : mTabsArgsList) {
            String title = args.getString("tab_title");
            String color = args.getString("tab_color");
            String activeColor = args.getString("tab_color_active");
            // Icons here come from the icon_select key, not tab_icon as in initBottomNavigation.
            String icon = args.getString("icon_select");
            title = title == null ? "" : title;

            if (icon == null)
            {

                BottomTabItem item = new BottomTabItem(
                        null,
                        title);
                item.setIsNoIcon(true);
                color = TextUtils.isEmpty(color) ? "#000000" : color;
                activeColor = TextUtils.isEmpty(activeColor) ? "#000000" : activeColor;

                item.setLabelTextColor(Color.parseColor(color));
                item.setLabelTextSize(18);
                item.setActiveColor(Color.parseColor(activeColor));

                item.setInactiveColor( Color.parseColor(color));

                mBottomNavigationBar.addItem(item);
            }
            else
            {
                Drawable iconImg = AppFileUtils.createIconDrawable(this, icon);
                BottomTabItem item = new BottomTabItem(
                        iconImg,
                        title);
                color = TextUtils.isEmpty(color) ? "#000000" : color;
                activeColor = TextUtils.isEmpty(activeColor) ? "#000000" : activeColor;

                item.setLabelTextColor(Color.parseColor(color));
                item.setLabelTextSize(10);
                item.setActiveColor(Color.parseColor(activeColor));

                item.setInactiveColor( Color.parseColor(color));

                mBottomNavigationBar.addItem(item);
                isNoIcon = false;
            }
        }
        // initialise builds the added items into the bar; only after that can
        // setBottomNavigationItem find their views to resize.
        mBottomNavigationBar.initialise();
        toggleBottomNavigationBar();
        setBottomNavigationItem();
    }

    private void toggleBottomNavigationBar() {
        if (isNoTab) {
            hideBottomNavigationBar();
        } else {
            showBottomNavigationBar();
        }
    }

    private void hideBottomNavigationBar() {
        // The cast requires the container to sit in a RelativeLayout. Dropping the ABOVE rule lets
        // the container extend into the bar's area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        mFragmentContainer.setLayoutParams(params);
        // Moves the divider down by the bar's height; for example, a 150 px bar shifts it 150 px.
        mDivider.setTranslationY(mBottomNavigationBar.getHeight());
        mBottomNavigationBar.hide();
    }

    private void showBottomNavigationBar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams();
        // Puts the container back above the divider and returns the divider to its place, undoing
        // hideBottomNavigationBar.
        params.addRule(RelativeLayout.ABOVE, R.id.divider);
        mFragmentContainer.setLayoutParams(params);
        mBottomNavigationBar.show();
        mDivider.setTranslationY(0);
    }


    /**
     * Selections and reselections both send a map {"position": n} to the registered callback.
     * Nothing is sent when no callback is registered or a tab is unselected.
     */
    class PositionTabListener implements BottomNavigationBar.OnTabSelectedListener {
        @Override
        public void onTabSelected(int position) {
            HBCallback callback = HBCallbackRegistry.get(mPositionCallbackStr);
            if (callback != null) {
                WritableHBMap response = new WritableHBMap.DefaultWritableHBMap();
                response.putInt("position", position);
                callback.apply(response);
            }
        }

        @Override
        public void onTabUnselected(int position) {
        }

        @Override
        public void onTabReselected(int position) {
            HBCallback callback = HBCallbackRegistry.get(mPositionCallbackStr);
            if (callback != null) {
                WritableHBMap response = new WritableHBMap.DefaultWritableHBMap();
                response.putInt("position", position);
                callback.apply(response);
            }
        }
    }
}
