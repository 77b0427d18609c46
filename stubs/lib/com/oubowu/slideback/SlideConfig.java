// Stand-in for the SlideBack library (not served by any registry): only the members this app calls.
package com.oubowu.slideback;

public class SlideConfig {
    private boolean lock;
    private boolean rotateScreen;
    private boolean edgeOnly;
    private float edgePercent = 0.1f;
    private float slideOutPercent = 0.4f;

    private SlideConfig() {
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isRotateScreen() {
        return rotateScreen;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public float getEdgePercent() {
        return edgePercent;
    }

    public float getSlideOutPercent() {
        return slideOutPercent;
    }

    public static class Builder {
        private final SlideConfig config = new SlideConfig();

        /** A locked page cannot be slid. */
        public Builder lock(boolean lock) {
            config.lock = lock;
            return this;
        }

        public Builder rotateScreen(boolean rotateScreen) {
            config.rotateScreen = rotateScreen;
            return this;
        }

        /** Only a slide that starts within edgePercent of the left edge counts. */
        public Builder edgeOnly(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public Builder edgePercent(float edgePercent) {
            config.edgePercent = edgePercent;
            return this;
        }

        /** Released past this part of the width, the page finishes. */
        public Builder slideOutPercent(float slideOutPercent) {
            config.slideOutPercent = slideOutPercent;
            return this;
        }

        public SlideConfig create() {
            return config;
        }
    }
}
