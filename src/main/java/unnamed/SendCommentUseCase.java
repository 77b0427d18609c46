/*
 * Posts a comment remotely: createObservable passes source_id, content, reply_comment_id and
 * images from a SendCommentRequest to sendComment on the ArticleService built by the getInstance
 * client, and emits the CommentEntity it returns.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CommentEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.ArticleService;

import io.reactivex.Observable;

public class SendCommentUseCase extends UseCase<CommentEntity, SendCommentUseCase.SendCommentRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<CommentEntity> createObservable() {
        // requestValues must be set before this runs; the four values are positional and follow
        // the constructor's order.
        return ApiClient.getInstance()
                .createService(ArticleService.class)
                .sendComment(
                        requestValues.source_id,
                        requestValues.content,
                        requestValues.reply_comment_id,
                        requestValues.images
                );
    }

    /**
     * Comments share ArticleService with SaveArticleUseCase.
     */
    public static final class SendCommentRequest implements RequestValues {
        private String source_id;
        private String content;
        private String reply_comment_id;
        private String images;

        public SendCommentRequest(String source_id, String content, String reply_comment_id, String images) {
            this.source_id = source_id;
            this.content = content;
            this.reply_comment_id = reply_comment_id;
            this.images = images;
        }
    }
}
