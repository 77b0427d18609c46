// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.fundamental.model;

/** A pack of smileys: the drawable at index i stands for the text code at index i. */
public class YWIMSmiley {
    private final int[] mResIds;
    private final String[] mCodes;
    private final String[] mMeanings;

    public YWIMSmiley(int[] resIds, String[] codes, String[] meanings) {
        if (resIds == null || codes == null || resIds.length != codes.length) {
            throw new IllegalArgumentException("smiley ids and codes must be parallel arrays");
        }
        mResIds = resIds.clone();
        mCodes = codes.clone();
        mMeanings = meanings == null ? null : meanings.clone();
    }

    // read by IMSmilyCache (internal to the stand-in)
    public int size() {
        return mCodes.length;
    }

    public int getResId(int index) {
        return mResIds[index];
    }

    public String getCode(int index) {
        return mCodes[index];
    }
}
