/*
 * Defines the article screen's side and the presenter's side. The presenter posts articles and
 * comments or stores drafts. The view learns the result through postSuccess, which receives the
 * saved entity, or through postFail, which receives an error text. The draft schedule and images
 * are optional.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import android.support.annotation.Nullable;

import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CommentEntity;
import com.brilaria.zxy.data.entity.DynamicScheduleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

import java.util.List;

public interface ArticleContract
{
    interface View extends IView
    {
        void postSuccess(BaseEntity entity);

        void postFail(String message);
    }

    interface Presenter extends IPresenter<View>
    {
        void saveArticle(ArticleEntity entity);

        void saveComment(CommentEntity entity);

        void saveDraft(ArticleEntity entity,
                       @Nullable DynamicScheduleEntity schedule,
                       @Nullable List<ImageEntity> images);
    }
}
