/*
 * Publishes an article remotely: createObservable passes the eight fields of a SaveArticleRequest,
 * in constructor order, to saveArticle on the ArticleService built by the getInstance client, and
 * emits the ArticleEntity it returns.
 */
package unnamed;

import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.ArticleService;

import io.reactivex.Observable;

public class SaveArticleUseCase extends UseCase<ArticleEntity, SaveArticleUseCase.SaveArticleRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<ArticleEntity> createObservable() {
        // requestValues must be set first; the eight arguments are positional, so reordering them
        // here or in the service changes what each value is sent as.
        return ApiClient.getInstance()
                .createService(ArticleService.class)
                .saveArticle(
                        requestValues.type_id,
                        requestValues.title,
                        requestValues.content,
                        requestValues.circle_id,
                        requestValues.allow_comment,
                        requestValues.images,
                        requestValues.videos,
                        requestValues.extension_field
                );
    }

    /**
     * Every field but type_id is a String; images, videos and extension_field each go out as one
     * string, and allow_comment is a String rather than a boolean.
     */
    public static final class SaveArticleRequest implements RequestValues {
        private int type_id;
        private String title;
        private String content;
        private String circle_id;
        private String allow_comment;
        private String images;
        private String videos;
        private String extension_field;

        public SaveArticleRequest(int type_id, String title, String content,
                                  String circle_id, String allow_comment, String images,
                                  String videos, String extension_field) {
            this.type_id = type_id;
            this.title = title;
            this.content = content;
            this.circle_id = circle_id;
            this.allow_comment = allow_comment;
            this.images = images;
            this.videos = videos;
            this.extension_field = extension_field;
        }
    }
}
