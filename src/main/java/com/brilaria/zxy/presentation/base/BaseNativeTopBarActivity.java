/*
 * Base for activities that have a TopBar bound by ButterKnife. Both the left icon and the left
 * text cancel the screen by setting RESULT_CANCELED and finishing. Subclasses supply parseIntent,
 * which the overridden onCreate overload calls before the base setup.
 */
package com.brilaria.zxy.presentation.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

public abstract class BaseNativeTopBarActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    protected TopBar mTopBar;
    protected abstract void parseIntent(Intent intent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Runs before super, whose chain reaches BaseActivity.onCreate, so the intent is parsed
        // before the views are bound and startEvent runs.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void startEvent() {
        mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing goes through BaseActivity.finish, which first dismisses a focused
                // dialog.
                BaseNativeTopBarActivity.this.setResult(RESULT_CANCELED);
                BaseNativeTopBarActivity.this.finish();
            }
        });
        mTopBar.setOnLeftTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                BaseNativeTopBarActivity.this.setResult(RESULT_CANCELED);
                BaseNativeTopBarActivity.this.finish();
            }
        });
    }
}
