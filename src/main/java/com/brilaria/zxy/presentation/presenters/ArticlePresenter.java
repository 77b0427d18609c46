/*
 * Connects the article screen to posting and local draft storage. saveArticle and saveComment copy
 * entity fields into a request and run the matching use case. The observer reports the outcome to
 * the view field inherited from BasePresenter, skipping it when that field is null. saveComment
 * also reports to a static callback that every instance shares: on success it sends a map whose
 * "data" key holds the comment as JSON. saveDraft writes directly through the DAO session in a
 * fixed order: schedule, then article, then images, so each later row can carry the key of the one
 * written before it.
 */
package com.brilaria.zxy.presentation.presenters;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.CommentEntity;
import com.brilaria.zxy.data.entity.DynamicScheduleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.data.greendao.ArticleEntityDao;
import com.brilaria.zxy.data.greendao.DynamicScheduleEntityDao;
import com.brilaria.zxy.data.greendao.ImageEntityDao;
import com.brilaria.zxy.presentation.presenters.contracts.ArticleContract;

import java.util.List;

import unnamed.AppSettings;
import unnamed.BasePresenter;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.JsonHelper;
import unnamed.SaveArticleUseCase;
import unnamed.SendCommentUseCase;
import unnamed.Alerter;

public class ArticlePresenter extends BasePresenter<ArticleContract.View>
        implements ArticleContract.Presenter
{

    /**
     * Static, so one callback serves every presenter instance and stays set until it is replaced;
     * only the saveComment observer reads it.
     */
    private static postCallback postCallback;
    private Activity mActivity;

    /**
     * Passing null turns the callback notifications off, because both places that use it check for
     * null first.
     */
    public static void setPostCallback(postCallback callback)
    {
        postCallback = callback;
    }

    /**
     * On success it receives a map with the comment JSON under "data"; on failure it receives the
     * exception message, which can be null.
     */
    public interface postCallback
    {
        void postSuccess(HBMap result);

        void postFail(String message);
    }

    /**
     * The activity is kept only so saveDraft can check whether it is finishing before it shows its
     * alert.
     */
    public ArticlePresenter(Activity activity)
    {
        super();
        mActivity = activity;
        articleUseCase = new SaveArticleUseCase();
        commentUseCase = new SendCommentUseCase();
    }

    private SaveArticleUseCase articleUseCase;
    private SendCommentUseCase commentUseCase;

    @Override
    public void saveArticle(final ArticleEntity entity)
    {
        // The arguments must stay in the order of the SaveArticleRequest constructor parameters;
        // each field is passed as-is, with no null checks.
        SaveArticleUseCase.SaveArticleRequest request = new SaveArticleUseCase.SaveArticleRequest(
                entity.getType_id(),
                entity.getTitle(),
                entity.getContent(),
                entity.getCircle_id(),
                entity.getAllow_comment(),
                entity.getImages(),
                entity.getVideos(),
                entity.getExtension_field()
        );

        articleUseCase.executeWith(new ErrorHandlingObserver()
        {
            @Override
            public void onNext(Object o)
            {
                // The cast assumes the use case emits an ArticleEntity; any other type throws
                // ClassCastException here.
                onArticleSaved((ArticleEntity) o);
            }

            public void onArticleSaved(ArticleEntity entity)
            {
                // The base observer handles the result first, and only then is the view notified.
                super.onNext(entity);
                // The view can be detached while the request is running, so it may be null by the
                // time the result arrives.
                if (view != null)
                {
                    view.postSuccess(entity);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                if (view != null)
                {
                    // The view gets e.toString(), which is the class name plus the message.
                    view.postFail(e.toString());
                }
            }
        }, request);
    }

    @Override
    public void saveComment(final CommentEntity entity)
    {
        final SendCommentUseCase.SendCommentRequest commentRequest = new SendCommentUseCase.SendCommentRequest(
                entity.getSource_id(),
                entity.getContent(),
                entity.getReply_comment_id(),
                entity.getImages()
        );

        commentUseCase.executeWith(new ErrorHandlingObserver()
        {
            @Override
            public void onNext(Object o)
            {
                // As with articles, this relies on the use case emitting a CommentEntity.
                onCommentSaved((CommentEntity) o);
            }

            public void onCommentSaved(CommentEntity entity)
            {
                super.onNext(entity);
                if (view != null)
                {
                    view.postSuccess(entity);
                }
                // The map is built and serialized even when postCallback is null; the JSON comes
                // from entity.getComment(), not from the whole entity.
                WritableHBMap map = new WritableHBMap.DefaultWritableHBMap();
                String json = new JsonHelper().toJson(entity.getComment());
                map.putString("data", json);
                if (postCallback != null)
                {
                    postCallback.postSuccess(map);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                if (view != null)
                {
                    view.postFail(e.toString());
                }
                if (postCallback != null)
                {
                    // Unlike the view, the callback receives only e.getMessage().
                    postCallback.postFail(e.getMessage());
                }
            }
        }, commentRequest);
    }

    @Override
    public void saveDraft(final ArticleEntity entity,
                          @Nullable DynamicScheduleEntity schedule,
                          @Nullable List<ImageEntity> images)
    {
        // The creation time is stored in whole seconds as a string, for example 123456789 ms
        // becomes "123456".
        entity.setUser_id(AppSettings.getUuid());
        entity.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        // The schedule is stored first so that its generated key can be set on the article before
        // the article is written.
        if (schedule != null)
        {
            DynamicScheduleEntityDao scheduleEntityDao = DaoSessionHolder.getDaoSession().getDynamicScheduleEntityDao();
            scheduleEntityDao.insertOrReplace(schedule);
            entity.setScheduleId(scheduleEntityDao.getKey(schedule));
        }
        ArticleEntityDao articleEntityDao = DaoSessionHolder.getDaoSession().getArticleEntityDao();
        // insertOrReplace overwrites any stored article with the same key, so saving a draft again
        // updates it in place.
        articleEntityDao.insertOrReplace(entity);

        if (images != null)
        {
            ImageEntityDao imageEntityDao = DaoSessionHolder.getDaoSession().getImageEntityDao();
            // Each image gets the article's key as its oid, which links it to the draft; this only
            // works because the article was inserted above.
            for (int i = 0; i < images.size(); i++)
            {
                images.get(i).setOid(articleEntityDao.getKey(entity));
                imageEntityDao.insertOrReplace(images.get(i));
            }
        }
        // The alert is skipped while the activity is finishing, so it is never attached to a
        // closing screen.
        if (!mActivity.isFinishing())
            Alerter.showInfoTitle("草稿保存成功");
        // Reloads every article owned by the current user and clears and refetches each cached
        // image relation, so every draft reflects the images just written.
        List<ArticleEntity> draftList = DaoSessionHolder.getDaoSession().getArticleEntityDao()
                .queryBuilder()
                .where(ArticleEntityDao.Properties.userIdProperty.eq(AppSettings.getUuid())).list();
        for (int i = 0; i < draftList.size(); i++)
        {
            draftList.get(i).resetImageEntities();
            draftList.get(i).getImageEntities();
        }
        new JsonHelper().toJson(draftList);
    }
}
