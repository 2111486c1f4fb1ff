/*
 * Base class for the mobile views: it holds the outer Tag, which subclasses decorate, and by
 * default returns that Tag unchanged when rendered.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.base.core.html.Tag;
import com.fr.fs.web.mobile.view.JQMView;

public abstract class AbstractJQMView implements JQMView {

    protected Tag wrapTag ;

    public AbstractJQMView() {
        initWrapTag();
    }

    /**
     * This runs from the base constructor before subclass field initializers, so an override may
     * only set wrapTag. Subclasses replace it to choose ul or li instead of div.
     */
    protected Tag initWrapTag() {
        if (wrapTag == null) {
            wrapTag = new Tag("div");
        }
        return wrapTag;
    }

    @Override
    public Tag toHtmlTag() {
        return wrapTag;
    }

}
