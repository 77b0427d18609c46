/*
 * Base activity for tabbed pages. parseIntent runs before super.onCreate and turns intent extras
 * into top-bar colour, page roof alignment and one argument Bundle per tab. onCreate then either
 * lays the top bar over a translucent status bar or places the subclass's content between the top
 * bar and the bottom navigation. startEvent wires the back actions and applies the page's top-bar
 * parameters. Top-bar state is saved as JSON and restored, falling back to an entry held in
 * AppSettings.
 */
package com.brilaria.zxy.presentation.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.util.ArrayList;
import java.util.Iterator;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonHelper;
import unnamed.StatusBarUtils;
import unnamed.TopBarHelper;
import unnamed.AppSettings;

public abstract class TabActivity extends BaseActivity {
    protected static final String STATUS_BAR_PAGE_ROOF_ALIGN = "status_bar";
    protected static final String DEFAULT_PAGE_ROOF_ALIGN = "normal";

    protected static final String DEFAULT_TITLE = "";
    protected static final String DEFAULT_TITLE_COLOR = "#000000";
    protected static final String DEFAULT_TOPBAR_COLOR = "#ffffff";

    @BindView(R.id.top_bar)
    protected TopBar mTopBar;

    /**
     * True only when TopBarHelper found page parameters for the intent's top_bar_key.
     */
    protected boolean mHasTopBar = false;

    protected String mTopBarKey; // the key of Native TopBar
    protected String mTopBarColor;
    protected String mPageRoofAlign;
    /**
     * Argument Bundles, one per tab, built by parseIntent; there is always at least one.
     */
    protected ArrayList<Bundle> mTabsArgsList;

    protected String mPositionCallbackStr;
    protected String mPreviousData;
    protected String MiniAppTarget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // parseIntent runs first so that mPageRoofAlign and mTopBarColor are already set when
        // super.onCreate runs and when the switch below reads them.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
        switch (mPageRoofAlign) {
            // In status_bar mode the top bar is pushed down by the status bar height and made
            // transparent, and the window draws a translucent status bar behind it.
            case STATUS_BAR_PAGE_ROOF_ALIGN:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
                layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                mTopBar.setLayoutParams(layoutParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mTopBar.setBackgroundColor(Color.TRANSPARENT);
                mTopBar.setDividerColor(Color.TRANSPARENT);
                break;
            case DEFAULT_PAGE_ROOF_ALIGN:
            default:
                // In normal mode the subclass's view fills the space between the top bar and the
                // bottom navigation, and the status bar takes the top-bar colour.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.top_bar);
                lp.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
                attachViewUnderTopBar().setLayoutParams(lp);
                StatusBarUtils.setStatusBarColor(this, mTopBarColor);
                break;
        }
    }


    @Override
    protected void startEvent() {
        // Both the left icon and the left text close the activity.
        mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setOnLeftTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        HBMap topBarMap = TopBarHelper.getPageParams(mTopBarKey);
        TopBarHelper.applyTopBar(this, topBarMap, mTopBar);
    }


    protected abstract ViewGroup attachViewUnderTopBar();

    @Override
    protected boolean isNormalStatusBar() {
        // Anything other than "status_bar", including the default "normal", counts as a normal
        // status bar.
        return !STATUS_BAR_PAGE_ROOF_ALIGN.equals(mPageRoofAlign);
    }

    public TopBar getTopBar(String topBarKey) {
        mTopBarKey = topBarKey;
        return mTopBar;
    }

    protected void parseIntent(Intent intent) {
        mPositionCallbackStr = intent.getStringExtra("position_callback");
        mPreviousData = intent.getStringExtra("previous_data");
        mTopBarKey = intent.getStringExtra("top_bar_key");
        // The top-bar colour comes from the page parameters stored under top_bar_key, with white
        // as the default.
        HBMap topBarMap = TopBarHelper.getPageParams(mTopBarKey);
        if (topBarMap != null) {
            mTopBarColor = topBarMap.getString("top_bar_color");
            mHasTopBar = true;
        }
        if (TextUtils.isEmpty(mTopBarColor)) {
            mTopBarColor = DEFAULT_TOPBAR_COLOR;
        }

        mPageRoofAlign = intent.getStringExtra("page_roof_align");
        if (TextUtils.isEmpty(mPageRoofAlign)) {
            mPageRoofAlign = DEFAULT_PAGE_ROOF_ALIGN;
        }

        mTabsArgsList = new ArrayList<>();

        String oldUrl = intent.getStringExtra("old_url");
        String[] tabLinkStrArray = intent.getStringArrayExtra("tabs");
        if (tabLinkStrArray == null) {
            tabLinkStrArray = new String[0];
        }
        // Each tab is a JSON object whose keys become string arguments in its Bundle, alongside
        // old_url and container_level. For example, {"url":"a.html","title":"A"} gives url, title,
        // old_url and container_level. Bad JSON keeps whatever was put before the error. An object
        // with no keys gives an empty Bundle, since those puts sit inside the key loop.
        for (String jsonStr : tabLinkStrArray) {
            Bundle tabArgs = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    tabArgs.putString("old_url", oldUrl);
                    tabArgs.putInt("container_level", intent.getIntExtra("container_level", 0));
                    String name = keys.next();
                    tabArgs.putString(name, jsonObject.optString(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTabsArgsList.add(tabArgs);
        }
        // With no tabs extra, one Bundle holding only old_url and container_level is added, and
        // the intent is flagged with is_no_tab.
        if (tabLinkStrArray.length == 0) {
            intent.putExtra("is_no_tab", true);
            Bundle tabArgs = new Bundle();
            tabArgs.putString("old_url", oldUrl);
            tabArgs.putInt("container_level", intent.getIntExtra("container_level", 0));
            mTabsArgsList.add(tabArgs);
        }
        MiniAppTarget = intent.getStringExtra("target");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Top-bar state is stored as JSON under "topBarMap" for onRestoreInstanceState.
        outState.putString("topBarMap", new JsonHelper().toJson(TopBarHelper.readTopBar(mTopBar)));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HBMap topBarMap = new WritableHBMap.DefaultWritableHBMap();
        try {
             // If parsing fails, topBarMap stays an empty map and the stored fallback is used.
             topBarMap = new JsonHelper().fromJson(String.valueOf(savedInstanceState.get("topBarMap")), WritableHBMap.DefaultWritableHBMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topBarMap != null && !topBarMap.isEmpty() && mTopBar != null) {
            TopBarHelper.applyTopBar(this, topBarMap, mTopBar);
        } else {
            try {
                // The fallback entry is deleted after reading even when it could not be applied; a
                // missing entry just logs ItemNotFoundException.
                String map3 = AppSettings.getInstance().getStore().getString("top_bar_key");
                topBarMap = new JsonHelper().fromJson(String.valueOf(map3), WritableHBMap.DefaultWritableHBMap.class);
                if (topBarMap != null && !topBarMap.isEmpty() && mTopBar != null) {
                    TopBarHelper.applyTopBar(this, topBarMap, mTopBar);
                }
                // 读完就把原来的删除掉
                AppSettings.getInstance().getStore().remove("top_bar_key");
            } catch (ItemNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPreviousData() {
        return mPreviousData;
    }

    public void setPositionCallbackStr(String positionCallbackStr) {
        mPositionCallbackStr = positionCallbackStr;
    }

    public String getMiniAppTarget(){
        return MiniAppTarget;
    }

}
