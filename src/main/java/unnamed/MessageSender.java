/*
 * Sends either a custom message body or plain text to one user's single chat through the
 * instant-messaging kit held by AppContext. Each method builds a YWMessage, gets the conversation
 * for the user's contact (creating it if needed), and sends with a 5000L timeout argument. The
 * custom path serialises the body into its own content before wrapping it.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.brilaria.zxy.utils.ywsdk.custom.message.BaseCustomMessageBody;

/**
 * 将消息发送到指定的某一个联系人的会话当中
 */
public class MessageSender<T extends BaseCustomMessageBody> {

    /**
     *
     * @param userid    接受消息用户id
     * @param message   要发送的消息
     * @param callback  发送结果回调
     */
    public void sendCustomMessage(@NonNull String userid, T message, IWxCallback callback) {

        message.setSummary(message.getSummary());

        //将消息体打包后写入内容
        message.setContent(message.pack(message).toString());
        // The content must be set before this call, since the body is wrapped as it stands at this
        // point.
        YWMessage ywMessage = YWMessageChannel.createCustomMessage(message);
        YWConversation conversation = AppContext.getInstance().getIMKit()
                        .getConversationService()
                        .getConversationCreater().createConversationIfNotExist(
                AppContext.getInstance().getIMKit().getContactService().getWXIMContact(userid));
        // When no conversation is returned, nothing is sent and the callback is never called, so
        // callers get no error.
        if (conversation != null)
            conversation.getMessageSender().sendMessage(ywMessage,
                                                      5000L, callback);
    }

    /**
     * Same lookup and null check as the custom path, but the caller gets no result.
     */
    public void sendTextMessage(@NonNull String userid, @NonNull String message) {
        YWMessage ywMessage = YWMessageChannel.createTextMessage(message);
        YWConversation conversation = AppContext.getInstance().getIMKit()
                .getConversationService()
                .getConversationCreater().createConversationIfNotExist(
                        AppContext.getInstance().getIMKit().getContactService().getWXIMContact(userid));
        if (conversation != null)
            conversation.getMessageSender().sendMessage(ywMessage,
                                                      5000L, new IWxCallback() {
                // These handlers are empty, so success, error and progress for text messages are
                // all discarded.
                @Override
                public void onSuccess(Object... result) {

                }

                @Override
                public void onError(int code, String info) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
    }
}
