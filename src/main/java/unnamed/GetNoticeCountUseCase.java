/*
 * Fetches the notice count by calling noticeCount on the MessageService built by the getInstance
 * client and emits the NoticeCountEntity; it reads no request values.
 */
package unnamed;

import com.brilaria.zxy.data.entity.NoticeCountEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.MessageService;

import io.reactivex.Observable;

public class GetNoticeCountUseCase extends UseCase<NoticeCountEntity, UseCase.RequestValues, UseCase.ResponseValues> {
    @Override
    protected Observable<NoticeCountEntity> createObservable() {
        return ApiClient.getInstance()
                .createService(MessageService.class)
                .noticeCount();
    }
}
