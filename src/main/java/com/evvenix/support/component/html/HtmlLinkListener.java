package com.evvenix.support.component.html;

/**
 * Told of a tap on a link of text shown through HtmlRenderer, with the anchor's href, target and
 * id attributes (target and id are "" when the anchor has none).
 */
public interface HtmlLinkListener {
    void onLinkClick(String url, String target, String id);
}
