/*
 * Phases of the swipe-tracking state machine in DirectionalScrollListener.
 */
package com.sigmob.sdk.base.common;

enum SwipeState {
    UNSET,
    GOING_RIGHT,
    GOING_LEFT,
    FINISHED,
    FAILED
}
