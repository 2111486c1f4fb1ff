package com.fr.base.core.html;

import java.io.PrintWriter;

/**
 * HTML text written as it is given: the caller escapes what must be escaped.
 */
public class TextHtml implements Html {
    private String text;

    public TextHtml(String text) {
        this.text = text;
    }

    public void writeHtml(PrintWriter writer) {
        if (text != null) {
            writer.write(text);
        }
    }

    public String toString() {
        return text == null ? "" : text;
    }
}
