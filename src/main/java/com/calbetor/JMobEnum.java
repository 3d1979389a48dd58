package com.calbetor;

public class JMobEnum {

    /** Ad kinds; getType() is the slot id sent with a request and kept in AdEntity.ad_type. */
    public enum JMobTypeMode {
        JM_TYPE_FEED("feed"),
        JM_TYPE_F_VIDEO("fvideo"),
        JM_TYPE_SPLASH("splash"),
        JM_TYPE_INTERST("interst");

        private final String type;

        JMobTypeMode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
