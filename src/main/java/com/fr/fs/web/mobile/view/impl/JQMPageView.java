/*
 * Assembles a jQuery Mobile page div from a header, a required content view and a footer. Every
 * constructor chains into the three-argument one. The parts can be swapped through the setters
 * until toHtmlTag renders them in header, content, footer order.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.fs.web.mobile.view.JQMViewConstants;

public class JQMPageView extends AbstractJQMView {

    private JQMHeaderView header;
    private JQMPageContentView content;
    private JQMFooterView footer;

    public JQMPageView() {
        this(null);
    }

    public JQMPageView(JQMPageContentView contentView) {
        this(null, contentView);
    }

    public JQMPageView(JQMHeaderView header, JQMPageContentView contentView) {
        this(header, contentView, null);
    }

    public JQMPageView(JQMHeaderView header, JQMPageContentView contentView, JQMFooterView footer) {
        wrapTag.attr(JQMViewConstants.DATAROLE, JQMViewConstants.PAGE);
        this.header = header;
        this.content = contentView;
        this.footer = footer;
    }

    /**
     * A blank id is skipped, which leaves any id set earlier in place.
     */
    public JQMPageView setId(String id) {
        if (StringUtils.isNotBlank(id)) {
            wrapTag.attr("id", id);
        }
        return this;
    }

    public JQMHeaderView getHeader() {
        return header;
    }

    public JQMPageView setHeader(JQMHeaderView header) {
        this.header = header;
        return this;
    }

    public JQMPageContentView getContent() {
        return content;
    }

    public JQMPageView setContent(JQMPageContentView content) {
        this.content = content;
        return this;
    }

    public JQMFooterView getFooter() {
        return footer;
    }

    public JQMPageView setFooter(JQMFooterView footer) {
        this.footer = footer;
        return this;
    }

    /**
     * Content is checked only here, so a page built without content fails at render time, not at
     * construction. Each later part is attached to the Tag returned by the previous sub call, and
     * that last result is returned.
     */
    @Override
    public Tag toHtmlTag() {
        Tag returnTag = this.wrapTag;
        Tag tag = returnTag;
        if (header != null) {
            tag = returnTag.sub(header.toHtmlTag());
        }

        if (content != null) {
            tag = tag.sub(content.toHtmlTag());
        } else{
            throw new IllegalArgumentException("JQueryMobile PageContent Cannot Be Null!");
        }

        if (footer != null) {
            tag = tag.sub(footer.toHtmlTag());
        }
        return tag;
    }

}
