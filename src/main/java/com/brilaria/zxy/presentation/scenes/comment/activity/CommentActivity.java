package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CommentEntity;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.base.BaseNativeTopBarActivity;
import com.brilaria.zxy.presentation.presenters.ArticlePresenter;
import com.brilaria.zxy.presentation.presenters.contracts.ArticleContract;
import com.brilaria.zxy.presentation.scenes.comment.Fragment.CommentBarFragment;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.Alerter;
import unnamed.EmoticonUtils;
import unnamed.JsonHelper;

/**
 * Writes a comment on an article (extra source_id), or a reply to a comment when the extra
 * reply_comment_id is set. The text may hold emoticon codes from the emoji keyboard. It is posted
 * through ArticlePresenter.saveComment, which also reports to the JS caller of
 * Interface.sendComment; on success the screen closes with RESULT_OK and the saved comment as JSON
 * in the "data" extra.
 */
public class CommentActivity extends BaseNativeTopBarActivity implements ArticleContract.View {

    private String sourceId;
    private String replyCommentId;

    private EditText editText;
    private ScrollView scrollView;
    private CommentBarFragment commentBarFragment;
    private ArticlePresenter mArticlePresenter;
    /** Set while a comment is being posted, so a second tap on send does not post it twice. */
    private boolean isSending = false;

    @Override
    public int attachLayoutRes() {
        return R.layout.comment_activity_comment;
    }

    @Override
    public void parseIntent(Intent intent) {
        sourceId = intent.getStringExtra("source_id");
        replyCommentId = intent.getStringExtra("reply_comment_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        parseIntent(getIntent());
        // The emoticon pages read their pictures through the manager, so it is set before the
        // layout and the keyboard fragment are built.
        EmotionModel.setManager(this);
        mArticlePresenter = new ArticlePresenter(this);
        mArticlePresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startEvent() {
        super.startEvent();
        mTopBar.setText(getString(TextUtils.isEmpty(replyCommentId) ? R.string.comment_title : R.string.comment_reply_title),
                getString(R.string.action_cancel), getString(R.string.comment_send));
        mTopBar.setOnRightTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });

        editText = (EditText) findViewById(R.id.comment_edit_text);
        scrollView = (ScrollView) findViewById(R.id.comment_scroll_view);

        Object restored = getSupportFragmentManager().findFragmentById(R.id.comment_bar_container);
        commentBarFragment = restored instanceof CommentBarFragment ? (CommentBarFragment) restored : new CommentBarFragment();
        commentBarFragment.attachToView(scrollView, editText);
        if (commentBarFragment != restored) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.comment_bar_container, commentBarFragment)
                    .commit();
        }
    }

    private void sendComment() {
        if (isSending) {
            return;
        }
        String content = editText.getText().toString();
        if (EmoticonUtils.removeWhitespace(content).length() == 0) {
            Alerter.showInfoTitle(getString(R.string.comment_empty));
            return;
        }
        isSending = true;
        mArticlePresenter.saveComment(new CommentEntity(sourceId, content, replyCommentId, null));
    }

    @Override
    public void postSuccess(BaseEntity entity) {
        isSending = false;
        Intent data = new Intent();
        if (entity instanceof CommentEntity && ((CommentEntity) entity).getComment() != null) {
            data.putExtra("data", new JsonHelper().toJson(((CommentEntity) entity).getComment()));
        }
        Alerter.showSuccessTitle(getString(R.string.comment_success));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void postFail(String message) {
        // The observer has already shown the error; the text stays so the user can send again.
        isSending = false;
    }

    @Override
    public void onBackPressedSupport() {
        // The first back press only closes the emotion panel.
        if (commentBarFragment == null || !commentBarFragment.isInterceptBackPress()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroy() {
        mArticlePresenter.detachView();
        super.onDestroy();
    }
}
