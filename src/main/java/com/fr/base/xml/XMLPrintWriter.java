package com.fr.base.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.fr.base.CodeUtils;
import com.fr.util.Utils;

/**
 * Writes well-formed XML: startTAG opens an element, attr adds attributes to it, textNode writes
 * text into it and end closes it. Each call returns the writer so that calls can be chained.
 */
public class XMLPrintWriter {
    private static final String INDENT = "  ";

    private PrintWriter out;
    /**
     * Names of the open elements, the innermost last.
     */
    private List tagStack = new ArrayList();
    /**
     * For each open element, whether something was written inside it.
     */
    private List contentStack = new ArrayList();
    /**
     * Whether the last start tag still waits for its '>'.
     */
    private boolean tagOpen = false;
    /**
     * Whether the last thing written was text, so that no layout white space is added next to it.
     */
    private boolean lastText = false;
    private boolean firstTag = true;

    private XMLPrintWriter(Writer writer, boolean header) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        if (header) {
            out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            firstTag = false;
        }
    }

    /**
     * A writer of UTF-8 XML, with its XML declaration, into the stream.
     */
    public static XMLPrintWriter create(OutputStream out) {
        return create(out, true);
    }

    /**
     * A writer of UTF-8 XML into the stream, with the XML declaration if header is true.
     */
    public static XMLPrintWriter create(OutputStream out, boolean header) {
        try {
            return new XMLPrintWriter(new OutputStreamWriter(out, "UTF-8"), header);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A writer of XML into the writer, with the XML declaration.
     */
    public static XMLPrintWriter create(Writer writer) {
        return create(writer, true);
    }

    /**
     * A writer of XML into the writer, with the XML declaration if header is true.
     */
    public static XMLPrintWriter create(Writer writer, boolean header) {
        return new XMLPrintWriter(writer, header);
    }

    private void closeOpenTag() {
        if (tagOpen) {
            out.print('>');
            tagOpen = false;
        }
        if (!contentStack.isEmpty()) {
            contentStack.set(contentStack.size() - 1, Boolean.TRUE);
        }
    }

    private void newLine(int depth) {
        out.print('\n');
        for (int i = 0; i < depth; i++) {
            out.print(INDENT);
        }
    }

    /**
     * Opens an element.
     */
    public XMLPrintWriter startTAG(String tag) {
        closeOpenTag();
        if (!firstTag && !lastText) {
            newLine(tagStack.size());
        }
        firstTag = false;
        out.print('<');
        out.print(tag);
        tagStack.add(tag);
        contentStack.add(Boolean.FALSE);
        tagOpen = true;
        lastText = false;
        return this;
    }

    /**
     * Closes the innermost open element.
     */
    public XMLPrintWriter end() {
        if (tagStack.isEmpty()) {
            return this;
        }
        String tag = (String) tagStack.remove(tagStack.size() - 1);
        boolean hasContent = ((Boolean) contentStack.remove(contentStack.size() - 1)).booleanValue();
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            if (hasContent && !lastText) {
                newLine(tagStack.size());
            }
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        lastText = false;
        return this;
    }

    /**
     * Adds an attribute to the element just opened; a null value adds none.
     */
    public XMLPrintWriter attr(String name, String value) {
        if (value == null || !tagOpen) {
            return this;
        }
        out.print(' ');
        out.print(name);
        out.print("=\"");
        out.print(escape(value, true));
        out.print('"');
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, byte value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, float value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes text into the open element, as CDATA; null writes nothing.
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        closeOpenTag();
        if (text.length() > 0) {
            out.print("<![CDATA[");
            out.print(Utils.replaceAllString(clean(text), "]]>", "]]]]><![CDATA[>"));
            out.print("]]>");
        }
        lastText = true;
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    /**
     * Drops the characters that XML 1.0 cannot hold.
     */
    private static String clean(String text) {
        StringBuffer sb = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c == 0xFFFE || c == 0xFFFF) {
                if (sb == null) {
                    sb = new StringBuffer(text.substring(0, i));
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? text : sb.toString();
    }

    private static String escape(String text, boolean attribute) {
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (CodeUtils.appendEntity(sb, c)) {
                continue;
            }
            switch (c) {
                case '\n':
                    sb.append(attribute ? "&#10;" : "\n");
                    break;
                case '\r':
                    sb.append(attribute ? "&#13;" : "\r");
                    break;
                case '\t':
                    sb.append(attribute ? "&#9;" : "\t");
                    break;
                default:
                    if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF) {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
