package com.brilaria.zxy.data.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A comment to post (article/comment-save); the answer carries the saved comment under "comment".
 */
public class CommentEntity extends BaseEntity {
    @SerializedName("source_id")
    private String source_id;
    @SerializedName("content")
    private String content;
    @SerializedName("reply_comment_id")
    private String reply_comment_id;
    @SerializedName("images")
    private String images;
    /** The comment as the server saved it. */
    @SerializedName("comment")
    private JsonObject comment;

    public CommentEntity() {
    }

    public CommentEntity(String source_id, String content, String reply_comment_id, String images) {
        this.source_id = source_id;
        this.content = content;
        this.reply_comment_id = reply_comment_id;
        this.images = images;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(String reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public JsonObject getComment() {
        return comment;
    }

    public void setComment(JsonObject comment) {
        this.comment = comment;
    }
}
