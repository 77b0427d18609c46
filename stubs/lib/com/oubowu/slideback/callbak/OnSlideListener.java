// Stand-in for the SlideBack library (not served by any registry): only the members this app calls.
package com.oubowu.slideback.callbak;

public interface OnSlideListener {
    /** The page has slid to percent (0..1) of the width. */
    void onSlide(float percent);

    /** The slide was released short of the finish point and the page went back. */
    void onOpen();

    /** The slide went past the finish point; the activity is finishing. */
    void onClose();
}
