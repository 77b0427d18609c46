// Stand-in for the Sina Weibo SDK (not served by any registry): only the members this app calls.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
