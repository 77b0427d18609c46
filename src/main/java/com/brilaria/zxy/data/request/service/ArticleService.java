package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.CommentEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Form-encoded article endpoints. Retrofit leaves a field out of the body when its argument is
 * null, so passing null for reply_comment_id or extension_field omits the key instead of sending
 * an empty value. type_id is the only int. allow_comment, images and videos travel as plain
 * strings for the server to parse.
 */
public interface ArticleService {

    /**
     * 发布文章接口
     *
     * @param typeId      文章类型
     * @param title       标题
     * @param content     内容
     * @param circleId    圈子id
     * @param allowComment 是否允许评论
     * @param images       上传的图像
     * @param videos       视频
     * @param extensionField       扩展字段
     * @return articleEntity
     */
    @FormUrlEncoded
    @POST("article/article-save")
    Observable<ArticleEntity> saveArticle(@Field("type_id") int typeId,
                                          @Field("title") String title,
                                          @Field("content") String content,
                                          @Field("circle_id") String circleId,
                                          @Field("allow_comment") String allowComment,
                                          @Field("images") String images,
                                          @Field("videos") String videos,
                                          @Field("extension_field") String extensionField
    );


    /**
     * 发送评论
     *
     * @param sourceid          –string
     * @param content           –string 评论内容
     * @param replyCommentId    回复的评论id
     * @param images 图片链接
     * @return CommentEntity
     */
    @FormUrlEncoded
    @POST("article/comment-save")
    Observable<CommentEntity> sendComment(@Field("source_id") String sourceid,
                                          @Field("content") String content,
                                          @Field("reply_comment_id") String replyCommentId,
                                          @Field("images") String images
                                          );

}
