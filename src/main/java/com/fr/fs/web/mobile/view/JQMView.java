/*
 * Common contract for the mobile view builders: each one renders itself into a single HTML Tag
 * tree.
 */
package com.fr.fs.web.mobile.view;

import com.fr.base.core.html.Tag;

public interface JQMView {

    Tag toHtmlTag();

}
