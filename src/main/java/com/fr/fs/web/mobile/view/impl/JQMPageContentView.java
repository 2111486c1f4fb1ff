/*
 * Builds the data-role content div of a page, which wraps at most one inner view. The inner view
 * is rendered only when toHtmlTag runs, and a second setInnerContentView replaces the first.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.core.html.Tag;
import com.fr.fs.web.mobile.view.JQMView;
import com.fr.fs.web.mobile.view.JQMViewConstants;

public class JQMPageContentView extends AbstractJQMView {

    private JQMView innerContentView;

    public JQMPageContentView() {
        wrapTag.attr(JQMViewConstants.DATAROLE, JQMViewConstants.CONTENT);
    }

    public JQMPageContentView setInnerContentView(JQMView contentView) {
        innerContentView = contentView;
        return this;
    }

    @Override
    public Tag toHtmlTag() {
        if (innerContentView != null) {
            wrapTag.sub(innerContentView.toHtmlTag());
        }
        return wrapTag;
    }
}
