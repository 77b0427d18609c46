// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.login;

/** Sign-in states of the chat client, with the codes the app switches on. */
public enum YWLoginState {
    idle(1),
    logining(2),
    success(3),
    fail(4),
    disconnect(5);

    private final int mValue;

    YWLoginState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
