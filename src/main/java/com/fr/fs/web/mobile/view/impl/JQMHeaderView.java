/*
 * Builds a jQuery Mobile header div from a heading and a right-side button area. The setters only
 * create or extend child Tags. Those Tags are attached to the outer div when toHtmlTag runs, so
 * every setter must be called before rendering.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.fs.web.mobile.view.JQMUtils;
import com.fr.fs.web.mobile.view.JQMViewConstants;

public class JQMHeaderView extends AbstractJQMView {

    private Tag leftTag;
    private Tag headerTag;
    private Tag rightTag;

    public JQMHeaderView() {
        wrapTag.attr(JQMViewConstants.DATAROLE, JQMViewConstants.HEADER);
    }


    public JQMHeaderView setTheme(String theme) {
        wrapTag.attr(JQMViewConstants.DATATHEME, theme);
        return this;
    }

    /**
     * Blank text is ignored. The heading Tag is created on the first non-blank call, so headerSize
     * only counts then; later calls add more text to the same heading.
     */
    public JQMHeaderView setText(String text, String headerSize) {
        if (StringUtils.isNotBlank(text)) {
            if (headerTag == null) {
                headerSize = JQMUtils.getHeaderStyle(headerSize);
                headerTag = new Tag(headerSize);
            }
            headerTag.sub(text);
        }
        return this;
    }

    /**
     * Every call adds another link into the single ui-btn-right div. A null linkElement throws
     * NullPointerException.
     */
    public JQMHeaderView setRightContent(LinkElement linkElement) {
        if (rightTag == null) {
            rightTag = new Tag("div").cls("ui-btn-right");
        }
        rightTag.sub(linkElement.toHtmlTag());
        return this;
    }

    @Override
    public Tag toHtmlTag() {
        Tag returnTag = wrapTag;
        if (headerTag != null) {
            wrapTag.sub(headerTag);
        }
        if (rightTag != null) {
            wrapTag.sub(rightTag);
        }
        return returnTag;
    }

}
