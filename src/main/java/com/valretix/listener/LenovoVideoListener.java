/*
 * Extends VideoEventListener with one start callback that carries a block id.
 */
package com.valretix.listener;

public interface LenovoVideoListener extends VideoEventListener {
    void onLenovoVideoStart(String blockId);
}
