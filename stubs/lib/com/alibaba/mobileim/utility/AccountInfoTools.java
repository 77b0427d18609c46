// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.utility;

/**
 * Conversation ids of P2P conversations are the peer's user id behind a prefix; getShortUserID takes the prefix
 * off again. An id without the prefix is returned as it is.
 */
public final class AccountInfoTools {
    private static final String P2P_PREFIX = "p2p#";

    private AccountInfoTools() {
    }

    public static String getShortUserID(String longId) {
        if (longId != null && longId.startsWith(P2P_PREFIX)) {
            return longId.substring(P2P_PREFIX.length());
        }
        return longId;
    }

    /** The P2P conversation id for a user id (internal to the stand-in). */
    public static String getLongUserID(String userId) {
        if (userId == null || userId.startsWith(P2P_PREFIX)) return userId;
        return P2P_PREFIX + userId;
    }
}
