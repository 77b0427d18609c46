// Stand-in for the TakePhoto library fork (not served by any registry): only the members this app calls.
package com.jph.takephoto.compress;

public class CompressConfig {
    /** Largest file size in bytes. */
    private int maxSize = 100 * 1024;
    /** Largest edge in pixels. */
    private int maxPixel = 1200;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
