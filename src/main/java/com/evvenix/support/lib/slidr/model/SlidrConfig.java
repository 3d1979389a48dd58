package com.evvenix.support.lib.slidr.model;

/**
 * How a screen slides away: from its left edge, and how readily a drag starts (0..1).
 */
public class SlidrConfig {
    private final float sensitivity;

    private SlidrConfig(Builder builder) {
        sensitivity = builder.sensitivity;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public static class Builder {
        private float sensitivity = 1f;

        /** LEFT, the only edge there is, is what Slidr slides from. */
        public Builder position(SlidrPosition position) {
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public SlidrConfig build() {
            return new SlidrConfig(this);
        }
    }
}
