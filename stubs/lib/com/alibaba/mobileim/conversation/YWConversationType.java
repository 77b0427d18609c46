// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P,
    Tribe,
    Custom
}
