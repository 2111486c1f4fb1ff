/*
 * Reads report-level parameter settings from XML, one child element per call, on top of the
 * template attribute class. It adds to the inherited reader: it accepts both the current and the
 * old panel tag, hides the panel instead of loading one when the legacy default class is named,
 * and skips PP elements. Writing and cloning are inherited unchanged.
 */
package com.fr.report.parameter;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.Arrays;

public class ReportParameterAttr extends TemplateParameterAttr {
    /**
     * Acts only when the reader sits on a child node, so the caller invokes it for each child of
     * the parameter element.
     */
    public void readXML(XMLableReader reader) {
        Object o = null;

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("Attributes".equals(tagName)) {
                // A missing showWindow attribute yields false even though the field starts as
                // true, and a missing align yields CENTERPOSITION even though the field starts as
                // LEFTPOSITION.
                setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                setWindowPosition(reader.getAttrAsInt("windowPosition", TemplateParameterAttr.EMBED));
                setAlign(reader.getAttrAsInt("align", TemplateParameterAttr.CENTERPOSITION));
            } else if (ParameterUI.OLD_XML_TAG.equals(tagName) || ParameterUI.XML_TAG.equals(tagName)) {
                // A panel whose class attribute names the legacy default implementation is not
                // built; it only turns the panel window off, leaving parameterUI as it was.
                if (ComparatorUtils.equals(reader.getAttrAsString("class", null), "com.fr.report.parameter.DefaultParameterInterface")) {
                    setShowWindow(false);
                } else {
                    setParameterUI(ReportXMLUtils.readParameterUI(reader));
                }
            } else if ("PWTitle".equals(tagName)) {
                setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tagName)) {
                // Parameters read here bypass the name check in addParameter, so duplicate names
                // in the XML are kept.
                parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tagName)) {
                parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tagName)) {
                setBackground(BaseXMLUtils.readBackground(reader));
            } else if ("PP".equals(tagName)) {
                // PP elements are consumed and dropped so their content is not read as other tags.
                BaseXMLUtils.ignore(reader);
            }
        }
    }
}
