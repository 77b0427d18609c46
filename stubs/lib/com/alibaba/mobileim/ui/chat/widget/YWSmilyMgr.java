// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.fundamental.model.YWIMSmiley;

import java.util.ArrayList;
import java.util.List;

/** The smiley packs text is rendered with (IMSmilyCache). The stand-in has no built-in pack of its own. */
public final class YWSmilyMgr {
    private static final List<YWIMSmiley> sSmileys = new ArrayList<>();
    private static volatile boolean sDefaultHidden;

    private YWSmilyMgr() {
    }

    public static void hideDefaultSmiley() {
        sDefaultHidden = true;
    }

    public static synchronized void addNewSmiley(YWIMSmiley smiley) {
        if (smiley != null) sSmileys.add(smiley);
    }

    /** The packs added so far, in order (internal to the stand-in). */
    public static synchronized List<YWIMSmiley> getSmileys() {
        return new ArrayList<>(sSmileys);
    }

    public static boolean isDefaultSmileyHidden() {
        return sDefaultHidden;
    }
}
