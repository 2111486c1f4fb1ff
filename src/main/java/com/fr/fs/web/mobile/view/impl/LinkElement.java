/*
 * Builds one anchor tag for list rows and header buttons. Unlike the view classes, it does not
 * extend AbstractJQMView. Its setters write straight onto its own a tag, while contentTag is only
 * attached in toHtmlTag.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;

public class LinkElement {

    private Tag wrapTag;
    private Tag contentTag;

    public LinkElement() {
        wrapTag = new Tag("a");
    }

    public LinkElement setLink(String link) {
        if (StringUtils.isNotBlank(link)) {
            wrapTag.attr("href", link);
        }
        return this;
    }

    /**
     * Each non-blank call adds another text child to the anchor.
     */
    public LinkElement setText(String text) {
        if (StringUtils.isNotBlank(text)) {
            wrapTag.sub(text);
        }
        return this;
    }

    public LinkElement setIcon(String icon) {
        if (StringUtils.isNotBlank(icon)) {
            wrapTag.attr("data-icon",icon);
        }
        return this;
    }

    public LinkElement setContentTag(Tag contentTag) {
        this.contentTag = contentTag;
        return this;
    }

    /**
     * An event name without the on prefix gets one, so "click" sets onclick and "onclick" stays as
     * it is. A blank name is ignored, but the value is not checked.
     */
    public LinkElement addEventListener(String event, String value) {
        if (StringUtils.isNotBlank(event)) {
            if (!event.startsWith("on")) {
                event = new StringBuffer().append("on").append(event).toString();
            }
            wrapTag.attr(event, value);
        }
        return this;
    }

    /**
     * Unlike the other setters, this makes no blank check on key or value.
     */
    public LinkElement attr(String key, String value) {
        wrapTag.attr(key, value);
        return this;
    }

    public LinkElement cls(String className) {
        if (StringUtils.isNotBlank(className)) {
            wrapTag.cls(className);
        }
        return this;
    }

    public Tag toHtmlTag() {
        Tag returnTag = wrapTag;
        if (contentTag != null) {
            returnTag = wrapTag.sub(contentTag);
        }
        return returnTag;
    }


}
