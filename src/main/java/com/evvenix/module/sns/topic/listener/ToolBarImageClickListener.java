package com.evvenix.module.sns.topic.listener;

import java.util.ArrayList;

public interface ToolBarImageClickListener {
    /** Gets the image list left after an image was removed from the tool bar. */
    void onDelImageCountClick(ArrayList<String> images);
}
