// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    /**
     * There is no chat server: any non-empty account signs in. The state turns logining at once; the callback
     * gets onSuccess (state success) or onError (state fail) on the main thread.
     */
    void login(YWLoginParam param, IWxCallback callback);

    /** Signs out (state idle); the callback gets onSuccess on the main thread. */
    void logout(IWxCallback callback);

    YWLoginState getLoginState();
}
