/*
 * Registration and trigger operations that AutoPlayManager provides for player observers.
 */
package com.calbetor.video.jmvideoplay.AutoPlay;

public interface AutoPlayObservable {
    void add(AutoPlayObserver autoPlayObserver);

    void remove(AutoPlayObserver autoPlayObserver);

    void autoPlay(boolean iseeVal);
}
