/*
 * Sensor event kinds, each carrying a fixed integer code read through getValue.
 */
package com.sigmob.sdk.base.common;

public enum SensorEventType {

    SENSOR_EVENT_BEGIN(1),
    SENSOR_EVENT_END(2),
    SENSOR_EVENT_PUSH(3);

    private final int value;
    SensorEventType(int type) {
        value = type;
    }

    public int getValue() {
        return value;
    }
}
