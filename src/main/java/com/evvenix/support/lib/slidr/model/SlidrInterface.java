package com.evvenix.support.lib.slidr.model;

import android.view.View;

/**
 * Handle on a screen that closes by sliding it away; touches in an ignored view never slide it.
 */
public interface SlidrInterface {
    void addIgnoredView(View view);

    void removeIgnoredView(View view);
}
