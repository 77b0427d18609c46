// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop;

/** The join point a customisation object is bound to; the app only passes it through to the base constructors. */
public interface Pointcut {
}
