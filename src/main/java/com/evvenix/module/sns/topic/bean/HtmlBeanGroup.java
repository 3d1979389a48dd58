package com.evvenix.module.sns.topic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a comment's HTML, in order: its text and the addresses of its images.
 */
public class HtmlBeanGroup {
    private final StringBuilder text = new StringBuilder();
    private final List<String> images = new ArrayList<String>();

    public String getText() {
        return text.toString().trim();
    }

    public void appendText(String part) {
        text.append(part);
    }

    public List<String> getImages() {
        return images;
    }
}
