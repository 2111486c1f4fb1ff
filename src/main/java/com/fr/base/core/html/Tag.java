package com.fr.base.core.html;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fr.base.CodeUtils;

/**
 * An HTML element built by chained calls: classes, styles, attributes and the pieces inside it.
 * A tag without a name writes only what is inside it.
 */
public class Tag implements Html {
    private static final String[] VOID_TAGS = {
        "area", "base", "br", "col", "hr", "img", "input", "link", "meta", "param"
    };

    private String tagName;
    private List classes;
    private Map styles;
    private Map attributes;
    private List subs;

    public Tag() {
        this(null);
    }

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Adds a class (several may be given separated by spaces).
     */
    public Tag cls(String className) {
        if (className != null && className.trim().length() > 0) {
            if (classes == null) {
                classes = new ArrayList();
            }
            if (!classes.contains(className)) {
                classes.add(className);
            }
        }
        return this;
    }

    /**
     * Sets a style property; a null value removes it.
     */
    public Tag css(String key, String value) {
        if (key == null) {
            return this;
        }
        if (value == null) {
            if (styles != null) {
                styles.remove(key);
            }
            return this;
        }
        if (styles == null) {
            styles = new LinkedHashMap();
        }
        styles.put(key, value);
        return this;
    }

    /**
     * Sets every style property of the map.
     */
    public Tag css(Map styleMap) {
        if (styleMap != null) {
            for (Iterator it = styleMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                css(entry.getKey() == null ? null : entry.getKey().toString(),
                        entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return this;
    }

    /**
     * Sets an attribute; a null value removes it.
     */
    public Tag attr(String key, String value) {
        if (key == null) {
            return this;
        }
        if (value == null) {
            if (attributes != null) {
                attributes.remove(key);
            }
            return this;
        }
        if (attributes == null) {
            attributes = new LinkedHashMap();
        }
        attributes.put(key, value);
        return this;
    }

    /**
     * Adds a piece inside the tag; null adds nothing.
     */
    public Tag sub(Html html) {
        if (html != null) {
            if (subs == null) {
                subs = new ArrayList();
            }
            subs.add(html);
        }
        return this;
    }

    /**
     * Adds text inside the tag, written as it is.
     */
    public Tag sub(String text) {
        return text == null ? this : sub(new TextHtml(text));
    }

    /**
     * Whether nothing is inside the tag.
     */
    public boolean isEmpty() {
        return subs == null || subs.isEmpty();
    }

    /**
     * The class attribute text, like ' class="a b"'; empty without classes.
     */
    protected StringBuffer classBuffer() {
        StringBuffer sb = new StringBuffer();
        if (classes != null && !classes.isEmpty()) {
            sb.append(" class=\"");
            for (int i = 0; i < classes.size(); i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(CodeUtils.attributeHtmlEncode((String) classes.get(i)));
            }
            sb.append('"');
        }
        return sb;
    }

    private StringBuffer styleBuffer() {
        StringBuffer sb = new StringBuffer();
        if (styles != null && !styles.isEmpty()) {
            sb.append(" style=\"");
            for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append(entry.getKey()).append(':')
                        .append(CodeUtils.attributeHtmlEncode(entry.getValue().toString())).append(';');
            }
            sb.append('"');
        }
        return sb;
    }

    private StringBuffer attributeBuffer() {
        StringBuffer sb = new StringBuffer();
        if (attributes != null) {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append(' ').append(entry.getKey()).append("=\"")
                        .append(CodeUtils.attributeHtmlEncode(entry.getValue().toString())).append('"');
            }
        }
        return sb;
    }

    private boolean isVoidTag() {
        for (int i = 0; i < VOID_TAGS.length; i++) {
            if (VOID_TAGS[i].equalsIgnoreCase(tagName)) {
                return true;
            }
        }
        return false;
    }

    public void writeHtml(PrintWriter writer) {
        if (tagName != null) {
            writer.write('<' + tagName);
            writer.write(classBuffer().toString());
            writer.write(styleBuffer().toString());
            writer.write(attributeBuffer().toString());
            if (isEmpty() && isVoidTag()) {
                writer.write(" />");
                return;
            }
            writer.write('>');
        }
        for (int i = 0; subs != null && i < subs.size(); i++) {
            ((Html) subs.get(i)).writeHtml(writer);
        }
        if (tagName != null) {
            writer.write("</" + tagName + '>');
        }
    }

    /**
     * The HTML text of the tag and all inside it.
     */
    public String toHtml() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        writeHtml(pw);
        pw.flush();
        return sw.toString();
    }

    public String toString() {
        return toHtml();
    }
}
