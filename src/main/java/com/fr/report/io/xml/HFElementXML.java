/*
 * Writes header and footer elements to XML and rebuilds them from it, pairing each element type
 * with the child tags it uses. writeXML records the concrete class name and then the type's own
 * content, and readXML creates an instance from that name before filling it from the same tags. On
 * reading, a Parameter tag makes the method return a formula element in place of the one it
 * created.
 */
package com.fr.report.io.xml;

import com.fr.base.core.LicenseStore;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.ParameterHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

public class HFElementXML {

	public static void writeXML(XMLPrintWriter writer, HFElement ele) {
		// The full class name written here is what readXML loads to pick the element type again.
		writer.startTAG("HFElement").attr("className", ele.getClass().getName());
        // Each element takes only the first branch whose type it matches, so the order of these
        // checks decides which tags get written.
        if (ele instanceof FormulaHFElement) {
        	FormulaHFElement formulaEle = (FormulaHFElement)ele;
            if (formulaEle.getFRFont() != null) {
            	BaseXMLUtils.writeFRFont(writer, formulaEle.getFRFont());
            }
            if (formulaEle.getFormulaContent() != null)
                writer.startTAG("Formula").attr("content",
                        formulaEle.getFormulaContent()).end();
        } else if (ele instanceof DateHFElement) {
        	DateHFElement dateEle = (DateHFElement)ele;
            if (dateEle.getFRFont() != null) {
            	BaseXMLUtils.writeFRFont(writer, dateEle.getFRFont());
            }
            if (dateEle.getFormat() != null) {
            	BaseXMLUtils.writeFormat(writer, dateEle.getFormat());
            }
        } else if (ele instanceof TextHFElement) {
        	TextHFElement txtEle = (TextHFElement)ele;
            if (txtEle.getFRFont() != null) {
            	BaseXMLUtils.writeFRFont(writer, txtEle.getFRFont());
            }
            // Text goes out as character data, not as a child tag, and readXML restores it from
            // the characters event.
            writer.textNode(txtEle.getText());
        } else if (ele instanceof ImageHFElement) {
        	ImageHFElement imgEle = (ImageHFElement)ele;
            if (imgEle.getImage() != null) {
            	BaseXMLUtils.writeImage(writer, imgEle.getImage());
            }
        }
		// This single end closes the HFElement tag, because the font, format, formula and image
		// writers close their own child tags.
		writer.end();
	}

    /**
     * 根据读取的xml对象生成页眉或页脚中的一个元素
     * @param reader xmlreader
     * @return HFElement
     */
    public static HFElement readXML(final XMLableReader reader) {
        // Stays null when the className attribute is missing or neither load below succeeds, and
        // the caller then gets null.
        HFElement ele = null;
        String className = null;
        if ((className = reader.getAttrAsString("className", null)) != null) {
        	try {
                ele = (HFElement) LicenseStore.loadClass(className).newInstance();
            } catch (Exception e) {
                // 类名可能不带包名，补上默认包名后再试
                try {
                	// For example, a bare "TextHFElement" is retried as
                	// "com.fr.report.core.headerfooter.TextHFElement".
                	ele = (HFElement)LicenseStore.loadClass("com.fr.report.core.headerfooter." + className).newInstance();
                } catch (Exception e0) {
                }
            }
        }
        if (ele == null) {
            return ele;
        } else if (ele instanceof DateHFElement) {
        	final DateHFElement dateHFElement = (DateHFElement)ele;
        	// Date elements read only their font and Format child tags, and any other tag is
        	// ignored.
        	reader.readXMLObject(new XMLReadable() {

        		public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(tagName)) {
                            dateHFElement.setFRFont(BaseXMLUtils.readFRFont(reader));
                        } else if (tagName.equals("Format")) {
                            dateHFElement.setFormat(BaseXMLUtils.readFormat(reader));
                        }
                    }
                }
        	});
        } else if (ele instanceof TextHFElement) {
        	final TextHFElement textHFElement = (TextHFElement)ele;
        	// An XMLObject is used here instead of a plain XMLReadable so that the Parameter case
        	// can hand back a replacement element, which is picked up after parsing.
        	XMLObject object = new XMLObject(null) {

        		public void readXML(XMLableReader reader) {
                    // Character content becomes the element's text, which mirrors the textNode
                    // call in writeXML.
                    if (reader.isCharacters()) {
                        textHFElement.setText(reader.getContent());
                    } else if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (BaseXMLUtils.isFRFontTagName(tagName)) {
                            textHFElement.setFRFont(BaseXMLUtils.readFRFont(reader));
                        } else if ("Formula".equals(tagName)) {
                            String content;
                            if ((content = reader.getAttrAsString("content",
                                            null)) != null) {
                                ((FormulaHFElement) textHFElement)
                                        .setFormulaContent(content);
                            }
                        } else if ("Parameter".equals(tagName)) {
                        	((ParameterHFElement) textHFElement).setParameter(BaseXMLUtils.readParameter(reader));
                            // 对参数也使用公式进行计算
                        	FormulaHFElement formulaHFElement = new FormulaHFElement(
                                    "=$" + BaseXMLUtils.readParameter(reader).getName());
                            // The replacement evaluates the parameter as a formula, so a parameter
                            // named "year" becomes "=$year", and it takes over the text and font
                            // that were read before this tag.
                            obj = formulaHFElement;
                            formulaHFElement.setText(textHFElement.getText());
                            formulaHFElement.setFRFont(textHFElement.getFRFont());
                        }
                    }
                }
        	};
            reader.readXMLObject(object);
            // The created element is replaced only when the Parameter case stored one.
            if (object.getObject() != null) {
                ele = (HFElement) object.getObject();
            }
        } else if (ele instanceof ImageHFElement) {
        	final ImageHFElement iameHFElement = (ImageHFElement)ele;
        	reader.readXMLObject(new XMLReadable() {

        		public void readXML(XMLableReader reader) {
                    // Images are read with readImage from the IM tag, and the Image tag goes
                    // through deprecatedReadImage.
                    if (reader.getTagName().equals("IM")) {
                        iameHFElement.setImage(BaseXMLUtils.readImage(reader));
                    } else if ("Image".equals(reader.getTagName())) {
                        iameHFElement.setImage(BaseXMLUtils.deprecatedReadImage(reader));
                    }
                }
        	});
        }
        return ele;
    }

}
