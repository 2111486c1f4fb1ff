/*
 * Builds a footer div marked with data-role footer, with an optional data-theme set through the
 * chainable setTheme.
 */
package com.fr.fs.web.mobile.view.impl;

import com.fr.fs.web.mobile.view.JQMViewConstants;

public class JQMFooterView extends AbstractJQMView {

    public JQMFooterView() {
        wrapTag.attr(JQMViewConstants.DATAROLE, JQMViewConstants.FOOTER);
    }

    public JQMFooterView setTheme(String theme) {
        wrapTag.attr(JQMViewConstants.DATATHEME, theme);
        return this;
    }

}
