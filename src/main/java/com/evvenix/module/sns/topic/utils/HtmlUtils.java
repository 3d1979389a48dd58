package com.evvenix.module.sns.topic.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Shows a comment's HTML content as views: its text, then its images.
 */
public class HtmlUtils {

    /** Adds the text and the image addresses under node to group, in document order. */
    public static HtmlBeanGroup parserNode(Node node, HtmlBeanGroup group) {
        if (node instanceof TextNode) {
            group.appendText(((TextNode) node).text());
        } else if (node instanceof Element) {
            Element element = (Element) node;
            if ("img".equals(element.tagName())) {
                group.getImages().add(element.attr("src"));
            } else if ("br".equals(element.tagName()) || "p".equals(element.tagName())) {
                group.appendText("\n");
            }
        }
        for (Node child : node.childNodes()) {
            parserNode(child, group);
        }
        return group;
    }

    /**
     * Fills container with the group's text and, unless noImage, its images; a tap on image i
     * reports onImageClick(position, i).
     */
    public static void iniHtmlUI(HtmlBeanGroup group, LinearLayout container, Context context, boolean noImage,
                                 final ITopicDetailItemClickListener listener, final int position, CommentBean comment) {
        if (!group.getText().isEmpty()) {
            TextView text = new TextView(context);
            text.setText(group.getText());
            container.addView(text);
        }
        if (noImage) {
            return;
        }
        for (int i = 0; i < group.getImages().size(); i++) {
            final int index = i;
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            ImageLoader.getInstance().displayImage(group.getImages().get(i), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, index);
                    }
                }
            });
            container.addView(image);
        }
    }
}
