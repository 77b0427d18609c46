// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.kit.contact;

/** Loads contact heads for custom rows; the stand-in pages hand it to the customisation and load no heads. */
public class YWContactHeadLoadHelper {
}
