package com.fr.base.core.html;

import java.io.PrintWriter;

/**
 * A piece of HTML that writes itself.
 */
public interface Html {

    public void writeHtml(PrintWriter writer);
}
