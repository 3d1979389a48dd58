package com.evvenix.support.lib.slidr.model;

/**
 * How a screen slides away: from which edge, and how readily a drag starts (0..1).
 */
public class SlidrConfig {
    private final SlidrPosition position;
    private final float sensitivity;

    private SlidrConfig(Builder builder) {
        position = builder.position;
        sensitivity = builder.sensitivity;
    }

    public SlidrPosition getPosition() {
        return position;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public static class Builder {
        private SlidrPosition position = SlidrPosition.LEFT;
        private float sensitivity = 1f;

        public Builder position(SlidrPosition position) {
            this.position = position;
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
