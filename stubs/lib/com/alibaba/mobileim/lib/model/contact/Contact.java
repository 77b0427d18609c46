// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.lib.model.contact;

/** A contact record handed to IYWCrossContactProfileCallback.updateContactInfo; this stand-in never builds one. */
public class Contact {
}
