/*
 * Opens a mini app on top of the WebViewActivity flow. parseIntent runs the parent's parsing, then
 * looks up the MiniAppEntity whose miniAppId matches the mini_app_id extra through the greenDAO
 * session. If the id, the record or its type id is missing, it shows a toast and finishes.
 * startEvent always shows the top bar and styles it from the entity when no top-bar key is set.
 * getWebView swaps in a web view whose container level follows the entity's type id.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.DaoSessionHolder;

public class MiniAppActivity extends WebViewActivity {

    protected String miniAppId;

    protected MiniAppEntity miniAppEntity;

    public String getMiniAppId() {
        return miniAppId;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The default title, size and back icon apply only when no top-bar key is set and the mini app
     * was found. Otherwise the cached params are expected to style the bar.
     */
    @Override
    protected void startEvent() {
        super.startEvent();
        mTopBar.setVisibility(View.VISIBLE);
        if (mTopBarKey == null && miniAppEntity != null) {
            mTopBar.setTitle(miniAppEntity.getName());
            mTopBar.setTitleSize(18.0F);
            mTopBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_arrow_left));
            mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        miniAppId = intent.getStringExtra("mini_app_id");
        // unique() yields null when no row matches.
        miniAppEntity = DaoSessionHolder.getDaoSession().getMiniAppEntityDao().queryBuilder().
                where(MiniAppEntityDao.Properties.miniAppId.eq(miniAppId)).unique();
        if (miniAppId == null || (miniAppEntity == null) ||miniAppEntity.getTypeId() == null) {
            Toast.makeText(this, "小程序信息错误", Toast.LENGTH_SHORT).show();
            // finish() does not end this method; scrollRefresh below is still set.
            finish();
        }
        // Set for every mini app, regardless of whether the lookup above succeeded.
        scrollRefresh = true;
    }

    public MiniAppEntity getMiniAppEntity() {
        return miniAppEntity;
    }

    @Override
    protected HBBaseWebView getWebView() {
        // The view is rebuilt when absent or reporting level 10. Its replacement reports 5 for
        // type id "1" and 0 otherwise, so it is not rebuilt again.
        if (mWebView == null || mWebView.containerLevel() == 10) {
            mWebView = new HBBaseWebView(this) {
                @Override
                public int containerLevel() {
                    // Checked on every call against the current entity, so a null entity yields 0.
                    if (miniAppEntity != null && "1".equals(miniAppEntity.getTypeId())) {
                        return 5;
                    }
                    return 0;
                }
            };
        }
        return super.getWebView();
    }
}
