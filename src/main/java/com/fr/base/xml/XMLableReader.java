package com.fr.base.xml;

import java.awt.Color;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.fr.base.FRContext;

/**
 * Reads XML for XMLReadable objects, over a StAX stream reader.
 * <p>
 * The reader stands on one event at a time. {@link #readXMLObject(XMLReadable)} hands the current
 * element to the readable once as attribute node ({@link #isAttr()}), then every event inside
 * it up to its end tag: each start tag as child node ({@link #isChildNode()}) and each text as
 * characters ({@link #isCharacters()}). A child that the readable does not consume itself (by
 * readXMLObject or getElementValue) is read on, so its own children and text come to the same
 * readable.
 */
public class XMLableReader {
    /**
     * Whether getElementValue keeps text that is only white space (such as a cell value of
     * spaces); otherwise such text, which is layout between tags, counts as no text.
     */
    public boolean ckeckBlankContent = false;

    private XMLStreamReader xmlReader;
    private Reader source;
    /**
     * Names of the open elements, the innermost last.
     */
    private List tagStack = new ArrayList();
    private boolean attrNode = false;
    private XMLVersion xmlVersion = new XMLVersion();
    private Map contextAttributes = new HashMap();

    private XMLableReader(Reader reader) throws XMLStreamException {
        // A file written without an xmlVersion (a form, a chart template) is of the current
        // version; the readers of older files set the version they find.
        xmlVersion.setXmlVersion(XMLVersion.current_version);
        this.source = reader;
        this.xmlReader = createFactory().createXMLStreamReader(reader);
        moveToRoot();
    }

    private XMLableReader(InputStream in) throws XMLStreamException {
        xmlVersion.setXmlVersion(XMLVersion.current_version);
        this.xmlReader = createFactory().createXMLStreamReader(in);
        moveToRoot();
    }

    private static XMLInputFactory createFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    /**
     * Stands on the root element.
     */
    private void moveToRoot() throws XMLStreamException {
        while (xmlReader.hasNext()) {
            if (nextEvent() == XMLStreamConstants.START_ELEMENT) {
                break;
            }
        }
    }

    /**
     * Creates a reader standing on the root element of the XML that the reader gives.
     */
    public static XMLableReader createXMLableReader(Reader reader) throws XMLStreamException {
        return new XMLableReader(reader);
    }

    /**
     * Creates a reader standing on the root element of the XML text.
     */
    public static XMLableReader createXMLableReader(String text) throws XMLStreamException {
        return new XMLableReader(new StringReader(text));
    }

    /**
     * Creates a reader standing on the root element of the XML stream, read in the encoding its
     * declaration names (UTF-8 when it names none).
     */
    public static XMLableReader createXMLableReader(InputStream in) throws XMLStreamException {
        return new XMLableReader(in);
    }

    private int nextEvent() throws XMLStreamException {
        int event = xmlReader.next();
        if (event == XMLStreamConstants.START_ELEMENT) {
            tagStack.add(xmlReader.getLocalName());
        } else if (event == XMLStreamConstants.END_ELEMENT) {
            tagStack.remove(tagStack.size() - 1);
        }
        return event;
    }

    private int eventType() {
        return xmlReader.getEventType();
    }

    private boolean isTextEvent(int event) {
        return event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
                || event == XMLStreamConstants.SPACE;
    }

    /**
     * Reads the current element into the readable: the element itself first, then every node
     * inside it, until its end tag.
     *
     * @return the readable
     */
    public XMLReadable readXMLObject(XMLReadable readable) {
        if (readable == null || eventType() != XMLStreamConstants.START_ELEMENT) {
            return readable;
        }
        int level = tagStack.size();
        attrNode = true;
        try {
            readable.readXML(this);
        } finally {
            attrNode = false;
        }
        try {
            while (tagStack.size() >= level && xmlReader.hasNext()) {
                int event = nextEvent();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    readable.readXML(this);
                } else if (isTextEvent(event)) {
                    if (!xmlReader.isWhiteSpace()) {
                        readable.readXML(this);
                    }
                } else if (event == XMLStreamConstants.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XMLStreamException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return readable;
    }

    /**
     * The name of the current element; on text, the name of the element that holds it.
     */
    public String getTagName() {
        int event = eventType();
        if (event == XMLStreamConstants.START_ELEMENT || event == XMLStreamConstants.END_ELEMENT) {
            return xmlReader.getLocalName();
        }
        return tagStack.isEmpty() ? null : (String) tagStack.get(tagStack.size() - 1);
    }

    /**
     * Whether the readable is being given the element it was called on.
     */
    public boolean isAttr() {
        return attrNode;
    }

    /**
     * Whether the reader stands on a start tag inside the element being read.
     */
    public boolean isChildNode() {
        return !attrNode && eventType() == XMLStreamConstants.START_ELEMENT;
    }

    /**
     * Whether the reader stands on text.
     */
    public boolean isCharacters() {
        return isTextEvent(eventType());
    }

    /**
     * The text of the current element, read up to its end tag (nested tags are skipped); null
     * when the element holds no text, or only white space unless ckeckBlankContent is on. On text, the text itself.
     */
    public String getElementValue() {
        int event = eventType();
        if (isTextEvent(event)) {
            return xmlReader.getText();
        }
        if (event != XMLStreamConstants.START_ELEMENT) {
            return null;
        }
        StringBuffer sb = null;
        int level = tagStack.size();
        try {
            while (xmlReader.hasNext()) {
                event = nextEvent();
                if (isTextEvent(event)) {
                    if (tagStack.size() == level) {
                        if (sb == null) {
                            sb = new StringBuffer();
                        }
                        sb.append(xmlReader.getText());
                    }
                } else if (event == XMLStreamConstants.END_ELEMENT && tagStack.size() < level) {
                    break;
                } else if (event == XMLStreamConstants.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XMLStreamException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        if (sb == null || (!ckeckBlankContent && sb.toString().trim().length() == 0)) {
            return null;
        }
        return sb.toString();
    }

    /**
     * The same as {@link #getElementValue()}.
     */
    public String getContent() {
        return getElementValue();
    }

    private String getAttr(String name) {
        if (eventType() != XMLStreamConstants.START_ELEMENT) {
            return null;
        }
        return xmlReader.getAttributeValue(null, name);
    }

    public String getAttrAsString(String name, String defaultValue) {
        String value = getAttr(name);
        return value == null ? defaultValue : value;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public byte getAttrAsByte(String name, byte defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Byte.parseByte(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getAttrAsFloat(String name, float defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * A colour written as its int RGB value (alpha included).
     */
    public Color getAttrAsColor(String name, Color defaultValue) {
        String value = getAttr(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return new Color((int) Long.parseLong(value.trim()), true);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public XMLVersion getXMLVersion() {
        return xmlVersion;
    }

    public void setXmlVersionByString(String version) {
        xmlVersion.setXmlVersionByString(version);
    }

    /**
     * An object that the code reading this XML put into the reader, by its class.
     */
    public Object getContextAttribute(Class key) {
        return contextAttributes.get(key);
    }

    public void setContextAttribute(Class key, Object value) {
        contextAttributes.put(key, value);
    }

    public void close() {
        try {
            xmlReader.close();
            if (source != null) {
                source.close();
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }
}
