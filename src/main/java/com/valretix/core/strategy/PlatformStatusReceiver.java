package com.valretix.core.strategy;

/** Receives the events of the networks a strategy drives. */
public interface PlatformStatusReceiver {
    void onReceive(PlatformStatus status);
}
